/*
 * Wraps one article in two layers: an outer data, message and status, then a Data with its own
 * error text and result flag beside the Article.
 */
package com.cyverel.module_my.data.bean

class ArticleBean {
    var data: Data? = null
    var message: String? = null
    var status: Int = 0

    class Data {
        /**
         * Shares the name data with the outer field, so reaching the article takes data?.data.
         */
        var data: Article? = null
        var error: String? = null
        var result: Boolean = false

        class Article {
            var author: String? = null
            var categoryId: Int = 0
            var categoryName: String? = null
            var channelId: Int = 0
            var channelName: String? = null
            var content: String? = null
            var deleteTime: String? = null
            var goodsId: String? = null
            var id: Int = 0
            var isTop: Int = 0
            var keywords: String? = null
            var status: Int = 0
            var title: String? = null
            var weights: Int = 0
        }
    }
}
