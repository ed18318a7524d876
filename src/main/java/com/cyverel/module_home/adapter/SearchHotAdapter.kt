/*
 * Shows hot search terms as text chips, one per string with no cap. A tap is reported through the
 * OnDiscountClick passed to setClick, as the position with the tag "0". Each bind picks a frame
 * drawable and a text color from the position: positions 0, 1 and 2 have their own pair, and every
 * later position shares the default frame with gray text. setList must come before the view counts
 * items, because the list starts null and is read with !!.
 */
package com.cyverel.module_home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.presenter.view.OnDiscountClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_home.R

class SearchHotAdapter(context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    private var list: List<String>? = null
    private val context: Context = context
    private var onClick: OnDiscountClick? = null
    /**
     * Replacing the list and calling notifyDataSetChanged rebinds every chip, so the highlight
     * styles are worked out again from the new order.
     */
    fun setList(list: List<String>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setClick(onClick: OnDiscountClick) {
        this.onClick = onClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.search_hot_cat_item)
    }

    /**
     * The final else branch resets the default frame and gray color. Views are recycled, so
     * without it a chip first bound at position 0 would keep the red style when rebound at
     * position 7. getColor converts each color resource id to the value setTextColor takes.
     */
    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.search_hot_cat_item_text, list!![position])
        // A fresh listener on each bind makes the reported position match the current item.
        // setClick must have run before the first tap.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onClick!!.discountClick(position, "0")
            }
        })
        // The first three entries get their own highlight style
        if (position == 0) {
            (holder.itemView.findViewById<TextView>(R.id.search_hot_cat_item_text)).setBackgroundResource(R.drawable.search_history_frame_r)
            (holder.itemView.findViewById<TextView>(R.id.search_hot_cat_item_text)).setTextColor(
                context.resources.getColor(
                    R.color.red_F93A4A
                )
            )
        } else if (position == 1) {
            (holder.itemView.findViewById<TextView>(R.id.search_hot_cat_item_text)).setBackgroundResource(R.drawable.search_history_frame_o)
            (holder.itemView.findViewById<TextView>(R.id.search_hot_cat_item_text)).setTextColor(
                context.resources.getColor(
                    R.color.orange_FF6010
                )
            )
        } else if (position == 2) {
            (holder.itemView.findViewById<TextView>(R.id.search_hot_cat_item_text)).setBackgroundResource(
                R.drawable.search_history_frame_t
            )
            (holder.itemView.findViewById<TextView>(R.id.search_hot_cat_item_text)).setTextColor(
                context.resources.getColor(
                    R.color.orange_FF8C19
                )
            )
        } else {
            (holder.itemView.findViewById<TextView>(R.id.search_hot_cat_item_text)).setBackgroundResource(R.drawable.search_history_frame)
            (holder.itemView.findViewById<TextView>(R.id.search_hot_cat_item_text)).setTextColor(
                context.resources.getColor(
                    R.color.gray_666883
                )
            )
        }
    }

    /**
     * Ten terms give ten chips, of which the first three get highlight styles. One term gives a
     * single chip in the position 0 style.
     */
    override fun getItemCount(): Int {
        return list!!.size
    }
}
