/*
 * Shows a paged list of orders requested with the "已完成" filter and routes taps on them to a detail
 * screen, web pages, a chat request or a receive request. Requests go through the presenter built
 * in init, and its callbacks parse the raw JSON twice: once for the shared status and once for the
 * full bean. Every fresh load clears list and resets page to 1, while load-more increments page
 * and appends, so list holds every page fetched since the last reset. The fields number and sign
 * track whether the adapter still needs attaching and whether a non-empty load has happened.
 */
package com.cyverel.module_record.fragment

import android.view.View
import android.view.ViewStub
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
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

import kotlinx.android.synthetic.main.fragment_record_all.*

import okhttp3.ResponseBody

import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity

/**
 * Serves as its own RecordView for presenter callbacks and as the adapter's listener for item and
 * button clicks.
 */
class RecordFinishFragment : BaseMvpFragment<RecordAllPresenter>(),RecordView, OnClick, OnDiscountClick {


    var allAdapter:RecordAdapter? = null
    var page:Int=1
    /**
     * 1 means the adapter is not attached to the RecyclerView yet. The first non-empty result
     * attaches it and increments this, and the first inflation of either empty view sets it back
     * to 1.
     */
    var number=1
    /**
     * Incremented on every non-empty successful load, so any value other than 1 lets
     * onHiddenChanged reload.
     */
    var sign=1  //界面是否成功加载判断参数
    /**
     * Adapter positions index into this list in onClick and discountClick, so it must stay in step
     * with what setListBeans last received.
     */
    var list:ArrayList<OrderListBean.OrderData.ListData> = ArrayList()
    var no_msg_viewStub: ViewStub? = null
    var no_net_viewStub: ViewStub? = null
    var noMsgView: View? = null
    var noNetworkView: View? = null
    /**
     * Set by the inflate listener registered in init; showNoMsgView uses it to choose between
     * inflating the stub and re-showing the view.
     */
    var isInflated = false
    var space=40

    override fun bindLayout(): Int {
        return R.layout.fragment_record_all
    }
    override fun initView() {
        init()
        initAdapter()
        record_smartRefresh.setOnRefreshListener {
            list.clear()
            page = 1
            mPresenter.getRecord(ParameterUtil.version as String, ParameterUtil.device as String, "android", "1", "MAIN",
                "app_launch", SPUtils.get(context!!, "currency", "").toString(),
                page.toString(), "已完成")
            // The refresh indicator is finished as soon as the request is sent, not when the
            // response arrives.
            it.finishRefresh()
        }
        record_smartRefresh.setOnLoadMoreListener {
            // The list is not cleared here, so getRecordSuccess appends the next page after the
            // items already shown.
            page++
            mPresenter.getRecord(ParameterUtil.version as String, ParameterUtil.device as String, "android", "1", "MAIN",
                "app_launch", SPUtils.get(context!!, "currency", "").toString(),
                page.toString(), "已完成")
            it.finishLoadMore()
        }

    }

    override fun initData() {
        list.clear()
        page = 1
        mPresenter.getRecord(ParameterUtil.version as String, ParameterUtil.device as String, "android", "1", "MAIN",
            "app_launch", SPUtils.get(context!!, "currency", "").toString(),
            page.toString(), "已完成")

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // A return to visibility reloads page 1 only after at least one non-empty load has raised
        // sign above 1.
        if (sign!=1){
            if (!hidden){
                list.clear()
                page = 1
                mPresenter.getRecord(ParameterUtil.version as String, ParameterUtil.device as String, "android", "1", "MAIN",
                    "app_launch", SPUtils.get(context!!, "currency", "").toString(),
                    page.toString(), "已完成")
            }
        }
    }


    fun init(){
        // Every getRecord call goes through mPresenter, so this must run before any request is
        // made.
        mPresenter= RecordAllPresenter()
        mPresenter.mView = this
        record_smartRefresh.setRefreshHeader(ClassicsHeader(context))
        record_smartRefresh.setRefreshFooter(ClassicsFooter(context))
        no_msg_viewStub = mView.findViewById(R.id.noRecordView)
        no_msg_viewStub!!.setOnInflateListener(ViewStub.OnInflateListener { stub, inflated -> isInflated=true })

    }
    fun initAdapter(){
        // The adapter is only created here; getRecordSuccess attaches it to the RecyclerView once
        // data arrives.
        allAdapter=RecordAdapter(context!!)
        allAdapter!!.setOnClick(this)
        allAdapter!!.setOnDiscountClick(this)
        record_recycleview.layoutManager= LinearLayoutManager(context)
        record_recycleview.addItemDecoration(SpaceBottomItemDecoration(space))
    }


    fun showNoMsgView() {
        // Inflating a ViewStub a second time would fail, so after the first inflation only the
        // visibility is changed.
        if (!isInflated){
            noMsgView = no_msg_viewStub!!.inflate()
            number=1
        }else{
            noMsgView!!.visibility = View.VISIBLE
        }
    }
    fun showNoNetView() {
        // While the stub is still in the layout, it is inflated and given a retry handler. The
        // retry handler clears the list and reloads page 1. Once inflated, the view is shown again.
        no_net_viewStub = mView.findViewById(R.id.no_finish_net_view)
        if (no_net_viewStub != null) {
            noNetworkView = no_net_viewStub!!.inflate()
            noNetworkView!!.visibility = View.VISIBLE
            if (noNetworkView != null) {
                noNetworkView!!.findViewById<View>(R.id.no_net_btn)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            list.clear()
                            page = 1
                            mPresenter.getRecord(ParameterUtil.version as String, ParameterUtil.device as String, "android", "1", "MAIN",
                                    "app_launch", SPUtils.get(context!!, "currency", "").toString(),
                                    page.toString(), "已完成")
                        }
                    })
            }
            // Resetting number makes the next non-empty result attach the adapter again.
            number=1
        } else {
            noNetworkView?.visibility = View.VISIBLE
        }
    }
    fun hideNoMsgView() {
        if (noMsgView != null) {
            noMsgView?.visibility = View.GONE
        }
    }
    fun hideNoNetView() {
        noNetworkView?.visibility = View.GONE
    }

    override fun onClick(position: Int) {
        // Passes the order number of the tapped row to the detail screen.
        context!!.startActivity<OrderDetailsActivity>("order_no" to list[position].order_no)
    }

    override fun getRecordSuccess(responseBody: ResponseBody) {
        // The body is read once into a string because it is parsed twice, first as BaseBean and
        // then as OrderListBean.
        val result=responseBody.string()
        val gson =Gson()
        val baseBean=gson.fromJson(result,BaseBean::class.java)
        if (baseBean.status==1) {
            hideNoNetView()
            val orderListBean=gson.fromJson(result,OrderListBean::class.java)
            // Appends the page to whatever the list already holds; callers that want a fresh list
            // clear it first.
            list.addAll(orderListBean!!.data!!.data!!)
            // Example: a first load of 5 items leaves list.size at 5 and number at 1, so the
            // adapter is attached, number becomes 2 and sign becomes 2. An empty second page
            // leaves the size at 5, so no empty view appears.
            if (list.size > 0) {
                hideNoMsgView()
                if (number==1) {
                    record_recycleview.adapter = allAdapter
                }
                number++
                sign++
            } else {
                // The empty view is shown only when no page since the last reset returned any
                // item.
                context!!.runOnUiThread {
                    showNoMsgView()
                }
            }

            // Runs on every status-1 response, including empty ones, so the adapter always
            // receives the current list.
            allAdapter!!.setListBeans(list)
        } else if (baseBean.status==2){
            // Status 2 opens the login route instead of showing data.
            ARouter.getInstance().build("/Login/login").navigation()
        }else{
            Toast.makeText(context!!,baseBean.message,Toast.LENGTH_SHORT).show()
        }
    }

    override fun getRecordError(error: String) {
        showNoNetView()
    }

    override fun receiveOrderSuccess(responseBody: ResponseBody) {
        val result=responseBody.string()
        val gson =Gson()
        val baseBean=gson.fromJson(result,BaseBean::class.java)
        // On success, page 1 of "已完成" is reloaded. The toast below is shown whatever the status is.
        if (baseBean.status==1){
            list.clear()
            page = 1
            mPresenter.getRecord(ParameterUtil.version as String, ParameterUtil.device as String, "android", "1", "MAIN",
                "app_launch", SPUtils.get(context!!, "currency", "").toString(),
                page.toString(), "已完成")
        }else if (baseBean.status==2){
            ARouter.getInstance().build("/Login/login").navigation()
        }
        Toast.makeText(context!!,baseBean.message,Toast.LENGTH_SHORT).show()
    }

    override fun receiveOrderError(error: String) {
        Toast.makeText(context!!,"请求失败，请重试",Toast.LENGTH_SHORT).show()
    }

    override fun getChatSuccess(responseBody: ResponseBody) {
        val result=responseBody.string()
        val gson =Gson()
        val baseBean=gson.fromJson(result,BaseBean::class.java)
        // Statuses other than 1 are ignored here without a message.
        if (baseBean.status==1){
            val homeChatBean=gson.fromJson(result,HomeChatBean::class.java)
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                    .withString("webView",homeChatBean.data!!.chat_url).navigation()
        }
    }

    override fun getChatError(error: String) {
        Toast.makeText(context!!,"请求失败，请重试",Toast.LENGTH_SHORT).show()
    }

    override fun discountClick(position: Int, gid: String?) {
        // The order's status picks what the left and right buttons do. gid is expected to be
        // "left" or "right", and any other value does nothing.
        if (list[position].status==10){
            if (gid=="left"){
                mPresenter.getChat(ParameterUtil.version as String, ParameterUtil.device as String, "android","1","MAIN","app_launch","","home","1","hjgjb")
            }else if (gid=="right"){
                // Adds the stored token, currency and client type to the order's payment link.
                // Here the token is added even when it is empty.
                ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                    .withString("webView",list[position].payment_order_link+"&t_k="+SPUtils.get(context!!,"token2","")+"&hj_currency="+SPUtils.get(context!!,"currency","")+"&client=android").navigation()
            }
        }else if (list[position].status==21){
            if (gid=="right"){
                // Its response arrives in receiveOrderSuccess, which reloads page 1 on success.
                mPresenter.receive(ParameterUtil.version as String, ParameterUtil.device as String, "android","1","MAIN",
                        SPUtils.get(context!!,"currency","").toString(),
                    "app_launch", list[position].order_no!!)
            }
        }else if (list[position].status==30){
            if (gid=="right"){
                // The token parameter is added only when a token is stored. Example: with group_id
                // 7 and no token, the page is h5url followed by
                // /goods/goods-detail/7.html?hj_currency= and the currency.
                if (SPUtils.get(context!!,"token2","").toString().length>0) {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                            .withString(
                                "webView",
                                SPUtils.get(context!!, "h5url", "").toString() +
                                        "/goods/goods-detail/" + list[position].group_id + ".html?t_k=" +
                                        SPUtils.get(context!!, "token2", "").toString() + "&hj_currency=" +
                                        SPUtils.get(context!!, "currency", "").toString() + "&client=android"
                            ).navigation()
                }else{
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                            .withString(
                                "webView",
                                SPUtils.get(context!!, "h5url", "").toString() +
                                        "/goods/goods-detail/" + list[position].group_id + ".html?hj_currency=" +
                                        SPUtils.get(context!!, "currency", "").toString() + "&client=android"
                            ).navigation()
                }
            }
        }else{
            // Any status other than 10, 21 and 30 gets the same chat and goods-detail actions as
            // statuses 10 and 30.
            if (gid=="left"){
                mPresenter.getChat(ParameterUtil.version as String, ParameterUtil.device as String, "android","1","MAIN","app_launch","","home","1","hjgjb")
            }else if (gid=="right"){
                if (SPUtils.get(context!!,"token2","").toString().length>0) {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                            .withString(
                                "webView",
                                SPUtils.get(context!!, "h5url", "").toString() +
                                        "/goods/goods-detail/" + list[position].group_id + ".html?t_k=" +
                                        SPUtils.get(context!!, "token2", "").toString() + "&hj_currency=" +
                                        SPUtils.get(context!!, "currency", "").toString() + "&client=android"
                            ).navigation()
                }else{
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                            .withString(
                                "webView",
                                SPUtils.get(context!!, "h5url", "").toString() +
                                        "/goods/goods-detail/" + list[position].group_id + ".html?hj_currency=" +
                                        SPUtils.get(context!!, "currency", "").toString() + "&client=android"
                            ).navigation()
                }
            }
        }
    }

}
