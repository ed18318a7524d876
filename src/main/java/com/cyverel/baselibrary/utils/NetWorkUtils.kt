/*
 * Reports connectivity from ConnectivityManager's deprecated active-network info.
 */
package com.cyverel.baselibrary.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtils {
    /**
     * true when a network is connected.
     */
    @Suppress("DEPRECATION")
    fun isNetWorkAvailable(context: Context): Boolean {
        // A missing service and no active network both count as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val info = manager.activeNetworkInfo ?: return false
        return info.isConnected
    }
}
