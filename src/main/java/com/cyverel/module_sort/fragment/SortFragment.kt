/*
 * Shows a two-level category browser: a left list built from the config entries of the first
 * element of the fetched sort data, and a grid of sub-items for the selected entry. initView sets
 * up the presenter, event registration and adapters, then sends the first sort request;
 * pull-to-refresh and the retry button send the same request again. getSortSuccess stores the
 * parsed SortBean and checks the config entry whose id equals cat_id, and getCatId repeats that
 * selection when an EventBus event arrives. Taps on sub-items go to skip, which routes each link
 * to a screen and adds token and currency values read from SPUtils.
 */
package com.cyverel.module_sort.fragment

import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.data.bean.EventBean
import com.cyverel.baselibrary.presenter.view.ClickListener
import com.cyverel.baselibrary.presenter.view.OnDiscountClick
import com.cyverel.baselibrary.ui.fragment.BaseMvpFragment
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.utils.UrlUtils
import com.cyverel.module_sort.R
import com.cyverel.module_sort.adapter.SortOneAdapter
import com.cyverel.module_sort.adapter.SortTwoAdapter
import com.cyverel.module_sort.data.bean.SortBean
import com.cyverel.module_sort.presenter.SortPresenter
import com.cyverel.module_sort.view.SortView

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.fragment_sort.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/sort/main")
class SortFragment : BaseMvpFragment<SortPresenter>(), SortView, ClickListener, OnDiscountClick {

    var oneAdapter: SortOneAdapter?=null
    var twoAdapter: SortTwoAdapter?=null
    /**
     * Sub entries now shown in the grid; discountClick indexes into this list, so showTwoList
     * replaces it each time the selection changes.
     */
    var list:MutableList<SortBean.ListData.Config.Sub> = ArrayList<SortBean.ListData.Config.Sub>()
    var badNetworkView: View?=null
    /**
     * Set from the "cat_id" route parameter or by getCatId; compared with each config id's string
     * form, so a value that matches no id selects index 0.
     */
    @Autowired(name = "cat_id")
    @JvmField
    var cat_id:String = ""
    /**
     * Index of the last config entry that matched cat_id; it is 0 both when entry 0 matched and
     * when nothing matched, and either way entry 0 ends up checked.
     */
    var sign:Int = 0
    var viewStub: ViewStub?=null
    /**
     * Last response whose status was 1; null until then, which getCatId guards against with safe
     * calls.
     */
    var sortBean:SortBean? = null

    override fun initData() {

    }

    override fun bindLayout(): Int {
        return R.layout.fragment_sort
    }

    /**
     * Order matters: init must create the presenter before the request, and initAdapter must
     * create both adapters before a response reaches showTwoList or setData.
     */
    override fun initView() {
        init()
        sortClick()
        initAdapter()
        // The first three arguments come from ParameterUtil and a fixed platform string; the last
        // three are stored preferences that are empty when unset.
        getMPresenter().sort(
            ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String,"android",
            "1","MAIN","app_launch",
            SPUtils.get(context!!, "currency", "").toString(),
            SPUtils.get(context!!, "category_navbar", "").toString(),
            SPUtils.get(context!!, "category_id", "").toString()
        )
        changeBar(R.color.gray_F5F5F5)
        sort_smartRefresh.setOnRefreshListener {
            getMPresenter().sort(
                ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String,"android",
                "1","MAIN","app_launch",
                SPUtils.get(context!!, "currency", "").toString(),
                SPUtils.get(context!!, "category_navbar", "").toString(),
                SPUtils.get(context!!, "category_id", "").toString()
            )
            // Called right after the request is sent, so the refresh header closes without waiting
            // for the response.
            sort_smartRefresh.finishRefresh()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // initView runs only once, so the status bar colour is set again each time the fragment is
        // shown after being hidden.
        if (!hidden){
            changeBar(R.color.gray_F5F5F5)
        }
    }

    fun init(){
        setMPresenter( SortPresenter())
        getMPresenter().setMView(this)
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        sort_smartRefresh.setRefreshHeader(ClassicsHeader(context))
    }

    fun sortClick(){
        sort_tv_click.setOnClickListener {
            ARouter.getInstance().build("/Search/search").navigation()
        }
    }

    /**
     * Runs on the main thread because it changes adapter state. Example: config ids 5, 8, 9 with
     * event id "8": the loop checks index 1, sets sign to 1 and shows its subs; the branch below
     * checks and shows index 1 again. With id "3" nothing matches, so index 0 is checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCatId(eventBean: EventBean){
        cat_id = eventBean.id
        sign = 0
        if (!sortBean?.data.isNullOrEmpty()){
            // Each entry is first set unchecked, so at most one cat_id match stays checked.
            for (i in 0 until sortBean!!.data!![0].config!!.size) {
                sortBean!!.data!![0].config!![i].check = 0
                if (sortBean!!.data!![0].config!![i].id.toString() == cat_id){
                    sortBean!!.data!![0].config!![i].check = 1
                    sign = i
                    showTwoList(i)
                }
            }
        }
        if(sign != 0){
            sortBean!!.data!![0].config!![sign].check = 1
            showTwoList(sign)
        } else if (!sortBean?.data.isNullOrEmpty()){
            sortBean!!.data!![0].config!![0].check = 1
            showTwoList(0)
        }
        // Runs even when no data has loaded yet, redrawing the left list with its current state.
        oneAdapter!!.notifyDataSetChanged()
    }

    fun initAdapter(){
        oneAdapter = SortOneAdapter(context!!)
        oneAdapter!!.setClick(this)
        sort_one_rv!!.layoutManager = LinearLayoutManager(context)

        twoAdapter = SortTwoAdapter(context!!)
        // A span count of 1 lays the sub-items out in a single column.
        sort_two_rv!!.layoutManager = GridLayoutManager(context,1)
    }

    /**
     * position must be a valid config index and that entry's sub must be non-null, or the !!
     * operators throw.
     */
    fun showTwoList(position:Int){
        if (sortBean!!.data!!.size > 0){
            list = sortBean!!.data!![0].config!![position].sub!!.toMutableList()
            twoAdapter!!.setData(list)
            twoAdapter!!.setOnDiscountClick(this)
        }
    }

    /**
     * ViewStub can inflate only once; inflate and listener setup run only while the stub is still
     * found, and later calls reuse badNetworkView.
     */
    fun showNoNetView(){
        viewStub = mView.findViewById<ViewStub>(R.id.noSortView)
        if (viewStub != null)
        {
            badNetworkView = viewStub!!.inflate()
            badNetworkView!!.findViewById<View>(R.id.no_net_btn).setOnClickListener {
                getMPresenter().sort(
                    ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String,"android",
                    "1","MAIN","app_launch",
                    SPUtils.get(context!!, "currency", "").toString(),
                    SPUtils.get(context!!, "category_navbar", "").toString(),
                    SPUtils.get(context!!, "category_id", "").toString()
                )
            }
        }
        // Depends on badNetworkView having been inflated here or on an earlier call.
        badNetworkView!!.visibility = View.VISIBLE
    }

    fun hideNoNetView(){
        if(badNetworkView != null){
            badNetworkView!!.visibility = View.GONE
        }
    }


    override fun clickListener(position: Int) {
        // A tap on the left list only swaps the grid contents; the check flags on the config
        // entries are not changed here.
        showTwoList(position)
    }

    override fun getSortSuccess(responseBody: ResponseBody) {
        // A ResponseBody can be read only once, so the text is kept and parsed twice: first for
        // the status, then as SortBean.
        val json =responseBody.string()
        val baseBean = Gson().fromJson(json, BaseBean::class.java)
        // Status 1 shows the data, 2 opens the login screen, and any other status leaves the
        // screen as it was.
        if(baseBean.status == 1){
            sortBean = Gson().fromJson(json, SortBean::class.java)
            hideNoNetView()
            sort_rl.visibility = View.VISIBLE
            // With an empty data list, no title is set and no adapters are attached.
            if (sortBean!!.data!!.size > 0){
                sort_title.text = sortBean!!.data!![0].name
                //默认选中
                sign = 0
                for (i in 0 until sortBean!!.data!![0].config!!.size) {
                    sortBean!!.data!![0].config!![i].check = 0
                    if (sortBean!!.data!![0].config!![i].id.toString() == cat_id){
                        sortBean!!.data!![0].config!![i].check = 1
                        sign = i
                        showTwoList(i)
                    }
                }
                if(sign != 0){
                    sortBean!!.data!![0].config!![sign].check = 1
                    showTwoList(sign)
                } else{
                    sortBean!!.data!![0].config!![0].check = 1
                    showTwoList(0)
                }

                // The adapters are attached to the RecyclerViews only here, after the first
                // non-empty successful response.
                oneAdapter!!.setData(sortBean!!.data!![0])
                sort_one_rv.adapter = oneAdapter
                sort_two_rv.adapter = twoAdapter

            }
        } else if(baseBean.status == 2){
            ARouter.getInstance().build("/Login/login").navigation()
        }
    }

    /**
     * Hides the content and shows the retry view, so the retry button can send the request again.
     */
    override fun getSortError(error: String) {
        showNoNetView()
        sort_rl.visibility = View.GONE
        val toast = Toast.makeText(context!!, "网络请求失败，请重试", Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Unregistering stops events from reaching a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * gid is parsed as an index into list and position indexes that entry's data. For example, gid
     * "2" with position 0 opens list[2].data[0]. url and title must be non-null.
     */
    override fun discountClick(position: Int, gid: String?) {
        skip(list[gid!!.toInt()].data!![position].url!!,list[gid!!.toInt()].data!![position].title!!)
    }

    /**
     * Uses substring matching, and the first branch that matches wins, in this order: goods,
     * subcategory, searchPage, then https. A link that matches none of them does nothing.
     */
    fun skip(url:String,name:String){
        //匹配url
        Log.e("skip", "url:$url")
        // Builds the detail page from the stored h5url, "/goods/goods-detail/", goods_id and
        // ".html". t_k is added only when token2 is non-empty. Example: goods_id 12 with no token
        // gives h5url + "/goods/goods-detail/12.html?hj_currency=…&client=android".
        if (url.indexOf("xhj://goods") != -1){
            if (UrlUtils.getValueByName(url, "goods_id") != null) {
                if (SPUtils.get(context!!, "token2", "").toString().isNotEmpty()) {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView")
                        .withString(
                            "webView",
                            SPUtils.get(context!!, "h5url", "").toString() + "/goods/goods-detail/" + UrlUtils.getValueByName(
                                url,
                                "goods_id"
                            ) + ".html?t_k=" + SPUtils.get(context!!, "token2", "")
                                .toString() + "&hj_currency=" + SPUtils.get(
                                context!!,
                                "currency",
                                ""
                            ).toString() + "&client=android"
                        )
                        .navigation()

                } else {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                        "webView", SPUtils.get(context!!, "h5url", "")
                            .toString() + "/goods/goods-detail/" + UrlUtils.getValueByName(
                            url,
                            "goods_id"
                        ) + ".html?hj_currency=" + SPUtils.get(
                            context!!,
                            "currency",
                            ""
                        ).toString() + "&client=android"
                    ).navigation()
                }
            }
        } else if (url.indexOf("xhj://subcategory") != -1){
            // Opens the list screen, using the tapped item's title and the link's subcategoryId as
            // cat_id.
            if (UrlUtils.getValueByName(url, "subcategoryId") != null) {
                ARouter.getInstance().build("/Sortlist/sortlist").withString("title",name).withString("cat_id", UrlUtils.getValueByName(url, "subcategoryId")).navigation()
            }
        }else if (url.indexOf("xhj://searchPage") != -1){
            // The search word is passed as the title of the search list screen.
            if (UrlUtils.getValueByName(url, "word") != null) {
                ARouter.getInstance().build("/SearchList/searchList").withString("title", UrlUtils.getValueByName(url,
                    "word"
                ))
                    .navigation()
            }
        } else if (url.indexOf("https://") != -1){
            // A link that already has a query gets its extra parameters joined with "&"; one
            // without a query starts them with "?". Either way t_k comes first when token2 is set,
            // followed by hj_currency and client.
            if (url.indexOf("?") != -1){
                if (SPUtils.get(context!!, "token2", "").toString().isNotEmpty()) {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                        "webView", "$url&t_k=" + SPUtils.get(
                            context!!,
                            "token2",
                            ""
                        ).toString() + "&hj_currency=" + SPUtils.get(
                            context!!,
                            "currency",
                            ""
                        ).toString() + "&client=android"
                    ).navigation()
                } else {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                        "webView", "$url&hj_currency=" + SPUtils.get(
                            context!!,
                            "currency",
                            ""
                        ).toString() + "&client=android"
                    ).navigation()
                }
            }else{
                if (SPUtils.get(context!!, "token2", "").toString().isNotEmpty()) {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                        "webView", "$url?t_k=" + SPUtils.get(
                            context!!,
                            "token2",
                            ""
                        ).toString() + "&hj_currency=" + SPUtils.get(
                            context!!,
                            "currency",
                            ""
                        ).toString() + "&client=android"
                    ).navigation()
                } else {
                    ARouter.getInstance().build("/BaseBarWebView/BaseBarWebView").withString(
                        "webView", "$url?hj_currency=" + SPUtils.get(
                            context!!,
                            "currency",
                            ""
                        ).toString() + "&client=android"
                    ).navigation()
                }
            }
        }
    }



}
