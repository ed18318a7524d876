/*
 * Binds form validation to EditText fields and sets small view states. Each multi-field btn_check
 * overload disables the button at once, then adds one TextWatcher to the account field and one to
 * the password field. On every change, the watcher rereads both fields' current text and applies
 * its own length rule, pairing isEnabled with the btn_isenabled_true or btn_isenabled_false
 * background. Single-field checks and space filtering are handed to PasswordCheckWatcher,
 * PasswordKaWatcher and SpaceInputFilter. The remaining helpers match email text, lock or unlock
 * an EditText and update a progress bar with its label.
 */
package com.cyverel.baselibrary.utils

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.cyverel.baselibrary.R

import java.util.regex.Pattern

object BtnUtils {
    /**
     * Only attaches PasswordCheckWatcher; btn is not touched here, so its state changes only when
     * that watcher reacts to typing.
     */
    fun btn_check(password: EditText, btn: TextView) {
        password.addTextChangedListener(PasswordCheckWatcher(password, btn))
    }

    /**
     * Both watchers enable the button only when the account is non-empty and the password has more
     * than five characters: account "abc" with password "12345" stays disabled, and "123456"
     * enables it.
     */
    fun btn_check(account: EditText, password: EditText, btn: TextView, image: ImageView) {
        /**
         * 必填和检测
         */
        btn.isEnabled = false
        // The watchers read account.text and password.text rather than s, so an edit in either
        // field re-evaluates both.
        account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (account.text.isNullOrEmpty() || password.text.isNullOrEmpty()) {
                    btn.isEnabled = false
                    btn.setBackgroundResource(R.drawable.btn_isenabled_false)

                } else {
                    if (account.text.length > 0 && password.text.length > 5) {
                        btn.isEnabled = true
                        btn.setBackgroundResource(R.drawable.btn_isenabled_true)
                        return
                    } else {
                        btn.isEnabled = false
                        btn.setBackgroundResource(R.drawable.btn_isenabled_false)

                    }

                }

            }
        })

        password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (account.text.isNullOrEmpty() || password.text.isNullOrEmpty()) {
                    btn.isEnabled = false
                    btn.setBackgroundResource(R.drawable.btn_isenabled_false)
                } else {
                    if (password.text.length > 5 && account.text.length > 0) {
                        btn.isEnabled = true
                        btn.setBackgroundResource(R.drawable.btn_isenabled_true)
                        return
                    } else {
                        btn.isEnabled = false
                        btn.setBackgroundResource(R.drawable.btn_isenabled_false)
                    }

                }
            }
        })
    }

    /**
     * Here the account watcher enables when the account has more than five characters and the
     * password is non-empty. The password watcher enables when the password has more than five
     * characters and the account is non-empty. With account "abcdef" and password "1", typing in
     * the account enables the button, and typing a second password character then disables it.
     */
    fun btn_check(account: EditText, password: EditText, btn: TextView) {
        /**
         * 必填和检测
         */
        btn.isEnabled = false
        account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (account.text.isNullOrEmpty() || password.text.isNullOrEmpty()) {
                    btn.isEnabled = false
                    btn.setBackgroundResource(R.drawable.btn_isenabled_false)

                } else {
                    if (account.text.length > 5) {
                        btn.isEnabled = true
                        btn.setBackgroundResource(R.drawable.btn_isenabled_true)
                        return
                    } else {
                        btn.isEnabled = false
                        btn.setBackgroundResource(R.drawable.btn_isenabled_false)

                    }

                }

            }
        })

        password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (account.text.isNullOrEmpty() || password.text.isNullOrEmpty()) {
                    btn.isEnabled = false
                    btn.setBackgroundResource(R.drawable.btn_isenabled_false)
                } else {
                    if (password.text.length > 5) {
                        btn.isEnabled = true
                        btn.setBackgroundResource(R.drawable.btn_isenabled_true)
                        return
                    } else {
                        btn.isEnabled = false
                        btn.setBackgroundResource(R.drawable.btn_isenabled_false)
                    }

                }
            }
        })
    }

    /**
     * The account watcher enables as soon as both fields are non-empty, whatever their length,
     * while the password watcher also requires more than five password characters.
     */
    fun btn_check(account: EditText, password: EditText, btn: Button) {
        /**
         * 必填和检测
         */
        btn.isEnabled = false
        account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (account.text.isNullOrEmpty() || password.text.isNullOrEmpty()) {
                    btn.isEnabled = false
                    btn.setBackgroundResource(R.drawable.btn_isenabled_false)

                } else {
                    btn.isEnabled = true
                    btn.setBackgroundResource(R.drawable.btn_isenabled_true)
                    return
                }
            }
        })

        password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (account.text.isNullOrEmpty() || password.text.isNullOrEmpty()) {
                    btn.isEnabled = false
                    btn.setBackgroundResource(R.drawable.btn_isenabled_false)
                } else {
                    if (password.text.length > 5) {
                        btn.isEnabled = true
                        btn.setBackgroundResource(R.drawable.btn_isenabled_true)
                        return
                    } else {
                        btn.isEnabled = false
                        btn.setBackgroundResource(R.drawable.btn_isenabled_false)
                    }

                }
            }
        })
    }

    fun btn_ka(password: EditText, btn: TextView) {
        password.addTextChangedListener(PasswordKaWatcher(password, btn))
    }

    fun setEditTextInputSpace(editText: EditText) {
        // Assigning the array replaces every filter already on the field, such as a length limit,
        // and leaves only SpaceInputFilter.
        editText.filters = arrayOf<InputFilter>(SpaceInputFilter)
    }

    fun isEmail(email: String): Boolean {
        return Pattern.matches(REGEX_EMAIL, email)
    }

    /**
     * This is declared var, so reassigning it changes what isEmail accepts from then on.
     */
    var REGEX_EMAIL =
        "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]\$"

    /**
     * false clears focusability and long-press and sets TYPE_NULL, so the field takes no keyboard
     * input. true restores TYPE_CLASS_TEXT, which overwrites any earlier input type such as a
     * password variation.
     */
    fun setEdittextEnable(editText: EditText, mode: Boolean) {
        editText.isFocusable = mode
        editText.isFocusableInTouchMode = mode
        editText.isLongClickable = mode
        editText.inputType = if (mode) InputType.TYPE_CLASS_TEXT else InputType.TYPE_NULL
    }

    /**
     * visibility is set on the progress bar as is: pass View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setProgressBar(
        progressBar: ProgressBar, textView: TextView, text: String, visibility: Int, isEnabled: Boolean
    ) {
        // Label text, label enabled state and bar visibility are each set straight from the
        // arguments; nothing ties visibility to isEnabled.
        textView.text = text
        textView.isEnabled = isEnabled
        progressBar.visibility = visibility
    }

}
