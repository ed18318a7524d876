/*
 * Shows coupon records as cards built from use_discount_item. setListBeans swaps in the whole
 * list, and getItemCount and onBindViewHolder read it with !!, so it must be set before the
 * RecyclerView queries the adapter. Each bind sets margins, label, title, validity range and an
 * amount picked by discount_type, and makes a tap on the left block show or hide the remark.
 */
package com.cyverel.module_my.adapter

import android.annotation.SuppressLint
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

class UseAdapter(val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    private var listBeans: List<MineCouponBean.MineData.MineCouponData>? = null
    private val symbol=SPUtils.get(context,"symbol","") as String

    /**
     * Keeps the given reference rather than a copy, then rebinds every row, since
     * notifyDataSetChanged gives no per-item diff.
     */
    fun setListBeans(listBeans: List<MineCouponBean.MineData.MineCouponData>) {
        this.listBeans = listBeans
        this.notifyDataSetChanged()
    }

    /**
     * Throws NullPointerException if called before setListBeans has stored a list.
     */
    override fun getItemCount() = listBeans!!.size

  override  fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder.onCreateMyViewHolder(context,parent,R.layout.use_discount_item)

    @SuppressLint("SetTextI18n")
  override  fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        // Built fresh on each bind so a recycled card never keeps another row's margins. Only row
        // 0 gets a 10dp top margin, so later cards with a 0dp top sit exactly the previous card's
        // 10dp bottom margin apart.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        if(position==0){
            params.setMargins(AppUtils.dpToPx(context,12),AppUtils.dpToPx(context,10),AppUtils.dpToPx(context,12),AppUtils.dpToPx(context,10))
        }else{
            params.setMargins(AppUtils.dpToPx(context,12),AppUtils.dpToPx(context,0),AppUtils.dpToPx(context,12),AppUtils.dpToPx(context,10))
        }
        // FrameLayout params only take effect if use_relativeLayout's parent in the item layout is
        // a FrameLayout.
        holder.getView<RelativeLayout>(R.id.use_relativeLayout).layoutParams = params


        //设置背景颜色
        holder.getView<TextView>(R.id.use_label).setBackgroundResource(R.drawable.coupon_label_bg_gray)
        holder.setText(R.id.use_label, listBeans!![position].type_text)
        holder.setText(R.id.use_name,listBeans!![position].title)
        // Takes the first 10 characters of each bound and joins them with a hyphen; a null bound
        // or one shorter than 10 characters throws.
        holder.setText(R.id.use_time, listBeans!![position].expired_start_at!!.substring(0,10)+"-"+listBeans!![position].expired_end_at!!.substring(0,10))

        // Types 1 and 2 show now_discount_amount or discount_amount with a USD suffix, and type 3
        // shows discount followed by 折 with no suffix. Any other type clears all three views, so a
        // recycled card shows no stale amount.
        if(listBeans!![position].discount_type==1){
            holder.setText(R.id.use_price_z,"")
            holder.setText(R.id.use_price, listBeans!![position].now_discount_amount)
            holder.setText(R.id.use_price_s,"USD")
        }else if(listBeans!![position].discount_type==2){
            holder.setText(R.id.use_price_z,"")
            holder.setText(R.id.use_price,listBeans!![position].discount_amount)
            holder.setText(R.id.use_price_s,"USD")
        }else if(listBeans!![position].discount_type==3){
            holder.setText(R.id.use_price_z,"折")
            holder.setText(R.id.use_price,listBeans!![position].discount)
            holder.setText(R.id.use_price_s,"")
        } else{
            holder.setText(R.id.use_price_z,"")
            holder.setText(R.id.use_price, "")
            holder.setText(R.id.use_price_s,"")
        }


        holder.setText(R.id.use_max, listBeans!![position].info)

        holder.setText(R.id.use_left_tv, listBeans!![position].button_info)
        holder.setText(R.id.use_desc_tv, listBeans!![position].remark)

        val leftLayout = holder.itemView.findViewById<RelativeLayout>(R.id.use_left_relativeLayout)
        val descView = holder.itemView.findViewById<TextView>(R.id.use_desc_tv)

        // Set anew on each bind, replacing the old listener. Any state but VISIBLE, INVISIBLE
        // included, becomes VISIBLE, and VISIBLE becomes GONE.
        leftLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(descView.visibility!=View.VISIBLE){
                    context.runOnUiThread { descView.visibility=View.VISIBLE }
                }else{
                    context.runOnUiThread {  descView.visibility=View.GONE }
                }
            }

        })

    }


}
