package com.cyverel.baselibrary.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    const val FORMAT_LONG = "yyyy-MM-dd HH:mm:ss"
    const val FORMAT_LONG_CN = "yyyy年MM月dd日 HH时mm分ss秒"

    /** The pattern of Date.toString(). */
    private const val FORMAT_DATE_TO_STRING = "EEE MMM dd HH:mm:ss zzz yyyy"

    fun getDatePattern(): String {
        return FORMAT_LONG
    }

    fun getNow(): String {
        return format(Date(), getDatePattern())
    }

    fun getNow(pattern: String): String {
        return format(Date(), pattern)
    }

    fun format(date: Date, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    /**
     * Seconds since the epoch (10 digits) of a date text in getDatePattern(), FORMAT_LONG_CN or
     * Date.toString() form; a millisecond or second timestamp is accepted too. Text that parses
     * in none of these gives the current time.
     */
    fun getToTen(time: String): String {
        val text = time.trim()
        if (text.isNotEmpty() && text.all { it.isDigit() }) {
            return if (text.length > 10) text.substring(0, 10) else text
        }
        val patterns = listOf(
            Pair(FORMAT_LONG, Locale.getDefault()),
            Pair(FORMAT_LONG_CN, Locale.getDefault()),
            Pair(FORMAT_DATE_TO_STRING, Locale.US)
        )
        for ((pattern, locale) in patterns) {
            try {
                val date = SimpleDateFormat(pattern, locale).parse(text)
                if (date != null) {
                    return (date.time / 1000).toString()
                }
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return (System.currentTimeMillis() / 1000).toString()
    }
}
