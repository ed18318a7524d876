/*
 * A RecyclerView adapter that shows a list of image strings followed by one trailing "add" cell,
 * with a tap callback and a delete callback. getItemViewType treats the position equal to
 * list.size as the add cell, and getItemCount only includes that position while the list holds
 * five or fewer images. Taps on the add cell and on an image both go to the same ClickListener;
 * delete taps go to a separate OnClick. setClick must be called before any cell is tapped, or the
 * !! calls throw.
 */
package com.cyverel.module_my.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.presenter.view.ClickListener
import com.cyverel.baselibrary.presenter.view.OnClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.baselibrary.widgets.RoundImageView
import com.cyverel.module_my.R

class MyImageAdapter(private val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    var list = ArrayList<String>()
    /**
     * Must keep the value that onCreateViewHolder and onBindViewHolder compare against.
     */
    var TYPE_ADD = 0
        private set
    val TYPE_NORMAL = 1
    fun setData(list: ArrayList<String>) {
        // Keeps the caller's list by reference, so later outside edits appear only after a notify.
        this.list = list
        notifyDataSetChanged()
    }

    var onClick: ClickListener? = null
    fun setClick(click: ClickListener) {
        onClick = click
    }

    var deleteClick: OnClick? = null
    fun setDeleteListener(click: OnClick) {
        deleteClick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == TYPE_ADD) {
            return BaseViewHolder.onCreateMyViewHolder(
                context,
                parent,
                R.layout.my_image_add_item
            )
        }
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.my_image_item)
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 images the count is 4, so positions 0–2 are images and position 3 is add. With 6
        // images the count is 6, so position 6 is never asked for and no add cell appears.
        if (position == list.size) {
            return TYPE_ADD
        } else {
            return TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ADD -> {
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The add cell and the images share one callback. The receiver can tell
                        // them apart because the add cell's position equals list.size.
                        onClick!!.clickListener(position)
                    }
                })
            }
            TYPE_NORMAL -> {
                holder.setOnLineImage(R.id.my_image_item, list.get(position))
                holder.getView<RoundImageView>(R.id.my_image_item).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onClick!!.clickListener(position)
                    }
                })
                holder.getView<ImageView>(R.id.my_image_delete_item)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // setDeleteListener must be called before any delete tap, or the !! throws.
                            deleteClick!!.onClick(position)
                        }

                    })
                // With a single image the delete button is hidden, so this view never offers a way
                // to remove the last image.
                if (list.size > 1) {
                    holder.setVisibility(R.id.my_image_delete_item, View.VISIBLE)
                } else {
                    holder.setVisibility(R.id.my_image_delete_item, View.GONE)
                }
            }
        }
    }

    // One extra slot for the "add" item while the list holds at most five images
    override fun getItemCount(): Int {
        return if (list.size > 5) list.size else list.size + 1
    }
}
