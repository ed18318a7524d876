/*
 * Holds a status and message response that wraps a result flag, an error string and the article
 * itself.
 */
package com.cyverel.module_login.data.bean

/**
 * 文章详情
 */
class ArticleBean {

    var status = 0
    var message: String? = null
    var data: Data? = null

    class Data {
        /**
         * result and error sit inside data, alongside the outer status and message.
         */
        var result = false
        var error: String? = null
        /**
         * The article is reached through two levels, response.data.data.
         */
        var data: Article? = null

        class Article {
            var id = 0
            var title: String? = null
            var channelId = 0
            var channelName: String? = null
            var categoryId = 0
            var categoryName: String? = null
            var status = 0
            var weights = 0
            /**
             * isTop is an Int, not a Boolean, like status and weights.
             */
            var isTop = 0
            var deleteTime: String? = null
            var goodsId: String? = null
            var content: String? = null
            var keywords: String? = null
            var author: String? = null
        }
    }
}
