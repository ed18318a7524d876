/*
 * Copies the "order_sn" intent extra into ResultActivity.order_no for ARouter's autowiring, and
 * stores an empty string when the extra is absent.
 */
package com.cyverel.module_record.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by the activity's name plus "$$ARouter$$Autowired"
class `ResultActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService= ARouter.getInstance().navigation(SerializationService::class.java)

        // The cast throws for any target that is not a ResultActivity.
        val substitute = target as ResultActivity

        substitute.order_no = substitute.intent.getStringExtra("order_sn") ?: ""
    }

}
