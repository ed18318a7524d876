/*
 * Holds a parsed order-detail response: a status, a message and one nullable OrderData. The
 * OrderData carries amounts, payment currency fields, goods details, card entries and account
 * name/value pairs. Money values are kept as strings, so any arithmetic needs parsing first.
 */
package com.cyverel.module_record.data.bean

class OrderDetailBean {

    var data: OrderData? = null
    var message: String? = null
    var status = 0

    class OrderData {

        var balance_amount: String? =
            null
        var score = 0
        var payment_count_down = 0
        /**
         * Each Card holds a card_no, a card_pwd, an integer card_type and a card_deadline string.
         * The list is null until set.
         */
        var cards: MutableList<Card>? = null
        var created_at: String? = null
        var discount_amount: String? = null
        var member_discount_amount: String? = null
        var goods_category_id: String? = null
        var goods_group_category_id: String? = null
        var goods_id: String? = null
        var goods_image: String? = null
        var goods_name: String? = null
        var has_evaluated = 0
        var order_no: String? = null
        var payment_mode: String? = null
        var payment_order_link: String? = null
        /**
         * This quantity is a String, but in OrderListBean.ListData it is an Int, so copying
         * between them needs conversion.
         */
        var quantity: String? =  null
        var status = 0
        var payment_currency: String? = null
        var payment_currency_sign: String? = null
        var payment_currency_price: String? = null
        var payment_currency_total_amount: String? = null
        var payment_currency_amount: String? = null
        var payment_currency_service_charge: String? = null
        var status_name: String? = null
        var user_remark: String? = null
        var remark: String? = null
        /**
         * Each entry is a name/value pair, so more account details can be listed without adding
         * fields.
         */
        var order_account: MutableList<Order_account>? = null
        var tags: MutableList<String>? = null
        var goods_tag: String? = null

        var income_amount_text: String? = null
        var group_category: String? = null
        var data_type: Int = 0
        var group_id: Int = 0
        var special_deal_amount: String? = null

        var income_amount: String? = null

        /**
         * This flag and secondRequest both start false and are the only Boolean fields in
         * OrderData.
         */
        var getChanges = false

        var secondRequest: Boolean = false

        class Card {

            var card_no: String? = null
            var card_pwd: String? = null
            var card_type = 0
            var card_deadline: String? = null
        }

        class Order_account {

            var name: String? = null
            var value: String? = null
        }
    }
}
