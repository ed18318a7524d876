/*
 * Renders each order account entry as a name/value pair in order_account_item. setListBeans
 * replaces the whole list and redraws every row. It must run before the RecyclerView asks for the
 * item count, because listBeans starts null and is force-unwrapped.
 */
package com.cyverel.module_record.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_record.R
import com.cyverel.module_record.data.bean.OrderDetailBean

@Suppress("DEPRECATION")
class OrderAccountAdapter(private val context: Context) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private var listBeans: List<OrderDetailBean.OrderData.Order_account>? = null
    fun setListBeans(listBeans: List<OrderDetailBean.OrderData.Order_account>) {
        this.listBeans = listBeans
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(
            context,
            parent,
            R.layout.order_account_item
        )
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Marking the holder non-recyclable stops it from being reused for other positions, so
        // RecyclerView creates more holders as the list grows.
        holder.setIsRecyclable(false)
        holder.setText(R.id.order_account_name, listBeans!![position].name)
        holder.setText(R.id.order_account_value, listBeans!![position].value)
    }

    override fun getItemCount(): Int {
        // Throws while listBeans is still null.
        return listBeans!!.size
    }
}
