/*
 * Holds a status, message and data response in which data carries common entries and labeled
 * groups, both using the same Items type.
 */
package com.cyverel.module_login.data.bean

/**
 * 地区代码模型
 */
class AreaCodeBean {

    var status = 0
    var message: String? = null
    var data: Data? = null

    class Data {
        var common: List<Default.Items>? = null
        var default: List<Default>? = null

        class Default {
            var label: String? = null
            /**
             * items starts as an empty list, so a group can be iterated without a null check,
             * unlike common and default.
             */
            var items: List<Items> = ArrayList()

            class Items {
                var prefix: String? = null
                var zh_name: String? = null
                var short_name: String? = null
                var code: String? = null
            }
        }
    }
}
