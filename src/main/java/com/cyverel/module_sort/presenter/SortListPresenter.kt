/*
 * Requests one page of goods through SortApi.sortList and passes the raw body or an error string
 * to the attached SortListView, showing loading before the request and hiding it after either
 * outcome.
 */
package com.cyverel.module_sort.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_sort.data.api.SortApi
import com.cyverel.module_sort.view.SortListView
import okhttp3.ResponseBody

class SortListPresenter : BasePresenter<SortListView>() {
    fun getSortList(app_version:String,user_device:String,client:String,version_type:String,edition:String,currency:String,type:String,navbar_type:String,id:String,category_id:String,page:String,pre_page:String) {
        mView.showLoading()
        // A new SortApi proxy is created on every call, and the double-bang throws if
        // RetrofitFactory.getInstance returns null.
        execute(RetrofitFactory.getInstance()!!.create(SortApi::class.java).sortList(app_version,user_device,client,version_type,edition,currency,type,navbar_type,id,category_id,page,pre_page), object : BaseSubscriber<ResponseBody>(mView) {
            override fun onNext(responseBody: ResponseBody) {
                mView.sortListSuccess(responseBody)
                mView.hideLoading()
            }

            override fun onError(e: Throwable?) {
                // When the Throwable is null, the view receives the text null.
                mView.sortListError(e.toString())
                mView.hideLoading()
            }
        })
    }
}
