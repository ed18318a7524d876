/*
 * Receives the raw response body of an article request on success, or an error message.
 */
package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface AboutView : BaseView{
    fun articleSuccess(responseBody: ResponseBody)
    fun articleError(error: String)
}
