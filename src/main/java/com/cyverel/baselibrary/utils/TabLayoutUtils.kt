/*
 * Changes the width each tab occupies in a Material TabLayout. It reaches the private
 * slidingTabIndicator strip by reflection and replaces the layout params of every child. Tabs get
 * equal weight, zero padding and left and right margins converted from dp, so each visible tab
 * narrows by those margins. Only children present at the time of the call change, so tabs must be
 * added first.
 */
package com.cyverel.baselibrary.utils

import android.content.res.Resources
import android.util.TypedValue
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import java.lang.reflect.Field

/**
 * @desc: 修改TabLayout指示器宽度
 */

object TabLayoutUtils {

    fun setIndicator(tabs: TabLayout, leftDip: Int, rightDip: Int) {
        val c = tabs.javaClass
        var field: Field? = null
        try {
            // This lookup depends on the TabLayout's internal field name.
            field = c.getDeclaredField("slidingTabIndicator")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        field!!.setAccessible(true)
        var layoutView: LinearLayout? = null
        try {
            layoutView = field.get(tabs) as LinearLayout
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        // Converts dp to pixels with system display metrics, so 10 dp at density 2.0 gives 20 px,
        // and toInt truncates fractions.
        val left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip.toFloat(), Resources.getSystem().displayMetrics)
                .toInt()
        val right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip.toFloat(), Resources.getSystem().displayMetrics)
                .toInt()
        for (i in 0 until layoutView!!.childCount) {
            val child = layoutView.getChildAt(i)
            child.setPadding(0, 0, 0, 0)
            // Width 0 with weight 1 shares the strip evenly among all tabs before margins apply.
            val params = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
            )
            params.leftMargin = left
            params.rightMargin = right
            child.setLayoutParams(params)
            child.invalidate()
        }

    }
}
