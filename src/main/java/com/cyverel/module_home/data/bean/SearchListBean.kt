/*
 * Holds one page of search results inside a status-and-message wrapper, with page number, page
 * size, last page, total count and category name.
 */
package com.cyverel.module_home.data.bean

class SearchListBean {
    var status: Int = 0
    var message: String? = null
    var data: Data? = null

    class Data {
        var current_page: Int = 0
        /**
         * Items use the goods type nested in HomeBean, not the ListData class declared below.
         */
        var data: MutableList<HomeBean.Data.Config.Goods_horizontal.Goods>? = null
        var category_name: String? = null
        var per_page: Int = 0
        var last_page: Int = 0
        var total: Int = 0

        /**
         * Goods record whose prices are strings next to a currency sign and currency, with images
         * as a nullable string list.
         */
        class ListData {
            var id: Int = 0
            var goods_name: String? = null
            var description: String? = null
            var tag_image: String? = null
            var created_at: String? = null
            var category_id: Int = 0
            var data_type: Int = 0
            var t_market_price: String? = null
            var goods_tag: String? = null
            var image: MutableList<String>? = null
            var tips: String? = null
            var updated_at: String? = null
            var t_price: String? = null
            var currency_sign: String? = null
            var thumbnail: String? = null
            var pay_count: Int = 0
            var goods_group_category_id: Int = 0
            var status: String? = null
            var currency: String? = null
        }
    }


}
