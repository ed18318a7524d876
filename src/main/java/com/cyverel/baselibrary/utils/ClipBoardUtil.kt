/*
 * Clears the clipboard through the application context stored by BaseApplication, and returns
 * quietly when that context or the clipboard service is missing.
 */
package com.cyverel.baselibrary.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import com.cyverel.baselibrary.common.BaseApplication

object ClipBoardUtil {
    /**
     * Empties the system clipboard.
     */
    fun clear() {
        val context: Context = BaseApplication.context ?: return
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.clearPrimaryClip()
        } else {
            // Before API 28 there is no clearPrimaryClip, so an empty plain-text clip replaces the
            // current content instead.
            manager.setPrimaryClip(ClipData.newPlainText("", ""))
        }
    }
}
