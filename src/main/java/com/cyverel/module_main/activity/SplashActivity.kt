/*
 * Shows a splash screen that logs some network, installed-package and location checks, then posts
 * a launch form to the server's init endpoint and decides where to go from the reply. The OkHttp
 * callback is the only way off this screen. A network failure, a body that is not JSON or any
 * status other than 1 calls startMain. Status 1 first saves the reply's settings through SPUtils,
 * then opens either the main screen or, when notify_type is 4, a web view with the download link.
 * The back key is consumed, so the user cannot leave before that decision is made.
 */
package com.cyverel.module_main.activity

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.common.BaseApplication
import com.cyverel.baselibrary.common.BaseConstant
import com.cyverel.baselibrary.utils.AppUtils
import com.cyverel.baselibrary.utils.CheckApkExist
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.LocationUtils
import com.cyverel.module_main.R
import com.cyverel.module_main.api.bean.InitBean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.jetbrains.anko.startActivity
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * ARouter registers this activity under /SPLASH/splash, so other modules can open it by path; the
 * lint suppression covers using an ordinary activity as the splash screen.
 */
@SuppressLint("CustomSplashScreen")
@Route(path = "/SPLASH/splash")
class SplashActivity : AppCompatActivity() {

    /**
     * init runs before the status bar is styled, so the request is already queued while the window
     * is set up; the white bar with dark icons is applied only on API 23 and above, where the
     * light status bar flag exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        init()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            //由窗口负责绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏颜色
            window.statusBarColor = resources.getColor(R.color.white)
            //设置Activity的Content状态
            val decorView = window.decorView
            // 白底黑字
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Opens MainActivity with empty type, url and desc extras, then finishes this activity through
     * AppManager so the splash does not stay in the back stack. It is reached from the failure
     * callback and from every branch of onResponse except the download one.
     */
    fun startMain() {
        startActivity<MainActivity>("type" to "", "url" to "", "desc" to "")
        AppManager.getInstance().finishActivity(this)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Reads a position from the LocationUtils singleton and, when one is available,
     * reverse-geocodes it to at most one address, which is only logged; nothing is stored or
     * returned. A null location skips all of it.
     */
    private fun getLocation() {
        val context = this
        //获取到locUtils实例对象
        LocationUtils.getInstance(context)!!.let {
            //获取定位数据
            val location = it.showLocation()
            if (location != null) {
                Log.e("getLocation", "纬度：" + location.latitude + "经度：" + location.longitude)
                val geocoder = Geocoder(context, Locale.getDefault())
                try {
                    val fromLocation = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                    // Location updates are removed only when the geocoder returns at least one
                    // address, so an empty result or an IOException leaves the listener
                    // registered.
                    if (fromLocation.size > 0) {
                        val addressLine = LocationUtils.getInstance(context = BaseApplication.context)?.getAddressLine(fromLocation[0])
                        if (addressLine != null) {
                            Log.e("getLocation", addressLine)
                        }
                        //移除定位监听
                        LocationUtils.getInstance(context = BaseApplication.context)?.removeLocationUpdatesListener()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The VPN, proxy and package checks only write to the log and never change the flow; after
     * them come getLocation and the init request.
     */
    fun init() {
        if (AppUtils.checkVPN(this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)) {
            Log.e("网络", "挂VPN")
        }else{
            Log.e("网络", "没有挂VPN")
        }
        if (AppUtils.isWifiProxy(BaseApplication.context)) {
            Log.e("网络", "挂代理")
        }else{
            Log.e("网络", "没有挂代理")
        }
        if (CheckApkExist.checkInstalled(BaseApplication.context,"com.cyverel.ka_cn")){
            Log.e("KACN","存在")
        }else{
            Log.e("KACN","不存在")
        }
        if (CheckApkExist.checkInstalled(BaseApplication.context,"com.swkj.ka_cn")){
            Log.e("KACNGOOGLE","存在")
        }else{
            Log.e("KACNGOOGLE","不存在")
        }

        getLocation()

        // With 10-second timeouts, a stalled server keeps the splash up that long before onFailure
        // runs.
        val mOkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
        val builder: FormBody.Builder = FormBody.Builder()
        // The form sends the app version and device from ParameterUtil, plus fixed values for
        // client, edition and type.
        val initBody: RequestBody =
            builder.add("app_version", ParameterUtil.getVersion() as String)
                .add("user_device", ParameterUtil.getDevice() as String)
                .add("client", "android")
                .add("edition", "MAIN")
                .add("type", "app_launch")
                .build()

        val initUrl: String = BaseConstant.baseUrl+"/user/v2/init"
        val request = Request.Builder().url(initUrl).post(initBody)
            .addHeader("Content-Type", "application/json")
            .addHeader("charset", "utf-8").build()
        //创建Call并异步执行请求
        val call = mOkHttpClient.newCall(request)
        // enqueue runs the call on OkHttp's worker thread, so init returns at once and both
        // callbacks below run off the main thread.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                startMain()
            }

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onResponse(call: Call, response: Response) {
                // string() reads and consumes the whole body, so the raw text is kept here for
                // both logging and parsing.
                val json = response.body()!!.string()
                Log.e("response", "=$json")
                // A body that is not JSON, such as an error page, opens the main screen as a failure does.
                val initBean: InitBean? = try { Gson().fromJson(json, InitBean::class.java) } catch (e: JsonSyntaxException) { null }
                if (initBean == null) {
                    startMain()
                    return
                }
                // Only status 1 stores the settings; any other status opens the main screen.
                when (initBean.status) {
                    1 -> {
                        // The status 1 branch relies on data and h5_url2 being present; the !!
                        // operators throw a NullPointerException if either is null.
                        SPUtils.put(this@SplashActivity,"h5url",initBean.data!!.h5_url2!!)

                        SPUtils.put(this@SplashActivity,"qrcode_wechat",initBean.data!!.qrcode_wechat.toString())
                        SPUtils.put(this@SplashActivity,"official_wechat_qrcode",initBean.data!!.official_wechat_qrcode.toString())

                        if (initBean.data!!.must_phone){
                            SPUtils.put(this@SplashActivity,"must","a")
                        }else{
                            SPUtils.put(this@SplashActivity,"must","b")
                        }

                        // The first entry is home, the second is category and the last is banner.
                        // With five entries the banner is index 4; with exactly two, banner and
                        // category are the same entry; with one, no category is stored.
                        if (initBean.data!!.navbar.size > 0){
                            SPUtils.put(this@SplashActivity,"home_navbar",initBean.data!!.navbar[0].navbar_type!!)
                            SPUtils.put(this@SplashActivity,"home_id",initBean.data!!.navbar[0].id.toString())

                            if (initBean.data!!.navbar.size > 1){
                                SPUtils.put(this@SplashActivity,"category_navbar",initBean.data!!.navbar[1].navbar_type!!)
                                SPUtils.put(this@SplashActivity,"category_id",initBean.data!!.navbar[1].id.toString())
                            }

                            // The banner always comes from the last entry. With a single entry,
                            // home and banner both come from index 0; with three entries they come
                            // from indexes 0 and 2, and category comes from index 1.
                            SPUtils.put(this@SplashActivity,"banner_navbar",initBean.data!!.navbar[initBean.data!!.navbar.size - 1].navbar_type!!)
                            SPUtils.put(this@SplashActivity,"banner_id",initBean.data!!.navbar[initBean.data!!.navbar.size - 1].id.toString())
                        }

                        // A missing version, or any notify_type other than 4, opens the main
                        // screen. With notify_type 4 the web view opens instead, and this activity
                        // finishes without MainActivity being started.
                        if (initBean.data!!.version != null){
                            if (initBean.data!!.version!!.notify_type == 4){
                                // When the stored "only" value is non-empty, token2 is appended as
                                // t_k; for a token of abc the web view gets download_url followed
                                // by ?t_k=abc&client=android. Otherwise only ?client=android is
                                // added.
                                if (SPUtils.get(BaseApplication.context,"only","").toString().isNotEmpty()){
                                    ARouter.getInstance().build("/BaseWebView/BaseWebView").withString("webView", initBean.data!!.version!!.download_url + "?t_k="+ SPUtils.get(BaseApplication.context,"token2","").toString() +"&client=android").navigation()
                                }else{
                                    ARouter.getInstance().build("/BaseWebView/BaseWebView").withString("webView", initBean.data!!.version!!.download_url + "?client=android").navigation()
                                }
                                AppManager.getInstance().finishActivity(this@SplashActivity)
                            }else{
                                startMain()
                            }
                        }else{
                            startMain()
                        }
                    }
                    else -> startMain()
                }
            }
        })
    }

    /**
     * Returning true for the back key consumes it, so the splash cannot be dismissed while the
     * request is pending; every other key goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> return true
            else -> return super.onKeyDown(keyCode, event)
        }
    }
}
