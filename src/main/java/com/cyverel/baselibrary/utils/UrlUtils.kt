/*
 * Returns the undecoded value of a named query parameter, with the last match winning, or an empty
 * string; a url without "?" is parsed whole.
 */
package com.cyverel.baselibrary.utils

object UrlUtils {
    fun getValueByName(url:String,name:String):String{
        var result=""
        //?号分割，取得请求参数字符串
        val splitUrl=url.substring(url.indexOf("?")+1)
        //&符号分割，取得每个参数键值对的组成的字符串组
        splitUrl.split("&").forEach { if(it.substringBefore("=")==name) result=it.substringAfter("=","") }
        return result
    }
}
