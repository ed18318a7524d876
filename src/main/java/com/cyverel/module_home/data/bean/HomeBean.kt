/*
 * A three-level tree of mutable holders: status and message sit over a nullable list of Data, and
 * each Data has ids, a sort value, a status and an optional Config. Config holds four optional
 * sections: three lists and one Goods_horizontal object. Any level can be null, so a reader must
 * null-check each step down the tree. All nested classes are plain nested rather than inner, so
 * each can be built without an outer instance.
 */
package com.cyverel.module_home.data.bean

class HomeBean {
    var data:MutableList<Data>? = null
    var message:String? = null
    var status:Int = 0
    class Data{
        var app_navbar_config_id:Int = 0
        /**
         * Null when absent, and each of its four sections can also be null on its own.
         */
        var config:Config? = null
        var data_type:Int = 0
        var id:Int = 0
        var name:String? = null
        var sort:Int = 0
        var status:Int = 0
        class Config{
            var block_area: MutableList<Block_area>? = null
            /**
             * A single object, unlike the other three sections, which are lists.
             */
            var goods_horizontal: Goods_horizontal? = null
            var home_banner: MutableList<Home_banner>? = null
            var home_icon_8:MutableList<Home_icon_8>? = null
            /**
             * Block_area and Home_banner have the same fields, but they are distinct types and
             * cannot be used in place of each other.
             */
            class Block_area{
                var image:String? = null
                var module_id:String? = null
                var url:String? = null
            }
            class Home_banner{
                var image:String? = null
                var module_id:String? = null
                var url:String? = null
            }
            class Home_icon_8{
                var image:String? = null
                var module_id:String? = null
                var tag_image:String? = null
                var text:String? = null
                var url:String? = null
            }
            class Goods_horizontal{
                var bg_image:String? = null
                var goods:MutableList<Goods>? = null
                var module_id:String? = null
                var more_url:String? = null
                var title:String? = null
                var title_image:String? = null
                class Goods{
                    var category_id:Int = 0
                    var currency:String? = null
                    var currency_sign:String? = null
                    var data_type:Int = 0
                    var description:String? = null
                    var goods_group_category_id:Int = 0
                    var goods_name:String? = null
                    var goods_tag:String? = null
                    var id:Int = 0
                    var image:MutableList<String>? = null
                    var pay_count:Int = 0
                    var sku_id:Int = 0
                    var status:String? = null
                    /**
                     * Prices are strings, so comparing or summing them needs parsing first.
                     */
                    var t_market_price:String? = null
                    var t_price:String? = null
                    var tag_image:String? = null
                    var thumbnail:String? = null
                    var tips:String? = null
                }
            }
        }
    }
}
