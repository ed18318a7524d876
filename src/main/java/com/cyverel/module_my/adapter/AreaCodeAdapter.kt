/*
 * Shows a grouped list of area codes: each outer row displays a group label and hosts its own
 * nested vertical list, driven by an AreaCodeItemAdapter. On each bind, the click callback and the
 * selected code and name stored here are copied into that row's nested adapter, together with the
 * outer row position. A tap can then report both indexes, and the matching entry shows its marker.
 */
package com.cyverel.module_my.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.presenter.view.RecyclerViewOnClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.baselibrary.widgets.HomeSpaceItemDecoration
import com.cyverel.module_my.R
import com.cyverel.module_my.data.bean.AreaCodeBean

class AreaCodeAdapter(var context: Context) : RecyclerView.Adapter<BaseViewHolder>() {


    private var recyclerViewOnClick: RecyclerViewOnClick? = null

    /**
     * Starts empty, so getItemCount is 0 before setList; setList stores the caller's list
     * reference.
     */
    private var list: MutableList<AreaCodeBean.Data.Default>? = ArrayList()

    //用于判断是否选定
    private var country_name = ""
    /**
     * Both values are pushed into each nested adapter, which marks an entry only when code and
     * name both match.
     */
    private var country_code = ""

    fun setRecyclerViewOnClick(recyclerViewOnClick: RecyclerViewOnClick?) {
        this.recyclerViewOnClick = recyclerViewOnClick
    }


    fun setList(list: MutableList<AreaCodeBean.Data.Default>) {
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
     * A new nested adapter is built on every bind. A change to the selection or callback therefore
     * reaches the nested lists only through a full rebind, which the setters above trigger. The
     * group's items must be non-null.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.area_code_item_pinyin, list!![position].label)
        var itemRecyclerView = holder.itemView.findViewById<RecyclerView>(R.id.item_recyclerview)
        var itemAdapter = AreaCodeItemAdapter(context)
        var itemLayoutManager = LinearLayoutManager(context)
        itemAdapter.setRecyclerViewOnClick(recyclerViewOnClick)
        itemAdapter.setCountryCode(country_code)
        itemAdapter.setCountryName(country_name)
        itemAdapter.setTag(position)
        itemLayoutManager.orientation = LinearLayoutManager.VERTICAL
        itemRecyclerView.addItemDecoration(HomeSpaceItemDecoration(0))
        var mList = list!![position].items
        itemAdapter.setBean(mList!!.toMutableList())
        itemRecyclerView.layoutManager = itemLayoutManager
        itemRecyclerView.adapter = itemAdapter

    }

    override fun getItemCount(): Int {
        return list!!.size
    }


}
