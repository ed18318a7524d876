/*
 * A ScrollView that reports each change of scroll position to one optional listener. It passes
 * itself along with the new and old offsets, and does so after the base class has handled the
 * change.
 */
package com.cyverel.baselibrary.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

open class CustomScrollView : ScrollView {
    /**
     * Receives the scroll view, then the new x and y offsets, then the old ones.
     */
    interface OnScrollChangeListener {
        fun onScrollChanged(scrollView: CustomScrollView, l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var mOnScrollChangeListener: OnScrollChangeListener? = null
    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setOnScrollListener(onScrollChangeListener: OnScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener!!.onScrollChanged(this, x, y, oldx, oldy)
        }
    }
}
