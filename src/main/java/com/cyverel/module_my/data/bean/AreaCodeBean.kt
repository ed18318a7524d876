/*
 * Holds a reply of data, message and status; data carries labelled Default groups of area entries
 * and a flat common list.
 */
package com.cyverel.module_my.data.bean

class AreaCodeBean {
    var data: Data? = null
    var message: String? = null
    var status: Int = 0

    class Data {
        /**
         * Uses Default.Items, so common and grouped entries share one shape.
         */
        var common: List<Default.Items>? = null
        var default: List<Default>? = null

        class Default {
            var label: String? = null
            var items: List<Items> = arrayListOf()

            class Items {
                // 地区代码
                var code: String? = null
                // 地区电话前缀
                var prefix: String? = null
                // 英文名称
                var short_name: String? = null
                // 中文名称
                var zh_name: String? = null
            }
        }
    }
}
