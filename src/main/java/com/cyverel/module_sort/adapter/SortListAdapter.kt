/*
 * Binds a list of goods into sort_list_item rows, each showing the goods name, a thumbnail, a
 * currency label and a price whose leading characters are enlarged. The currency name and symbol
 * are read from SPUtils once, when the adapter is built, so later changes to those stored values
 * only appear in a new adapter. setData replaces the list and redraws it, and a tapped row reports
 * its position to the OnClick set through setClick.
 */
package com.cyverel.module_sort.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyverel.baselibrary.presenter.view.OnClick
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_sort.R
import com.cyverel.module_sort.data.bean.SortListBean

class SortListAdapter(context: Context): RecyclerView.Adapter<BaseViewHolder>() {
    var context: Context = context
    var bean:List<SortListBean.DataBean.GoodsListBean.DataBeanX>?=null
    var onclick: OnClick?=null
    var en_name:String=""
    var symbol:String=""
    init {
        en_name = SPUtils[context,"en_name",""] as String
        symbol = SPUtils[context,"symbol",""] as String
    }

    fun setData(bean:List<SortListBean.DataBean.GoodsListBean.DataBeanX>){
        this.bean = bean
        notifyDataSetChanged()
    }

    fun setClick(click: OnClick){
        onclick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return  BaseViewHolder.onCreateMyViewHolder(context,parent,R.layout.sort_list_item)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.sort_list_item_title,bean!![position].goods_name)
        holder.setOnLineImage(R.id.sort_list_item_image,bean!![position].app_goods_thumb)
        holder.setText(R.id.sort_list_item_symbol,"$en_name $symbol")
        // The price view is looked up directly because showText needs a TextView to attach its
        // span to.
        showText(bean!![position].user_price_num,holder.itemView.findViewById(R.id.sort_list_item_price))
        // The position is captured at bind time, and setClick must have been called before any row
        // is tapped.
        holder.itemView.setOnClickListener { onclick!!.onClick(position) }
    }

    override fun getItemCount(): Int {
        // Requires setData to have run first, because a null list throws here.
        return bean!!.size
    }

    // Shows the price with every character except the last two in a larger size
    fun showText(money:String, textView: TextView){
        val spannableString  = SpannableString(money)
        // With "12.50" the span covers indices 0 to 3, so "12." is drawn at 16dp and "50" keeps
        // the view's own size. maxOf keeps the end from going negative for strings shorter than
        // two characters.
        spannableString.setSpan(AbsoluteSizeSpan(16, true), 0, maxOf(money.length-2, 0), Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        textView.text = spannableString
    }
}
