/*
 * Shows the user's coupons in three tabs (unused, used, expired) and lets them redeem an exchange
 * code from a popup. initView must run first: it calls init, which creates the presenter, binds
 * the header views and builds the tabs before any click can reach mPresenter. Tab selection drives
 * showFragment, which creates each tab's fragment lazily through its ARouter path and afterwards
 * only hides or shows it. A code entered in the popup goes to the presenter, and
 * exchangeDiscountSuccess closes the shared popupWindow and turns the tip banner orange.
 */
package com.cyverel.module_my.activity

import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.TabLayoutUtils
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.module_my.R
import com.cyverel.module_my.presenter.CouponPresenter
import com.cyverel.module_my.view.CouponView
import kotlinx.android.synthetic.main.activity_coupon.*
import okhttp3.ResponseBody

@Route(path = "/Discount/discount")
class CouponActivity : BaseMvpActivity<CouponPresenter>(), CouponView{
    /**
     * The discount-list callbacks from CouponView do nothing here; only the exchange callbacks
     * below change the UI.
     */
    override fun getDiscountError(error: String) {
    }

    override fun getDiscountSuccess(responseBody: ResponseBody) {
    }

    override fun initData() {

    }

    /**
     * Tab titles in position order; positions 0, 1 and 2 must match the cases handled in
     * showFragment.
     */
    val titles = ArrayList<String>()
    lateinit var back: RelativeLayout
    lateinit var title: TextView
    /*兑换码按钮*/
    lateinit var option: TextView
    //优惠码弹出框
    var popupWindow: PopupWindow? = null
    /**
     * Each tab's fragment stays null until its tab is first shown, and is then kept and reused.
     */
    var no: Fragment? = null
    var use: Fragment? = null
    var expired: Fragment? = null

    override fun bindLayout(): Int {
        return R.layout.activity_coupon
    }

    override fun initView(){
        //初始化
        init()
        //返回键
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppManager.getInstance().finishActivity(this@CouponActivity)
            }
        })
        //输入优惠码
        option.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showSuccess()
            }
        })
        // The light status bar flag needs API 23, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // 设置状态栏颜色
            window.statusBarColor = resources.getColor(com.cyverel.module_main.R.color.White_One)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Acts only while the text is exactly the string set after a successful exchange, so the
        // two literals must stay identical. It then resets the banner and shows the unused-coupons
        // fragment with its tab selected.
        coupon_tips.setOnClickListener {
            if(coupon_tips.text == "您有新到的优惠券，点击查看>>"){
                coupon_tips.text = "支付结算时将自动换算成相应货币>>"
                coupon_tips.setTextColor(resources.getColor(R.color.blue))
                coupon_tips.setBackgroundResource(R.color.blue_E7F3FF)
                showFragment(0)
                findViewById<TabLayout>(R.id.coupon_tabLayout).getTabAt(0)?.select()
            }
        }

    }
    /**
     * Dims the activity window to 40% opacity while the popup is open; the dismiss listener
     * restores full opacity, including when exchangeDiscountSuccess dismisses it.
     */
    fun showSuccess() {
        //创建一个PopupWindow
        // 将exchange_pop.xml文件转换成View对象
        val popView = LayoutInflater.from(this).inflate(R.layout.exchange_pop, null)
        //获取当前Activity所在的窗体
        val window: Window = window
        //设置Window透明度
        val params = window.attributes
        params.alpha = 0.4f
        //设置Window
        getWindow().attributes = params
        //设置PopupWindow的宽高
        popupWindow = PopupWindow(popView,
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT, true)
        //设置PopupWindow显示View
        popupWindow!!.contentView = popView
        //设置PopupWindow不响应外部事件
        popupWindow!!.isOutsideTouchable = false
        //显示PopupWindow到屏幕中央
        popupWindow!!.showAtLocation(title, Gravity.CENTER,
            0,
            0)
        //关闭时恢复Window透明度
        popupWindow!!.setOnDismissListener {
            val params1 = window.attributes
            params1.alpha = 1f
            window.attributes = params1
        }
        // Sends the typed code together with device and version parameters; the popup stays open
        // until a success response dismisses it.
        popView.findViewById<TextView>(R.id.exchange_sure_tv).setOnClickListener {
            var version = ParameterUtil.getVersion() as String
            var device = ParameterUtil.getDevice() as String
            //发送请求兑换优惠券
            mPresenter.exchangeDiscount(version,device,"android","1","MAIN","app_launch",""
            ,"home",popView.findViewById<TextView>(R.id.exchange_et).text.toString())
        }
    }
    /**
     * Must run before any listener that uses mPresenter, since the presenter and its view link are
     * created here.
     */
    fun init(){
        mPresenter = CouponPresenter()
        mPresenter.mView = this
        back = findViewById(R.id.include_back_rl)
        option = findViewById(R.id.include_option)
        title = findViewById(R.id.include_title)
        title.text = "我的优惠券"
        option.text = "兑换码"
        initTab()
    }
    fun initTab(){
        /*标题*/
        titles.add("未使用")
        titles.add("已使用")
        titles.add("已过期")
        // Creates one tab per title, so the tab positions follow the order of titles.
        for (slot in titles.indices){
            val tab = findViewById<TabLayout>(R.id.coupon_tabLayout).newTab()
            tab.text = titles[slot]//标签标题文字
            findViewById<TabLayout>(R.id.coupon_tabLayout).addTab(tab)
        }
        // Posted so the indicator is adjusted after the TabLayout has been laid out.
        findViewById<TabLayout>(R.id.coupon_tabLayout).post(
            Runnable {
                TabLayoutUtils.setIndicator(findViewById<TabLayout>(R.id.coupon_tabLayout), 15, 15)
            })
        // With the first added tab selected, the second call hides and re-shows the fragment the
        // first call just added.
        showFragment(0)
        showFragment(findViewById<TabLayout>(R.id.coupon_tabLayout).selectedTabPosition)
        // 选择事件的监听
        findViewById<TabLayout>(R.id.coupon_tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // 获取点击时标签的位置
                if (tab != null) {
                    showFragment(tab.position)
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Each call uses one transaction: hide every fragment already created, then add or show the
     * requested one. For example, if only "no" exists, showFragment(1) hides "no" and adds "use";
     * a later showFragment(0) hides both and shows "no" again. Any index other than 0 to 2 hides
     * all fragments and shows none.
     */
    fun showFragment(index : Int){
        val transaction = supportFragmentManager.beginTransaction()
        hideFragment(transaction)
        when (index) {
            0 -> if (no == null) {
                no = ARouter.getInstance().build("/me/no").navigation() as Fragment
                transaction.add(R.id.coupon_frameLayout, no!!)
            } else {
                transaction.show(no!!)
            }
            1 -> if (use == null) {
                use = ARouter.getInstance().build("/me/use").navigation() as Fragment
                transaction.add(R.id.coupon_frameLayout, use!!)
            } else {
                transaction.show(use!!)
            }
            2 -> if (expired == null) {
                expired = ARouter.getInstance().build("/me/expired").navigation() as Fragment
                transaction.add(R.id.coupon_frameLayout, expired!!)
            } else {
                transaction.show(expired!!)
            }
        }
        transaction.commit()
    }

    /**
     * Only queues hide operations on the caller's transaction; the caller commits them together
     * with the show or add.
     */
    fun hideFragment(ft: FragmentTransaction) {
        //如果不为空，就先隐藏起来
        if (no != null) {
            ft.hide(no!!)
        }
        if (use != null) {
            ft.hide(use!!)
        }
        if (expired != null) {
            ft.hide(expired!!)
        }
        /*特别注意：不要在这里进行切换Fragment的逻辑处理*/
    }

    /**
     * The body is read into a string once, then parsed as BaseBean. Status 1 closes the popup and
     * switches the banner to the "new coupons" text that its click listener checks for. Status 2
     * routes to the login screen. Any other status shows the server message.
     */
    override fun exchangeDiscountSuccess(responseBody: ResponseBody) {
        val response = responseBody.string()
        val baseBean = Gson().fromJson<BaseBean>(response, BaseBean::class.java)
        if(baseBean.status == 1){
            popupWindow!!.dismiss()
            Toast.makeText(this, "兑换成功", Toast.LENGTH_SHORT).show()
            /*兑换成功之后，提示有新到的优惠券*/
            coupon_tips.text = "您有新到的优惠券，点击查看>>"
            coupon_tips.setTextColor(resources.getColor(R.color.orange_FF6010))
            coupon_tips.setBackgroundResource(R.color.orange_FFF6D5)



        }else if(baseBean.status == 2){
            ARouter.getInstance().build("/Login/login").navigation()
        }else{
            Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The error text is ignored; the same connection-timeout toast is shown for every failure, and
     * the popup stays open.
     */
    override fun exchangeDiscountError(error: String) {
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }
}
