/*
 * Turns home-screen requests into HTTP calls and sends each outcome back to the attached HomeView.
 * Every method builds a HomeApi proxy from the shared RetrofitFactory instance and passes its
 * string arguments through in the same order. Each call runs through the execute extension with a
 * BaseSubscriber bound to mView. The view receives the response as an unparsed ResponseBody, or
 * the throwable's toString text on failure. The first four methods show and hide the loading
 * indicator around the call, while getMine and getCoupon never touch it.
 */
package com.cyverel.module_home.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_home.data.api.HomeApi
import com.cyverel.module_home.view.HomeView
import okhttp3.ResponseBody

class HomePresenter : BasePresenter<HomeView>(){

    fun getCurrencyList(app_version:String,user_device:String,client:String,
                        version_type:String,edition:String,type:String,currency: String) {
        mView.showLoading()
        // The !! throws NullPointerException when RetrofitFactory has no instance, and a fresh
        // HomeApi proxy is created on every call.
        RetrofitFactory.instance!!.create(HomeApi::class.java).getCurrencyList(app_version,user_device,client,version_type,edition,type,currency)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {
                    override fun onNext(t: ResponseBody) {
                        // Only this method hides the indicator before handing over the body, so
                        // getCurrencySuccess runs with loading already cleared.
                        mView.hideLoading()
                        mView.getCurrencySuccess(t)
                    }

                    override fun onError(e: Throwable?) {
                        mView.hideLoading()
                        // e is nullable, and Kotlin's toString on a null receiver returns the text
                        // "null", so the view always gets a string.
                        mView.getCurrencyError(e.toString())
                    }
                })
    }

    fun getHome(app_version:String,user_device:String,client:String,
                version_type:String,edition:String,type:String,currency: String,
                navbar_type:String,id:String) {
        mView.showLoading()
        // All arguments are Strings, so the order must match HomeApi.getHome exactly; a swapped
        // pair would still compile.
        RetrofitFactory.instance!!.create(HomeApi::class.java).getHome(app_version,user_device,client,version_type,edition,type,currency,navbar_type,id)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {
                    override fun onNext(t: ResponseBody) {
                        // Here the view callback runs before hideLoading, so the body arrives
                        // while the indicator is still shown.
                        mView.getHomeSuccess(t)
                        mView.hideLoading()
                    }

                    override fun onError(e: Throwable?) {
                        mView.getHomeError(e.toString())
                        mView.hideLoading()
                    }
                })
    }

    fun getHomeBuy(app_version:String,user_device:String,client:String,
                version_type:String,edition:String,type:String,currency: String) {
        mView.showLoading()
        // The view-facing name getHomeBuy maps onto the getOftenBuy endpoint; results still return
        // through getHomeBuySuccess and getHomeBuyError.
        RetrofitFactory.instance!!.create(HomeApi::class.java).getOftenBuy(app_version,user_device,client,version_type,edition,type,currency)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {
                    override fun onNext(t: ResponseBody) {
                        mView.getHomeBuySuccess(t)
                        mView.hideLoading()
                    }

                    override fun onError(e: Throwable?) {
                        mView.getHomeBuyError(e.toString())
                        mView.hideLoading()
                    }
                })
    }

    fun getChat(app_version:String,user_device:String,client:String,
                version_type:String,edition:String,type:String,currency: String,
                navbar_type:String,id:String,from:String) {
        mView.showLoading()
        // from is the one argument added beyond getHome's list; SearchPresenter.getChat issues
        // this same call.
        RetrofitFactory.instance!!.create(HomeApi::class.java).getChat(app_version,user_device,client,version_type,edition,type,currency,navbar_type,id,from)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {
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

    fun getMine(app_version:String,user_device:String,client:String,
                version_type:String,edition:String,type: String) {
        // There is no showLoading call and no hideLoading in either callback, so this request
        // leaves the indicator as it is; it also sends no currency.
        RetrofitFactory.instance!!.create(HomeApi::class.java).getMine(app_version,user_device,client,version_type,edition,type)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {
                    override fun onNext(t: ResponseBody) {
                        mView.getMineSuccess(t)
                    }

                    override fun onError(e: Throwable?) {
                        mView.getMineError(e.toString())
                    }
                })
    }

    fun getCoupon(app_version:String,user_device:String,client:String,
                version_type:String,edition:String,type:String,currency: String) {

        // Like getMine, it leaves the loading indicator alone.
        RetrofitFactory.instance!!.create(HomeApi::class.java).getCoupon(app_version,user_device,client,version_type,edition,type,currency)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {
                    override fun onNext(t: ResponseBody) {
                        mView.getCouponSuccess(t)
                    }

                    override fun onError(e: Throwable?) {
                        mView.getCouponError(e.toString())
                    }
                })
    }
}
