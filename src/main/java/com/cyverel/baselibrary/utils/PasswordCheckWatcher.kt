/*
 * Watches a field and switches the button's enabled state and background drawable together after
 * every edit.
 */
package com.cyverel.baselibrary.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.cyverel.baselibrary.R

/**
 * Enables the button only while the password has at least six characters.
 */
class PasswordCheckWatcher(private val password: EditText, private val btn: TextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Reads the field itself rather than s; length > 5 means six or more characters, so five
        // characters keep the button disabled.
        if (password.text.length > 5) {
            btn.isEnabled = true
            btn.setBackgroundResource(R.drawable.btn_isenabled_true)
        } else {
            btn.isEnabled = false
            btn.setBackgroundResource(R.drawable.btn_isenabled_false)
        }
    }
}
