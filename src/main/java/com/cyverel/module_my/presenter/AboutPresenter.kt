/*
 * Fetches an article by id through MineApi and passes the raw response body, or the error text, to
 * AboutView. The loading indicator stays up from the request until either callback runs.
 */
package com.cyverel.module_my.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_my.data.api.MineApi
import com.cyverel.module_my.view.AboutView
import okhttp3.ResponseBody

class AboutPresenter : BasePresenter<AboutView>(){
    fun getArticle(id : String){
        mView.showLoading()
        val api = RetrofitFactory.instance!!.create(MineApi::class.java)
        api.getArticle(id).execute(object : BaseSubscriber<ResponseBody>(mView){
            override fun onNext(responseBody: ResponseBody) {
                mView.articleSuccess(responseBody)
                mView.hideLoading()
            }
            // The error text is e.toString(), which gives "null" if no throwable is passed.
            override fun onError(e: Throwable?) {
                mView.articleError(e.toString())
                mView.hideLoading()
            }
        })
    }
}
