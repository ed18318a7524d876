/*
 * Drives the orders tab, order details, card-code and payment-result screens under Robolectric,
 * talking to the local HTTP server behind AppHarness.server, and checks what each screen shows and
 * which activity or web page it opens. A typical test logs in and launches MainActivity through
 * ordersTab. It then takes the visible page fragment with page and waits for its rows with loaded
 * before it touches any row. Row views come from holder, which lays out the RecyclerView at a
 * fixed size so the wanted position has a bound view holder. Most checks end on the clipboard
 * text, the latest toast or the last URL loaded into a web screen. Tests that point
 * BaseConstant.baseUrl at an address where loads fail put it back in a finally block, so later
 * steps and tests reach the real server again.
 */
package com.talvotra.flkj

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.cyverel.baselibrary.common.BaseConstant
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.module_login.activity.LoginActivity
import com.cyverel.module_main.activity.MainActivity
import com.cyverel.module_record.activity.KaMiActivity
import com.cyverel.module_record.activity.OrderDetailsActivity
import com.cyverel.module_record.activity.ResultActivity
import com.cyverel.module_record.data.bean.OrderListBean
import com.cyverel.module_record.fragment.RecordAllFragment
import com.cyverel.module_record.fragment.RecordFinishFragment
import com.cyverel.module_record.fragment.RecordReceiptFragment
import com.google.android.material.tabs.TabLayout
import com.talvotra.flkj.AppHarness.next
import com.talvotra.flkj.AppHarness.server
import com.talvotra.flkj.AppHarness.sp
import com.talvotra.flkj.AppHarness.visibleText
import com.talvotra.flkj.AppHarness.waitFor
import com.talvotra.flkj.activity.BaseBarWebViewActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** J35–J38: the orders tab, order details, card codes and the payment result, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RecordJobsTest {
    /**
     * A getter rather than a stored value, so every use asks RuntimeEnvironment for the
     * application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppHarness.reset()

    /** Logged in, the app launched to its main frame and the orders tab tapped. */
    private fun ordersTab(email: String = "demo@example.com", password: String = "123456"): MainActivity {
        AppHarness.login(email, password)
        AppHarness.launch()
        val main = next(MainActivity::class.java)
        // The click only leads to the orders page when a token is saved;
        // notLoggedInOrderScreensOpenLogin covers the branch that opens LoginActivity instead.
        main.findViewById<RadioButton>(R.id.main_record).performClick()
        return main
    }

    private inline fun <reified T : Fragment> MainActivity.page(): T {
        var f: T? = null
        // The also inside the condition captures the fragment that passed the visibility check, so
        // the instance returned is the one waited for; f is non-null once the wait returns.
        waitFor { supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.takeIf { it.isVisible }.also { f = it } != null }
        return f!!
    }

    /**
     * Each page fragment keeps its own list field; any fragment that is not one of the first two
     * is cast to RecordReceiptFragment, so a different type throws ClassCastException here.
     */
    private fun rows(f: Fragment): List<OrderListBean.OrderData.ListData> = when (f) {
        is RecordAllFragment -> f.list
        is RecordFinishFragment -> f.list
        else -> (f as RecordReceiptFragment).list
    }

    /** Waits until the page shows a loaded list, then returns its order numbers. */
    private fun loaded(f: Fragment, has: String? = null): List<String> {
        val rv = f.requireView().findViewById<RecyclerView>(R.id.record_recycleview)
        // Passing has makes the wait go on past the first non-empty list until that order appears,
        // e.g. 20240601000014, which only arrives with the second page after load-more.
        waitFor { rv.adapter != null && rows(f).isNotEmpty() && (has == null || rows(f).any { it.order_no == has }) }
        // The !! throws if a loaded row has no order number.
        return rows(f).map { it.order_no!! }
    }

    /** The row view of [orderNo], laid out as a person scrolled to it. */
    private fun row(f: Fragment, orderNo: String) =
        holder(f.requireView().findViewById(R.id.record_recycleview), rows(f).indexOfFirst { it.order_no == orderNo })

    /**
     * Exact 1080×4000 measure and layout, after scrolling to position i, make the RecyclerView
     * bind holders near i; findViewHolderForAdapterPosition throws through !! if position i still
     * has no holder.
     */
    private fun holder(rv: RecyclerView, i: Int): View {
        rv.scrollToPosition(i)
        val spec = { n: Int -> View.MeasureSpec.makeMeasureSpec(n, View.MeasureSpec.EXACTLY) }
        rv.measure(spec(1080), spec(4000))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Uses the plain-text ClipboardManager.text; a null clip turns into the string "null", so a
     * comparison with an order number fails rather than throwing.
     */
    private fun clip() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString()

    /**
     * Only the most recent toast is compared, so a toast shown after the expected one hides it
     * from this check.
     */
    private fun toast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Takes the next started BaseBarWebViewActivity and returns the URL its shadow WebView last
     * recorded, which is how the tests see where a button navigated.
     */
    private fun webUrl(): String {
        val web = next(BaseBarWebViewActivity::class.java)
        return shadowOf(web.findViewById<WebView>(R.id.base_web_view)).lastLoadedUrl
    }

    /**
     * Opens order details directly with an order_no extra, for tests that have no list to click
     * through.
     */
    private fun details(orderNo: String) = Robolectric.buildActivity(OrderDetailsActivity::class.java,
        Intent(app, OrderDetailsActivity::class.java).putExtra("order_no", orderNo)).setup().get()

    private fun OrderDetailsActivity.button(id: Int) = findViewById<TextView>(id)

    @Test
    fun ordersTabListsPagesFiltersAndRowButtons() {
        val main = ordersTab()
        val all = main.page<RecordAllFragment>()
        val first = loaded(all)
        // The first page holds exactly 10 rows and leaves out 20240601000014; after autoLoadMore
        // that order appears while the first ten stay, so load-more appends rather than replaces.
        assertEquals(10, first.size)
        assertFalse(first.contains("20240601000014"))
        all.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.record_smartRefresh).autoLoadMore()
        assertTrue(loaded(all, "20240601000014").containsAll(first))

        val unpaid = row(all, "20240601000002")
        val text = visibleText(unpaid)
        // The failure message is the collected visible text, so a missing label shows what the row
        // did display.
        assertTrue(text.toString(), text.containsAll(listOf("订单编号：20240601000002", "待支付", "x2", "联系客服", "立即支付")))
        unpaid.findViewById<View>(R.id.order_list_sn).performClick()
        assertEquals("20240601000002", clip())
        toast("订单号已复制到剪切板")
        unpaid.findViewById<View>(R.id.record_item_btn_right).performClick()
        val pay = webUrl()
        // The pay URL is the server's /h5/pay with the order number, then a t_k value, and must
        // end with client=android.
        assertTrue(pay, pay.startsWith(server.baseUrl() + "/h5/pay?order_no=20240601000002&t_k=") && pay.endsWith("&client=android"))
        row(all, "20240601000002").findViewById<View>(R.id.record_item_btn_left).performClick()
        assertTrue(webUrl().startsWith(server.baseUrl() + "/h5/chat"))
        row(all, "20240601000008").findViewById<View>(R.id.record_item_btn_right).performClick()
        // The right button of order 20240601000008 opens goods page 1002 rather than payment, so
        // the button's action depends on the order.
        assertTrue(webUrl().contains("/h5/goods/goods-detail/1002.html?t_k="))

        val tabs = main.findViewById<TabLayout>(R.id.record_tabLayout)
        tabs.getTabAt(1)!!.view.performClick()
        val finished = main.page<RecordFinishFragment>()
        loaded(finished, "20240601000005")
        // The finished tab may only hold statuses 21 and 30; confirming receipt moves order
        // 20240601000005 to 30, and the check is repeated to show it stays in the tab.
        assertTrue(rows(finished).all { it.status == 21 || it.status == 30 })
        val receive = row(finished, "20240601000005").findViewById<TextView>(R.id.record_item_btn_right)
        assertEquals("确认收货", receive.text.toString())
        receive.performClick()
        toast("确认收货成功")
        waitFor { rows(finished).any { it.order_no == "20240601000005" && it.status == 30 } }
        assertTrue(rows(finished).all { it.status == 21 || it.status == 30 })

        tabs.getTabAt(2)!!.view.performClick()
        val refund = main.page<RecordReceiptFragment>()
        loaded(refund, "20240601000012")
        // The third tab's rows must all have a status from 40 to 42.
        assertTrue(rows(refund).all { it.status in 40..42 })
    }

    @Test
    fun orderDetailsShowStatusAndCancelAndConfirmReceipt() {
        val main = ordersTab()
        val all = main.page<RecordAllFragment>()
        loaded(all)
        row(all, "20240601000015").performClick()
        val unpaid = next(OrderDetailsActivity::class.java)
        val title = unpaid.findViewById<TextView>(R.id.include_detail_title)
        waitFor { title.text.toString() == "待支付" }
        // One second of main-looper time lets the countdown text refresh before its pattern is
        // checked; the pattern requires a 0 hour part, then minutes and seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(unpaid.findViewById<TextView>(R.id.order_status_time).text.matches(Regex("请在0:\\d+:\\d+内支付")))
        assertEquals(listOf("取消订单", "联系客服", "立即支付"),
            listOf(R.id.order_button_left, R.id.order_button_middle, R.id.order_button_right).map { unpaid.button(it).text.toString() })
        assertEquals("20240601000015", unpaid.findViewById<TextView>(R.id.order_pay_detail_ddbh_desc).text.toString())
        unpaid.findViewById<View>(R.id.order_pay_detail_ddbh_btn).performClick()
        assertEquals("20240601000015", clip())
        unpaid.button(R.id.order_button_middle).performClick()
        assertTrue(webUrl().startsWith(server.baseUrl() + "/h5/chat"))
        unpaid.button(R.id.order_button_left).performClick()
        // After cancelling, the title switches and the left button becomes GONE, so a cancelled
        // order offers no second cancel.
        toast("订单已取消")
        waitFor { title.text.toString() == "已取消" }
        assertEquals(View.GONE, unpaid.button(R.id.order_button_left).visibility)

        // The list fragment from the main activity is still usable here, so a second order is
        // opened from the same list.
        row(all, "20240601000006").performClick()
        val delivered = next(OrderDetailsActivity::class.java)
        val right = delivered.button(R.id.order_button_right)
        waitFor { right.text.toString() == "确认收货" }
        assertEquals("查看卡密", delivered.button(R.id.order_button_middle).text.toString())
        right.performClick()
        toast("确认收货成功")
        // Confirming receipt relabels the same right button, and its next click opens goods page
        // 1030 instead of confirming again.
        waitFor { right.text.toString() == "再来一单" }
        right.performClick()
        assertTrue(webUrl().contains("/h5/goods/goods-detail/1030.html?t_k="))
    }

    @Test
    fun cardCodesListAndCopy() {
        val main = ordersTab()
        val all = main.page<RecordAllFragment>()
        loaded(all)
        row(all, "20240601000008").performClick()
        val order = next(OrderDetailsActivity::class.java)
        // The middle button's label comes from the loaded order, so the test waits for it before
        // clicking.
        waitFor { order.button(R.id.order_button_middle).text.toString() == "查看卡密" }
        order.button(R.id.order_button_middle).performClick()
        val kami = next(KaMiActivity::class.java)
        val list = kami.findViewById<RecyclerView>(R.id.kami_all_recycleview)
        waitFor { list.adapter != null }
        assertEquals("查看卡密", kami.findViewById<TextView>(R.id.include_server_title).text.toString())
        val card = holder(list, 0)
        // The first card row must show the card number, the password and the date together; each
        // copy button then puts its own value on the clipboard with its own toast.
        assertTrue(visibleText(card).containsAll(listOf("CARD00000800", "PWD-0008-7300", "2029-12-31")))
        card.findViewById<View>(R.id.order_details_kami_item_ka_copy_tv).performClick()
        assertEquals("CARD00000800", clip())
        toast("卡号已复制到剪切板")
        card.findViewById<View>(R.id.order_details_kami_item_pw_copy_tv).performClick()
        assertEquals("PWD-0008-7300", clip())
        toast("密码已复制到剪切板")
    }

    @Test
    fun payingShowsThePaidResultWithBannerAndButtons() {
        val main = ordersTab()
        val all = main.page<RecordAllFragment>()
        loaded(all)
        row(all, "20240601000001").findViewById<View>(R.id.record_item_btn_right).performClick()
        val web = next(BaseBarWebViewActivity::class.java)
        val view = web.findViewById<WebView>(R.id.base_web_view)
        // The shadow WebView only records URLs, so the test fetches the pay page itself and
        // follows its first href by calling the WebView client, as a tap on the link would.
        val page = URL(shadowOf(view).lastLoadedUrl).readText()
        assertTrue(page, page.contains("支付成功"))
        val link = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        // true means the client handled the link itself, which here starts ResultActivity for the
        // paid order.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, server.baseUrl() + link))

        val result = next(ResultActivity::class.java)
        val status = result.findViewById<TextView>(R.id.result_status_tv)
        waitFor { status.text.toString() == "支付成功" }
        assertTrue(result.findViewById<TextView>(R.id.result_status_price).text.startsWith("本单获得积分"))
        val banner = result.findViewById<Banner>(R.id.result_banner)
        val pager = banner.getChildAt(0) as ViewPager
        // The banner's first child is taken as its ViewPager, and the test waits until it has two
        // pages before laying it out so that page 0 has a view to click.
        waitFor { pager.adapter?.count == 2 }
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        banner.layout(0, 0, 1080, 400)
        pager.getChildAt(0).performClick()
        assertTrue(webUrl().contains("/h5/goods/goods-detail/1010.html?t_k="))

        // The left button opens details that must show the paid title, and the right button leads
        // back to MainActivity.
        result.findViewById<View>(R.id.result_left_btn).performClick()
        val order = next(OrderDetailsActivity::class.java)
        waitFor { order.findViewById<TextView>(R.id.include_detail_title).text.toString() == "已支付" }
        result.findViewById<View>(R.id.result_right_btn).performClick()
        next(MainActivity::class.java)
    }

    @Test
    fun notLoggedInOrderScreensOpenLogin() {
        AppHarness.login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The activity is built while logged in, and the token is cleared afterwards, so only the
        // later click and the details screen see the logged-out state; both must open
        // LoginActivity.
        SPUtils.put(app, "token", "")
        main.findViewById<RadioButton>(R.id.main_record).performClick()
        next(LoginActivity::class.java)
        details("20240601000008")
        next(LoginActivity::class.java)
    }

    @Test
    fun emptyTabShowsTheEmptyView() {
        // This account's list loads empty, so the page must show the empty-view text and the
        // fragment's list must stay empty.
        val all = ordersTab("mail@example.com", "abcdef").page<RecordAllFragment>()
        waitFor { "暂无订单" in visibleText(all.requireView()) }
        assertTrue(all.list.isEmpty())
    }

    @Test
    fun serverDownShowsNoNetworkAndRetryLoads() {
        val url = BaseConstant.baseUrl
        // baseUrl is redirected only while launching and waiting for the offline text; finally
        // restores it before the retry button is pressed, so the retry reaches the server and
        // loaded proves rows arrived.
        BaseConstant.baseUrl = "http://127.0.0.1:9"
        val all = try {
            ordersTab().page<RecordAllFragment>().also { f -> waitFor { "网络连接失败，请检查网络" in visibleText(f.requireView()) } }
        } finally {
            BaseConstant.baseUrl = url
        }
        all.requireView().findViewById<View>(R.id.no_net_btn).performClick()
        loaded(all)
        assertFalse("网络连接失败，请检查网络" in visibleText(all.requireView()))
    }

    /** Each tab: a load fails, a retry loads, then a later load fails and shows the no-network view again. */
    @Test
    fun everyTabShowsNoNetworkAgainWhenALaterLoadFails() {
        val url = BaseConstant.baseUrl
        val offline = "网络连接失败，请检查网络"
        // down runs block with baseUrl redirected and always restores it, returning block's value.
        fun <T> down(block: () -> T): T = try { BaseConstant.baseUrl = "http://127.0.0.1:9"; block() } finally { BaseConstant.baseUrl = url }
        val main = down { ordersTab().also { it.page<RecordAllFragment>() } }
        val tabs = main.findViewById<TabLayout>(R.id.record_tabLayout)
        fun open(i: Int): Fragment {
            tabs.getTabAt(i)!!.view.performClick()
            return when (i) { 0 -> main.page<RecordAllFragment>(); 1 -> main.page<RecordFinishFragment>(); else -> main.page<RecordReceiptFragment>() }
        }
        val pages = (0..2).map { i ->
            val f = down { open(i).also { f -> waitFor { offline in visibleText(f.requireView()) } } }
            f.requireView().findViewById<View>(R.id.no_net_btn).performClick()
            loaded(f)
            assertFalse(offline in visibleText(f.requireView()))
            f
        }
        down {
            for (i in 0..2) {
                // (i + 1) % 3 picks another tab before reopening tab i, e.g. i = 2 opens tab 0
                // then tab 2, so each page is left and shown again while loads fail.
                open((i + 1) % 3)
                open(i)
                waitFor { offline in visibleText(pages[i].requireView()) }
            }
        }
    }

    @Test
    fun recordBroadcastOpensItsTabAndABadOneIsIgnored() {
        val main = ordersTab()
        main.page<RecordAllFragment>()
        // A record broadcast with no type, a non-numeric type or type 7 must leave the first page
        // showing; idling the main looper after each send lets the receiver run before the next
        // one.
        for (bad in listOf(Intent("record"), Intent("record").putExtra("type", "x"), Intent("record").putExtra("type", "7"))) {
            app.sendBroadcast(bad)
            shadowOf(Looper.getMainLooper()).idle()
        }
        main.page<RecordAllFragment>()
        // Type 2 switches to the third tab's page.
        app.sendBroadcast(Intent("record").putExtra("type", "2"))
        main.page<RecordReceiptFragment>()
    }

    @Test
    fun cancellingAnOrderNoLongerUnpaidIsRefused() {
        AppHarness.login()
        val order = details("20240601000016")
        waitFor { order.button(R.id.order_button_left).text.toString() == "取消订单" }
        val token = sp("token2")
        // Paying through the server with the token2 preference, while the screen still offers
        // cancel, makes the server refuse the later cancel and show its refusal toast.
        assertTrue(URL(server.baseUrl() + "/h5/pay?order_no=20240601000016&t_k=$token").readText().contains("支付成功"))
        order.button(R.id.order_button_left).performClick()
        toast("当前订单状态不能取消")
    }

    @Test
    fun resultOfAnUnpaidOrderChecksThenFails() {
        AppHarness.login()
        ARouter.getInstance().build("/Result/Result").withString("order_sn", "20240601000002").navigation()
        // ARouter only starts the activity, so the test builds ResultActivity from the intent it
        // recorded.
        val result = Robolectric.buildActivity(ResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val status = result.findViewById<TextView>(R.id.result_status_tv)
        val right = result.findViewById<TextView>(R.id.result_right_btn)
        waitFor { status.text.toString() == "正在核实支付结果…" }
        assertEquals("已完成支付", right.text.toString())
        // Ten seconds of main-looper time lets the result check finish; the status then switches
        // to its failure text and both buttons are relabelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitFor { status.text.toString() == "支付失败" }
        assertEquals("重新支付", result.findViewById<TextView>(R.id.result_left_btn).text.toString())
        assertEquals("返回首页", right.text.toString())
    }
}
