/*
 * Loads a collection list for a CollectionView. getCollection shows the loading state and sends
 * the request through a MineApi proxy from the shared RetrofitFactory instance. On either outcome
 * it hides the loading state first, then passes the raw ResponseBody or the error text to the
 * view, which does any parsing.
 */
package com.cyverel.module_my.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_my.data.api.MineApi
import com.cyverel.module_my.view.CollectionView
import okhttp3.ResponseBody

/**
 * description :Person收藏页面p层
 */
class CollectionPresenter: BasePresenter<CollectionView>() {

    fun getCollection(app_version: String, user_device: String, client: String, version_type: String, edition: String, currency: String, type: String, page:String, pre_page:String){
        mView.showLoading()
        RetrofitFactory.instance!!.create(MineApi::class.java)
            .getCollection(app_version, user_device, client, version_type, edition, currency, type, page, pre_page)
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(responseBody: ResponseBody) {
                    mView.hideLoading()
                    mView.getCollectionSuccess(responseBody)
                }
                override fun onError(e: Throwable?) {
                    mView.hideLoading()
                    // e is nullable, so a null error reaches the view as the text "null" through
                    // Kotlin's Any?.toString().
                    mView.getCollectionError(e.toString())
                }
            })
    }
}
