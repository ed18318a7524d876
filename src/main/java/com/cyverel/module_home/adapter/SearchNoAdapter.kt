/*
 * Lists search entries by goods name from SearchListBean data and reports each tap through
 * OnDiscountClick with the row position and a fixed "0" as the second argument. setList replaces
 * the whole list and redraws every row. It must be called before the adapter is laid out, because
 * getItemCount and onBindViewHolder dereference the list with !!. setOnClick must be called before
 * any tap.
 */
package com.cyverel.module_home.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyverel.baselibrary.presenter.view.OnDiscountClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_home.R
import com.cyverel.module_home.data.bean.SearchListBean

class SearchNoAdapter(var context: Context) : RecyclerView.Adapter<BaseViewHolder?>() {

    private var list: List<SearchListBean.Data.ListData>? = null

    private var click: OnDiscountClick? = null
    fun setList(list: List<SearchListBean.Data.ListData>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setOnClick(click: OnDiscountClick) {
        this.click = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.search_no_item)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.search_hot_cat_item_text, list!![position].goods_name)
        holder.itemView.setOnClickListener { click!!.discountClick(position, "0") }
    }

    override fun getItemCount(): Int {
        return list!!.size
    }
}
