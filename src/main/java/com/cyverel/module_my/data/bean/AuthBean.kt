/*
 * Holds an audit record: status, remark and a list of detail entries that pair a file path and URL
 * with display texts.
 */
package com.cyverel.module_my.data.bean

class AuthBean {
    var data: Data? = null
    var status = 0
    /**
     * Every String field in this file defaults to empty rather than null, so readers need no null
     * checks for them.
     */
    var message = ""

    class Data {
        var audit_status = 0
        var id = 0
        var user_auth_details: List<User_auth_details>? = null
        var times: Int = 0
        var audit_remark: String = ""

        class User_auth_details {
            var id = 0
            var number: Int = 0
            var type: Int = 0
            var file_path: String = ""
            var file_url: String = ""
            var titleText: String = ""
            var descText: String = ""
            var stepText: String = ""
            var imageName: String = ""
        }
    }
}
