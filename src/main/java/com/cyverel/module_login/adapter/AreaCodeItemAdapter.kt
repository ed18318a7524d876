/*
 * Lists one area-code group, each row shown as "+code name". It shows an image on the row whose
 * code and name both equal the selected pair. A click goes to the shared RecyclerViewOnClick with
 * the row position and the group tag set by the parent adapter. setBean must run before the list
 * is measured, because getItemCount unwraps bean with !!. Clicking also needs both the callback
 * and the tag to be set, or it throws.
 */
package com.cyverel.module_login.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyverel.baselibrary.presenter.view.RecyclerViewOnClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_login.R
import com.cyverel.module_login.data.bean.AreaCodeBean

class AreaCodeItemAdapter (context: Context): RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Null until setBean runs; every read unwraps it with !!.
     */
    private var bean:List<AreaCodeBean.Data.Default.Items>? = null
    private var tag: Int?=null
    var context: Context = context
    private var country_name: String = ""
    private var country_code: String = ""

    private var recyclerViewOnClick: RecyclerViewOnClick? = null
    fun setRecyclerViewOnClick(recyclerViewOnClick: RecyclerViewOnClick?) {
        this.recyclerViewOnClick = recyclerViewOnClick
    }
    fun setBean(bean: List<AreaCodeBean.Data.Default.Items>) {
        this.bean = bean
        notifyDataSetChanged()
    }
    /**
     * Doesn't notify, since the tag is read only when a row is clicked.
     */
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
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.area_code_item_recyclerview)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // For an item with code "44" and zh_name "X" the text is "+44 X".
        holder.setText(R.id.area_code_item_name,"+"+bean!![position].code+" "+bean!![position].zh_name)
        // Each bind replaces the previous listener, so a recycled view reports its current
        // position and this adapter's tag.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                recyclerViewOnClick!!.recyclerViewOnClick(position,tag!!)
            }
        })

            // Code and name must both match; a row with the same code but a different name stays
            // GONE. The else branch hides the image again on a recycled view that showed it
            // before.
            if (bean!![position].code==country_code&&bean!![position].zh_name==country_name){
                holder.setVisibility(R.id.area_code_item_image,View.VISIBLE)
            }else{
                holder.setVisibility(R.id.area_code_item_image,View.GONE)
            }
    }

    /**
     * Throws if called before setBean, because bean is still null.
     */
    override fun getItemCount(): Int {
        return bean!!.size
    }
}
