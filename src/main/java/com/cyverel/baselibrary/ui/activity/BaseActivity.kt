/*
 * Base activity that registers itself with AppManager on creation and passes itself to
 * AppManager.finishActivity on destroy. It also loads the saved token and only strings from
 * SPUtils and skips saving instance state. start and startAct clear the clipboard and open a
 * webview route through ARouter. start does nothing while the current activity is one of two named
 * screens.
 */
package com.cyverel.baselibrary.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.utils.ClipBoardUtil
import com.cyverel.baselibrary.utils.Density
import com.cyverel.baselibrary.utils.SPUtils

open class BaseActivity : AppCompatActivity() {
    var version = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getInstance().addActivity(this)
        token = SPUtils.get(this@BaseActivity, "token", "") as String
        only= SPUtils.get(this@BaseActivity,"only","") as String
        Density.setDefault(this@BaseActivity)
        initVersion()
    }

    /**
     * Because super is not called, no view or fragment state is saved, so a recreated activity
     * starts fresh.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用super，不保存状态
        Log.e("onSaveInstanceState", "onSaveInstanceState")
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().finishActivity(this)
    }
    fun initVersion(){
        version = "1.1.2"
    }
    var token = ""
    var only = ""
    open fun start(url: String){
            // currentActivity is compared with fully qualified class-name strings, so renaming
            // either class silently disables this check.
            if(AppManager.getInstance().currentActivity()!="com.cyverel.module_home.activity.HomeWebviewActivity" && AppManager.getInstance().currentActivity()!="com.cyverel.module_my.activity.PhoneActivity") {
                ClipBoardUtil.clear()
                ARouter.getInstance().build("/Webview/webview").withString("webview",url).navigation()
            }
    }
    open fun startAct(url: String){
        ClipBoardUtil.clear()
            ARouter.getInstance().build("/Banner/banner").withString("webview",url).navigation()
    }

}
