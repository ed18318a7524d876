/*
 * Holds a banner response: a status, a message and optional data with a description, an image list
 * and a jumpUrl.
 */
package com.cyverel.module_record.data.bean

class OrderBannerBean {

    var data: BannerData? = null
    var message: String? = null
    var status = 0

    class BannerData {

        var description:String?= null
        var image: List<String>? = null
        var jumpUrl:String?= null
    }
}
