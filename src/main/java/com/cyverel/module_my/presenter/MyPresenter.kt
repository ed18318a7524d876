/*
 * Drives the mine page for a MineView with four independent requests: profile data, questions and
 * banners come from MineApi, and chat comes from MainApi. Each call builds a fresh proxy from the
 * shared RetrofitFactory instance and subscribes with a BaseSubscriber bound to mView. The view
 * receives either the raw ResponseBody or the error text. getQuestion neither shows nor hides the
 * loading state, while the other three wrap their request in it.
 */
package com.cyverel.module_my.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_main.api.MainApi
import com.cyverel.module_my.data.api.MineApi
import com.cyverel.module_my.view.MineView
import okhttp3.ResponseBody

/**
 * description :Person我的页面 页面p层
 */
class MyPresenter: BasePresenter<MineView>() {

    fun getMine(app_version: String,
                user_device: String,
                client: String,
                version_type: String,
                edition: String,
                type: String,
                navbar_type: String,
                id: String){
        mView.showLoading()
        // If RetrofitFactory.instance is null, the !! throws here after showLoading has already
        // run, and neither callback is reached.
        RetrofitFactory.instance!!.create(MineApi::class.java)
            .getMine(app_version, user_device, client, version_type, edition, type, navbar_type,id)
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
                // These overrides do not call the BaseSubscriber versions, so only the view calls
                // written here run for each event.
                override fun onNext(t: ResponseBody) {
                    mView.getMineDataSuccess(t)
                    mView.hideLoading()
                }

                override fun onError(e: Throwable?) {
                    mView.getMineDataError(e.toString())
                mView.hideLoading()
                }
            })
    }

    /**
     * more is passed after id as the ninth argument. Because nothing here touches the loading
     * state, a caller that wants an indicator must handle it itself.
     */
    fun getQuestion(app_version: String,
                    user_device: String,
                    client: String,
                    version_type: String,
                    edition: String,
                    type: String,
                    navbar_type: String,
                    id: String,
                    more: String){
        RetrofitFactory.instance!!.create(MineApi::class.java)
            .getQuestion(app_version, user_device, client, version_type, edition, type, navbar_type, id, more)
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.getQuestionSuccess(t)
                }

                override fun onError(e: Throwable?) {
                    mView.getQuestionError(e.toString())
                }
            })
    }

    /**
     * This parameter order differs from getMine: currency sits between type and navbar_type, and
     * from comes last, exactly as passed to MainApi.getChat.
     */
    fun getChat(app_version: String,user_device: String,client: String,version_type: String,edition: String,type: String,currency: String,navbar_type: String,id: String,from: String){

        mView.showLoading()
        RetrofitFactory.instance!!.create(MainApi::class.java)
            .getChat(app_version,user_device,client,version_type,edition,type,currency,navbar_type,id,from)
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

    /**
     * Uses the same argument order as getChat without from; results go to getMineBannerSuccess or
     * getMineBannerError.
     */
    fun getMineBanner(app_version: String,user_device: String,client: String,version_type: String,edition: String,type: String,currency: String,navbar_type: String,id: String){
        mView.showLoading()
        RetrofitFactory.instance!!.create(MineApi::class.java)
            .getMineBanner( app_version,user_device,client,version_type,edition,type,currency,navbar_type,id)
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.getMineBannerSuccess(t)
                    mView.hideLoading()
                }

                override fun onError(e: Throwable?) {
                    mView.getMineBannerError(e.toString())
                    mView.hideLoading()
                }

            })

    }

}
