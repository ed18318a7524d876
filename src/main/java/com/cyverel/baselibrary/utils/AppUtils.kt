package com.cyverel.baselibrary.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object AppUtils {
    /**
     * true when the active network goes through a VPN.
     */
    fun checkVPN(connectivityManager: ConnectivityManager): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        }
        @Suppress("DEPRECATION")
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN)?.isConnectedOrConnecting == true
    }

    /**
     * true when an HTTP proxy (host and port) is configured.
     */
    fun isWifiProxy(context: Context): Boolean {
        val proxyHost: String? = System.getProperty("http.proxyHost")
        val proxyPort: Int = System.getProperty("http.proxyPort")?.toIntOrNull() ?: -1
        return !proxyHost.isNullOrEmpty() && proxyPort != -1
    }

    fun dpToPx(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Converts a size in sp to dp (the same on screen with the current font scale).
     */
    fun spToDp(context: Context, sp: Float): Int {
        val metrics = context.resources.displayMetrics
        return (sp * metrics.scaledDensity / metrics.density + 0.5f).toInt()
    }
}
