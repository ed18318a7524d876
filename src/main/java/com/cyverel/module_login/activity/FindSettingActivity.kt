/*
 * Collects a new password twice on the last step of a forgotten-password flow, then submits it
 * through FindPresenter with the account and verification code taken from the launching intent.
 * initView wires the screen: init binds the presenter and header views, and getData copies the
 * intent extras into the fields. Two matching text watchers strip spaces and keep the submit
 * button enabled only while both fields hold at least six characters. loginClick then checks the
 * 20-character cap and that both entries match, and chooses the phone or email request by type.
 * The presenter reports back through the FindView callbacks, and only the password-change pair
 * acts on the result.
 */
package com.cyverel.module_login.activity

import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.BtnUtils
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.module_login.R
import com.cyverel.module_login.presenter.FindPresenter
import com.cyverel.module_login.view.FindView
import kotlinx.android.synthetic.main.activity_find_setting.*

import okhttp3.ResponseBody

class FindSettingActivity : BaseMvpActivity<FindPresenter>(), FindView {

    /**
     * Filled from intent extras by getData. In loginClick, type decides whether the phone request
     * (with areaCode and phone) or the email request (with email) is sent, and code goes with
     * either.
     */
    var type: String = ""
    var areaCode: String = ""
    var email: String = ""
    var phone: String = ""
    var code: String = ""

    override fun initData() {

    }

    /**
     * Header views from the included title bar, looked up in init. They must be assigned before
     * initView sets the back listener on back.
     */
    lateinit var back: RelativeLayout
    lateinit var option: TextView
    lateinit var title: TextView

    override fun bindLayout(): Int {
        return R.layout.activity_find_setting
    }

    override fun initView() {
        // init must run first because back is lateinit and is used just below. getData then loads
        // the fields that loginClick reads.
        init()
        getData()
        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this)
        }
        // The light status bar flag exists only from API 23, so the white bar with dark icons is
        // applied only there. Older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)
            var decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        BtnUtils.setEditTextInputSpace(find_setting_pass_et)
        BtnUtils.setEditTextInputSpace(find_setting_passs_et)
        // Both watchers apply the same rule so that editing either field rechecks the pair. The
        // button state depends on the lengths of both fields, not just the one being typed in.
        find_setting_pass_et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 查找 s 里面 是否有空格  有-->去除
                if (s.toString().contains(" ")) {
                    // Rejoining the split pieces removes every space. For example, typing a space
                    // after "ab" gives s = "ab ", start = 2 and pieces ["ab", ""], so the text
                    // becomes "ab" and the cursor returns to 2. setText fires this watcher again,
                    // but the new text has no space, so it stops there.
                    val strings = s?.toString()?.split(" ") ?: throw NullPointerException()
                    val stringBuffer = StringBuffer()
                    for (i in 0 until strings.size) {
                        stringBuffer.append(strings[i])
                    }
                    find_setting_pass_et.setText(stringBuffer.toString())
                    find_setting_pass_et.setSelection(start) //设置光标位置
                }
                // The button is enabled only when both fields exceed five characters. Lengths 6
                // and 6 enable it, 6 and 5 disable it, and an empty field disables it regardless.
                if (find_setting_pass_et.text.isNullOrEmpty() || find_setting_passs_et.text.isNullOrEmpty()) {
                    find_setting_tv.isEnabled = false
                    find_setting_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                } else {
                    if (find_setting_pass_et.text.length > 5 && find_setting_passs_et.text.length > 5) {
                        find_setting_tv.isEnabled = true
                        find_setting_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                    } else {
                        find_setting_tv.isEnabled = false
                        find_setting_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
        // Same logic as the watcher above, but it strips spaces from the confirmation field itself
        // while still checking both fields.
        find_setting_passs_et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 查找 s 里面 是否有空格  有-->去除
                if (s.toString().contains(" ")) {
                    val strings = s?.toString()?.split(" ") ?: throw NullPointerException()
                    var stringBuffer = StringBuffer()
                    for (i in 0 until strings.size) {
                        stringBuffer.append(strings[i])
                    }
                    find_setting_passs_et.setText(stringBuffer.toString())
                    find_setting_passs_et.setSelection(start) //设置光标位置
                }
                if (find_setting_pass_et.text.isNullOrEmpty() || find_setting_passs_et.text.isNullOrEmpty()) {
                    find_setting_tv.isEnabled = false
                    find_setting_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                } else {
                    if (find_setting_pass_et.text.length > 5 && find_setting_passs_et.text.length > 5) {
                        find_setting_tv.isEnabled = true
                        find_setting_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                    } else {
                        find_setting_tv.isEnabled = false
                        find_setting_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
    }

    fun init() {
        // The presenter and its view are set before any click can call mPresenter.
        mPresenter = FindPresenter()
        mPresenter.mView = this
        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        title.setText("设置新密码")
        option.visibility = View.GONE
    }

    fun getData() {
        // toString on a null extra yields the text "null", so a missing extra leaves that string
        // in the field rather than null.
        type = intent.getStringExtra("type").toString()
        areaCode = intent.getStringExtra("areaCode").toString()
        email = intent.getStringExtra("email").toString()
        phone = intent.getStringExtra("phone").toString()
        code = intent.getStringExtra("code").toString()
    }


    /**
     * Handles a click dispatched with its view, and only find_setting_tv acts. The watchers
     * already require six or more characters in each field, so these checks add the 20-character
     * cap and equality. At the first failure a toast is shown and the method returns.
     */
    fun loginClick(view: View) {
        when (view.id) {
            R.id.find_setting_tv -> {
                //忘记密码
                if (find_setting_pass_et.text.length > 20) {
                    Toast.makeText(this, "密码不能大于20位", Toast.LENGTH_SHORT).show()
                    return
                }
                if (find_setting_passs_et.text.length > 20) {
                    Toast.makeText(this, "密码不能大于20位", Toast.LENGTH_SHORT).show()
                    return
                }
                if (find_setting_pass_et.text.toString() != find_setting_passs_et.text.toString()) {
                    Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show()
                    return
                }
                // Any type other than "phone" takes the email request. Both requests send the
                // first field's text, which the check above has made equal to the second.
                if (type == "phone") {
                    mPresenter.setPhonePassword(
                        ParameterUtil.getVersion() as String,
                        ParameterUtil.getDevice() as String,
                        "android",
                        "1",
                        "MAIN",
                        type,
                        areaCode,
                        phone,
                        code,
                        find_setting_pass_et.text.toString()
                    )
                } else {
                    mPresenter.setEmailPassword(
                        ParameterUtil.getVersion() as String,
                        ParameterUtil.getDevice() as String,
                        "android",
                        "1",
                        "MAIN",
                        type,
                        email,
                        code,
                        find_setting_pass_et.text.toString()
                    )
                }
            }
            else -> {

            }
        }
    }

    /**
     * Back closes this screen through AppManager instead of the default handling, the same way the
     * header back button does.
     */
    override fun onBackPressed() {
        AppManager.getInstance().finishActivity(this)
    }

    /**
     * Only the password-change callbacks respond on this screen. The other FindView results arrive
     * here and are ignored.
     */
    override fun messageSuccess(responseBody: ResponseBody) {

    }

    override fun messageError(error: String) {

    }

    override fun imageSuccess(responseBody: ResponseBody) {

    }

    override fun imageError(error: String) {

    }

    override fun areaCodeSuccess(responseBody: ResponseBody) {

    }

    override fun areaCodeError(error: String) {

    }

    override fun checkAccountSuccess(responseBody: ResponseBody) {

    }

    override fun checkAccountError(error: String) {

    }

    override fun checkCodeSuccess(responseBody: ResponseBody) {

    }

    override fun checkCodeError(error: String) {

    }

    override fun changePasswordSuccess(responseBody: ResponseBody) {
        // OkHttp lets the body be read only once, so it is read into a string before Gson parses
        // it into BaseBean.
        var body = responseBody.string()
        var baseBean = Gson().fromJson(body, BaseBean::class.java)
        // Status 1 opens the password-login route and then closes the activities AppManager
        // tracks. With any other status the user stays here. The server message is shown as a
        // toast in both cases.
        if (baseBean.status == 1) {
            ARouter.getInstance().build("/LoginPassword/loginPassword").navigation()
            AppManager.getInstance().finishAllActivity()
        }
        Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
    }

    override fun changePasswordError(error: String) {
        // The error text is not shown. Every failure gives the same fixed retry message.
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }
}
