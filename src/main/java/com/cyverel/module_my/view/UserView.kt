/*
 * Callbacks for account requests: binding a phone or email, sending phone and email codes, loading
 * area codes and changing the password. Each success passes an okhttp response body, which can be
 * consumed only once, so the implementer must read it a single time. Each failure passes a message
 * string.
 */
package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface UserView: BaseView {
    fun bindPhoneSuccess(responseBody: ResponseBody)
    fun bindPhoneError(error: String)
    fun sendPhoneCodeSuccess(responseBody: ResponseBody)
    fun sendPhoneCodeError(error: String)

    fun areaCodeSuccess(responseBody: ResponseBody)
    fun areaCodeError(error: String)

    fun sendEmailCodeSuccess(responseBody: ResponseBody)
    fun sendEmailCodeError(error: String)
    fun bindEmailSuccess(responseBody: ResponseBody)
    fun bindEmailError(error: String)

    fun changePasswordSuccess(responseBody: ResponseBody)
    fun changePasswordError(error: String)
}
