package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

/**
 * Each request has its own success and error pair; success gets the raw body and error only a
 * message.
 */
interface AuthenticationView:BaseView {
    fun subSuccess(string: ResponseBody)
    fun subError(error: String)

    fun reSubSuccess(string: ResponseBody)
    fun reSubError(error: String)

    fun getChatSuccess(string: ResponseBody)
    fun getChatError(error: String)

    fun uploadFileSuccess(string: ResponseBody)
    fun uploadFileError(error: String)

    fun getAuthListSuccess(string: ResponseBody)
    fun getAuthListError(error: String)
}
