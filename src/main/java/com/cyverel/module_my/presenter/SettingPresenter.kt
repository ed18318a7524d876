/*
 * Serves the settings page of a SettingView with three requests: profile data and sign-out go
 * through MineApi, and the authentication list goes through AuthenticationApi. Each request shows
 * loading, creates a proxy from the shared RetrofitFactory instance and subscribes with a
 * BaseSubscriber bound to mView. getMine and getAuthList hide loading before calling the view,
 * while exit hides it afterwards. As a result, only during exit is the indicator still shown while
 * the view reacts.
 */
package com.cyverel.module_my.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_my.data.api.AuthenticationApi
import com.cyverel.module_my.data.api.MineApi
import com.cyverel.module_my.view.SettingView
import okhttp3.ResponseBody

/**
 * description :Person个人设置页面p层
 */
class SettingPresenter: BasePresenter<SettingView>() {

    /**
     * Sends the same request as MyPresenter.getMine, but the results go to SettingView's
     * getMineDataSuccess and getMineDataError.
     */
    fun getMine(app_version: String,
                user_device: String,
                client: String,
                version_type: String,
                edition: String,
                type: String,
                navbar_type: String,
                id: String){
        mView.showLoading()
        RetrofitFactory.instance!!.create(MineApi::class.java)
            .getMine(app_version, user_device, client, version_type, edition, type, navbar_type,id)
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.hideLoading()
                    mView.getMineDataSuccess(t)
                }

                // Hiding first means the view's error handling runs with the indicator already
                // gone; a null e arrives as the text "null".
                override fun onError(e: Throwable?) {
                    mView.hideLoading()
                    mView.getMineDataError(e.toString())
                }
            })

    }


    /**
     * Sends only the six shared client values, with no navbar_type or id. The response body goes
     * to exitSuccess unchanged, so the view decides what a successful exit leads to.
     */
    fun exit( app_version: String, user_device: String, client: String, version_type: String, edition: String,  type: String ){

        mView.showLoading()
        RetrofitFactory.instance!!.create(MineApi::class.java)
            .exit(app_version, user_device, client, version_type, edition, type )
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.exitSuccess(t)
                    mView.hideLoading()
                }

                override fun onError(e: Throwable?) {
                    mView.exitError(e.toString())
                    mView.hideLoading()
                }
            })

    }


    /**
     * navbar_type and id follow type, in the order AuthenticationApi.getAuthList receives them.
     */
    fun getAuthList(app_version: String, user_device: String, client: String, version_type: String, edition: String,  type: String,navbar_type: String,id: String ){

        mView.showLoading()
        RetrofitFactory.instance!!.create(AuthenticationApi::class.java)
            .getAuthList(app_version, user_device, client, version_type, edition, type ,navbar_type,id)
            .execute(object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.hideLoading()
                    mView.getAuthListSuccess(t)
                }

                override fun onError(e: Throwable?) {
                    mView.hideLoading()
                    mView.getAuthListError(e.toString())
                }
            })

    }

}
