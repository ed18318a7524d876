/*
 * Shows a paged list of goods fetched through CollectionPresenter, with pull-to-refresh and
 * load-more, and opens a web detail page when a row is tapped. initView sets up the presenter,
 * refresh layout and adapter, then requests page 1. Refresh clears the list and starts again at
 * page 1, and load-more asks for the next page. Responses come back through getCollectionSuccess
 * or getCollectionError, which either append to the shared list or step the page back. onClick
 * reads from that same list, which is also the list handed to the adapter.
 */
package com.cyverel.module_my.activity

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.presenter.view.OnClick
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.module_home.adapter.SearchListAdapter
import com.cyverel.module_home.data.bean.HomeBean
import com.cyverel.module_home.data.bean.SearchListBean
import com.cyverel.module_my.R
import com.cyverel.module_my.presenter.CollectionPresenter
import com.cyverel.module_my.view.CollectionView
import kotlinx.android.synthetic.main.activity_collection.*
import okhttp3.ResponseBody

class CollectionActivity : BaseMvpActivity<CollectionPresenter>(), CollectionView, OnClick {
    /**
     * This is the 1-based page number sent with each request. Load-more raises it before the
     * request, a failed response lowers it again, and it never drops below 1.
     */
    var page: Int = 1
    /**
     * Holds the items from every page loaded so far. Only a refresh clears it.
     */
    var list: ArrayList<HomeBean.Data.Config.Goods_horizontal.Goods> =
        ArrayList<HomeBean.Data.Config.Goods_horizontal.Goods>()
    override fun bindLayout(): Int {
        return R.layout.activity_collection
    }
    var adapter: SearchListAdapter? = null
    /**
     * init has to run before getCollection because it creates mPresenter and sets its view.
     * initAdapter has to run before any response arrives, because the success handler dereferences
     * adapter with !!.
     */
    override fun initView() {
        init()
        getData()
        initAdapter()
        // Each request asks for 20 items per page. The currency comes from SPUtils and defaults to
        // an empty value.
        mPresenter.getCollection(
            ParameterUtil.version as String,
            ParameterUtil.device as String,
            "android",
            "1",
            "MAIN",
            SPUtils.get(this, "currency", "").toString(),
            "app_launch",
            page.toString(),
            "20"
        )
        collection_back_rl.setOnClickListener {
            AppManager.getInstance().finishActivity(this)
        }
        collection_smartRefresh.setOnRefreshListener {
            // The list is cleared before page 1 is requested again, because the success handler
            // only appends.
            list.clear()
            page = 1
            mPresenter.getCollection(
                ParameterUtil.version as String,
                ParameterUtil.device as String,
                "android",
                "1",
                "MAIN",
                SPUtils.get(this, "currency", "").toString(),
                "app_launch",
                page.toString(),
                "20"
            )
            collection_smartRefresh.finishRefresh()
        }
        collection_smartRefresh.setOnLoadMoreListener {
            // For example, after page 1 has loaded, load-more sends "2". If that request fails,
            // page goes back to 1, so the next load-more asks for page 2 again.
            page = page + 1
            mPresenter.getCollection(
                ParameterUtil.version as String,
                ParameterUtil.device as String,
                "android",
                "1",
                "MAIN",
                SPUtils.get(this, "currency", "").toString(),
                "app_launch",
                page.toString(),
                "20"
            )
            collection_smartRefresh.finishLoadMore()
        }
    }

    fun init() {
        mPresenter = CollectionPresenter()
        mPresenter.mView = this
        changeBar(com.cyverel.baselibrary.R.color.Gray_Five)
    }

    fun getData() {
        collection_smartRefresh.setRefreshHeader(ClassicsHeader(this))
        collection_smartRefresh.setRefreshFooter(ClassicsFooter(this))
        collection_title.setText("商品收藏")
    }

    fun initAdapter() {
        adapter = SearchListAdapter(this)
        adapter!!.setOnClick(this)
        collection_recyclerview.layoutManager = LinearLayoutManager(this)
    }

    override fun onClick(position: Int) {
        // A non-empty token2 adds a t_k parameter to the detail URL. Otherwise the URL carries
        // only the currency and the client.
        if (SPUtils.get(this, "token2", "").toString().length > 0) {
            ARouter.getInstance()
                .build("/BaseBarWebView/BaseBarWebView")
                .withString(
                    "webView",
                    "${SPUtils.get(this, "h5url", "")}/goods/goods-detail/${list.get(position).id}" +
                            ".html?t_k=${SPUtils.get(this, "token2", "")}" +
                            "&hj_currency=${SPUtils.get(this, "currency", "")}&client=android"
                )
                .navigation()
        } else {
            ARouter.getInstance()
                .build("/BaseBarWebView/BaseBarWebView")
                .withString(
                    "webView",
                    "${SPUtils.get(this, "h5url", "")}/goods/goods-detail/${list.get(position).id}" +
                            ".html?hj_currency=${SPUtils.get(this, "currency", "")}&client=android"
                )
                .navigation()
        }
    }

    /**
     * Status 1 appends the page to list, status 2 opens the login screen, and any other status
     * shows the server's message and steps the page back.
     */
    override fun getCollectionSuccess(responseBody: ResponseBody) {
        // ResponseBody.string() consumes the body, so it is read once into data. The text is then
        // parsed twice: as BaseBean for the status and as SearchListBean for the items.
        val data: String = responseBody.string()
        val baseBean = Gson().fromJson(data, BaseBean::class.java)
        if (baseBean.status == 1) {
            val searchListBean = Gson().fromJson(
                data,
                SearchListBean::class.java
            )
            list.addAll(searchListBean.data!!.data!!)
            // The refresh layout is only made visible, and the adapter only attached (once), when
            // at least one item exists.
            if (list.size > 0) {
                collection_smartRefresh.visibility = View.VISIBLE
                adapter!!.setListBeans(list)
                // The adapter is attached to the RecyclerView only on the first non-empty result.
                // Later pages just refresh its data.
                if (collection_recyclerview.adapter == null) collection_recyclerview.adapter = adapter
            }
        } else if (baseBean.status == 2) {
            ARouter.getInstance().build("/Login/login").navigation()
        } else {
            if (page > 1) page--
            Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getCollectionError(error: String) {
        // This reverts the load-more increment, in the same way as the failing-status branch
        // above, so the failed page can be requested again.
        if (page > 1) page--
        Toast.makeText(this, "连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    override fun initData() {
    }
}
