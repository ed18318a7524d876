package com.cyverel.module_sort.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the "cat_id" argument into [SortFragment]; ARouter finds this class by its name. A
 * missing bundle or key keeps the field's current value.
 */
class `SortFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SortFragment
        substitute.cat_id = substitute.arguments?.getString("cat_id") ?: substitute.cat_id
    }
}
