/*
 * Wraps a status code, a message and a nullable string list.
 */
package com.cyverel.module_home.data.bean

class SearchBean {
    var status: Int = 0
    var message: String? = null
    var data: MutableList<String>? = null

}
