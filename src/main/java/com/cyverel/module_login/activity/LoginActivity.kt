/*
 * Runs a phone-number login screen. At start it clears the stored tokens and asks the presenter
 * for area codes. After that, clicks routed through loginClick request an SMS code, submit the
 * login, open agreement articles or the support chat, and toggle the agreement checkbox. The
 * presenter answers through the Success/Error callbacks below, and each success callback parses
 * the raw ResponseBody twice with Gson: first as BaseBean to check that status is 1, then as the
 * specific bean. country_code, country_name and bean are shared between areaCodeSuccess,
 * getCodeEvent and the click handler, and init must run before getData because getData uses the
 * presenter that init creates.
 */
package com.cyverel.module_login.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.common.BaseApplication
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.data.bean.HomeChatBean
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

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_login.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 *登陆页
 */
@Route(path = "/Login/login")
class LoginActivity : BaseMvpActivity<LoginPresenter>(),LoginView {
    /**
     * These views are bound in init with findViewById, and as lateinit properties they throw
     * UninitializedPropertyAccessException if read before init runs.
     */
    lateinit var option: TextView
    lateinit var title: TextView
    lateinit var back: RelativeLayout
    lateinit var image: ImageView
    /**
     * Holds the resend countdown started by messageSuccess; a new one replaces it on each
     * successful code request, and onDestroy cancels it.
     */
    internal var countDownTimer: CountDownTimer? = null
    private var mGoogleSignInClient: GoogleSignInClient? = null

    /**
     * Set from the first "common" entry in areaCodeSuccess or from a picked item in getCodeEvent,
     * and sent with both the code request and the login; it stays empty until one of those runs.
     */
    var country_code = ""
    var country_name = ""
    /**
     * Last parsed area-code response, serialized to JSON for AreaCodeActivity; it is null until
     * areaCodeSuccess succeeds.
     */
    var bean: AreaCodeBean? = null

    /**
     * onActivityResult compares requestCode against this value to pick out the Google sign-in
     * result.
     */
    private val SIGN_LOGIN = 901 //回调code
    override fun initData() {

    }

    override fun bindLayout(): Int = R.layout.activity_login

    /**
     * init comes first so that mPresenter exists when getData issues the area-code request.
     */
    override fun initView() {
        init()
        getData()

        back.setOnClickListener { }
    }

    fun init() {
        mPresenter = LoginPresenter()
        // The view must be attached before any request is made, so that the presenter's callbacks
        // land in this activity.
        mPresenter.mView = this
        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        image = findViewById(R.id.agreement_type_pop_image)
        title.visibility = View.GONE
        option.visibility = View.GONE
        signInClient()
        // The guard prevents a second registration, which EventBus rejects with an exception for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        //事件监听
        BtnUtils.setEditTextInputSpace(login_account_et)
        BtnUtils.setEditTextInputSpace(login_password_et)
        login_account_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Strips spaces from the input, so "138 0013" splits into two parts and is
                // rejoined as "1380013". The setText call fires this watcher again, but the new
                // text has no space, so the recursion ends after one extra pass. The cursor goes
                // back to start, the index where the edit began.
                if (s.toString().contains(" ")) {
                    val split = s.toString().split(" ")
                    val stringBuffer = StringBuffer()//通过StringBuffer拼接
                    for (str in split) {
                        stringBuffer.append(str)
                    }
                    //再把StringBuffer转换成String类型的ss
                    login_account_et.setText(stringBuffer.toString())
                    //设置新的光标所在位置
                    login_account_et.setSelection(start)
                }
                // Enables login only when the account is non-empty, the password has at least 6
                // characters (length > 5) and the agreement image is selected. The same rule is
                // repeated in the password watcher and in the checkbox click, so any of the three
                // can update the button.
                if (!login_account_et.text.isNullOrEmpty()
                        && !login_password_et.text.isNullOrEmpty()
                        && login_account_et.getText().length > 0
                        && login_password_et.getText().length > 5
                        && image.isSelected) {
                    login_tv.isEnabled = true
                    login_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    login_tv.isEnabled = false
                    login_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }

        })

        login_password_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Applies the same space stripping to the password field, with the same single
                // re-entry through setText.
                if (s.toString().contains(" ")) {
                    val split = s.toString().split(" ")
                    val stringBuffer = StringBuffer()//通过StringBuffer拼接
                    for (str in split) {
                        stringBuffer.append(str)
                    }
                    //再把StringBuffer转换成String类型的ss
                    login_password_et.setText(stringBuffer.toString())
                    //设置新的光标所在位置
                    login_password_et.setSelection(start)
                }
                if (!login_account_et.text.isNullOrEmpty()
                        && !login_password_et.text.isNullOrEmpty()
                        && login_account_et.getText().length > 0
                        && login_password_et.getText().length > 5
                        && image.isSelected) {
                    login_tv.isEnabled = true
                    login_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                } else {
                    login_tv.isEnabled = false
                    login_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
                // Re-evaluated whenever the password text changes: the send-code button is enabled
                // and turned blue once the account field has any text, and disabled and grey
                // otherwise.
                if (!login_account_et.text.isNullOrEmpty()) {
                    obtaining_verification_code.isEnabled = true
                    //字体颜色
                    obtaining_verification_code.setTextColor(resources.getColorStateList(com.cyverel.baselibrary.R.color.Blue))
                } else {
                    obtaining_verification_code.isEnabled = false
                    obtaining_verification_code.setTextColor(resources.getColorStateList(com.cyverel.baselibrary.R.color.Gray_Three))
                }
            }

        })
    }

    fun getData() {
        // Blanks both token entries so that the login page starts signed out; loginSuccess writes
        // them again.
        SPUtils.put(this, "token", "")
        SPUtils.put(this, "token2", "")
        //获取国别吗
        mPresenter.getAreaCode(ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String, "android", "1", "MAIN", "app_launch")
    }

    /**
     * 跳转
     */
    fun loginClick(view: View) {
        when (view.id) {
        //选择国别码
            R.id.phone_country_rl -> {
                // Hands the cached area-code JSON and the current selection to the picker. A
                // choice posted on EventBus as AreaCodeBean.Data.Default.Items is handled in
                // getCodeEvent.
                startActivity<AreaCodeActivity>("list" to Gson().toJson(bean), "code" to country_code, "name" to country_name)
            }
            R.id.phone_country_code_div -> {
                startActivity<AreaCodeActivity>("list" to Gson().toJson(bean), "code" to country_code, "name" to country_name)
            }
        //获取验证码
            R.id.obtaining_verification_code -> {
                // The same now value is sent as a field and passed to KeyUtil.sign with
                // country_code followed by the phone number, so both must come from this one call.
                val now = DateUtils.getToTen(DateUtils.getNow())
                // Sends country_code and the typed phone number; country_code is empty if no area
                // code has arrived yet. The "only" preference falls back to "" when it is absent.
                mPresenter.getMessage(ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String, "android", "1", "MAIN",
                        "app_launch", country_code, login_account_et.text.toString(), "android",
                        SystemUtil.getVersionName(BaseApplication.getContext()).toString(),
                        SPUtils.get(BaseApplication.getContext(), "only", "").toString(),
                        now, KeyUtil.sign(now, country_code + login_account_et.text.toString()))
            }
        //登陆
            R.id.login_tv -> {
                // Builds the login request from the fixed client fields plus the current area code
                // and phone. The text of login_password_et is sent in the code field.
                Keyboards.closeKeyboard(this)
                val channels: MutableMap<String, String> = HashMap()
                // The channel map always carries exactly this one fixed entry.
                channels["channId"] = "APPapkpure"
                val subUserBean = SubUserBean()
                subUserBean.app_version = ParameterUtil.getVersion().toString()
                subUserBean.user_device = ParameterUtil.getDevice().toString()
                subUserBean.client = "android"
                subUserBean.version_type = "1"
                subUserBean.edition = "MAIN"
                subUserBean.type = "app_launch"
                subUserBean.area_code = country_code
                subUserBean.phone = login_account_et.text.toString()
                subUserBean.code = login_password_et.text.toString()
                subUserBean.channel = channels
                mPresenter.login(subUserBean)
            }
        //用户使用协议
            R.id.login_user_use -> {
                // Fetches the article with this fixed id; articleSuccess opens its content in a
                // web view.
                mPresenter.getArticle("7301")
            }
        //责任声明
            R.id.login_liability -> {
                mPresenter.getArticle("7302")
            }
        //平台客服
            R.id.register_tv -> {
                // Requests the chat link; getChatSuccess opens the returned chat_url.
                mPresenter.getChat(ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String, "android", "1", "MAIN", "app_launch", "", "home", "1","hjgjb")
            }
        //勾选状态
            R.id.agreement_type_pop_image -> {
                // Flips isSelected together with the icon; isSelected is the flag that both
                // TextWatchers read.
                if (image.isSelected) {
                    image.isSelected = false
                    image.setImageResource(R.mipmap.no_check)
                } else {
                    image.isSelected = true
                    image.setImageResource(R.mipmap.check)
                }
                // Recomputes the login button state here because toggling the image does not fire
                // the TextWatchers.
                if ((login_account_et.getText().length > 0
                                && login_password_et.getText().length > 5
                                && image.isSelected)) {
                    login_tv.isEnabled = true
                    login_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)

                } else {
                    login_tv.isEnabled = false
                    login_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)

                }
            }
            R.id.login_password_rl->{
                // Navigation is issued before finishAllActivity, the same order used after a
                // successful login and on back press.
                ARouter.getInstance().build("/LoginPassword/loginPassword").navigation()
                AppManager.instance.finishAllActivity()
            }
        }
    }
    /***
     * 初始化谷歌登录客户端
     */
    private fun signInClient() {
        // Builds the client once, requesting the email and an ID token; later calls reuse it.
        if (mGoogleSignInClient == null) {
            val client_id =
                    "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"
            val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().requestIdToken(client_id).build()
            mGoogleSignInClient = GoogleSignIn.getClient(this, signInOptions)
        }
    }

    /**
     * 获取谷歌登录Intent
     */
    fun getGoogleIntent(): Intent? {
        if (mGoogleSignInClient == null) {
            signInClient()
        }
        // The !! holds because signInClient assigns the client whenever it is null.
        return mGoogleSignInClient!!.signInIntent
    }

    /**
     * 谷歌登录接口回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with SIGN_LOGIN are handled here; any other request code only reaches
        // super.
        if (requestCode == SIGN_LOGIN) {
            Log.e("", "setActivityResultGoogle")
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed, and the catch below shows its
                // message and status code in a toast.
                val account = task.getResult(ApiException::class.java)
                Log.e("", "Id:" + account!!.id + "|Email:" + account.email)

                /**
                 * 谷歌登录过用 Toast 吐司 展示了 account.getId()  account.getEmail()   account.getIdToken() 但是没有注销登录
                 */
                Toast.makeText(this, "Id:" + account.id + "|Email:" + account.email + "|IdToken:" + account.idToken, Toast.LENGTH_SHORT).show()
            } catch (e: ApiException) {
                e.printStackTrace()
                Toast.makeText(this, e.localizedMessage + e.message + e.statusCode, Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun registerSuccess(responseBody: ResponseBody) {
    }

    override fun registerError(error: String) {
    }

    override fun loginSuccess(responseBody: ResponseBody) {
        // An OkHttp ResponseBody can be read only once, so the body is read into s and both Gson
        // parses work from that string.
        val s = responseBody.string()
        val baseBean = Gson().fromJson(s, BaseBean::class.java)
        // Status 1 is treated as success; any other status shows the server message instead.
        if (baseBean.status == 1) {
            val loginBean = Gson().fromJson(s, LoginBean::class.java)
            // "token" stores token_type, a space, then access_token, so "Bearer" and "abc" give
            // "Bearer abc"; "token2" stores "abc" alone. The !! calls throw if data or
            // access_token is missing.
            SPUtils.put(this, "token", loginBean.data!!.token_type + " " + loginBean.data!!.access_token)
            SPUtils.put(this, "token2", loginBean.data!!.access_token!!)
            //是否需绑定密码
            if (loginBean.data!!.has_password) {
                ARouter.getInstance().build("/Main/main").navigation()
                AppManager.instance.finishAllActivity()
            } else startActivity<BindPasswordActivity>("type" to "login")
        } else Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
    }

    override fun loginError(error: String) {
        // The error text is ignored, and the same fixed timeout message is shown for every
        // failure.
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    override fun loginPasswordSuccess(responseBody: ResponseBody) {
    }

    override fun loginPasswordError(error: String) {
    }

    override fun bindPasswordSuccess(responseBody: ResponseBody) {
    }

    override fun bindPasswordError(error: String) {
    }

    override fun messageSuccess(responseBody: ResponseBody) {
        val s = responseBody.string()
        val baseBean = Gson().fromJson(s, BaseBean::class.java)
        if (baseBean.status == 1) {
            // Cancels any running countdown before replacing it, so two timers never update the
            // same label.
            countDownTimer?.cancel()
            // Runs 60000 ms with 1000 ms ticks. The label shows the whole seconds left, so
            // millisUntilFinished = 45300 displays 45 through integer division.
            countDownTimer = object : CountDownTimer(60000, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    obtaining_verification_code!!.isEnabled = false
                    obtaining_verification_code!!.setText("已发送(" + (millisUntilFinished / 1000).toString() + "s)")
                    obtaining_verification_code!!.setTextColor(resources.getColor(R.color.Black_One))

                    // This later setTextColor overrides the one above, so the label ends up with
                    // the Gray_Three color list.
                    obtaining_verification_code!!.setTextColor(resources.getColorStateList(com.cyverel.baselibrary.R.color.Gray_Three))
                }

                override fun onFinish() {
                    obtaining_verification_code!!.isEnabled = true
                    obtaining_verification_code!!.setText("获取验证码")
                    obtaining_verification_code!!.setTextColor(resources.getColor(R.color.Gray_Three))

                    //字体颜色
                    obtaining_verification_code!!.setTextColor(resources.getColorStateList(com.cyverel.baselibrary.R.color.Blue))
                }
            }
            countDownTimer!!.start()
        }
        // The server message is shown for both the success and the failure status.
        Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
    }

    override fun messageError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("SetTextI18n")
    override fun areaCodeSuccess(responseBody: ResponseBody) {
        val s = responseBody.string()
        val baseBean = Gson().fromJson(s, BaseBean::class.java)
        if (baseBean.status == 1) {
            val areaCodeBean = Gson().fromJson(s, AreaCodeBean::class.java)
            // The first "common" entry becomes the default selection; an empty list throws
            // IndexOutOfBoundsException, and a null data or common throws through !!.
            phone_country!!.text = areaCodeBean.data!!.common!![0].zh_name
            phone_country_code_tv!!.text = "+" + areaCodeBean.data!!.common!![0].code
            country_code = areaCodeBean.data!!.common!![0].code.toString()
            country_name = areaCodeBean.data!!.common!![0].zh_name.toString()
            bean=areaCodeBean
        }
    }

    override fun areaCodeError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * Subscribes to Any, so events posted on EventBus can reach it; its body does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(o: Any?) {

    }

    override fun articleSuccess(responseBody: ResponseBody) {
        val s = responseBody.string()
        val baseBean = Gson().fromJson(s, BaseBean::class.java)
        if (baseBean.status == 1) {
            // This local bean shadows the bean field, which keeps its area-code value.
            val bean = Gson().fromJson(s, ArticleBean::class.java)
            // Forwards the article content and title to the web view route; a null data or inner
            // data throws through !!.
            ARouter.getInstance().build("/Html/webView").withString("html", bean.data!!.data!!.content).withString("title", bean.data!!.data!!.title).navigation()
        }
    }

    override fun articleError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    override fun getChatSuccess(responseBody: ResponseBody) {
        val s = responseBody.string()
        val baseBean = Gson().fromJson(s, BaseBean::class.java)
        if (baseBean.status == 1) {
            val chatBean = Gson().fromJson(s, HomeChatBean::class.java)
            // The chat URL is passed under the key "webView".
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView", chatBean.data!!.chat_url).navigation()
        }

    }

    override fun getChatError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    //国别码
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCodeEvent(codeBean: AreaCodeBean.Data.Default.Items) {
        // Replaces the default area code with the one the picker posted; a null code or name
        // throws through !!.
        country_code = codeBean.code!!
        country_name = codeBean.zh_name!!
        phone_country!!.text = codeBean.zh_name
        phone_country_code_tv!!.text="+"+codeBean.code
    }

    override fun onBackPressed() {
        // Back goes to the main route and finishes activities, rather than returning to the
        // previous screen.
        ARouter.getInstance().build("/Main/main").navigation()
        AppManager.instance.finishAllActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering pairs with the registration in init, and cancelling the timer stops ticks
        // from touching this activity's views after it is destroyed.
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
    }



}
