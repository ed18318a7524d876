/*
 * Robolectric tests that drive the home, search, hot-goods and categories screens end to end
 * through AppHarness against the shared test server. They assert on what the screens show, on
 * which screen a tap starts (through that intent's extras), and on which requests reach the
 * server. setUp runs AppHarness.reset before each test. Tests that change shared settings (notify
 * type, base URL, default uncaught-exception handler) restore them in finally blocks, and the
 * coupons' popup_shown flags are restored after each test. Helpers lay a RecyclerView out at phone
 * size so a row exists to tap. tapOpens captures the next started activity without building it,
 * and open builds it when a test needs it. offline points BaseConstant.baseUrl at an address where
 * nothing answers for the length of a block.
 */
package com.talvotra.flkj

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.cyverel.baselibrary.common.BaseConstant
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.RealmHelper
import com.cyverel.module_home.activity.HotGoodsActivity
import com.cyverel.module_home.activity.SearchActivity
import com.cyverel.module_home.activity.SearchListActivity
import com.cyverel.module_home.adapter.SearchListAdapter
import com.cyverel.module_home.data.bean.HomeBean
import com.cyverel.module_home.data.bean.SearchRealBean
import com.cyverel.module_home.fragment.HomeFragment
import com.cyverel.module_main.activity.MainActivity
import com.cyverel.module_my.activity.CouponActivity
import com.cyverel.module_sort.activity.SortListActivity
import com.cyverel.module_sort.adapter.SortListAdapter
import com.cyverel.module_sort.fragment.SortFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.talvotra.flkj.AppHarness.next
import com.talvotra.flkj.AppHarness.server
import com.talvotra.flkj.AppHarness.sp
import com.talvotra.flkj.AppHarness.waitFor
import com.talvotra.flkj.activity.BaseBarWebViewActivity
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** J6–J15: home page, its links, currency, chat and popups, search, hot goods, categories and category goods. */
@RunWith(RobolectricTestRunner::class)
class HomeSortJobsTest {
    /**
     * A getter, so each use reads the Application Robolectric made for the running test rather
     * than one kept from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read anew on each use from the server's state, so the snapshot and the restore work on the
     * same live coupon objects.
     */
    private val demoCoupons get() = server.state().findAccount("demo@example.com")!!.coupons
    private lateinit var couponsShown: List<Boolean>

    /** The coupon popup marks coupons as announced on the shared server: put them back after each test. */
    @Before
    fun setUp() {
        AppHarness.reset()
        // Snapshot by index, taken after reset and before any step of the test; restoreCoupons
        // pairs flags with coupons by the same index.
        couponsShown = demoCoupons.map { it.popup_shown }
    }

    @After
    fun restoreCoupons() = demoCoupons.forEachIndexed { i, c -> c.popup_shown = couponsShown[i] }

    /**
     * Rebuilds the goods page URL the app should send, reading h5url and currency at call time.
     * For id 1001, no token and USD stored, it ends in 1001.html?hj_currency=USD&client=android. A
     * token tk adds t_k=tk& before hj_currency.
     */
    private fun goodsUrl(id: Int, tk: String = "") =
        sp("h5url") + "/goods/goods-detail/$id.html?" + (if (tk.isEmpty()) "" else "t_k=$tk&") + "hj_currency=${sp("currency")}&client=android"

    /** Launcher → Main, until the home page shows its data. */
    private fun home(): MainActivity {
        // launch resets the process-wide state and starts SplashActivity, which in turn starts
        // MainActivity; home_ll turning visible marks that the home data arrived.
        AppHarness.launch()
        val main = next(MainActivity::class.java)
        waitFor { main.findViewById<View>(R.id.home_ll).visibility == View.VISIBLE }
        return main
    }

    /**
     * single fails the test unless there is exactly one HomeFragment.
     */
    private fun homeFragment(main: MainActivity) = main.supportFragmentManager.fragments.single { it is HomeFragment } as HomeFragment
    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    /**
     * Returns 0 while the list has no adapter yet, so waitFor can poll it before the first reply.
     */
    private fun count(a: Activity, id: Int) = rv(a, id).adapter?.itemCount ?: 0
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Lays [v] out on a phone-sized area, as a frame would. */
    private fun layout(v: View) {
        // EXACTLY specs force a 1080 by 1920 size whatever the parent asks, so the RecyclerView
        // has a known area in which to bind rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    /** The row or cell a person sees at [pos] (scrolled to it). */
    private fun item(rv: RecyclerView, pos: Int): View {
        // The first pass gives the list its size, and scrollToPosition takes effect only on the
        // next layout, so the second pass binds the row at pos. The !! fails the test when that
        // row still has no holder.
        layout(rv)
        rv.scrollToPosition(pos)
        layout(rv)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Taps [v] and returns the intent of the screen it opened. */
    private fun tapOpens(v: View): Intent {
        // Drops activities started earlier so none of them is taken for the screen this tap opens.
        shadowOf(app).clearNextStartedActivities()
        v.performClick()
        var intent: Intent? = null
        // Polled, since some taps start their screen only after a network reply; the intent is
        // captured and the activity is not built.
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    @Test
    fun homePageShowsItsConfigAndOftenBoughtAndPullRefreshes() {
        // Logging in before launch stores the token the app then reads, and the goods card below
        // must carry it as t_k.
        AppHarness.login()
        val main = home()
        waitFor { main.findViewById<View>(R.id.home_goods).visibility == View.VISIBLE }
        assertEquals("美元", main.findViewById<TextView>(R.id.home_money_type_tv).text.toString())
        // These counts and texts come from the test server's data.
        assertEquals(13, count(main, R.id.fragment_king_kong_area_recyclerview))
        assertEquals("游戏点卡", text(item(rv(main, R.id.fragment_king_kong_area_recyclerview), 0), R.id.home_king_kong_area_item_tv))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.slider_backView).visibility)
        assertEquals(2, count(main, R.id.fragment_image_recyclerview))
        assertEquals(8, count(main, R.id.fragment_goods_list_recyclerview))
        assertEquals("\$4.90", text(item(rv(main, R.id.fragment_goods_list_recyclerview), 0), R.id.home_hot_buy))
        assertTrue(main.findViewById<TextView>(R.id.goods_name).text.isNotBlank())
        assertTrue(main.findViewById<TextView>(R.id.goods_price).text.startsWith("$"))
        val card = tapOpens(main.findViewById(R.id.goods_card)).getStringExtra("webView")!!
        assertTrue(card, card.contains("t_k=" + sp("token2")))

        // mark counts the requests made so far, so drop(mark) looks only at the ones the
        // pull-to-refresh sends.
        val mark = server.requests().size
        // autoRefresh returns false when a refresh cannot start, so this assert also checks that
        // the refresh was accepted.
        assertTrue(main.findViewById<SmartRefreshLayout>(R.id.home_smartRefresh).autoRefresh())
        waitFor { server.requests().drop(mark).map { it.path }.containsAll(listOf("/user/v2/navbar-config", "/user/v2/user-goods")) }
    }

    @Test
    fun homeLinksOpenGoodsSubcategorySearchWebAndSortTab() {
        val main = home()
        val icons = rv(main, R.id.fragment_king_kong_area_recyclerview)
        // The icon positions match the test server's icon list: 12 is a goods link, 4 a
        // subcategory link and 11 a search link.
        assertEquals(goodsUrl(1001), tapOpens(item(icons, 12)).getStringExtra("webView"))
        val sub = tapOpens(item(icons, 4))
        assertEquals(SortListActivity::class.java.name, sub.component!!.className)
        assertEquals("101", sub.getStringExtra("cat_id"))
        val search = tapOpens(item(icons, 11))
        assertEquals(SearchListActivity::class.java.name, search.component!!.className)
        assertEquals("会员", search.getStringExtra("title"))
        // The first image entry is checked by the title it passes, and the second by its URL with
        // currency and client added to the query.
        assertEquals("礼品卡", tapOpens(item(rv(main, R.id.fragment_image_recyclerview), 0)).getStringExtra("title"))
        assertEquals("https://www.example.com/gift-guide?hj_currency=USD&client=android",
            tapOpens(item(rv(main, R.id.fragment_image_recyclerview), 1)).getStringExtra("webView"))
        assertEquals(goodsUrl(1001), tapOpens(item(rv(main, R.id.fragment_goods_list_recyclerview), 0)).getStringExtra("webView"))

        // The login comes after the home page has loaded, yet the banner URL must carry the new
        // token, so the token is read when the banner is tapped.
        AppHarness.login()
        val banner = main.findViewById<View>(R.id.fragment_banner)
        layout(banner)
        // Flattens the banner's view tree to its leaves; the first clickable ImageView is the page
        // a person taps.
        fun pages(v: View): List<View> = if (v is ViewGroup) (0 until v.childCount).flatMap { pages(v.getChildAt(it)) } else listOf(v)
        val page = pages(banner).first { it is ImageView && it.hasOnClickListeners() }
        assertEquals(goodsUrl(1001, sp("token2")), tapOpens(page).getStringExtra("webView"))

        // Icon 0 switches MainActivity to the categories tab, so the wait checks which fragment is
        // shown and which is hidden.
        item(icons, 0).performClick()
        waitFor { main.supportFragmentManager.fragments.any { it is SortFragment && !it.isHidden } && homeFragment(main).isHidden }
        assertTrue(main.findViewById<RadioButton>(R.id.main_sort).isChecked)
    }

    @Test
    fun currencyPickerStoresTheChoiceAndReloadsInIt() {
        val main = home()
        // Tapping search_layout opens the currency picker, an AlertDialog with six entries.
        main.findViewById<View>(R.id.search_layout).performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(6, picker.listView.adapter.count)
        assertEquals("人民币 ¥CNY", picker.listView.adapter.getItem(1))
        // Choosing entry 1 stores both the currency code and its short name, and the home page
        // then reloads its prices in that currency.
        shadowOf(picker).clickOnItem(1)
        assertEquals("CNY", sp("currency"))
        assertEquals("人民币", sp("currency_short"))
        val hot = rv(main, R.id.fragment_goods_list_recyclerview)
        waitFor { main.findViewById<TextView>(R.id.home_money_type_tv).text.toString() == "人民币" && text(item(hot, 0), R.id.home_hot_buy) == "¥35.28" }
    }

    @Test
    fun chatButtonOpensTheChatPage() {
        val main = home()
        val chat = tapOpens(main.findViewById(R.id.home_server_tv_click))
        assertEquals(BaseBarWebViewActivity::class.java.name, chat.component!!.className)
        assertTrue(chat.getStringExtra("webView")!!.startsWith(server.baseUrl() + "/h5/chat"))
    }

    @Test
    fun homePopupsShowUpdateCampaignAndCoupons() {
        // Notify type 2 is set on the shared server for this test only and set back to 1 in
        // finally, even when an assertion fails.
        server.setNotifyType(2)
        try {
            AppHarness.login()
            val main = home()
            val home = homeFragment(main)
            // All three popups must be open together before any of them is tapped.
            waitFor { home.updatePopWindow?.isShowing == true && home.activityPopWindow?.isShowing == true && home.couponPopWindow?.isShowing == true }
            assertTrue(server.requests().any { it.path == "/pro-api/activity_config" })
            val campaign = tapOpens(home.activityPopWindow!!.contentView.findViewById(R.id.alert_activity_pop_image))
            assertEquals(server.baseUrl() + "/h5/activity/summer?t_k=${sp("token2")}&hj_currency=USD&client=android", campaign.getStringExtra("webView"))
            val coupons = tapOpens(home.couponPopWindow!!.contentView.findViewById(R.id.alert_coupon_pop_image))
            assertEquals(CouponActivity::class.java.name, coupons.component!!.className)
            // Tapping the coupon image opens the coupons screen and closes that popup.
            assertFalse(home.couponPopWindow!!.isShowing)
        } finally {
            server.setNotifyType(1)
        }
    }

    @Test
    fun searchPageKeepsHistoryShowsHotWordsAndNeedsATerm() {
        val main = home()
        // Six history rows, each with a later time than the one before.
        val realm = RealmHelper.getInstance(Realm.getDefaultInstance())
        for (n in 1..6) realm.add(SearchRealBean().apply { id = n; name = "旧词$n"; time = "2024-01-0$n 10:00:00" })
        var search = open(tapOpens(main.findViewById(R.id.search_ll_search))) as SearchActivity
        // Only five rows are shown, and the row with the newest time, number 6, comes first.
        assertEquals(5, count(search, R.id.search_bottom_recyclerview))
        assertEquals("旧词6", text(item(rv(search, R.id.search_bottom_recyclerview), 0), R.id.search_hot_cat_item_text))

        // With the field empty, search shows a toast and starts nothing.
        search.findViewById<View>(R.id.search_search).performClick()
        assertEquals("请输入商品", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)

        search.findViewById<EditText>(R.id.search_edittext).setText("卡")
        assertEquals("卡", tapOpens(search.findViewById(R.id.search_search)).getStringExtra("title"))
        // A new SearchActivity reads the history again: the new term comes first and there are
        // still five rows.
        search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertEquals(5, count(search, R.id.search_bottom_recyclerview))
        assertEquals("卡", text(item(rv(search, R.id.search_bottom_recyclerview), 0), R.id.search_hot_cat_item_text))
        // Hot words come from the network, so the test waits for them.
        waitFor { count(search, R.id.search_hot_recyclerview) > 0 }
        val word = text(item(rv(search, R.id.search_hot_recyclerview), 0), R.id.search_hot_cat_item_text)
        assertEquals(word, tapOpens(item(rv(search, R.id.search_hot_recyclerview), 0)).getStringExtra("title"))

        // Deleting the history hides its section, and a new SearchActivity keeps it hidden, so the
        // rows were removed from storage too.
        search.findViewById<View>(R.id.search_history_delete_image).performClick()
        assertEquals(View.GONE, search.findViewById<View>(R.id.search_rl).visibility)
        search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertEquals(View.GONE, search.findViewById<View>(R.id.search_rl).visibility)
    }

    @Test
    fun searchResultsLoadByPagesStopAtTheLastAndOpenGoods() {
        home()
        val list = Robolectric.buildActivity(SearchListActivity::class.java, Intent(app, SearchListActivity::class.java).putExtra("title", "卡")).setup().get()
        // The first page brings 20 rows and one load-more adds 15. At 35 the list is complete, so
        // the next autoLoadMore is refused and must send no search request.
        waitFor { count(list, R.id.search_list_recycleview) == 20 }
        val first = item(rv(list, R.id.search_list_recycleview), 0)
        assertTrue(text(first, R.id.search_list_item_title).contains("卡"))
        assertEquals("$", text(first, R.id.search_list_item_symbol_p))
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.search_list_smartRefresh)
        assertTrue(refresh.autoLoadMore())
        waitFor { count(list, R.id.search_list_recycleview) == 35 }
        val mark = server.requests().size
        assertFalse(refresh.autoLoadMore())
        // settle gives any request that did start time to reach the server before the request log
        // is checked.
        AppHarness.settle(300)
        assertTrue(server.requests().drop(mark).none { it.path == "/user/v2/search" })
        // list.list holds the rows behind the adapter, so the expected URL uses the first row's
        // own id.
        assertEquals(goodsUrl(list.list[0].id), tapOpens(first).getStringExtra("webView"))
    }

    @Test
    fun searchWithoutResultShowsTheEmptyViewAndItsChatButton() {
        home()
        val list = Robolectric.buildActivity(SearchListActivity::class.java, Intent(app, SearchListActivity::class.java).putExtra("title", "没有这种商品")).setup().get()
        // findViewById returns null until the empty view is in the tree, so its presence marks the
        // empty reply.
        waitFor { list.findViewById<View>(R.id.no_search_btn) != null }
        assertEquals(View.GONE, list.findViewById<View>(R.id.search_list_smartRefresh).visibility)
        val chat = tapOpens(list.findViewById(R.id.no_search_btn))
        assertTrue(chat.getStringExtra("webView")!!.startsWith(server.baseUrl() + "/h5/chat"))
    }

    @Test
    fun hotGoodsListShowsTheHotRowAndOpensGoods() {
        val main = home()
        val hot = open(tapOpens(main.findViewById(R.id.home_hot_title))) as HotGoodsActivity
        assertEquals("热门推荐", hot.findViewById<TextView>(R.id.include_title).text.toString())
        waitFor { count(hot, R.id.hot_goods_recyclerview) == 8 }
        assertEquals(goodsUrl(1001), tapOpens(item(rv(hot, R.id.hot_goods_recyclerview), 0)).getStringExtra("webView"))
    }

    @Test
    fun categoriesTabSelectsCategoriesAndOpensSubcategoriesAndSearch() {
        val main = home()
        main.findViewById<RadioButton>(R.id.main_sort).performClick()
        waitFor { count(main, R.id.sort_one_rv) == 4 }
        assertEquals("全部分类", main.findViewById<TextView>(R.id.sort_title).text.toString())
        val groups = rv(main, R.id.sort_two_rv)
        assertEquals("热门游戏", text(item(groups, 0), R.id.sort_two_item_title))
        item(rv(main, R.id.sort_one_rv), 1).performClick()
        val video = item(groups, 0)
        assertEquals("视频", text(video, R.id.sort_two_item_title))
        val sub = tapOpens(item(video.findViewById(R.id.sort_two_sub_rv), 0))
        assertEquals(SortListActivity::class.java.name, sub.component!!.className)
        assertEquals("201", sub.getStringExtra("cat_id"))
        assertEquals("云影视频会员", sub.getStringExtra("title"))
        assertEquals(SearchActivity::class.java.name, tapOpens(main.findViewById(R.id.sort_tv_click)).component!!.className)
    }

    @Test
    fun categoryGoodsListLoadsPagesAndTakesTheCategoryName() {
        home()
        // Opens the screen through its route with an empty title. The list must then show the
        // category's name from the server, and 20 plus 2 rows make the last page.
        ARouter.getInstance().build("/Sortlist/sortlist").withString("title", "").withString("cat_id", "1").navigation()
        val list = next(SortListActivity::class.java)
        waitFor { count(list, R.id.sort_list_recycleview) == 20 }
        assertEquals("游戏点卡", list.findViewById<TextView>(R.id.sort_list_tv).text.toString())
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.sort_list_smartRefresh)
        assertTrue(refresh.autoLoadMore())
        waitFor { count(list, R.id.sort_list_recycleview) == 22 }
        assertFalse(refresh.autoLoadMore())
        assertEquals(goodsUrl(list.list[0].id), tapOpens(item(rv(list, R.id.sort_list_recycleview), 0)).getStringExtra("webView"))
    }

    @Test
    fun homeWithServerDownShowsTheRetryViewThatReloads() {
        // Launches first so SplashActivity reaches the server; only MainActivity's requests go to
        // the address that does not answer.
        AppHarness.launch()
        val url = BaseConstant.baseUrl
        BaseConstant.baseUrl = "http://127.0.0.1:9"
        try {
            val main = next(MainActivity::class.java)
            waitFor { main.findViewById<View>(R.id.no_net_btn) != null }
            assertTrue(main.findViewById<View>(R.id.home_ll).visibility != View.VISIBLE)
            // The base URL is set back before the retry, so the retry reaches the server and the
            // home data shows.
            BaseConstant.baseUrl = url
            main.findViewById<View>(R.id.no_net_btn).performClick()
            waitFor { main.findViewById<View>(R.id.home_ll).visibility == View.VISIBLE }
            assertEquals(View.GONE, homeFragment(main).badNetworkView!!.visibility)
        } finally {
            // Restores the base URL even when an assertion fails, because later tests use the same
            // process-wide setting.
            BaseConstant.baseUrl = url
        }
    }

    /** Runs [block] while the server cannot be reached (requests it starts fail). */
    private fun <T> offline(block: () -> T): T {
        val url = BaseConstant.baseUrl
        BaseConstant.baseUrl = "http://127.0.0.1:9"
        try {
            return block()
        } finally {
            BaseConstant.baseUrl = url
        }
    }

    /** What EventBus subscribers threw: EventBus logs it and goes on. */
    class SubscriberFailures {
        /**
         * Filled by EventBus on the thread that posted the exception event.
         */
        val seen = mutableListOf<Throwable>()
        @Subscribe
        fun on(e: SubscriberExceptionEvent) {
            seen.add(e.throwable)
        }
    }

    @Test
    fun homeShowsAfterAFailedCurrencyListAndAHomeConfigWithoutSuccess() {
        AppHarness.launch()
        // MainActivity starts while offline, so the requests it starts within the block, the
        // currency list among them, fail and the retry view shows.
        val main = offline { next(MainActivity::class.java).also { m -> waitFor { m.findViewById<View>(R.id.no_net_btn) != null } } }
        SPUtils.put(app, "home_id", "999") // a config the server does not know: it answers status 0
        // The pull-to-refresh runs online again; the home content must show even though the
        // currency list failed earlier and the config reply reports no success.
        assertTrue(main.findViewById<SmartRefreshLayout>(R.id.home_smartRefresh).autoRefresh())
        waitFor { main.findViewById<View>(R.id.home_ll).visibility == View.VISIBLE }
    }

    @Test
    fun updateAndCampaignRepliesThatComeAfterLeavingHomeAreDropped() {
        server.setNotifyType(2)
        // Synchronized, because the handler may add to it from any thread.
        val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Exceptions that no thread catches are collected here instead of ending the run, and the
        // old handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            AppHarness.login()
            val mark = server.requests().size
            // The stand-in answers while holding its state: the replies wait until the user has left.
            synchronized(server.state()) {
                val main = Robolectric.buildActivity(MainActivity::class.java).setup()
                // Both requests must have gone out before the activity is destroyed, so their
                // replies, held back by the lock, arrive after it.
                waitFor { server.requests().drop(mark).map { it.path }.containsAll(listOf("/user/v2/init", "/user/auth/v2/profile")) }
                main.pause().stop().destroy()
            }
            // The campaign request follows the held replies; settle then leaves time for its
            // reply, which must not crash anything.
            waitFor { server.requests().drop(mark).any { it.path == "/pro-api/activity_config" } }
            AppHarness.settle(1000)
            assertEquals(listOf<Throwable>(), crashes.toList())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
            server.setNotifyType(1)
        }
    }

    @Test
    fun hotGoodsListShowsEmptyWhenTheConfigHasNoEntries() {
        SPUtils.put(app, "home_navbar", "record") // the server answers this navbar's config with an empty list
        SPUtils.put(app, "home_id", "4")
        val hot = Robolectric.buildActivity(HotGoodsActivity::class.java).setup().get()
        // An adapter is set once the reply is handled, so the count that follows is final.
        waitFor { rv(hot, R.id.hot_goods_recyclerview).adapter != null }
        assertEquals(0, count(hot, R.id.hot_goods_recyclerview))
    }

    @Test
    fun searchResultsAfterAFailedRefreshOrLoadMore() {
        // No home() here, only the reset in setUp, so the list screen runs on its own.
        val list = Robolectric.buildActivity(SearchListActivity::class.java, Intent(app, SearchListActivity::class.java).putExtra("title", "卡")).setup().get()
        failRefreshAndLoadMoreThenLoadAgain(list, R.id.search_list_recycleview, R.id.search_list_smartRefresh, 35)
    }

    @Test
    fun searchListAdapterReportsEveryAddedRow() {
        val adapter = SearchListAdapter(app)
        // One row is there already and three are added, so the adapter must report a single insert
        // of 3 rows at position 1.
        adapter.setListBeans(mutableListOf(HomeBean.Data.Config.Goods_horizontal.Goods()))
        val inserted = mutableListOf<Pair<Int, Int>>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted.add(positionStart to itemCount)
            }
        })
        adapter.add(List(3) { HomeBean.Data.Config.Goods_horizontal.Goods() })
        assertEquals(listOf(1 to 3), inserted)
    }

    @Test
    fun categoryGoodsAfterAFailedRefreshOrLoadMore() {
        val list = Robolectric.buildActivity(SortListActivity::class.java, Intent(app, SortListActivity::class.java).putExtra("title", "").putExtra("cat_id", "1")).setup().get()
        failRefreshAndLoadMoreThenLoadAgain(list, R.id.sort_list_recycleview, R.id.sort_list_smartRefresh, 22)
    }

    /**
     * A goods list of 20 rows: a failed refresh must leave no stale row to tap, and after a failed load-more the next
     * two load-mores must bring page 1 and then page 2 ([total] rows), no page skipped.
     */
    private fun failRefreshAndLoadMoreThenLoadAgain(list: Activity, rowsId: Int, refreshId: Int, total: Int) {
        val refresh = list.findViewById<SmartRefreshLayout>(refreshId)
        // Steps: a failed refresh, a tap on whatever row is still bound, a failed load-more, then
        // two load-mores online.
        waitFor { count(list, rowsId) == 20 }
        offline { assertTrue(refresh.autoRefresh()) }
        // None means the failed refresh has finished before the tap.
        waitFor { refresh.state == RefreshState.None }
        rv(list, rowsId).findViewHolderForAdapterPosition(0)?.itemView?.performClick() // taps a row still shown
        offline { assertTrue(refresh.autoLoadMore()) }
        AppHarness.settle(1000) // the failed page's reply arrives
        // The next load-more must end with 20 rows, so it brings page 1 again and the failed
        // load-more skipped no page.
        assertTrue(refresh.autoLoadMore())
        waitFor { count(list, rowsId) == 20 }
        // The second load-more brings page 2: 35 rows for search, 22 for a category.
        assertTrue(refresh.autoLoadMore())
        waitFor { count(list, rowsId) == total }
    }

    @Test
    fun sortListPriceShorterThanTwoCharactersShows() {
        val price = TextView(app)
        // A one-character price and an empty one must both be shown as they are, with no
        // exception.
        SortListAdapter(app).showText("5", price)
        assertEquals("5", price.text.toString())
        SortListAdapter(app).showText("", price)
        assertEquals("", price.text.toString())
    }

    @Test
    fun categoriesTabTakesCategoryLinksAfterFailedOrEmptyLoadsAndShowsRetryOnEachFailure() {
        val main = home()
        // Registered so that exceptions thrown inside subscribers, which EventBus otherwise only
        // logs, can be asserted at the end.
        val failures = SubscriberFailures().also { EventBus.getDefault().register(it) }
        val icons = rv(main, R.id.fragment_king_kong_area_recyclerview)
        // Returns null until the categories tab is first opened.
        fun sort() = main.supportFragmentManager.fragments.singleOrNull { it is SortFragment } as SortFragment?
        offline {
            // Opening the tab for the first time while offline must show its retry view.
            main.findViewById<RadioButton>(R.id.main_sort).performClick()
            waitFor { sort()?.badNetworkView?.visibility == View.VISIBLE }
        }
        val sort = sort()!!
        main.findViewById<RadioButton>(R.id.main_home).performClick()
        item(icons, 0).performClick() // a category link (categoryBar) while the categories are not loaded
        // Retrying online hides the retry view and loads the four top categories.
        sort.badNetworkView!!.findViewById<View>(R.id.no_net_btn).performClick()
        waitFor { sort.badNetworkView!!.visibility == View.GONE && count(main, R.id.sort_one_rv) == 4 }
        // A failed pull-to-refresh after a good load shows the retry view again.
        offline { assertTrue(main.findViewById<SmartRefreshLayout>(R.id.sort_smartRefresh).autoRefresh()) }
        waitFor { sort.badNetworkView!!.visibility == View.VISIBLE }

        SPUtils.put(app, "category_navbar", "record") // the server answers this navbar's config with an empty list
        SPUtils.put(app, "category_id", "4")
        // A retry with a config that has no entries must still hide the retry view, and the
        // category link after it must not make a subscriber throw.
        sort.badNetworkView!!.findViewById<View>(R.id.no_net_btn).performClick()
        waitFor { sort.badNetworkView!!.visibility == View.GONE }
        main.findViewById<RadioButton>(R.id.main_home).performClick()
        item(icons, 0).performClick()
        // An empty list means no subscriber threw in any step above.
        assertEquals(listOf<Throwable>(), failures.seen)
    }
}
