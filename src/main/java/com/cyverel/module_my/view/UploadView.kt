package com.cyverel.module_my.view

import com.cyverel.baselibrary.presenter.view.BaseView

import okhttp3.ResponseBody

/**
 * One success and error pair per uploaded field; each success receives the raw response body to
 * parse.
 */
interface UploadView :BaseView{
    fun uploadQQSuccess(string: ResponseBody)
    fun uploadQQError(error: String)
    fun uploadWechatSuccess(string: ResponseBody)
    fun uploadWechatError(error: String)
    fun uploadMoreSuccess(string: ResponseBody)
    fun uploadMoreError(error: String)
    fun uploadNameSuccess(string: ResponseBody)
    fun uploadNameError(error: String)
    fun uploadCertificateSuccess(string: ResponseBody)
    fun uploadCertificateError(error: String)
}
