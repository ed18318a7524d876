/*
 * Runs a screen for binding a phone number to the account. initView calls init, which creates the
 * presenter, sets up the header and registers with EventBus, and then getData, which shows the
 * current binding from the intent and requests the area-code list. The area-code reply fills the
 * default country, and a later pick from AreaCodeActivity arrives through getCodeEvent. Both paths
 * write the shared country_code and country_name, which the send-code and bind requests read.
 * Presenter results come back through the UserView callbacks, where only the phone and area-code
 * ones act.
 */
package com.cyverel.module_my.activity

import android.os.Build
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.common.BaseApplication
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.DateUtils
import com.cyverel.baselibrary.utils.KeyUtil
import com.cyverel.baselibrary.utils.Keyboards
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.SystemUtil
import com.cyverel.module_my.R
import com.cyverel.module_my.data.bean.AreaCodeBean
import com.cyverel.module_my.presenter.UserPresenter
import com.cyverel.module_my.view.UserView

import kotlinx.android.synthetic.main.activity_user_bind_phone.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Implements UserView, but the email and password callbacks are empty, so only phone binding and
 * area-code replies change the screen.
 */
class BindPhoneActivity: BaseMvpActivity<UserPresenter>(), UserView {
    lateinit var back: RelativeLayout
    lateinit var title: TextView
    lateinit var option: TextView
    /**
     * areaCode and phone describe the existing binding and are only displayed; country_code and
     * country_name hold the chosen dial code, stay empty until areaCodeSuccess or getCodeEvent
     * sets them, and are sent as they are, even if empty.
     */
    var areaCode = ""
    var phone = ""
    var country_code = ""
    var country_name = ""
    /**
     * Last successful area-code reply, null until then; Gson turns a null here into the string
     * "null" for the picker's "list" extra.
     */
    var bean: AreaCodeBean? = null
    override fun bindLayout(): Int = R.layout.activity_user_bind_phone

    /**
     * init must run before getData and the back listener, because it assigns mPresenter and back.
     */
    override fun initView() {
        init()
        getData()
        //返回按钮
        back.setOnClickListener({
            AppManager.getInstance().finishActivity(this)
        })

        //把状态栏的颜色变成白色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)
            val decorView: View = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Both watchers hold the same check, so the bind button follows whichever field is edited:
        // it is enabled only while both the phone and code fields are non-empty. For example, a
        // typed phone with an empty code field leaves it disabled.
        user_bind_phone_account_et.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (user_bind_phone_account_et.text != null && user_bind_phone_account_et.text.isNotEmpty() && user_bind_phone_password_et.text != null && user_bind_phone_password_et.text.isNotEmpty()) {
                    if (user_bind_phone_account_et.text.length > 0 && user_bind_phone_password_et.text.length > 0) {
                        user_bind_phone_tv.isEnabled = true
                        user_bind_phone_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                    }else {
                        user_bind_phone_tv.isEnabled = false
                        user_bind_phone_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                    }
                }else {
                    user_bind_phone_tv.isEnabled = false
                    user_bind_phone_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }
        })
        // Mirror of the phone-field watcher, so clearing the code field also disables the button.
        user_bind_phone_password_et.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (user_bind_phone_account_et.text != null && user_bind_phone_account_et.text.isNotEmpty() && user_bind_phone_password_et.text != null && user_bind_phone_password_et.text.isNotEmpty()) {
                    if (user_bind_phone_account_et.text.length > 0 && user_bind_phone_password_et.text.length > 0) {
                        user_bind_phone_tv.isEnabled = true
                        user_bind_phone_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                    }else {
                        user_bind_phone_tv.isEnabled = false
                        user_bind_phone_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                    }
                }else {
                    user_bind_phone_tv.isEnabled = false
                    user_bind_phone_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }
        })
    }

    override fun initData() {

    }

    fun init() {
        mPresenter = UserPresenter()
        mPresenter.mView = this
        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        title.text = "手机号绑定"
        option.visibility = View.GONE
        // The isRegistered guard matters because EventBus throws if the same subscriber registers
        // twice; onDestroy does the matching unregister.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    fun getData() {
        // The !! throws if either extra is missing, so callers must pass both "areaCode" and
        // "phone"; an empty phone is allowed and switches the prompt text.
        areaCode = intent.getStringExtra("areaCode")!!
        phone = intent.getStringExtra("phone")!!
        if (phone.isNotEmpty()) {
            user_bind_phone_desc.setText("当前绑定手机号：" + areaCode + "-" + phone)
        } else {
            user_bind_phone_desc.setText("请验证您的手机号")
        }
        // The reply arrives in areaCodeSuccess or areaCodeError.
        mPresenter.getAreaCode(
                ParameterUtil.version as String,
                ParameterUtil.device as String,
                "android",
                "1",
                "MAIN", "app_launch")
    }

    /**
     * Both country views open the same picker, passing the serialized list and the current
     * selection so it can mark the chosen entry.
     */
    fun loginClick(view: View) {
        when (view.id) {
            R.id.user_bind_phone_country_rl -> {// 国家／地区
                startActivity<AreaCodeActivity>("list" to Gson().toJson(bean), "code" to country_code, "name" to country_name)
            }
            R.id.user_bind_phone_country_code_div -> {//还是 国家／地区
                startActivity<AreaCodeActivity>("list" to Gson().toJson(bean), "code" to country_code, "name" to country_name)
            }
            R.id.user_bind_phone_obtaining_verification_code -> {// 获取验证码
                // The same time value is sent as a field and also fed into KeyUtil.sign with
                // country code plus phone. Both must come from this single call so they match.
                var time = DateUtils.getToTen(DateUtils.getNow())
                // The signed value joins country code and phone text with no separator, e.g. "86"
                // + "5550100" gives "865550100". The device value is read from SPUtils key "only",
                // or an empty string if unset.
                mPresenter.sendPhoneCode(
                        ParameterUtil.version as String, ParameterUtil.device as String, "android",
                        "1", "MAIN",
                        "app_launch", country_code, user_bind_phone_account_et.text.toString(),
                        "android", SystemUtil.getVersionName(BaseApplication.getContext()).toString(), "${SPUtils.get(BaseApplication.getContext(), "only", "")}",
                        time, KeyUtil.sign(time, country_code + user_bind_phone_account_et.text.toString())
                )
            }
            // The keyboard is closed before the request. The third varying value sent is the text
            // of user_bind_phone_password_et.
            R.id.user_bind_phone_tv -> {// 绑定手机号
                Keyboards.closeKeyboard(this)
                mPresenter.bindPhone(
                        ParameterUtil.version as String, ParameterUtil.device as String, "android",
                        "1", "MAIN",
                        "app_launch", country_code, user_bind_phone_account_et.text.toString(),
                        user_bind_phone_password_et.text.toString()
                )
            }
        }
    }

    /**
     * Routes back presses through AppManager so the activity is removed the same way as the header
     * back button.
     */
    override fun onBackPressed() {
        AppManager.getInstance().finishActivity(this)
    }

    override fun bindEmailSuccess(responseBody: ResponseBody) {

    }

    override fun bindEmailError(error: String) {

    }

    override fun changePasswordSuccess(responseBody: ResponseBody) {

    }

    override fun changePasswordError(error: String) {

    }

    /**
     * responseBody.string() reads the body once into res, and that string is what gets parsed.
     * Status 1 closes the screen; the server message is shown whether or not it succeeded.
     */
    override fun bindPhoneSuccess(responseBody: ResponseBody) {
        var res = responseBody.string()
        var baseBean = Gson().fromJson(res, BaseBean::class.java)
        if (baseBean.status == 1) {
            AppManager.getInstance().finishActivity(this)
        }
        Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Every error callback here shows the same fixed connection-timeout text and ignores the error
     * string.
     */
    override fun bindPhoneError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    override fun sendEmailCodeSuccess(responseBody: ResponseBody) {//发送邮箱验证码

    }

    /**
     * Only a status-1 reply starts the countdown; any other status just shows the server message.
     */
    override fun sendPhoneCodeSuccess(responseBody: ResponseBody) {//发送手机号验证码
        var res = responseBody.string()
        var baseBean = Gson().fromJson(res, BaseBean::class.java)
        if (baseBean.status == 1) {
            countDownTimer?.cancel()
            // Runs 60000 ms with 1000 ms ticks. Each tick shows whole seconds left, e.g. 45300 ms
            // gives "已发送(45s)", and keeps the button disabled so the code can't be re-sent until
            // the countdown ends.
            countDownTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    user_bind_phone_obtaining_verification_code.isEnabled = false
                    user_bind_phone_obtaining_verification_code.setText("已发送(" + "${millisUntilFinished / 1000}" + "s)")
                    user_bind_phone_obtaining_verification_code.setTextColor(resources.getColor(R.color.Black_One))
                    // This second setTextColor replaces the color set on the previous line, so the
                    // gray state list is what shows.
                    user_bind_phone_obtaining_verification_code.setTextColor(resources.getColorStateList(com.cyverel.baselibrary.R.color.Gray_Three))
                }

                // Restores the original label and the blue text so the user can request a new
                // code.
                override fun onFinish() {
                    user_bind_phone_obtaining_verification_code.isEnabled = true
                    user_bind_phone_obtaining_verification_code.setText("获取验证码")
                    user_bind_phone_obtaining_verification_code.setTextColor(resources.getColor(R.color.Gray_Three))
                    user_bind_phone_obtaining_verification_code.setTextColor(resources.getColorStateList(com.cyverel.baselibrary.R.color.Blue))
                }
            }
            // A new timer is created on each successful send, after the running one is cancelled.
            countDownTimer!!.start()
        }
        Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
    }

    override fun sendEmailCodeError(error: String) {

    }

    override fun sendPhoneCodeError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * Kept as a field so a resend can cancel the running countdown and onDestroy can stop ticks
     * from touching views after the screen is gone.
     */
    internal var countDownTimer: CountDownTimer? = null

    /**
     * The same string is parsed twice: first as BaseBean for the status, then as AreaCodeBean. The
     * first entry of data.common becomes the default country. A null data or common, or an empty
     * list, throws. Any other status leaves the country empty with no toast.
     */
    override fun areaCodeSuccess(responseBody: ResponseBody) {
        var res = responseBody.string()
        if (Gson().fromJson(res, BaseBean::class.java).status == 1) {
            var bean = Gson().fromJson(res, AreaCodeBean::class.java)
            user_bind_phone_country.setText(bean.data!!.common!!.get(0).zh_name)
            user_bind_phone_country_code_tv.setText("+" + bean.data!!.common!!.get(0).code)
            country_code = "${bean.data!!.common!!.get(0).code}"
            country_name = "${bean.data!!.common!!.get(0).zh_name}"
            this.bean = bean
        }

    }

    override fun areaCodeError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs on the main thread when an Items event is posted, overwriting whatever areaCodeSuccess
     * set. The !! calls throw if the item lacks a code or zh_name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCodeEvent(codeBean: AreaCodeBean.Data.Default.Items) {//获取地址code事件
        country_code = codeBean.code!!
        country_name = codeBean.zh_name!!
        user_bind_phone_country.setText(codeBean.zh_name)
        user_bind_phone_country_code_tv.setText("+" + codeBean.code)
    }

    /**
     * Cancels the timer before teardown so no further ticks run, then unregisters from EventBus.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Takes Any?, so this subscriber matches any event type posted to EventBus, and it does
     * nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(obj: Any?) {

    }

}
