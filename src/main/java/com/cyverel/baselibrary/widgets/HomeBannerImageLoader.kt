/*
 * Supplies banner slides as plain AppCompatImageViews and has Glide load each path, as a string,
 * into them. createImageView throws if it is given a null context.
 */
package com.cyverel.baselibrary.widgets

import android.content.Context
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

class HomeBannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path.toString()).into(imageView)
    }

    override fun createImageView(context: Context?): ImageView {
        return AppCompatImageView(context!!)
    }
}
