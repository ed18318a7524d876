/*
 * Renders the second-level groups of a category, each as a title above a three-column grid of
 * items handled by SortTwoSubAdapter. The adapter registers itself as every grid's OnDiscountClick
 * and forwards each tap to the listener set through setOnDiscountClick. Callers therefore see a
 * single click stream for all groups.
 */
package com.cyverel.module_sort.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyverel.baselibrary.presenter.view.OnDiscountClick
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.module_sort.R
import com.cyverel.module_sort.data.bean.SortBean.ListData.Config.Sub

class SortTwoAdapter(context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() ,
    OnDiscountClick {
    var context: Context = context
    var bean:List<Sub>?=null
    private var onDiscountClick: OnDiscountClick? = null

    fun setData(bean:List<Sub>){
        this.bean = bean
        notifyDataSetChanged()
    }
    fun setOnDiscountClick(onDiscountClick: OnDiscountClick) {
        this.onDiscountClick = onDiscountClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.sort_two_item, parent, false)
        return SubViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SubViewHolder) {
            val sub = bean!![position]
            // The group's position is passed back as its gid on clicks
            sub.gid = position
            // A new sub-adapter is built on every bind, so a recycled holder never shows the grid
            // of the group it held before.
            holder.twoSubAdapter = SortTwoSubAdapter(context)
            holder.sort_two_sub_rv.layoutManager = GridLayoutManager(context,3)
            holder.twoSubAdapter!!.setData(sub)
            holder.twoSubAdapter!!.setOnDiscountClick(this)
            // The title must be non-null for every group.
            holder.sort_two_item_title.text = bean!![position].title!!
            holder.sort_two_sub_rv.adapter = holder.twoSubAdapter
        }
    }

    override fun getItemCount(): Int {
        return bean!!.size
    }



    class SubViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var twoSubAdapter: SortTwoSubAdapter?= null
        var sort_two_sub_rv: RecyclerView = itemView.findViewById(R.id.sort_two_sub_rv)
        var sort_two_item_title: CustomTextView = itemView.findViewById(R.id.sort_two_item_title)


    }

    /**
     * Receives the tapped item's index within its group and the group's gid as a string. For the
     * third tile of the second group, this forwards (2, "1"). setOnDiscountClick must have been
     * called before any tap.
     */
    override fun discountClick(position: Int, gid: String?) {
        onDiscountClick!!.discountClick(position,gid)
    }


}
