package com.cyverel.baselibrary.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Input filter that drops whitespace from typed or pasted text.
 */
object SpaceInputFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (source == null) {
            return null
        }
        val input = source.subSequence(start, end)
        if (input.none { it.isWhitespace() }) {
            // null keeps the input unchanged
            return null
        }
        return input.filterNot { it.isWhitespace() }
    }
}
