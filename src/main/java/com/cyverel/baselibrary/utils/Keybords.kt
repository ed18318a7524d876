package com.cyverel.baselibrary.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object Keybords {
    /**
     * Hides the soft keyboard of the activity.
     */
    fun closeKeybord(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        val view = activity.currentFocus ?: activity.window.decorView
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
