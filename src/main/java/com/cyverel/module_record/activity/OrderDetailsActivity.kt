/*
 * Shows one order's details. The order number is passed to the presenter, and the success callback
 * parses the JSON reply into orderDetailBean. showOrderData then fills the status header, account
 * list, goods block, price breakdown and the three bottom buttons. The order status sets the
 * header, with a payment countdown while unpaid, and also the button labels. orderDetailsClick
 * acts on those labels to cancel, contact support, open KaMiActivity, pay, confirm receipt or
 * reorder. Cancel and receipt callbacks request the details again so the screen redraws, and a
 * reply status of 2 opens the login route.
 */
package com.cyverel.module_record.activity

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.data.bean.HomeChatBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.module_record.R
import com.cyverel.module_record.adapter.OrderAccountAdapter
import com.cyverel.module_record.data.bean.OrderDetailBean
import com.cyverel.module_record.presenter.OrderDetailsPresenter
import com.cyverel.module_record.view.OrderDetailsView

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_order_details.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

/**
 * Implements the OrderDetailsView callbacks. The presenter reports each request's result through
 * the matching Success or Error method.
 */
class OrderDetailsActivity : BaseMvpActivity<OrderDetailsPresenter>(), OrderDetailsView {


    /**
     * Rebuilt on every showOrderData call. It holds only the account entries whose value is
     * non-empty and is handed to orderAccountAdapter.
     */
    private var listBeans = ArrayList<OrderDetailBean.OrderData.Order_account>()

    /**
     * 倒计时
     */
    var timer: CountDownTimer? = null

    var orderAccountAdapter: OrderAccountAdapter? = null
    /**
     * Stays null until the first successful detail reply. showOrderData and the pay and reorder
     * branches dereference it with !!, so they need a loaded order.
     */
    var orderDetailBean: OrderDetailBean? = null
    /**
     * Assigned in init; reading either view before init runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var title: TextView
    lateinit var back: RelativeLayout
    var num: Int = 0

    /**
     * Filled by the injector from the "order_sn" extra, then replaced in getData by the "order_no"
     * extra. It is the order key for every request, the clipboard and KaMiActivity.
     */
    @JvmField
    @Autowired(name = "order_sn")
    var order_no: String = ""
    var type: Int = 0
    var number = 0

    /**
     * 加载布局
     */
    override fun bindLayout(): Int {
        return R.layout.activity_order_details
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        // init must run first because it creates mPresenter and binds back and title. initAdapter
        // must run before any detail reply arrives, because showOrderData uses
        // orderAccountAdapter!!.
        init()
        getData()
        initAdapter()
        changeBar(com.cyverel.baselibrary.R.color.blue_1479FF)
        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this) }
    }

    override fun initData() {
        // Relies on the mPresenter assigned in init. Stored preferences that are missing are sent
        // as empty strings.
        mPresenter.getOrderDetails(
            ParameterUtil.version as String,
            ParameterUtil.device as String,
            "android",
            "1",
            "MAIN",
            SPUtils.get(this, "currency", "").toString(),
            "app_launch",
            SPUtils.get(this, "home_navbar", "").toString(),
            SPUtils.get(this, "home_id", "").toString(),
            order_no
        )
    }

    fun init() {
        // Attaching the view here is what routes the presenter's callbacks back to this activity.
        mPresenter = OrderDetailsPresenter()
        mPresenter.mView = this
        back = findViewById(R.id.include_detail_back_rl)
        title = findViewById(R.id.include_detail_title)

    }

    fun getData() {
        // This runs after injection, so the "order_no" extra takes precedence over the value
        // injected from "order_sn".
        order_no = intent.getStringExtra("order_no").toString()
        // Read with a default of 0; the cast assumes the stored "aa" value is an Int.
        num =SPUtils.get(this,"aa",0) as Int
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun initAdapter() {
        // Only created here. It is attached to the list later, in showOrderData, once at least one
        // account entry survives filtering.
        orderAccountAdapter = OrderAccountAdapter(this)
        // With nested scrolling off, the list scrolls together with the enclosing
        // order_details_scrollview.
        order_account_recyclerview.isNestedScrollingEnabled = false
        order_account_recyclerview.layoutManager = LinearLayoutManager(this)
    }


    /**
     * 订单详情
     */
    @SuppressLint("ServiceCast")
    fun orderDetailsClick(view: View) {

        // The copy button is matched by view id, but the middle and right buttons are matched by
        // their current label. Any label changed in showOrderData must also be changed here.
        if (view.id == R.id.order_pay_detail_ddbh_btn) {
            //主订单号
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the key taken from the intent, not the order_no field from the reply that is
            // shown in order_pay_detail_ddbh_desc.
            clipboard.setText(order_no)
            Toast.makeText(this, "订单号已复制到剪切板", Toast.LENGTH_SHORT).show()

        } else if (view.id == R.id.order_button_left) {

            //取消订单
            mPresenter.getCancel(
                ParameterUtil.version as String,
                ParameterUtil.device as String,
                "android",
                "1",
                "MAIN",
                SPUtils.get(this, "currency", "").toString(),
                "app_launch",
                SPUtils.get(this, "home_navbar", "").toString(),
                SPUtils.get(this, "home_id", "").toString(),
                order_no
            )
        } else if (view.id == R.id.order_button_middle) {

            //如果为联系客服
            if (order_button_middle.text == "联系客服") {
                // Fixed arguments. getChatSuccess opens the chat_url from the reply.
                mPresenter.getChat(
                    ParameterUtil.version as String, ParameterUtil.device as String, "android",
                    "1", "MAIN", "app_launch", "", "home", "1", "hjgjb"
                )
                //查看卡密
            } else if (order_button_middle.text == "查看卡密") {
                startActivity<KaMiActivity>("order_no" to order_no)
            }

        } else if (view.id == R.id.order_button_right) {

            //如果为立即支付
                if (order_button_right.text == "立即支付") {
                    // Token, currency and client are appended with a leading '&', so they extend
                    // whatever query string payment_order_link already carries.
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                        .withString(
                            "webView",
                            orderDetailBean!!.data!!.payment_order_link + "&t_k=" + (SPUtils.get(
                                this,
                                "token2",
                                ""
                            ).toString()) + "&hj_currency=" + SPUtils.get(
                                this,
                                "currency",
                                ""
                            ).toString() + "&client=android"
                        )
                        .navigation()

                    //如果为确认收货
                } else if (order_button_right.text == "确认收货") {
                    // On status 1, receiveOrderSuccess requests the details again, so the header
                    // and buttons switch to the new status.
                    mPresenter.receive(
                        ParameterUtil.version as String,
                        ParameterUtil.device as String,
                        "android",
                        "1",
                        "MAIN", SPUtils.get(this, "currency", "")
                            .toString(), "app_launch", order_no
                    )

                    //如果为再来一单
                } else if (order_button_right.text == "再来一单") {

                    // A non-empty token2 adds t_k to the goods page URL; otherwise only
                    // hj_currency and client are sent. For example, group_id 7 gives h5url +
                    // "/goods/goods-detail/7.html?hj_currency=...&client=android".
                    if(SPUtils.get(this@OrderDetailsActivity, "token2", "").toString().length>0){
                        ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                            .withString(
                                "webView", SPUtils.get(this@OrderDetailsActivity, "h5url", "").toString()
                                        + "/goods/goods-detail/" + orderDetailBean!!.data!!.group_id + ".html?t_k=" + (SPUtils.get(
                                    this@OrderDetailsActivity,
                                    "token2",
                                    ""
                                ).toString()) + "&hj_currency=" + SPUtils.get(
                                    this@OrderDetailsActivity,
                                    "currency",
                                    ""
                                ).toString() + "&client=android"
                            )
                            .navigation()
                    }else{
                        ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                            .withString(
                                "webView", SPUtils.get(this@OrderDetailsActivity, "h5url", "").toString()
                                        + "/goods/goods-detail/" + orderDetailBean!!.data!!.group_id + ".html?" +  "hj_currency=" + SPUtils.get(
                                    this@OrderDetailsActivity,
                                    "currency",
                                    ""
                                ).toString() + "&client=android"
                            )
                            .navigation()
                    }

                }

        }
    }

    /**
     * 显示详情数据
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun showOrderData() {

        // 重新显示前停止上一次的倒计时
        timer?.cancel()

        // The content and bottom bar are made visible only here, once a detail reply exists.
        order_details_scrollview.visibility = View.VISIBLE
        order_detail_bottom_rl.visibility = View.VISIBLE
        title.text = orderDetailBean!!.data!!.status_name

        // Status drives two separate switches: the header (10; 11/20/22; 21/30; other) and the
        // buttons (10; 21; 30; other). So 11, 20 and 22 show the shipping header but the contact
        // and reorder buttons.
        val status = orderDetailBean!!.data!!.status

        //待支付
        if (status == 10) {
            order_status_image.setImageResource(R.mipmap.icon_order_to_be_paid)

            // Only the unpaid state starts a countdown; the cancel at the top of this method stops
            // any earlier one on redraw.
            getCountDownTime()

        } else if (status == 11 || status == 20 || status == 22) {

            order_status_image.setImageResource(R.mipmap.icon_order_has_been_shipped)
            order_status_time.text = "正在发货，"
            order_status_time_desc.text = "请耐心等待，如有疑问请联系客服"
            order_status_desc.text = ""

        } else if (status == 21 || status == 30) {

            order_status_image.setImageResource(R.mipmap.icon_order_been_completed)
            order_status_time.text = ""
            order_status_time_desc.text = ""
            order_status_desc.text = "欢迎再次购买"

        } else {
            order_status_image.setImageResource(R.mipmap.icon_order_has_been_cancelled)
            order_status_time.text = ""
            order_status_time_desc.text = ""
            order_status_desc.text = "如有疑问请联系客服"
        }


        /**
         * 订单详情列表数据
         */
        if (orderDetailBean!!.data!!.order_account != null) {

            // A fresh list, so a reload does not append to the entries from an earlier reply.
            listBeans = ArrayList()

            for (i in 0 until orderDetailBean!!.data!!.order_account!!.size) {
                // Entries with an empty value are dropped; a null value throws here.
                if (orderDetailBean!!.data!!.order_account!![i].value!!.length > 0) {
                    listBeans.add(orderDetailBean!!.data!!.order_account!![i])
                }
            }

            if (listBeans.size > 0) {

                // With no surviving entries the adapter is not updated, so the list keeps whatever
                // it showed before.
                orderAccountAdapter!!.setListBeans(listBeans)
                order_account_recyclerview.adapter = orderAccountAdapter

            }
        }


        /**
         * 订单详情基本数据
         */
        Glide.with(this)
            .load(orderDetailBean!!.data!!.goods_image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(order_detail_goods_image)

        order_detail_goods_name.text = orderDetailBean!!.data!!.goods_name

        val group_category = orderDetailBean!!.data!!.group_category

        val goods_tag = orderDetailBean!!.data!!.goods_tag

        // Category and tag are joined with no separator. For example, "Gift card" and "Hot" give
        // "Gift cardHot"; when either is empty, the other is shown alone.
        if (group_category!!.length > 0) {

            if (goods_tag!!.length > 0) {
                order_detail_goods_desc.text = group_category + goods_tag
            } else {
                order_detail_goods_desc.text = group_category
            }

        } else {

            if (goods_tag!!.length > 0) {
                order_detail_goods_desc.text = goods_tag
            } else {
                order_detail_goods_desc.text = ""

            }
        }


        order_detail_goods_price.text =
            orderDetailBean!!.data!!.payment_currency_sign + orderDetailBean!!.data!!.payment_currency_price
        order_detail_goods_number.text = "x" + orderDetailBean!!.data!!.quantity

        // For example, currency "USD" and sign "$" give "USD $ ", so a discount line reads "- USD
        // $ 2.00".
        val label =
            orderDetailBean!!.data!!.payment_currency + " " + orderDetailBean!!.data!!.payment_currency_sign + " "

        // Each deduction is colored red when above zero and gray otherwise. toFloat throws
        // NumberFormatException on non-numeric text.
        if (orderDetailBean!!.data!!.special_deal_amount!!.toFloat() > 0) {
            order_pay_detail_hdyh_desc.textColor = resources.getColor(R.color.red_F93A4A)
        } else {
            order_pay_detail_hdyh_desc.textColor = resources.getColor(R.color.gray_C5C7D8)
        }

        if (orderDetailBean!!.data!!.discount_amount!!.toFloat() > 0) {
            order_pay_detail_yhq_desc.textColor = resources.getColor(R.color.red_F93A4A)
        } else {
            order_pay_detail_yhq_desc.textColor = resources.getColor(R.color.gray_C5C7D8)
        }

        if (orderDetailBean!!.data!!.balance_amount!!.toFloat() > 0) {
            order_pay_detail_jb_desc.textColor = resources.getColor(R.color.red_F93A4A)
        } else {
            order_pay_detail_jb_desc.textColor = resources.getColor(R.color.gray_C5C7D8)
        }

        if (orderDetailBean!!.data!!.member_discount_amount!!.toFloat() > 0) {
            order_pay_detail_hyyh_desc.textColor = resources.getColor(R.color.red_F93A4A)
        } else {
            order_pay_detail_hyyh_desc.textColor = resources.getColor(R.color.gray_C5C7D8)
        }

        order_pay_detail_spze_desc.text =
            label + orderDetailBean!!.data!!.payment_currency_amount
        order_pay_detail_hdyh_desc.text =
            "- " + label + orderDetailBean!!.data!!.special_deal_amount
        order_pay_detail_yhq_desc.text = "- " + label + orderDetailBean!!.data!!.discount_amount
        order_pay_detail_jb_desc.text = "- " + label + orderDetailBean!!.data!!.balance_amount
        order_pay_detail_hyyh_desc.text =
            "- " + label + orderDetailBean!!.data!!.member_discount_amount

        order_pay_detail_fee_desc.text =
            "+ " + label + orderDetailBean!!.data!!.payment_currency_service_charge

        // Unlike label, there is no space between the currency and the sign here, e.g. "USD$ ".
        order_pay_detail_total_sign.text =
            orderDetailBean!!.data!!.payment_currency + orderDetailBean!!.data!!.payment_currency_sign + " "
        order_pay_detail_total_value.text = orderDetailBean!!.data!!.payment_currency_total_amount

        // The number shown comes from the reply, while the copy button copies the key from the
        // intent.
        order_pay_detail_ddbh_desc.text = orderDetailBean!!.data!!.order_no
        order_pay_detail_xdsj_desc.text = orderDetailBean!!.data!!.created_at
        order_pay_detail_zffs_desc.text = orderDetailBean!!.data!!.payment_mode


        // The texts set here are exactly the strings orderDetailsClick compares against.
        if (status == 10) {
            //待支付
            order_button_left.visibility = View.VISIBLE
            order_button_middle.visibility = View.VISIBLE
            order_button_right.visibility = View.VISIBLE

            order_button_left.text = "取消订单"
            order_button_middle.text = "联系客服"
            order_button_right.text = "立即支付"

            order_button_left.textColor = resources.getColor(R.color.black_111111)
            order_button_middle.textColor = resources.getColor(R.color.black_111111)
            order_button_right.textColor = resources.getColor(R.color.blue_1479FF)

            order_button_left.setBackgroundResource(R.drawable.record_btn_payment_gray)
            order_button_middle.setBackgroundResource(R.drawable.record_btn_payment_gray)
            order_button_right.setBackgroundResource(R.drawable.record_btn_payment)

        } else if (status == 21) {

            // For statuses 21 and 30 the middle button appears only when cards is non-empty, and
            // cards must not be null.
            if (orderDetailBean!!.data!!.cards!!.size > 0) {
                order_button_middle.visibility = View.VISIBLE
            } else {
                order_button_middle.visibility = View.GONE
            }

            order_button_left.visibility = View.GONE
            order_button_right.visibility = View.VISIBLE

            order_button_left.text = ""
            order_button_middle.text = "查看卡密"
            order_button_right.text = "确认收货"

            order_button_left.textColor = resources.getColor(R.color.black_111111)
            order_button_middle.textColor = resources.getColor(R.color.black_111111)
            order_button_right.textColor = resources.getColor(R.color.blue_1479FF)

            order_button_left.setBackgroundResource(R.drawable.record_btn_payment_gray)
            order_button_middle.setBackgroundResource(R.drawable.record_btn_payment_gray)
            order_button_right.setBackgroundResource(R.drawable.record_btn_payment)

        } else if (status == 30) {

            if (orderDetailBean!!.data!!.cards!!.size > 0) {
                order_button_middle.visibility = View.VISIBLE
            } else {
                order_button_middle.visibility = View.GONE
            }

            order_button_left.visibility = View.GONE
            order_button_right.visibility = View.VISIBLE

            order_button_left.text = ""
            order_button_middle.text = "查看卡密"
            order_button_right.text = "再来一单"

            order_button_left.textColor = resources.getColor(R.color.black_111111)
            order_button_middle.textColor = resources.getColor(R.color.black_111111)
            order_button_right.textColor = resources.getColor(R.color.blue_1479FF)

            order_button_left.setBackgroundResource(R.drawable.record_btn_payment_gray)
            order_button_middle.setBackgroundResource(R.drawable.record_btn_payment_gray)
            order_button_right.setBackgroundResource(R.drawable.record_btn_payment)

        } else {

            // Covers every status other than 10, 21 and 30, including 11, 20 and 22 and any
            // cancelled state.
            order_button_left.visibility = View.GONE
            order_button_middle.visibility = View.VISIBLE
            order_button_right.visibility = View.VISIBLE

            order_button_left.text = ""
            order_button_middle.text = "联系客服"
            order_button_right.text = "再来一单"

            order_button_left.textColor = resources.getColor(R.color.black_111111)
            order_button_middle.textColor = resources.getColor(R.color.black_111111)
            order_button_right.textColor = resources.getColor(R.color.blue_1479FF)

            order_button_left.setBackgroundResource(R.drawable.record_btn_payment_gray)
            order_button_middle.setBackgroundResource(R.drawable.record_btn_payment_gray)
            order_button_right.setBackgroundResource(R.drawable.record_btn_payment)

        }
    }

    /**
     * 倒计时
     */
    fun getCountDownTime() {

        // payment_count_down is in seconds. For example, 90 gives 90000 ms with one tick per
        // second.
        val millisInFuture = 1000L * orderDetailBean!!.data!!.payment_count_down
        val countDownInterval: Long = 1000

        // Kept in the field so the next showOrderData call and onDestroy can cancel it.
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {

                // Integer division truncates. For example, 89500 ms gives 89 seconds, shown as
                // "0:1:29".
                val secondsLeft = millisUntilFinished / 1000

                val time = formatLongToTimeStr(secondsLeft)

                order_status_time.text = "请在" + time + "内支付"
                order_status_time_desc.text = "超时订单将自动取消"
                order_status_desc.text = ""

            }

            // When time runs out the three texts are cleared; no reload is requested.
            override fun onFinish() {
                order_status_time.text = ""
                order_status_time_desc.text = ""
                order_status_desc.text = ""
            }

        }

        timer!!.start()
    }


    /**
     * 把秒数转化成时分秒格式
     */
    fun formatLongToTimeStr(totalSeconds: Long): String? {
        // For example, 3725 gives second 3725, then minute 62 and second 5, then hour 1 and minute
        // 2, so the result is "1:2:5". Fields are not zero-padded, so 45 gives "0:0:45".
        var hour = 0
        var minute = 0
        var second = 0

        second = totalSeconds.toInt()

        if (second >= 60) {
            minute = second / 60         //取整
            second %= 60     //取余
        }

        if (minute >= 60) {
            hour = minute / 60
            minute %= 60
        }

        //注意为整型数据
        return (hour.toString() + ":" + minute.toString() + ":"
                + second.toString())
    }


    /**
     * 请求订单详情
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun getDetailsSuccess(responseBody: ResponseBody) {
        // The OkHttp body can be read only once, so its text is kept and parsed twice: first as
        // BaseBean for the status, then as the full bean.
        val string = responseBody.string()
        val baseBean = Gson().fromJson(string, BaseBean::class.java)
        // Status 1 means data, 2 opens the login route, and any other value shows the server
        // message.
        if (baseBean.status == 1) {
            orderDetailBean = Gson().fromJson(string, OrderDetailBean::class.java)
            showOrderData()
        } else if(baseBean.status == 2){
             ARouter.getInstance().build("/Login/login").navigation()
        }else {
            Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getDetailsError(error: String) {
        // Only a toast; the content stays as it was, hidden if no reply has loaded yet.
        Toast.makeText(this, "请求失败，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * 取消订单
     */
    override fun getCancelSuccess(responseBody: ResponseBody) {
        val string = responseBody.string()
        val baseBean = Gson().fromJson(string, BaseBean::class.java)
        if (baseBean.status == 1) {
            // A successful cancel reloads the details so the screen shows the new status.
            mPresenter.getOrderDetails(
                ParameterUtil.version as String,
                ParameterUtil.device as String,
                "android",
                "1",
                "MAIN",
                SPUtils.get(this, "currency", "").toString(),
                "app_launch",
                SPUtils.get(this, "home_navbar", "").toString(),
                SPUtils.get(this, "home_id", "").toString(),
                order_no
            )
        } else if(baseBean.status == 2){
            ARouter.getInstance().build("/Login/login").navigation()
        }
        // Shown in every branch, including success and the login redirect.
        Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
    }

    override fun getCancelError(error: String) {
        Log.e("getCancelError", error)
        Toast.makeText(this, "请求失败，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * 确认收货
     */
    override fun receiveOrderSuccess(responseBody: ResponseBody) {
        val string = responseBody.string()
        val baseBean = Gson().fromJson(string, BaseBean::class.java)
        if (baseBean.status == 1) {
            // Same pattern as cancel: reload on success, and the server message is always shown.
            mPresenter.getOrderDetails(
                ParameterUtil.version as String,
                ParameterUtil.device as String,
                "android",
                "1",
                "MAIN",
                SPUtils.get(this, "currency", "").toString(),
                "app_launch",
                SPUtils.get(this, "home_navbar", "").toString(),
                SPUtils.get(this, "home_id", "").toString(),
                order_no
            )
        } else if(baseBean.status == 2){
            ARouter.getInstance().build("/Login/login").navigation()
        }
        Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
    }

    override fun receiveOrderError(error: String) {
        Toast.makeText(this, "请求失败，请重试", Toast.LENGTH_SHORT).show()
    }


    /**************************************************************  联系客服  ***********************************************************/
    /**
     * 获取联系客服返回数据
     */
    override fun getChatSuccess(responseBody: ResponseBody) {

        val string = responseBody.string()

        /**
         * 对返回的status判断处理
         */
        val baseBean = Gson().fromJson(string, BaseBean::class.java)
        // Any status other than 1 is ignored without a message.
        if (baseBean.status == 1) {
            val chatBean = Gson().fromJson(string, HomeChatBean::class.java)
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                .withString(
                    "webView",
                    chatBean.data!!.chat_url
                )
                .navigation()
        }
    }


    override fun getChatError(error: String) {
        Toast.makeText(this, "请求失败，请重试", Toast.LENGTH_SHORT).show()
    }

    /**
     * Banner results are not used on this screen.
     */
    override fun getBannerSuccess(responseBody: ResponseBody) {

    }

    override fun getBannerError(error: String) {}

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so onTick no longer writes to this activity's views after it is
        // destroyed.
        timer?.cancel()
        EventBus.getDefault().unregister(this)
    }


}
