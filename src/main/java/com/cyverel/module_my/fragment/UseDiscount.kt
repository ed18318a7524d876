/*
 * Shows the user's coupons in a pull-to-refresh list, loading them page by page through
 * CouponPresenter and appending each successful page to `list`. The view setup and first request
 * happen in initView. After that, refresh clears the list and asks for page 1, and load-more asks
 * for the next page. Responses come back through getDiscountSuccess or getDiscountError, which
 * share `page`, `number` and `list` with those listeners. Status 1 appends data, status 2 opens
 * the login route, and any other status or an error steps `page` back and shows the empty state if
 * nothing is loaded.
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
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.ui.fragment.BaseMvpFragment
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.module_my.R
import com.cyverel.module_my.adapter.UseAdapter
import com.cyverel.module_my.data.bean.MineCouponBean
import com.cyverel.module_my.presenter.CouponPresenter
import com.cyverel.module_my.view.CouponView
import kotlinx.android.synthetic.main.fragment_use_discount.*
import okhttp3.ResponseBody

@Route(path = "/me/use")
class UseDiscount : BaseMvpFragment<CouponPresenter>(), CouponView {
    var useAdapter: UseAdapter? = null
    /**
     * Page sent with each request. It is reset to 1 on refresh, incremented before each
     * load-more request and stepped back when that request fails.
     */
    var page = 1
    /**
     * Counts status-1 responses, including ones that leave the list empty; the adapter is attached
     * only while this is still 1.
     */
    var number = 1
    /**
     * Holds every loaded page in order; the same instance is handed to the adapter on each success
     * and is cleared only on refresh.
     */
    var list: ArrayList<MineCouponBean.MineData.MineCouponData> = ArrayList()
    override fun bindLayout(): Int {
        return R.layout.fragment_use_discount
    }

    /**
     * The order matters: the presenter must exist before getDiscount, and the adapter must exist
     * before a success callback dereferences it with !!.
     */
    override fun initView() {
        init()
        getData()
        initAdapter()
        mPresenter.getDiscount(ParameterUtil.version as String, ParameterUtil.device as String, "android", "1", "MAIN", "app_launch", "", "home", page, "20", "1")
        use_smartRefresh.setOnRefreshListener {
            // Clearing before the request makes the page-1 response replace the old rows rather
            // than append to them.
            list.clear()
            page = 1
            mPresenter.getDiscount(ParameterUtil.version as String, ParameterUtil.device as String, "android", "1", "MAIN", "app_launch", "", "home", page, "20", "1")
            // The refresh spinner stops as soon as the request is sent, not when the response
            // arrives.
            use_smartRefresh.finishRefresh()
        }
        use_smartRefresh.setOnLoadMoreListener {
            // The page moves forward before the request, for example from 1 to 2; if that request
            // fails, the callbacks step it back to 1.
            page++
            mPresenter.getDiscount(ParameterUtil.version as String, ParameterUtil.device as String, "android", "1", "MAIN", "app_launch", "", "home", page, "20", "1")
            use_smartRefresh.finishLoadMore()
        }
    }

    override fun initData() {
    }

    fun init() {
        // The presenter is created and given this view here, so this must run before any
        // mPresenter call.
        mPresenter = CouponPresenter()
        mPresenter.mView = this
    }

    fun getData() {
        use_smartRefresh.setRefreshHeader(ClassicsHeader(context))
        use_smartRefresh.setRefreshFooter(ClassicsFooter(context))
    }

    fun initAdapter() {
        useAdapter = UseAdapter(context!!)
        use_recyclerview.layoutManager = LinearLayoutManager(context)
    }

    override fun getDiscountSuccess(responseBody: ResponseBody) {
        // The body can be read only once, so the same string is parsed twice: first to read the
        // status, then as the full coupon bean.
        val json = responseBody.string()
        val baseBean = Gson().fromJson(json, BaseBean::class.java)
        if (baseBean.status == 1) {
            val discountBean = Gson().fromJson(json, MineCouponBean::class.java)
            use_smartRefresh.visibility = View.VISIBLE
            // A response with status 1 but null data throws here.
            list.addAll(discountBean.data!!.data!!)
            if (list.size > 0) {
                useAdapter!!.setListBeans(list)
                // The adapter is attached to the list only on the first successful load
                if (number == 1) {
                    use_recyclerview.adapter = useAdapter
                }
            } else {
                use_smartRefresh.visibility = View.GONE
                showNoSearchView()
            }
            number++
        } else if (baseBean.status == 2) {
            ARouter.getInstance().build("/Login/login").navigation()
        } else {
            // For example, a failed load-more of page 3 returns `page` to 2, so the next load-more
            // asks for 3 again; `page` never drops below 1.
            if (page > 1) page--
            if (list.isEmpty()) {
                use_smartRefresh.visibility = View.GONE
                showNoSearchView()
            }
            Toast.makeText(context!!, baseBean.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Rolls back `page` in the same way as a failed status, so the next load-more retries the same
     * page.
     */
    override fun getDiscountError(error: String) {
        Log.e("getDiscountError", error)
        if (page > 1) page--
        if (list.isEmpty()) {
            use_smartRefresh.visibility = View.GONE
            showNoSearchView()
        }
        Toast.makeText(context!!, error, Toast.LENGTH_SHORT).show()
    }

    override fun exchangeDiscountSuccess(responseBody: ResponseBody) {
    }

    override fun exchangeDiscountError(error: String) {
    }

    /**
     * Shows the empty-state layout when the list is empty after a load, a status other than 1 or 2,
     * or a request error.
     */
    fun showNoSearchView() {
        val viewStub: ViewStub? = mView.findViewById(R.id.use_discount_viewStub)
        // A ViewStub can inflate only once; the safe call skips this step when the lookup returns
        // null.
        viewStub?.inflate()
    }
}
