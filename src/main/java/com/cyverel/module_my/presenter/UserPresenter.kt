/*
 * Requests account actions from the server: fetching area codes, sending phone or email
 * verification codes, binding a phone or an email, and changing the password. Every method follows
 * one pattern. It shows the view's loading state, creates a UserApi proxy through RetrofitFactory,
 * and passes the resulting call plus a BaseSubscriber to execute. On a response, the raw body goes
 * to the view's matching success callback; on failure, the error's toString text goes to the
 * matching error callback, and loading is hidden after either. No state is kept between calls, so
 * a code-sending call and the later bind call that uses its code are linked only by the caller.
 */
package com.cyverel.module_my.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_my.data.api.UserApi
import com.cyverel.module_my.view.UserView
import okhttp3.ResponseBody

class UserPresenter : BasePresenter<UserView>() {
    /**
     * Takes only the six strings that every call in this class starts with, forwarded to
     * UserApi.getAreaCode in the same order.
     */
    fun getAreaCode(
        app_version: String, user_device: String, client: String, version_type: String,
        edition: String, type: String
    ) {
        mView.showLoading()
        // getInstance() must return non-null here, since the !! throws otherwise.
        execute(
            RetrofitFactory.getInstance()!!.create(UserApi::class.java).getAreaCode(
                app_version, user_device, client, version_type, edition, type
            )
            , object : BaseSubscriber<ResponseBody>(mView) {
                // hideLoading comes after the success handler, so the view handles the body while
                // its loading state is still shown.
                override fun onNext(t: ResponseBody) {
                    mView.areaCodeSuccess(t)
                    mView.hideLoading()

                }

                // A null e still produces the text "null", because Kotlin's toString accepts a
                // nullable receiver.
                override fun onError(e: Throwable?) {
                    mView.areaCodeError(e.toString())
                    mView.hideLoading()
                }

            })
    }

    /**
     * All thirteen strings go to UserApi.sendPhoneCode by position, so swapping two of them, such
     * as phone and area_code, still compiles but fills the wrong fields. time and public are
     * forwarded as given; nothing here computes or checks them.
     */
    fun sendPhoneCode(
        app_version: String, user_device: String, client: String, version_type: String,
        edition: String, type: String, area_code: String, phone: String,
        equipment: String, version: String, device: String, time: String, public: String
    ) {
        mView.showLoading()
        execute(
            RetrofitFactory.getInstance()!!.create(UserApi::class.java).sendPhoneCode(
                app_version, user_device, client, version_type, edition, type, area_code, phone,
                equipment, version, device, time, public
            )
            , object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.sendPhoneCodeSuccess(t)
                    mView.hideLoading()

                }

                override fun onError(e: Throwable?) {
                    mView.sendPhoneCodeError(e.toString())
                    mView.hideLoading()
                }

            })
    }

    /**
     * email is forwarded without any format check, and an empty string is sent as is.
     */
    fun sendEmailCode(
        app_version: String, user_device: String, client: String, version_type: String,
        edition: String, type: String, email: String
    ) {
        mView.showLoading()
        execute(
            RetrofitFactory.getInstance()!!.create(UserApi::class.java).sendEmailCode(
                app_version, user_device, client, version_type, edition, type, email
            )
            , object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.sendEmailCodeSuccess(t)
                    mView.hideLoading()

                }

                override fun onError(e: Throwable?) {
                    mView.sendEmailCodeError(e.toString())
                    mView.hideLoading()
                }

            })
    }

    /**
     * code is passed straight through; this presenter does not compare it with anything from
     * sendPhoneCode.
     */
    fun bindPhone(
        app_version: String, user_device: String, client: String, version_type: String,
        edition: String, type: String, area_code: String, phone: String,
        code: String
    ) {
        mView.showLoading()
        execute(
            RetrofitFactory.getInstance()!!.create(UserApi::class.java).bindPhone(
                app_version, user_device, client, version_type, edition, type, area_code, phone,
                code
            )
            , object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.bindPhoneSuccess(t)
                    mView.hideLoading()

                }

                override fun onError(e: Throwable?) {
                    mView.bindPhoneError(e.toString())
                    mView.hideLoading()
                }

            })
    }

    /**
     * password and checkPass are both sent and not compared here, so a mismatch reaches the
     * request unchanged.
     */
    fun bindEmail(
        app_version: String, user_device: String, client: String, version_type: String,
        edition: String, type: String, email: String, code: String,
        password: String, checkPass: String
    ) {
        mView.showLoading()
        execute(
            RetrofitFactory.getInstance()!!.create(UserApi::class.java).bindEmail(
                app_version, user_device, client, version_type, edition, type, email, code,
                password, checkPass
            )
            , object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.bindEmailSuccess(t)
                    mView.hideLoading()

                }

                override fun onError(e: Throwable?) {
                    mView.bindEmailError(e.toString())
                    mView.hideLoading()
                }

            })
    }

    /**
     * The new password comes before old_password, and the API call keeps that order; swapping them
     * would send the new password as the old one.
     */
    fun changePassword(
        app_version: String, user_device: String, client: String, version_type: String,
        edition: String, type: String, password: String, old_password: String
    ) {
        mView.showLoading()
        execute(
            RetrofitFactory.getInstance()!!.create(UserApi::class.java).changePassword(
                app_version, user_device, client, version_type, edition, type, password,
                old_password
            )
            , object : BaseSubscriber<ResponseBody>(mView) {
                override fun onNext(t: ResponseBody) {
                    mView.changePasswordSuccess(t)
                    mView.hideLoading()

                }

                override fun onError(e: Throwable?) {
                    mView.changePasswordError(e.toString())
                    mView.hideLoading()
                }

            })
    }
}
