/*
 * Holds a status and message response whose data pairs an img string with a key.
 */
package com.cyverel.module_login.data.bean

class FindImageBean {
    var status = 0
    var message: String? = null
    var data: ImageData? = null

    class ImageData {
        var img: String? = null
        var key: String? = null
    }
}
