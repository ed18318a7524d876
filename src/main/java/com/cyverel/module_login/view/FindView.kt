/*
 * Declares the callbacks a presenter uses to report each network step back to its view, in success
 * and error pairs. A success hands over the raw ResponseBody for the view to parse, and an error
 * hands over only a message string.
 */
package com.cyverel.module_login.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface FindView : BaseView {
    fun areaCodeError(error: String)
    fun areaCodeSuccess(responseBody: ResponseBody)
    fun imageError(error: String)
    fun imageSuccess(responseBody: ResponseBody)
    fun checkAccountError(error: String)
    fun checkAccountSuccess(responseBody: ResponseBody)
    fun messageError(error: String)
    fun messageSuccess(responseBody: ResponseBody)
    fun checkCodeError(error: String)
    fun checkCodeSuccess(responseBody: ResponseBody)
    fun changePasswordError(error: String)
    fun changePasswordSuccess(responseBody: ResponseBody)

}
