/*
 * Drives a phone-verification screen that attaches a phone number to an email and password handed
 * over by the launching screen, then registers the account. initView runs init to set up the
 * presenter, views and listeners, then getData clears stored tokens and requests the area-code
 * list. areaCodeSuccess fills in a default country and keeps the list for the picker, whose choice
 * comes back through the EventBus subscriber getCodeEvent. The code button sends an SMS request
 * whose success starts a 60-second countdown, and the submit button sends a SubUserBean built from
 * the extras, country code, phone and code. country_code and country_name are shared by the
 * picker, the SMS request and the registration.
 */
package com.cyverel.module_login.activity

import android.os.Build
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.common.BaseApplication
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.BtnUtils
import com.cyverel.baselibrary.utils.DateUtils
import com.cyverel.baselibrary.utils.KeyUtil
import com.cyverel.baselibrary.utils.Keyboards
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.SystemUtil
import com.cyverel.module_login.R
import com.cyverel.module_login.data.bean.AreaCodeBean
import com.cyverel.module_login.data.bean.ArticleBean
import com.cyverel.module_login.data.bean.LoginBean
import com.cyverel.module_login.data.bean.SubUserBean
import com.cyverel.module_login.presenter.LoginPresenter
import com.cyverel.module_login.view.LoginView
import kotlinx.android.synthetic.main.activity_register_bind.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Reachable through ARouter under this path; the caller must supply the "email" and "password"
 * extras that getData reads.
 */
@Route(path = "/RegisterBind/registerBind")
class RegisterBindActivity : BaseMvpActivity<LoginPresenter>(), LoginView {

    /**
     * Header views from the included title bar, assigned in init; any access before init runs
     * throws for an uninitialized lateinit.
     */
    lateinit var back: RelativeLayout
    lateinit var option: TextView
    lateinit var title: TextView
    lateinit var image: ImageView
    /**
     * Full area-code response saved by areaCodeSuccess and serialized with Gson for
     * AreaCodeActivity; until that call succeeds it stays null and the picker receives the JSON
     * text null.
     */
    var bean: AreaCodeBean?   = null

    /**
     * Dialing code and country name sent to the picker and with the SMS and registration requests;
     * empty until areaCodeSuccess sets the first common entry, then replaced by getCodeEvent.
     */
    private var country_code: String = ""
    private var country_name: String = ""
    /**
     * Copied from the intent in getData and sent unchanged in the registration body.
     */
    var email = ""
    var password = ""

    override fun bindLayout(): Int {
        return R.layout.activity_register_bind
    }

    override fun initData() {
    }

    override fun initView() {

        // Order matters: init creates the presenter and finds the header views before getData uses
        // the presenter and before the back listener below reads back.
        init()
        getData()


        back.setOnClickListener {
            // Finishes only this activity, unlike onBackPressed, which opens the main route and
            // finishes every activity.
            AppManager.getInstance().finishActivity(this)
        }

        /**
         * 修改状态栏的颜色，适配大于6.0的系统
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置自定义状态栏颜色
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)
            //设置字体颜色
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Kept so a new SMS success can cancel the previous countdown before starting another, and so
     * onDestroy can stop it.
     */
    internal var countDownTimer: CountDownTimer? = null




    fun init() {
        // The presenter is built and linked here; mView must be set before any request so the
        // results reach this activity's callbacks.
        mPresenter = LoginPresenter()
        mPresenter.mView = this

        back = findViewById<RelativeLayout>(R.id.include_back_rl)
        option = findViewById<TextView>(R.id.include_option)
        title = findViewById<TextView>(R.id.include_title)
        title.text = "手机号验证"
        option.visibility = View.GONE

        // Guarded so a second call to init does not register twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        BtnUtils.setEditTextInputSpace(register_bind_account_et)
        BtnUtils.setEditTextInputSpace(register_bind_password_et)
        register_bind_account_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {

                // remove any spaces typed or pasted into the field
                if (input.toString().contains(" ")) {
                    // Splitting on spaces and joining the parts drops every space, e.g. "138 00"
                    // becomes "13800"; setText fires this watcher again, but the new text has no
                    // spaces, so it does not repeat further.
                    val tempArr = input?.toString()?.split(" ")
                    val stringBuffer = StringBuffer()
                    for (i in tempArr!!.indices) {

                        stringBuffer.append(tempArr[i])
                    }
                    register_bind_account_et.setText(stringBuffer.toString())
                    register_bind_account_et.setSelection(start)
                }

                // Submit is enabled only when the phone field is non-empty and the code field has
                // at least six characters, e.g. a five-character code keeps it disabled.
                if (!register_bind_account_et.text.isNullOrEmpty() && !register_bind_password_et.text.isNullOrEmpty() && register_bind_account_et.text.length > 0 && register_bind_password_et.text.length > 5) {

                    register_bind_tv.isEnabled = true
                    register_bind_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {

                    register_bind_tv.isEnabled = false
                    register_bind_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }

        })

        register_bind_password_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {


                // Same space stripping as the phone field.
                if (input.toString().contains(" ")) {
                    val tempArr = input?.toString()?.split(" ")
                    val stringBuffer = StringBuffer()
                    for (i in tempArr!!.indices) {

                        stringBuffer.append(tempArr[i])
                    }
                    register_bind_password_et.setText(stringBuffer.toString())
                    register_bind_password_et.setSelection(start)
                }

                // Same submit rule as the phone watcher, so typing in either field refreshes it.
                if (!register_bind_account_et.text.isNullOrEmpty() && !register_bind_password_et.text.isNullOrEmpty() && register_bind_account_et.text.length > 0 && register_bind_password_et.text.length > 5) {

                    register_bind_tv.isEnabled = true
                    register_bind_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {

                    register_bind_tv.isEnabled = false
                    register_bind_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }

                // The code button's enabled state and colour are refreshed only from this watcher,
                // by whether the phone field is non-empty.
                if (!register_bind_account_et.text.isNullOrEmpty()) {

                    register_bind_obtaining_verification_code.isEnabled = true
                    register_bind_obtaining_verification_code.setTextColor(resources.getColorStateList(com.cyverel.baselibrary.R.color.Blue))
                } else {
                    register_bind_obtaining_verification_code.isEnabled = false
                    register_bind_obtaining_verification_code.setTextColor(resources.getColorStateList(com.cyverel.baselibrary.R.color.Gray_Three))
                }
            }


        })
    }


    fun getData() {
        // Both extras are required; a missing one throws at !!.
        email = intent.getStringExtra("email")!!
        password = intent.getStringExtra("password")!!



        // Both stored tokens are overwritten with empty strings; registerSuccess writes new ones.
        SPUtils.put(this,"token","")
        SPUtils.put(this,"token2","")

        // The reply arrives in areaCodeSuccess or areaCodeError.
        mPresenter
                .getAreaCode(ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String, "android", "1", "MAIN", "app_launch")

    }


    fun loginClick(view: View) {


        when (view.id) {

            // The country row and the code block both open the picker with the cached list and the
            // current selection; the choice returns as an EventBus event to getCodeEvent.
            R.id.register_bind_phone_country_rl -> {

                startActivity<AreaCodeActivity>("list" to Gson().toJson(bean),"code" to  country_code, "name" to country_name)
            }
            R.id.register_bind_phone_country_code_div -> {

                startActivity<AreaCodeActivity>("list" to Gson().toJson(bean),"code" to  country_code, "name" to country_name)

            }
            R.id.register_bind_obtaining_verification_code -> {

                // toTen comes from the current time via DateUtils and is sent together with a
                // KeyUtil signature over it and the code plus phone, e.g. code 86 and phone 13800
                // sign over "8613800".
                val toTen = DateUtils.getToTen(DateUtils.getNow())
                // Also sends the app version name and the value stored under "only"; the result
                // goes to messageSuccess or messageError.
                mPresenter.getMessage( ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String, "android", "1", "MAIN", "app_launch",country_code,register_bind_account_et.text.toString(), "android", SystemUtil.getVersionName(BaseApplication.context)
                        .toString(), SPUtils.get(BaseApplication.context, "only", "")
                        .toString(),toTen, KeyUtil.sign( toTen,country_code+ register_bind_account_et.text.toString()))

            }
            R.id.register_bind_tv -> {
                Keyboards.closeKeyboard(this)
                // Channel map with a single fixed entry, sent as the registration's channel field.
                var map: HashMap<String, String> = HashMap()
                map.put("channId", "APPapkpure")

                val register = SubUserBean()
                register.app_version = ParameterUtil.getVersion().toString()
                register.user_device = ParameterUtil.getDevice().toString()
                register.client = "android"
                register.version_type = "1"
                register.edition = "MAIN"
                register.type = ""
                register.email = email
                register.password = password
                register.area_code = country_code
                register.phone = register_bind_account_et.text.toString()
                // The second field, which the watchers treat as the verification code, fills code;
                // the account password comes from the intent instead.
                register.code = register_bind_password_et.text.toString()
                register.channel = map
                // The result arrives in registerSuccess or registerError.
                mPresenter.register(register)

            }
        }
    }


    override fun messageSuccess(responseBody: ResponseBody) {
        // The body is read once as a string and then parsed as BaseBean, just to check the status.
        var obj = responseBody.string()
        val baseBean = Gson().fromJson<BaseBean>(obj, BaseBean::class.java)
        if (baseBean.getStatus() == 1) {


            countDownTimer?.cancel()
            // 60,000 ms with 1,000 ms ticks; each tick shows the remaining whole seconds, e.g.
            // 59,500 ms shows 59 because the division truncates.
            countDownTimer =  object : CountDownTimer((60 * 1000).toLong(), 1000){
                override fun onFinish() {
                    register_bind_obtaining_verification_code.isEnabled = true
                    register_bind_obtaining_verification_code.text = "获取验证码"
                    register_bind_obtaining_verification_code.setTextColor(getResources().getColor(R.color.Gray_Three))
                    // The second setTextColor replaces the first, so the restored label ends up
                    // blue and enabled.
                    register_bind_obtaining_verification_code.setTextColor(getResources().getColorStateList(com.cyverel.baselibrary.R.color.Blue));
                }

                override fun onTick(millisUntilFinished: Long) {

                    register_bind_obtaining_verification_code.isEnabled = false
                    register_bind_obtaining_verification_code.text = "已发送(" + (millisUntilFinished / 1000).toString() + "s)"
                    register_bind_obtaining_verification_code.setTextColor(getResources().getColor(R.color.Black_One))

                    // As in onFinish, the later colour wins, so the label stays gray and disabled
                    // while counting.
                    register_bind_obtaining_verification_code.setTextColor(getResources().getColorStateList(com.cyverel.baselibrary.R.color.Gray_Three));

                }
            }
            countDownTimer!!.start()

        }

        // The server message is shown whether or not the status was 1.
        Toast.makeText(this, baseBean.getMessage(), Toast.LENGTH_SHORT).show()


    }



    override fun messageError(error: String) {
        // Every failure shows the same timeout toast, whatever the error text.
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs on the main thread when the picker posts its choice; code and zh_name must be non-null
     * or !! throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCodeEvent(codeBean: AreaCodeBean.Data.Default.Items) {


        country_code = codeBean.code!!
        country_name = codeBean.zh_name!!
        register_bind_phone_country.text = codeBean.zh_name
        register_bind_phone_country_code_tv.text = "+" + codeBean.code

    }
    override fun registerSuccess(responseBody: ResponseBody) {

        val obj = responseBody.string()
        val baseBean = Gson().fromJson<BaseBean>(obj, BaseBean::class.java)
        if (baseBean.getStatus() == 1) {

            // Status 1 means the same body also parses as LoginBean; token stores token_type, a
            // space and access_token, e.g. "Bearer abc", while token2 stores only the access
            // token.
            val bean = Gson().fromJson<LoginBean>(obj, LoginBean::class.java)
            SPUtils.put(this,"token",bean.data!!.token_type.toString()+" "+bean.data!!.access_token.toString())
            SPUtils.put(this,"token2",bean.data!!.access_token!!)
            // Opens the main route, then finishes every activity tracked by AppManager, including
            // this one.
            ARouter.getInstance().build("/Main/main").navigation()
            AppManager.getInstance().finishAllActivity()
        }
        // Shown for both success and failure statuses.
        Toast.makeText(this, baseBean.getMessage(), Toast.LENGTH_SHORT).show()

    }

    override fun registerError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }




    override fun areaCodeSuccess(responseBody: ResponseBody) {
        val obj = responseBody.string()
        val baseBean = Gson().fromJson<BaseBean>(obj, BaseBean::class.java)
        if (baseBean.getStatus() == 1) {

            // This local bean shadows the field; this.bean below stores it for the picker.
            var bean = Gson().fromJson<AreaCodeBean>(obj, AreaCodeBean::class.java)

            // The first entry of data.common becomes the default country, so that list must have
            // at least one item.
            register_bind_phone_country.text = bean.data!!.common!!.get(0).zh_name
            register_bind_phone_country_code_tv.text = "+" + bean.data!!.common!!.get(0).code

            country_code = bean.data!!.common!!.get(0).code.toString()
            country_name = bean.data!!.common!!.get(0).zh_name.toString()
            this.bean = bean

        }

    }

    override fun areaCodeError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * On status 1 the article's content and title are passed to the web-view route; any other
     * status does nothing.
     */
    override fun articleSuccess(responseBody: ResponseBody) {
        val s = responseBody.string()
        val bean = Gson().fromJson<BaseBean>(s, BaseBean::class.java)
        if (bean.getStatus() == 1) {

            var articleBean = Gson().fromJson<ArticleBean>(s, ArticleBean::class.java)

            ARouter.getInstance()
                    .build("/Html/webView")
                    .withString("html", articleBean.data!!.data!!.content)
                    .withString("title", articleBean.data!!.data!!.title)
                    .navigation()



        }
    }

    /**
     * These LoginView callbacks have no work on this screen and are left empty.
     */
    override fun articleError(error: String) {

    }
    override fun loginPasswordSuccess(responseBody: ResponseBody) {

    }

    override fun loginPasswordError(error: String) {

    }



    override fun getChatSuccess(responseBody: ResponseBody) {

    }

    override fun getChatError(error: String) {

    }

    /**
     * Accepts events of any type posted while registered and ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(obj: Any?) {


    }
    /**
     * Back opens the main route and clears all activities instead of returning to the previous
     * screen.
     */
    override fun onBackPressed() {
        ARouter.getInstance().build("/Main/main").navigation()
        AppManager.getInstance().finishAllActivity()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and cancelling the timer stop events and ticks from reaching this
        // activity's views after it is destroyed.
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
    }

    override fun loginSuccess(responseBody: ResponseBody) {

    }

    override fun loginError(error: String) {

    }

    override fun bindPasswordSuccess(responseBody: ResponseBody) {

    }

    override fun bindPasswordError(error: String) {

    }
}
