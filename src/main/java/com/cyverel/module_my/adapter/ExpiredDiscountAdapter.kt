/*
 * Fills expired-coupon cards from a list of coupon records. Each card shows a gray type label,
 * title, validity range, a price block chosen by discount type, limit info, button text and a
 * remark. Cards are spaced by per-position margins, and tapping a card's left area shows or hides
 * its remark. Records are supplied through setListBeans, which triggers a full refresh.
 */
package com.cyverel.module_my.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.utils.AppUtils
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_my.R
import com.cyverel.module_my.data.bean.MineCouponBean
import org.jetbrains.anko.runOnUiThread

class ExpiredDiscountAdapter(private val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Null until setListBeans; getItemCount dereferences it, so the list must be set before the
     * adapter is laid out.
     */
    private var listBeans: MutableList<MineCouponBean.MineData.MineCouponData>? = null
    private val symbol = SPUtils.get(context, "symbol", "") as String
    fun setListBeans(listBeans: MutableList<MineCouponBean.MineData.MineCouponData>) {
        this.listBeans = listBeans
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(
            context, parent, R.layout.expired_discount_item
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        var relativeLayout = holder.getView(R.id.expired_relativeLayout) as RelativeLayout
        // Fresh params are built on each bind so a recycled card never keeps the margins of its
        // previous position.
        var params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Only the first card gets a top margin: position 0 gets 10dp above and below, position 1
        // gets 0dp above and 10dp below, so every gap between cards is 10dp rather than 20dp.
        if (position == 0) {
            params.setMargins(
                AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 10),
                AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 10)
            )
        } else {
            params.setMargins(
                AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 0),
                AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 10)
            )
        }
        relativeLayout.layoutParams = params


        (holder.getView(R.id.expired_label) as TextView).setBackgroundResource(R.drawable.coupon_label_bg_gray)
        holder.setText(R.id.expired_label, listBeans!![position].type_text)
        holder.setText(R.id.expired_name, listBeans!![position].title)
        // Each date is cut to its first ten characters and joined with "-"; both fields must be
        // non-null and at least ten characters long.
        holder.setText(
            R.id.expired_time,
            listBeans!![position].expired_start_at!!.substring(0,10) + "-" + listBeans!![position].expired_end_at!!.substring(0,10)
        )
        // Types 1 and 2 show an amount with a USD suffix (type 1 uses now_discount_amount, type 2
        // discount_amount). Type 3 shows discount with "折" in the prefix field. Any other type
        // blanks all three so a recycled card keeps no old price.
        if (listBeans!![position].discount_type == 1) {
            holder.setText(R.id.expired_price_z,"")
            holder.setText(R.id.expired_price,listBeans!![position].now_discount_amount)
            holder.setText(R.id.expired_price_s,"USD")
        }else if (listBeans!![position].discount_type == 2){
            holder.setText(R.id.expired_price_z,"")
            holder.setText(R.id.expired_price,listBeans!![position].discount_amount)
            holder.setText(R.id.expired_price_s,"USD")
        }else if (listBeans!![position].discount_type == 3){
            holder.setText(R.id.expired_price_z,"折")
            holder.setText(R.id.expired_price,listBeans!![position].discount)
            holder.setText(R.id.expired_price_s,"")
        }else{
            holder.setText( R.id.expired_price_z,"")
            holder.setText( R.id.expired_price,"")
            holder.setText( R.id.expired_price_s,"")
        }
        holder.setText( R.id.expired_max,listBeans!![position].info)

        holder.setText(R.id.expired_left_tv,listBeans!![position].button_info)
        holder.setText(R.id.expired_desc_tv,listBeans!![position].remark)

        val leftLayout = holder.itemView.findViewById(R.id.expired_left_relativeLayout) as RelativeLayout
        val descView = holder.itemView.findViewById(R.id.expired_desc_tv) as TextView
        // Toggles the remark between VISIBLE and GONE based on its current visibility.
        leftLayout.setOnClickListener {
            if (descView.visibility != View.VISIBLE) {
                context.runOnUiThread { descView.visibility = View.VISIBLE }
            } else {
                context.runOnUiThread {
                    descView.visibility = View.GONE
                }
            }
        }

    }


    override fun getItemCount(): Int {
        return listBeans!!.size
    }


}
