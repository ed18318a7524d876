/*
 * Replaces the alpha byte of a packed ARGB color int and keeps its red, green and blue bytes.
 */
package com.cyverel.baselibrary.utils;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

public final class ColorUtils {

    @ColorInt
    public static int setAlphaComponent(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Example: 0x80FF0000 with alpha 255 gives 0xFFFF0000.
        return (color & 0x00ffffff) | (alpha << 24);
    }

}
