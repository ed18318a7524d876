/*
 * Sends profile data to the server: a nickname, a QQ number, a WeChat value, a list of certificate
 * strings, or one file as a multipart part. Each public method shows the view's loading state,
 * builds a call from a new UploadApi proxy made by RetrofitFactory, and hands it to execute with a
 * BaseSubscriber. That subscriber passes a response body to the view's matching success callback
 * and an error, as its toString text, to the matching error callback. Loading is hidden after
 * either callback. The class keeps no state besides the view it inherits.
 */
package com.cyverel.module_my.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.baselibrary.utils.DateUtils
import com.cyverel.module_my.data.api.UploadApi
import com.cyverel.module_my.view.UploadView
import java.io.File
import java.util.Date
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

class UploadPresenter : BasePresenter<UploadView>() {
    /**
     * All seven strings go to UploadApi.uploadName unchanged and in this order; nothing is checked
     * here, so empty strings are sent as they are.
     */
    fun uploadName(
        app_version: String, user_device: String, client: String, version_type: String,
        edition: String, type: String, nickname: String
    ) {
        mView.showLoading()
        // getInstance() must return a non-null factory, since the !! throws otherwise.
        execute(
            RetrofitFactory.getInstance()!!.create(UploadApi::class.java).uploadName(
                app_version, user_device, client, version_type, edition, type,
                nickname
            )
            , object : BaseSubscriber<ResponseBody>(mView) {
                // The view gets the raw body unparsed, so reading it is left to the view;
                // hideLoading runs only after the handler returns.
                override fun onNext(t: ResponseBody) {
                    mView.uploadNameSuccess(t)
                    mView.hideLoading()

                }

                // e is nullable, and Kotlin's toString on a null receiver yields the text "null",
                // so the view always receives a string.
                override fun onError(e: Throwable?) {
                    mView.uploadNameError(e.toString())
                    mView.hideLoading()
                }

            })
    }

    /**
     * Same flow as uploadName, with qq forwarded as the last argument of UploadApi.uploadQQ and
     * results sent to the QQ callbacks.
     */
    fun uploadQQ(
        app_version: String, user_device: String, client: String, version_type: String,
        edition: String, type: String, qq: String
    ) {
        mView.showLoading()
        execute(
            RetrofitFactory.getInstance()!!.create(UploadApi::class.java).uploadQQ(
                app_version, user_device, client, version_type, edition, type,
                qq
            )
            , object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.uploadQQSuccess(t)
                    mView.hideLoading()

                }

                override fun onError(e: Throwable?) {
                    mView.uploadQQError(e.toString())
                    mView.hideLoading()
                }

            })
    }

    /**
     * Same flow again, with wechat as the last argument of UploadApi.uploadWechat and results sent
     * to the WeChat callbacks.
     */
    fun uploadWechat(
        app_version: String, user_device: String, client: String, version_type: String,
        edition: String, type: String, wechat: String
    ) {
        mView.showLoading()
        execute(
            RetrofitFactory.getInstance()!!.create(UploadApi::class.java).uploadWechat(
                app_version, user_device, client, version_type, edition, type,
                wechat
            )
            , object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.uploadWechatSuccess(t)
                    mView.hideLoading()

                }

                override fun onError(e: Throwable?) {
                    mView.uploadWechatError(e.toString())
                    mView.hideLoading()
                }

            })
    }

    /**
     * The list is handed to UploadApi.uploadImage as is, and an empty list is not rejected here;
     * results go to the certificate callbacks, not image ones.
     */
    fun uploadImage(certificate: ArrayList<String>) {
        mView.showLoading()
        execute(
            RetrofitFactory.getInstance()!!.create(UploadApi::class.java).uploadImage(
                certificate
            )
            , object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.uploadCertificateSuccess(t)
                    mView.hideLoading()

                }

                override fun onError(e: Throwable?) {
                    mView.uploadCertificateError(e.toString())
                    mView.hideLoading()
                }

            })
    }

    /**
     * The file is only wrapped here, not read, so it must still exist and be readable when OkHttp
     * writes the request.
     */
    fun uploadMore(file: File) {
        mView.showLoading()
        // MultipartBody.FORM is the multipart/form-data type, so parsing its string gives that
        // same type, which becomes the part's content type whatever the file holds.
        val requestFile: RequestBody = RequestBody.create(
            MediaType.parse(
                MultipartBody.FORM.toString()
            ), file
        )
        // The form field is named "file"; its file name is the current Date's default toString
        // passed through DateUtils.getToTen, with ".jpg" appended regardless of the file's real
        // format.
        val multiPartBody: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", DateUtils.getToTen(Date().toString()) + ".jpg", requestFile)
        execute(
            RetrofitFactory.getInstance()!!.create(UploadApi::class.java).uploadMore(
                multiPartBody
            )
            , object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.uploadMoreSuccess(t)
                    mView.hideLoading()

                }

                override fun onError(e: Throwable?) {
                    mView.uploadMoreError(e.toString())
                    mView.hideLoading()
                }

            })
    }

}
