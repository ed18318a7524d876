/*
 * Shows one order's goods summary and its list of cards, fetched by the order number passed in the
 * launching intent. initView builds the presenter, reads order_no and prepares the RecyclerView;
 * initData, which relies on both, asks the presenter for the order details. getDetailsSuccess
 * branches on the reply's status and, on success, showOrderData fills the header views and hands
 * the cards to KaMiAdapter.
 */
package com.cyverel.module_record.activity

import android.os.Build
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.baselibrary.widgets.RoundImageView
import com.cyverel.module_record.R
import com.cyverel.module_record.adapter.KaMiAdapter
import com.cyverel.module_record.data.bean.OrderDetailBean
import com.cyverel.module_record.presenter.OrderDetailsPresenter
import com.cyverel.module_record.view.OrderDetailsView

import okhttp3.ResponseBody

/**
 * The presenter and view references are wired by hand in init, so every member that touches
 * mPresenter or back needs init to have run first.
 */
@Suppress("DEPRECATED_IDENTITY_EQUALS")
class KaMiActivity:BaseMvpActivity<OrderDetailsPresenter>(), OrderDetailsView {
    lateinit var back: RelativeLayout
    lateinit var title: TextView
    /**
     * Created in initAdapter but attached to the RecyclerView only in showOrderData, after its
     * card list has been set.
     */
    var ka_adapter: KaMiAdapter? = null
    /**
     * Parsed order details; stays null until getDetailsSuccess sees status 1, and showOrderData
     * dereferences it with !!.
     */
    var bean: OrderDetailBean? = null
    /**
     * Empty until getData copies the intent extra; a missing extra becomes the text "null",
     * because toString is applied to the nullable result.
     */
    var order_no:String = ""

    override fun bindLayout(): Int {
        return R.layout.activity_kami
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        // init must come first so that back and mPresenter exist before the listener below is set,
        // and getData fills order_no for the later request in initData.
        init()
        getData()
        initAdapter()

        back.setOnClickListener {
            AppManager.getInstance().finishActivity(this)
        }
    }

    override fun initData() {
        // Requests details for order_no together with fixed values and the settings stored under
        // currency, home_navbar and home_id, each read with an empty-string default. The as String
        // casts throw if ParameterUtil returns anything other than a String.
        mPresenter.getOrderDetails(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1","MAIN",
            SPUtils[this,"currency",""].toString(),"app_launch",
            SPUtils[this,"home_navbar",""].toString(),SPUtils[this,"home_id",""].toString(),order_no)
    }

    fun init() {
        // The presenter is built and given this view here, so no call to mPresenter may happen
        // before init.
        mPresenter = OrderDetailsPresenter()
        mPresenter.mView = this
        back = findViewById(R.id.include_server_back_rl)
        title = findViewById(R.id.include_server_title)
        title.text ="查看卡密"
    }
    fun getData(){
        order_no = intent.getStringExtra("order_no").toString()
    }
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun initAdapter() {
        ka_adapter = KaMiAdapter(this)
        // Nested scrolling is turned off for the list; no adapter is attached yet, because
        // showOrderData sets it once the cards are known.
        findViewById<RecyclerView>(R.id.kami_all_recycleview).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.kami_all_recycleview).layoutManager = LinearLayoutManager(this)
    }

    override fun getBannerSuccess(responseBody: ResponseBody) {

    }

    override fun getBannerError(error: String) {

    }

    override fun receiveOrderSuccess(responseBody: ResponseBody) {

    }

    override fun receiveOrderError(error: String) {

    }

    override fun getDetailsSuccess(responseBody: ResponseBody) {
        // the body can only be read once
        val json = responseBody.string()
        // The same JSON string is parsed twice: first into BaseBean to read status and message,
        // then, on status 1, into OrderDetailBean for the data.
        val baseBean = Gson().fromJson(json, BaseBean::class.java)
        // Status 1 shows the order, 2 opens the /Login/login route, and any other value toasts the
        // server message; for example, status 0 shows baseBean.message.
        if (baseBean.status == 1){
            bean = Gson().fromJson(json, OrderDetailBean::class.java)
            showOrderData()
        }else if (baseBean.status == 2){
            ARouter.getInstance().build("/Login/login").navigation()
        }else{
            Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Assumes bean, its data, group_category, goods_tag and cards are all non-null; any null
     * throws a NullPointerException through !!.
     */
    fun showOrderData() {
        Glide.with(this).load(bean!!.data!!.goods_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<RoundImageView>(R.id.ka_mi_goods_image))
        findViewById<CustomTextView>(R.id.ka_mi_goods_name).text = bean!!.data!!.goods_name
        // When both are non-empty, the description joins category and tag with no separator, so
        // category "A" and tag "B" give "AB". Otherwise it shows whichever one is non-empty, or an
        // empty string.
        if (bean!!.data!!.group_category!!.isNotEmpty()&&bean!!.data!!.goods_tag!!.isNotEmpty()){
            findViewById<CustomTextView>(R.id.ka_mi_goods_desc).text = bean!!.data!!.group_category!!.plus(bean!!.data!!.goods_tag!!)
        }else if (bean!!.data!!.group_category!!.isNotEmpty()&&bean!!.data!!.goods_tag!!.isEmpty()){
            findViewById<CustomTextView>(R.id.ka_mi_goods_desc).text = bean!!.data!!.group_category!!
        }else if (bean!!.data!!.group_category!!.isEmpty()&&bean!!.data!!.goods_tag!!.isNotEmpty()){
            findViewById<CustomTextView>(R.id.ka_mi_goods_desc).text = bean!!.data!!.goods_tag!!
        }else{
            findViewById<CustomTextView>(R.id.ka_mi_goods_desc).text = ""
        }
        // The price is the currency sign followed directly by the price, so sign "$" and price
        // 12.5 give "$12.5".
        findViewById<CustomTextView>(R.id.ka_mi_goods_price).text = bean!!.data!!.payment_currency_sign+bean!!.data!!.payment_currency_price
        // The quantity is prefixed with x, so 3 shows "x3".
        findViewById<CustomTextView>(R.id.ka_mi_goods_number).text = "x".plus(bean!!.data!!.quantity)
        // The cards are handed to the adapter before it is attached, so the list first lays out
        // with its data already present.
        ka_adapter!!.setData(bean!!.data!!.cards!!)
        findViewById<RecyclerView>(R.id.kami_all_recycleview).adapter = ka_adapter
    }

    override fun getDetailsError(error: String) {

    }

    override fun getCancelSuccess(responseBody: ResponseBody) {

    }

    override fun getCancelError(error: String) {

    }

    override fun getChatSuccess(responseBody: ResponseBody) {

    }

    override fun getChatError(error: String) {

    }

}
