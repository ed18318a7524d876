/*
 * Callbacks through which a presenter reports order-details requests: details, receiving an order,
 * chat, banner and cancel.
 */
package com.cyverel.module_record.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface OrderDetailsView:BaseView {
    /**
     * Each success passes the raw response body for the implementer to parse, and its paired error
     * passes a message.
     */
    fun getDetailsSuccess(responseBody: ResponseBody)
    fun getDetailsError(error:String)
    fun receiveOrderSuccess(responseBody: ResponseBody)
    fun receiveOrderError(error:String)
    fun getChatSuccess(responseBody: ResponseBody)
    fun getChatError(error: String)
    fun getBannerSuccess(responseBody: ResponseBody)
    fun getBannerError(error:String)
    fun getCancelSuccess(responseBody: ResponseBody)
    fun getCancelError(error:String)
}
