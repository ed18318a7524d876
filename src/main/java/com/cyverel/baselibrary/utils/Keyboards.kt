/*
 * Hides an activity's soft keyboard through the input method service, using a window token taken
 * from one of its views.
 */
package com.cyverel.baselibrary.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object Keyboards {
    /**
     * Hides the soft keyboard of the activity.
     */
    fun closeKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        // Falls back to the decor view so a token exists even when nothing has focus.
        val view = activity.currentFocus ?: activity.window.decorView
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
