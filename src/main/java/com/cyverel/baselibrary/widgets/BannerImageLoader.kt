/*
 * Supplies banner slides: createImageView makes each slide a RoundImageView, and displayImage has
 * Glide load the path, as its string form, into that view.
 */
package com.cyverel.baselibrary.widgets

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path.toString()).into(imageView)
    }

    override fun createImageView(context: Context?): ImageView {
        return RoundImageView(context)
    }
}
