/*
 * Holds the profile reply: MineData carries account fields, counts, balances, links and a Member.
 * Member is declared beside MineData rather than inside it, so it is named MineBean.Member.
 * Counts, amounts and flags default to zero or false. Text fields, lists and member start as null,
 * so readers must handle null for those.
 */
package com.cyverel.module_my.data.bean

class MineBean {
    var data: MineData? = null
    var message: String? = null
    var status: Int = 0

    class MineData {
        var area_code: String? = null
        var avatar: String? = null
        // 明细url
        var balance_url: String? = null
        /**
         * Defaults to null, not an empty list.
         */
        var certificate: List<String>? = null
        // 优惠券数量
        var coupon_count: Int = 0
        // 隐藏的优惠券数量
        var coupon_un_show_count: Int = 0
        var email: String? = null
        // 收藏
        var favorite_count: Int = 0
        var gender: String? = null
        var has_app_member: Boolean = false
        var has_password: Boolean = false
        var id: Int = 0
        // 等级
        var level: String? = null
        // 等级url
        var level_url: String? = null
        // 开通会员
        var member: Member? = null
        var nickname: String? = null
        // 待付款
        var order_pending_count: Int = 0
        // 退款/售后
        var order_refund_count: Int = 0
        // 待收货
        var order_shipping_count: Int = 0
        var phone: String? = null
        var pure_data: Boolean = false
        var qq: String? = null
        // 积分
        var score: Int = 0
        var score_url: String? = null
        var show_app_popup: Boolean = false
        // 可提现
        var total_balance_amount: Double = 0.0
        // 会员id
        var uid: String? = null
        var verified: Boolean = false
        // 余额
        var wallet: Int = 0
        var wechat: String? = null
    }

    class Member {
        var default: Int = 0
        var discount: Double = 0.0
        var expiry_at: String? = null
        var pc_tag_img: String? = null
        var popup_text: String? = null
        // 标签
        var tag_img: String? = null
        // 标题
        var title: String? = null
        var type: Int = 0
    }
}
