package com.cyverel.module_record.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the "num" argument (an int) into [RecordFragment]; ARouter finds this class by its name.
 * A missing bundle or key keeps the field's current value.
 */
class `RecordFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as RecordFragment
        substitute.num = substitute.arguments?.getInt("num", substitute.num) ?: substitute.num
    }
}
