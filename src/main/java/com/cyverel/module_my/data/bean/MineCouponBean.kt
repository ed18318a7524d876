/*
 * Holds a coupon-list response as Gson fills it from JSON; the fragment parses the same text into
 * this class only after a status check, then appends data.data to its list. Gson matches JSON keys
 * to property names by default, so the snake_case spellings must stay as written.
 */
package com.cyverel.module_my.data.bean

class MineCouponBean {

    var status:Int = 0
    var message:String? = null
    var data:MineData? = null



    /**
     * Page wrapper. The fragment reads only its data list and keeps its own page counter instead
     * of these paging fields.
     */
    class MineData {
        var current_page:Int = 0
        var data:List<MineCouponData>? = null
        var last_page:Int = 0
        var per_page:Int = 0
        var total:Int = 0

        /**
         * One coupon. Amounts are kept as strings, so parsing does no rounding and any arithmetic
         * needs an explicit conversion.
         */
        class MineCouponData {
            var app_url:String? = null
            var button_info:String? = null
            var can_overlay:Int = 0
            var can_share:Int = 0
            var created_at:String? = null
            var currency:String? = null
            var discount:String? = null
            var discount_amount:String? = null
            var discount_amount_currency:String? = null
            var discount_type:Int = 0
            var expired_day:Int = 0
            var expired_end_at:String? = null
            var expired_start_at:String? = null
            var expired_type:Int = 0
            var goods_category_id:Int = 0
            var goods_id:Int = 0
            var id:Long = 0
            var info:String? = null
            var money_off:String? = null
            var money_off_currency:String? = null
            var now_discount_amount:String? = null
            var now_discount_amount_currency:String? = null
            var platform_type:Int = 0
            var process_status:Int = 0
            var remark:String? = null
            var title:String? = null
            var type:Int = 0
            var type_text:String? = null
            var updated_at:String? = null
            var web_url:String? = null
        }
    }
}
