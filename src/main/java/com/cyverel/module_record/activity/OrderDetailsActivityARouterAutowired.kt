/*
 * Sets OrderDetailsActivity's order_no from the "order_sn" intent extra, using an empty string
 * when the extra is absent, after looking up the SerializationService through the router.
 */
package com.cyverel.module_record.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OrderDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation<SerializationService>(SerializationService::class.java)
        val substitute: OrderDetailsActivity = target as OrderDetailsActivity
        substitute.order_no = substitute.intent.getStringExtra("order_sn") ?: ""
    }

}
