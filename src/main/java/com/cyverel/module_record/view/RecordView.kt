/*
 * Callbacks through which a presenter reports record, receive-order and chat requests; each
 * success passes the raw response body and each error passes a message string.
 */
package com.cyverel.module_record.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface RecordView:BaseView {

    fun getRecordSuccess(responseBody: ResponseBody)
    fun getRecordError(error:String)
    fun receiveOrderSuccess(responseBody: ResponseBody)
    fun receiveOrderError(error:String)
    fun getChatSuccess(responseBody: ResponseBody)
    fun getChatError(error: String)
}
