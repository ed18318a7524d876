/*
 * Runs the verification step of a password-recovery flow, where the user proves control of a phone
 * number or email address before going on to set a new password. The activity reads the channel
 * and the address from its intent and asks FindPresenter for a picture captcha. Once the captcha
 * text is entered, it asks the presenter to send a verification code, which starts a 60-second
 * resend lockout. The confirm button is enabled only while both inputs hold text, and it asks the
 * presenter to check the code. Results come back through the FindView callbacks, and imageBean
 * carries the captcha key from the image response into the next send-code request.
 */
package com.cyverel.module_login.activity

import android.graphics.BitmapFactory
import android.os.Build
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.common.BaseApplication
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.BtnUtils
import com.cyverel.baselibrary.utils.DateUtils
import com.cyverel.baselibrary.utils.KeyUtil
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.SystemUtil
import com.cyverel.module_login.R
import com.cyverel.module_login.data.bean.FindImageBean
import com.cyverel.module_login.presenter.FindPresenter
import com.cyverel.module_login.view.FindView

import kotlinx.android.synthetic.main.activity_find_check.*

import okhttp3.ResponseBody

import org.jetbrains.anko.startActivity

/**
 * Acts as the view half of FindPresenter: requests go out through mPresenter, and each FindView
 * override parses the raw ResponseBody itself with Gson.
 */
class FindCheckActivity : BaseMvpActivity<FindPresenter>(), FindView {

    override fun bindLayout(): Int {
        return R.layout.activity_find_check
    }

    //返回按钮
    lateinit var back: RelativeLayout
    //标题
    lateinit var title: TextView
    //右边按钮
    lateinit var option: TextView
    //验证码倒计时
    internal var countDownTimer: CountDownTimer? = null
    //忘记密码类型
    var type: String = ""
    //区号
    var areaCode = ""
    //邮箱
    var email = ""
    //手机号
    var phone = ""
    //图形验证码
    var imageBean: FindImageBean? = null

    /**
     * Order matters here: init must run first because it creates the presenter and binds back and
     * title, and getData must run before the type checks below because it is what fills type.
     */
    override fun initView() {
        init()

        getData()

        back.setOnClickListener {
            AppManager.instance.finishActivity(this)
        }

        // A light status bar with dark icons needs API 23 (M), so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Only the phone channel shows the area-code label, which getData has already filled.
        if (type == "phone") {
            find_check_code_tv.visibility = View.VISIBLE
            title.text = "手机号验证"
        } else {
            find_check_code_tv.visibility = View.GONE
            title.text = "邮箱验证"
        }

        //禁止输入空格
        BtnUtils.setEditTextInputSpace(find_check_image_code_et)
        BtnUtils.setEditTextInputSpace(find_check_code_et)

        //输入框监听
        find_check_image_code_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Strips any space the user types, for example "ab c" splits into ["ab", "c"] and is
            // rejoined as "abc". The setText call fires this watcher again, but that pass finds no
            // space, so it does not loop. The cursor goes back to start, where the edit began.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(" ")) {
                    val textArray: List<String>? = s?.toString()?.split(" ")
                    val stringBuffer = StringBuffer()
                    for (i in textArray!!.indices) {
                        stringBuffer.append(textArray[i])
                    }
                    find_check_image_code_et.setText(stringBuffer.toString())
                    find_check_image_code_et.setSelection(start)
                }

                // The enable check reads both fields, not just s, so an edit in either watcher
                // re-evaluates the button against the current text of the other field.
                if (!find_check_image_code_et.text.isNullOrEmpty()
                    && !find_check_code_et.text.isNullOrEmpty()
                    && find_check_image_code_et.text.length > 0
                    && find_check_code_et.text.length > 0
                ) {
                    find_check_tv.isEnabled = true
                    find_check_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    find_check_tv.isEnabled = false
                    find_check_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }
        })

        //输入框监听
        find_check_code_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Same space stripping and button check as the captcha watcher, applied to the
            // verification-code field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(" ")) {
                    val textArray: List<String>? = s?.toString()?.split(" ")
                    val stringBuffer = StringBuffer()
                    for (i in textArray!!.indices) {
                        stringBuffer.append(textArray[i])
                    }
                    find_check_code_et.setText(stringBuffer.toString())
                    find_check_code_et.setSelection(start)
                }

                if (!find_check_image_code_et.text.isNullOrEmpty()
                    && !find_check_code_et.text.isNullOrEmpty()
                    && find_check_image_code_et.text.length > 0
                    && find_check_code_et.text.length > 0
                ) {
                    find_check_tv.isEnabled = true
                    find_check_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    find_check_tv.isEnabled = false
                    find_check_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }
        })

        // Loads the first captcha as soon as the screen opens, and its key is stored by
        // imageSuccess for the later send-code request.
        mPresenter.getImageCode(
            ParameterUtil.version as String,
            ParameterUtil.device as String,
            "android",
            "1",
            "MAIN",
            "app_launch"
        )

    }

    /**
     * Creates the presenter here and wires it back to this view, so mPresenter must not be touched
     * before initView calls this.
     */
    fun init() {
        mPresenter = FindPresenter()
        mPresenter.mView = this

        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)

        option.visibility = View.GONE
    }

    override fun initData() {

    }

    fun getData() {
        // The channel fields come only from the launching intent, and the branch below shows
        // either the phone or the email address in the same TextView.
        type = intent.getStringExtra("type").toString()
        areaCode = intent.getStringExtra("areaCode").toString()
        email = intent.getStringExtra("email").toString()
        phone = intent.getStringExtra("phone").toString()

        if (type == "phone") {
            // For example, areaCode "86" is shown as "+86".
            find_check_code_tv.text = "+" + areaCode
            find_check_phone_tv.text = phone
        } else {
            find_check_phone_tv.text = email
        }
    }

    fun loginClick(view: View) {
        when (view.id) {
            // Tapping the captcha image requests a new one, and on success imageBean and its key
            // are replaced.
            R.id.find_check_image -> {
                mPresenter.getImageCode(
                    ParameterUtil.version as String,
                    ParameterUtil.device as String,
                    "android",
                    "1",
                    "MAIN",
                    "app_launch"
                )
            }
            R.id.find_check_verification_code -> {
                // A code is requested only when captcha text is present. If no captcha has loaded
                // yet, the key falls back to an empty string rather than failing on null.
                if (find_check_image_code_et.text.length > 0) {
                    if (type == "phone") {
                        // The same time value is sent as a parameter and fed to KeyUtil.sign, so
                        // both must come from this one reading.
                        var time = DateUtils.getToTen(DateUtils.getNow())
                        mPresenter.getPhoneMessage(
                            ParameterUtil.version as String,
                            ParameterUtil.device as String,
                            "android",
                            "1",
                            "MAIN",
                            type,
                            areaCode,
                            phone,
                            imageBean?.data?.key ?: "",
                            find_check_image_code_et.text.toString(),
                            "android",
                            SystemUtil.getVersionName(BaseApplication.context).toString(),
                            SPUtils.get(BaseApplication.context, "only", "").toString(),
                            time,
                            KeyUtil.sign(time, areaCode + phone)
                        )
                    } else {
                        // The email request carries only the captcha key and text, with no
                        // timestamp, client details or signature as in the phone branch.
                        mPresenter.getEmailMessage(
                            ParameterUtil.version as String,
                            ParameterUtil.device as String,
                            "android",
                            "1",
                            "MAIN",
                            type,
                            email,
                            imageBean?.data?.key ?: "",
                            find_check_image_code_et.text.toString()
                        )
                    }
                } else {
                    Toast.makeText(this, "图形验证码不能为空！", Toast.LENGTH_SHORT).show()
                }
            }
            // Checking the code sends only the channel, the address and the entered code; the
            // captcha is not sent again at this step.
            R.id.find_check_tv -> {
                if (type == "phone") {
                    mPresenter.checkPhoneCode(
                        ParameterUtil.version as String,
                        ParameterUtil.device as String,
                        "android",
                        "1",
                        "MAIN",
                        type,
                        areaCode,
                        phone,
                        find_check_code_et.text.toString()
                    )
                } else {
                    mPresenter.checkEmailCode(
                        ParameterUtil.version as String,
                        ParameterUtil.device as String,
                        "android",
                        "1",
                        "MAIN",
                        type,
                        email,
                        find_check_code_et.text.toString()
                    )
                }
            }
        }
    }

    /**
     * Finishes through AppManager instead of the default back handling, matching the back button's
     * listener.
     */
    override fun onBackPressed() {
        AppManager.instance.finishActivity(this)
    }

    /**
     * Cancels the resend countdown so its ticks do not keep updating views after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * The shown code issues no area-code, account-check or password-change requests from this
     * screen, so these callbacks have no work to do.
     */
    override fun areaCodeSuccess(responseBody: ResponseBody) {

    }

    override fun areaCodeError(error: String) {

    }

    /**
     * Status 1 starts the resend lockout. The server's message is shown as a toast in every case,
     * whether or not the send succeeded.
     */
    override fun messageSuccess(responseBody: ResponseBody) {
        var strBody = responseBody.string()
        var infoBean = Gson().fromJson(strBody, BaseBean::class.java)
        if (infoBean.status == 1) {
            //倒计时60秒，一次1秒
            countDownTimer = object : CountDownTimer(60000, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    find_check_verification_code.isEnabled = false
                    find_check_verification_code.text =
                        "已发送(" + (millisUntilFinished / 1000).toString() + "s)"
                    find_check_verification_code.setTextColor(resources.getColor(R.color.Black_One))
                    find_check_verification_code.setTextColor(resources.getColorStateList(com.cyverel.baselibrary.R.color.Gray_Three))
                }

                override fun onFinish() {
                    find_check_verification_code.isEnabled = true
                    find_check_verification_code.text = "获取验证码"
                    find_check_verification_code.setTextColor(resources.getColor(R.color.Gray_Three))
                    find_check_verification_code.setTextColor(resources.getColorStateList(com.cyverel.baselibrary.R.color.Blue))
                }
            }.start()
        }
        Toast.makeText(this, infoBean.message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Any failure of the send request is reported as a timeout, whatever the actual error string.
     */
    override fun messageError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * Parses the body twice: first as BaseBean to read the status, then as FindImageBean for the
     * key and the image. The img string is split on commas, and the part at index 1, after a
     * data-URI style prefix, is Base64-decoded into a bitmap.
     */
    override fun imageSuccess(responseBody: ResponseBody) {
        var strBody = responseBody.string()
        var infoBean = Gson().fromJson(strBody, BaseBean::class.java)
        if (infoBean.status == 1) {
            imageBean = Gson().fromJson(strBody, FindImageBean::class.java)
            var imgString = imageBean!!.data!!.img!!.split(",")
            var bytes = Base64.decode(imgString[1], Base64.DEFAULT)
            var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            find_check_image.setImageBitmap(bitmap)
        } else {
            Toast.makeText(this, infoBean.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A failed image request leaves the previous image and key in place.
     */
    override fun imageError(error: String) {

    }

    override fun checkAccountSuccess(responseBody: ResponseBody) {

    }

    override fun checkAccountError(error: String) {

    }

    /**
     * When the code is accepted, the verified code and the used channel's details are forwarded to
     * FindSettingActivity, with the other channel's fields sent blank. This activity is not
     * finished, so it stays on the back stack.
     */
    override fun checkCodeSuccess(responseBody: ResponseBody) {
        var strBody = responseBody.string()
        var infoBean = Gson().fromJson(strBody, BaseBean::class.java)
        if (infoBean.status == 1) {
            if (type == "phone") {
                startActivity<FindSettingActivity>(
                    "email" to "",
                    "areaCode" to areaCode,
                    "phone" to phone,
                    "code" to find_check_code_et.text.toString(),
                    "type" to type
                )
            } else {
                startActivity<FindSettingActivity>(
                    "email" to email,
                    "areaCode" to "",
                    "phone" to "",
                    "code" to find_check_code_et.text.toString(),
                    "type" to type
                )
            }
        } else {
            Toast.makeText(this, infoBean.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Like messageError, this reports every failure of the code check as a timeout.
     */
    override fun checkCodeError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    override fun changePasswordSuccess(responseBody: ResponseBody) {

    }

    override fun changePasswordError(error: String) {

    }
}
