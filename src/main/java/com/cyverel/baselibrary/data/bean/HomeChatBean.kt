package com.cyverel.baselibrary.data.bean

/**
 * Reply of /user/v2/chat-servers: the customer-service page to open.
 */
class HomeChatBean {
    var data: Data? = null

    class Data {
        var chat_url: String? = null
    }
}
