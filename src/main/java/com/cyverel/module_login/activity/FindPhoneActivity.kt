/*
 * Runs the first step of password recovery, where the user enters either a phone number with a
 * country code or an email address, depending on the "type" intent extra. initView calls init to
 * create the presenter and bind the header views, then getData reads type and requests the area
 * code list, and only after that is the layout switched between phone and email mode. The first
 * common area code from the response becomes the default, and a later pick arrives as an EventBus
 * event. Tapping the submit view asks the presenter to check the account, and a success status
 * opens FindCheckActivity with the entered values.
 */
package com.cyverel.module_login.activity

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
import com.cyverel.module_login.R
import com.cyverel.module_login.data.bean.AreaCodeBean
import com.cyverel.module_login.presenter.FindPresenter
import com.cyverel.module_login.view.FindView

import kotlinx.android.synthetic.main.activity_find_phone.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class FindPhoneActivity : BaseMvpActivity<FindPresenter>(), FindView {

    lateinit var back: RelativeLayout
    /**
     * Holds the parsed area code response once areaCodeSuccess has run, so it can be passed as
     * JSON to the area code picker; it stays null until then.
     */
    var bean:AreaCodeBean?=null
    var country_code:String = ""
    var country_name:String = ""
    lateinit var option:TextView
    lateinit var title:TextView
    var type : String = ""
    override fun bindLayout(): Int {
        return R.layout.activity_find_phone
    }

    override fun initData() {

    }


    override fun initView() {
        // init must run first because getData calls mPresenter, and the type checks below depend
        // on the value getData reads.
        init()
        getData()
        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this)
        }
//        条状装置背景色改变
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Sets a white status bar, and the light status bar flag below keeps the status icons
            // readable on it.
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)
//        条状装置文字颜色改变
            val decorView = getWindow().decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        if(type == "phone"){
            find_phone_country_code_div.visibility = View.VISIBLE
            find_phone_account_et.hint = "请输入手机号（请勿加区号）"
            find_phone_account_tips.visibility = View.GONE
        }else{
            find_phone_country_code_div.visibility = View.GONE
            find_phone_account_et.hint = "请输入邮箱"
            find_phone_account_tips.visibility = View.VISIBLE
        }
        // Registers only once, so re-entering initView cannot cause a double registration;
        // onDestroy undoes it.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        BtnUtils.setEditTextInputSpace(find_phone_account_et)
        find_phone_account_et.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 去除输入中的空格
                if (s.toString().contains(" ")) {
                    // Splitting on spaces and joining the pieces drops every space, so "ab c"
                    // becomes "abc". setText fires onTextChanged again, but that pass finds no
                    // space and goes straight to the button check.
                    val oldEdStr = s?.toString()?.split(" ")
                    val sb = StringBuffer()
                    for (i in oldEdStr!!.indices) {
                        sb.append(oldEdStr[i])
                    }
                    find_phone_account_et.setText(sb.toString())
                    // start is where the edit began, so after typing a space at the end of "ab"
                    // the cursor returns to index 2 of the cleaned "ab".
                    find_phone_account_et.setSelection(start)
                }
                // Empty input disables the submit view and shows the disabled background, and any
                // non-empty text enables it.
                if(find_phone_account_et.text == null || find_phone_account_et.text.isEmpty()){
                    find_phone_tv.isEnabled = false
                    find_phone_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                    return
                }
                if(find_phone_account_et.text.length > 0){
                    find_phone_tv.isEnabled = true
                    find_phone_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_true)
                }else{
                    find_phone_tv.isEnabled = false
                    find_phone_tv.setBackgroundResource(com.cyverel.baselibrary.R.drawable.btn_isenabled_false)
                }
            }

        })

    }

    fun init(){
        mPresenter = FindPresenter()
        mPresenter.mView = this
        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        title.text = "忘记密码"
        option.visibility = View.GONE
    }

    fun getData(){
        // A missing extra becomes the string "null" through Kotlin's nullable toString, which is
        // not "phone", so the screen falls back to email mode.
        type = intent.getStringExtra("type").toString()
        mPresenter.getAreaCode(ParameterUtil.version as String,ParameterUtil.device as String,
            "android", "1", "MAIN", "app_launch")
        if(type == "phone"){
            find_phone_account_tips.visibility = View.GONE
        }else{
            find_phone_account_tips.visibility = View.GONE
        }
    }

    fun loginClick(view:View){
        when(view.id){
            R.id.find_phone_country_code_div ->{
                // Sends the cached area code response along with the currently selected code and
                // name to the picker screen.
                AnkoInternals.internalStartActivity(this, AreaCodeActivity::class.java,arrayOf("list" to Gson().toJson(bean),"code" to country_code,"name" to country_name))
            }
            R.id.find_phone_tv ->{
                if(type == "phone"){
                    // Phone checks include country_code, and the email branch below omits it.
                    mPresenter.checkAccount(ParameterUtil.version as String, ParameterUtil.device as String,
                        "android", "1", "MAIN", type,country_code,find_phone_account_et.text.toString())
                }else{
                    mPresenter.checkAccount(ParameterUtil.version as String, ParameterUtil.device as String,
                        "android", "1", "MAIN", type,find_phone_account_et.text.toString())
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCodeEvent(codeBean: AreaCodeBean.Data.Default.Items){
        country_code = codeBean.code!!
        country_name = codeBean.zh_name!!
        find_phone_country_code_tv.text = "+"+codeBean.code
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(obj: Any?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        AppManager.getInstance().finishActivity(this)
    }

    override fun messageSuccess(responseBody: ResponseBody) {

    }

    override fun messageError(error: String) {
    }

    override fun imageSuccess(responseBody: ResponseBody) {
    }

    override fun imageError(error: String) {
    }

    override fun checkAccountSuccess(responseBody: ResponseBody) {
        // OkHttp's string() consumes the body, so it is read once and the saved text is parsed.
        val string = responseBody.string()
        val bean = Gson().fromJson(string,BaseBean::class.java)
        // Status 1 means the account check passed. Phone mode passes the area code and number with
        // an empty email, email mode passes only the email, and any other status shows the
        // server's message.
        if(bean.status == 1){
            if(type == "phone"){
                AnkoInternals.internalStartActivity(this,FindCheckActivity::class.java,arrayOf("email" to "","areaCode" to country_code,"phone" to find_phone_account_et.text.toString(),"type" to type))
            }else{
                AnkoInternals.internalStartActivity(this,FindCheckActivity::class.java,arrayOf("email" to find_phone_account_et.text.toString(),"areaCode" to "","phone" to "","type" to type))
            }
        }else{
            Toast.makeText(this,bean.message,Toast.LENGTH_SHORT).show()
        }
    }

    override fun checkAccountError(error: String) {
        // Every error string maps to the same timeout toast.
        Toast.makeText(this,"连接超时，请重试",Toast.LENGTH_SHORT).show()
    }

    override fun changePasswordError(error: String) {
    }

    override fun changePasswordSuccess(responseBody: ResponseBody) {
    }

    override fun checkCodeError(error: String) {
    }

    override fun checkCodeSuccess(responseBody: ResponseBody) {
    }

    override fun areaCodeSuccess(responseBody: ResponseBody) {
        val string = responseBody.string()
        // The body is parsed twice: first as BaseBean to read the status, then as AreaCodeBean for
        // the data. For example, if data.common[0] has code 86, the label becomes "+86" and
        // country_code becomes "86".
        val baseBean = Gson().fromJson(string,BaseBean::class.java)
        if(baseBean.status == 1){
            val areaCodeBean = Gson().fromJson(string,AreaCodeBean::class.java)
             // Requires data and a non-empty common list, or the !! operators or index 0 throw.
             find_phone_country_code_tv.text = "+"+areaCodeBean.data!!.common!![0].code
            country_code = areaCodeBean.data!!.common!![0].code.toString()
            country_name = areaCodeBean.data!!.common!![0].zh_name.toString()
            bean = areaCodeBean
        }
    }

    override fun areaCodeError(error: String) {
        Toast.makeText(this,"连接超时，请重试",Toast.LENGTH_SHORT).show()
    }


}
