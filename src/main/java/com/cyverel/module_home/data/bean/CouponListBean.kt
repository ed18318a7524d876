/*
 * Status, message and an optional Data holding a nullable string list.
 */
package com.cyverel.module_home.data.bean

class CouponListBean {
    var data:Data? = null
    var message:String? = null
    var status:Int = 0
    class Data() {
        var list:MutableList<String>?= null
    }
}
