/*
 * Shows the user's orders as a paged, pull-to-refresh list and sends taps on each order to a
 * detail screen, a chat page, an order request or a web page. Every list load goes through
 * mPresenter.getRecord with the current page. The presenter answers through getRecordSuccess or
 * getRecordError, which add rows to the shared list, give it to the adapter and show or hide the
 * empty and no-network views. The pull-to-refresh, the first load, showing the fragment again, the
 * retry button and a successful receive each clear list and set page to 1 before they ask. init
 * must run before the other setup because it creates the presenter that every later request uses.
 */
package com.cyverel.module_record.fragment

import android.view.View
import android.view.ViewStub
import android.widget.PopupWindow
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.data.bean.HomeChatBean
import com.cyverel.baselibrary.presenter.view.OnClick
import com.cyverel.baselibrary.presenter.view.OnDiscountClick
import com.cyverel.baselibrary.ui.fragment.BaseMvpFragment
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.SpaceBottomItemDecoration
import com.cyverel.module_record.R
import com.cyverel.module_record.activity.OrderDetailsActivity
import com.cyverel.module_record.adapter.RecordAdapter
import com.cyverel.module_record.data.bean.OrderListBean
import com.cyverel.module_record.presenter.RecordAllPresenter
import com.cyverel.module_record.view.RecordView

import okhttp3.ResponseBody

import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity

/**
 * RecordAdapter reports row taps through onClick and button taps through discountClick with a row
 * position, and both methods use that position as an index into list, so the adapter and list must
 * hold the same rows.
 */
class RecordAllFragment:BaseMvpFragment<RecordAllPresenter>(),RecordView,OnClick,OnDiscountClick {
    var allAdapter: RecordAdapter? = null
    var no_msg_viewStub: ViewStub? = null
    var no_net_viewStub: ViewStub? = null
    /**
     * init's inflate listener sets this, and showNoMsgView uses it to inflate the stub once and
     * afterwards only change the view's visibility.
     */
    var isInflated: Boolean = false
    var noMsgView: View? = null
    var noNetworkView:View?=null;
    var schedule_pop : PopupWindow?=null;
    /**
     * Page number starting at 1, sent to getRecord as a string; it goes back to 1 every time list
     * is cleared.
     */
    var page = 1;
    /**
     * Stays at 1 until a load returns rows, and goes back to 1 when the empty or no-network view
     * is first inflated; while it is 1, getRecordSuccess attaches allAdapter to the RecyclerView.
     */
    var number =1;
    /**
     * Starts at 1 and goes up by one for each load that returns rows, so onHiddenChanged reloads
     * only after at least one such load.
     */
    var sign = 1;
    var space = 40
    var order_sn = ""
    /**
     * Holds the rows of every page loaded since the last reset, in order.
     */
    var list = ArrayList<OrderListBean.OrderData.ListData>();//订单列表
    override fun bindLayout(): Int {
        return R.layout.fragment_record_all
    }
    override fun initView() {
        init();
        initAdapter();
        getView( )!!.findViewById<SmartRefreshLayout>(R.id.record_smartRefresh).setOnRefreshListener(object: OnRefreshListener {

            //刷新
            override fun onRefresh(it: RefreshLayout) {
                // Clearing first makes the page 1 response replace the rows, because
                // getRecordSuccess only appends.
                list.clear();
                page = 1
                mPresenter.getRecord(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1","MAIN","app_launch",SPUtils.get(context!!,"currency","").toString(),page.toString(),"");
                // finishRefresh is called right after the request is made, not from the response
                // handler.
                getView( )!!.findViewById<SmartRefreshLayout>(R.id.record_smartRefresh).finishRefresh();
            }
        })

        getView( )!!.findViewById<SmartRefreshLayout>(R.id.record_smartRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {

                // For example, after page 1 this asks for page "2", and getRecordSuccess appends
                // its rows after the ones already shown.
                page += 1;
                mPresenter.getRecord(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1","MAIN","app_launch",SPUtils.get(context!!,"currency","").toString(),page.toString(),"");
                getView( )!!.findViewById<SmartRefreshLayout>(R.id.record_smartRefresh).finishLoadMore();
            }

        })
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // While sign is still 1 this does nothing, so before the first load with rows, only
        // initData fills the list.
        if(sign != 1){
            if (!hidden) {
                list.clear();
                page = 1
                mPresenter.getRecord(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1","MAIN","app_launch",
                    SPUtils.get(context!!,"currency","").toString(),page.toString(),"")
            }
        }

    }
    override fun initData() {
        list.clear();
        page = 1
        // First load of page 1 when the fragment's data is set up.
        mPresenter.getRecord(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1","MAIN","app_launch",
            SPUtils.get(context!!,"currency","").toString(),page.toString(),"")
    }

    fun init() {
        // The presenter is created and linked to this view here, so any getRecord call before init
        // would have no presenter to use.
        mPresenter = RecordAllPresenter()
        mPresenter.mView = this
        getView( )!!.findViewById<SmartRefreshLayout>(R.id.record_smartRefresh).setRefreshHeader(ClassicsHeader(context))
        getView( )!!.findViewById<SmartRefreshLayout>(R.id.record_smartRefresh).setRefreshFooter(ClassicsFooter(context))

        no_msg_viewStub = mView.findViewById(R.id.noRecordView)
        // The stub's inflate listener is the only place that sets isInflated.
        no_msg_viewStub!!.setOnInflateListener { viewStub, view -> isInflated = true }
    }
    fun initAdapter() {
        //必须实例化
        allAdapter = RecordAdapter(context!!)
        allAdapter!!.setOnClick(this)
        allAdapter!!.setOnDiscountClick(this)

        getView( )!!.findViewById<RecyclerView>(R.id.record_recycleview).layoutManager = LinearLayoutManager(context)
        getView( )!!.findViewById<RecyclerView>(R.id.record_recycleview).addItemDecoration(SpaceBottomItemDecoration(space))
    }
    fun showNoMsgView() {
            if (!isInflated) {
                noMsgView = no_msg_viewStub!!.inflate()
                // Resetting number makes the next load with rows attach the adapter again.
                number =1
            } else {
                noMsgView!!.visibility = View.VISIBLE
            }
    }
    fun showNoNetView() {
            // An inflated ViewStub takes itself out of the hierarchy, so this lookup returns null
            // after the first call and the block runs at most once; later calls show that view again.
            no_net_viewStub = mView.findViewById(R.id.noNetView)
            if (no_net_viewStub != null) {
                noNetworkView = no_net_viewStub!!.inflate();
                if(noNetworkView != null){
                    noNetworkView!!.findViewById<View>(R.id.no_net_btn).setOnClickListener(object:
                        View.OnClickListener {
                        override fun onClick(view: View) {

                            // The retry button reloads from page 1, the same as a pull-to-refresh.
                            list.clear();
                            page = 1
                            mPresenter.getRecord(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1","MAIN","app_launch",SPUtils.get(context!!,"currency","").toString(),page.toString(),"");
                        }
                    })
                }
                number =1

            } else {
                // If inflate returned null, noNetworkView is still null and this line does
                // nothing.
                noNetworkView?.visibility = View.VISIBLE
            }
    }
    fun hideNoMsgView() {
        if (noMsgView != null) {
            noMsgView!!.visibility = View.GONE
        }
        // The refresh layout is made visible as well as the empty view being hidden.
        getView( )!!.findViewById<SmartRefreshLayout>(R.id.record_smartRefresh).visibility = View.VISIBLE
    }
    fun hideNoNetView() {
        if (noNetworkView != null) {
            noNetworkView!!.visibility = View.GONE
        }
    }

    override fun onClick(position: Int) {
        // Opens OrderDetailsActivity with the tapped row's order_no as the "order_no" extra.
        context!!.startActivity<OrderDetailsActivity>("order_no" to list[position].order_no);
    }

    override fun getRecordSuccess(responseBody: ResponseBody) {
        // The body is read once into a string so it can be parsed twice, first as BaseBean to
        // check the status and then as OrderListBean for the rows.
        var response = responseBody.string()
        val baseBean = Gson().fromJson(response, BaseBean::class.java)
        // Status 1 shows the rows, status 2 opens the "/Login/login" route, and any other status
        // shows the server's message in a toast.
        if(baseBean.status == 1) {
            hideNoNetView();
            val recordBean = Gson().fromJson<OrderListBean>(response, OrderListBean::class.java)
            // Appends, so page 1 with 10 rows followed by page 2 with 10 rows leaves 20 rows in
            // list.
            list.addAll(recordBean!!.data!!.data!!)
            if (list.size > 0) {
                hideNoMsgView()
                if(number == 1){
                    getView( )!!.findViewById<RecyclerView>(R.id.record_recycleview).adapter = allAdapter
                }
                number += 1
                sign += 1
            } else {
                // The empty view is shown on the UI thread.
                context!!.runOnUiThread { showNoMsgView() }
            }
            // The adapter gets the whole list after every status 1 response, even when it is
            // empty.
            allAdapter!!.setListBeans(list)
        }
        else if(baseBean.status == 2){
            ARouter.getInstance().build("/Login/login" ).navigation()
        }
        else {
            val toast = Toast.makeText(context!!, baseBean.message, Toast.LENGTH_SHORT)
            toast.show()
        }

    }

    override fun getRecordError(error: String) {
        // Any error from getRecord shows the no-network view.
        showNoNetView()
    }

    override fun receiveOrderSuccess(responseBody: ResponseBody) {
        var response = responseBody.string();
        val baseBean = Gson().fromJson(response, BaseBean::class.java)
        // After a successful receive the list is reloaded from page 1 so the changed order shows
        // its new status.
        if(baseBean.status ==1){
            list.clear();
            page = 1
            mPresenter.getRecord(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1","MAIN","app_launch",SPUtils.get(context!!,"currency","").toString(),page.toString(),"");
        }else if(baseBean.status == 2){
            ARouter.getInstance().build("/Login/login" ).navigation()
        }
        // The server message is shown for every status, including after the login redirect.
        val toast = Toast.makeText(context!!, baseBean.message, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun receiveOrderError(error: String) {
        val toast = Toast.makeText(context!!, "请求失败，请重试", Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun getChatSuccess(responseBody: ResponseBody) {
        val response = responseBody.string()
        val baseBean = Gson().fromJson(response, BaseBean::class.java)
        if(baseBean.status ==1){
            val chatBean = Gson().fromJson<HomeChatBean>(response, HomeChatBean::class.java)
            // Opens the web view route with the response's chat_url as the "webView" extra; other
            // statuses do nothing.
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView",chatBean.data!!.chat_url).navigation()
        }
    }

    override fun getChatError(error: String) {
        val toast = Toast.makeText(context!!, "请求失败，请重试", Toast.LENGTH_SHORT)
        toast.show()
    }
    override fun onDestroy() {
        super.onDestroy()
        if(schedule_pop != null){
            schedule_pop!!.dismiss();
        }
    }

    /**
     * gid says which of the row's two buttons was tapped ("left" or "right"), and the row's status
     * picks the action: 10 opens chat or the payment link, 21 calls receive with the order number,
     * and 30 or any other status opens the goods page, with the left button opening chat for
     * statuses other than 30.
     */
    override fun discountClick(position: Int, gid: String?) {
        if(list[position].status ==10){
            if(gid=="left"){
                mPresenter.getChat(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android", "1", "MAIN", "app_launch", "", "home", "1","hjgjb")
            }else if(gid =="right"){
                // The token, currency and client are added with "&", so payment_order_link is
                // taken to already have a query string; for example, a link ending "?id=5" becomes
                // "?id=5&t_k=<token2>&hj_currency=<currency>&client=android".
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView", list[position].payment_order_link
                        +"&t_k=" + SPUtils.get(context!!,"token2","").toString() +
                        "&hj_currency=" + SPUtils.get(context!!,"currency","").toString() +
                        "&client=" + "android").navigation()
            }
        }else if(list[position].status ==21){
            if(gid=="right"){
                mPresenter.receive(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android","1","MAIN",SPUtils.get(context!!,"currency","").toString(),"app_launch",list[position].order_no!!)
            }
        }else if(list[position].status ==30){
            if(gid=="right"){
                // With a saved token2, the goods URL is h5url + "/goods/goods-detail/" + group_id
                // + ".html?t_k=<token2>&hj_currency=<currency>&client=android"; without one, the
                // query starts at hj_currency.
                if(SPUtils.get(context!!,"token2","").toString().length>0){
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView", SPUtils.get(context!!,"h5url","").toString()+ "/goods/goods-detail/" + list[position].group_id+".html"
                        +"?t_k=" + SPUtils.get(context!!,"token2","").toString() +
                        "&hj_currency=" + SPUtils.get(context!!,"currency","").toString() +
                        "&client=" + "android").navigation()
                }else{
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView", SPUtils.get(context!!,"h5url","").toString()+ "/goods/goods-detail/" + list[position].group_id+".html"
                        + "?hj_currency=" + SPUtils.get(context!!,"currency","").toString() +
                        "&client=" + "android").navigation()
                }

            }
        }else{
            // Statuses other than 10, 21 and 30 use the same chat and goods-page actions as
            // statuses 10 and 30.
            if(gid=="left"){
                mPresenter.getChat(ParameterUtil.getVersion() as String,ParameterUtil.getDevice() as String,"android", "1", "MAIN", "app_launch", "", "home", "1","hjgjb")
            }else if(gid =="right"){
                if(SPUtils.get(context!!,"token2","").toString().length>0){
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView", SPUtils.get(context!!,"h5url","").toString()+ "/goods/goods-detail/" + list[position].group_id+".html"
                        +"?t_k=" + SPUtils.get(context!!,"token2","").toString() +
                        "&hj_currency=" + SPUtils.get(context!!,"currency","").toString() +
                        "&client=" + "android").navigation()
                }else{
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString("webView", SPUtils.get(context!!,"h5url","").toString()+ "/goods/goods-detail/" + list[position].group_id+".html"
                        + "?hj_currency=" + SPUtils.get(context!!,"currency","").toString() +
                        "&client=" + "android").navigation()
                }
            }
        }
    }

}
