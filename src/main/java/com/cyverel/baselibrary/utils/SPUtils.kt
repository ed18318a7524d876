/*
 * Reads and writes typed values in one private preferences file, choosing the getter or putter
 * from the runtime type of the default or value.
 */
package com.cyverel.baselibrary.utils

import android.content.Context
import android.content.SharedPreferences
import com.cyverel.baselibrary.common.BaseApplication

/**
 * Key/value store in one SharedPreferences file. get returns a value of the default's type
 * (String, Int, Boolean, Long or Float); callers also use the SPUtils[ctx, key, default] form.
 */
object SPUtils {
    private const val FILE_NAME = "share_data"

    private fun preferences(context: Context?): SharedPreferences? {
        // A null context falls back to the application context; if both are null, get returns the
        // default and put and remove do nothing.
        val ctx: Context? = context ?: BaseApplication.context
        return ctx?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Any type other than the five listed is read as its toString text, so get then returns a
     * String rather than the default's type.
     */
    operator fun get(context: Context?, key: String, default: Any): Any {
        val sp = preferences(context) ?: return default
        return when (default) {
            is String -> sp.getString(key, default) ?: default
            is Int -> sp.getInt(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default.toString()) ?: default
        }
    }

    fun put(context: Context?, key: String, value: Any) {
        val editor = preferences(context)?.edit() ?: return
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply makes the value visible in memory at once and writes it to disk in the background,
        // so put reports no write failure.
        editor.apply()
    }

    fun remove(context: Context?, key: String) {
        val editor = preferences(context)?.edit() ?: return
        editor.remove(key)
        editor.apply()
    }
}
