/*
 * Base fragment that, in onCreate, copies stored session and profile strings from SPUtils into
 * public fields, applies Density defaults to the host activity and sets version. Subclasses should
 * read these fields only after super.onCreate has run. Two open helpers navigate through ARouter,
 * passing the URL under the "webview" extra.
 */
package com.cyverel.baselibrary.ui.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.utils.Density
import com.cyverel.baselibrary.utils.SPUtils

open class BaseFragment<T> : Fragment() {

    var token = ""
    var uid = ""
    var uname = ""

    var username = ""
    /**
     * Java callers see this setter under the name setId.
     */
    @set:JvmName("setId")
    var id_2 = ""
    var kefu = ""
    var version = ""
    var tel_phone = ""
    var only = ""
    var key = ""
    var error_map: MutableMap<String, String>? = mutableMapOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each read passes "" as the default and casts the result to String, so a key stored with
        // another type throws ClassCastException; context!! and activity!! require an attached
        // fragment.
        id_2 = SPUtils.get(context!!, "id", "") as String
        token = SPUtils.get(context!!, "token", "") as String
        uid = SPUtils.get(context!!, "uid", "") as String
        uname = SPUtils.get(context!!, "uname", "") as String
        only = SPUtils.get(context!!, "only", "") as String
        tel_phone = SPUtils.get(context!!, "phone", "") as String
        username = SPUtils.get(context!!, "username", "") as String
        kefu = SPUtils.get(context!!, "kefu", "") as String
        Density.setDefault(activity!!)
        initVersion()
    }

    fun initVersion() {
        version = "1.1.2"
        // Versions that are not five characters long lose their last two characters
        if (version.length != 5) {
            version = version.substring(0, version.length - 2)
        }
    }

    open fun start(url: String) {
        // Nothing is opened while AppManager reports HomeWebviewActivity as the current activity;
        // startAct has no such check.
        if (AppManager.getInstance().currentActivity().equals("com.cyverel.module_home.activity.HomeWebviewActivity")) {
            return
        }
        ARouter.getInstance().build("/Webview/webview").withString("webview", url).navigation()
    }

    open fun startAct(url: String) {
        ARouter.getInstance().build("/Banner/banner").withString("webview", url).navigation()
    }
}
