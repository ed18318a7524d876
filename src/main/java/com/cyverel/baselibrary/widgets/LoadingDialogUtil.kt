/*
 * Holds one dialog together with its owning activity. start and stop do nothing until create has
 * run, and calling create again replaces both.
 */
package com.cyverel.baselibrary.widgets

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Loading dialog: a spinning ProgressBar on a transparent window. create first, then start shows
 * it and stop hides it.
 */
class LoadingDialogUtil {
    private var activity: Activity? = null
    private var loadingDialog: Dialog? = null

    fun create(activity: Activity) {
        this.activity = activity
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val content = FrameLayout(activity)
        val progressBar = ProgressBar(activity)
        content.addView(
            progressBar,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
        dialog.setContentView(content)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside do not dismiss the dialog, but the back key still can, because a Dialog
        // is cancelable by default.
        dialog.setCanceledOnTouchOutside(false)
        loadingDialog = dialog
    }

    fun start() {
        val dialog = loadingDialog ?: return
        val owner = activity
        // Showing a dialog for a finishing or destroyed activity fails with a window error, so
        // start skips that case silently.
        if (owner == null || owner.isFinishing || owner.isDestroyed) {
            return
        }
        // These guards make repeated start or stop calls harmless: show and dismiss only run when
        // the state changes.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun stop() {
        val dialog = loadingDialog ?: return
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun getLoadingDialog(): Dialog? {
        return loadingDialog
    }
}
