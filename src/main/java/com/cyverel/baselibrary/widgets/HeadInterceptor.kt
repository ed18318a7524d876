/*
 * An OkHttp interceptor that adds content-type, charset, authorization and device headers to every
 * request. The token and device values are read from SPUtils preferences once, when the
 * interceptor is constructed, so a token saved later is not sent until a new instance is made or
 * the field is reassigned. Construction also works out the only identifier and writes it back to
 * preferences.
 */
package com.cyverel.baselibrary.widgets

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context.TELEPHONY_SERVICE
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log

import androidx.core.app.ActivityCompat

import com.cyverel.baselibrary.common.BaseApplication
import com.cyverel.baselibrary.utils.SPUtils

import okhttp3.Interceptor
import okhttp3.Response

class HeadInterceptor : Interceptor {
    var token = ""
    var id = ""
    var only = ""
    var phone = ""
    var device = ""

    init {
        token = SPUtils[BaseApplication.context, "token", "" ] as String
        id = SPUtils[BaseApplication.context, "id", "" ] as String
        only = SPUtils[BaseApplication.context, "only", "" ] as String
        phone = SPUtils[BaseApplication.context, "phone", "" ] as String
        device = SPUtils[BaseApplication.context, "device", "" ] as String
        // Levels from 29 up take the DeviceUuidFactory value and save it. Lower levels fall back
        // to the telephony device id.
        if (Build.VERSION.SDK_INT.toString().compareTo("29") >= 0) {
            only = DeviceUuidFactory.getInstance(BaseApplication.context!!).deviceUuid.toString()
            SPUtils.put(BaseApplication.context, "only", only)
        }else {
            getOnlyBeforeAndroid10()
        }
        Log.e("HeadInterceptor", id)
        Log.e("HeadInterceptor", only)
    }

    /**
     * Headers are added rather than replaced, so a request that already has one of them sends both
     * values. An empty token still produces an empty authorization header.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
                chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .addHeader("charset", "utf-8")
                        .addHeader("authorization", token)
                        .addHeader("device", device)
                        .build()
        )
    }

    // 获取手机唯一ID 适用于Android10之前版本
    @SuppressLint("MissingPermission")
    fun getOnlyBeforeAndroid10(){
        val telephonyManager = BaseApplication.context?.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // Without READ_PHONE_STATE or a device id, "only" keeps the value read from preferences.
        if (ActivityCompat.checkSelfPermission(BaseApplication.context!!, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val uuid = telephonyManager.getDeviceId() ?: return
        only = uuid
        SPUtils.put(BaseApplication.context, "only", only)
    }

}
