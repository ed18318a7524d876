/*
 * Builds two compact descriptors of the app and device. Each method fills a string map, serialises
 * it to JSON with fastjson, Base64-encodes the JSON and strips whitespace. The version and device
 * properties recompute these strings on every read. getLanguage supplies the locale tag placed in
 * the device map. Every method reads BaseApplication.context, so that context must be available
 * before any call.
 */
package com.cyverel.baselibrary.utils

import android.os.Build
import android.util.Base64
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.cyverel.baselibrary.common.BaseApplication
import com.cyverel.baselibrary.widgets.SystemUtil
import java.util.Locale

object ParameterUtil {
    /**
     * JvmName stops this getter from clashing with the getVersion() function on the JVM; the
     * device property below does the same.
     */
    @get:JvmName("getVersionValue") val version: String? get() = getVersion()
    @get:JvmName("getDeviceValue") val device: String? get() = getDevice()
    fun getDevice(): String? {
        val system = mutableMapOf<String, String>()
        system["system_language"] = getLanguage()
        system["phone_id"] =
            SPUtils.get(BaseApplication.context, "only", "").toString()
        system["phone_mode"] = SystemUtil.getSystemModel().toString()
        system["phone_brand"] = SystemUtil.getDeviceBrand().toString()
        system["system_name"] = SystemUtil.getDeviceBrand().toString()
        system["system_version"] = SystemUtil.getSystemVersion().toString()
        // Holds the negation of checkEmulator() as the text "true" or "false".
        system["is_physical_device"] = (SystemUtil.checkEmulator() == false).toString()
//        fastjson
        val toJsonString = JSONObject.toJSONString(system)
        var encode = Base64.encodeToString(toJsonString.toByteArray(), Base64.DEFAULT)
        // Base64.DEFAULT inserts line breaks into long output, and the regex removes those as well
        // as spaces, tabs and asterisks, leaving one unbroken line.
        return Regex("[\\s*\\t\\n\\r]").replace(encode, "")
    }

    fun getVersion(): String? {
        val version = mutableMapOf<String, String>()
        version["version"] = SystemUtil.getVersionName(BaseApplication.context).toString()
        version["channel"] = "android"
        version["package"] = SystemUtil.getPackageName(BaseApplication.context).toString()
        version["api"] = "v2"
        version["version_type"] = "i18n"
//        fastjson
        val versionToJsonString = JSONObject.toJSONString(version)
        var encode = Base64.encodeToString(versionToJsonString.toByteArray(), Base64.DEFAULT)
        return Regex("[\\s*\\t\\n\\r]").replace(encode, "")
    }

    fun getLanguage(): String {
        // On API 24 and above the first entry of the locale list is used, and older versions read
        // the single locale field.
        val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            BaseApplication.context.resources.configuration.locales.get(0)
        } else {
            BaseApplication.context.resources.configuration.locale
        }
        Log.e("getLanguage", locale.language + "-" + locale.country)
        // Gives a tag such as "en-US", and an empty country leaves a trailing dash, as in "en-".
        return locale.language + "-" + locale.country
    }
}
