/*
 * Runs the forgot-password flow for a FindView over the network: account check, captcha image,
 * sending and checking a verification code, and setting a new password, each by phone or by email.
 * Every method follows one pattern: show loading on mView, build a LoginApi service from the
 * RetrofitFactory singleton, call one endpoint, then hand the raw ResponseBody or an error string
 * to the matching FindView callback and hide loading. The presenter holds no state of its own
 * besides the inherited mView, so the order of the steps is left entirely to the caller. Phone and
 * email variants report to the same view callbacks, so the view must remember which variant it
 * started.
 */
package com.cyverel.module_login.presenter

import com.cyverel.baselibrary.data.net.RetrofitFactory
import com.cyverel.baselibrary.ext.execute
import com.cyverel.baselibrary.presenter.BasePresenter
import com.cyverel.baselibrary.rx.BaseSubscriber
import com.cyverel.module_login.data.api.LoginApi
import com.cyverel.module_login.view.FindView
import okhttp3.ResponseBody

/**
 * 忘记密码的Presenter
 */
class FindPresenter : BasePresenter<FindView>() {

    /**
     * 获取手机区域代码
     */
    fun getAreaCode(app_version: String, user_device: String, client: String,
                    version_type: String, edition: String, type: String) {
        // Loading is shown before the request is built; both the success and error handlers below
        // end with hideLoading, after the view callback has run.
        mView.showLoading()
        // getInstance() returns a nullable value; the !! throws a NullPointerException from this
        // method if it is null, before any request is sent. A new service proxy is created by
        // create() on every call.
        RetrofitFactory.getInstance()!!.create(LoginApi::class.java)
                .getAreaCode(app_version, user_device, client, version_type, edition, type)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {
                    // The body is passed on unparsed, so decoding the server's reply, including
                    // any failure code inside a successful HTTP response, is up to the view.
                    override fun onNext(t: ResponseBody) {
                        mView.areaCodeSuccess(t)
                        mView.hideLoading()
                    }

                    // e is nullable; Kotlin's toString() on a null Throwable yields the text
                    // "null", so the view always receives a non-null string. This override does
                    // not call super, so BaseSubscriber's own onError logic is not run here.
                    override fun onError(e: Throwable?) {
                        mView.areaCodeError(e.toString())
                        mView.hideLoading()
                    }

                })
    }

    /**
     * 验证账号
     * 手机注册
     */
    fun checkAccount(app_version: String, user_device: String, client: String,
                    version_type: String, edition: String, type: String,
                     area_code: String, phone: String) {
        // Phone overload with eight parameters; Kotlin picks it over the seven-parameter email
        // overload purely by argument count, since every parameter is a String.
        mView.showLoading()
        RetrofitFactory.getInstance()!!.create(LoginApi::class.java)
                .checkAccount(app_version, user_device, client, version_type, edition, type, area_code, phone)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {

                    // Both checkAccount overloads report to checkAccountSuccess, so the view
                    // cannot tell from the callback alone whether a phone or email account was
                    // checked.
                    override fun onNext(t: ResponseBody) {
                        mView.checkAccountSuccess(t)
                        mView.hideLoading()
                    }

                    override fun onError(e: Throwable?) {
                        mView.checkAccountError(e.toString())
                        mView.hideLoading()
                    }
                })
    }

    /**
     * 验证账号
     * 邮箱注册
     */
    fun checkAccount(app_version: String, user_device: String, client: String,
                    version_type: String, edition: String, type: String, email: String) {
        // Email overload: same callbacks as the phone version, with email in place of area_code
        // and phone.
        mView.showLoading()
        RetrofitFactory.getInstance()!!.create(LoginApi::class.java)
                .checkAccount(app_version, user_device, client, version_type, edition, type, email)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {

                    override fun onNext(t: ResponseBody) {
                        mView.checkAccountSuccess(t)
                        mView.hideLoading()
                    }

                    override fun onError(e: Throwable?) {
                        mView.checkAccountError(e.toString())
                        mView.hideLoading()
                    }
                })
    }

    /**
     * Requests the captcha image through getFindImage; the view receives the raw body in
     * imageSuccess and decides how to turn it into an image.
     */
    fun getImageCode(
            app_version: String, user_device: String, client: String,
            version_type: String, edition: String, type: String
    ) {
        // Same loading rule as the other methods: hideLoading runs after imageSuccess or
        // imageError.
        mView.showLoading()
        RetrofitFactory.getInstance()!!.create(LoginApi::class.java)
                .getFindImage(app_version, user_device, client, version_type, edition, type)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {

                    override fun onNext(t: ResponseBody) {
                        mView.imageSuccess(t)
                        mView.hideLoading()
                    }

                    override fun onError(e: Throwable?) {
                        mView.imageError(e.toString())
                        mView.hideLoading()
                    }
                })
    }

    /**
     * 发送手机短信
     */
    fun getPhoneMessage(app_version: String, user_device: String, client: String,
                        version_type: String, edition: String, type: String,
                        area_code: String, phone: String, captcha_key: String,
                        captcha_value: String, equipment: String,
                        version: String, device: String, time: String,
                        public: String) {
        // Fifteen String arguments are forwarded by position; because all share one type, a swap
        // relative to the parameter order of getFindPhoneMessage would still compile and send
        // wrong values.
        mView.showLoading()
        RetrofitFactory.getInstance()!!.create(LoginApi::class.java)
                .getFindPhoneMessage(
                        app_version, user_device, client, version_type, edition, type, area_code,
                        phone, captcha_key, captcha_value, equipment, version, device, time, public
                )
                .execute(object : BaseSubscriber<ResponseBody>(mView) {
                    // Phone and email code requests both land in messageSuccess and messageError.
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
     * 发送email短信
     */
    fun getEmailMessage(app_version: String, user_device: String, client: String,
                        version_type: String, edition: String, type: String,
                        email: String, captcha_key: String, captcha_value: String) {
        // Email code request: only email and the two captcha fields are sent beyond the six common
        // request parameters.
        mView.showLoading()
        RetrofitFactory.getInstance()!!.create(LoginApi::class.java)
                .getFindEmailMessage(
                        app_version, user_device, client, version_type, edition, type, email,
                        captcha_key, captcha_value
                )
                .execute(object : BaseSubscriber<ResponseBody>(mView) {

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
     * 手机验证码校验
     */
    fun checkPhoneCode(app_version: String, user_device: String, client: String,
                       version_type: String, edition: String, type: String,
                       area_code: String, phone: String, code: String) {
        // Sends the code the user typed for the phone account; the result goes to checkCodeSuccess
        // or checkCodeError, shared with checkEmailCode.
        mView.showLoading()
        RetrofitFactory.getInstance()!!.create(LoginApi::class.java)
                .checkFindPhoneCode(
                        app_version, user_device, client, version_type, edition, type, area_code, phone, code
                )
                .execute(object : BaseSubscriber<ResponseBody>(mView) {

                    override fun onNext(t: ResponseBody) {
                        mView.checkCodeSuccess(t)
                        mView.hideLoading()
                    }

                    override fun onError(e: Throwable?) {
                        mView.checkCodeError(e.toString())
                        mView.hideLoading()
                    }

                })
    }

    /**
     * 邮箱验证码校验
     */
    fun checkEmailCode(app_version: String, user_device: String, client: String,
                       version_type: String, edition: String, type: String,
                       email: String, code: String) {
        // Email version of the code check, reporting to the same checkCodeSuccess and
        // checkCodeError callbacks.
        mView.showLoading()
        RetrofitFactory.getInstance()!!.create(LoginApi::class.java)
                .checkFindEmailCode(app_version, user_device, client, version_type, edition, type, email, code)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {

                    override fun onNext(t: ResponseBody) {
                        mView.checkCodeSuccess(t)
                        mView.hideLoading()
                    }

                    override fun onError(e: Throwable?) {
                        mView.checkCodeError(e.toString())
                        mView.hideLoading()
                    }

                })
    }

    /**
     * 手机修改密码
     */
    fun setPhonePassword(app_version: String, user_device: String, client: String,
                         version_type: String, edition: String, type: String,
                         area_code: String, phone: String, code: String, password: String) {
        // The code and password are forwarded exactly as given, with no transformation in this
        // presenter.
        mView.showLoading()
        RetrofitFactory.getInstance()!!.create(LoginApi::class.java)
                .settingPhonePassword(
                        app_version, user_device, client, version_type, edition, type, area_code, phone,
                        code, password
                )
                .execute(object : BaseSubscriber<ResponseBody>(mView) {

                    // Both password-setting methods report to changePasswordSuccess, which
                    // receives the unparsed server reply.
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

    /**
     * 邮箱修改密码
     */
    fun setEmailPassword(app_version: String, user_device: String, client: String,
                         version_type: String, edition: String, type: String,
                         email: String, code: String, password: String) {
        // Email version of the password change: email replaces area_code and phone, and the
        // callbacks match setPhonePassword.
        mView.showLoading()
        RetrofitFactory.getInstance()!!.create(LoginApi::class.java)
                .settingEmailPassword(app_version, user_device, client, version_type, edition, type, email, code, password)
                .execute(object : BaseSubscriber<ResponseBody>(mView) {

                    override fun onNext(t: ResponseBody) {
                        mView.changePasswordSuccess(t)
                        mView.hideLoading()
                    }

                    // As elsewhere, the error text comes from e.toString(), so for a typical
                    // exception it carries the class name followed by its message.
                    override fun onError(e: Throwable?) {
                        mView.changePasswordError(e.toString())
                        mView.hideLoading()
                    }

                })
    }

}
