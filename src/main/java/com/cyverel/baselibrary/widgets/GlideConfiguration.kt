/*
 * A Glide module that makes Glide prefer ARGB_8888 when decoding bitmaps. This uses more memory in
 * exchange for full colour and alpha. It registers no extra components.
 */
package com.cyverel.baselibrary.widgets

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.GlideModule

class GlideConfiguration : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888)
    }

    override fun registerComponents(context: Context, glide: Glide) {
    }
}
