/*
 * Overwrites an activity's display metrics using values derived from the application's screen
 * width. Call it before the activity inflates views, because views measured earlier keep the old
 * density.
 */
package com.cyverel.baselibrary.utils

import android.app.Activity
import android.util.DisplayMetrics

/**
 * Screen adaptation: scales the activity's density so that the screen is DESIGN_WIDTH_DP wide.
 */
object Density {
    private const val DESIGN_WIDTH_DP = 360f

    fun setDefault(activity: Activity) {
        val appMetrics: DisplayMetrics = activity.application.resources.displayMetrics
        // Without a width there is nothing to scale from, and this guard also keeps a zero density
        // out of the font-scale ratio below.
        if (appMetrics.widthPixels <= 0 || appMetrics.density <= 0f) {
            return
        }
        // For example, a 1080-px-wide screen gives 1080 / 360 = 3.0, so 360 dp span the full width
        // and densityDpi becomes 480.
        val targetDensity = appMetrics.widthPixels / DESIGN_WIDTH_DP
        // Keeps the user's font scale.
        val targetScaledDensity = targetDensity * (appMetrics.scaledDensity / appMetrics.density)
        val targetDensityDpi = (160 * targetDensity).toInt()

        val activityMetrics: DisplayMetrics = activity.resources.displayMetrics
        activityMetrics.density = targetDensity
        activityMetrics.scaledDensity = targetScaledDensity
        activityMetrics.densityDpi = targetDensityDpi
    }
}
