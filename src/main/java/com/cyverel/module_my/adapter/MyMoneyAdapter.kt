/*
 * Renders a list of MineCommonBean rows, each showing the bean's name and a local mipmap icon. The
 * icon is picked by matching the bean's image string against a fixed set of names. There is one
 * view type and one layout, so the item count is just the list size. Row taps pass the position to
 * the OnClick installed by setClick, which has to be set before the first tap.
 */
package com.cyverel.module_my.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.presenter.view.OnClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_my.R
import com.cyverel.module_my.data.bean.MineCommonBean

class MyMoneyAdapter(private val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    var list = ArrayList<MineCommonBean>()
    fun setData(list: ArrayList<MineCommonBean>) {
        // Stores the given list itself, not a copy, then rebinds every row.
        this.list = list
        notifyDataSetChanged()
    }

    var onClick: OnClick? = null
    fun setClick(click: OnClick) {
        onClick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.my_common_item)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.my_common_item_tv, list.get(position).name)
        // Matching is exact string equality. For example, "icon_gift" maps to R.mipmap.icon_gift,
        // while "icon_star" or "Icon_Gift" falls through to the icon_headset default.
        if (list.get(position).image == "icon_wallet") {
            holder.setOnLineImage(R.id.my_common_item_iv, R.mipmap.icon_wallet)
        } else if (list.get(position).image == "icon_gift") {
            holder.setOnLineImage(R.id.my_common_item_iv, R.mipmap.icon_gift)
        } else if (list.get(position).image == "icon_portrait") {
            holder.setOnLineImage(R.id.my_common_item_iv, R.mipmap.icon_portrait)
        } else if (list.get(position).image == "icon_briefcase") {
            holder.setOnLineImage(R.id.my_common_item_iv, R.mipmap.icon_briefcase)
        } else if (list.get(position).image == "icon_set_account") {
            holder.setOnLineImage(R.id.my_common_item_iv, R.mipmap.icon_set_account)
        } else if (list.get(position).image == "icon_comments") {
            holder.setOnLineImage(R.id.my_common_item_iv, R.mipmap.icon_comments)
        } else if (list.get(position).image == "icon_wechat") {
            holder.setOnLineImage(R.id.my_common_item_iv, R.mipmap.icon_wechat)
        } else if (list.get(position).image == "icon_public") {
            holder.setOnLineImage(R.id.my_common_item_iv, R.mipmap.icon_public)
        } else {
            holder.setOnLineImage(R.id.my_common_item_iv, R.mipmap.icon_headset)
        }

        // The whole row is the touch target, and the listener is replaced on each bind, so a
        // recycled holder reports its newest position.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Throws if setClick was never called.
                onClick!!.onClick(position)
            }

        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
