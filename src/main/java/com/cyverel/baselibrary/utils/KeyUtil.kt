package com.cyverel.baselibrary.utils

/**
 * Signature ("public" field) of the SMS / e-mail code requests.
 */
object KeyUtil {
    /**
     * Formula: lowercase hex MD5 of the UTF-8 text time + account, where time is the 10-digit
     * seconds value sent as "time" and account is area code + phone (or the e-mail).
     */
    fun sign(time: String, account: String): String {
        return MD5Utils.md5(time + account)
    }
}
