/*
 * Shows the user's coupons in a paged pull-to-refresh list and opens the matching page when a
 * coupon is tapped. initView connects a CouponPresenter to this fragment, sets up the refresh
 * layout and the adapter, and requests page 1. Pulling down resets page and list, and pulling up
 * increments page. Each request's result comes back through getDiscountSuccess or
 * getDiscountError. The fields page, list and number hold the paging state these callbacks share,
 * and list also feeds the adapter and the tap handler, which passes the coupon's app_url to skip
 * to choose an ARouter route, an activity or a web view address.
 */
package com.cyverel.module_my.fragment

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.presenter.view.ClickListener
import com.cyverel.baselibrary.ui.fragment.BaseMvpFragment
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.utils.UrlUtils
import com.cyverel.module_home.activity.SearchListActivity
import com.cyverel.module_my.R
import com.cyverel.module_my.adapter.NoUseAdapter
import com.cyverel.module_my.data.bean.MineCouponBean
import com.cyverel.module_my.presenter.CouponPresenter
import com.cyverel.module_my.view.CouponView
import kotlinx.android.synthetic.main.fragment_no_user_discount.*
import okhttp3.ResponseBody

@Route(path = "/me/no")
class NoUseDiscount : BaseMvpFragment<CouponPresenter>(), CouponView, ClickListener {

    /**
     * Created in initAdapter and asserted non-null afterwards, so initAdapter must run before any
     * response arrives.
     */
    var noUseAdapter: NoUseAdapter? = null
    /**
     * Page number sent with each request; it is 1 after a refresh, grows on load-more and is
     * stepped back when a request fails.
     */
    var page = 1
    /**
     * Holds every page loaded since the last refresh; the adapter and clickListener both index
     * into this same list.
     */
    var list = arrayListOf<MineCouponBean.MineData.MineCouponData>()
    /**
     * Counts status-1 responses, starting at 1, so only the first one attaches the adapter to the
     * RecyclerView.
     */
    var number = 1

    override fun bindLayout(): Int {
        return R.layout.fragment_no_user_discount
    }

    override fun initView() {
        // init runs first because the getDiscount call below needs mPresenter and its view set.
        init()
        getData()
        // initAdapter runs before the request so getDiscountSuccess never sees a null
        // noUseAdapter.
        initAdapter()
        // All three getDiscount calls in this method pass the same arguments and differ only in
        // page.
        mPresenter.getDiscount(
            ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String, "android",
            "1", "MAIN", "app_launch", "", "home",
            page, "20", "0"
        )
        no_use_smartRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                // The list is cleared before the reload so the new first page replaces the old
                // rows instead of being appended after them.
                list.clear()
                Log.e("asdasd2", list.size.toString())
                mPresenter.getDiscount(
                    ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String, "android",
                    "1", "MAIN", "app_launch", "", "home",
                    page, "20", "0"
                )
                // The spinner is closed as soon as the request is sent; the data arrives later
                // through getDiscountSuccess or getDiscountError.
                no_use_smartRefresh.finishRefresh()
            }
        })
        no_use_smartRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is incremented before the request; if that page fails, the callbacks
                // step it back, so the next pull retries it (a failure on page 3 leaves page at
                // 2).
                page++
                mPresenter.getDiscount(
                    ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String, "android",
                    "1", "MAIN", "app_launch", "", "home",
                    page, "20", "0"
                )
                no_use_smartRefresh.finishLoadMore()
            }
        })
    }

    override fun initData() {

    }

    fun init() {
        // The presenter is created here by hand and given this fragment as its view, so its
        // callbacks land in getDiscountSuccess and getDiscountError.
        this.mPresenter = CouponPresenter()
        this.mPresenter.mView = this

    }

    fun getData() {
        // Despite its name, this only sets the refresh header and load-more footer styles; it does
        // not load any data.
        no_use_smartRefresh.setRefreshHeader(ClassicsHeader(context))
        no_use_smartRefresh.setRefreshFooter(ClassicsFooter(context))
    }

    fun initAdapter() {
        // context is asserted non-null, so this must run while the fragment is attached.
        noUseAdapter = NoUseAdapter(context!!)
        no_use_recyclerview.layoutManager = LinearLayoutManager(context)
        noUseAdapter!!.setClick(this)
    }

    fun showNoSearchView() {
        // A ViewStub leaves the view tree once it is inflated, so later lookups return null and
        // the safe call makes repeat calls do nothing.
        val view = (mView.findViewById<ViewStub>(R.id.no_discount_viewStub))
        view?.inflate()
    }

    override fun getDiscountSuccess(responseBody: ResponseBody) {
        // The body text is kept in json because a ResponseBody can be read only once. It is
        // parsed first as BaseBean just to read status, then as MineCouponBean only when status is
        // 1.
        var json = responseBody.string()
        var baseBean = Gson().fromJson(json, BaseBean::class.java)
        Log.e("asdasd1", list.size.toString())
        if (baseBean.status == 1) {
            var discountBean = Gson().fromJson(json, MineCouponBean::class.java)
            no_use_smartRefresh.visibility = View.VISIBLE
            // The new page is appended to the accumulated list; data and its inner data are
            // asserted non-null.
            list.addAll(discountBean.data!!.data!!)
            if (list.size > 0) {
                // The adapter is handed the whole accumulated list, not just the new page.
                noUseAdapter!!.setListBeans(list)
                // the adapter is attached only on the first successful response
                if (number == 1) {
                    no_use_recyclerview.adapter = noUseAdapter
                }
            } else {
                // The list is still empty after adding, so nothing has been loaded since the last
                // refresh; the empty view replaces the list.
                no_use_smartRefresh.visibility = View.GONE
                showNoSearchView()
            }
            number = number + 1
        } else if (baseBean.status == 2) {
            // Status 2 sends the user to the login route instead of showing any list.
            ARouter.getInstance().build("/Login/login").navigation()
        } else {
            // A non-1, non-2 status is treated like a failed request: the page is rolled back, and
            // the empty view is shown only if nothing has been loaded.
            if (page > 1) page--
            if (list.isEmpty()) {
                no_use_smartRefresh.visibility = View.GONE
                showNoSearchView()
            }
            Toast.makeText(context!!, baseBean.message, Toast.LENGTH_SHORT).show()
        }

    }

    override fun getDiscountError(error: String) {
        Log.e("getDiscountError", error)
        // The page is rolled back for the same reason as in getDiscountSuccess; page 1 is never
        // decremented, so page stays at 1 or above.
        if (page > 1) page--
        if (list.isEmpty()) {
            no_use_smartRefresh.visibility = View.GONE
            showNoSearchView()
        }
        Toast.makeText(context!!, error, Toast.LENGTH_SHORT).show()
    }


    override fun clickListener(position: Int) {
        // position indexes list, the same list the adapter was given; app_url and title are
        // asserted non-null.
        var url = list[position].app_url!!
        var name = list[position].title!!
        skip(url, name)

    }

    fun skip(url: String, name: String) {
        Log.e("skip", "url:${url}")
        if (url.indexOf("xhj://goods") != -1) {
            // Without a goods_id, nothing happens; otherwise the web view gets h5url +
            // "/goods/goods-detail/<goods_id>.html" with currency and client parameters.
            if (UrlUtils.getValueByName(url, "goods_id") != null) {
                // The stored token2 is added as t_k only when it is non-empty; the else branch
                // builds the same address without it.
                if (SPUtils.get(context!!, "token2", "").toString().length > 0) {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                        .withString(
                            "webView",
                            "${SPUtils.get(
                                context!!,
                                "h5url",
                                ""
                            )}/goods/goods-detail/${UrlUtils.getValueByName(
                                url,
                                "goods_id"
                            )}.html?t_k=${SPUtils.get(
                                context!!,
                                "token2",
                                ""
                            )}&hj_currency=${SPUtils.get(
                                context!!,
                                "currency",
                                ""
                            )}&client=android"
                        )
                        .navigation()
                } else {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                        .withString(
                            "webView",
                            "${SPUtils.get(
                                context!!,
                                "h5url",
                                ""
                            )}/goods/goods-detail/${UrlUtils.getValueByName(
                                url,
                                "goods_id"
                            )}.html?hj_currency=${SPUtils.get(
                                context!!,
                                "currency",
                                ""
                            )}&client=android"
                        )
                        .navigation()
                }
            }
        } else if (url.indexOf("xhj://subcategory") != -1) {
            // A missing subcategoryId makes the tap do nothing; otherwise the coupon title becomes
            // the screen title.
            if (UrlUtils.getValueByName(url, "subcategoryId") != null) {
                ARouter.getInstance().build("/Sortlist/sortlist").withString("title", name)
                    .withString("cat_id", UrlUtils.getValueByName(url, "subcategoryId"))
                    .navigation()
            }
        } else if (url.indexOf("xhj://searchPage") != -1) {
            var intent = Intent(context, SearchListActivity::class.java)
            // The word parameter is passed as-is, so it may be null when the link has none.
            intent.putExtra("title", UrlUtils.getValueByName(url, "word"))
            startActivity(intent)
        } else if (url.indexOf("https://") != -1) {
            // An existing "?" decides whether the added parameters start with "&" or with "?".
            if (url.indexOf("?") != -1) {
                // The token is added only when a token is stored and the link's host matches the
                // h5url host, so links to other hosts open without it.
                if (SPUtils.get(context!!, "token2", "").toString().length > 0 && isH5Host(url)) {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                        .withString(
                            "webView",
                            "${url}&t_k=${SPUtils.get(
                                context!!,
                                "token2",
                                ""
                            )}&hj_currency=${SPUtils.get(
                                context!!,
                                "currency",
                                ""
                            )}&client=android"
                        )
                        .navigation()

                } else {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                        .withString(
                            "webView",
                            "${url}&hj_currency=${SPUtils.get(
                                context!!,
                                "currency",
                                ""
                            )}&client=android"
                        )
                        .navigation()
                }
            } else {
                if (SPUtils.get(context!!, "token2", "").toString().length > 0 && isH5Host(url)) {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                        .withString(
                            "webView",
                            "${url}?t_k=${SPUtils.get(
                                context!!,
                                "token2",
                                ""
                            )}&hj_currency=${SPUtils.get(
                                context!!,
                                "currency",
                                ""
                            )}&client=android"
                        )
                        .navigation()

                } else {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                        .withString(
                            "webView",
                            "${url}?hj_currency=${SPUtils.get(
                                context!!,
                                "currency",
                                ""
                            )}&client=android"
                        )
                        .navigation()
                }
            }
        }
    }

    private fun isH5Host(url: String): Boolean {
        // Returns false for links that are not https, links without a host, and a stored h5url
        // with no host. Hosts are compared case-insensitively, so hosts differing only in letter
        // case still match.
        if (!url.startsWith("https://")) return false
        val host = Uri.parse(url).host ?: return false
        val h5Host = Uri.parse(SPUtils.get(context!!, "h5url", "").toString()).host ?: return false
        return host.equals(h5Host, ignoreCase = true)
    }

    override fun exchangeDiscountError(error: String) {

    }

    override fun exchangeDiscountSuccess(responseBody: ResponseBody) {

    }
}
