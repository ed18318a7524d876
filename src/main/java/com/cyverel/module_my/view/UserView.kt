package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

/**
 * Phone and email each have separate send-code and bind result pairs; each success callback gets
 * the raw body.
 */
interface UserView: BaseView {
    fun bindPhoneSuccess(string: ResponseBody)
    fun bindPhoneError(error: String)
    fun sendPhoneCodeSuccess(string: ResponseBody)
    fun sendPhoneCodeError(error: String)

    fun areaCodeSuccess(string: ResponseBody)
    fun areaCodeError(error: String)

    fun sendEmailCodeSuccess(string: ResponseBody)
    fun sendEmailCodeError(error: String)
    fun bindEmailSuccess(string: ResponseBody)
    fun bindEmailError(error: String)

    fun changePasswordSuccess(string: ResponseBody)
    fun changePasswordError(error: String)
}
