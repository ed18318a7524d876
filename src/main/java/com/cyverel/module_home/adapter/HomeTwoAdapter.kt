/*
 * Fills cards from the goods of one horizontal goods section, with a thumbnail, name, tag and a
 * buy label made of currency sign and price. Card backgrounds rotate among three styles by
 * position. A tap reports the position with the tag "c" through the OnDiscountClick given to
 * setDiscountClick. The bean starts null, and getItemCount and onBindViewHolder read its goods
 * with !!. So setBean must run before the RecyclerView counts or binds items.
 */
package com.cyverel.module_home.adapter

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.presenter.view.OnDiscountClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.module_home.R
import com.cyverel.module_home.data.bean.HomeBean

class HomeTwoAdapter(var context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    private var bean: HomeBean.Data.Config.Goods_horizontal? = null
    private var discountClick: OnDiscountClick? = null
    fun setDiscountClick(discountClick: OnDiscountClick?) {
        this.discountClick = discountClick
    }

    fun setBean(bean: HomeBean.Data.Config.Goods_horizontal) {
        this.bean = bean
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.home_hot_item)
    }

    /**
     * Math.floorMod needs API level 24, hence the annotation. For position 4, floorMod(4, 3) is 1,
     * which picks hot_buy_button_bg_p and bg_style_two. Every branch sets both the button
     * background and the background image, so a recycled card never keeps the previous item's
     * style.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Cycle through three background styles
        when (Math.floorMod(position, 3)) {
            0 -> {
                (holder.itemView.findViewById<CustomTextView>(R.id.home_hot_buy)).setBackgroundResource(R.drawable.hot_buy_button_bg_b)
                holder.setOnLineImage(R.id.home_hot_bg_image, R.mipmap.bg_style_one)
            }
            1 -> {
                (holder.itemView.findViewById<CustomTextView>(R.id.home_hot_buy)).setBackgroundResource(R.drawable.hot_buy_button_bg_p)
                holder.setOnLineImage(R.id.home_hot_bg_image, R.mipmap.bg_style_two)
            }
            else -> {
                (holder.itemView.findViewById<CustomTextView>(R.id.home_hot_buy)).setBackgroundResource(R.drawable.hot_buy_button_bg_y)
                holder.setOnLineImage(R.id.home_hot_bg_image, R.mipmap.bg_style_three)
            }
        }
        holder.setOnLineImage(R.id.home_hot_goods_image, bean!!.goods!![position].thumbnail)
        holder.setText(R.id.home_hot_goods_name, bean!!.goods!![position].goods_name)
        holder.setText(R.id.home_hot_goods_desc, bean!!.goods!![position].goods_tag)
        // The label is currency_sign directly followed by t_price, with no separator: "$" and
        // "9.90" show as "$9.90".
        holder.setText(
            R.id.home_hot_buy,
            bean!!.goods!![position].currency_sign + bean!!.goods!![position].t_price
        )

        // A fresh listener is installed on each bind, so a recycled card reports the position of
        // its latest bind.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                discountClick!!.discountClick(position, "c")
            }
        })
    }

    /**
     * The count is the full goods list, with no cap, and both the bean and its goods must be
     * non-null here.
     */
    override fun getItemCount(): Int {
        return bean!!.goods!!.size
    }
}
