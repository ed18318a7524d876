/*
 * Forwards each scroll change of this NestedScrollView to one optional listener, which can be set
 * or cleared with null.
 */
package com.cyverel.baselibrary.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * NestedScrollView that reports its vertical scroll position (px) to a listener on every scroll.
 */
class AnimationNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    NestedScrollView(context, attrs, defStyleAttr) {

    interface OnAnimationScrollChangeListener {
        fun onScrollChanged(f: Float)
    }

    private var listener: OnAnimationScrollChangeListener? = null

    fun setOnAnimationScrollListener(listener: OnAnimationScrollChangeListener?) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Sends scrollY as a float after the superclass has updated; a horizontal-only change
        // still triggers a call with an unchanged value.
        listener?.onScrollChanged(scrollY.toFloat())
    }
}
