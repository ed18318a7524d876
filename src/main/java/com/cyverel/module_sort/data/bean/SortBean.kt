/*
 * Holds the nested result shape: a status and message with a list of ListData, each carrying
 * Config entries whose Sub groups hold SubData items.
 */
package com.cyverel.module_sort.data.bean

/**
 *分类页
 */
class SortBean {

    var status: Int = 0
    var message: String? = null
    var data: List<ListData>? = null

    class ListData {

        var created_at: String? = null
        var sort: Int = 0
        var status: Int = 0
        var name: String? = null
        var app_navbar_config_id: Int = 0
        var data_type: Int = 0
        var id: Int = 0
        var updated_at: String? = null
        /**
         * Lists and strings start out null and numbers start at zero, so a reader must null-check
         * each level of nesting.
         */
        var config: List<Config>? = null

        class Config {

            var category_name: String? = null
            var check: Int = 0
            var id: Int = 0
            var sub: List<Sub>? = null

            class Sub {

                /**
                 * Unlike the other ids, gid is nullable.
                 */
                var gid: Int? = null
                var title: String? = null
                var data: List<SubData>? = null

                class SubData {

                    var url: String? = null
                    var title: String? = null
                    var image: String? = null
                    var tag_image: String? = null
                }
            }
        }
    }
}
