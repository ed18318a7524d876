/*
 * Shows paged search results for a keyword passed in the launching intent, asking SearchPresenter
 * for 20 items per page and appending them to one list that backs SearchListAdapter. initView sets
 * up the presenter, the refresh header and footer, the adapter and the receiver, then asks for
 * page 1. Pull-to-refresh clears the list and starts again at page 1, and load-more moves to the
 * next page. searchSuccess reads each response twice with Gson: first as BaseBean for its status,
 * then as SearchListBean for the items. A tapped item opens a web view on a goods-detail URL built
 * from stored preferences.
 */
package com.cyverel.module_home.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.data.bean.HomeChatBean
import com.cyverel.baselibrary.presenter.view.OnClick
import com.cyverel.baselibrary.presenter.view.OnDiscountClick
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.module_home.R
import com.cyverel.module_home.adapter.SearchListAdapter
import com.cyverel.module_home.data.bean.EventBean
import com.cyverel.module_home.data.bean.HomeBean
import com.cyverel.module_home.data.bean.SearchListBean
import com.cyverel.module_home.presenter.SearchPresenter
import com.cyverel.module_home.view.SearchView

import kotlinx.android.synthetic.main.activity_search_list.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import okhttp3.ResponseBody

@Route(path="/SearchList/searchList")
class SearchListActivity: BaseMvpActivity<SearchPresenter>(), SearchView,
    OnDiscountClick, OnClick
{
    // Read from the "title" extra in getData, then sent as the keyword on every search request and
    // posted back to the search screen.
    var title = ""
    var bean:SearchListBean?= null
    var adapter:SearchListAdapter?= null
    // One-based page number sent as a string. It goes up before each load-more and down on any
    // failed response, so the next load-more asks for the same page again.
    var page = 1
    // Holds every loaded page in order; the position passed to onClick indexes into it.
    var list = ArrayList<HomeBean.Data.Config.Goods_horizontal.Goods>()
    var noSearchView: View?= null
    // Counts non-empty loads. While it equals 1, the adapter has not yet been attached to the
    // recycler view.
    var number = 1

    // Kept so that onDestroy can unregister the same instance.
    var receiver:Receiver?= null

    // Closes this screen when a "finish" broadcast arrives
    inner class Receiver: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            AppManager.getInstance().finishActivity(this@SearchListActivity)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_search_list
    }

    // Order matters: init must set mPresenter and getData must read title before the first
    // request, and initAdapter must run before the refresh listener can use adapter!!.
    override fun initView() {
        init()
        getData()
        initAdapter()
        initReceiver()
        // The keyword is title, and the page goes as a string; the "20" here matches the full-page
        // check in searchSuccess.
        mPresenter.searchList(
            ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1",
            SPUtils.get(this@SearchListActivity,"currency","").toString(),"MAIN",
            "app_launch","home","1", this.title,"$page","20")
        search_list_back_image.setOnClickListener {
            AppManager.getInstance().finishActivity(this)
        }
        // Tapping the search bar posts an EventBean carrying the current keyword, opens
        // SearchActivity and closes this screen.
        search_list_linearLayout.setOnClickListener {
            val searchJump = EventBean()
            searchJump.bonus_id = this.title
            EventBus.getDefault().post(searchJump)
            startActivity<SearchActivity>()
            AppManager.getInstance().finishActivity(this)
        }
        // The list is emptied and the adapter told before page is reset to 1, so the results are
        // rebuilt from the first page.
        search_list_smartRefresh.setOnRefreshListener {
            list.clear()
            adapter!!.notifyDataSetChanged()
            page = 1
            mPresenter.searchList(
                ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1",
                SPUtils.get(this@SearchListActivity,"currency","").toString(),"MAIN",
                "app_launch","home","1", this.title,"$page","20")
        }
        // page is raised before the request; searchSuccess and searchError call finishLoadMore
        // again when the answer arrives.
        search_list_smartRefresh.setOnLoadMoreListener {
            page++
            mPresenter.searchList(
                ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1",
                SPUtils.get(this@SearchListActivity,"currency","").toString(),"MAIN",
                "app_launch","home","1", this.title,"$page","20")
            search_list_smartRefresh.finishLoadMore()
        }
    }

    fun init(){
        mPresenter = SearchPresenter()
        mPresenter.mView = this
        changeBar(com.cyverel.baselibrary.R.color.Gray_Five)
    }

    fun getData(){
        search_list_smartRefresh.setRefreshHeader(ClassicsHeader(this))
        search_list_smartRefresh.setRefreshFooter(ClassicsFooter(this))
        // On a missing extra, toString yields the text "null" rather than a null value.
        title = intent.getStringExtra("title").toString()
        Log.e("getData", title)
        search_list_tv.setText(title)
    }

    fun initAdapter(){
        adapter = SearchListAdapter(this)
        adapter!!.setOnClick(this)
        search_list_recycleview.layoutManager = LinearLayoutManager(this@SearchListActivity)
    }

    override fun discountClick(position: Int, gid: String?) {

    }

    override fun onClick(position: Int) {
        // The stored token2 is turned into a string, and a non-empty value picks the URL that
        // carries it as the t_k parameter.
        if ("${SPUtils.get(this, "token2", "")}".length > 0) {
            // Builds h5url + "/goods/goods-detail/" + item id + ".html", with the token, the
            // currency and client=android as query parameters.
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                "webView",
                "${SPUtils.get(
                    this,
                    "h5url",
                    ""
                )}" + "/goods/goods-detail/" + list[position].id + ".html?t_k=${SPUtils.get(
                    this,
                    "token2",
                    ""
                )}&hj_currency=${SPUtils.get(this, "currency", "")}&client=android"
            ).navigation()
        } else {
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                "webView",
                "${SPUtils.get(
                    this,
                    "h5url",
                    ""
                )}" + "/goods/goods-detail/" + list[position].id + ".html?hj_currency=${SPUtils.get(
                    this,
                    "currency",
                    ""
                )}&client=android"
            ).navigation()
        }
    }

    // A ViewStub can no longer be found by its id once it is inflated, so the empty view is
    // inflated only on the first call and later calls do nothing.
    fun showNoSearchView(){
        val search_list_noSearch_sub = findViewById<ViewStub>(R.id.noSearchViewSub)
        if(search_list_noSearch_sub != null) {
            noSearchView = search_list_noSearch_sub.inflate()
            // The empty-view button asks for a chat link; getChatSuccess opens it in a web view.
            noSearchView!!.findViewById<TextView>(R.id.no_search_btn).setOnClickListener {
                mPresenter.getChat(ParameterUtil.getVersion() as String,
                    ParameterUtil.getDevice() as String,
                    "android","1","MAIN","app_launch","",
                    "home","1","hjgjb")
            }
            search_list_smartRefresh.visibility = View.GONE
            // Reset so that the next non-empty load attaches the adapter again.
            number = 1
        }
    }

    // Acts only once the empty view has been inflated.
    private fun hideNoSearch(){
        if(noSearchView != null) {
            noSearchView!!.visibility = View.GONE
            search_list_smartRefresh.visibility = View.VISIBLE
        }
    }

    private fun initReceiver(){
        receiver = Receiver()
        // Any broadcast of this app with action "finish" closes this screen. It stays registered
        // until onDestroy.
        val intentFilter = IntentFilter("finish")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver,intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver,intentFilter)
        }
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver was registered in initView, so it is set by this point.
        unregisterReceiver(receiver)
    }

    override fun searchSuccess(responseBody: ResponseBody) {
        // The body is read into a string once, because it can be consumed only once, and both
        // parses use that string.
        val responseData = responseBody.string()
        val baseBean = Gson().fromJson(responseData, BaseBean::class.java)
        if(baseBean.status == 1){
            val searchBean = Gson().fromJson(responseData, SearchListBean::class.java)
            // The refresh layout stays enabled only when this page came back full. For example, 20
            // items keep it on, but 13 turn it off.
            search_list_smartRefresh.isEnabled = searchBean.data!!.data!!.size >= 20
            list.addAll(searchBean.data!!.data!!)
            // The check uses the whole list, so an empty later page does not show the empty view
            // when earlier pages have items.
            if(list.size > 0) {
                hideNoSearch()
                search_list_recycleview.visibility = View.VISIBLE
                adapter!!.setListBeans(list)
                // The adapter is attached only on the first successful load
                if(number == 1){
                    search_list_recycleview.adapter = adapter
                }
                number++
            }else {
                showNoSearchView()
            }
        }else if(baseBean.status == 2){
            // Status 2 rolls the page back and opens the login route.
            page--
            ARouter.getInstance().build("/Login/login").navigation()
        }else{
            page--
            val toastShow = Toast.makeText(this@SearchListActivity, baseBean.message, Toast.LENGTH_SHORT)
            toastShow.show()
        }
        // Both indicators are stopped whatever the status, because the request may have come from
        // either a refresh or a load-more.
        search_list_smartRefresh.finishLoadMore()
        search_list_smartRefresh.finishRefresh()
    }

    override fun searchError(error: String) {
        // Rolling back page lets the next load-more ask for the same page again.
        page--
        search_list_smartRefresh.finishLoadMore()
        search_list_smartRefresh.finishRefresh()
    }

    override fun searchWordsListSuccess(responseBody: ResponseBody) {
    }

    override fun searchWordsListError(error: String) {
    }

    override fun getChatSuccess(responseBody: ResponseBody) {
        val responseData = responseBody.string()
        val baseBean = Gson().fromJson(responseData, BaseBean::class.java)
        // Only status 1 opens the chat URL; any other status does nothing.
        if(baseBean.status == 1){
            val chatBean = Gson().fromJson(responseData, HomeChatBean::class.java)
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView",
                chatBean.data!!.chat_url).navigation()
        }
    }

    override fun getChatError(error: String) {
        // Shows a fixed message whenever the chat request fails.
        val toastShow = Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT)
        toastShow.show()
    }
}
