/*
 * Sends authentication requests for AuthenticationView: sub, reSub, the auth list, an image upload
 * and chat data. Every method shows loading first, creates a service from RetrofitFactory's
 * instance and runs the call through execute with a BaseSubscriber bound to mView. The raw
 * ResponseBody, or the throwable's text, goes to the matching view callback, and loading is hidden
 * afterwards. Because showLoading runs first, mView must be set before any method is called.
 * getChat uses HomeApi from the home module instead of AuthenticationApi.
 */
package com.cyverel.module_my.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.baselibrary.utils.DateUtils
import com.cyverel.module_home.data.api.HomeApi
import com.cyverel.module_my.data.api.AuthenticationApi
import com.cyverel.module_my.view.AuthenticationView
import java.io.File
import java.util.Date
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

class AuthenticationPresenter : BasePresenter<AuthenticationView>(){
    /**
     * Passes the eight strings unchanged and in the same order to AuthenticationApi.sub; success
     * goes to subSuccess and failure to subError.
     */
    fun sub(app_version : String, user_device : String,client : String, version_type : String,
            edition : String,type : String,navbar_type : String,id : String){
        mView.showLoading()
        val api = RetrofitFactory.instance!!.create(AuthenticationApi::class.java)
        api.sub(app_version, user_device,client, version_type,
            edition,type,navbar_type,id).execute(object : BaseSubscriber<ResponseBody>(mView){
            override fun onNext(responseBody: ResponseBody) {
                mView.subSuccess(responseBody)
                mView.hideLoading()
            }
            override fun onError(e: Throwable?) {
                mView.subError(e.toString())
                mView.hideLoading()
            }
        })
    }

    /**
     * Works like sub but calls the reSub endpoint and reports to the reSub callbacks.
     */
    fun reSub(app_version : String, user_device : String,client : String, version_type : String,
            edition : String,type : String,navbar_type : String,id : String){
        mView.showLoading()
        val api = RetrofitFactory.instance!!.create(AuthenticationApi::class.java)
        api.reSub(app_version, user_device,client, version_type,
            edition,type,navbar_type,id).execute(object : BaseSubscriber<ResponseBody>(mView){
            override fun onNext(responseBody: ResponseBody) {
                mView.reSubSuccess(responseBody)
                mView.hideLoading()
            }
            override fun onError(e: Throwable?) {
                mView.reSubError(e.toString())
                mView.hideLoading()
            }
        })
    }

    /**
     * Works like sub, but the result goes to the getAuthList callbacks.
     */
    fun getAuthList(app_version : String, user_device : String,client : String, version_type : String,
                 edition : String,type : String,navbar_type : String,id : String){
        mView.showLoading()
        val api = RetrofitFactory.instance!!.create(AuthenticationApi::class.java)
        api.getAuthList(app_version, user_device,client, version_type,
            edition,type,navbar_type,id).execute(object : BaseSubscriber<ResponseBody>(mView){
            override fun onNext(responseBody: ResponseBody) {
                mView.getAuthListSuccess(responseBody)
                mView.hideLoading()
            }
            override fun onError(e: Throwable?) {
                mView.getAuthListError(e.toString())
                mView.hideLoading()
            }
        })
    }

    /**
     * Unlike the other methods, this one packs every value into a single multipart form body
     * instead of passing separate parameters. Each string becomes a text part and the file becomes
     * the "image" part.
     */
    fun uploadFile(
        file: File,
        app_version : String,
        user_device : String,client : String, version_type : String,
        edition : String,type : String,navbar_type : String,id : String, user_auth_detail_id : String) {
        mView.showLoading()
        // The parts follow the order of the builder calls, not the parameter order, so
        // version_type comes after id.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("app_version", app_version)
            .addFormDataPart("user_device", user_device).addFormDataPart("client", client)
            .addFormDataPart("edition", edition).addFormDataPart("type", type)
            .addFormDataPart("navbar_type", navbar_type).addFormDataPart("id", id)
            .addFormDataPart("version_type", version_type)
            .addFormDataPart("user_auth_detail_id",user_auth_detail_id)
            .addFormDataPart(
                        "image",
                        DateUtils.getToTen(Date().toString()) + ".jpg", RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            file
                        )
                    ).build()
        val api = RetrofitFactory.instance!!.create(AuthenticationApi::class.java)
        // The whole built MultipartBody goes to the API as one argument.
        api.uploadFile(builder).execute(object : BaseSubscriber<ResponseBody>(mView){
            override fun onNext(responseBody: ResponseBody) {
                mView.uploadFileSuccess(responseBody)
                mView.hideLoading()
            }
            override fun onError(e: Throwable?) {
                mView.uploadFileError(e.toString())
                mView.hideLoading()
            }
        })
    }

    /**
     * Besides the usual parameters, this takes currency and from and forwards all ten in this
     * order to HomeApi.getChat.
     */
    fun getChat(app_version : String,user_device : String,client: String,
                           version_type : String,edition : String,
        type: String,currency : String,navbar_type : String,id : String,
        from : String
    ) {
        mView.showLoading()
        val api = RetrofitFactory.instance!!.create(HomeApi::class.java)
        api.getChat(
            app_version, user_device,  client, version_type,  edition,type,currency,navbar_type,id,from).execute(object :
            BaseSubscriber<ResponseBody>(mView){
            override fun onNext(responseBody: ResponseBody) {
                mView.getChatSuccess(responseBody)
                mView.hideLoading()
            }
            // As in the other methods, a null throwable reaches the view as the text "null".
            override fun onError(e: Throwable?) {
                mView.getChatError(e.toString())
                mView.hideLoading()
            }
        })
    }
}
