/*
 * Builds the home screen and chains its network loads: the currency list loads first, its result
 * or failure starts the home layout request, and that result starts the featured-goods request,
 * whose success finally calls showData to fill every section. Alongside this, raw OkHttp posts
 * check for an app update and for an activity campaign. When a token is stored, presenter calls
 * load the user profile and coupons, and those results can open popups. Those popups are handed to
 * the UI thread through the Runnable fields. The parsed beans are shared through fields that later
 * click handlers read by position. Every outgoing web link gets the stored currency appended, and
 * the token is appended only for the configured H5 host.
 */
package com.cyverel.module_home.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.cyverel.baselibrary.common.BaseApplication
import com.cyverel.baselibrary.common.BaseConstant
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.data.bean.EventBean
import com.cyverel.baselibrary.data.bean.HomeChatBean
import com.cyverel.baselibrary.presenter.view.OnDiscountClick
import com.cyverel.baselibrary.ui.fragment.BaseMvpFragment
import com.cyverel.baselibrary.utils.AppUtils
import com.cyverel.baselibrary.utils.ColorUtils
import com.cyverel.baselibrary.utils.HorizontalPageLayoutManager
import com.cyverel.baselibrary.utils.PagingScrollHelper
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.utils.UrlUtils
import com.cyverel.baselibrary.widgets.AnimationNestedScrollView
import com.cyverel.baselibrary.widgets.HomeBannerImageLoader
import com.cyverel.baselibrary.widgets.SpaceItemDecoration
import com.cyverel.module_home.R
import com.cyverel.module_home.activity.HotGoodsActivity
import com.cyverel.module_home.activity.SearchActivity
import com.cyverel.module_home.activity.SearchListActivity
import com.cyverel.module_home.adapter.HomeOneAdapter
import com.cyverel.module_home.adapter.HomeTwoAdapter
import com.cyverel.module_home.adapter.HomeZeroAdapter
import com.cyverel.module_home.data.bean.ActivityBean
import com.cyverel.module_home.data.bean.CouponListBean
import com.cyverel.module_home.data.bean.CurrencyBean
import com.cyverel.module_home.data.bean.HomeBean
import com.cyverel.module_home.data.bean.HomeBuyBean
import com.cyverel.module_home.data.bean.MineBean
import com.cyverel.module_home.presenter.HomePresenter
import com.cyverel.module_home.view.HomeView
import com.cyverel.module_main.api.bean.InitBean
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.fragment_home.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Receives the presenter's results through HomeView, item clicks from the three home adapters
 * through OnDiscountClick, and page changes of the icon grid through the paging helper.
 */
@Route(path = "/home/main")
class HomeFragment : BaseMvpFragment<HomePresenter>(), HomeView, OnDiscountClick, PagingScrollHelper.onPageChangeListener{
    /**
     * Holds the no-network stub until its first inflate. After that, badNetworkView holds the
     * inflated view so hideNoNetView can hide it.
     */
    var viewStub: ViewStub? = null
    var badNetworkView: View? = null
    var zeroAdapter: HomeZeroAdapter?= null
    var oneAdapter: HomeOneAdapter?= null
    var twoAdapter: HomeTwoAdapter?= null
    /**
     * Starts as an empty bean, so showData's loop runs zero times until a currency response has
     * been parsed.
     */
    var currencyBean: CurrencyBean? = CurrencyBean()
    /**
     * Holds the picker labels, one per entry of currencyBean.data, in the same order, so a picker
     * index can be used directly on currencyBean.data.
     */
    var currencyList: ArrayList<String> = ArrayList()
    /**
     * Replaced by getHomeSuccess and getHomeBuySuccess when the status is 1. Click handlers read
     * entry 0 of these beans by position.
     */
    var homeBean: HomeBean = HomeBean()
    var mineBean: MineBean = MineBean()
    var buyBean: HomeBuyBean = HomeBuyBean()
    /**
     * Holds the banner images; showData treats a non-empty list as "banner already started".
     */
    var picture: ArrayList<String> = ArrayList()
    var updatePopWindow: PopupWindow? = null
    var activityPopWindow: PopupWindow? = null
    var couponPopWindow: PopupWindow? = null
    /**
     * Filled from the init response. type is the force_notify flag, and 0 means the update dialog
     * can be dismissed; desc is the text that showAlert displays.
     */
    var type = 0
    var url= ""
    var desc = ""
    /**
     * Cover image and target link of the activity popup, written on the OkHttp thread before
     * updateActivity is posted to the UI thread.
     */
    var popUrl = ""
    var pushUrl = ""
    @Autowired(name = "topBarId")
    @JvmField
    var topBarId = ""
    override fun bindLayout(): Int {
        return R.layout.fragment_home
    }


    @SuppressLint("NewApi")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        init()
        getData()
        initAdapter()
        changeBar(com.cyverel.baselibrary.R.color.white)
        // Empty last argument: no currency is sent for the list itself. Success or failure of this
        // call both lead to getHome.
        mPresenter.getCurrencyList(ParameterUtil.version as String,ParameterUtil.device as String,"android","1","MAIN","app_launch","")
        // Runs only when a non-empty token2 is stored; getMineSuccess can then start the activity
        // popup check.
        if (("${SPUtils.get(context!!,"token2","")}").length > 0){
            mPresenter.getMine(ParameterUtil.version as String,ParameterUtil.device as String,"android","1","MAIN","app_launch")
        }
        // Runs under the same token2 check, with the saved currency; a non-empty coupon list opens
        // the coupon popup.
        if (("${SPUtils.get(context!!,"token2","")}").length > 0){
            mPresenter.getCoupon(ParameterUtil.version as String,ParameterUtil.device as String,"android","1","MAIN","app_launch","${SPUtils.get(context!!,"currency","")}")
        }
        home_smartRefresh.setRefreshHeader(ClassicsHeader(context))
        // A pull reloads only the home layout, using the saved currency, home_navbar and home_id.
        // getHomeSuccess then reloads the featured goods and redraws the screen.
        home_smartRefresh.setOnRefreshListener { it ->
            mPresenter.getHome(ParameterUtil.version as String,ParameterUtil.device as String,"android","1","MAIN","app_launch","${SPUtils.get(context!!,"currency","")}","${SPUtils.get(context!!,"home_navbar","")}","${SPUtils.get(context!!,"home_id","")}")
            // Called right after the request is queued, so the header closes without waiting for
            // the response.
            home_smartRefresh.finishRefresh()}
        home_smartRefresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener(){
            // Hides the top search bar while the refresh header is pulled down (offset > 0) so the
            // two do not overlap, and shows it again at offset 0 or less.
            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                if (offset > 0){
                    search_rl_top.visibility = View.GONE
                }else{
                    search_rl_top.visibility = View.VISIBLE
                }
            }
        })
        home_sv_view.setOnAnimationScrollListener (object : AnimationNestedScrollView.OnAnimationScrollChangeListener{
            override fun onScrollChanged(f: Float) {
                // Past 30dp of scroll the bar becomes opaque white with dark text. From 0 up to
                // just under 30dp it is transparent with white text. A value of exactly 30dp, or a
                // negative one, matches neither branch and leaves the bar as it was.
                if (f > AppUtils.dpToPx(context!!,30)){
                    search_rl_top.setBackgroundColor(ColorUtils.setAlphaComponent(resources.getColor(R.color.white),255))
                    search_ll_search.setBackground(resources.getDrawable(R.drawable.home_search_bg))
                    home_search_below_iv.setText("\ue60b")
                    home_server_tv.setText("\ue60f")
                    home_money_type_iv.setText("\ue603")
                    home_search_below.setText("请输入商品")
                    home_search_below_iv.setTextColor(resources.getColor(R.color.gray_9D9FB8))
                    home_search_below.setTextColor(resources.getColor(R.color.gray_9D9FB8))
                    home_server_tv.setTextColor(resources.getColor(R.color.black_111334))
                    home_money_type_iv.setTextColor(resources.getColor(R.color.black_111334))
                    home_money_type_tv.setTextColor(resources.getColor(R.color.black_111334))
                }else if (f < AppUtils.dpToPx(context!!,30) && f >= 0){
                    search_rl_top.setBackgroundColor(ColorUtils.setAlphaComponent(resources.getColor(R.color.white),0))
                    search_ll_search.setBackground(resources.getDrawable(R.drawable.home_search_bg_transparent))
                    home_search_below_iv.setText("\ue60b")
                    home_server_tv.setText("\ue60f")
                    home_money_type_iv.setText("\ue603")
                    home_search_below.setText("请输入商品")
                    home_search_below_iv.setTextColor(resources.getColor(R.color.white))
                    home_search_below.setTextColor(resources.getColor(R.color.white))
                    home_server_tv.setTextColor(resources.getColor(R.color.white))
                    home_money_type_iv.setTextColor(resources.getColor(R.color.white))
                    home_money_type_tv.setTextColor(resources.getColor(R.color.white))
                }
            }

        })
        // The currency label area opens the currency picker rather than search.
        search_layout.setOnClickListener({
            showCurrency()
        })
        search_ll_search.setOnClickListener {
            context!!.startActivity<SearchActivity>()
        }
        home_server_tv_click.setOnClickListener {
            // Asks the presenter for a chat link; getChatSuccess opens it in the web view and
            // getChatError shows a toast.
            mPresenter.getChat(ParameterUtil.version as String,ParameterUtil.device as String,"android","1","MAIN","app_launch","","home","1","hjgjb")
        }
        goods_card.setOnClickListener {
            // Opens entry 0 of the featured goods. The URL is built as
            // <h5url>/goods/goods-detail/<id>.html?, then t_k=<token>& only when token2 is
            // non-empty, then hj_currency=<currency>&client=android. Example for id 42 without a
            // token: <h5url>/goods/goods-detail/42.html?hj_currency=<currency>&client=android.
            if (buyBean.data!!.isNotEmpty()){
                if (("${SPUtils.get(context!!,"token2","")}").length > 0){
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils.get(context!!,"h5url","")}/goods/goods-detail/${buyBean.data!![0].id}.html?t_k=${SPUtils.get(context!!,"token2","")}&hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
                } else {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils.get(context!!,"h5url","")}/goods/goods-detail/${buyBean.data!![0].id}.html?hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
                }
            }

        }
        home_hot_title.setOnClickListener {
            context!!.startActivity<HotGoodsActivity>()
        }
    }

    /**
     * Shows the update dialog centred on screen and dims the window while it is open. type 0 gives
     * an optional dialog: tapping outside or the close button dismisses it. Any other type gives a
     * forced dialog with no way to close it, so only the store button remains.
     */
    private fun showAlert(url:String,type: Int,desc: String) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.alert_update_pop, null)
        val lp = activity!!.window.attributes
        // The window is dimmed by lowering its alpha; the dismiss listener below sets it back to
        // 1.
        lp.alpha = 0.4f//设置透明度
        activity!!.window.attributes = lp
        updatePopWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        updatePopWindow!!.contentView = contentView
        // Applied before showAtLocation so the popup opens with these settings; the constructor's
        // focusable = true is overridden here for the forced case.
        if (type == 0){
            updatePopWindow!!.isFocusable = true // 使其聚集
            updatePopWindow!!.isOutsideTouchable = true // 设置允许在外点击消失
        }else{
            updatePopWindow!!.isFocusable = false
            updatePopWindow!!.isOutsideTouchable = false
        }
        // home_search_below is only used to reach a window token; Gravity.CENTER with zero offsets
        // centres the popup in that window.
        updatePopWindow!!.showAtLocation(home_search_below, Gravity.CENTER, 0, 0) //设置layout在PopupWindow中显示的位置
        // Without this listener the activity window would stay dimmed at 0.4 after the popup
        // closes.
        updatePopWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                val lp = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }

        })
        val descView: TextView = contentView.findViewById(R.id.alert_update_pop_desc)
        val blueButton:TextView = contentView.findViewById(R.id.alert_update_pop_blue_button)
        val button:TextView = contentView.findViewById(R.id.alert_update_pop_button)
        descView.text = desc
        // In the optional case the dialog closes before the store opens. In the forced case it
        // stays open, so returning to the app still shows it.
        blueButton.setOnClickListener {
            if (type ==0){
                updatePopWindow!!.dismiss()
            }
            // Opens the store listing in the Play Store app
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
            val intent = Intent(Intent.ACTION_VIEW,uri)
            intent.`package` = "com.android.vending"
            startActivity(intent)

        }
        button.setOnClickListener {
            updatePopWindow!!.dismiss()
        }
        // The close button only exists for an optional update.
        if (type == 0){
            button.visibility = View.VISIBLE
        }else{
            button.visibility = View.GONE
        }
    }

    /**
     * Opens a one-column picker over currencyList. A selection saves the chosen currency, then
     * reloads the home page in that currency.
     */
    private fun showCurrency() {
        val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            currencyList[options1]
            // options1 is a position in currencyList and is used directly on currencyBean.data,
            // which relies on both lists having the same order. Example: picking the third label
            // saves data[2].currency and data[2].short_name.
            SPUtils.put(context!!,"currency",currencyBean!!.data!![options1].currency!!)
            SPUtils.put(context!!,"currency_short",currencyBean!!.data!![options1].short_name!!)
            // The reload runs the home, featured goods and showData chain again, and showData then
            // shows the new short name in the top bar.
            mPresenter.getHome(ParameterUtil.version as String,ParameterUtil.device as String,"android","1","MAIN","app_launch","${SPUtils.get(context!!,"currency","")}","${SPUtils.get(context!!,"home_navbar","")}","${SPUtils.get(context!!,"home_id","")}")
        }).setContentTextSize(20).build<Any>()
        pvOptions.setPicker(currencyList)
        pvOptions.show()
    }

    override fun onPause() {
        super.onPause()

    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Must run before any mPresenter call, because initView calls it first and the presenter is
     * created here.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun init() {
        // mView must be set so the presenter can deliver results to this fragment's HomeView
        // callbacks.
        mPresenter = HomePresenter()
        mPresenter.mView = this
        apiInit()
    }

    /**
     * Posts the launch form fields to /user/v2/init outside the presenter. The response decides
     * whether the update dialog is shown.
     */
    private fun apiInit(){
        // Both timeouts are 30 minutes, so a stalled request can keep its callback pending for a
        // long time.
        val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.MINUTES).build()
        val postBody = FormBody.Builder()
                .add("app_version", ParameterUtil.version as String)
                .add("user_device",ParameterUtil.device as String)
                .add("client","android")
                .add("edition","MAIN")
                .add("type","app_launch")
                .build()
        val request = Request.Builder()
                .url(BaseConstant.baseUrl + "/user/v2/init")
                .post(postBody)
                .addHeader("Content-Type", "application/json")
                .addHeader("charset", "utf-8")
                .build()
        val call = client.newCall(request)
        // OkHttp runs these callbacks on a background thread, so no view is touched here. The
        // dialog is handed to the UI thread instead.
        call.enqueue(object : Callback {

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onResponse(call: Call, response: Response) {
                // 获取返回的数据
                val json = response.body()!!.string()
                // A body that is not JSON, such as an error page, shows no dialog.
                val getResultBean = try { Gson().fromJson(json, InitBean::class.java) } catch (e: JsonSyntaxException) { return }
                // The dialog is shown only for status 1 with a version block whose notify_type is
                // 2; every other response is ignored.
                if (getResultBean.status == 1 && getResultBean.data!!.version != null && getResultBean.data!!.version!!.notify_type == 2){
                    type = getResultBean.data!!.version!!.force_notify
                    url = "${getResultBean.data!!.version!!.download_url}"
                    desc = "${getResultBean.data!!.version!!.description}"
                    // activity is null once the fragment is detached, and then no dialog is shown.
                    // The fields are written before posting, so updateThread reads the new values.
                    activity?.runOnUiThread(updateThread)
                }
            }

            // A network failure is ignored: no dialog and no retry.
            override fun onFailure(call: Call, e: IOException) {
            }
        })
    }
    /**
     * Created when the fragment is constructed, so apiInit's callback can post it; it reads url,
     * type and desc when it runs.
     */
    var updateThread: Runnable = object : Runnable {
        override fun run() {
            showAlert(url, type, desc)
        }
    }
    /**
     * Posted from apiActivity's callback after popUrl and pushUrl are set.
     */
    var updateActivity: Runnable = object : Runnable {
        override fun run() {
            showActivity()
        }
    }
    /**
     * Posted from getCouponSuccess when the coupon list is not empty.
     */
    private var updateCoupon: Runnable = object : Runnable {
        override fun run() {
            showCoupon()
        }
    }


    /**
     * Sets the same refresh header that initView sets again afterwards.
     */
    fun getData(){
        home_smartRefresh.setRefreshHeader(ClassicsHeader(context))
    }

    /**
     * Prepares layouts and adapters only. The adapters are attached to their RecyclerViews later
     * in showData, once home data exists.
     */
    fun initAdapter() {
        var mPagingScrollHelper = PagingScrollHelper()
        // The icon grid pages horizontally. showData shows the page slider only when there are
        // more than 10 icons, which equals the 2 and 5 given here multiplied.
        var mHorizontalPageLayoutManager = HorizontalPageLayoutManager(2, 5)
        // The paging helper is attached before the layout manager is set, and updateLayoutManager
        // runs after setting it.
        mPagingScrollHelper.setUpRecyclerView(fragment_king_kong_area_recyclerview)
        mPagingScrollHelper.setOnPageChangeListener(this)
        fragment_king_kong_area_recyclerview.layoutManager = mHorizontalPageLayoutManager
        mPagingScrollHelper.updateLayoutManager()
        mPagingScrollHelper.scrollToPosition(0)
        //横向滚动条
        fragment_king_kong_area_recyclerview.isHorizontalScrollBarEnabled = true
        // All three adapters report item clicks to discountClick, which tells them apart by gid
        // "a", "b" and "c".
        zeroAdapter = HomeZeroAdapter(context!!)
        zeroAdapter!!.setDiscountClick(this)
        oneAdapter = HomeOneAdapter(context!!)
        oneAdapter!!.setDiscountClick(this)
        fragment_image_recyclerview.addItemDecoration(SpaceItemDecoration(10))
        // Two columns that scroll vertically, with a 10-unit SpaceItemDecoration between items.
        fragment_image_recyclerview.layoutManager = GridLayoutManager(context, 2,GridLayoutManager.VERTICAL,false)
        twoAdapter = HomeTwoAdapter(context!!)
        twoAdapter!!.setDiscountClick(this)
        fragment_goods_list_recyclerview.addItemDecoration(SpaceItemDecoration(10))
        // A single row that scrolls horizontally.
        fragment_goods_list_recyclerview.layoutManager = GridLayoutManager(context, 1,GridLayoutManager.HORIZONTAL,false)
    }
    /**
     * The body is parsed twice: first as BaseBean to read the status, then as CurrencyBean when
     * the status is 1. Status 2 opens the login route. Every status leads on to getHome.
     */
    override fun getCurrencySuccess(responseBody: ResponseBody) {
        val json = responseBody.string()
        val status = Gson().fromJson(json,BaseBean::class.java).status
        when (status) {
            1 -> {
                // A successful load hides the no-network view if an earlier failure inflated it.
                hideNoNetView()
                currencyBean = Gson().fromJson(json, CurrencyBean::class.java)
                // Each label is "<short_name> <currency_sign><currency>". The labels are appended
                // to whatever currencyList already holds.
                for ((index) in currencyBean!!.data!!.withIndex()){
                    currencyList.add("${currencyBean!!.data!![index].short_name} ${currencyBean!!.data!![index].currency_sign}${currencyBean!!.data!![index].currency}")
                }
            }
            2 -> {
                ARouter.getInstance().build("/Login/login").navigation()
            }
            else -> {

            }
        }
        // If the fragment is no longer attached, context is null and the method returns without
        // requesting the home data.
        mPresenter.getHome(ParameterUtil.version as String,ParameterUtil.device as String,"android","1","MAIN","app_launch","${SPUtils.get(context ?: return,"currency","")}","${SPUtils.get(context!!,"home_navbar","")}","${SPUtils.get(context!!,"home_id","")}")
    }

    /**
     * Shows the no-network view but still loads the home page with the currency saved earlier.
     */
    override fun getCurrencyError(error: String) {
        showNoNetView()
        mPresenter.getHome(ParameterUtil.version as String,ParameterUtil.device as String,"android","1","MAIN","app_launch","${SPUtils.get(context ?: return,"currency","")}","${SPUtils.get(context!!,"home_navbar","")}","${SPUtils.get(context!!,"home_id","")}")
    }

    /**
     * Status 1 replaces homeBean and status 2 opens the login route. The featured-goods request
     * follows in every case, and its success draws the screen.
     */
    override fun getHomeSuccess(responseBody: ResponseBody) {
        val json = responseBody.string()
        val status = Gson().fromJson(json,BaseBean::class.java).status
        when (status) {
            1 -> {
                homeBean = Gson().fromJson(json, HomeBean::class.java)
            }
            2 -> {
                ARouter.getInstance().build("/Login/login").navigation()
            }
            else -> {

            }
        }
        // showData runs only from getHomeBuySuccess, so the home data is drawn only after this
        // second request succeeds.
        mPresenter.getHomeBuy(ParameterUtil.version as String,ParameterUtil.device as String,"android","1","MAIN","app_launch","${SPUtils.get(context!!,"currency","")}")
    }

    override fun getHomeError(error: String) {

    }

    /**
     * Status 1 is the only path that draws the screen. Status 2 opens the login route and other
     * statuses change nothing.
     */
    override fun getHomeBuySuccess(responseBody: ResponseBody) {
        val json = responseBody.string()
        val status = Gson().fromJson(json,BaseBean::class.java).status
        when (status) {
            1 -> {
                buyBean = Gson().fromJson(json, HomeBuyBean::class.java)
                showData()
            }
            2 -> {
                ARouter.getInstance().build("/Login/login").navigation()
            }
            else -> {

            }
        }
    }

    override fun getHomeBuyError(error: String) {

    }

    override fun getMineError(error: String) {
    }


    /**
     * Status 1 opens the returned chat_url in the web view; status 2 and any other status do
     * nothing.
     */
    override fun getChatSuccess(responseBody: ResponseBody) {
        val json = responseBody.string()
        val status = Gson().fromJson(json,BaseBean::class.java).status
        when (status) {
            1 -> {
                val chatBean = Gson().fromJson(json, HomeChatBean::class.java)
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView",chatBean.data!!.chat_url).navigation()
            }
            2 -> {
            }
            else -> {

            }
        }
    }

    override fun getChatError(error: String) {
        // The text is shown as is, whatever error string is passed in.
        Toast.makeText(context!!,"连接超时，请重试",Toast.LENGTH_SHORT).show()
    }

    /**
     * Only status 1 stores the profile and starts the activity check, because apiActivity reads
     * mineBean.data.id for the whitelist.
     */
    override fun getMineSuccess(responseBody: ResponseBody) {
        val json = responseBody.string()
        val status = Gson().fromJson(json,BaseBean::class.java).status
        when (status) {
            1 -> {
                mineBean = Gson().fromJson(json, MineBean::class.java)
                apiActivity()
            }
            else -> {

            }
        }
    }

    /**
     * Posts the same launch form fields to /pro-api/activity_config. The popup opens at most once
     * per activity name, because the last name shown is saved under "activity".
     */
    private fun apiActivity(){
        val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.MINUTES).build()
        val postBody = FormBody.Builder()
                .add("app_version", ParameterUtil.version as String)
                .add("user_device",ParameterUtil.device as String)
                .add("client","android")
                .add("edition","MAIN")
                .add("type","app_launch")
                .build()
        val request = Request.Builder()
                .url(BaseConstant.baseUrl + "/pro-api/activity_config")
                .post(postBody)
                .addHeader("Content-Type", "application/json")
                .addHeader("charset", "utf-8")
                .build()
        val call = client.newCall(request)
        call.enqueue(object : Callback {

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onResponse(call: Call, response: Response) {
                // 获取返回的数据
                val json = response.body()!!.string()
                // Unlike apiInit, this parse has no JsonSyntaxException guard.
                val getResultBean = Gson().fromJson(json, ActivityBean::class.java)
                if (getResultBean.status == 1 && getResultBean.data!!.name != null && getResultBean.data!!.name!!.isNotEmpty()){
                    // An empty whitelist means the activity applies to every user; otherwise the
                    // user's id must be in the list.
                    if (getResultBean.data!!.uidWhitelist!!.contains(mineBean.data!!.id) || getResultBean.data!!.uidWhitelist!!.isEmpty()){
                        // A name equal to the saved one means the popup was already shown, so
                        // nothing happens. If the fragment is detached, the callback returns here.
                        if (getResultBean.data!!.name != "${SPUtils.get(context ?: return,"activity","")}"){
                            popUrl = getResultBean.data!!.cover!!
                            pushUrl = getResultBean.data!!.url!!
                            activity?.runOnUiThread(updateActivity)
                            // Saved through the application context, so it does not depend on this
                            // fragment still being attached.
                            getResultBean.data!!.name?.let { SPUtils.put(BaseApplication.context,"activity", it) }
                        }
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
            }
        })
    }

    /**
     * Same dimming and centring as showAlert. Outside taps do not close this popup, so it closes
     * through its button or its image.
     */
    private fun showActivity(){
        val contentView = LayoutInflater.from(context).inflate(R.layout.alert_activity_pop, null)
        val lp = activity!!.window.attributes
        lp.alpha = 0.4f//设置透明度
        activity!!.window.attributes = lp
        activityPopWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        activityPopWindow!!.contentView = contentView
        activityPopWindow!!.isFocusable = true // 使其聚集
        activityPopWindow!!.isOutsideTouchable = false
        activityPopWindow!!.showAtLocation(home_search_below, Gravity.CENTER, 0, 0) //设置layout在PopupWindow中显示的位置
        activityPopWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                val lp = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }

        })
        val button:TextView = contentView.findViewById(R.id.alert_activity_pop_button)
        val image:ImageView = contentView.findViewById(R.id.alert_activity_pop_image)
        // With an empty cover URL the image view keeps its layout content.
        if (popUrl.isNotEmpty()){
            Glide.with(context).load(popUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(image)
        }
        button.setOnClickListener {
            activityPopWindow!!.dismiss()
        }
        // Closes the popup, then opens pushUrl in the web view with hj_currency and client
        // appended. The parameters start with & when pushUrl already has a ?, otherwise with ?.
        image.setOnClickListener {
            activityPopWindow!!.dismiss()
            if (pushUrl.isNotEmpty()){
                if (pushUrl.indexOf("?") != -1){
                    // The token goes along only when one is stored and pushUrl's host matches the
                    // saved h5url host; other hosts get the link without t_k.
                    if (("${SPUtils.get(context!!,"token2","")}").length > 0 && isH5Host(pushUrl)){
                        ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${pushUrl}" + "&t_k=${SPUtils.get(context!!,"token2","")}&hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
                    }else{
                        ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${pushUrl}" + "&hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
                    }
                }else{
                    if (("${SPUtils.get(context!!,"token2","")}").length > 0 && isH5Host(pushUrl)){
                        ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${pushUrl}" + "?t_k=${SPUtils.get(context!!,"token2","")}&hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
                    }else{
                        ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${pushUrl}" + "?hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
                    }
                }
            }
        }
    }

    /**
     * Shows the popup only for status 1 with a non-empty list; other statuses are ignored without
     * a message.
     */
    override fun getCouponSuccess(responseBody: ResponseBody) {
        val json = responseBody.string()
        val couponBean = Gson().fromJson(json, CouponListBean::class.java)
        when(couponBean.status){
            1 -> {
                if (couponBean.data!!.list!!.isNotEmpty()){
                    // activity!! throws if the fragment is detached when this result arrives.
                    activity!!.runOnUiThread(updateCoupon)
                }
            }
        }
    }

    override fun getCouponError(error: String) {
    }

    /**
     * Same dimming and centring as the other popups. Tapping the image opens the discount route,
     * and the button only closes the popup.
     */
    private fun showCoupon() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.alert_coupon_pop, null)
        val lp = activity!!.window.attributes
        lp.alpha = 0.4f//设置透明度
        activity!!.window.attributes = lp
        couponPopWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        couponPopWindow!!.contentView = contentView
        couponPopWindow!!.isFocusable = true // 使其聚集
        couponPopWindow!!.isOutsideTouchable = false
        couponPopWindow!!.showAtLocation(home_search_below, Gravity.CENTER, 0, 0) //设置layout在PopupWindow中显示的位置
        couponPopWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                val lp = activity!!.window.attributes
                lp.alpha = 1f
                activity!!.window.attributes = lp
            }
        })
        val button: TextView = contentView.findViewById(R.id.alert_coupon_pop_button)
        val image: ImageView = contentView.findViewById(R.id.alert_coupon_pop_image)
        button.setOnClickListener {
            couponPopWindow!!.dismiss()
        }
        image.setOnClickListener {
            couponPopWindow!!.dismiss()
            ARouter.getInstance().build("/Discount/discount").navigation()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showData() {
        val currencyId ="${SPUtils.get(context!!,"currency","")}"
        // Writes currency_text on each entry using the same format as the picker labels.
        for (i in 0 until (currencyBean!!.data?.size ?: 0)){
            currencyBean!!.data!![i].currency_text = "${currencyBean!!.data!![i].short_name} ${currencyBean!!.data!![i].currency_sign}${currencyBean!!.data!![i].currency}"
        }
        // With no saved currency, the first entry of the list becomes the default. Without a
        // currency list none is saved.
        if (currencyId.isEmpty() && !currencyBean!!.data.isNullOrEmpty()){
            SPUtils.put(context!!,"currency", currencyBean!!.data!![0].currency!!)
            SPUtils.put(context!!,"currency_short",currencyBean!!.data!![0].short_name!!)
        }
        // Shows at most 3 characters of the short name: "ABCD" is shown as "ABC", "AB" stays "AB".
        if (("${SPUtils.get(context!!,"currency_short","")}").length > 3){
            home_money_type_tv.text = "${SPUtils.get(context!!,"currency_short","")}".substring(0,3)
        }else{
            home_money_type_tv.text = "${SPUtils.get(context!!,"currency_short","")}"

        }
        // Puts the top bar back into its transparent, white-text state, matching the scroll
        // listener's under-30dp branch.
        search_rl_top.setBackgroundColor(ColorUtils.setAlphaComponent(resources.getColor(R.color.white),0))
        search_ll_search.setBackgroundResource(R.drawable.home_search_bg_transparent)
        home_search_below_iv.setText("\ue60b")
        home_server_tv.setText("\ue60f")
        home_money_type_iv.setText("\ue603")
        home_search_below.setText("请输入商品")
        home_search_below_iv.setTextColor(resources.getColor(R.color.white))
        home_search_below.setTextColor(resources.getColor(R.color.white))
        home_server_tv.setTextColor(resources.getColor(R.color.white))
        home_money_type_iv.setTextColor(resources.getColor(R.color.white))
        home_money_type_tv.setTextColor(resources.getColor(R.color.white))
        // The banner is configured on every call, but images are set and the banner started only
        // while picture is empty.
        fragment_banner.setImageLoader(HomeBannerImageLoader())
        fragment_banner.setBannerAnimation(Transformer.Default)
        fragment_banner.setDelayTime(2000)
        fragment_banner.setIndicatorGravity(BannerConfig.CENTER)
        // Without home data the adapters are not attached, and the three sections stay as they
        // were.
        if (!homeBean.data.isNullOrEmpty()){
            zeroAdapter!!.setList(homeBean.data!![0].config!!.home_icon_8!!)
            oneAdapter!!.setList(homeBean.data!![0].config!!.block_area!!)
            twoAdapter!!.setBean(homeBean.data!![0].config!!.goods_horizontal!!)
            fragment_king_kong_area_recyclerview.adapter = zeroAdapter
            // The page slider is shown only when there is more than one page of icons. Example: 12
            // icons show it, 10 hide it.
            if (homeBean.data!![0].config!!.home_icon_8!!.size > 10){
                slider_backView.visibility = View.VISIBLE
            }else{
                slider_backView.visibility = View.GONE
            }
            fragment_image_recyclerview.adapter = oneAdapter
            fragment_goods_list_recyclerview.adapter = twoAdapter
            // This guard means later calls, such as after a refresh or a currency change, keep the
            // first banner image and its click handler.
            if (picture.size == 0){
                if (homeBean.data!![0].config!!.home_banner!!.isNotEmpty()){
                    // Only entry 0 of home_banner is added, so the banner has at most one image.
                    picture.add(homeBean.data!![0].config!!.home_banner!![0].image!!)
                }
                fragment_banner.setImages(picture)
                fragment_banner.setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(position: Int) {
                        // Reads homeBean when tapped, so it follows the newest home data for that
                        // position. Banners with a null url do nothing.
                        if (homeBean.data!![0].config!!.home_banner!![position].url != null){
                            skip(homeBean.data!![0].config!!.home_banner!![position].url!!,"")
                        }
                    }
                })
                fragment_banner!!.start()
            }
        }
        // Shows the featured-goods card from entry 0, with the price as currency_sign followed by
        // t_price; an empty list hides the card.
        if (!buyBean.data!!.isNullOrEmpty()){
            home_goods.visibility = View.VISIBLE
            Glide.with(context).load(buyBean.data!![0].thumbnail).diskCacheStrategy(DiskCacheStrategy.ALL).into(goods_image)
            goods_name.setText(buyBean.data!![0].goods_name)
            goods_price.setText(buyBean.data!![0].currency_sign + buyBean.data!![0].t_price)
        }else{
            home_goods.visibility =View.GONE
        }
        home_money_type_iv.visibility = View.VISIBLE
        home_ll.visibility = View.VISIBLE
    }

    private fun skip(url:String,name:String){
        if (url.indexOf("xhj://goods") != -1){
            if (("${SPUtils.get(context!!,"token2","")}").length > 0){
                // goods_id is taken from the link's query, and the page is built the same way as
                // the goods_card click.
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils.get(context!!,"h5url","")}/goods/goods-detail/${UrlUtils.getValueByName(url,"goods_id")}.html?t_k=${SPUtils.get(context!!,"token2","")}&hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
            }else{
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils.get(context!!,"h5url","")}/goods/goods-detail/${UrlUtils.getValueByName(url,"goods_id")}.html?hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
            }
        }else if (url.indexOf("xhj://subcategory") != -1) {
            // name becomes the sortlist title. Both callers in this class pass an empty string.
            ARouter.getInstance().build("/Sortlist/sortlist").withString("title", name).withString("cat_id", UrlUtils.getValueByName(url, "subcategoryId")).navigation()
        } else if (url.indexOf("xhj://categoryBar") != -1){
            // Posted on the default EventBus with bonus "1" and the link's topBarId, for
            // subscribers elsewhere to switch category tab.
            val bean = EventBean()

            bean.bonus = "1"
            bean.id = UrlUtils.getValueByName(url,"topBarId")
            EventBus.getDefault().post(bean)
        }else if (url.indexOf("xhj://searchPage") != -1){
            // The link's word parameter becomes the title extra of SearchListActivity.
            val intent = Intent(context, SearchListActivity::class.java)
            intent.putExtra("title", UrlUtils.getValueByName(url,"word"))
            startActivity(intent)
        }else if (url.indexOf("https://") != -1){
            if (url.indexOf("?") != -1){
                if (("${SPUtils.get(context!!,"token2","")}").length > 0 && isH5Host(url)){
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${url}&t_k=${SPUtils.get(context!!,"token2","")}&hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
                }else{
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${url}&hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
                }
            }else{
                if (("${SPUtils.get(context!!,"token2","")}").length > 0 && isH5Host(url)){
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${url}?t_k=${SPUtils.get(context!!,"token2","")}&hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
                }else{
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${url}?hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
                }
            }
        }
    }
    private fun isH5Host(url: String): Boolean {
        val baseHost = Uri.parse("${SPUtils.get(context!!,"h5url","")}").host
        val targetHost = Uri.parse(url.trim()).host
        return !baseHost.isNullOrEmpty() && baseHost.equals(targetHost, ignoreCase = true)
    }

    /**
     * gid names the list that position indexes: "a" is home_icon_8, "b" is block_area and "c" is
     * goods_horizontal.goods, all taken from homeBean.data[0].config. Other gid values do nothing.
     */
    override fun discountClick(position: Int, gid: String?) {
        if (gid == "a"){
            skip(homeBean.data!![0].config!!.home_icon_8!![position].url!!,"")
        }else if (gid == "b"){
            skip(homeBean.data!![0].config!!.block_area!![position].url!!,"")
        }else if (gid == "c"){
            // Builds the goods-detail page like the goods_card click, adding t_k only when a token
            // is stored.
            if (("${SPUtils.get(context!!,"token2","")}").length > 0){
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils.get(context!!,"h5url","")}/goods/goods-detail/${homeBean.data!![0].config!!.goods_horizontal!!.goods!![position].id}.html?t_k=${SPUtils.get(context!!,"token2","")}&hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
            }else{
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView","${SPUtils.get(context!!,"h5url","")}/goods/goods-detail/${homeBean.data!![0].config!!.goods_horizontal!!.goods!![position].id}.html?hj_currency=" + "${SPUtils.get(context!!,"currency","")}" + "&client=android").navigation()
            }

        }

    }

    /**
     * Moves the 20dp by 2dp slider: page 0 puts it at left margin 0, and any later page puts it at
     * 20dp.
     */
    override fun onPageChange(index: Int) {
        val params = RelativeLayout.LayoutParams(AppUtils.dpToPx(context!!,20), AppUtils.dpToPx(context!!,2))
        if (index == 0){
            params.leftMargin = AppUtils.dpToPx(context!!,0)
        }else{
            params.leftMargin = AppUtils.dpToPx(context!!,20)
        }
        slider_View.layoutParams = params
    }

    /**
     * The first call inflates the stub and wires its retry button. Inflating replaces the stub in
     * its parent, so later calls find no stub and change nothing.
     */
    private fun showNoNetView() {
        viewStub = mView.findViewById(R.id.noHomeView)
        if (viewStub != null) {
            badNetworkView = viewStub!!.inflate()
            badNetworkView!!.findViewById<View>(R.id.no_net_btn).setOnClickListener {
                // Retry restarts the whole chain from the currency list.
                mPresenter.getCurrencyList(ParameterUtil.version as String,ParameterUtil.device as String,"android","1","MAIN","app_launch","")
            }
        }
    }

    /**
     * Only hides the view; it is never made visible again by this class.
     */
    private fun hideNoNetView() {
        if (badNetworkView != null) {
            badNetworkView!!.visibility = View.GONE
        }
    }

    override fun initData() {
    }


}
