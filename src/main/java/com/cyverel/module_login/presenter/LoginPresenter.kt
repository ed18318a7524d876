/*
 * Turns login-screen actions into network requests and hands each outcome back to a LoginView.
 * Every public method follows one pattern: it shows the loading indicator, builds a service proxy
 * from the shared RetrofitFactory, passes the request and a BaseSubscriber to execute, and in the
 * subscriber forwards either the raw ResponseBody or the error text to a matching view callback
 * before hiding the indicator. No parsing happens here, so the view decides what each body means.
 * The only state used is mView from BasePresenter, which every method touches at once, so the view
 * has to be attached before any call.
 */
package com.cyverel.module_login.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_home.data.api.HomeApi
import com.cyverel.module_login.data.api.LoginApi
import com.cyverel.module_login.data.bean.SubUserBean
import com.cyverel.module_login.view.LoginView
import okhttp3.ResponseBody


/**
 * Keeps no fields of its own, so each request is independent and gets its own anonymous subscriber
 * that reports to the view on its own.
 */
class LoginPresenter : BasePresenter<LoginView>() {


    /**
     * Sends the bean to LoginApi.register; the outcome goes to registerSuccess or registerError.
     */
    fun register(subUserBean: SubUserBean){
        mView.showLoading()
        // A fresh LoginApi proxy is created on every call, and RetrofitFactory.instance must
        // already be set, because the !! operator throws on null.
        execute(RetrofitFactory.instance!!.create(LoginApi::class.java).register(subUserBean),object :
            BaseSubscriber<ResponseBody>(mView) {

            override fun onNext(t: ResponseBody) {
                mView.registerSuccess(t)
                // On both paths the view callback runs before hideLoading, so the indicator is
                // still showing while the view handles the result.
                mView.hideLoading()
            }

            override fun onError(e: Throwable?) {
                // e is nullable, and Kotlin's toString on a null receiver yields the text "null",
                // so the view always receives a non-null string.
                mView.registerError(e.toString())
                mView.hideLoading()
            }
        })
    }
    /**
     * Same flow as register, but it calls getLogin and reports through loginSuccess and
     * loginError.
     */
    fun login(subUserBean: SubUserBean){
        mView.showLoading()
        execute(RetrofitFactory.instance!!.create(LoginApi::class.java).getLogin(subUserBean),object :
            BaseSubscriber<ResponseBody>(mView) {

            override fun onNext(t: ResponseBody) {
                mView.loginSuccess(t)
                mView.hideLoading()
            }

            override fun onError(e: Throwable?) {
                mView.loginError(e.toString())
                mView.hideLoading()
            }
        })
    }


    /**
     * Password login by area code and phone; the nine strings are passed to getLoginPassword by
     * position, so their order here has to match that API method's parameter order.
     */
    fun loginPassword(app_version: String,
                    user_device: String,
                    client: String,
                    version_type: String,
                    edition: String,
                    type: String,
                    area_code: String,
                    phone: String,
                    password: String){
        mView.showLoading()
        execute(RetrofitFactory.instance!!.create(LoginApi::class.java).getLoginPassword(app_version,user_device,client,version_type, edition, type, area_code, phone, password),object :
            BaseSubscriber<ResponseBody>(mView) {

            override fun onNext(t: ResponseBody) {
                mView.loginPasswordSuccess(t)
                mView.hideLoading()
            }

            override fun onError(e: Throwable?) {
                mView.loginPasswordError(e.toString())
                mView.hideLoading()
            }
        })
    }


    /**
     * Email variant that calls getAuthLoginPassword but reuses loginPasswordSuccess and
     * loginPasswordError, so from the callback alone the view cannot tell which of the two
     * password logins answered.
     */
    fun authLoginPassword(app_version: String,
                          user_device: String,
                          client: String,
                          version_type: String,
                          edition: String,
                          type: String,
                          email: String,
                          password: String){
        mView.showLoading()
        execute(RetrofitFactory.instance!!.create(LoginApi::class.java).getAuthLoginPassword(app_version,user_device,client,version_type, edition, type, email, password),object :
            BaseSubscriber<ResponseBody>(mView) {

            override fun onNext(t: ResponseBody) {
                mView.loginPasswordSuccess(t)
                mView.hideLoading()
            }

            override fun onError(e: Throwable?) {
                mView.loginPasswordError(e.toString())
                mView.hideLoading()
            }
        })
    }

    /**
     * Sends only the six common client fields and no user data.
     */
    fun getAreaCode(app_version: String,
                    user_device: String,
                    client: String,
                    version_type: String,
                    edition: String,
                    type: String){
        mView.showLoading()
        // Reports through areaCodeSuccess and areaCodeError.
        execute(RetrofitFactory.instance!!.create(LoginApi::class.java).getAreaCode(app_version,user_device,client,version_type, edition, type),object : BaseSubscriber<ResponseBody>(mView) {

            override fun onNext(t: ResponseBody) {
                mView.areaCodeSuccess(t)
                mView.hideLoading()
            }

            override fun onError(e: Throwable?) {
                mView.areaCodeError(e.toString())
                mView.hideLoading()
            }
        })
    }


    /**
     * Fetches one article by id through LoginApi and reports through articleSuccess or
     * articleError.
     */
    fun getArticle(id:String){
        mView.showLoading()
        execute(RetrofitFactory.instance!!.create(LoginApi::class.java).getArticle(id),object :
            BaseSubscriber<ResponseBody>(mView) {

            override fun onNext(t: ResponseBody) {
                mView.articleSuccess(t)
                mView.hideLoading()
            }

            override fun onError(e: Throwable?) {
                mView.articleError(e.toString())
                mView.hideLoading()
            }
        })
    }


    /**
     * Forwards all thirteen strings unchanged to LoginApi.getMessage; values such as time and
     * public are sent exactly as the caller builds them, with no formatting here.
     */
    fun getMessage(app_version: String,
                   user_device: String,
                   client: String,
                   version_type: String,
                   edition: String,
                   type: String,
                   area_code: String,
                   phone: String,
                   equipment: String,
                   version: String,
                   device: String,
                   time: String,
                   public: String){
        mView.showLoading()
        execute(RetrofitFactory.instance!!.create(LoginApi::class.java).getMessage(app_version, user_device, client, version_type, edition, type, area_code, phone, equipment, version, device, time, public),object :
            BaseSubscriber<ResponseBody>(mView) {

            override fun onNext(t: ResponseBody) {
                mView.messageSuccess(t)
                mView.hideLoading()
            }

            override fun onError(e: Throwable?) {
                mView.messageError(e.toString())
                mView.hideLoading()
            }
        })
    }



    /**
     * Calls LoginApi.bindPassword with the common client fields plus the password; results go to
     * bindPasswordSuccess or bindPasswordError.
     */
    fun bind(app_version: String,
             user_device: String,
             client: String,
             version_type: String,
             edition: String,
             type: String,
             password: String){
        mView.showLoading()
        execute(RetrofitFactory.instance!!.create(LoginApi::class.java).bindPassword(app_version, user_device, client, version_type, edition, type, password),object :
            BaseSubscriber<ResponseBody>(mView) {

            override fun onNext(t: ResponseBody) {
                mView.bindPasswordSuccess(t)
                mView.hideLoading()
            }

            override fun onError(e: Throwable?) {
                mView.bindPasswordError(e.toString())
                mView.hideLoading()
            }
        })
    }


    /**
     * Unlike every other method here, this one builds a HomeApi proxy instead of LoginApi, so the
     * presenter also depends on the home module's API; results go to getChatSuccess or
     * getChatError.
     */
    fun getChat(app_version:String,
                user_device:String,
                client:String,
                version_type:String,
                edition:String,
                type:String,
                currency:String,
                navbar_type:String,
                id:String,
                from:String){
        mView.showLoading()
        execute(RetrofitFactory.instance!!.create(HomeApi::class.java).getChat(app_version,user_device,client,version_type,edition,type,currency,navbar_type,id,from),object :
            BaseSubscriber<ResponseBody>(mView) {

            override fun onNext(t: ResponseBody) {
                mView.getChatSuccess(t)
                mView.hideLoading()
            }

            override fun onError(e: Throwable?) {
                mView.getChatError(e.toString())
                mView.hideLoading()
            }
        })
    }

}
