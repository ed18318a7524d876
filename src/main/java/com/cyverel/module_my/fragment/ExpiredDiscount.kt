/*
 * Displays a paged coupon list in a pull-to-refresh layout. initView creates the presenter,
 * installs the refresh header and footer and the adapter, then requests page 1. Pull-to-refresh
 * clears the list and restarts from page 1, and load-more advances page before requesting again.
 * Results come back through the CouponView callbacks, which append each page's coupons to the
 * shared list and hand the whole list to the adapter. On failure, page steps back by one so the
 * next load-more retries it, an empty list is swapped for a ViewStub placeholder, and status 2
 * opens the login route.
 */
package com.cyverel.module_my.fragment

import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.fragment.BaseMvpFragment
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.module_my.R
import com.cyverel.module_my.adapter.ExpiredDiscountAdapter
import com.cyverel.module_my.data.bean.MineCouponBean
import com.cyverel.module_my.presenter.CouponPresenter
import com.cyverel.module_my.view.CouponView

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_expired_discount.*

import okhttp3.ResponseBody

@Route(path = "/me/expired")
class ExpiredDiscount : BaseMvpFragment<CouponPresenter>(),CouponView {

    /**
     * Built in initAdapter and attached to the RecyclerView only on the first successful response
     * (see number).
     */
    var expiredAdapter:ExpiredDiscountAdapter? = null
    /**
     * Page sent with each request: starts at 1, reset to 1 on refresh, incremented on load-more
     * and decremented again when that request fails.
     */
    var page = 1
    /**
     * Counts successful responses from 1; only while it is 1 is the adapter attached, so later
     * pages just update the attached adapter's data.
     */
    var number = 1
    /**
     * Coupons from every page loaded so far; cleared only on refresh.
     */
    var list = ArrayList<MineCouponBean.MineData.MineCouponData>()

    override fun bindLayout(): Int = R.layout.fragment_expired_discount
    /**
     * init must run first because the request below uses mPresenter, and initAdapter must run
     * before any response arrives since getDiscountSuccess dereferences expiredAdapter with !!.
     */
    override fun initView() {
        init()
        getData()
        initAdapter()
        mPresenter.getDiscount(ParameterUtil.version as String, ParameterUtil.device as String,"android",
            "1",
            "MAIN",
            "app_launch",
            "",
            "home",
            page,
            "20",
            "2")
        // finishRefresh is called right after getDiscount returns, not from the response
        // callbacks.
        expired_smartRefresh.setOnRefreshListener(OnRefreshListener {
            list.clear()
            page = 1
            mPresenter.getDiscount(ParameterUtil.version as String,
                ParameterUtil.device as String,
                "android",
                "1",
                "MAIN",
                "app_launch",
                "",
                "home",
                page,
                "20",
                "2")
            expired_smartRefresh.finishRefresh()
        })
        // The page is advanced before the request; the failure paths step it back.
        expired_smartRefresh.setOnLoadMoreListener(OnLoadMoreListener {
            page ++
            mPresenter.getDiscount(ParameterUtil.version as String,
                ParameterUtil.device as String,
                "android",
                "1",
                "MAIN",
                "app_launch",
                "",
                "home",
                page,
                "20",
                "2")
            expired_smartRefresh.finishLoadMore()
        })

    }

    override fun initData() {
    }

    /**
     * Creates the presenter and links it to this fragment so results reach the CouponView
     * callbacks below.
     */
    fun init(){
        mPresenter = CouponPresenter()
        mPresenter.mView = this
    }

    /**
     * Only installs the refresh header and load-more footer; nothing is fetched here.
     */
    fun getData(){
        expired_smartRefresh.setRefreshHeader(ClassicsHeader(context))
        expired_smartRefresh.setRefreshFooter(ClassicsFooter(context))
    }

    fun initAdapter(){
        expiredAdapter = ExpiredDiscountAdapter(context!!)
        expired_recyclerview.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Inflating removes the stub from the hierarchy, so the safe call lets repeated calls pass
     * when the lookup finds nothing.
     */
    fun showNoSearchView(){
        var view = mView.findViewById<ViewStub>(R.id.expired_discount_viewStub)
        view?.inflate()
    }

    /**
     * The body is read once into a string and parsed twice: first as BaseBean to check status,
     * then as MineCouponBean only when status is 1.
     */
    override fun getDiscountSuccess(responseBody: ResponseBody) {
        var json = responseBody.string()
        var baseBean = Gson().fromJson(json, BaseBean::class.java)
        if (baseBean.status == 1) {
            var discountBean = Gson().fromJson(json, MineCouponBean::class.java)
            expired_smartRefresh.visibility = View.VISIBLE
            // Throws if data or data.data is missing; otherwise this page is appended after the
            // earlier ones.
            list.addAll(discountBean.data!!.data!!)
            // The size covers every page so far, so the placeholder shows only when nothing has
            // loaded; for example, page 3 returning zero items keeps the two earlier pages on
            // screen.
            if (list.size > 0) {
                // The adapter receives the whole accumulated list, not just this page.
                expiredAdapter!!.setListBeans(list)
                if (number == 1) {
                    expired_recyclerview.adapter = expiredAdapter
                }
            }else{
                expired_smartRefresh.visibility = View.GONE
                showNoSearchView()
            }
            number ++
        }else if (baseBean.status == 2) {
            ARouter.getInstance().build("/Login/login").navigation()
        }else {
            // Undoes the load-more increment so the next load-more asks for the same page again;
            // page 1 is never reduced.
            if (page > 1) page--
            if (list.isEmpty()) {
                expired_smartRefresh.visibility = View.GONE
                showNoSearchView()
            }
            Toast.makeText(context!!,baseBean.message,Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Same rollback and placeholder handling as the failing status branch, for errors the
     * presenter reports as a string.
     */
    override fun getDiscountError(error: String) {
        Log.e("getDiscountError",error)
        if (page > 1) page--
        if (list.isEmpty()) {
            expired_smartRefresh.visibility = View.GONE
            showNoSearchView()
        }
        Toast.makeText(context!!,error,Toast.LENGTH_SHORT).show()
    }

    override fun exchangeDiscountError(error: String) {
    }

    override fun exchangeDiscountSuccess(responseBody: ResponseBody) {
    }
}
