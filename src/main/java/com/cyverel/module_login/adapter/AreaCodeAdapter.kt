/*
 * Shows area codes in groups: each outer row shows a group label and holds its own vertical
 * RecyclerView, which an AreaCodeItemAdapter fills with that group's entries. This adapter keeps
 * the selected country name and code and the click callback. On each bind it passes all three to
 * the nested adapter, along with the outer position as its tag. A click can then report both the
 * inner position and the group. Any setter here calls notifyDataSetChanged, so every group is
 * bound again and gets a new nested adapter.
 */
package com.cyverel.module_login.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyverel.baselibrary.presenter.view.RecyclerViewOnClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.baselibrary.widgets.HomeSpaceItemDecoration
import com.cyverel.module_login.R
import com.cyverel.module_login.data.bean.AreaCodeBean

class AreaCodeAdapter (context: Context): RecyclerView.Adapter<BaseViewHolder>() {
    var context: Context = context
    /**
     * Starts empty, so getItemCount returns 0 until setList supplies the groups.
     */
    private var list: List<AreaCodeBean.Data.Default> =  mutableListOf()
    /**
     * Name and code together mark the selected entry; a nested row shows its check image only when
     * both match.
     */
    private var country_name: String = ""
    private var country_code: String = ""
    private var recyclerViewOnClick: RecyclerViewOnClick? = null
    fun setRecyclerViewOnClick(recyclerViewOnClick: RecyclerViewOnClick?) {
        this.recyclerViewOnClick = recyclerViewOnClick
    }
    fun setList(list: List<AreaCodeBean.Data.Default>) {
        this.list = list
        notifyDataSetChanged()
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
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.area_code_item)
    }

    /**
     * Every bind builds a new inner adapter and layout manager, so a selection change reaches the
     * nested rows by rebinding the outer row.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.setText(R.id.area_code_item_pinyin,list[position].label)
        val recyclerview =holder.itemView.findViewById<RecyclerView>(R.id.item_recyclerview)
        val adapter = AreaCodeItemAdapter(context)
        val manager = LinearLayoutManager(context)
        adapter.setRecyclerViewOnClick(recyclerViewOnClick)
        adapter.setCountryCode(country_code)
        adapter.setCountryName(country_name)
        // The outer position becomes the tag that the inner adapter sends back as the second
        // argument of the click callback.
        adapter.setTag(position)
        manager.orientation= LinearLayoutManager.VERTICAL
        recyclerview.addItemDecoration(HomeSpaceItemDecoration(0))
        // The !! means every group must carry a non-null items list; a null one throws
        // NullPointerException while binding.
        adapter.setBean(list[position].items!!)
        recyclerview.layoutManager=manager
        recyclerview.adapter=adapter

    }

    override fun getItemCount(): Int {
        return list.size
    }
}
