/*
 * Runs a screen where the user binds an email account, backed by UserPresenter, which this class
 * also serves as the UserView callback for. initView wires the header, status bar and four input
 * fields. Each field's watcher strips spaces and re-evaluates whether the submit button is
 * enabled. loginClick either requests an emailed code or validates the two pass fields and submits
 * through the presenter. The presenter's callbacks parse a BaseBean from the body, toast its
 * message, and on status 1 either start a 60-second resend countdown or close the screen.
 */
package com.cyverel.module_my.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.CountDownTimer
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
import com.cyverel.baselibrary.utils.Keyboards
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.module_my.R
import com.cyverel.module_my.presenter.UserPresenter
import com.cyverel.module_my.view.UserView

import kotlinx.android.synthetic.main.activity_user_bind_email.*

import okhttp3.ResponseBody

class BindEmailActivity : BaseMvpActivity<UserPresenter>(), UserView {

    /**
     * Header views from the shared include layout; they are assigned in init, so touching them
     * before init runs throws UninitializedPropertyAccessException.
     */
    lateinit var back: RelativeLayout
    lateinit var option: TextView
    lateinit var title: TextView

    fun getData() {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_user_bind_email
    }

    /**
     * init must run first, because the back listener below dereferences the lateinit back field
     * that init assigns.
     */
    override fun initView() {
        init()
        getData()
        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this)
        }
        // The light-status-bar flag needs API 23 (M), so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = this.resources.getColor(com.cyverel.module_main.R.color.White_One)
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR//设置状态栏中字体的颜色为黑色
        }
        BtnUtils.setEditTextInputSpace(user_bind_email_account_et)
        BtnUtils.setEditTextInputSpace(user_bind_email_pass_et)
        BtnUtils.setEditTextInputSpace(user_bind_email_passs_et)
        BtnUtils.setEditTextInputSpace(user_bind_email_password_et)
        // edittext监听
        user_bind_email_account_et.addTextChangedListener(object : TextWatcher {
            // Runs on every edit of the account field; the other three watchers repeat the same
            // logic for their own field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Strips every space by splitting on " " and rejoining, e.g. "a b" becomes "ab";
                // split returns the whole string as one piece when no space exists, so only spaced
                // input reaches this branch.
                if (s.toString().contains(" ")) {
                    val sList = s?.toString()?.split(" ")
                    val sb = StringBuffer()
                    for (i in sList!!.indices) {
                        sb.append(sList[i])
                    }
                    // setText re-enters this watcher, but the new text has no spaces, so the
                    // second pass skips straight to the enable check.
                    user_bind_email_account_et.setText(sb.toString())
                    // Puts the cursor back at the edit position reported by the watcher rather
                    // than at the end of the cleaned text.
                    user_bind_email_account_et.setSelection(start)
                }
                // Submit is enabled only when account and password fields are non-empty and both
                // pass fields hold at least 6 characters (length > 5); e.g. pass "12345" keeps it
                // disabled, "123456" enables it if the rest qualify.
                if (!user_bind_email_account_et.text.isNullOrEmpty() && !user_bind_email_pass_et.text.isNullOrEmpty() && !user_bind_email_passs_et.text.isNullOrEmpty()  && !user_bind_email_password_et.text.isNullOrEmpty() &&
                    user_bind_email_account_et.text.length > 0 && user_bind_email_pass_et.text.length > 5   && user_bind_email_passs_et.text.length > 5   &&  user_bind_email_password_et.text.length > 0) {
                    user_bind_email_tv.isEnabled = true
                    user_bind_email_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    user_bind_email_tv.isEnabled = false
                    user_bind_email_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Same space stripping and enable rule, applied to the first pass field.
        user_bind_email_pass_et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(" ")) {
                    val sList = s?.toString()?.split(" ")
                    val sb = StringBuffer()
                    for (i in sList!!.indices) {
                        sb.append(sList[i])
                    }
                    user_bind_email_pass_et.setText(sb.toString())
                    user_bind_email_pass_et.setSelection(start)
                }
                if (!user_bind_email_account_et.text.isNullOrEmpty() && !user_bind_email_pass_et.text.isNullOrEmpty() && !user_bind_email_passs_et.text.isNullOrEmpty()  && !user_bind_email_password_et.text.isNullOrEmpty() &&
                    user_bind_email_account_et.text.length > 0 && user_bind_email_pass_et.text.length > 5   && user_bind_email_passs_et.text.length > 5   &&  user_bind_email_password_et.text.length > 0) {
                    user_bind_email_tv.isEnabled = true
                    user_bind_email_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    user_bind_email_tv.isEnabled = false
                    user_bind_email_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Same space stripping and enable rule, applied to the confirmation pass field.
        user_bind_email_passs_et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(" ")) {
                    val sList = s?.toString()?.split(" ")
                    val sb = StringBuffer()
                    for (i in sList!!.indices) {
                        sb.append(sList[i])
                    }
                    user_bind_email_passs_et.setText(sb.toString())
                    user_bind_email_passs_et.setSelection(start)
                }
                if (!user_bind_email_account_et.text.isNullOrEmpty() && !user_bind_email_pass_et.text.isNullOrEmpty() && !user_bind_email_passs_et.text.isNullOrEmpty()  && !user_bind_email_password_et.text.isNullOrEmpty() &&
                    user_bind_email_account_et.text.length > 0 && user_bind_email_pass_et.text.length > 5   && user_bind_email_passs_et.text.length > 5   &&  user_bind_email_password_et.text.length > 0) {
                    user_bind_email_tv.isEnabled = true
                    user_bind_email_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    user_bind_email_tv.isEnabled = false
                    user_bind_email_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Same space stripping and enable rule, applied to the password field, which is sent as
        // the fourth text argument of bindEmail.
        user_bind_email_password_et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(" ")) {
                    val sList = s?.toString()?.split(" ")
                    val sb = StringBuffer()
                    for (i in sList!!.indices) {
                        sb.append(sList[i])
                    }
                    user_bind_email_password_et.setText(sb.toString())
                    user_bind_email_password_et.setSelection(start)
                }
                if (!user_bind_email_account_et.text.isNullOrEmpty() && !user_bind_email_pass_et.text.isNullOrEmpty() && !user_bind_email_passs_et.text.isNullOrEmpty()  && !user_bind_email_password_et.text.isNullOrEmpty() &&
                    user_bind_email_account_et.text.length > 0 && user_bind_email_pass_et.text.length > 5   && user_bind_email_passs_et.text.length > 5   &&  user_bind_email_password_et.text.length > 0) {
                    user_bind_email_tv.isEnabled = true
                    user_bind_email_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    user_bind_email_tv.isEnabled = false
                    user_bind_email_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * 初始化
     */
    fun init() {
        // Creates the presenter and points its view back at this activity so its callbacks land in
        // the override methods below.
        mPresenter = UserPresenter()
        mPresenter.mView = this
        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        title.text = "邮箱绑定"
        option.visibility = View.GONE
    }

    /**
     * The timer is kept in a field and is set only after a successful code send, so it stays null
     * until then. A new send and onDestroy cancel the running one.
     */
    internal var countDownTimer: CountDownTimer? = null

    /**
     * 按键监听
     */
    fun loginClick(view: View) {
        // Dispatches on the clicked view's id; clicks from any other view fall through and do
        // nothing.
        when (view.id) {
            R.id.user_bind_email_obtaining_verification_code -> {
                // Sends the account text as typed; no format check happens here, and the countdown
                // only starts once sendEmailCodeSuccess sees status 1.
                mPresenter.sendEmailCode(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1",
                    "MAIN","app_launch",user_bind_email_account_et.text.toString())
            }
            R.id.user_bind_email_tv -> {
                Keyboards.closeKeyboard(this)
                // The upper bound of 20 is checked only here at click time; the watchers enforce
                // just the lower bound of 6.
                if(user_bind_email_pass_et.text.length<=20 && user_bind_email_passs_et.text.length<=20){
                    // Both pass fields must match exactly; otherwise a toast says the two entries
                    // differ and nothing is sent.
                    if(user_bind_email_pass_et.text.toString() == user_bind_email_passs_et.text.toString()){
                        // Argument order after the fixed values is account, password field, first
                        // pass, confirmation pass.
                        mPresenter.bindEmail(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1",
                            "MAIN","app_launch",user_bind_email_account_et.text.toString(),user_bind_email_password_et.text.toString(),user_bind_email_pass_et.text.toString(),
                            user_bind_email_passs_et.text.toString())
                    }else{
                        Toast.makeText(this, "2次输入的密码不一致", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(this, "密码不能大于20位", Toast.LENGTH_SHORT).show()
                }

            }

        }
    }

    override fun initData() {

    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    //调用返回按键
    override fun onBackPressed() {
        // Closes through AppManager instead of the default back handling, matching the header back
        // button.
        AppManager.getInstance().finishActivity(this)
    }
    /**
     * Any presenter error reaching this screen shows the same connection-timeout toast; the
     * area-code, phone and password success and error callbacks are empty here.
     */
    override fun areaCodeError(error: String) {
        Toast.makeText(this,"连接超时，请重试", Toast.LENGTH_SHORT).show()
    }
    override fun areaCodeSuccess(responseBody: ResponseBody) {
    }

    override fun sendPhoneCodeSuccess(responseBody: ResponseBody) {
    }

    override fun sendPhoneCodeError(error: String) {
    }

    override fun bindPhoneSuccess(responseBody: ResponseBody) {
    }

    override fun bindPhoneError(error: String) {
    }

    override fun bindEmailSuccess(responseBody: ResponseBody) {
        // The body is read into a string once; the parsed BaseBean's status and message drive the
        // outcome.
        val response = responseBody.string()
        val successBean = Gson().fromJson(response, BaseBean::class.java)
        // Status 1 closes the screen; the server's message is toasted in every case.
        if(successBean.status == 1){
            AppManager.getInstance().finishActivity(this)
        }
        Toast.makeText(this,successBean.message, Toast.LENGTH_SHORT).show()
    }

    override fun bindEmailError(error: String) {
        Toast.makeText(this,"连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * Only status 1 starts the resend countdown, while the message toast shows regardless of
     * status.
     */
    override fun sendEmailCodeSuccess(responseBody: ResponseBody) {
        val response = responseBody.string()
        val successBean = Gson().fromJson(response, BaseBean::class.java)
        if(successBean.status == 1){
            // Cancelling any running timer before creating a new one keeps a single countdown
            // writing to the button label.
            countDownTimer?.cancel()
            // Counts down 60000 ms in 1000 ms ticks, keeping the code button disabled until
            // onFinish re-enables it.
            countDownTimer = object : CountDownTimer(60000, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    user_bind_email_obtaining_verification_code.isEnabled=false
                    // Integer division truncates, e.g. 42500 ms left shows "(42s)".
                    user_bind_email_obtaining_verification_code.text="已发送(" + millisUntilFinished / 1000 + "s)"
                    user_bind_email_obtaining_verification_code.setTextColor(resources.getColor(R.color.Black_One))
                    // This second setTextColor replaces the first, so the Gray_Three state list is
                    // what the label shows while counting.
                    user_bind_email_obtaining_verification_code.setTextColor(resources.getColorStateList(com.cyverel.baselibrary.R.color.Gray_Three))
                }
                override fun onFinish() {
                    user_bind_email_obtaining_verification_code.isEnabled=true
                    // Restores the get-code label; the later Blue state list call sets the final
                    // color.
                    user_bind_email_obtaining_verification_code.text="获取验证码"
                    user_bind_email_obtaining_verification_code.setTextColor(resources.getColor(R.color.Gray_Three))
                    user_bind_email_obtaining_verification_code.setTextColor(resources.getColorStateList(com.cyverel.baselibrary.R.color.Blue))
                }
            }
            countDownTimer!!.start()
        }
        Toast.makeText(this,successBean.message, Toast.LENGTH_SHORT).show()

    }

    /**
     * A failed code request leaves the button enabled, so the user can tap it again immediately.
     */
    override fun sendEmailCodeError(error: String) {
        Toast.makeText(this,"连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    override fun changePasswordSuccess(responseBody: ResponseBody) {

    }

    override fun changePasswordError(error: String) {

    }
}
