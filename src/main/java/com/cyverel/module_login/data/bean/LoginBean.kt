/*
 * Holds the login response, including the token and account flags.
 */
package com.cyverel.module_login.data.bean

/**
 * 登录成功获取用户id
 */
class LoginBean {

    var status = 0

    var message: String? = null

    /**
     * data starts as an empty Data rather than null, so its fields read as defaults until they are
     * replaced.
     */
    var data: Data? = Data()

    class Data {

        var id = 0
        var access_token: String? = null
        var email: String? = null
        var expires_in: Long = 0
        var has_password: Boolean = false
        var is_new_user: Boolean = false
        var token_type: String? = null
    }
}
