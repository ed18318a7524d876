/*
 * Reports whether a package is installed by asking PackageManager for its info; an empty or null
 * name, or any lookup exception, yields false.
 */
package com.cyverel.baselibrary.utils

import android.content.Context
import android.text.TextUtils

object CheckApkExist {

    fun checkInstalled(context: Context, pkgName: String?): Boolean {
        if (TextUtils.isEmpty(pkgName)) {
            return false
        }
        return try {
            val packageManager = context.packageManager
            packageManager.getPackageInfo(pkgName!!, 0)
            true
        } catch (e: Exception) {
            false
        }

    }

}
