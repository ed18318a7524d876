package com.cyverel.module_sort.data.bean

/**
 * Goods list of a category, as SortListAdapter reads it: data.goods_list.data holds the rows.
 */
class SortListBean {

    var status: Int = 0
    var message: String? = null
    var data: DataBean? = null

    class DataBean {

        var goods_list: GoodsListBean? = null

        class GoodsListBean {

            var data: List<DataBeanX>? = null

            class DataBeanX {

                var goods_name: String? = null
                var app_goods_thumb: String? = null
                var user_price_num: String = ""
            }
        }
    }
}
