/*
 * Settings screen that loads the signed-in user's profile, shows each account binding, and lets
 * the user edit those bindings or log out. init() creates the presenter and links it back to this
 * view; it is called from initView and must run before any presenter call. initData requests the
 * profile, and getMineDataSuccess stores the parsed result in mineBean, fills the rows, then
 * requests the auth list for the certification row. settingClick reads mineBean to pick a target
 * screen and prefill its extras. exitSuccess clears the stored tokens and WebView cookies, then
 * routes to login and closes this screen.
 */
package com.cyverel.module_my.activity

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.module_my.R
import com.cyverel.module_my.data.bean.AuthBean
import com.cyverel.module_my.data.bean.MineBean
import com.cyverel.module_my.presenter.SettingPresenter
import com.cyverel.module_my.view.SettingView

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.ResponseBody

import org.jetbrains.anko.startActivity

/*************************
 *      * 设置页
 *      *
 * */


class SettingActivity : BaseMvpActivity<SettingPresenter>(), SettingView {
    lateinit var back: RelativeLayout
    var i: Int = 0
    lateinit var option: TextView
    lateinit var title: TextView
    /**
     * Shared between getMineDataSuccess, which replaces it and reads it with !!, and settingClick,
     * which reads it only through safe calls so that taps before a successful load see null
     * values.
     */
    var mineBean = MineBean()


    override fun bindLayout(): Int {
        return R.layout.activity_setting
    }

    /**
     * init() comes first so that mPresenter exists before anything else uses it. The header views
     * come from an included layout: the title is set and the option view is hidden.
     */
    override fun initView() {
        init()
        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        title.text = "设置"
        option.visibility = View.GONE
        // The casts throw ClassCastException if a value of another type was stored under these
        // keys.
        only = SPUtils.get(this, "only", "") as String
        i = SPUtils.get(this, "i", 0) as Int
        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this)
        }
        // Only on API 23 and above, where SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists; assigning
        // systemUiVisibility replaces any flags set earlier, not just this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            //绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)//设置状态栏背景色
            val decorView = window.decorView
            //白底黑字
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

    }

    /**
     * getMineDataSuccess passes the same eight arguments to getAuthList.
     */
    override fun initData() {
        mPresenter.getMine(
            ParameterUtil.version.toString(), ParameterUtil.device.toString(),
            "android", "1", "MAIN",
            "app_launch", "mine", "1"
        )
    }

    fun init() {
        mPresenter = SettingPresenter()
        mPresenter.mView = this
    }

    /**
     * Dispatches on the tapped view's id; ids not listed here do nothing.
     */
    fun settingClick(view: View) {
        when (view.id) {
            // Only the request is sent here; tokens and cookies are cleared only when exitSuccess
            // sees status 1.
            R.id.setting_drop_out_tv -> {
                mPresenter.exit(
                    ParameterUtil.version.toString(),
                    ParameterUtil.device.toString(),
                    "android",
                    "1",
                            "MAIN",
                    "app_launch"
                )
            }
            //修改昵称
            R.id.setting_name -> {
                // UploadStringActivity also handles QQ and WeChat: "type" selects the field and
                // "desc" prefills the current value, or "" before the profile has loaded.
                startActivity<UploadStringActivity>(
                    "type" to "name",
                    "desc" to (mineBean.data?.nickname ?: "")
                )
            }
            //手机号
            R.id.setting_number -> {
                // The !! below cannot fail: a non-empty phone implies non-null data. If either
                // value is missing, both extras are sent as "", so BindPhoneActivity always
                // receives both keys.
                if (!mineBean.data?.phone.isNullOrEmpty() && !mineBean.data?.area_code.isNullOrEmpty()) {
                    startActivity<BindPhoneActivity>(
                        "areaCode" to mineBean.data!!.area_code!!,
                        "phone" to mineBean.data!!.phone!!
                    )
                } else {
                    startActivity<BindPhoneActivity>(
                        "areaCode" to "",
                        "phone" to ""
                    )
                }

            }
            //邮箱
            R.id.setting_email -> {
                // Opens the bind screen only when no email is known; once an email is bound,
                // tapping this row does nothing.
                if (mineBean.data?.email.isNullOrEmpty()) {
                    startActivity<BindEmailActivity>()
                }

            }
            //登录
            R.id.setting_password -> {
                // has_password is a plain Boolean, but data?. makes the expression nullable, hence
                // == true; null data routes to the bind flow with type "user".
                if (mineBean.data?.has_password == true) {
                    startActivity<ChangePasswordActivity>()
                } else {
                    ARouter.getInstance().build("/BindPassword/BindPassword")
                        .withString("type","user").navigation()
                }
            }
            //QQ
            R.id.setting_qq -> {
                startActivity<UploadStringActivity>(
                    "type" to "qq",
                    "desc" to (mineBean.data?.qq ?: "")
                )
            }
            //微信
            R.id.setting_wechat -> {
                startActivity<UploadStringActivity>(
                    "type" to "wechat",
                    "desc" to (mineBean.data?.wechat ?: "")
                )
            }
            R.id.setting_level -> {
                // The URL is stored h5url + "/mine/member", with token2, currency and
                // client=android as query values; missing keys become "", so an empty h5url gives
                // a URL that starts with "/mine/member".
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                    .withString(
                        "webView",
                        "${SPUtils.get(this, "h5url", "")}/mine/member?t_k=${SPUtils.get(
                            this,
                            "token2",
                            ""
                        )}&hj_currency=${SPUtils.get(
                            this,
                            "currency",
                            ""
                        )}&client=android"
                    )
                    .navigation()
            }
            //认证
            R.id.setting_certification -> {
                startActivity<AuthenticationActivity>()
            }
        }
    }

    /**
     * The body is read once into data, because ResponseBody.string() consumes the stream. It is
     * then parsed twice: as BaseBean to check status and as MineBean for the fields. On any status
     * other than 1 the rows stay unchanged, but the auth list is still requested.
     */
    @SuppressLint("ResourceAsColor", "SetTextI18n")
    override fun getMineDataSuccess(responseBody: ResponseBody) {
        val data = responseBody.string()
        val backBean = Gson().fromJson(data, BaseBean::class.java)
        if (backBean.status == 1) {
            // mineBean is replaced only on status 1. Until then it stays the instance created at
            // declaration, whose null data the click handlers treat as nothing bound.
            mineBean = Gson().fromJson(data, MineBean::class.java)
            // The cast selects Glide's FragmentActivity overload, and DiskCacheStrategy.ALL keeps
            // both the source image and the resized image on disk.
            Glide.with(this as FragmentActivity)
                .load(mineBean.data!!.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(findViewById<CircleImageView>(R.id.setting_head_image))
            findViewById<CustomTextView>(R.id.setting_uid_tv).text = mineBean.data!!.uid
            findViewById<CustomTextView>(R.id.setting_name_tv).text = mineBean.data!!.nickname
            // member!! throws if the profile has no member object.
            findViewById<CustomTextView>(R.id.setting_level_tv).text = mineBean.data!!.member!!.title
            // Each binding row follows one pattern: the value in black_111334 when present, "去绑定"
            // in orange_FF8C19 when absent. Example: area_code "1" and phone "5550100" show
            // "1-5550100".
            if (!mineBean.data!!.phone.isNullOrEmpty()) {
                findViewById<CustomTextView>(R.id.setting_number_tv).text =
                    "${mineBean.data!!.area_code}-${mineBean.data!!.phone}"
                findViewById<CustomTextView>(R.id.setting_number_tv).setTextColor(resources.getColor(R.color.black_111334))
            } else {
                findViewById<CustomTextView>(R.id.setting_number_tv).text = "去绑定"
                findViewById<CustomTextView>(R.id.setting_number_tv).setTextColor(resources.getColor(R.color.orange_FF8C19))
            }
            if (!mineBean.data!!.email.isNullOrEmpty()) {
                findViewById<CustomTextView>(R.id.setting_email_tv).text = mineBean.data!!.email
                findViewById<CustomTextView>(R.id.setting_email_tv).setTextColor(resources.getColor(R.color.black_111334))
            } else {
                findViewById<CustomTextView>(R.id.setting_email_tv).text = "去绑定"
                findViewById<CustomTextView>(R.id.setting_email_tv).setTextColor(resources.getColor(R.color.orange_FF8C19))
            }
            // A set password is never displayed; the row shows empty text, and "去绑定" only when
            // none is set.
            if (mineBean.data!!.has_password) {
                findViewById<CustomTextView>(R.id.setting_password_tv).text = ""
                findViewById<CustomTextView>(R.id.setting_password_tv).setTextColor(resources.getColor(R.color.black_111334))
            } else {
                findViewById<CustomTextView>(R.id.setting_password_tv).text = "去绑定"
                findViewById<CustomTextView>(R.id.setting_password_tv).setTextColor(resources.getColor(R.color.orange_FF8C19))
            }
            if (!mineBean.data!!.qq.isNullOrEmpty()) {
                findViewById<CustomTextView>(R.id.setting_qq_tv).text = mineBean.data!!.qq
                findViewById<CustomTextView>(R.id.setting_qq_tv).setTextColor(resources.getColor(R.color.black_111334))
            } else {
                findViewById<CustomTextView>(R.id.setting_qq_tv).text = "去绑定"
                findViewById<CustomTextView>(R.id.setting_qq_tv).setTextColor(resources.getColor(R.color.orange_FF8C19))
            }
            if (!mineBean.data!!.wechat.isNullOrEmpty()) {
                findViewById<CustomTextView>(R.id.setting_wechat_tv).text = mineBean.data!!.wechat
                findViewById<CustomTextView>(R.id.setting_wechat_tv).setTextColor(resources.getColor(R.color.black_111334))
            } else {
                findViewById<CustomTextView>(R.id.setting_wechat_tv).text = "去绑定"
                findViewById<CustomTextView>(R.id.setting_wechat_tv).setTextColor(resources.getColor(R.color.orange_FF8C19))
            }

        }
        // Called after every profile response, whatever its status, so the certification row is
        // filled only after the profile call returns.
        mPresenter.getAuthList(
            ParameterUtil.version.toString(), ParameterUtil.device.toString(),
            "android", "1", "MAIN",
            "app_launch", "mine", "1"
        )

    }

    /**
     * All three error callbacks ignore the error text and show the same timeout toast.
     */
    override fun getMineDataError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * On a status other than 1 nothing happens: the user stays signed in and no message is shown.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun exitSuccess(responseBody: ResponseBody) {
        val data = responseBody.string()
        val backBean = Gson().fromJson(data, BaseBean::class.java)
        if (backBean.status == 1) {
            SPUtils.remove(this@SettingActivity, "token")
            SPUtils.remove(this@SettingActivity, "token2")
            // createInstance must run before CookieSyncManager.getInstance() in the older-API
            // branch, which throws IllegalStateException otherwise.
            CookieSyncManager.createInstance(this@SettingActivity)
            val cookieManager = CookieManager.getInstance()
            // Both branches remove session and stored cookies; API 21 and above persist the
            // removal with flush(), while older versions go through CookieSyncManager.sync().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null)
                cookieManager.removeAllCookie()
                cookieManager.flush()
            } else {
                cookieManager.removeSessionCookies(null)
                cookieManager.removeAllCookie()
                CookieSyncManager.getInstance().sync()
            }
            // The login screen is opened before this one is finished, and the server's message is
            // then shown as a toast.
            ARouter.getInstance().build("/Login/login").navigation()
            AppManager.getInstance().finishActivity(this@SettingActivity)
            Toast.makeText(this@SettingActivity, backBean.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun exitError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()

    }

    /**
     * The outer status 1 check decides whether the row changes at all. Within it, audit_status 3
     * shows "已认证" in black and any other value shows "去认证" in orange. An AuthBean status other
     * than 1 clears the row's text.
     */
    override fun getAuthListSuccess(responseBody: ResponseBody) {
        val data = responseBody.string()
        val backBean = Gson().fromJson(data, BaseBean::class.java)
        if (backBean.status == 1) {
            val authBean = Gson().fromJson(data, AuthBean::class.java)
            if(authBean.status==1){
                if(authBean.data!!.audit_status==3){
                    findViewById<CustomTextView>(R.id.setting_certification_tv).text = "已认证"
                    findViewById<CustomTextView>(R.id.setting_certification_tv).setTextColor(resources.getColor(R.color.black_111334))
                }else {
                    findViewById<CustomTextView>(R.id.setting_certification_tv).text = "去认证"
                    findViewById<CustomTextView>(R.id.setting_certification_tv).setTextColor(resources.getColor(R.color.orange_FF8C19))
                }
            }else{
                findViewById<CustomTextView>(R.id.setting_certification_tv).text = ""
                findViewById<CustomTextView>(R.id.setting_certification_tv).setTextColor(resources.getColor(R.color.orange_FF8C19))
            }

        }
    }

    override fun getAuthListError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()

    }
}
