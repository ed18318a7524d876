/*
 * Shows the forgotten-password entry screen. It inflates activity_find, creates a LoginPresenter
 * and attaches itself as that presenter's view, sets the shared header's title and hides its
 * option button. Tapping one of the two choices opens FindPhoneActivity with a "type" extra of
 * "email" or "phone". The header's back arrow and the system back key both close the screen
 * through AppManager. Every LoginView callback here has an empty body, so presenter results have
 * no effect on this screen.
 */
package com.cyverel.module_login.activity

import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.module_login.R
import com.cyverel.module_login.presenter.LoginPresenter
import com.cyverel.module_login.view.LoginView
import okhttp3.ResponseBody
import org.jetbrains.anko.startActivity

class FindActivity : BaseMvpActivity<LoginPresenter>(), LoginView {



    lateinit var back: RelativeLayout
    lateinit var title: TextView
    lateinit var option: TextView


    override fun areaCodeError(error: String) {

    }

    override fun areaCodeSuccess(responseBody: ResponseBody) {
    }

    override fun articleError(error: String) {
    }

    override fun articleSuccess(responseBody: ResponseBody) {
    }

    override fun bindPasswordError(error: String) {
    }

    override fun bindPasswordSuccess(responseBody: ResponseBody) {
    }

    override fun getChatError(error: String) {
    }

    override fun getChatSuccess(responseBody: ResponseBody) {
    }

    override fun loginError(error: String) {
    }

    override fun loginPasswordError(error: String) {
    }

    override fun loginPasswordSuccess(responseBody: ResponseBody) {
    }

    override fun loginSuccess(responseBody: ResponseBody) {
    }

    override fun messageError(error: String) {
    }

    override fun messageSuccess(responseBody: ResponseBody) {
    }

    override fun registerError(error: String) {
    }

    override fun registerSuccess(responseBody: ResponseBody) {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_find
    }

    override fun initView() {
        // init must run before the click listener below, because back is a lateinit field and
        // reading it before findViewById assigns it throws UninitializedPropertyAccessException.
        init()
        getData()

        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this@FindActivity)
        }

        // From API 23 on, the status bar gets a colour from module_main's resources, and the
        // light-status-bar flag gives it dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun getData() {
    }

    fun init() {
        mPresenter = LoginPresenter()
        mPresenter.mView = this

        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)

        title.text = "忘记密码"
        option.visibility = View.GONE
    }

    override fun initData() {
    }

    /**
     * Public, with a single View parameter, which is the signature an android:onClick attribute
     * needs. Any view id other than the two listed is ignored.
     */
    fun loginClick(view: View) {
        when (view.id) {
            R.id.find_ac_email_tv -> //邮箱
                startActivity<FindPhoneActivity>("type" to "email")
            R.id.find_ac_phone_tv //手机号
            -> startActivity<FindPhoneActivity>("type" to "phone")
        }
    }

    /**
     * super is not called, so closing goes only through AppManager, the same path as the header's
     * back arrow.
     */
    override fun onBackPressed() {
        AppManager.getInstance().finishActivity(this)
    }
}
