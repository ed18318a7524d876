/*
 * Success and error callbacks for five uploads: QQ, Wechat, more, name and certificate. Each
 * request has exactly one pair, and each success passes the raw response body for the implementer
 * to parse.
 */
package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

interface UploadView :BaseView{
    fun uploadQQSuccess(responseBody: ResponseBody)
    fun uploadQQError(error: String)
    fun uploadWechatSuccess(responseBody: ResponseBody)
    fun uploadWechatError(error: String)
    fun uploadMoreSuccess(responseBody: ResponseBody)
    fun uploadMoreError(error: String)
    fun uploadNameSuccess(responseBody: ResponseBody)
    fun uploadNameError(error: String)
    fun uploadCertificateSuccess(responseBody: ResponseBody)
    fun uploadCertificateError(error: String)
}
