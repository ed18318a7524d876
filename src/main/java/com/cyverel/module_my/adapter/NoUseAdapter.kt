/*
 * Shows a list of coupon entries as card rows in a RecyclerView. Callers pass data through
 * setListBeans, which replaces the whole list and redraws every row. They may also register a
 * ClickListener, which receives the adapter position when a row's right-hand button is tapped.
 * Each bind sets the card spacing, label colour, validity range and price text for that row, and
 * makes the left block show or hide the description.
 */
package com.cyverel.module_my.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyverel.baselibrary.presenter.view.ClickListener
import com.cyverel.baselibrary.utils.AppUtils
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_my.R
import com.cyverel.module_my.data.bean.MineCouponBean

import org.jetbrains.anko.runOnUiThread

class NoUseAdapter(val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Stays null until setListBeans runs, and both getItemCount and binding dereference it, so the
     * list must be set before the RecyclerView queries the adapter.
     */
    private var listBeans: List<MineCouponBean.MineData.MineCouponData>? = null
    var onClick: ClickListener? = null
    private val symbol: String = SPUtils.get(context, "symbol", "") as String

    /**
     * Keeps the given reference and calls notifyDataSetChanged, so every visible row rebinds.
     */
    fun setListBeans(listBeans: List<MineCouponBean.MineData.MineCouponData>) {
        this.listBeans = listBeans
        notifyDataSetChanged()
    }

    fun setClick(click: ClickListener) {
        onClick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.no_use_discount_item)

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        //外部布局戳
        val params =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Only the first row gets a 10dp top margin; later rows rely on the previous row's 10dp
        // bottom margin, which keeps an even 10dp gap between cards.
        if (position == 0) {
            params.setMargins(
                AppUtils.dpToPx(context, 12),
                AppUtils.dpToPx(context, 10),
                AppUtils.dpToPx(context, 12),
                AppUtils.dpToPx(context, 10)
            ) // 设置左上右下间距 dp

        } else {
            params.setMargins(
                AppUtils.dpToPx(context, 12),
                AppUtils.dpToPx(context, 0),
                AppUtils.dpToPx(context, 12),
                AppUtils.dpToPx(context, 10)
            ) // 设置左上右下间距 dp
        }

        holder.getView<RelativeLayout>(R.id.no_use_relativeLayout).setLayoutParams(params) // 设置布局参数
        //根据类型展示不同颜色
        if (listBeans!![position].type == 1) {
            // Type 1 is orange, type 2 is red, and every other value, including unknown ones,
            // falls through to blue.
            holder.getView<TextView>(R.id.no_use_label).setBackgroundResource(R.drawable.coupon_label_bg_orange)
        } else if (listBeans!![position].type == 2) {
            holder.getView<TextView>(R.id.no_use_label).setBackgroundResource(R.drawable.coupon_label_bg_red)
        } else {
            holder.getView<TextView>(R.id.no_use_label).setBackgroundResource(R.drawable.coupon_label_bg_blue)
        }
        holder.setText(R.id.no_use_label, listBeans!![position].type_text)
        holder.setText(R.id.no_use_name, listBeans!![position].title)
        // Keeps the first ten characters of each bound, so a "YYYY-MM-DD hh:mm" value shows only
        // its date part; both values must be non-null and at least ten characters long, or binding
        // throws.
        holder.setText(
            R.id.no_use_time,
            (listBeans!![position].expired_start_at!!).substring(0, 10)
                    + "-" + (listBeans!![position].expired_end_at!!).substring(0, 10)
        )
        //根据不同类型 展示不同数据
        if (listBeans!![position].discount_type == 1) {
            // Types 1 and 2 show an amount with a "USD" suffix, type 3 shows the discount value
            // with the "折" prefix text, and any other type clears all three fields.
            holder.setText(R.id.no_use_price_z, "")
            holder.setText(R.id.no_use_price, listBeans!![position].now_discount_amount)
            holder.setText(R.id.no_use_price_s, "USD")
        } else if (listBeans!![position].discount_type == 2) {
            holder.setText(R.id.no_use_price_z, "")
            holder.setText(R.id.no_use_price, listBeans!![position].discount_amount)
            holder.setText(R.id.no_use_price_s, "USD")
        } else if (listBeans!![position].discount_type == 3) {
            holder.setText(R.id.no_use_price_z, "折")
            holder.setText(R.id.no_use_price, listBeans!![position].discount)
            holder.setText(R.id.no_use_price_s, "")
        } else {
            holder.setText(R.id.no_use_price_z, "")
            holder.setText(R.id.no_use_price, "")
            holder.setText(R.id.no_use_price_s, "")
        }

        holder.setText(R.id.no_use_max, listBeans!![position].info)//满减使用规则
        holder.setText(R.id.no_use_left_tv, listBeans!![position].button_info)
        holder.setText(R.id.no_use_desc_tv, listBeans!![position].remark)//详情描述

        //左侧布局 展开项
        var leftLayout = holder.itemView.findViewById(R.id.no_use_left_relativeLayout) as RelativeLayout
        var descView = holder.itemView.findViewById(R.id.no_use_desc_tv) as TextView
        // A new listener is attached on every bind, so a recycled view always acts on its current
        // row; each tap flips the description between VISIBLE and GONE.
        leftLayout.setOnClickListener {
            if (descView.visibility != View.VISIBLE) {
                context.runOnUiThread {
                    descView.visibility = View.VISIBLE
                }
            } else {
                context.runOnUiThread {
                    descView.visibility = View.GONE
                }
            }
        }
        //立即使用
        holder.getView<TextView>(R.id.no_use_right_tv)
            .setOnClickListener {
                // Passes the position captured at bind time, and setClick must have been called
                // first.
                onClick!!.clickListener(position)
            }
    }

    override fun getItemCount(): Int {
        return listBeans!!.size
    }
}
