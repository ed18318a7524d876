/*
 * A text view that draws its text in the iconfont.ttf typeface from the app assets. Init applies
 * the typeface in every constructor, so instances created from code and from layouts both use it.
 */
package com.cyverel.baselibrary.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class IconFontView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        Init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        Init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        Init(context)
    }

    /**
     * Creates a new Typeface from the asset on every call, so each view loads the file again. A
     * missing asset throws during construction.
     */
    fun Init(context: Context) {
        // 设置字体
        val typeface = Typeface.createFromAsset(context.assets, "iconfont.ttf")
        setTypeface(typeface)
    }
}
