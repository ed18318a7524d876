/*
 * Wraps one inflated RecyclerView item and offers setters that find a child by id and fill in its
 * text, hint, visibility, colour, background or Glide-loaded image. Each setter returns the
 * holder, so calls can be chained. The companion inflates the layout and builds the holder. Only
 * getView uses the SparseArray cache; the setters call findViewById every time.
 */
package com.cyverel.baselibrary.widgets

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cyverel.baselibrary.utils.AppUtils

class BaseViewHolder(val view: View, private val context: Context) : RecyclerView.ViewHolder(view) {
    private val viewSparseArray: SparseArray<View>
    /**
     * Checks the cache first and calls findViewById only on a miss, storing the result. The cast
     * to T is unchecked, so asking for the wrong view type fails where the caller uses the result.
     * An id that is missing from the layout makes the !! throw.
     */
    fun <T : View> getView(@IdRes resId: Int): T {
        var view = viewSparseArray[resId]
        if (view == null) {
            view = itemView.findViewById<View>(resId)
            viewSparseArray.put(resId, view)
        }
        return view!! as T
    }

    /**
     * A null string leaves the current text unchanged rather than clearing it. The cast throws if
     * the id does not name a TextView.
     */
    fun setText(@IdRes resId: Int, s: String?): BaseViewHolder {
        val view = view.findViewById<View>(resId) as TextView
        if (null != s) {
            view.text = s
        }
        return this
    }

    fun setHint(@IdRes resId: Int, s: String?): BaseViewHolder {
        val view = view.findViewById<View>(resId) as TextView
        if (null != s) {
            view.hint = s
        }
        return this
    }

    fun setVisibility(@IdRes resId: Int, visibility: Int): BaseViewHolder {
        val view = view.findViewById<View>(resId)
        view.visibility = visibility
        return this
    }

    /**
     * A null url skips the load, so a recycled item keeps the image it showed before.
     * DiskCacheStrategy.ALL caches both the source image and the transformed image on disk.
     */
    fun setOnLineImage(@IdRes resId: Int, url: String?): BaseViewHolder {
        val view = view.findViewById<View>(resId) as ImageView
        if (null != url) {
            Glide
                    .with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view)
        }
        return this
    }

    /**
     * Same as the url overload but loads a drawable resource id, and a null id likewise skips the
     * load.
     */
    fun setOnLineImage(@IdRes resId: Int, resource: Int?): BaseViewHolder {
        val view = view.findViewById<View>(resId) as ImageView
        if (null != resource) {
            Glide
                    .with(context)
                    .load(resource)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view)
        }
        return this
    }

    fun setColor(@IdRes resId: Int, color: Int): BaseViewHolder {
        val view = view.findViewById<TextView>(resId)
        // A color of 0 means no change. Any other value is treated as a colour resource id and
        // resolved through the item view's resources.
        if (color != 0) {
            view.setTextColor(this.view.resources.getColor(color))
        }
        return this
    }
    fun setBackGround(@IdRes resId: Int, resource: Int): BaseViewHolder {
        val view = view.findViewById<View>(resId)
        view.setBackgroundResource(resource)
        return this
    }

    fun showText(@IdRes resId: Int, money: String) {
        val text = view.findViewById<TextView>(resId)
        // The last two characters get a fixed absolute size in dip. For example, with "12.50" the
        // span covers indices 3 to 5, which is "50". A string shorter than two characters gives a
        // negative start, and setSpan throws.
        val builder = SpannableString(money)
        // Shrink the last two characters of the amount
        builder.setSpan(AbsoluteSizeSpan(AppUtils.spToDp(context, 6F), true), money.length - 2, money.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        text.text = builder
    }
    companion object {
        /**
         * Inflates with attachToRoot false, so the RecyclerView attaches the item itself; the
         * parent is passed only for its layout params.
         */
        fun onCreateMyViewHolder(context: Context, viewGroup: ViewGroup, layoutId: Int): BaseViewHolder {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(layoutId, viewGroup, false)
            return BaseViewHolder(view, context)
        }
    }

    /**
     * The cache starts empty and is filled only through getView.
     */
    init {
        viewSparseArray = SparseArray()
    }
}
