/*
 * Loads the navbar configuration through SortApi.getSort and hands the raw body or the error text
 * to the attached SortView, with its loading indicator shown around the request.
 */
package com.cyverel.module_sort.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_sort.data.api.SortApi
import com.cyverel.module_sort.view.SortView
import okhttp3.ResponseBody

class SortPresenter : BasePresenter<SortView>() {

    fun sort(app_version:String,user_device:String,client:String,version_type:String,edition:String,type:String,currency:String,navbar_type:String,id:String) {
        mView.showLoading()
        // Arguments follow getSort's order, with type before currency, which differs from the
        // sortList call.
        execute(RetrofitFactory.getInstance()!!.create(SortApi::class.java).getSort(app_version,user_device,client,version_type,edition,type,currency,navbar_type,id), object : BaseSubscriber<ResponseBody>(mView) {
            override fun onNext(responseBody: ResponseBody) {
                mView.getSortSuccess(responseBody)
                // hideLoading runs after the view callback, so loading is still showing while the
                // view handles the result.
                mView.hideLoading()
            }

            override fun onError(e: Throwable?) {
                mView.getSortError(e.toString())
                mView.hideLoading()
            }
        })
    }
}
