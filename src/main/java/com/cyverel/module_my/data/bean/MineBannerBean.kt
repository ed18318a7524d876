/*
 * Holds a list of named entries with id, sort and status values; each entry's config may hold
 * banners giving an image, a module_id and a url.
 */
package com.cyverel.module_my.data.bean

class MineBannerBean {
    var data: List<Data>? = null
    var message: String? = null
    var status: Int = 0

    class Data {
        var config: Config? = null
        var id: Int = 0
        var name: String? = null
        var sort: Int = 0
        var status: Int = 0

        class Config {
            var banner: List<Banner>? = null

            class Banner {
                var image: String? = null
                var module_id: String? = null
                var url: String? = null
            }
        }
    }
}
