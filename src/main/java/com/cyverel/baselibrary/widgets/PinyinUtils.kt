package com.cyverel.baselibrary.widgets

import java.nio.charset.Charset

/**
 * Section letter of a text: its first letter upper-cased, or for a Chinese character the initial
 * of its pinyin (first-level GB2312 characters, found by their GB2312 position). Anything else
 * gives "#".
 */
object PinyinUtils {
    /** First GB2312 position (row * 100 + column) of each initial, with the end of the first level. */
    private val sectionStarts = intArrayOf(
        1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
        3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590
    )
    private val sectionLetters = charArrayOf(
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
        'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'
    )

    fun getAlpha(str: String?): String {
        if (str.isNullOrEmpty()) {
            return "#"
        }
        val c = str.trim().firstOrNull() ?: return "#"
        if (c in 'a'..'z' || c in 'A'..'Z') {
            return c.uppercaseChar().toString()
        }
        val letter = initialOf(c) ?: return "#"
        return letter.toString()
    }

    private fun initialOf(c: Char): Char? {
        val bytes = try {
            c.toString().toByteArray(Charset.forName("GB2312"))
        } catch (e: Exception) {
            return null
        }
        if (bytes.size != 2) {
            return null
        }
        val position = ((bytes[0].toInt() and 0xFF) - 160) * 100 + ((bytes[1].toInt() and 0xFF) - 160)
        for (i in sectionLetters.indices) {
            if (position >= sectionStarts[i] && position < sectionStarts[i + 1]) {
                return sectionLetters[i]
            }
        }
        return null
    }
}
