/*
 * Lists the user's orders in one category in a paged, pull-to-refresh RecyclerView, and routes row
 * and button taps to order details, chat, payment, receipt confirmation or goods pages. Every load
 * goes through mPresenter.getRecord with the same fixed arguments plus the stored currency and the
 * current page. A fresh load clears list and resets page to 1, while load-more increments page and
 * appends. The presenter answers through the RecordView callbacks, which parse the body, fill list
 * and switch between the rows, an empty view and a network-error view, both inflated from
 * ViewStubs. The number and sign counters track whether the adapter must be attached and whether
 * data has loaded once.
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
 * Implements OnClick for row taps and OnDiscountClick for the per-row status buttons; both are
 * registered on the adapter in initAdapter.
 */
class RecordReceiptFragment : BaseMvpFragment<RecordAllPresenter>(), RecordView,OnClick,OnDiscountClick {
    override fun bindLayout(): Int {
        return R.layout.fragment_record_all
    }

    override fun initView() {
        // init must run first because it creates mPresenter, which the listeners below and every
        // later getRecord call use.
        init()
        initAdapter()
        record_smartRefresh.setOnRefreshListener {
            // Clearing list and resetting page makes the response replace the rows instead of
            // extending them.
            list.clear()
            page = 1
            mPresenter.getRecord(ParameterUtil.version as String,ParameterUtil.device as String,"android",
                "1","MAIN","app_launch",
                SPUtils.get(context!!,"currency","").toString(),page.toString()
                ,"退换售后")

            // finishRefresh is called right after the request is sent, so the header closes
            // without waiting for getRecordSuccess or getRecordError.
            record_smartRefresh.finishRefresh()
        }
        //加载
        record_smartRefresh.setOnLoadMoreListener {
            // page is raised before the request and list is kept, so getRecordSuccess appends the
            // next page; after page 1 and one load-more the request sends "2".
            page++
            mPresenter.getRecord(
                ParameterUtil.version as String,
                ParameterUtil.device as String,
                "android",
                "1",
                "MAIN",
                "app_launch",
                SPUtils.get(context!!, "currency", "").toString(),
                page.toString(),
                "退换售后"
            )


            record_smartRefresh.finishLoadMore()
        }
    }

    override fun initData() {
        // Initial load: same reset and request as pull-to-refresh.
        list.clear()
        page = 1
        mPresenter.getRecord(ParameterUtil.version as String,ParameterUtil.device as String,"android",
            "1","MAIN","app_launch",
            SPUtils.get(context!!,"currency","").toString(),page.toString()
            ,"退换售后")
    }

    //重写onHiddenChanged()方法,当Fragment显示与隐藏的时候会自动的调用
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //页面展示时加载网路
        if(sign!=1){
            // sign starts at 1 and only a non-empty successful load raises it, so showing the
            // fragment again reloads only after rows have been shown once.
            if (!hidden){
                list.clear()
                page = 1
                mPresenter.getRecord(ParameterUtil.version as String,ParameterUtil.device as String,"android",
                    "1","MAIN","app_launch",
                    SPUtils.get(context!!,"currency","").toString(),page.toString()
                    ,"退换售后")
            }
        }
    }

    var allAdapter: RecordAdapter? = null
    /**
     * Spacing passed to SpaceBottomItemDecoration for every row.
     */
    var space = 40
    /**
     * The one backing list: cleared for page 1, appended per page, handed whole to the adapter,
     * and indexed by position in onClick and discountClick.
     */
    var list:ArrayList<OrderListBean.OrderData.ListData> = arrayListOf()
    var page = 1
    //无消息页面
    var no_msg_viewStub: ViewStub? = null
    //无网络页面
    var no_net_viewStub: ViewStub? = null
    //无消息数据
    var noMsgView: View? = null
    //无网络数据
    var noNetworkView: View? = null
    //记录是否inflate
    var isInflated: Boolean = false
    /**
     * While this is 1, the next non-empty load attaches the adapter to record_recycleview; the
     * load then raises it, and the empty and error views set it back to 1 so the adapter is
     * attached again.
     */
    var number = 1//记录Adapter
    //大于1表示已成功加载过数据
    var sign = 1

    fun init() {
        // The presenter gets this fragment as its view, so its results come back through the
        // RecordView methods below.
        mPresenter = RecordAllPresenter()
        mPresenter.mView = this

        record_smartRefresh.setRefreshHeader(ClassicsHeader(context))
        record_smartRefresh.setRefreshFooter(ClassicsFooter(context))

        // The inflate listener sets isInflated, so showNoMsgView inflates the stub only the first
        // time and afterwards just toggles the inflated view.
        no_msg_viewStub = mView.findViewById(R.id.noRecordView)
        no_msg_viewStub!!.setOnInflateListener { stub, inflated -> isInflated = true }
    }

    fun initAdapter() {
        // The adapter is created and given both click listeners here, but it is attached to the
        // RecyclerView only in getRecordSuccess.
        allAdapter = RecordAdapter(context!!)
        allAdapter!!.setOnClick(this)
        allAdapter!!.setOnDiscountClick(this)


        record_recycleview.layoutManager = LinearLayoutManager(context)
        record_recycleview.addItemDecoration(
            SpaceBottomItemDecoration(
                space
            )
        )
    }
    override fun onClick(position: Int) {
        // position is used as an index into list, the same list last passed to setListBeans.
        context!!.startActivity<OrderDetailsActivity>("order_no" to list[position].order_no)
    }

    /**
     * 显示无数据页面
     *
     */
    fun showNoMsgView() {
        if (!isInflated) {
            // A ViewStub can inflate only once, which is why later calls take the else branch and
            // reuse noMsgView.
            noMsgView = no_msg_viewStub!!.inflate()//显示ViewStub并返回inflate视图
            //防止重复添加
            number = 1
        } else {
            noMsgView!!.visibility = View.VISIBLE
        }
    }

    /**
     * 显示网络错误页面
     *
     */
    fun showNoNetView() {
        // Once the stub is inflated, it is no longer in the hierarchy and this lookup finds
        // nothing. The null check keeps a second error from inflating the view or adding another
        // retry listener; the view already inflated is shown again instead.
        no_net_viewStub = mView.findViewById(R.id.no_receipt_net_view)
        //防止网络重复操作
        if (no_net_viewStub != null) {
            noNetworkView = no_net_viewStub!!.inflate()//显示ViewStub并返回inflate视图
            //设置按钮点击
            if (noNetworkView != null) {
                    val btn = noNetworkView!!.findViewById<View>(R.id.no_net_btn)//重试按钮
                // Retry repeats the page-1 load with a cleared list.
                btn.setOnClickListener {
                    list.clear()
                    page = 1
                    mPresenter.getRecord(ParameterUtil.version as String,ParameterUtil.device as String,"android",
                        "1","MAIN","app_launch",
                        SPUtils.get(context!!,"currency","").toString(),page.toString()
                        ,"退换售后")
                }//设置监听
            }
            //防止数据重复添加
            number = 1
        } else {
            noNetworkView?.visibility = View.VISIBLE
        }
    }


    /**
     * 隐藏无数据页面
     *
     */
    fun hideNoMsgView() {
        // The null check covers the case where the empty view was never inflated.
        if (noMsgView != null) {
            noMsgView!!.visibility = View.GONE
        }
    }

    /**
     * 隐藏网络错误页面
     *
     */
    fun hideNoNetView() {
        // Does nothing if the error view was never inflated.
        if (noNetworkView != null) {
            noNetworkView!!.visibility = View.GONE
        }
    }

    //获取记录
    override fun getRecordSuccess(responseBody: ResponseBody) {
        // OkHttp's ResponseBody can be read only once, so the text is kept and parsed twice.
        val string = responseBody.string()
        // This first parse reads only status and message, which decide the branch.
        val base = Gson().fromJson(string, BaseBean::class.java)
        if(base.status ==1){
            hideNoNetView()
            // The full parse happens only for status 1; its nested data list is appended, and the
            // !! operators throw if any level is missing.
            val baseBean = Gson().fromJson(string, OrderListBean::class.java)
            list.addAll(baseBean!!.data!!.data!!)
            // list is empty here only when it was empty before and the page returned no rows, e.g.
            // a page-1 load that returns an empty array; a load-more on existing rows never
            // reaches this branch.
            if(list.size <=0){
                context!!.runOnUiThread {
                    showNoMsgView()
                }
            }else{
                hideNoMsgView()
                if (number == 1) {
                    // Attaching the adapter here rather than in initAdapter keeps the RecyclerView
                    // without an adapter until the first non-empty page.
                    record_recycleview.adapter = allAdapter
                }
                //记录
                number++
                sign++
            }
            // Runs for empty results too, so the adapter always receives the current list.
            allAdapter!!.setListBeans(list)

        }else if(base.status ==2){
            // Status 2 opens the login route and leaves list and the views unchanged.
            ARouter.getInstance().build("/Login/login").navigation()
        }else{
            // Any other status only shows the server's message.
            Toast.makeText(context!!,base.message, Toast.LENGTH_SHORT).show()

        }

    }

    override fun getRecordError(error: String) {
        // Every load failure, including a failed load-more, shows the error view while list keeps
        // its rows.
        showNoNetView()
    }
    //确认收货
    override fun receiveOrderSuccess(responseBody: ResponseBody) {
        val string = responseBody.string()
        val base = Gson().fromJson(string, BaseBean::class.java)
        if(base.status ==1){
            // A confirmed receipt reloads page 1, so the order's new status replaces the old row.
            list.clear()
            page = 1
            mPresenter.getRecord(ParameterUtil.version as String,ParameterUtil.device as String,"android",
                "1","MAIN","app_launch",
                SPUtils.get(context!!,"currency","").toString(),page.toString()
                ,"退换售后")
        }else{
            if(base.status ==2){
                ARouter.getInstance().build("/Login/login").navigation()
            }
        }
        // The toast is shown for every status, including 1 and 2.
        Toast.makeText(context!!,base.message, Toast.LENGTH_SHORT).show()

    }

    override fun receiveOrderError(error: String) {
        Toast.makeText(context!!,"请求失败，请重试", Toast.LENGTH_SHORT).show()
    }
    //获取聊天地址
    override fun getChatSuccess(responseBody: ResponseBody) {
        val string = responseBody.string()
        val baseBean = Gson().fromJson(string, BaseBean::class.java)
        // Only status 1 opens the chat URL in the web view route; other statuses produce no
        // feedback.
        if (baseBean.status == 1) {
            val chatBean = Gson().fromJson(string, HomeChatBean::class.java)
            ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                .withString(
                    "webView",
                    chatBean.data!!.chat_url
                ).navigation()
        }
    }

    override fun getChatError(error: String) {
        Toast.makeText(context!!,"请求失败，请重试", Toast.LENGTH_SHORT).show()
    }
    //状态按钮点击
    override fun discountClick(position: Int, gid: String?) {
        // The row's status picks the action and gid selects the left or right button; any other
        // gid does nothing.
        when (list[position].status) {
            10 -> {
                if(gid=="left"){
                    mPresenter.getChat(
                        ParameterUtil.version as String,
                        ParameterUtil.device as String, "android", "1", "MAIN",
                        "app_launch", "", "home",
                        "1", "hjgjb"
                    )
                }else if(gid=="right"){
                    // The parameters start with "&", so they follow a query the payment link is
                    // expected to carry already; token2 and currency come from SPUtils.
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                        .withString(
                            "webView", list[position].payment_order_link+"&t_k="+
                                    SPUtils.get(context!!,"token2","").toString()+
                                    "&hj_currency="+
                                    SPUtils.get(context!!,"currency","").toString()+"&client=android"
                        ).navigation()
                }
            }
            21 -> {
                if(gid=="right"){
                    // Confirms receipt of this row's order; the result arrives in
                    // receiveOrderSuccess or receiveOrderError.
                    mPresenter.receive(ParameterUtil.version as String,
                        ParameterUtil.device as String,
                        "android",
                        "1",
                        "MAIN",
                        SPUtils.get(context!!, "currency", "").toString(),
                        "app_launch",
                        list[position].order_no!!
                    )
                }
            }
            30 -> {
                if(gid=="right"){
                    // With a stored token2 the goods URL carries t_k before hj_currency; with none
                    // the query starts at hj_currency.
                    if( SPUtils.get(context!!,"token2","").toString().isNotEmpty()){
                        ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                            .withString(
                                "webView",
                                SPUtils.get(context!!,"h5url","").toString()+"/goods/goods-detail/"+
                                        list[position].group_id+".html?t_k="+
                                        SPUtils.get(context!!,"token2","").toString()+
                                        "&hj_currency="+
                                        SPUtils.get(context!!,"currency","").toString()+"&client=android"
                            ).navigation()
                    }else{
                        ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                            .withString(
                                "webView",
                                SPUtils.get(context!!,"h5url","").toString()+"/goods/goods-detail/"+
                                        list[position].group_id+".html?hj_currency="+
                                        SPUtils.get(context!!,"currency","").toString()+"&client=android"
                            ).navigation()
                    }
                }

            }

            else -> {
                // Every other status acts like status 10 on the left button (chat) and like status
                // 30 on the right button (goods page).
                if(gid=="left"){
                    mPresenter.getChat(
                        ParameterUtil.version as String,
                        ParameterUtil.device as String, "android", "1", "MAIN",
                        "app_launch", "", "home",
                        "1", "hjgjb"
                    )
                }else if(gid=="right"){
                    if( SPUtils.get(context!!,"token2","").toString().isNotEmpty()){
                        ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                            .withString(
                                "webView",
                                SPUtils.get(context!!,"h5url","").toString()+"/goods/goods-detail/"+
                                        list[position].group_id+".html?t_k="+
                                        SPUtils.get(context!!,"token2","").toString()+
                                        "&hj_currency="+
                                        SPUtils.get(context!!,"currency","").toString()+"&client=android"
                            ).navigation()
                    }else{
                        ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                            .withString(
                                "webView",
                                SPUtils.get(context!!,"h5url","").toString()+"/goods/goods-detail/"+
                                        list[position].group_id+".html?hj_currency="+
                                        SPUtils.get(context!!,"currency","").toString()+"&client=android"
                            ).navigation()
                    }
                }

            }
        }
    }
}
