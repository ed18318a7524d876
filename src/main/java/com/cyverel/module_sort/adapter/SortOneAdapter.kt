/*
 * Shows the top-level categories of a ListData as a single-select list. The checked entry is drawn
 * bold and dark on white, and the others are normal and gray on light gray. Selection is stored in
 * each config entry's check field, so it survives rebinding and is shared with any other holder of
 * the same ListData. A tap clears every check, sets the tapped entry to 1, redraws the list, and
 * then reports the position to the ClickListener.
 */
package com.cyverel.module_sort.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyverel.baselibrary.presenter.view.ClickListener
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.module_sort.R
import com.cyverel.module_sort.data.bean.SortBean.ListData

class SortOneAdapter(context:Context):RecyclerView.Adapter<BaseViewHolder>() {
    var context: Context = context
    var bean:ListData?=null
    private var click:ClickListener?=null

    fun setClick(onClick: ClickListener){
        click = onClick
    }

    fun setData(bean: ListData){
        this.bean = bean
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(context,parent,R.layout.sort_one_item)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.sort_one_item_tv,bean!!.config!![position].category_name)
        holder.itemView.setOnClickListener {
            // Clearing every entry first leaves exactly one check at 1 after the tap.
            for (i in 0 until bean!!.config!!.size){
                bean!!.config!![i].check = 0
                notifyDataSetChanged()
            }
            bean!!.config!![position].check = 1
            notifyDataSetChanged()
            click!!.clickListener(position)
        }
        // Both branches set text color, background and typeface, so a recycled view never keeps
        // the previous row's style.
        if(bean!!.config!![position].check == 0){
            holder.setColor(R.id.sort_one_item_tv,R.color.gray_666883)
            holder.itemView.setBackgroundResource(R.color.gray_F5F5F5)
            holder.itemView.findViewById<CustomTextView>(R.id.sort_one_item_tv).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }else{
            holder.setColor(R.id.sort_one_item_tv,R.color.black_111334)
            holder.itemView.setBackgroundResource(R.color.White)
            holder.itemView.findViewById<CustomTextView>(R.id.sort_one_item_tv).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

    }

    override fun getItemCount(): Int {
        return bean!!.config!!.size
    }
}
