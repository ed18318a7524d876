package com.cyverel.module_sort.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills cat_id and title of [SortListActivity] from the "cat_id" and "title" extras; ARouter finds
 * this class by the activity's name plus "$$ARouter$$Autowired". A missing extra keeps the field's
 * current value.
 */
class `SortListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SortListActivity
        substitute.cat_id = substitute.intent.getStringExtra("cat_id") ?: substitute.cat_id
        substitute.title = substitute.intent.getStringExtra("title") ?: substitute.title
    }
}
