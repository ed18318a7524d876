/*
 * Holds one page of the order list: a status, a message and an OrderData. The OrderData carries
 * current_page, last_page, per_page, total and the rows as ListData entries. Each row repeats a
 * subset of the order-detail fields, with quantity as an Int.
 */
package com.cyverel.module_record.data.bean

class OrderListBean {

    var data: OrderData? = null
    var message: String? = null
    var status = 0

    class OrderData {

        var current_page = 0
        var last_page = 0
        var per_page = 0
        var total = 0
        /**
         * This list is null rather than empty when no rows were set, so callers must null-check it
         * before iterating.
         */
        var data: MutableList<ListData>? = null

        class ListData {

            var discount_amount: String? = null
            var payment_currency: String? = null
            var payment_currency_sign: String? = null
            var payment_currency_price: String? = null
            var payment_currency_amount: String? = null
            var payment_currency_service_charge: String? = null
            var payment_currency_total_amount: String? = null
            var goods_category_id: String? = null
            var goods_group_category_id: String? = null
            var goods_id: String? = null

            var goods_image: String? = null
            var group_id:Int = 0
            var goods_name: String? = null
            var order_no: String? = null
            var payment_mode: String? = null
            var payment_order_link: String? = null
            var quantity = 0
            var status = 0
            var created_at: String? = null
            var has_evaluated = 0
            var status_name: String? = null

            /**
             * Unlike the other string fields, goods_tag and group_category start as empty strings,
             * not null.
             */
            var goods_tag: String? = ""
            var group_category: String? = ""
            var data_type: Int = 0
        }
    }
}
