/*
 * Binds a list of order records to RecyclerView rows. Each row shows the order number, a coloured
 * status, goods details, prices and two action buttons whose labels and visibility depend on the
 * numeric status. setListBeans supplies the list and redraws everything. Click handlers are
 * registered separately and are only read when a row or button is tapped. They are dereferenced
 * with !!, so they must be set before the user taps. A row tap reports the bound position through
 * OnClick. The two buttons report the position plus "left" or "right" through OnDiscountClick,
 * leaving the caller to pick the action for that order's status.
 */
package com.cyverel.module_record.adapter

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.presenter.view.OnClick
import com.cyverel.baselibrary.presenter.view.OnDiscountClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_record.R
import com.cyverel.module_record.data.bean.OrderListBean

/**
 * The context is used to inflate rows, resolve colours, reach the clipboard service and show
 * toasts.
 */
class RecordAdapter(private val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * The list is held by reference, so later edits by the caller show only after another notify
     * call.
     */
    private var listBeans: MutableList<OrderListBean.OrderData.ListData>? = null
    private var onClick: OnClick? = null
    private var onDiscountClick: OnDiscountClick? = null

    /**
     * Replaces the whole data set and calls notifyDataSetChanged, so every visible row is rebound
     * with no per-item diff.
     */
    fun setListBeans(listBeans: MutableList<OrderListBean.OrderData.ListData>) {
        this.listBeans = listBeans
        notifyDataSetChanged()
    }

    fun setOnClick(onClick: OnClick) {
        this.onClick = onClick
    }

    fun setOnDiscountClick(onDiscountClick: OnDiscountClick) {
        this.onDiscountClick = onDiscountClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Every row uses the same record_item layout; viewType is ignored.
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.record_item)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Marks the holder non-recyclable, so RecyclerView keeps it out of the recycled view pool.
        holder.setIsRecyclable(false)
        holder.setText(R.id.record_item_record_number_tv, "订单编号：" + listBeans?.get(position)!!.order_no)
        holder.setText(R.id.record_item_status, listBeans?.get(position)!!.status_name)
        // Status colour: 10, 22, 40, 41 and 42 use red, 11 and 20 use blue, and any other value
        // uses gray.
        if (listBeans?.get(position)!!.status == 10) {
            holder.setColor(R.id.record_item_status, com.cyverel.baselibrary.R.color.red_F93A4A)
        } else if (listBeans?.get(position)!!.status == 22) {
            holder.setColor(R.id.record_item_status, com.cyverel.baselibrary.R.color.red_F93A4A)
        } else if (listBeans?.get(position)!!.status == 40) {
            holder.setColor(R.id.record_item_status, com.cyverel.baselibrary.R.color.red_F93A4A)
        } else if (listBeans?.get(position)!!.status == 41) {
            holder.setColor(R.id.record_item_status, com.cyverel.baselibrary.R.color.red_F93A4A)
        } else if (listBeans?.get(position)!!.status == 42) {
            holder.setColor(R.id.record_item_status, com.cyverel.baselibrary.R.color.red_F93A4A)
        } else {
            if (listBeans?.get(position)!!.status == 11) {
                holder.setColor(R.id.record_item_status, com.cyverel.baselibrary.R.color.blue_1479FF)
            } else if (listBeans?.get(position)!!.status == 20) {
                holder.setColor(R.id.record_item_status, com.cyverel.baselibrary.R.color.blue_1479FF)
            } else {
                holder.setColor(R.id.record_item_status, com.cyverel.baselibrary.R.color.gray_41435D)
            }
        }
        holder.setText(R.id.record_item_title,listBeans?.get(position)!!.goods_name)
        // When both are non-empty, category and tag are joined with a full-width comma, so
        // category "A" and tag "B" give "A，B". If one is empty only the other is shown. If both
        // are empty the text is set to "".
        if (listBeans?.get(position)!!.group_category!!.isNotEmpty() && listBeans?.get(position)!!.goods_tag!!.isNotEmpty()) {
            holder.setText(R.id.record_item_desc, listBeans?.get(position)!!.group_category+"，"+listBeans?.get(position)!!.goods_tag)
        } else if (listBeans?.get(position)!!.group_category!!.isNotEmpty() && listBeans?.get(position)!!.goods_tag!!.isEmpty()) {
            holder.setText(R.id.record_item_desc, listBeans?.get(position)!!.group_category)
        } else if (listBeans?.get(position)!!.group_category!!.isEmpty() && listBeans?.get(position)!!.goods_tag!!.isNotEmpty()) {
            holder.setText(R.id.record_item_desc, listBeans?.get(position)!!.goods_tag)
        } else {
            holder.setText(R.id.record_item_desc,"")
        }
        // Currency and unit price are concatenated with no separator between them.
        holder.setText(R.id.record_item_shop_price, listBeans?.get(position)!!.payment_currency + listBeans?.get(position)!!.payment_currency_price)
        holder.setText(R.id.record_item_shop_number, "x" + listBeans?.get(position)!!.quantity.toString())
        // The label holds the currency, a space and its sign; the total amount goes to a separate
        // view.
        holder.setText(R.id.record_item_symbol, "合计：" + listBeans?.get(position)!!.payment_currency + " " + listBeans?.get(position)!!.payment_currency_sign)
        holder.setText(R.id.record_item_total_price, listBeans?.get(position)!!.payment_currency_total_amount)
        holder.setText(R.id.record_item_total_fee, " (含手续费" + listBeans?.get(position)!!.payment_currency_service_charge + ")")
        holder.setOnLineImage(R.id.record_item_image, listBeans?.get(position)!!.goods_image)
        val leftButton = holder.itemView.findViewById<TextView>(R.id.record_item_btn_left)
        val rightButton = holder.itemView.findViewById<TextView>(R.id.record_item_btn_right)
        // Status 10 shows both buttons. Statuses 21 and 30 hide the left button and set only the
        // right label. All other statuses show both buttons, with the right label matching status
        // 30. Text colour and background are set in every branch, so each row gets a full button
        // state.
        if (listBeans?.get(position)!!.status == 10 ) {
            leftButton.visibility = View.VISIBLE
            rightButton.visibility = View.VISIBLE
            leftButton.text = "联系客服"
            rightButton.text = "立即支付"
            leftButton.setTextColor(context.getResources().getColor(R.color.black_111334))
            rightButton.setTextColor(context.getResources().getColor(R.color.blue_1479FF))
            leftButton.setBackgroundResource(R.drawable.record_btn_payment_gray)
            rightButton.setBackgroundResource(R.drawable.record_btn_payment)
        } else if (listBeans?.get(position)!!.status == 21) {
            leftButton.visibility = View.GONE
            rightButton.visibility = View.VISIBLE
            leftButton.text = ""
            rightButton.text = "确认收货"
            leftButton.setTextColor(context.getResources().getColor(R.color.black_111334))
            rightButton.setTextColor(context.getResources().getColor(R.color.blue_1479FF))
            leftButton.setBackgroundResource(R.drawable.record_btn_payment_gray)
            rightButton.setBackgroundResource(R.drawable.record_btn_payment)
        } else if (listBeans?.get(position)!!.status == 30) {
            leftButton.visibility = View.GONE
            rightButton.visibility = View.VISIBLE
            leftButton.text = ""
            rightButton.text = "再来一单"
            leftButton.setTextColor(context.getResources().getColor(R.color.black_111334))
            rightButton.setTextColor(context.getResources().getColor(R.color.blue_1479FF))
            leftButton.setBackgroundResource(R.drawable.record_btn_payment_gray)
            rightButton.setBackgroundResource(R.drawable.record_btn_payment)
        } else {
            leftButton.visibility = View.VISIBLE
            rightButton.visibility = View.VISIBLE
            leftButton.text = "联系客服"
            rightButton.text = "再来一单"
            leftButton.setTextColor(context.getResources().getColor(R.color.black_111334))
            rightButton.setTextColor(context.getResources().getColor(R.color.blue_1479FF))
            leftButton.setBackgroundResource(R.drawable.record_btn_payment_gray)
            rightButton.setBackgroundResource(R.drawable.record_btn_payment)
        }
        // Tapping the order-number area copies order_no to the system clipboard and shows a short
        // toast.
        holder.itemView.findViewById<LinearLayout>(R.id.order_list_sn).setOnClickListener {
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Reads listBeans when the tap happens, indexed by the position captured at bind time.
            cmb.text = listBeans!![position].order_no
            Toast.makeText(context, "订单号已复制到剪切板", Toast.LENGTH_SHORT).show()
        }

        holder.itemView.setOnClickListener {
            // Passes the position captured during binding, not a position looked up at tap time.
            onClick!!.onClick(position)
        }

        leftButton.setOnClickListener {
            // The "left"/"right" tag is the only thing that tells the listener which button fired.
            onDiscountClick!!.discountClick(position, "left")
        }

        rightButton.setOnClickListener {
            onDiscountClick!!.discountClick(position, "right")
        }
    }

    override fun getItemCount(): Int {
        // The count comes straight from the list size, so setListBeans must have been called
        // first.
        return listBeans!!.size
    }

    // Enlarges everything except the last two characters of the amount.
    fun showText(money: String, textView: TextView) {
        // Applies a 16dp size span (dip = true) from index 0 to length minus 2. For "12.50" this
        // enlarges "12." and leaves "50" at the view's own size. The string needs at least two
        // characters, or setSpan rejects the range.
        val spannable = SpannableString(money)
        spannable.setSpan(AbsoluteSizeSpan(16, true), 0, money.length - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        textView.text = spannable
    }
}
