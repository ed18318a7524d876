/*
 * Holds a reply describing one file by id, type, path and URL.
 */
package com.cyverel.module_my.data.bean

class AuthUploadBean {
    var data: Data? = null
    var message: String? = null
    var status: Int = 0

    class Data {
        var id: Int = 0
        var type: Int = 0
        var file_path: String = ""
        var file_url: String = ""
    }
}
