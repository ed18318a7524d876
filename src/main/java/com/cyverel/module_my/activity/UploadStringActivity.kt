/*
 * Lets the user edit one text value (a nickname, a QQ number or a WeChat ID), picked by the "type"
 * intent extra and prefilled from the "desc" extra. initView creates the presenter, binds the
 * header views and then calls initData, which sets the title, hint, allowed characters and maximum
 * length for that type. A text watcher enables the completion button only once the input passes a
 * minimum length for the type. A click sends the text through the matching presenter upload
 * method, and the success callbacks parse the JSON reply, close the screen on status 1 and show
 * the server's message.
 */
package com.cyverel.module_my.activity

import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.module_my.R
import com.cyverel.module_my.presenter.UploadPresenter
import com.cyverel.module_my.view.UploadView

import kotlinx.android.synthetic.main.activity_upload_string.*

import okhttp3.ResponseBody

/**
 * Of the UploadView callbacks, only the name, QQ and WeChat pairs do anything here; the
 * certificate and "more" callbacks are left empty.
 */
class UploadStringActivity : BaseMvpActivity<UploadPresenter>(), UploadView {
    /**
     * Picks the field setup, the length threshold and the upload call; any value other than
     * "name", "qq" or "wechat" leaves the field unconfigured and makes clicks do nothing.
     */
    var type = ""
    /**
     * The current value passed in by the caller, shown as the starting text of the input field.
     */
    var desc = ""
    lateinit var back: RelativeLayout       //返回
    lateinit var option: TextView           //完成
    lateinit var title: TextView            //标题

    override fun bindLayout(): Int {
        return R.layout.activity_upload_string
    }

    override fun initView() {
        // The presenter is created before any listener is set, so the click handler's mPresenter
        // always has a value.
        init()
        // These views must be bound before initData runs, because initData writes title.text and
        // reading an unset lateinit property throws.
        back = findViewById(R.id.upload_back_rl)
        option = findViewById(R.id.upload_option)
        title = findViewById(R.id.upload_title)
        initData()
        //事件
        //返回
        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this)
        }
        //完成
        option.setOnClickListener {
            // Each call sends the app version, the device, the fixed values "android", "1", "MAIN"
            // and "app_launch", and then the current input text.
            when (type) {
                "name" -> {
                    mPresenter.uploadName(ParameterUtil.version.toString(), ParameterUtil.device.toString(), "android", "1",
                        "MAIN", "app_launch", upload_edittext.text.toString())
                }
                "qq" -> {
                    mPresenter.uploadQQ(ParameterUtil.version.toString(), ParameterUtil.device.toString(), "android", "1",
                        "MAIN", "app_launch", upload_edittext.text.toString())
                }
                "wechat" -> {
                    mPresenter.uploadWechat(ParameterUtil.version.toString(), ParameterUtil.device.toString(), "android", "1",
                        "MAIN", "app_launch", upload_edittext.text.toString())
                }
            }
        }
        //输入框
        upload_edittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The threshold reads the field's text rather than s and differs by type: name needs
            // more than 1 character, QQ more than 4 and WeChat more than 5. For example, QQ "1234"
            // keeps the button disabled and "12345" enables it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (type == "name") {
                    // The empty case and the too-short case both disable the button, so only
                    // crossing the threshold changes the result.
                    if (upload_edittext.text.isNullOrEmpty()) {
                        option.isEnabled = false
                        option.setBackgroundResource(R.drawable.upload_disable_bg)
                    } else if (upload_edittext.text.length > 1) {
                        option.isEnabled = true
                        option.setBackgroundResource(R.drawable.upload_bg)
                    } else {
                        option.isEnabled = false
                        option.setBackgroundResource(R.drawable.upload_disable_bg)
                    }
                } else if (type == "qq") {
                    if (upload_edittext.text.isNullOrEmpty()) {
                        option.isEnabled = false
                        option.setBackgroundResource(R.drawable.upload_disable_bg)
                    } else if (upload_edittext.text.length > 4) {
                        option.isEnabled = true
                        option.setBackgroundResource(R.drawable.upload_bg)
                    } else {
                        option.isEnabled = false
                        option.setBackgroundResource(R.drawable.upload_disable_bg)
                    }
                } else if (type == "wechat") {
                    if (upload_edittext.text.isNullOrEmpty()) {
                        option.isEnabled = false
                        option.setBackgroundResource(R.drawable.upload_disable_bg)
                    } else if (upload_edittext.text.length > 5) {
                        option.isEnabled = true
                        option.setBackgroundResource(R.drawable.upload_bg)
                    } else {
                        option.isEnabled = false
                        option.setBackgroundResource(R.drawable.upload_disable_bg)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        //状态栏样式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//版本号6.0
            // From Android 6.0, a white bar drawn by the app together with the light-status-bar
            // flag keeps the status icons readable.
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR //设置状态栏黑色字体
        }
    }

    override fun initData() {
        // Both extras are required; if either is missing, the !! throws a NullPointerException
        // here.
        type = intent.getStringExtra("type")!!
        desc = intent.getStringExtra("desc")!!
        when (type) {
            "name" -> {
                title.text = "修改昵称"
                upload_desc.text = "给自己取个好听的名字吧"
                upload_edittext.setHint("请输入昵称")
                // The prefill is set before the text watcher is attached in initView, so the
                // button's enabled state follows only the edits made afterwards.
                upload_edittext.text = Editable.Factory.getInstance().newEditable(desc)
                upload_edittext.inputType = InputType.TYPE_CLASS_TEXT//文本输入
                // Assigning a new array replaces any filters set in the layout, and nicknames are
                // capped at 14 characters.
                upload_edittext.filters = arrayOf(InputFilter.LengthFilter(14))
            }
            "qq" -> {
                title.text = "QQ号绑定"
                upload_desc.text = "此信息仅用作认证使用，我们不会暴露您的个人信息"
                upload_edittext.setHint("请输入认证QQ号")
                upload_edittext.text = Editable.Factory.getInstance().newEditable(desc)
                upload_edittext.inputType = InputType.TYPE_CLASS_PHONE//电话输入
                // Only digits are accepted, so with the watcher's threshold a QQ number that can
                // be submitted is 5 to 12 digits long.
                upload_edittext.keyListener = DigitsKeyListener.getInstance("0123456789")//数字
                upload_edittext.filters = arrayOf(InputFilter.LengthFilter(12))
            }
            "wechat" -> {
                title.text = "微信号绑定"
                upload_desc.text = "此信息仅用作认证使用，我们不会暴露您的个人信息"
                upload_edittext.setHint("请输入昵称")
                upload_edittext.setHint("请输入认证微信号")
                upload_edittext.text = Editable.Factory.getInstance().newEditable(desc)
                upload_edittext.inputType = InputType.TYPE_CLASS_TEXT//文本输入
                // Only ASCII letters and digits are accepted, so a WeChat ID that can be submitted
                // is 6 to 20 characters long.
                upload_edittext.keyListener = DigitsKeyListener.getInstance("0123456789AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz")//字符串规则
                upload_edittext.filters = arrayOf(InputFilter.LengthFilter(20))
            }
        }
    }

    /**
     * Creates the presenter and gives it this activity as its view, so the results come back to
     * the callbacks below.
     */
    fun init() {
        mPresenter = UploadPresenter()
        mPresenter.mView = this
    }

    override fun uploadNameSuccess(responseBody: ResponseBody) {
        // The response body is read once as a string, and status 1 closes the activity; the server
        // message is shown whether or not the update succeeded.
        val baseBean = Gson().fromJson(responseBody.string(), BaseBean::class.java)
        if (baseBean.status == 1) {
            AppManager.getInstance().finishActivity(this)
        }
        Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
    }

    override fun uploadNameError(error: String) {
        // The error text passed in is not shown; the user always sees the same retry message.
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    override fun uploadQQSuccess(responseBody: ResponseBody) {
        // Handles the QQ reply the same way as the name reply: status 1 closes the screen and the
        // message is shown either way.
        val baseBean = Gson().fromJson(responseBody.string(), BaseBean::class.java)
        if (baseBean.status == 1) {
            AppManager.getInstance().finishActivity(this)
        }
        Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
    }

    override fun uploadQQError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    override fun uploadWechatSuccess(responseBody: ResponseBody) {
        // Handles the WeChat reply the same way: it parses the body, finishes on status 1 and then
        // shows the message.
        val baseBean = Gson().fromJson(responseBody.string(), BaseBean::class.java)
        if (baseBean.status == 1) {
            AppManager.getInstance().finishActivity(this)
        }
        Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
    }

    override fun uploadWechatError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * These callbacks exist to satisfy UploadView, since this screen never calls the certificate
     * or "more" uploads.
     */
    override fun uploadCertificateSuccess(responseBody: ResponseBody) {

    }

    override fun uploadCertificateError(error: String) {

    }

    override fun uploadMoreSuccess(responseBody: ResponseBody) {

    }

    override fun uploadMoreError(error: String) {

    }
}
