/*
 * Callbacks through which a presenter reports four requests (chat, mine data, question and mine
 * banner). Each one passes the raw response body on success or an error string on failure.
 */
package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface MineView :BaseView{
    fun getChatSuccess(responseBody: ResponseBody)
    fun getChatError(error: String)

    fun getMineDataSuccess(responseBody: ResponseBody)
    fun getMineDataError(error: String)

    fun getQuestionSuccess(responseBody: ResponseBody)
    fun getQuestionError(error: String)

    fun getMineBannerSuccess(responseBody: ResponseBody)
    fun getMineBannerError(error: String)
}
