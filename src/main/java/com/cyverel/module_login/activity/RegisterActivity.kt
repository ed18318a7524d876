/*
 * Registration screen where a user signs up with an email address and a password. initView runs
 * init first, which creates the presenter, binds the header views, registers with EventBus and
 * attaches the two text watchers; the lateinit fields are only usable after that. The watchers and
 * the agreement toggle keep the register button enabled only while the input is acceptable, and
 * loginClick handles every tap. A valid tap either forwards the credentials to the bind route or
 * sends a SubUserBean through LoginPresenter. The presenter answers through the LoginView
 * callbacks, and registerSuccess stores the tokens and opens the main route.
 */
package com.cyverel.module_login.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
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
import com.cyverel.module_login.R
import com.cyverel.module_login.data.bean.ArticleBean
import com.cyverel.module_login.data.bean.LoginBean
import com.cyverel.module_login.data.bean.SubUserBean
import com.cyverel.module_login.presenter.LoginPresenter
import com.cyverel.module_login.view.LoginView
import kotlinx.android.synthetic.main.activity_register.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * 注册界面
 */
@Route(path = "/Register/register")
class RegisterActivity : BaseMvpActivity<LoginPresenter>(),LoginView {
    /**
     * Each of these is assigned in init(). Reading one before initView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var back: RelativeLayout
    lateinit var option: TextView
    lateinit var title: TextView
    /**
     * The isSelected state of this view is the agreement checkbox. Both text watchers and the
     * toggle branch in loginClick read it to decide whether the register button may be enabled.
     */
    lateinit var image: ImageView

    override fun bindLayout(): Int {
        return R.layout.activity_register
    }

    override fun initData() {
    }

    /**
     * init() must come before setOnClickListener, because back is only assigned inside init().
     */
    override fun initView() {
        init()
        getData()
        back.setOnClickListener {
            ARouter.getInstance().build("/Main/main").navigation()
            // onBackPressed and registerSuccess make the same two calls, so each of these exits
            // ends on the main route.
            AppManager.getInstance().finishAllActivity()
        }

    }

    fun init(){
        // setMView hands this activity to the presenter, so its results come back through the
        // LoginView overrides below.
        mPresenter = LoginPresenter()
        mPresenter.setMView(this)
        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        image = findViewById(R.id.register_agreement_type_pop_image)
        title.visibility = View.GONE
        option.visibility = View.GONE
        // EventBus throws if the same subscriber is registered twice, so the check guards against
        // a repeated init. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        BtnUtils.setEditTextInputSpace(register_phone_account_et)
        BtnUtils.setEditTextInputSpace(register_password_et)
        register_phone_account_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Spaces are removed by splitting on " " and joining the pieces, so "ab c" becomes
                // "abc". setText calls this watcher again. That nested call finds no space and
                // only re-evaluates the button. setSelection(start) puts the cursor where the edit
                // began: typing a space after "ab" gives start 2 and text "ab", so the cursor
                // stays at 2.
                if (s.toString().contains(" ")) {
                    val strings = s?.toString()?.split(" ")//去掉空格
                    val stringBuffer = StringBuffer()

                    for (element in strings!!) {
                        stringBuffer.append(element)
                    }
                    register_phone_account_et.setText(stringBuffer.toString())
                    register_phone_account_et.setSelection(start)
                }
                // The button is enabled only when the account is non-empty, the password has at
                // least 6 characters (length > 5) and the agreement image is selected. For
                // example, "12345" keeps it disabled and "123456" enables it once the agreement is
                // checked.
                if (!register_phone_account_et.text.isNullOrEmpty()&&!register_password_et.text.isNullOrEmpty()){
                    if (register_phone_account_et.text.isNotEmpty()&&register_password_et.text.length>5&&image.isSelected){
                        register_tv.isEnabled = true
                        register_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                    }else {
                        register_tv.isEnabled = false
                        register_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                    }
                }else{
                    register_tv.isEnabled = false
                    register_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }
        })
        // This watcher repeats the account watcher for the password field. A change in either
        // field can flip the button, so both must re-check the full rule.
        register_password_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(" ")) {
                    val strings = s?.toString()?.split(" ")//去掉空格
                    val stringBuffer = StringBuffer()
                    for (element in strings!!) {
                        stringBuffer.append(element)
                    }
                    register_password_et.setText(stringBuffer.toString())
                    register_password_et.setSelection(start)
                }
                if (!register_phone_account_et.text.isNullOrEmpty()&&!register_password_et.text.isNullOrEmpty()){
                    if (register_phone_account_et.text.isNotEmpty()&&register_password_et.text.length>5&&image.isSelected){
                        register_tv.isEnabled = true
                        register_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                    }else {
                        register_tv.isEnabled = false
                        register_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                    }
                }else{
                    register_tv.isEnabled = false
                    register_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }
        })
    }

    /**
     * getData is empty but is still called from initView after init().
     */
    fun getData(){
    }

    /**
     * Every tap is dispatched here by view id. Each branch is independent.
     */
    fun loginClick(view: View){
        when(view.id){
            R.id.register_tv->{
                Keyboards.closeKeyboard(this)
                // The email format is checked before the length. Together with the watcher
                // minimum, only passwords of 6 to 20 characters reach the request.
                if (BtnUtils.isEmail(register_phone_account_et.text.toString())) {
                    if (register_password_et.text.length>20){
                        Toast.makeText(this,"密码不能大于20位",Toast.LENGTH_SHORT).show()
                    }else{
                        // A "must" value of "a" in SPUtils sends the email and password on to the
                        // bind route without a request being made here. With no value stored, the
                        // default "b" takes the direct registration path.
                        if(SPUtils.get(this,"must","b").toString()=="a") {
                            ARouter.getInstance().build("/RegisterBind/registerBind")
                                .withString("email",register_phone_account_et.text.toString())
                                .withString("password",register_password_et.text.toString())
                                .navigation()
                        }else{
//                            调网络请求
                            val channels = HashMap<String, String>()
                            // The channel map always holds this single fixed entry.
                            channels["channId"] = "APPapkpure"
                            val subUserBean = SubUserBean()
                            subUserBean.app_version = ParameterUtil.version.toString()
                            subUserBean.user_device = ParameterUtil.device.toString()
                            subUserBean.client = "android"
                            subUserBean.version_type = "1"
                            subUserBean.edition = "MAIN"
                            subUserBean.type = ""
                            subUserBean.email = register_phone_account_et.text.toString()
                            subUserBean.password = register_password_et.text.toString()
                            subUserBean.channel = channels
                            // The outcome comes back asynchronously through registerSuccess or
                            // registerError.
                            mPresenter.register(subUserBean)
                        }

                    }

                }else{
                    Toast.makeText(this,"输入电子邮件地址",Toast.LENGTH_SHORT).show()

                }
            }
            R.id.register_user_use->{
//                用户协议
                mPresenter.getArticle("7301")
            }
            R.id.register_liability->{
//                用户声明
                mPresenter.getArticle("7302")
            }
            R.id.register_agreement_type_pop_image->{
                // Tapping the image toggles isSelected and swaps the check/no_check picture to
                // match.
                if (image.isSelected){
                    image.isSelected = false
                    image.setImageResource(R.mipmap.no_check)
                }else{
                    image.isSelected = true
                    image.setImageResource(R.mipmap.check)
                }
                // The rule is repeated here because toggling the image fires neither text watcher.
                // Without this, checking the agreement after typing would leave the button
                // disabled.
                if(register_phone_account_et.text.isNotEmpty()&&register_password_et.text.length>5){
                    if (image.isSelected){
                        register_tv.isEnabled = true
                        register_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                    }else {
                        register_tv.isEnabled = false
                        register_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                    }
                }else{
                    register_tv.isEnabled = false
                    register_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }

            }
            // Switching to another login route also finishes all activities held by AppManager.
            R.id.register_password_rl->{
                ARouter.getInstance().build("/LoginPassword/loginPassword").navigation()
                AppManager.getInstance().finishAllActivity()
            }
            R.id.register_message_rl->{
                ARouter.getInstance().build("/Login/login").navigation()
                AppManager.getInstance().finishAllActivity()
            }
        }
    }

    /**
     * The login-password and message callbacks are not used by this screen. Their error variants
     * still show the generic timeout toast.
     */
    override fun loginPasswordSuccess(responseBody: ResponseBody) {

    }

    override fun loginPasswordError(error: String) {
        Toast.makeText(this,"连接超时，请重试",Toast.LENGTH_SHORT).show()


    }

    override fun messageSuccess(responseBody: ResponseBody) {

    }

    override fun messageError(error: String) {
        Toast.makeText(this,"连接超时，请重试",Toast.LENGTH_SHORT).show()


    }

    override fun registerSuccess(responseBody: ResponseBody) {
        // An OkHttp response body can be read only once, so the text is kept in s and parsed
        // twice: first as BaseBean for the status, then as LoginBean for the token data.
        val s = responseBody.string()
        val bean = Gson().fromJson(s,BaseBean::class.java)
        if (bean.status==1){
            val loginBean = Gson().fromJson(s,LoginBean::class.java)
            // "token" stores token_type, a space and access_token, so a type T and a token A give
            // "T A". "token2" stores access_token alone. A missing data or access_token throws
            // here.
            SPUtils.put(this,"token",loginBean.data!!.token_type.toString()+" "+loginBean.data!!.access_token.toString())
            SPUtils.put(this,"token2",loginBean.data!!.access_token!!)
            ARouter.getInstance().build("/Main/main").navigation()
            AppManager.getInstance().finishAllActivity()
        }
        // The server's message is shown whether the status was 1 or not.
        Toast.makeText(this,bean.message,Toast.LENGTH_SHORT).show()

    }

    override fun registerError(error: String) {
        Toast.makeText(this,"连接超时，请重试",Toast.LENGTH_SHORT).show()
    }

    override fun loginError(error: String) {

    }

    override fun areaCodeSuccess(responseBody: ResponseBody) {

    }

    override fun areaCodeError(error: String) {
        Toast.makeText(this,"连接超时，请重试",Toast.LENGTH_SHORT).show()
    }

    override fun loginSuccess(responseBody: ResponseBody) {

    }

    /**
     * The same single-read, double-parse pattern applies here: on status 1 the article's content
     * and title open the web view route. Any other status does nothing.
     */
    override fun articleSuccess(responseBody: ResponseBody) {
        val s = responseBody.string()
        val bean = Gson().fromJson(s,BaseBean::class.java)
        if (bean.status==1){
            val articleBean = Gson().fromJson(s,ArticleBean::class.java)
            ARouter.getInstance().build("/Html/webView")
                .withString("html",articleBean.data!!.data!!.content)
                .withString("title",articleBean.data!!.data!!.title)
                .navigation()
        }
    }

    /**
     * Article failures are silent, unlike the other error callbacks.
     */
    override fun articleError(error: String) {
    }

    /**
     * Back always goes to the main route and finishes the activities instead of returning to the
     * previous screen.
     */
    override fun onBackPressed() {
        ARouter.getInstance().build("/Main/main").navigation()
        AppManager.getInstance().finishAllActivity()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Any?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, EventBus would keep holding the finished activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The chat and bind-password callbacks are required by LoginView but do nothing on this
     * screen.
     */
    override fun getChatSuccess(responseBody: ResponseBody) {

    }

    override fun getChatError(error: String) {

    }

    override fun bindPasswordSuccess(responseBody: ResponseBody) {

    }

    override fun bindPasswordError(error: String) {

    }

}
