/*
 * Gathers client details that default to empty strings, along with phone, area code, code, email
 * and password fields that stay null until they are set.
 */
package com.cyverel.module_login.data.bean

class SubUserBean {

    var channel: Map<String, String> = HashMap()
    var user_device: String = ""
    var app_version: String = ""
    var client: String = ""
    var version_type: String = ""
    var type: String = ""

    var phone: String? = null
    var area_code: String? = null
    var code: String? = null
    var email: String? = null
    var password: String? = null

    var edition: String = ""

}
