/*
 * Shows goods results as RecyclerView rows bound from a mutable list of HomeBean goods, and passes
 * row taps to an OnClick listener by position. setListBeans must run before the adapter is laid
 * out or add is called, because getItemCount, onBindViewHolder and add all dereference the list
 * with !!. setOnClick must run before any row is tapped. add appends to that same list and
 * notifies only the inserted range.
 */
package com.cyverel.module_home.adapter

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyverel.baselibrary.presenter.view.OnClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.module_home.R
import com.cyverel.module_home.data.bean.HomeBean

class SearchListAdapter(private val context: Context) : RecyclerView.Adapter<BaseViewHolder?>() {

    /**
     * Held by reference, so add also grows the list the caller passed to setListBeans.
     */
    private var listBeans: MutableList<HomeBean.Data.Config.Goods_horizontal.Goods>? = null
    private var onClick: OnClick? = null

    fun setListBeans(beans: MutableList<HomeBean.Data.Config.Goods_horizontal.Goods>) {
        this.listBeans = beans
        notifyDataSetChanged()
    }

    fun setOnClick(onClick: OnClick) {
        this.onClick = onClick
    }

    /**
     * Inserting at the old size appends, so earlier positions keep their indices; 10 existing
     * items plus 5 new notifies positions 10 to 14.
     */
    fun add(list: List<HomeBean.Data.Config.Goods_horizontal.Goods>) {
        val size = listBeans!!.size
        listBeans!!.addAll(size, list)
        notifyItemRangeInserted(size, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.search_list_item)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.search_list_item_title, listBeans!![position].goods_name)
        if (listBeans!![position].tips != null) {
            holder.itemView.findViewById<View>(R.id.search_list_item_symbol).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.search_list_item_symbol).visibility = View.GONE
        }
        holder.setText(R.id.search_list_item_symbol, listBeans!![position].tips)
        holder.setText(R.id.search_list_item_symbol_p, listBeans!![position].currency_sign)
        holder.setText(R.id.search_list_item_price, listBeans!![position].t_price.toString())
        holder.setText(R.id.search_list_item_price_g, listBeans!![position].currency_sign + listBeans!![position].t_market_price.toString())
        // Assigning flags replaces any existing paint flags with just strike-through and
        // anti-aliasing, so the market price is drawn crossed out.
        val paint = (holder.itemView.findViewById<View>(R.id.search_list_item_price_g) as CustomTextView).paint
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        holder.setOnLineImage(R.id.search_list_item_image, listBeans!![position].thumbnail)
        holder.setText(R.id.search_list_item_count, listBeans!![position].pay_count.toString() + "人付款")
        // The lambda captures the position at bind time, and add leaves existing positions
        // unchanged.
        holder.itemView.setOnClickListener { onClick!!.onClick(position) }
    }

    override fun getItemCount(): Int {
        return listBeans!!.size
    }

    /**
     * Sizes all but the last two characters at 16dp; the true flag makes the size
     * device-independent. For "12.50" the span ends at index 3, so it covers "12." and "50" keeps
     * the view's own size. Strings shorter than two characters give a negative end, which setSpan
     * rejects.
     */
    fun showText(money: String, textView: TextView) {
        val ss = SpannableString(money)
        ss.setSpan(AbsoluteSizeSpan(16, true), 0, money.length - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        textView.text = ss
    }
}
