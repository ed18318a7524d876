package com.talvotra.flkj

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.cyverel.baselibrary.common.AppManager
import com.cyverel.module_main.activity.SplashActivity
import com.cyverel.baselibrary.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * Runs the app as its users do: the stand-in server on a free port (reached through the base-URL setting
 * app.base_url), the launcher activity, then every activity the app starts, each built by Robolectric.
 */
object AppHarness {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("app.base_url", it.baseUrl()) }
    }

    /** Per test: Robolectric makes a new Application, but ARouter, EventBus and AppManager are process-wide. */
    fun reset() {
        server
        val app = RuntimeEnvironment.getApplication()
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        router.getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        AppManager.getInstance().finishAllActivity()
        ARouter.getInstance()
    }

    /** Logs [email] in at the stand-in server and stores the token as the app's login screens do. */
    fun login(email: String = "demo@example.com", password: String = "123456") {
        val http = URL(server.baseUrl() + "/user/auth/login").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.outputStream.use { it.write("email=$email&password=$password".toByteArray()) }
        val data = JSONObject(http.inputStream.reader().readText()).getJSONObject("data")
        val app = RuntimeEnvironment.getApplication()
        SPUtils.put(app, "token", data.getString("token_type") + " " + data.getString("access_token"))
        SPUtils.put(app, "token2", data.getString("access_token"))
    }

    /** The app's stored setting [key], as the app's SPUtils reads it. */
    fun sp(key: String) = SPUtils.get(RuntimeEnvironment.getApplication(), key, "").toString()

    /** Idles the main looper until [done] holds (network replies arrive on other threads). */
    fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.nanoTime() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    /** Lets the replies that are still on their way arrive for [ms]. */
    fun settle(ms: Long) {
        val end = System.nanoTime() + ms * 1_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Waits for the next activity the app starts and builds it (permission requests, which name none, are passed over). */
    fun <T : Activity> next(cls: Class<T>): T {
        var intent: Intent? = null
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it }?.component != null }
        check(intent!!.component!!.className == cls.name) { "started ${intent!!.component!!.className}, not ${cls.name}" }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The launcher: SplashActivity, which posts /user/v2/init and starts what comes next. */
    fun launch(): SplashActivity {
        reset()
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    /** The texts a person sees on the screen, in layout order. */
    fun visibleText(v: View): List<String> {
        if (v.visibility != View.VISIBLE) return emptyList()
        val own = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val children = if (v is ViewGroup) (0 until v.childCount).flatMap { visibleText(v.getChildAt(it)) } else emptyList()
        return listOfNotNull(own) + children
    }
}
