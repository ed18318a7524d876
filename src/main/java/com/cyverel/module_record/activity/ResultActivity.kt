/*
 * Shows the outcome of paying for one order. It fetches the order details through
 * OrderDetailsPresenter, which calls back into the OrderDetailsView methods here, and draws a
 * paid, checking or failed state from the order status. The first successful details response
 * schedules one more details request after ten seconds and also requests the banner. The
 * recheckScheduled flag makes that happen once, and it turns a still-unpaid second answer into the
 * failed state. Button clicks are routed by the text that showOrderData put on each button, and
 * banner taps go through skip, which builds a target address from stored preferences.
 */
package com.cyverel.module_record.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.common.BaseApplication
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.data.bean.HomeChatBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.utils.UrlUtils
import com.cyverel.baselibrary.widgets.BannerImageLoader
import com.cyverel.module_home.activity.SearchListActivity
import com.cyverel.module_record.R
import com.cyverel.module_record.data.bean.OrderBannerBean
import com.cyverel.module_record.data.bean.OrderDetailBean
import com.cyverel.module_record.presenter.OrderDetailsPresenter
import com.cyverel.module_record.view.OrderDetailsView
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.activity_result.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

//支付结果
@Route(path = "/Result/Result")
class ResultActivity : BaseMvpActivity<OrderDetailsPresenter>(), OrderDetailsView {
    /**
     * Filled by the ARouter injector from the "order_sn" extra. getData may then replace it with
     * an "order_no" extra if one is present; every later request and navigation uses this value.
     */
    @Autowired(name = "order_sn")
    @JvmField
    var order_no = ""
    lateinit var title: TextView
    lateinit var back: RelativeLayout
    /**
     * Null until the first successful details response. showOrderData and the pay-again button
     * dereference it with !!, so both rely on that response having arrived.
     */
    var orderDetailBean: OrderDetailBean? = null
    var type = 0
    // set once the delayed re-check of the order has been scheduled
    var recheckScheduled = false
    /**
     * Created with the constructing thread's looper, so the delayed re-check posted in
     * getDetailsSuccess runs on that thread. onDestroy clears every pending callback on it.
     */
    val handler = Handler()
    /**
     * Read from the stored preference "aa" in getData, with 0 as the default.
     */
    var num = 0
    override fun bindLayout(): Int {
        return R.layout.activity_result
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        init()
        getData()
        initAdapter()
        changeBar(com.cyverel.baselibrary.R.color.gray_F5F5F5)
        back.setOnClickListener {

            // The back bar does not simply close this screen: it opens OrderDetailsActivity for
            // the same order.
            AnkoInternals.internalStartActivity(this, OrderDetailsActivity::class.java, arrayOf(Pair("order_no", order_no)))
        }

    }

    /**
     * Requests the order once, and the answer arrives in getDetailsSuccess or getDetailsError.
     * Preferences that were never stored are sent as empty strings, because "" is the default
     * passed to SPUtils.get.
     */
    override fun initData() {
        mPresenter.getOrderDetails(
            ParameterUtil.getVersion() as String,
            ParameterUtil.getDevice() as String,
            "android",
            "1", "MAIN",
            SPUtils.get(this, "currency", "").toString(),
            "app_launch",
            SPUtils.get(this, "home_navbar", "").toString(),
            SPUtils.get(this, "home_id", "").toString(),
            order_no
        )
    }

    fun init() {
        mPresenter = OrderDetailsPresenter()
        mPresenter.mView = this
        back = findViewById(R.id.include_back_rl)
        title = findViewById(R.id.include_title)
        title.text = "订单支付"
    }

    fun getData() {
        // getStringExtra returns null when no "order_no" extra was passed, so the Elvis operator
        // keeps the value injected from "order_sn".
        order_no = intent.getStringExtra("order_no") ?: order_no;
        num = SPUtils.get(
            this@ResultActivity,
            "aa",
            0
        ) as Int
    }

    @SuppressLint("ServiceCast")
    fun orderDetailsClick(view: View) {
        when (view.id) {
            R.id.result_left_btn -> {
                if (result_left_btn.text == "查看订单") {
                    AnkoInternals.internalStartActivity(this, OrderDetailsActivity::class.java, arrayOf(Pair("order_no", order_no)))
                } else if (result_left_btn.text == "重新支付") {
                    // Opens the payment link with the stored token, currency and client appended,
                    // each joined by '&'. This expects payment_order_link to already hold a query
                    // string, and it needs orderDetailBean to be loaded.
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                        .withString("webView",orderDetailBean!!.data!!.payment_order_link+
                                "&t_k=" +
                                SPUtils.get(
                                    this@ResultActivity,
                                    "token2",
                                    ""
                                ).toString()
                                +"&hj_currency="+ SPUtils.get(this@ResultActivity, "currency", "").toString()
                                +"&client=android")
                        .navigation()
                }

            }
            R.id.result_right_btn -> {
                if (result_right_btn.text == "返回首页") {
                    // Starts the main route and then asks AppManager to finish all activities,
                    // which closes this screen as well.
                    ARouter.getInstance().build("/Main/main").navigation()
                    AppManager.getInstance().finishAllActivity()
                } else if (result_right_btn.text == "已完成支付") {
                    AnkoInternals.internalStartActivity(this, OrderDetailsActivity::class.java, arrayOf(Pair("order_no", order_no)))
                }
            }
        }

    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun showOrderData() {
        result_scrollview.visibility = View.VISIBLE
        // Status 11, or any status of 20 or above, counts as paid. For example, 25 shows success,
        // while 12 or 19 falls to the unpaid branch.
        if (orderDetailBean!!.data!!.status == 11 || orderDetailBean!!.data!!.status >= 20) {
            result_status_tv.setText("支付成功")
            result_left_btn.setText("查看订单")
            result_right_btn.setText("返回首页")
            result_status_image.setImageResource(R.mipmap.icon_pay_success)
        }
        else {
            //still unpaid after the delayed re-check
            if (recheckScheduled) {
                result_status_tv.setText("支付失败")
                result_left_btn.setText("重新支付")
                result_right_btn.setText("返回首页")
                result_status_image.setImageResource(R.mipmap.icon_pay_failure)
            }
            else {
                // recheckScheduled is still false on the first response, because getDetailsSuccess
                // sets it only after calling this method. So an unpaid order first shows the
                // checking state instead of failure.
                result_status_tv.setText("正在核实支付结果…")
                result_left_btn.setText("重新支付")
                result_right_btn.setText("已完成支付")
                result_status_image.setImageResource(R.mipmap.icon_paying)

            }
        }
        //显示支付金额
        if (orderDetailBean!!.data!!.income_amount_text != null) {
            // The amount row appears only for a paid order whose text is non-empty. When
            // income_amount_text is null, the row keeps whatever visibility it already had.
            if (orderDetailBean!!.data!!.income_amount_text!!.length > 0 && (orderDetailBean!!.data!!.status == 11 || orderDetailBean!!.data!!.status >= 20)) {
                result_status_price_rl.visibility = View.VISIBLE
                Log.e("ss", orderDetailBean!!.data!!.income_amount_text!!)

                // The text is parsed as HTML, so any markup in it styles how the amount is shown.
                result_status_price.setText(Html.fromHtml(orderDetailBean!!.data!!.income_amount_text!!, null, null))
            } else {
                result_status_price_rl.visibility = View.GONE
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun initAdapter() {
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun getDetailsSuccess(responseBody: ResponseBody) {
        // The body can be read only once, so the same JSON string is parsed twice: first as
        // BaseBean to read the status, then as OrderDetailBean.
        val json = responseBody.string()
        val baseBean = Gson().fromJson<BaseBean>(
            json,
            BaseBean::class.java
        )
        // Status 1 means success, status 2 routes to login, and any other status shows the server
        // message as a toast.
        if (baseBean.status == 1) {
            orderDetailBean =
                Gson().fromJson(
                    json,
                    OrderDetailBean::class.java
                )
            // Rendered before the flag is set, so the first response can only show success or the
            // checking state.
            showOrderData()
            if (!recheckScheduled) {
                recheckScheduled = true
                // After 10000 ms the same request is sent again. Its response comes back to this
                // method with the flag already true, so showOrderData shows either success or
                // failure, and no further re-check or banner request is made.
                handler.postDelayed({
                    mPresenter.getOrderDetails(
                        ParameterUtil.getVersion() as String,
                        ParameterUtil.getDevice() as String,
                        "android",
                        "1", "MAIN",
                        SPUtils.get(this, "currency", "").toString(),
                        "app_launch",
                        SPUtils.get(this, "home_navbar", "").toString(),
                        SPUtils.get(this, "home_id", "").toString(),
                        order_no
                    )
                }, 10000)
                // The banner is requested only together with the first successful details
                // response.
                mPresenter.getBanner(
                    ParameterUtil.getVersion() as String,
                    ParameterUtil.getDevice() as String,
                    "android",
                    "1", "MAIN",
                    SPUtils.get(
                        this@ResultActivity,
                        "currency",
                        ""
                    ).toString(),
                    "app_launch",
                    SPUtils.get(
                        this@ResultActivity,
                        "home_navbar",
                        ""
                    ).toString(),
                    SPUtils.get(
                        this@ResultActivity,
                        "home_id",
                        ""
                    ).toString())
            }
        } else if (baseBean.status == 2) {
            ARouter.getInstance().build("/Login/login").navigation()
        } else {
            val toast = Toast.makeText(
                this@ResultActivity,
                baseBean.message,
                Toast.LENGTH_SHORT
            )
            toast.show()
            return
        }
    }

    /**
     * A failed details request only shows a toast. No state is drawn, and no re-check is
     * scheduled.
     */
    override fun getDetailsError(error: String) {
        val toast = Toast.makeText(this@ResultActivity, "请求失败，请重试", Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun getBannerSuccess(responseBody: ResponseBody) {
        val json = responseBody.string()
        val baseBean = Gson().fromJson<BaseBean>(
            json,
            BaseBean::class.java
        )
        // The JSON is parsed twice here as well: first for the status, then as OrderBannerBean for
        // the images and link.
        if (baseBean.status == 1) {
            val orderBannerBean =
                Gson().fromJson(json, OrderBannerBean::class.java)
            result_banner.setImageLoader(BannerImageLoader())
            result_banner.setBannerAnimation(Transformer.Default)
            // Pages change every 2000 ms.
            result_banner.setDelayTime(2000)
            result_banner.setIndicatorGravity(BannerConfig.CENTER)
            // Both image and jumpUrl must be non-null, because they are dereferenced with !!.
            result_banner.setImages(orderBannerBean.data!!.image)
            // The handler ignores position: every page passes data.jumpUrl to skip, with an empty
            // name.
            result_banner.setOnBannerListener { position ->
                skip(orderBannerBean.data!!.jumpUrl!!, "")
            }
            result_banner.start()
        } else if (baseBean.status == 2) {
            ARouter.getInstance().build("/Login/login").navigation()
        } else {
            val toast = Toast.makeText(
                this@ResultActivity,
                baseBean.message,
                Toast.LENGTH_SHORT
            )
            toast.show()
            return
        }
    }

    override fun getBannerError(error: String) {

    }

    /**
     * On status 1 the chat_url opens in the web view route. Any other status is ignored without a
     * message.
     */
    override fun getChatSuccess(responseBody: ResponseBody) {
        val json = responseBody.string()
        val baseBean = Gson().fromJson<BaseBean>(
            json,
            BaseBean::class.java
        )
        if (baseBean.status == 1) {
            val homeChatBean = Gson().fromJson(
                json,
                HomeChatBean::class.java
            )
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView", homeChatBean.data!!.chat_url)
                .navigation()
        }
    }

    override fun getChatError(error: String) {
        val toast = Toast.makeText(this@ResultActivity, "请求失败，请重试", Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * The cancel and receive callbacks belong to OrderDetailsView, and this screen does nothing
     * with them.
     */
    override fun getCancelSuccess(responseBody: ResponseBody) {

    }

    override fun getCancelError(error: String) {

    }


    override fun receiveOrderSuccess(responseBody: ResponseBody) {

    }

    override fun receiveOrderError(error: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the callbacks drops a pending re-check, so it cannot call the presenter after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    //opens a banner link: goods detail, subcategory list, search page or web page
    private fun skip(url: String, name: String) {
        Log.e("skip", "url:" + url)
        // The url is matched by substring anywhere in it, tested in this order: goods,
        // subcategory, searchPage, then https. A url that matches none of them does nothing.
        if (url.indexOf("xhj://goods") != -1)
        //product
        {
            // With a stored token the goods page gets t_k plus the currency; without one it gets
            // only the currency. For example, with goods_id 42, h5url H, currency USD and no
            // token, the page is H/goods/goods-detail/42.html?hj_currency=USD&client=android.
            if (SPUtils.get(
                    this@ResultActivity,
                    "token2",
                    ""
                ).toString().length > 0
            ) {
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                    "webView", SPUtils.get(
                        this@ResultActivity,
                        "h5url",
                        ""
                    ).toString() + "/goods/goods-detail/" + UrlUtils.getValueByName(
                        url,
                        "goods_id"
                    ) + ".html?"
                            + "t_k=" + SPUtils.get(
                        this@ResultActivity,
                        "token2",
                        ""
                    ).toString() + "&hj_currency="
                            + SPUtils.get(
                        this@ResultActivity,
                        "currency",
                        ""
                    ).toString()
                            + "&client=android"
                ).navigation()
            } else {
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                    "webView", SPUtils.get(
                        this@ResultActivity,
                        "h5url",
                        ""
                    ).toString() + "/goods/goods-detail/" + UrlUtils.getValueByName(
                        url,
                        "goods_id"
                    ) + ".html?"
                            + "hj_currency="
                            + SPUtils.get(
                        this@ResultActivity,
                        "currency",
                        ""
                    ).toString()
                            + "&client=android"
                ).navigation()
            }
        } else {
            if (url.indexOf("xhj://subcategory") != -1)
            //product
            {
                // The title comes from name, which is empty when skip is called from a banner tap.
                ARouter.getInstance().build("/Sortlist/sortlist").withString("title", name).withString(
                    "cat_id",
                    UrlUtils.getValueByName(url, "subcategoryId")
                ).navigation()
            } else {
                if (url.indexOf("xhj://searchPage") != -1)
                //产品列表
                {
                    var searchIntent = Intent(this@ResultActivity, SearchListActivity::class.java)
                    // The "word" query value becomes the search page's title extra.
                    searchIntent.putExtra("title", UrlUtils.getValueByName(url, "word"))
                    startActivity(searchIntent)
                } else {
                    if (url.indexOf("https://") != -1) {
                        // A url that already holds '?' gets its parameters joined with '&';
                        // otherwise the first one starts with '?'. For example, "…/page?x=1" gains
                        // "&hj_currency=…", while "…/page" gains "?hj_currency=…".
                        if (url.indexOf("?") != -1) {
                            // These branches read preferences through BaseApplication.context
                            // instead of the activity.
                            if (SPUtils.get(
                                    BaseApplication.context,
                                    "token2",
                                    ""
                                ).toString().length > 0
                            ) {
                                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                                    "webView", url
                                            + "&t_k=" + SPUtils.get(BaseApplication.context, "token2", "")
                                            + "&hj_currency="
                                            + SPUtils.get(BaseApplication.context, "currency", "").toString()
                                            + "&client=android"
                                ).navigation()
                            } else {
                                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                                    "webView", url
                                            + "&hj_currency="
                                            + SPUtils.get(BaseApplication.context, "currency", "").toString()
                                            + "&client=android"
                                ).navigation()
                            }
                        } else {
                            if (SPUtils.get(
                                    BaseApplication.context,
                                    "token2",
                                    ""
                                ).toString().length > 0
                            ) {
                                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                                    "webView", url
                                            + "?t_k=" + SPUtils.get(BaseApplication.context, "token2", "")
                                            + "&hj_currency="
                                            + SPUtils.get(BaseApplication.context, "currency", "").toString()
                                            + "&client=android"
                                ).navigation()
                            } else {
                                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                                    "webView", url
                                            + "?hj_currency="
                                            + SPUtils.get(BaseApplication.context, "currency", "").toString()
                                            + "&client=android"
                                ).navigation()
                            }
                        }
                    }
                }
            }
        }
    }
}
