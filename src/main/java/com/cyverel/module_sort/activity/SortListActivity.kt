/*
 * Shows a paged list of goods for one category whose id and title arrive through the launching
 * intent. Requests go through the presenter, and its sortListSuccess or sortListError callback
 * either appends results or rolls the page counter back. Pull-to-refresh clears the list and
 * restarts at page 1, while load-more asks for the next page, so both listeners and both callbacks
 * share page and list. Tapping a row opens that item in a web view screen.
 */
package com.cyverel.module_sort.activity

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.presenter.view.OnClick
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.module_home.adapter.SearchListAdapter
import com.cyverel.module_home.data.bean.HomeBean
import com.cyverel.module_home.data.bean.SearchListBean
import com.cyverel.module_sort.R
import com.cyverel.module_sort.presenter.SortListPresenter
import com.cyverel.module_sort.view.SortListView

import kotlin.jvm.JvmField

import okhttp3.ResponseBody

@Route(path = "/Sortlist/sortlist")
class SortListActivity:BaseMvpActivity<SortListPresenter>(),SortListView,OnClick {
    /**
     * Created in initView before the first request, and both callbacks and the click handler
     * dereference it with !!.
     */
    var adapter:SearchListAdapter?=null
    /**
     * One-based number of the page last requested. It is incremented before a load-more call and
     * decremented again when that call fails or is rejected.
     */
    var page = 1
    /**
     * Goods from every page loaded so far, in order; click positions from the adapter index into
     * it.
     */
    var list = ArrayList<HomeBean.Data.Config.Goods_horizontal.Goods>()
    override fun bindLayout(): Int {
       return R.layout.activity_sort_list
    }

    @JvmField
    @Autowired(name="cat_id")
    var cat_id=""
    @JvmField
    @Autowired(name="title")
    var title=""
    /**
     * The order matters: init creates the presenter the request needs, getData sets the cat_id
     * sent with it, and initAdapter creates the adapter that the success callback uses. The
     * literal "20" is the page size that sortListSuccess compares against.
     */
    override fun initView() {
        init()
        getData()
        initAdapter()
        mPresenter.getSortList(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1","MAIN",SPUtils.get(this@SortListActivity,"currency","").toString(),"app_launch","home","1",cat_id,page.toString(),"20")
        findViewById<SmartRefreshLayout>(R.id.sort_list_smartRefresh).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Emptying the list and notifying the adapter first keeps stale rows off screen
                // while page 1 reloads.
                list.clear()
                adapter!!.notifyDataSetChanged()
                page=1
                mPresenter.getSortList(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1","MAIN",SPUtils.get(this@SortListActivity,"currency","").toString(),"app_launch","home","1",cat_id,page.toString(),"20")

            }
        })
        findViewById<SmartRefreshLayout>(R.id.sort_list_smartRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before the call. On failure the callbacks step it back, so the next
                // load-more retries the same page: if page 2 fails, page returns to 1 and the next
                // swipe asks for 2 again.
                page++
                mPresenter.getSortList(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1","MAIN",SPUtils.get(this@SortListActivity,"currency","").toString(),"app_launch","home","1",cat_id,page.toString(),"20")


            }
        })
    }

    fun init() {
        // The presenter is created by hand and linked to this view, so this must run before any
        // getSortList call.
        mPresenter=SortListPresenter()
        mPresenter.mView=this@SortListActivity
        findViewById<ImageView>(R.id.sort_list_back_image).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                AppManager.getInstance().finishActivity(this@SortListActivity)
            }

        })
        findViewById<SmartRefreshLayout>(R.id.sort_list_smartRefresh).setRefreshHeader(ClassicsHeader(this@SortListActivity))
        findViewById<SmartRefreshLayout>(R.id.sort_list_smartRefresh).setRefreshFooter(ClassicsFooter(this@SortListActivity))

    }

    fun getData() {
        // getStringExtra returns null for a missing extra, and Kotlin's toString on null gives the
        // text "null", which would then be sent and shown.
        cat_id=intent.getStringExtra("cat_id").toString()
        title=intent.getStringExtra("title").toString()
        // This title stays until a successful response replaces it with the category name.
        findViewById<CustomTextView>(R.id.sort_list_tv).setText(title)

    }

    fun initAdapter() {
        adapter= SearchListAdapter(this@SortListActivity)
        adapter!!.setOnClick(this)
        findViewById<RecyclerView>(R.id.sort_list_recycleview).layoutManager=LinearLayoutManager(this@SortListActivity)

    }

    override fun onClick(position: Int) {
        // When a stored token2 exists it is added to the address as t_k, and otherwise it is left
        // out. Both branches use the goods id from list[position] plus the stored currency and
        // client=android.
        if (SPUtils.get(this@SortListActivity,"token2","").toString().length>0){
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView",
                SPUtils.get(this@SortListActivity,"h5url","").toString()+"/goods/goods-detail/"+list[position].id+
                        ".html?t_k="+SPUtils.get(this@SortListActivity,"token2","").toString()+"&hj_currency="+SPUtils.get(this@SortListActivity,"currency","")+"&client=android").navigation()
        }else{
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView",
                SPUtils.get(this@SortListActivity,"h5url","").toString()+"/goods/goods-detail/"+list[position].id+".html?hj_currency="+SPUtils.get(this@SortListActivity,"currency","")+"&client=android").navigation()

        }
    }

    override fun sortListSuccess(responseBody: ResponseBody) {
        // An OkHttp body can be read only once, so it is kept as a string and parsed twice: as
        // BaseBean for the status, then as SearchListBean for the goods.
        val json = responseBody.string()
        val baseBean=Gson().fromJson(json,BaseBean::class.java)
        if (baseBean.status==1){
            val bean=Gson().fromJson(json,SearchListBean::class.java)
            // fewer than a full page (20) means there is nothing more to load
            if (bean.data!!.data!!.size<20){
                // For example, a response of 12 items disables the layout, and a full 20 enables
                // it again.
                findViewById<SmartRefreshLayout>(R.id.sort_list_smartRefresh).setEnabled(false)
            }else{
                findViewById<SmartRefreshLayout>(R.id.sort_list_smartRefresh).setEnabled(true)

            }
            // Results are appended rather than replaced, so load-more pages accumulate; refresh
            // clears the list beforehand.
            list.addAll(bean.data!!.data!!)
            if (list.size>0){
                findViewById<RecyclerView>(R.id.sort_list_recycleview).setVisibility(View.VISIBLE)
                adapter!!.setListBeans(list)
                // The adapter is re-attached on each success with the same growing list; nothing
                // is attached while the list stays empty.
                findViewById<RecyclerView>(R.id.sort_list_recycleview).setAdapter(adapter)
            }
            // The category name from the server replaces the title taken from the intent.
            title=bean.data!!.category_name!!
            findViewById<CustomTextView>(R.id.sort_list_tv).setText(title)

        }else if(baseBean.status==2){
            // Status 2 rolls the page back and opens the login route, and any other status rolls
            // back and shows the server message.
            page--
            ARouter.getInstance().build("/Login/login").navigation()
        }else{
            page--
            val toast=Toast.makeText(this@SortListActivity,baseBean.message,Toast.LENGTH_SHORT)
            toast.show()
        }
        // Both finish calls run on every outcome because one callback serves both refresh and
        // load-more.
        findViewById<SmartRefreshLayout>(R.id.sort_list_smartRefresh).finishLoadMore()
        findViewById<SmartRefreshLayout>(R.id.sort_list_smartRefresh).finishRefresh()
    }

    override fun sortListError(error: String) {
        Log.e("sortListError",error)
        // This is the same rollback as a rejected response, so the failed page is requested again
        // on the next load-more.
        page--
        val toast=Toast.makeText(this@SortListActivity,"网络连接失败,请重试",Toast.LENGTH_SHORT)
        toast.show()
        findViewById<SmartRefreshLayout>(R.id.sort_list_smartRefresh).finishLoadMore()
        findViewById<SmartRefreshLayout>(R.id.sort_list_smartRefresh).finishRefresh()
    }


    /**
     * Left empty; the first request is issued from initView.
     */
    override fun initData() {

    }

}
