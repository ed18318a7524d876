/*
 * Fills the grid for one group (Sub) with its data entries, each showing a title and an image set
 * through setOnLineImage. A tap is reported to the OnDiscountClick with the item position and the
 * group's gid as text, and SortTwoAdapter sets that gid to the group's position.
 */
package com.cyverel.module_sort.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyverel.baselibrary.presenter.view.OnDiscountClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_sort.R
import com.cyverel.module_sort.data.bean.SortBean.ListData.Config.Sub

class SortTwoSubAdapter(context:Context):RecyclerView.Adapter<BaseViewHolder>() {
    var context: Context = context
    var bean:Sub?=null
    private var onDiscountClick: OnDiscountClick?=null

    fun setData(bean: Sub){
        this.bean = bean
        notifyDataSetChanged()
    }

    fun setOnDiscountClick(onDiscountClick: OnDiscountClick){
        this.onDiscountClick = onDiscountClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return  BaseViewHolder.onCreateMyViewHolder(context,parent,R.layout.sort_two_item_sub)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.sort_two_item_title,bean!!.data!![position].title)
        holder.setOnLineImage(R.id.sort_two_item_image,bean!!.data!![position].image)
        holder.itemView.setOnClickListener {
            // The gid is read from the bound Sub at tap time rather than copied at bind time.
            onDiscountClick!!.discountClick(position,bean!!.gid.toString())
        }
    }

    override fun getItemCount(): Int {
        return bean!!.data!!.size
    }
}
