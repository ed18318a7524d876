package com.cyverel.module_home.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the "topBarId" argument into [HomeFragment]; ARouter finds this class by its name.
 */
class `HomeFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as HomeFragment
    // Throws if the fragment was created without an arguments bundle; a missing key leaves
    // topBarId null.
    substitute.topBarId= substitute.arguments!!.getString("topBarId")
  }
}
