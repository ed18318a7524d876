/*
 * Shows past searches as framed chips with gray text, at most five, and passes the tapped position
 * to the ClickListener set by setClickListener. setList replaces the data and redraws all chips.
 * It must be called before the RecyclerView counts items, since the list starts null.
 */
package com.cyverel.module_home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.presenter.view.ClickListener
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_home.R
import com.cyverel.module_home.data.bean.SearchRealBean

class SearchHistoryAdapter(context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    private var clickListener: ClickListener? = null
    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    private var list: List<SearchRealBean>? = null
    private val context: Context = context

    fun setList(list: List<SearchRealBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.search_hot_cat_item)
    }

    /**
     * getColor turns the color resource id into the color value that setTextColor expects.
     * Background and color are set on every bind, so all chips look alike.
     */
    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(R.id.search_hot_cat_item_text, list!![position].name)
        (holder.itemView.findViewById<TextView>(R.id.search_hot_cat_item_text)).setBackgroundResource(R.drawable.search_history_frame)
        (holder.itemView.findViewById<TextView>(R.id.search_hot_cat_item_text)).setTextColor(context.resources.getColor(R.color.gray_666883))
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only the first five entries are ever bound, so the reported position is always
                // between 0 and 4.
                clickListener!!.clickListener(position)
            }
        })
    }

    // Shows at most five entries
    override fun getItemCount(): Int {
        // A list of eight gives 5, three gives 3 and an empty list gives 0.
        return if (list!!.size < 5) list!!.size else 5
    }
}
