/*
 * Paired success and error callbacks, one pair per authentication-related request, through which a
 * presenter returns either the unread raw response body or an error string. The implementing
 * screen reads and parses each body itself.
 */
package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface AuthenticationView:BaseView {
    fun subSuccess(responseBody: ResponseBody)
    fun subError(error: String)

    fun reSubSuccess(responseBody: ResponseBody)
    fun reSubError(error: String)

    fun getChatSuccess(responseBody: ResponseBody)
    fun getChatError(error: String)

    fun uploadFileSuccess(responseBody: ResponseBody)
    fun uploadFileError(error: String)

    fun getAuthListSuccess(responseBody: ResponseBody)
    fun getAuthListError(error: String)
}
