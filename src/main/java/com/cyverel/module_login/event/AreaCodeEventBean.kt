package com.cyverel.module_login.event

/**
 * 选择区域返回数据,通过Event方式返回
 */
class AreaCodeEventBean {
    /** 区域名称 */
    var country_name: String? = null
    /** 区域代码 */
    var country_code: String? = null
}
