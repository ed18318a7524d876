/*
 * Shows one row per card with its number, password and deadline, and lets the user tap to copy the
 * number or the password to the system clipboard, confirmed by a short toast. setData is the only
 * path that refreshes the list; it must be called before the RecyclerView asks for the item count,
 * because cards starts null and is force-unwrapped.
 */
package com.cyverel.module_record.adapter

import android.content.ClipboardManager
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_record.R
import com.cyverel.module_record.data.bean.OrderDetailBean

class KaMiAdapter(val context: Context) : RecyclerView.Adapter<BaseViewHolder>(){
    /**
     * Assigning this public property directly does not call notifyDataSetChanged, so the visible
     * rows stay stale until setData runs.
     */
    var cards: List<OrderDetailBean.OrderData.Card>? = null
    fun setData(cards: List<OrderDetailBean.OrderData.Card>){
        this.cards = cards
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(context,parent, R.layout.order_details_kami_item)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        holder.setText(R.id.order_details_kami_item_ka_number_tv, cards!![position].card_no)
        holder.setText(R.id.order_details_kami_item_pw_number_tv, cards!![position].card_pwd)
        holder.setText(R.id.order_details_kami_item_time_tv, cards!![position].card_deadline)

        // Listeners are set again on every bind and capture the bound position, so a recycled
        // holder always copies its current card.
        holder.itemView.findViewById<TextView>(R.id.order_details_kami_item_ka_copy_tv)
            .setOnClickListener {
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setText(cards!![position].card_no)
                Toast.makeText(context, "卡号已复制到剪切板", Toast.LENGTH_SHORT).show()
            }
        holder.itemView.findViewById<TextView>(R.id.order_details_kami_item_pw_copy_tv)
            .setOnClickListener {
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setText(cards!![position].card_pwd)
                Toast.makeText(context, "密码已复制到剪切板", Toast.LENGTH_SHORT).show()
            }
    }

    override fun getItemCount(): Int {
        // Throws while cards is still null.
        return cards!!.size
    }
}
