/*
 * Status, message and a nullable list of flat Data items. Their fields largely match HomeBean's
 * Goods, but the two are separate types.
 */
package com.cyverel.module_home.data.bean

class HomeBuyBean {
    var data:MutableList<Data>? = null
    var message:String? = null
    var status:Int = 0
    class Data{
        var id:Int = 0
        var category_id:Int = 0
        var currency:String? = null
        var currency_sign:String? = null
        var data_type:Int = 0
        var description:String? = null
        var goods_group_category_id:Int = 0
        var goods_name:String? = null
        var goods_tag:String? = null
        var image:MutableList<String>? = null
        /**
         * Long here, whereas HomeBean's Goods uses Int for the same field name.
         */
        var pay_count:Long = 0
        var status:String? = null
        var t_market_price:String? = null
        var t_price:String? = null
        var tag_image:String? = null
        var thumbnail:String? = null
        var tips:String? = null
    }
}
