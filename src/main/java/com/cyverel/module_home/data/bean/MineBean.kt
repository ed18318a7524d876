/*
 * Holds a status code, a message and a nested profile record for the current user. The profile
 * carries coupon, order and favorite counts, balance and score links, and an optional membership
 * record. Every property is a mutable var with a default, so an empty instance is valid and can be
 * filled field by field.
 */
package com.cyverel.module_home.data.bean

class MineBean {
    var status: Int = 0
    var message: String? = null
    var data: MineData? = null

    /**
     * Counts start at 0 and flags at false, so an unset count reads the same as a real zero.
     */
    class MineData {
        var id: Int = 0
        var uid: String? = null
        var avatar: String? = null
        var nickname: String? = null
        var level: String? = null
        var level_url: String? = null
        var score: Int = 0
        var score_url: String? = null
        var balance_url: String? = null
        var gender: String? = null
        var email: String? = null
        var qq: String? = null
        var wechat: String? = null
        var area_code: String? = null
        var phone: String? = null
        var coupon_un_show_count: Int = 0
        var coupon_count: Int = 0
        var order_pending_count: Int = 0
        var order_shipping_count: Int = 0
        var order_refund_count: Int = 0
        var certificate: MutableList<String>? = null
        var verified: Boolean = false
        var total_balance_amount: Double = 0.0
        var favorite_count: Int = 0
        /**
         * Null when no membership is set; its class sits beside MineData, not inside it.
         */
        var member: Member? = null
        var has_password: Boolean = false
        var wallet: Int = 0
        var pure_data: Boolean = false
        var show_app_popup: Boolean = false
        var has_app_member: Boolean = false
    }

    class Member {
        var expiry_at: String? = null
        var tag_img: String? = null
        var title: String? = null
        var discount: Double = 0.0
        var popup_text: String? = null
        var pc_tag_img: String? = null
        var type: Int = 0
        var default: Int = 0
    }
}
