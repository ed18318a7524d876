/*
 * Status, message and a nullable list of Data entries, each made of five strings.
 */
package com.cyverel.module_home.data.bean

class CurrencyBean{
    var data:MutableList<Data>? = null
    var message:String? = null
    var status:Int = 0
    class Data{
        var currency:String? = null
        var currency_text:String? = null
        var short_name:String? = null
        var currency_sign:String? = null
        /**
         * Held as text, so it must be parsed before any arithmetic.
         */
        var exchange_rate:String? = null
    }
}
