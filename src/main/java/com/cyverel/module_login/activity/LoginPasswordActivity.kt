/*
 * Runs the password login screen, where one account field takes either a phone number or an email.
 * Startup clears the saved tokens and asks the presenter for area codes; LoginView callbacks then
 * fill in the default country code. Two TextWatchers and the agreement toggle share one enable
 * rule for the login button. The login click sends an all-digit account as a phone login with
 * country_code and anything else as an email login. Success saves tokens through SPUtils and
 * routes to "/Main/main". The country code can also change through an EventBus event, so the
 * activity registers in init and unregisters in onDestroy.
 */
package com.cyverel.module_login.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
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
import com.cyverel.baselibrary.utils.Keyboards
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.module_login.R
import com.cyverel.module_login.data.bean.AreaCodeBean
import com.cyverel.module_login.data.bean.ArticleBean
import com.cyverel.module_login.data.bean.LoginBean
import com.cyverel.module_login.presenter.LoginPresenter
import com.cyverel.module_login.view.LoginView
import java.util.regex.Pattern
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 描述： 密码登录
 */
@Route(path = "/LoginPassword/loginPassword")
class LoginPasswordActivity : BaseMvpActivity<LoginPresenter>(), LoginView {
    lateinit var back: RelativeLayout
    lateinit var option: TextView
    /**
     * Agreement checkbox image; its isSelected flag is the only record of whether the user
     * accepted, and the login button stays disabled while it is false.
     */
    lateinit var image: ImageView
    lateinit var title: TextView
    /**
     * Last successful area code response, kept so it can be passed to AreaCodeActivity as JSON;
     * stays null until areaCodeSuccess sees status 1.
     */
    var bean: AreaCodeBean? = null

    override fun bindLayout(): Int {
        return R.layout.activity_login_password
    }

    override fun initView() {


        // init must run before getData, because getData calls mPresenter, which init creates.
        init()

        getData()

        back.setOnClickListener {
            // Leaves by routing to the main screen first and then finishing the tracked
            // activities; onBackPressed repeats this.
            ARouter.getInstance().build("/Main/main").navigation()
            AppManager.getInstance().finishAllActivity()
        }

    }

    override fun initData() {
    }

    /**
     * Both start empty and are set by areaCodeSuccess or getCodeEvent; a phone login sent before
     * either runs passes an empty country_code.
     */
    var country_code = ""
    var country_name = ""

    /**
     * Takes an Any parameter, so EventBus delivers every posted object here as well; the body does
     * nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    fun onMessageEvent(obj: Any?) {

    }

    fun init() {

        mPresenter = LoginPresenter()
        mPresenter.setMView(this)

        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        image = findViewById(R.id.login_pass_agreement_type_pop_image)

        title.visibility = View.GONE
        option.visibility = View.GONE


        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        BtnUtils.setEditTextInputSpace(findViewById<EditText>(R.id.login_pass_phone_account_et))
        BtnUtils.setEditTextInputSpace(findViewById<EditText>(R.id.login_pass_password_et))

        findViewById<EditText>(R.id.login_pass_phone_account_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Removes spaces from the account text and recomputes both the login button state and
            // whether the country code selector is shown.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (s.toString().contains(" ")) {

                    // Example: "13 8" splits into "13" and "8" and is rewritten as "138". setText
                    // fires this watcher again, but the new text has no spaces, so the recursion
                    // stops after one pass.
                    val parts = s.toString().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() //get Array of Strings

                    val buf = StringBuffer()
                    for (part in parts) {//iterate through the array and concatenate all the strings
                        buf.append(part)
                    }                                   //then set that string

                    findViewById<EditText>(R.id.login_pass_phone_account_et).setText(buf.toString())
                    findViewById<EditText>(R.id.login_pass_phone_account_et).setSelection(start)
                }

                // The button is enabled only when the account is non-empty, the password has at
                // least 6 characters (length <= 5 disables it) and the agreement is ticked.
                // Example: password "abc12" keeps it off, while "abc123" turns it on. The same
                // test is repeated in the password watcher and in the agreement toggle.
                if (findViewById<EditText>(R.id.login_pass_phone_account_et).text == null || findViewById<EditText>(R.id.login_pass_phone_account_et).text.length == 0 || findViewById<EditText>(R.id.login_pass_password_et).text == null || findViewById<EditText>(R.id.login_pass_password_et).text.length == 0 || findViewById<EditText>(R.id.login_pass_phone_account_et).text.length <= 0 || findViewById<EditText>(R.id.login_pass_password_et).text.length <= 5 || !image.isSelected) {
                    findViewById<CustomTextView>(R.id.login_pass_tv).isEnabled = false
                    findViewById<CustomTextView>(R.id.login_pass_tv).setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                } else {
                    findViewById<CustomTextView>(R.id.login_pass_tv).isEnabled = true
                    findViewById<CustomTextView>(R.id.login_pass_tv).setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                }




                // The country code selector shows only for a non-empty, all-digit account.
                // Example: "138" shows it, and "a@b" or empty text hides it. The empty check is
                // needed because "[0-9]*" also matches an empty string.
                if (findViewById<EditText>(R.id.login_pass_phone_account_et).text != null && findViewById<EditText>(R.id.login_pass_phone_account_et).text.length != 0 && findViewById<EditText>(R.id.login_pass_phone_account_et).text.length > 0) {

                    val pattern = Pattern.compile("[0-9]*")
                    if (pattern.matcher(findViewById<EditText>(R.id.login_pass_phone_account_et).text).matches()) {
                        findViewById<RelativeLayout>(R.id.login_pass_phone_country_code_div).visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(R.id.login_pass_phone_country_code_div).visibility = View.GONE
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.login_pass_phone_country_code_div).visibility = View.GONE
                }


            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
        findViewById<EditText>(R.id.login_pass_password_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Does the same as the account watcher, but for the password field: it strips spaces
            // and recomputes the shared button rule. It does not touch the country code selector.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (s.toString().contains(" ")) {

                    val parts = s.toString().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() //get Array of Strings

                    val buf = StringBuffer()
                    for (part in parts) {//iterate through the array and concatenate all the strings
                        buf.append(part)
                    }                                   //then set that string

                    findViewById<EditText>(R.id.login_pass_password_et).setText(buf.toString())
                    findViewById<EditText>(R.id.login_pass_password_et).setSelection(start)

                }

                if (findViewById<EditText>(R.id.login_pass_phone_account_et).getText() == null || findViewById<EditText>(R.id.login_pass_phone_account_et).getText().length == 0 || findViewById<EditText>(R.id.login_pass_password_et).getText() == null || findViewById<EditText>(R.id.login_pass_password_et).getText().length == 0 || findViewById<EditText>(R.id.login_pass_phone_account_et).getText().length <= 0 || findViewById<EditText>(R.id.login_pass_password_et).getText().length <= 5 || !image.isSelected) {
                    findViewById<CustomTextView>(R.id.login_pass_tv).isEnabled = false
                    findViewById<CustomTextView>(R.id.login_pass_tv).setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                } else {
                    findViewById<CustomTextView>(R.id.login_pass_tv).isEnabled = true
                    findViewById<CustomTextView>(R.id.login_pass_tv).setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                }

            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
    }

    fun getData() {
        // Saved tokens are overwritten with empty strings each time this screen loads, before any
        // login.
        SPUtils.put(this@LoginPasswordActivity, "token", "")
        SPUtils.put(this@LoginPasswordActivity, "token2", "")

        // Version and device come from ParameterUtil, cast to String. The other arguments are
        // fixed values passed unchanged to the area code request.
        mPresenter.getAreaCode(ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String, "android", "1", "MAIN", "app_launch")
    }


    /**
     * Click handler for the layout's views, dispatched by view id; the login id only acts while
     * the button is enabled.
     */
    fun loginClick(view: View) {
        when (view.id) {
        //手机登录
            R.id.login_pass_password_rl -> {
                ARouter.getInstance().build("/Login/login").navigation()
                AppManager.getInstance().finishAllActivity()
            }

            R.id.login_pass_tv ->
                //登录
            {
                Keyboards.closeKeyboard(this)
                val pattern = Pattern.compile("[0-9]*")
                if (pattern.matcher(findViewById<EditText>(R.id.login_pass_phone_account_et).text).matches()) {
                    mPresenter.loginPassword(ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String, "android", "1", "MAIN", "phone", country_code, findViewById<EditText>(R.id.login_pass_phone_account_et).text.toString(), findViewById<EditText>(R.id.login_pass_password_et).text.toString())

                } else {
                    mPresenter.authLoginPassword(ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String, "android", "1", "MAIN", "email", findViewById<EditText>(R.id.login_pass_phone_account_et).text.toString(), findViewById<EditText>(R.id.login_pass_password_et).text.toString())
                }

            }

            // Both agreement links fetch an article by a fixed id; articleSuccess opens whatever
            // the server returns.
            R.id.login_pass_user_use ->
                //用户使用协议
                mPresenter.getArticle("7301")
            R.id.login_pass_liability ->
                //高危责任书
                mPresenter.getArticle("7302")
            R.id.login_pass_register_tv ->
                //注册
            {
                ARouter.getInstance().build("/Register/register").navigation()
                AppManager.getInstance().finishAllActivity()
            }
            // Opens FindActivity with no extras.
            R.id.login_pass_find_tv -> AnkoInternals.internalStartActivity(this, FindActivity::class.java, arrayOf())
            // Opens the area code picker with the cached response serialised by Gson and the
            // current code and name as extras.
            R.id.login_pass_phone_country_code_div ->
                //国别代码
                AnkoInternals.internalStartActivity(this, AreaCodeActivity::class.java, arrayOf("list" to Gson().toJson(bean), "code" to country_code, "name" to country_name))

            // Flips the agreement flag and its icon, then reruns the button rule, because ticking
            // or unticking can enable or disable login without any text change.
            R.id.login_pass_agreement_type_pop_image -> {
                if (image.isSelected) {
                    image.isSelected = false
                    image.setImageResource(R.mipmap.no_check)
                } else {
                    image.isSelected = true
                    image.setImageResource(R.mipmap.check)
                }
                if (findViewById<EditText>(R.id.login_pass_phone_account_et).text == null || findViewById<EditText>(R.id.login_pass_phone_account_et).text.length == 0 || findViewById<EditText>(R.id.login_pass_password_et).text == null || findViewById<EditText>(R.id.login_pass_password_et).text.length == 0 || findViewById<EditText>(R.id.login_pass_phone_account_et).text.length <= 0 || findViewById<EditText>(R.id.login_pass_password_et).text.length <= 5 || !image.isSelected) {
                    findViewById<CustomTextView>(R.id.login_pass_tv).isEnabled = false
                    findViewById<CustomTextView>(R.id.login_pass_tv).setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)

                } else {
                    findViewById<CustomTextView>(R.id.login_pass_tv).isEnabled = true
                    findViewById<CustomTextView>(R.id.login_pass_tv).setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                }
            }
        }

    }

    /**
     * Handles the password login response; loginPasswordSuccess receives both the phone and the
     * email login results.
     */
    override fun loginPasswordSuccess(responseBody: ResponseBody) {
        // An OkHttp ResponseBody can be read only once, so the text is kept and parsed twice:
        // first as BaseBean for status and message, then as LoginBean.
        val body = responseBody.string()

        val baseBean = Gson().fromJson<BaseBean>(body, BaseBean::class.java)
        if (baseBean.status == 1) {
            val bean = Gson().fromJson<LoginBean>(body, LoginBean::class.java)

            // "token" stores token_type and access_token joined by a space, so type "T" and token
            // "x" give "T x"; "token2" stores the bare access token.
            SPUtils.put(this@LoginPasswordActivity, "token", bean.data!!.token_type + " " + bean.data!!.access_token)
            SPUtils.put(this@LoginPasswordActivity, "token2", bean.data!!.access_token!!)

            ARouter.getInstance().build("/Main/main").navigation()
            AppManager.getInstance().finishAllActivity()
        }
        // The server message is shown whether or not status was 1, so a failed login only produces
        // this toast.
        Toast.makeText(this@LoginPasswordActivity, baseBean.message, Toast.LENGTH_SHORT).show()

    }

    override fun loginPasswordError(error: String) {
        // Every error callback that reacts shows the same fixed "connection timed out, please
        // retry" toast, whatever the error string says.
        Toast.makeText(this@LoginPasswordActivity, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    override fun loginSuccess(responseBody: ResponseBody) {

    }

    override fun loginError(error: String) {

    }

    override fun registerSuccess(responseBody: ResponseBody) {

    }

    override fun registerError(error: String) {

    }

    override fun bindPasswordSuccess(responseBody: ResponseBody) {

    }

    override fun bindPasswordError(error: String) {

    }

    override fun messageSuccess(responseBody: ResponseBody) {

    }

    override fun messageError(error: String) {

        Toast.makeText(this@LoginPasswordActivity, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * With status 1, the first entry of the common list becomes the default. Example: code 86
     * shows "+86" and sets country_code to "86". The whole response is cached in bean for the
     * picker.
     */
    override fun areaCodeSuccess(responseBody: ResponseBody) {
        val body = responseBody.string()
        val baseBean = Gson().fromJson<BaseBean>(body, BaseBean::class.java)
        if (baseBean.status == 1) {
            val areaCodeBean = Gson().fromJson<AreaCodeBean>(body, AreaCodeBean::class.java)
            findViewById<CustomTextView>(R.id.login_pass_phone_country_code_tv).text = "+" + areaCodeBean.data!!.common!![0].code
            country_code = areaCodeBean.data!!.common!![0].code.toString()
            country_name = areaCodeBean.data!!.common!![0].zh_name.toString()
            bean = areaCodeBean

        }

    }

    override fun areaCodeError(error: String) {
        Toast.makeText(this@LoginPasswordActivity, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    override fun articleSuccess(responseBody: ResponseBody) {

        val body = responseBody.string()

        val bean = Gson().fromJson<BaseBean>(body, BaseBean::class.java)

        // With status 1, the article's content and title go to the "/Html/webView" route as the
        // "html" and "title" extras; any other status is silently ignored.
        if (bean.status == 1) {
            val articleBean = Gson().fromJson<ArticleBean>(body, ArticleBean::class.java)

            ARouter.getInstance().build("/Html/webView").withString("html",articleBean.data!!.data!!.content).withString("title",articleBean.data!!.data!!.title).navigation()
        }

    }

    override fun articleError(error: String) {
        Toast.makeText(this@LoginPasswordActivity, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    override fun getChatSuccess(responseBody: ResponseBody) {

    }

    override fun getChatError(error: String) {

    }

    /**
     * Receives a country picked elsewhere. It overwrites the code and name used by the next phone
     * login and updates the "+code" label; both fields must be non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCodeEvent(codeBean: AreaCodeBean.Data.Default.Items) {
        country_code = codeBean.code!!
        country_name = codeBean.zh_name!!
        findViewById<CustomTextView>(R.id.login_pass_phone_country_code_tv).text = "+" + codeBean.code
    }

    /**
     * Back does not return to earlier screens; it goes to the main route and finishes the tracked
     * activities.
     */
    override fun onBackPressed() {
        ARouter.getInstance().build("/Main/main").navigation()
        AppManager.getInstance().finishAllActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in init, so this activity gets no more events after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
