/*
 * Shows a list of question items in which each item's isSelect flag chooses its row type. A
 * collapsed row shows only the question; an expanded row shows the question and its answer in a
 * separate layout. getItemViewType picks the type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it. The adapter never writes isSelect, so a changed flag
 * shows only after a notify such as setData.
 */
package com.cyverel.module_my.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.presenter.view.ClickListener
import com.cyverel.baselibrary.widgets.BaseViewHolder
import com.cyverel.module_my.R
import com.cyverel.module_my.data.bean.MineQuestionBean

class MyQuestionAdapter(private val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Must match what getItemViewType returns for expanded items, since onCreateViewHolder uses it
     * to choose the desc layout.
     */
    var TYPE_DESC = 0
        private set
    val TYPE_NORMAL = 1
    var list = ArrayList<MineQuestionBean.Data.List>()
    fun setData(list: ArrayList<MineQuestionBean.Data.List>) {
        this.list = list
        notifyDataSetChanged()
    }

    var onClick: ClickListener? = null
    fun setClick(click: ClickListener) {
        onClick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == TYPE_DESC) {
            return BaseViewHolder.onCreateMyViewHolder(
                context,
                parent,
                R.layout.my_question_desc_item
            )
        }
        return BaseViewHolder.onCreateMyViewHolder(context, parent, R.layout.my_question_item)
    }

    override fun getItemViewType(position: Int): Int {
        // Only 0 means collapsed. Any other value, such as 1 or -1, selects the expanded answer
        // row.
        if (list.get(position).isSelect == 0) {
            return TYPE_NORMAL
        } else {
            return TYPE_DESC
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_DESC -> {
                holder.setText(R.id.my_question_desc_item_tv, list.get(position).question)
                holder.setText(R.id.my_question_desc_item_desc, list.get(position).answer)
            }
            TYPE_NORMAL -> {
                holder.setText(R.id.my_question_item_tv, list.get(position).question)
            }
        }

        // Both row types report taps the same way; onClick must be set first or the !! throws.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onClick!!.clickListener(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
