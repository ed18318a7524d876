/*
 * Lets the user change their password through three fields: the old password, a new one and a
 * confirmation. Watchers on the fields strip spaces from the two new-password fields, and they
 * enable the submit button only when the inputs meet the minimum rules. On submit, loginClick
 * checks the upper length limit and that the two new entries match, then calls
 * UserPresenter.changePassword. The presenter answers through the UserView callbacks
 * changePasswordSuccess or changePasswordError. initView depends on init having run first.
 */
package com.cyverel.module_my.activity

import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.BtnUtils
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.module_my.R
import com.cyverel.module_my.presenter.UserPresenter
import com.cyverel.module_my.view.UserView
import kotlinx.android.synthetic.main.activity_change_password.*

import okhttp3.ResponseBody

class ChangePasswordActivity : BaseMvpActivity<UserPresenter>(), UserView {
    override fun initData() {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_change_password
    }

    /**
     * Header views from the shared include layout, assigned in init(); touching them before init()
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var back: RelativeLayout
    lateinit var option: TextView
    lateinit var title: TextView
    override fun initView() {
        // Must come first: init() creates the presenter and assigns back, option and title, which
        // the listener just below reads.
        init()
        getData()
        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this)
        }
        // Status bar colour and light-status-bar icons need API 23 (M) or later; on older devices
        // the theme's status bar is left as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR//状态栏使用深色图标
        }
        BtnUtils.setEditTextInputSpace(change_password_old_et)
        BtnUtils.setEditTextInputSpace(change_password_pass_et)
        BtnUtils.setEditTextInputSpace(change_password_passs_et)

        change_password_pass_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Removes every space by splitting on " " and joining the pieces, e.g. "ab c" gives
            // ["ab","c"] and then "abc". setText fires this watcher again, but the new text has no
            // space, so that nested call only re-runs the enable check. setSelection(start) puts
            // the cursor where the edit began.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(" ")) {
                    val list = s.toString().split(" ")
                    val buffer = StringBuffer()
                    for (item in list) {
                        buffer.append(item)
                    }
                    change_password_pass_et.setText(buffer.toString())
                    change_password_pass_et.setSelection(start)
                }
                // Enable rule: new and confirm must each be at least 6 characters (length > 5) and
                // old must be non-empty. For example, "12345" keeps the button disabled, while
                // "123456" in both new fields with any old text enables it. Emptiness checks are
                // implied by the length checks.
                if (change_password_pass_et.text.isNotEmpty() && change_password_passs_et.text.isNotEmpty() && change_password_old_et.text.isNotEmpty()
                    && change_password_pass_et.text.length > 5 && change_password_passs_et.text.length > 5 && change_password_old_et.text.isNotEmpty()
                ) {
                    change_password_tv.isEnabled = true
                    change_password_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    change_password_tv.isEnabled = false
                    change_password_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }
        })

        change_password_passs_et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The same space stripping as the new-password field; setSelection(start) keeps the
                // cursor at the edit start.
                if (s.toString().contains(" ")) {
                    val list = s.toString().split(" ")
                    val buffer = StringBuffer()
                    for (item in list) {
                        buffer.append(item)
                    }
                    change_password_passs_et.setText(buffer.toString())
                    change_password_passs_et.setSelection(start)
                }
                if (change_password_pass_et.text.isNotEmpty() && change_password_passs_et.text.isNotEmpty() && change_password_old_et.text.isNotEmpty()
                    && change_password_pass_et.text.length > 5 && change_password_passs_et.text.length > 5 && change_password_old_et.text.isNotEmpty()
                ) {
                    change_password_tv.isEnabled = true
                    change_password_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    change_password_tv.isEnabled = false
                    change_password_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })

        // The old-password field gets no space stripping; it only re-runs the same enable rule,
        // since a change to any of the three fields can flip the button state.
        change_password_old_et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (change_password_pass_et.text.isNotEmpty() && change_password_passs_et.text.isNotEmpty() && change_password_old_et.text.isNotEmpty()
                    && change_password_pass_et.text.length > 5 && change_password_passs_et.text.length > 5 && change_password_old_et.text.isNotEmpty()
                ) {
                    change_password_tv.isEnabled = true
                    change_password_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    change_password_tv.isEnabled = false
                    change_password_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })
    }

    fun init() {
        // mView links the presenter back to this activity so its results arrive in the UserView
        // callbacks below.
        mPresenter = UserPresenter()
        mPresenter.mView = this
        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        title.text = "修改密码"
        option.visibility = View.GONE
    }

    fun getData() {

    }

    /**
     * Hardware back closes the screen through AppManager, the same way the header back button
     * does.
     */
    override fun onBackPressed() {
        AppManager.getInstance().finishActivity(this)
    }

    /**
     * Only the change_password_tv id is handled. The 6-character minimum is enforced by the
     * button's enabled state, but the 20-character maximum is checked only here. So a 21-character
     * new password shows a toast and sends nothing, and a mismatch between the new and confirm
     * fields also stops the request.
     */
    fun loginClick(view: View){
        if (view.id == R.id.change_password_tv){
            //修改密码
            if(change_password_pass_et.length() > 20 || change_password_passs_et.length() > 20){
                Toast.makeText(this, "密码不能大于20位", Toast.LENGTH_SHORT).show()
            }else{
                if (change_password_pass_et.text.toString() == change_password_passs_et.text.toString()){
                    // The new password is passed before the old one, after the fixed client,
                    // platform and source arguments.
                    mPresenter.changePassword(ParameterUtil.version as String, ParameterUtil.device as String, "android", "1", "MAIN", "app_launch",
                        change_password_pass_et.text.toString(), change_password_old_et.text.toString())
                }else{
                    Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    override fun changePasswordSuccess(responseBody: ResponseBody) {
        // string() consumes the response body, so it is read only once here and parsed into
        // BaseBean.
        val baseBean = Gson().fromJson(responseBody.string(), BaseBean::class.java)
        // status 1 counts as success and closes the screen; the server's message is shown as a
        // toast whether or not the change succeeded.
        if (baseBean.status == 1){
            AppManager.getInstance().finishActivity(this)
        }
        Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
    }

    override fun changePasswordError(error: String) {
        // The error text is ignored; the same timeout message appears for every failure the
        // presenter reports.
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * This and the following UserView callbacks belong to other user flows; the interface requires
     * them, and this screen never triggers their requests, so they stay empty.
     */
    override fun sendPhoneCodeSuccess(responseBody: ResponseBody) {

    }

    override fun sendPhoneCodeError(error: String) {

    }

    override fun bindPhoneSuccess(responseBody: ResponseBody) {

    }

    override fun bindPhoneError(error: String) {

    }

    override fun bindEmailSuccess(responseBody: ResponseBody) {

    }

    override fun bindEmailError(error: String) {

    }

    override fun sendEmailCodeSuccess(responseBody: ResponseBody) {

    }

    override fun sendEmailCodeError(error: String) {

    }

    override fun areaCodeSuccess(responseBody: ResponseBody) {

    }

    override fun areaCodeError(error: String) {

    }
}
