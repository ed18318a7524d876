/*
 * Shows home block entries as image tiles, at most two, and reports a tap through an
 * OnDiscountClick as the tapped position with the tag "b". The list starts null, so setList has to
 * run before the RecyclerView asks for a count, and setDiscountClick has to run before any tile is
 * tapped.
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

class HomeOneAdapter(var context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    private var list: List<HomeBean.Data.Config.Block_area>? = null
    private var discountClick: OnDiscountClick? = null
    fun setDiscountClick(discountClick: OnDiscountClick?) {
        this.discountClick = discountClick
    }

    /**
     * Replacing the list and calling notifyDataSetChanged makes every visible tile rebind.
     */
    fun setList(list: List<HomeBean.Data.Config.Block_area>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.home_image_item)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setOnLineImage(R.id.home_image_item, list!![position].image)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                discountClick!!.discountClick(position, "b")
            }
        })
    }

    // Shows at most two items
    override fun getItemCount(): Int {
        // A list of five gives 2, a list of one gives 1 and an empty list gives 0.
        return if (list!!.size > 1) 2 else list!!.size
    }
}
