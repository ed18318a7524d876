/*
 * Gson response shape whose data carries one url string.
 */
package com.cyverel.module_my.data.bean

class UploadBean {
    var status:Int = 0
    var message:String? = null
    var data:Data? = null

    class Data{
        var url:String? = null
    }
}
