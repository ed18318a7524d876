/*
 * Covers app start-up, the main frame's tabs, the web and HTML screens, the image screen, a
 * device-data SDK and a few base-library helpers, all under Robolectric. Launch tests set the
 * local server's notify type or init reply, or repoint BaseConstant.baseUrl. They then call
 * AppHarness.launch and check which activity starts and what the saved preferences hold.
 * Everything a test changes for itself (notify type, init reply, base URL, the uncaught-exception
 * handler, SDK_INT) is put back in finally blocks, so later tests see the defaults again. Sensor
 * tests add a shadow sensor before MainActivity is built, send one reading, idle the main looper
 * and decode the Base64 JSON saved under "device".
 */
package com.talvotra.flkj

import android.Manifest
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Looper
import android.util.Base64
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.baselibrary.common.BaseConstant
import com.cyverel.baselibrary.data.bean.EventBean
import com.cyverel.baselibrary.ui.activity.ImageActivity
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.utils.UrlUtils
import com.cyverel.baselibrary.widgets.CustomButton
import com.cyverel.baselibrary.widgets.CustomRadioButton
import com.cyverel.baselibrary.widgets.CustomTextView
import com.cyverel.baselibrary.widgets.HeadInterceptor
import com.cyverel.module_home.fragment.HomeFragment
import com.cyverel.module_login.activity.LoginActivity
import com.cyverel.module_login.activity.UserHTMLActivity
import com.cyverel.module_main.activity.MainActivity
import com.cyverel.module_record.activity.ResultActivity
import com.cyverel.module_sort.fragment.SortFragment
import com.talvotra.flkj.AppHarness.next
import com.talvotra.flkj.AppHarness.server
import com.talvotra.flkj.AppHarness.settle
import com.talvotra.flkj.AppHarness.sp
import com.talvotra.flkj.AppHarness.waitFor
import com.talvotra.flkj.activity.BaseBarWebViewActivity
import com.talvotra.flkj.activity.BaseWebViewActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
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
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import java.time.Duration

/** J1–J5: launch, the main frame, web screens, the image screen and the device SDK. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppHarness.reset()


    @Test
    fun launchStoresInitSettingsAndOpensMain() {
        // With notify type 1 launch goes on to MainActivity; the next test sets type 4, which
        // opens a web page instead.
        server.setNotifyType(1)
        AppHarness.launch()
        val main = next(MainActivity::class.java)
        // Values from the init reply end up in preferences: h5url is the server base plus /h5, the
        // navbar keys hold fixed names, and must holds one of a or b.
        assertEquals(server.baseUrl() + "/h5", sp("h5url"))
        assertEquals("home", sp("home_navbar"))
        assertEquals("category", sp("category_navbar"))
        assertEquals("banner", sp("banner_navbar"))
        assertTrue(sp("must") == "a" || sp("must") == "b")
        assertFalse(main.isFinishing)
    }

    @Test
    fun launchWithDownloadNoticeOpensTheDownloadPage() {
        server.setNotifyType(4)
        try {
            AppHarness.launch()
            val web = next(BaseWebViewActivity::class.java)
            val url = shadowOf(web.findViewById<WebView>(R.id.base_web_view)).lastLoadedUrl
            // The failure message is the loaded URL, which must carry client=android.
            assertTrue(url, url.contains("client=android"))
        } finally {
            // Type 1 is set back even when the assertion fails, so later launches go to
            // MainActivity.
            server.setNotifyType(1)
        }
    }

    @Test
    fun launchWithServerDownStillOpensMain() {
        val url = BaseConstant.baseUrl
        BaseConstant.baseUrl = "http://127.0.0.1:9"
        try {
            AppHarness.launch()
            next(MainActivity::class.java)
            // With the server unreachable, launch still reaches MainActivity and h5url stays
            // empty.
            assertEquals("", sp("h5url"))
        } finally {
            BaseConstant.baseUrl = url
        }
    }

    @Test
    fun launchWithAnotherStatusAnErrorPageOrOneNavbarEntryStillOpensMain() {
        val http = URL(server.baseUrl() + "/user/v2/init").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        val init = JSONObject(http.inputStream.reader().readText())
        val data = init.getJSONObject("data")
        // The real init reply is fetched once, and its navbar is cut to the first entry to build
        // the third case.
        data.put("navbar", JSONArray().put(data.getJSONArray("navbar").get(0)))
        val json = "application/json; charset=utf-8"
        val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions from any thread are collected instead of ending the run, so a crash
        // during a launch shows up in the final empty-list assertion.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // Three init replies in order: JSON with status 0, an HTML 500 page, and the one-entry
            // navbar; each launch must still reach MainActivity.
            for ((type, body) in listOf(json to "{\"status\":0,\"message\":\"维护中\"}",
                "text/html; charset=utf-8" to "<html><body>500 Internal Server Error</body></html>", json to init.toString())) {
                server.setInitReply(if (type == json) 200 else 500, type, body)
                AppHarness.launch()
                next(MainActivity::class.java)
                settle(500)
            }
            assertEquals("home", sp("home_navbar"))
            assertEquals(listOf<Throwable>(), crashes.toList())
        } finally {
            // Passing status 0 with a null body is the call this test uses to undo its override
            // before restoring the handler.
            server.setInitReply(0, "", null)
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun launchWithAStalledServerOpensMainAfterTheTimeout() {
        val url = BaseConstant.baseUrl
        // A socket on a free port accepts connections but never answers, so the init request
        // stalls; launch must still start MainActivity within the 30-second wait, and use closes
        // the socket.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { stalled ->
            BaseConstant.baseUrl = "http://127.0.0.1:" + stalled.localPort
            try {
                AppHarness.launch()
                waitFor(30000) { shadowOf(app).nextStartedActivity?.component?.className == MainActivity::class.java.name }
            } finally {
                BaseConstant.baseUrl = url
            }
        }
    }

    @Test
    fun mainFrameSwitchesTabsAndNeedsLoginForOrders() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single throws unless exactly one fragment is not hidden, so each check also proves the
        // other tabs are hidden.
        fun shown(): Fragment = main.supportFragmentManager.fragments.single { !it.isHidden }
        assertTrue(shown() is HomeFragment)
        main.findViewById<RadioButton>(R.id.main_sort).performClick()
        waitFor { shown() is SortFragment }
        main.findViewById<RadioButton>(R.id.main_record).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        main.findViewById<RadioButton>(R.id.main_my).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Posting this EventBean brings back the home page and checks its radio button.
        EventBus.getDefault().post(EventBean().apply { bonus = "0"; id = "" })
        waitFor { shown() is HomeFragment && main.findViewById<RadioButton>(R.id.main_home).isChecked }
        // The first back press must leave the activity open and only the second one finishes it.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun deviceSdkRunsTheCollectorsAndItsEventIsSentAsHeader() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The sensor is added before MainActivity is built, so the SDK can find and register for
        // it when the activity starts.
        shadowOf(sensors).addSensor(accel)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, floatArrayOf(0.1f, 9.8f, 0.2f)).build())
        // 600 ms of main-looper time lets the SDK save its event under "device" after the reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val event = sp("device")
        val json = JSONObject(String(Base64.decode(event, Base64.NO_WRAP)))
        assertTrue(json.getJSONObject("fields").length() > 0)
        // The sensors value must print as more than two characters, so an empty "{}" or "[]"
        // fails.
        assertTrue(json.get("sensors").toString().length > 2)
        main.findViewById<RadioButton>(R.id.main_sort).performClick()
        // Switching to the sort tab makes a request, and the server must receive the saved event
        // unchanged as its device header.
        waitFor { server.lastHeader("device") == event }
    }

    @Test
    fun deviceSdkRecordsALightReadingWithOneValue() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT)
        shadowOf(sensors).addSensor(light)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, floatArrayOf(12.9f)).build())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val json = JSONObject(String(Base64.decode(sp("device"), Base64.NO_WRAP)))
        // A reading of 12.9 is saved as [12], so the light value is cut down to a whole number
        // rather than rounded up to 13.
        assertEquals("[12]", json.getJSONObject("sensors").getString("light"))
    }

    @Test
    fun webScreensLoadTheUrlAndOpenAppLinks() {
        val url = server.baseUrl() + "/h5/chat"
        val web = Robolectric.buildActivity(BaseBarWebViewActivity::class.java,
            Intent(app, BaseBarWebViewActivity::class.java).putExtra("webView", url)).setup().get()
        val view = web.findViewById<WebView>(R.id.base_web_view)
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        val client = shadowOf(view).webViewClient
        // true for a /Result/Result link means the client starts ResultActivity itself and passes
        // order_sn A1 from the query; a goods-detail link returns false and is left to the
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(view, server.baseUrl() + "/Result/Result?order_sn=A1"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, started.component!!.className)
        assertEquals("A1", started.getStringExtra("order_sn"))
        assertFalse(client.shouldOverrideUrlLoading(view, server.baseUrl() + "/h5/goods/goods-detail/1.html"))

        // Routing /Html/webView with html and title must show the title and hand the HTML to
        // loadDataWithBaseURL.
        ARouter.getInstance().build("/Html/webView").withString("html", "<p>terms</p>").withString("title", "协议").navigation()
        val html = Robolectric.buildActivity(UserHTMLActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("协议", html.findViewById<TextView>(R.id.user_html_title).text.toString())
        assertTrue(shadowOf(html.findViewById<WebView>(R.id.user_html_web_view)).lastLoadDataWithBaseURL.data.contains("terms"))
    }

    @Test
    fun imageScreenShowsTheImageAndClosesOnTouch() {
        ARouter.getInstance().build("/Image/image").withString("image", server.baseUrl() + "/img/a.png").navigation()
        val image = Robolectric.buildActivity(ImageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Waits for the image from the server to be set on the ImageView before touching.
        waitFor { image.findViewById<ImageView>(R.id.image_iv).drawable != null }
        // A single ACTION_DOWN is enough to finish the screen.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertTrue(image.isFinishing)
    }

    @Test
    fun imageScreenLeftWithBackLeavesTheActivityManager() {
        ARouter.getInstance().build("/Image/image").withString("image", server.baseUrl() + "/img/a.png").navigation()
        val image = Robolectric.buildActivity(ImageActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // AppManager reports the live activity's class name, and after back and destroy it reports
        // an empty string.
        assertEquals(ImageActivity::class.java.name, AppManager.getInstance().currentActivity())
        image.get().onBackPressed()
        image.pause().stop().destroy()
        assertEquals("", AppManager.getInstance().currentActivity())
    }

    @Test
    fun baseLibraryTakesNullTextExactUrlKeysAndNoDeviceId() {
        for (view in listOf(CustomTextView(app), CustomButton(app), CustomRadioButton(app))) {
            view.text = "x"
            view.text = null
            // Setting null text on each of the three custom views leaves an empty string.
            assertEquals("", view.text.toString())
        }
        // goods_id must match the whole key, so the value 7 is returned and cat_goods_id=5 is not
        // picked up.
        assertEquals("7", UrlUtils.getValueByName("https://h5/goods?goods_id=7&cat_goods_id=5", "goods_id"))
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to 28 with READ_PHONE_STATE granted while HeadInterceptor is built; an
        // unrelated saved preference must survive, and finally restores the real SDK_INT.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
            SPUtils.put(app, "only", "kept")
            HeadInterceptor()
            assertEquals("kept", sp("only"))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
