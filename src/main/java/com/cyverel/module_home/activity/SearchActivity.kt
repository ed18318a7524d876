/*
 * Runs the product search screen: a text box, a history of past queries kept in Realm, and a list
 * of hot search words fetched through the presenter. Every search path (Enter key, search button,
 * history item, hot word) fills the text box, then calls search() to record the query and
 * openSearchList() to open SearchListActivity with that text. History rows are stored as
 * SearchRealBean records and shown newest first by sorting on their time string. EventBus
 * registration and the Realm instance are opened in init() and released in onDestroy().
 */
package com.cyverel.module_home.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.data.bean.BaseBean
import com.cyverel.baselibrary.presenter.view.ClickListener
import com.cyverel.baselibrary.presenter.view.OnDiscountClick
import com.cyverel.baselibrary.ui.activity.BaseMvpActivity
import com.cyverel.baselibrary.utils.BtnUtils
import com.cyverel.baselibrary.utils.DateUtils
import com.cyverel.baselibrary.utils.ParameterUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.RealmHelper
import com.cyverel.baselibrary.widgets.SpaceItemDecoration
import com.cyverel.module_home.R
import com.cyverel.module_home.adapter.SearchHistoryAdapter
import com.cyverel.module_home.adapter.SearchHotAdapter
import com.cyverel.module_home.data.bean.EventBean
import com.cyverel.module_home.data.bean.SearchBean
import com.cyverel.module_home.data.bean.SearchRealBean
import com.cyverel.module_home.presenter.SearchPresenter
import com.cyverel.module_home.view.SearchView

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import java.util.Date

import kotlinx.android.synthetic.main.activity_search.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *搜索页
 */
@Route(path = "/Search/search")
class SearchActivity : BaseMvpActivity<SearchPresenter>(), SearchView, ClickListener, OnDiscountClick {
    /**
     * Opened in init() and closed in onDestroy(); the RealmResults held below depend on it staying
     * open.
     */
    lateinit var mRealm: Realm

    lateinit var inputMethodManager: InputMethodManager
    var searchHistoryAdapter: SearchHistoryAdapter? = null
    var searchHotAdapter: SearchHotAdapter? = null
    var searchBean: SearchBean? = null
    private var history_list: RealmResults<SearchRealBean>? = null
    private var history_time: RealmResults<SearchRealBean>? = null
    /**
     * The 20 is replaced in init() by the value saved under "i" (default 0). It goes up by one for
     * every non-empty search, even one that only refreshes an existing row, and is saved back. For
     * example, a saved 5 becomes 6 and the new row gets id 6.
     */
    var historyId: Int = 20
    var time: String = ""
    /**
     * One instance is reused for every new history row; its fields are overwritten before each
     * add.
     */
    private val searchRealBean = SearchRealBean()

    override
    fun bindLayout(): Int {
        return R.layout.activity_search
    }

    override
    fun initView() {
        init()
        initHotAdapter()
        // mPresenter must already be set by init() above. The reply arrives in
        // searchWordsListSuccess or searchWordsListError.
        mPresenter.searchWordsList(ParameterUtil.getVersion() as String, ParameterUtil.getDevice() as String, "android", "1", "MAIN", "app_launch", "home", "1")
        //文本监听
        findViewById<EditText>(R.id.search_edittext).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Shows the clear icon only while the box holds text.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                val editText = findViewById<EditText>(R.id.search_edittext)
                if (editText.text.isNotEmpty()) {
                    findViewById<ImageView>(R.id.search_delete).visibility = View.VISIBLE
                } else
                    findViewById<ImageView>(R.id.search_delete).visibility = View.GONE
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        // Enter fires on both key down and key up, so acting only on ACTION_DOWN gives one search
        // per press. Returning false leaves the event unconsumed.
        findViewById<EditText>(R.id.search_edittext).setOnKeyListener { v, keyCode, event ->

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    hideKeyboard(search_edittext)
                    search()
                    openSearchList()
                }
            }
            false
        }
        searchHistoryAdapter = SearchHistoryAdapter(this)
        searchHistoryAdapter!!.setClickListener(this)
        search_bottom_recyclerview.layoutManager = FlexboxLayoutManager(this)
        search_bottom_recyclerview.addItemDecoration(SpaceItemDecoration(10))
    }

    override fun initData() {
        // Needs mRealm and searchHistoryAdapter, which are both created in initView.
        initHistory()
    }

    fun init() {
        mPresenter = SearchPresenter()
        //注入View对象
        mPresenter.mView = this
        mRealm = Realm.getDefaultInstance()
        // Overwrites the field default with the persisted counter so ids keep rising across app
        // runs.
        historyId = SPUtils.get(this, "i", 0) as Int
        BtnUtils.setEditTextInputSpace(findViewById(R.id.search_edittext))
        // Lets showTitle receive EventBean posts; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        findViewById<EditText>(R.id.search_edittext).imeOptions = EditorInfo.IME_ACTION_SEARCH
        changeBar(com.cyverel.baselibrary.R.color.Gray_Five)
    }

    /**
     * Dispatches by view id. Ids not listed here are ignored.
     */
    fun searchClick(view: View) {
        when (view.id) {
        //搜索
            R.id.search_search -> {
                search()
                openSearchList()
            }
        //清除历史记录
            R.id.search_history_delete_image -> {
                // Deletes every stored history row. initHistory then re-queries, finds zero rows
                // and hides the history block.
                RealmHelper.getInstance(mRealm).deleteAll(SearchRealBean::class.java)
                initHistory()
            }
        //把文字清除
            R.id.search_delete -> {
                search_edittext.text.clear()
            }
            R.id.back_rl -> AppManager.getInstance().finishActivity(this)
        }
    }

    //搜索
    private fun search() {
        // An empty box records nothing. openSearchList, called next in every path, then shows the
        // "enter a product" toast.
        if (findViewById<EditText>(R.id.search_edittext).text.isNotEmpty()) {
            historyId++
            val date = Date(System.currentTimeMillis())   //获取当前时间
            time = DateUtils.format(date, DateUtils.getDatePattern())

            try {
                // Fetches rows whose "name" field matches the typed text, so a repeated query
                // refreshes its time instead of adding a duplicate row.
                val result = RealmHelper.getInstance(mRealm).queryByFieldAll(SearchRealBean::class.java, "name", search_edittext.text.toString())
                //判断搜索的是否已经存在
                if (result.size > 0) {
                    //存在则更新时间
                    for (i in 0 until result.size) {
                        // Realm objects can only be changed inside a transaction. Here each
                        // matching row gets its own begin/commit pair.
                        mRealm.beginTransaction()
                        result.get(i)?.time = time
                        mRealm.commitTransaction()
                    }
                } else {
                    //把新的搜索存起来
                    searchRealBean.id = historyId
                    searchRealBean.name = findViewById<EditText>(R.id.search_edittext).text.toString()
                    searchRealBean.time = time
                    RealmHelper.getInstance(mRealm).add(searchRealBean)
                }
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            }
            SPUtils.put(this, "i", historyId)
            // Reassigns the sorted history, which clickListener uses for lookups. The adapter is
            // not given this new list here; only initHistory calls setList.
            history_list = RealmHelper.getInstance(mRealm).queryAll(SearchRealBean::class.java)
            //根据时间对历史记录进行大到小排序
            history_time = history_list!!.sort("time", Sort.DESCENDING)
        }
    }

    //给历史记录集合和他的适配器进行赋值
    private fun initHistory() {
        history_list = RealmHelper.getInstance(mRealm).queryAll(SearchRealBean::class.java)
        // Sorts on the formatted time string, so the order follows string order of that format.
        history_time = history_list!!.sort("time", Sort.DESCENDING)
        // Hides the history container when no row exists.
        if (history_time!!.size > 0) {
            findViewById<RelativeLayout>(R.id.search_rl).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.search_rl).visibility = View.GONE
        }
        searchHistoryAdapter!!.setList(history_time!!)
        search_bottom_recyclerview.adapter = searchHistoryAdapter
    }

    private fun initHotAdapter() {
        searchHotAdapter = SearchHotAdapter(this)
        searchHotAdapter!!.setClick(this)
        search_hot_recyclerview.layoutManager = FlexboxLayoutManager(this)
        search_hot_recyclerview.addItemDecoration(SpaceItemDecoration(10))
    }

    private fun hideKeyboard(editText: EditText) {
        // Fetches the service on each call. The isActive check skips the hide when the input
        // method is not active.
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive) inputMethodManager.hideSoftInputFromWindow(editText.applicationWindowToken, 0)
    }

    //当搜索的商品不为空跳转至商品列表
    fun openSearchList() {
        if (findViewById<EditText>(R.id.search_edittext).text.isNotEmpty()) {
            // The query travels to SearchListActivity as the "title" extra.
            val intent = Intent(this, SearchListActivity::class.java)
            intent.putExtra("title", findViewById<EditText>(R.id.search_edittext).text.toString())
            startActivity(intent)
        } else {
            val toast = Toast.makeText(this, "请输入商品", Toast.LENGTH_SHORT)
            //              显示Toast
            toast.show()
        }
    }

    /**
     * Delivered on the main thread, so the text view can be touched directly. It only fills the
     * box and does not start a search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showTitle(bean: EventBean) {
        search_edittext.setText(bean.bonus_id)
    }

    //搜索历史记录监听
    override
    fun clickListener(position: Int) {
        // The position is looked up in history_time, the newest-first list.
        search_edittext.setText(history_time!!.get(position)!!.name)
        search()
        openSearchList()
    }

    //热搜词条监听
    override
    fun discountClick(position: Int, gid: String?) {
        // The gid argument is unused. The text comes from the hot word at the same position in
        // searchBean.data.
        search_edittext.setText(searchBean!!.data!!.get(position))
        search()
        openSearchList()
    }

    override fun searchSuccess(responseBody: ResponseBody) {
    }

    override fun searchError(error: String) {
        val toast = Toast.makeText(this, "网络连接失败，请重试", Toast.LENGTH_SHORT)
        //              显示Toast
        toast.show()
    }

    override fun getChatSuccess(responseBody: ResponseBody) {
    }

    override fun getChatError(error: String) {
    }

    override fun searchWordsListSuccess(responseBody: ResponseBody) {
        // string() consumes the body, so the JSON is read once and parsed twice: first as BaseBean
        // for status and message, then as SearchBean for the word list.
        val json = responseBody.string()
        val baseBean = Gson().fromJson(json, BaseBean::class.java)
        // Status 1 shows the hot words, 2 routes to the login page, and any other value toasts the
        // server message.
        if (baseBean.status == 1) {
            searchBean = Gson().fromJson<SearchBean>(json, SearchBean::class.java)
            // With an empty list, the hot-word label and list keep whatever visibility they had,
            // and no adapter is attached.
            if (searchBean!!.data!!.size > 0) {
                search_hot_cat_tv.visibility = View.VISIBLE
                search_hot_recyclerview.visibility = View.VISIBLE
                searchHotAdapter!!.setList(searchBean!!.data!!)
                search_hot_recyclerview.adapter = searchHotAdapter
            }
        } else if (baseBean.status == 2) {
            ARouter.getInstance().build("/Login/login").navigation()
        } else {
            val toast = Toast.makeText(this, baseBean.message, Toast.LENGTH_SHORT)
            //              显示Toast
            toast.show()
        }
    }

    override fun searchWordsListError(error: String) {
        val toast = Toast.makeText(this, "网络连接失败，请重试", Toast.LENGTH_SHORT)
        //              显示Toast
        toast.show()
    }

    /**
     * Unregistering from EventBus before closing Realm stops any further showTitle delivery. After
     * close, the RealmResults fields must not be read.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mRealm.close()
    }
}
