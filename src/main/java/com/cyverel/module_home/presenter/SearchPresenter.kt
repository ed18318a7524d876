/*
 * Sends search-screen requests and hands each result or failure to the attached SearchView. Every
 * method creates an API proxy from the shared RetrofitFactory instance and passes its strings
 * through unchanged. It shows loading before the call and hides it after the view callback, on
 * both success and error. Two methods use SearchApi, and getChat reuses HomeApi's chat endpoint
 * with the same argument list as HomePresenter.getChat.
 */
package com.cyverel.module_home.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_home.data.api.HomeApi
import com.cyverel.module_home.data.api.SearchApi
import com.cyverel.module_home.view.SearchView
import okhttp3.ResponseBody

class SearchPresenter : BasePresenter<SearchView>(){

    fun searchWordsList(app_version:String,user_device:String,client:String,
                        version_type:String,edition:String,type:String,
                        navbar_type:String,id:String){
        mView.showLoading()
        // navbar_type and id are sent, but unlike searchList no currency is.
        RetrofitFactory.instance!!.create(SearchApi::class.java).getSearchWords(app_version,user_device,client,version_type,edition,type,navbar_type,id)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {
                    override fun onNext(responseBody: ResponseBody) {
                        mView.searchWordsListSuccess(responseBody)
                        mView.hideLoading()
                    }

                    override fun onError(e: Throwable?) {
                        mView.searchWordsListError(e.toString())
                        mView.hideLoading()
                    }
                })
    }

    /**
     * Here currency comes before edition, unlike the HomePresenter methods. Every argument is a
     * String, so a caller using the other order would compile and send the two values swapped.
     */
    fun searchList(app_version:String,user_device:String,client:String,
                   version_type:String,currency: String,edition:String,
                   type:String,navbar_type:String,id:String,s: String,
                   page: String,pre_page:String){
        mView.showLoading()
        // s, page and pre_page are forwarded as strings, with no paging arithmetic done here.
        RetrofitFactory.instance!!.create(SearchApi::class.java).getSearchList(app_version,user_device,client,version_type,currency,edition,type,navbar_type,id,s,page,pre_page)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {
                    override fun onNext(responseBody: ResponseBody) {
                        mView.searchSuccess(responseBody)
                        mView.hideLoading()
                    }

                    override fun onError(e: Throwable?) {
                        // If e is null, toString gives the text "null", so searchError always
                        // receives a string.
                        mView.searchError(e.toString())
                        mView.hideLoading()
                    }
                })
    }

    fun getChat(app_version:String,user_device:String,client:String,
                version_type:String,edition:String,type:String,currency: String,
                navbar_type:String,id:String,from:String) {
        mView.showLoading()
        // This call is built from HomeApi rather than SearchApi, so a change to the signature of
        // HomeApi.getChat affects this call as well.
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
}
