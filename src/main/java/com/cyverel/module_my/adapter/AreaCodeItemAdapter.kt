/*
 * Binds one group's area-code entries as rows of "+code name", marks the entry whose code and name
 * equal the stored selection, and forwards taps to the shared callback. The outer adapter sets the
 * callback, selection, tag and entries before attaching this adapter.
 */
package com.cyverel.module_my.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.presenter.view.RecyclerViewOnClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_my.R
import com.cyverel.module_my.data.bean.AreaCodeBean

class AreaCodeItemAdapter(var context: Context) : RecyclerView.Adapter<BaseViewHolder>() {


    private var recyclerViewOnClick: RecyclerViewOnClick? = null

    private var tag: Int? = null //外层列表item的下标

    private var country_name = ""
    private var country_code = ""

    /**
     * Null until setBean; getItemCount dereferences it, so entries must be set before the list
     * lays out.
     */
    private var bean: MutableList<AreaCodeBean.Data.Default.Items>? = null

    fun setBean(bean: MutableList<AreaCodeBean.Data.Default.Items>) {
        this.bean = bean
        notifyDataSetChanged()
    }


    fun setTag(tag: Int?) {
        this.tag = tag
    }

    fun setCountryName(country_name: String) {
        this.country_name = country_name
        notifyDataSetChanged()
    }

    fun setCountryCode(country_code: String) {
        this.country_code = country_code
        notifyDataSetChanged()
    }

    fun setRecyclerViewOnClick(recyclerViewOnClick: RecyclerViewOnClick?) {
        this.recyclerViewOnClick = recyclerViewOnClick
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(
            context, parent, R.layout.area_code_item_recyclerview
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.setText(
            R.id.area_code_item_name,
            "+${bean!![position].code} ${bean!![position].zh_name}"
        )

        // Reports the bound position and the outer index held in tag; both the callback and tag
        // must be set before a tap.
        holder.itemView.setOnClickListener {
            recyclerViewOnClick!!.recyclerViewOnClick(position, tag!!)
        }

        // Both fields must match: with a selection of code "1" and name "X", an entry with code
        // "1" but another name stays hidden. The else branch clears a marker left on a recycled
        // row.
        if (bean!![position].code == country_code && bean!![position].zh_name == country_name) {
            holder.setVisibility(R.id.area_code_item_image, View.VISIBLE)
        } else {
            holder.setVisibility(R.id.area_code_item_image, View.GONE)
        }

    }

    override fun getItemCount(): Int {
        return bean!!.size
    }


}
