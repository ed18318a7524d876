/*
 * A radio button whose setText goes through Anko's runOnUiThread on its context, so text can be
 * set from a background thread. The text is passed on as a plain String, which drops any spans.
 */
package com.cyverel.baselibrary.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatRadioButton

import org.jetbrains.anko.runOnUiThread

class CustomRadioButton : AppCompatRadioButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Text changes are always applied on the UI thread
    override fun setText(text: CharSequence?, type: BufferType?) {
        context.runOnUiThread { super.setText(text?.toString(), type) }
    }
}
