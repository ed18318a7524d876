/*
 * Declares the callbacks through which a presenter reports each request's outcome to its view, one
 * success and one error method per request. Successes pass the unparsed ResponseBody, so parsing
 * stays in the implementing view, while errors pass only a message string.
 */
package com.cyverel.module_login.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface LoginView : BaseView {

    fun loginError(error: String)
    fun registerSuccess(responseBody: ResponseBody)
    fun registerError(error: String)
    fun bindPasswordSuccess(responseBody: ResponseBody)
    fun bindPasswordError(error: String)
    fun getChatSuccess(responseBody: ResponseBody)
    fun getChatError(error: String)
    fun loginSuccess(responseBody: ResponseBody)
    fun loginPasswordSuccess(responseBody: ResponseBody)
    fun loginPasswordError(error: String)
    fun messageSuccess(responseBody: ResponseBody)
    fun messageError(error: String)
    fun areaCodeSuccess(responseBody: ResponseBody)
    fun areaCodeError(error: String)
    fun articleSuccess(responseBody: ResponseBody)
    fun articleError(error: String)
}
