/*
 * Holds a nullable Data payload plus message and status; Data adds three strings and an optional
 * Int list.
 */
package com.cyverel.module_home.data.bean

class ActivityBean {
    var data:Data? = null
    var message:String? = null
    var status:Int = 0
    class Data(){
        var url:String? = null
        var name:String? = null
        var cover:String? = null
        var uidWhitelist: MutableList<Int>? = null
    }

}
