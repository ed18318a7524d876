/*
 * Shows home icon entries as tiles with a text label and an image, one tile per entry with no cap.
 * A tap goes to the OnDiscountClick set by setDiscountClick, as the position with the tag "a".
 * setList swaps the data and refreshes every tile.
 */
package com.cyverel.module_home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.presenter.view.OnDiscountClick
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_home.R
import com.cyverel.module_home.data.bean.HomeBean

class HomeZeroAdapter(var context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    private var list: List<HomeBean.Data.Config.Home_icon_8>? = null
    private var discountClick: OnDiscountClick? = null
    fun setDiscountClick(discountClick: OnDiscountClick?) {
        this.discountClick = discountClick
    }

    /**
     * This must be called before the view first counts items, because list begins null and
     * getItemCount dereferences it with !!.
     */
    fun setList(list: List<HomeBean.Data.Config.Home_icon_8>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.home_king_kong_area_item)
    }
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.home_king_kong_area_item_tv, list!![position].text)
        holder.setOnLineImage(R.id.home_king_kong_area_item_image, list!![position].image)

        // The listener is replaced on every bind, so a recycled tile reports its current position.
        // setDiscountClick must have been called before a tap.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                discountClick!!.discountClick(position, "a")
            }
        })
    }

    override fun getItemCount(): Int {
        return list!!.size
    }
}
