/*
 * Shows a list of goods fetched through the home request and opens a tapped item's detail page in
 * a web view. initView sets up the presenter, the adapter and the header, then starts the request.
 * HomePresenter answers through getHomeSuccess, which checks the status, fills the shared goods
 * list and attaches the adapter. A tap reaches onClick with a position that indexes into that same
 * list. init must run before the request because it assigns mPresenter, and initAdapter must run
 * before a success response because getHomeSuccess dereferences the adapter.
 */
package com.cyverel.module_home.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.presenter.view.OnClick
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.module_home.R
import com.cyverel.module_home.adapter.SearchListAdapter
import com.cyverel.module_home.data.bean.HomeBean
import com.cyverel.module_home.data.bean.HomeBean.Data.Config.Goods_horizontal.Goods
import com.cyverel.module_home.presenter.HomePresenter
import com.cyverel.module_home.view.HomeView

import kotlinx.android.synthetic.main.hot_goods_list.*

import okhttp3.ResponseBody

/**
 * Serves as the HomeView callback target for HomePresenter and as the item-click listener for
 * SearchListAdapter. Every view callback except getHomeSuccess has an empty body here.
 */
class HotGoodsActivity : BaseMvpActivity<HomePresenter>(), HomeView,OnClick {
    override fun bindLayout(): Int {
        return R.layout.hot_goods_list
    }

    var adapter : SearchListAdapter ?=null
    lateinit var back:RelativeLayout
    lateinit var title:TextView
    var homeBean = HomeBean()
    /**
     * The adapter and onClick share this list, so a click position is only valid while it holds
     * the items the adapter shows.
     */
    var list= ArrayList<Goods>()
    override fun initView() {
        init()
        getData()
        initAdapter()
        back = findViewById(R.id.include_back_rl)
        title = findViewById(R.id.include_title)
        title.text = "热门推荐"
        back.setOnClickListener (object :View.OnClickListener{
            override fun onClick(v: View?) {
                AppManager.getInstance().finishActivity(this@HotGoodsActivity)
            }

        })
        // Each stored preference falls back to an empty string when unset. The reply arrives in
        // getHomeSuccess or getHomeError.
        mPresenter.getHome(
            ParameterUtil.getVersion() as String,
            ParameterUtil.getDevice() as String,
            "android",
            "1",
            "MAIN",
            "app_launch", SPUtils.get(this, "currency", "").toString(),
            SPUtils.get(this, "home_navbar", "").toString(),
        SPUtils.get(this, "home_id", "").toString())
    }
    fun init(){
        mPresenter = HomePresenter()
        mPresenter.setMView(this)
        changeBar(com.cyverel.baselibrary.R.color.Gray_Five)
    }
    /**
     * Only the click listener and a vertical layout are set here. The adapter is attached to the
     * RecyclerView later, in getHomeSuccess.
     */
    fun initAdapter(){
        adapter = SearchListAdapter(this)
        adapter!!.setOnClick(this)
        hot_goods_recyclerview.layoutManager = LinearLayoutManager(this)
    }
    override fun initData() {
    }
    fun getData(){

    }

    override fun onClick(position: Int) {
        // A non-empty token2 selects the URL that carries t_k before hj_currency. Otherwise only
        // hj_currency and client are sent. For example, with h5url H, item id 5, currency USD and
        // no token, the result is H/goods/goods-detail/5.html?hj_currency=USD&client=android.
        if (SPUtils.get(this,"token2","").toString().length > 0){
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                "webView", SPUtils.get(
                    this,
                    "h5url",
                    ""
                ).toString() + "/goods/goods-detail/" + list.get(
                    position
                ).id + ".html?t_k=" + SPUtils.get(
                    this,
                    "token2",
                    ""
                ) + "&hj_currency=" + SPUtils.get(
                    this,
                    "currency",
                    ""
                ) + "&client=android"
            ).navigation()

        }else{
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                "webView", SPUtils.get(
                    this,
                    "h5url",
                    ""
                ).toString() + "/goods/goods-detail/" + list.get(
                    position
                ).id + ".html?hj_currency=" + SPUtils.get(
                    this,
                    "currency",
                    ""
                ) + "&client=android"
            ).navigation()

        }
    }
    override fun getHomeSuccess(responseBody: ResponseBody) {
        // The body is read into a string once because an OkHttp ResponseBody can be consumed only
        // once. The same text is then parsed twice: first for the status, then as HomeBean.
        val result=responseBody.string()
        val baseBean = Gson().fromJson(result, BaseBean::class.java)

        // Status 1 fills the list, status 2 routes to the login screen, and any other status
        // leaves the screen unchanged.
        if (baseBean.status == 1){
            homeBean = Gson().fromJson(result, HomeBean::class.java)
            list.clear()
            // Only goods from the first data entry's config are shown; an empty data array or a
            // missing goods config leaves the list empty.
            list.addAll(homeBean.data?.firstOrNull()?.config?.goods_horizontal?.goods.orEmpty())
            // The adapter is attached only after its data is set, so the RecyclerView stays empty
            // until a status-1 response arrives.
            adapter!!.setListBeans(list)
            hot_goods_recyclerview.adapter=adapter
        }else if(baseBean.status == 2){

            ARouter.getInstance().build("/Login/login").navigation()
        }
    }

    override fun getHomeError(error: String) {

    }

    override fun getHomeBuySuccess(responseBody: ResponseBody) {

    }

    override fun getHomeBuyError(error: String) {

    }

    override fun getMineSuccess(responseBody: ResponseBody) {

    }

    override fun getMineError(error: String) {

    }

    override fun getChatSuccess(responseBody: ResponseBody) {

    }

    override fun getChatError(error: String) {

    }

    override fun getCurrencySuccess(responseBody: ResponseBody) {

    }

    override fun getCurrencyError(error: String) {

    }

    override fun getCouponSuccess(responseBody: ResponseBody) {

    }

    override fun getCouponError(error: String) {

    }
}
