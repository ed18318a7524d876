/*
 * Lets the user set an account password by typing it twice, then sends it to the server through
 * LoginPresenter.bind, whose result comes back in bindPasswordSuccess or bindPasswordError. Both
 * input fields have spaces removed as they are typed, and the submit button is enabled only while
 * both hold at least six characters. The "type" intent extra decides how the screen exits: for
 * "login" a skip button is shown, the back button is hidden, and leaving opens the main route and
 * finishes every activity; otherwise leaving only finishes this activity.
 */
package com.cyverel.module_login.activity

import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.BtnUtils
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.module_login.R
import com.cyverel.module_login.presenter.LoginPresenter
import com.cyverel.module_login.view.LoginView
import okhttp3.ResponseBody

/**
 * ARouter opens this screen by this path, so any change here must also change every caller that
 * builds it.
 */
@Route(path = "/BindPassword/BindPassword")
class BindPasswordActivity : BaseMvpActivity<LoginPresenter>(), LoginView {

    lateinit var back: RelativeLayout
    // Getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitleView")
    lateinit var title: TextView
    lateinit var option: TextView
    /**
     * Filled in getData from the "type" intent extra. A missing extra becomes the text "null"
     * through toString(), so it counts as the non-login case.
     */
    var type: String = ""

    override fun bindLayout(): Int {
        return R.layout.activity_bind_password
    }

    override fun initData() {
    }

    /**
     * init must run before getData, because getData changes back's visibility and back is a
     * lateinit that init assigns. Reading it earlier throws UninitializedPropertyAccessException.
     */
    override fun initView() {
        init()
        getData()
        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this)
        }
        // statusBarColor and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR both exist from API 23 (M), so older
        // devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            val decorView = window.decorView
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)//设置状态栏背景色
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        BtnUtils.setEditTextInputSpace(findViewById<EditText>(R.id.bind_password_pass_et))
        BtnUtils.setEditTextInputSpace(findViewById<EditText>(R.id.bind_password_passs_et))
        findViewById<EditText>(R.id.bind_password_pass_et).addTextChangedListener(object :
            TextWatcher {
            // Any space is removed by splitting on " " and joining the pieces, so "ab c" becomes
            // "abc". The setText call runs this watcher again, but the new text has no space, so
            // the second pass only rechecks the button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(" ")) {
                    val strings = s.toString().split(" ")
                    val b = StringBuffer()
                    for (i in strings.indices) {
                        b.append(strings[i])
                    }
                    findViewById<EditText>(R.id.bind_password_pass_et).setText(b.toString())
                    findViewById<EditText>(R.id.bind_password_pass_et).setSelection(start)
                }
                // Both fields are checked, so typing in either one updates the button. With
                // lengths 6 and 5 the button stays disabled, and at 6 and 6 it turns on. This is
                // the only place the six-character minimum is enforced.
                if (!findViewById<EditText>(R.id.bind_password_pass_et).text.isNullOrEmpty() && !findViewById<EditText>(
                        R.id.bind_password_passs_et
                    ).text.isNullOrEmpty() && findViewById<EditText>(R.id.bind_password_pass_et).text.length > 5 && findViewById<EditText>(
                        R.id.bind_password_passs_et
                    ).text.length > 5
                ) {
                    findViewById<CustomTextView>(R.id.bind_password_tv).isEnabled = true
                    findViewById<CustomTextView>(R.id.bind_password_tv).setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    findViewById<CustomTextView>(R.id.bind_password_tv).isEnabled = false
                    findViewById<CustomTextView>(R.id.bind_password_tv).setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Same space removal and button rule as the first field, applied to the confirmation
        // field.
        findViewById<EditText>(R.id.bind_password_passs_et).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(" ")) {
                    val strings = s.toString().split(" ")
                    val b = StringBuffer()
                    for (i in strings.indices) {
                        b.append(strings[i])
                    }
                    findViewById<EditText>(R.id.bind_password_passs_et).setText(b.toString())
                    findViewById<EditText>(R.id.bind_password_passs_et).setSelection(start)
                }
                if (!findViewById<EditText>(R.id.bind_password_pass_et).text.isNullOrEmpty() && !findViewById<EditText>(
                        R.id.bind_password_passs_et
                    ).text.isNullOrEmpty() && findViewById<EditText>(R.id.bind_password_pass_et).text.length > 5 && findViewById<EditText>(
                        R.id.bind_password_passs_et
                    ).text.length > 5
                ) {
                    findViewById<CustomTextView>(R.id.bind_password_tv).isEnabled = true
                    findViewById<CustomTextView>(R.id.bind_password_tv).setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    findViewById<CustomTextView>(R.id.bind_password_tv).isEnabled = false
                    findViewById<CustomTextView>(R.id.bind_password_tv).setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * Creates the presenter and sets mView to this activity, so the presenter's results arrive in
     * the LoginView callbacks below. It also finds the shared header views, sets the title, and
     * hides the option view.
     */
    fun init() {
        mPresenter = LoginPresenter()
        mPresenter.mView = this
        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        title.text = "绑定密码"
        option.visibility = View.GONE
    }

    /**
     * In login mode back is hidden and the skip button is shown instead. The only exits are then
     * skip, the system back key, or a successful bind.
     */
    fun getData() {
        type = intent.getStringExtra("type").toString()
        if(type=="login"){
            findViewById<CustomTextView>(R.id.bind_password_jump_tv).visibility = View.VISIBLE
            back.visibility = View.GONE
        }else{
            findViewById<CustomTextView>(R.id.bind_password_jump_tv).visibility = View.GONE
            back.visibility = View.VISIBLE
        }
    }

    /**
     * The checks run in a fixed order. A field over 20 characters is rejected before equality is
     * tested, so 21 matching characters still get the length message. Only equal texts of 20 or
     * fewer characters reach the network.
     */
    fun loginClick(view: View) {
        when (view.id) {
            R.id.bind_password_tv -> {
                val passEt = findViewById<EditText>(R.id.bind_password_pass_et)
                val verifyEt = findViewById<EditText>(R.id.bind_password_passs_et)
                if (passEt.text.length > 20) {
                    Toast.makeText(this, "密码不能大于20位", Toast.LENGTH_SHORT).show()
                } else if (verifyEt.text.length > 20) {
                    Toast.makeText(this, "密码不能大于20位", Toast.LENGTH_SHORT).show()
                } else if (passEt.text.toString() == verifyEt.text.toString()) {
                    // Both "as String" casts throw if ParameterUtil's value is null or not a
                    // String. The typed password is the last argument; the other literals are sent
                    // unchanged.
                    mPresenter.bind(
                        ParameterUtil.version as String,
                        ParameterUtil.device as String,
                        "android",
                        "1",
                        "MAIN",
                        "app_launch",
                        passEt.text.toString()
                    )
                } else {
                    Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show()
                }
            }
            // Skip behaves like a finished login: it opens the main screen and finishes every
            // activity that AppManager tracks.
            R.id.bind_password_jump_tv -> {
                ARouter.getInstance().build("/Main/main").navigation()
                AppManager.getInstance().finishAllActivity()
            }
        }
    }

    /**
     * Mirrors the exits in bindPasswordSuccess, so in login mode the back key also leads to the
     * main screen instead of returning to the login flow.
     */
    override fun onBackPressed() {
        if (type == "login") {
            ARouter.getInstance().build("/Main/main").navigation()
            AppManager.getInstance().finishAllActivity()
        } else {
            AppManager.getInstance().finishActivity(this)
        }
    }

    /**
     * An OkHttp ResponseBody can be read with string() only once, so the JSON is kept in json.
     * Only status 1 counts as success and closes the screen. The server's message is shown as a
     * toast in every case, failure included.
     */
    override fun bindPasswordSuccess(responseBody: ResponseBody) {
        val json = responseBody.string()
        val baseBean = Gson().fromJson(json, BaseBean::class.java)
        if (baseBean.status == 1) {
            if (type == "login") {
                ARouter.getInstance().build("/Main/main").navigation()
                AppManager.getInstance().finishAllActivity()
            } else {
                AppManager.getInstance().finishActivity(this)
            }
        }
        Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The error text is ignored, and the user always sees the same timeout message.
     */
    override fun bindPasswordError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * This screen calls only bind, so the remaining LoginView callbacks from here to the end of
     * the class have empty bodies.
     */
    override fun loginPasswordSuccess(responseBody: ResponseBody) {
    }

    override fun loginPasswordError(error: String) {
    }

    override fun loginSuccess(responseBody: ResponseBody) {
    }

    override fun loginError(error: String) {
    }

    override fun areaCodeSuccess(responseBody: ResponseBody) {
    }

    override fun areaCodeError(error: String) {
    }

    override fun registerSuccess(responseBody: ResponseBody) {
    }

    override fun registerError(error: String) {
    }

    override fun articleSuccess(responseBody: ResponseBody) {
    }

    override fun articleError(error: String) {
    }

    override fun getChatSuccess(responseBody: ResponseBody) {
    }

    override fun getChatError(error: String) {
    }

    override fun messageSuccess(responseBody: ResponseBody) {
    }

    override fun messageError(error: String) {
    }
}
