/*
 * Callbacks for the exit, mine data and auth list requests. Each success receives the unparsed
 * response body, and each failure receives a message string.
 */
package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface SettingView : BaseView{
    fun exitSuccess(responseBody: ResponseBody)
    fun exitError(error: String)
    fun getMineDataSuccess(responseBody: ResponseBody)
    fun getMineDataError(error: String)
    fun getAuthListSuccess(responseBody: ResponseBody)
    fun getAuthListError(error: String)
}
