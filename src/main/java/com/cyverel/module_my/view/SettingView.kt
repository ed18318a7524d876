package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

/**
 * Success callbacks receive the raw body; error callbacks receive only a message.
 */
interface SettingView : BaseView{
    fun exitSuccess(string: ResponseBody)
    fun exitError(error: String)
    fun getMineDataSuccess(string: ResponseBody)
    fun getMineDataError(error: String)
    fun getAuthListSuccess(string: ResponseBody)
    fun getAuthListError(error: String)
}
