/*
 * Drives the app's profile area end to end under Robolectric. Each test signs in, either with the
 * shared demo account or with a fresh user registered through the test server's HTTP endpoints. It
 * then opens screens by tapping real views or by building the activity directly, and checks
 * on-screen text, list sizes, toasts, and the requests and account state the server recorded.
 * Navigation is followed by draining and matching the application's queue of started activities,
 * so clearStarted must run before any tap whose target is awaited. Some tests point
 * BaseConstant.baseUrl at an unreachable port to force failures, or edit server account records,
 * and put both back in finally blocks.
 */
package com.talvotra.flkj

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyverel.baselibrary.common.BaseConstant
import com.cyverel.baselibrary.utils.KeyUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.module_login.activity.LoginActivity
import com.cyverel.module_login.activity.UserHTMLActivity
import com.cyverel.module_main.activity.MainActivity
import com.cyverel.module_my.activity.AboutActivity
import com.cyverel.module_my.activity.AuthenticationActivity
import com.cyverel.module_my.activity.BindEmailActivity
import com.cyverel.module_my.activity.BindPhoneActivity
import com.cyverel.module_my.activity.ChangePasswordActivity
import com.cyverel.module_my.activity.CollectionActivity
import com.cyverel.module_my.activity.CouponActivity
import com.cyverel.module_my.activity.QuestionActivity
import com.cyverel.module_my.activity.SettingActivity
import com.cyverel.module_my.activity.UploadStringActivity
import com.cyverel.module_my.fragment.ExpiredDiscount
import com.cyverel.module_my.fragment.MyFragment
import com.cyverel.module_my.fragment.NoUseDiscount
import com.cyverel.module_my.fragment.UseDiscount
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talvotra.flkj.AppHarness.server
import com.talvotra.flkj.AppHarness.sp
import com.talvotra.flkj.AppHarness.waitFor
import com.talvotra.flkj.activity.BaseBarWebViewActivity
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.view.GestureCropImageView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.random.Random

/** J24–J34: the my tab, settings, bindings, identity verification, coupons, collection, FAQ and about. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyJobsTest {
    /**
     * These are getters rather than stored values, so every access sees the current application
     * and the currently stored token, which changes whenever a test signs in or out.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val token get() = sp("token")

    /**
     * Every test starts from AppHarness.reset, and helpers such as newUser then add their own
     * sign-in on top of that state.
     */
    @Before
    fun setUp() = AppHarness.reset()

    // ---- users of their own, made through the server's endpoints ----

    private fun post(path: String, form: String, auth: String? = null): JSONObject {
        // Talks to the test server directly, bypassing the app, to create users and to fetch the
        // values the screens are expected to show.
        val http = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        // auth is sent verbatim as the header value, so callers pass the stored token string
        // exactly as the app keeps it.
        auth?.let { http.setRequestProperty("Authorization", it) }
        // The form is written as given, with no encoding, so callers must already have built it as
        // key=value pairs joined by ampersands.
        http.outputStream.use { it.write(form.toByteArray()) }
        // Reading inputStream sends the request and returns the reply; for an error status
        // HttpURLConnection throws here instead, and the body must parse as a JSON object.
        return JSONObject(http.inputStream.reader().readText())
    }

    /** Registers a fresh e-mail user (password 123456) and signs the app in as that user. */
    private fun newUser(): String {
        // nanoTime makes the address unique across tests that run against the same server within
        // one run.
        val email = "my${System.nanoTime()}@example.com"
        // The test treats status 1 as a successful registration, so a failure stops the test here
        // rather than later at sign-in.
        assertEquals(1, post("/user/auth/register", "email=$email&password=123456").getInt("status"))
        AppHarness.login(email)
        return email
    }

    /** A fresh user with only a phone (signed up by SMS code), signed in. */
    private fun newPhoneUser(): String {
        // Keeps the last eight digits of nanoTime, zero-padded, after the 136 prefix, always
        // giving an 11-digit number. For example, a remainder of 12345 pads to 00012345 and yields
        // 13600012345.
        val phone = "136" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        // The reply is ignored; the code is read back below from the server. public carries
        // KeyUtil.sign over the time value and the area code followed by the phone, the same
        // fields sent alongside it.
        post("/user/auth/phone-captcha", "area_code=86&phone=$phone&time=1&public=${KeyUtil.sign("1", "86$phone")}")
        // lastCode is looked up under the area code, a hyphen and the number, the same form
        // settings later shows for a bound phone.
        val data = post("/user/auth/login-by-phone", "area_code=86&phone=$phone&code=${server.lastCode("86-$phone")}")
            .getJSONObject("data")
        // Stores both forms the app uses: token carries the Bearer prefix for Authorization
        // headers, and token2 holds the bare value, which the member page URL places after t_k.
        SPUtils.put(app, "token", "Bearer " + data.getString("access_token"))
        SPUtils.put(app, "token2", data.getString("access_token"))
        return phone
    }

    // ---- following the app ----

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Searches the whole window, so ids in an activity's layout and in its included title bar are
     * found the same way as in a fragment's view.
     */
    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)
    /**
     * Gives null when no toast has been shown since the last ShadowToast.reset, which lets several
     * tests wait for the next toast to appear.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Pops every recorded activity start, so a later started call can only match a start that
     * happens after this point.
     */
    private fun clearStarted() {
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /** Waits for the app to start the [cls] screen and returns its intent. */
    private fun started(cls: Class<*>): Intent {
        // Each poll pops one recorded start. Starts of other classes are consumed and dropped
        // until one for cls appears, and that one is captured in intent as a side effect of the
        // check.
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == cls.name }?.also { intent = it } != null }
        return intent!!
    }

    /** Taps [v] and returns the intent of the [cls] screen it opens. */
    private fun tapOpens(v: View, cls: Class<*>): Intent {
        // Clearing first keeps an earlier, unrelated start of the same class from being taken as
        // the result of this tap.
        clearStarted()
        v.performClick()
        return started(cls)
    }

    /**
     * setup runs create, start, postCreate, resume and visible, so the returned screen is ready
     * for clicks. Without an intent, a plain explicit intent for cls is built.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup()

    /**
     * Replays the intent the app itself built, so any extras the tapped view attached reach the
     * new screen.
     */
    private fun <T : Activity> tapOpen(v: View, cls: Class<T>) = open(cls, tapOpens(v, cls))

    /** Row [pos] of a list, after laying the list out as the screen would. */
    private fun row(rv: RecyclerView, pos: Int): View {
        // A fixed 1080-pixel width and an AT_MOST height of 30000 let a short list bind every row.
        // A position beyond what fits in that height would have no view holder, and the !! would
        // throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.AT_MOST))
        // Lays the list out at its measured height; without layout, no view holders exist to find.
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * A list whose adapter is not yet set counts as empty, so a wait on its count keeps polling
     * instead of failing.
     */
    private fun count(rv: RecyclerView) = rv.adapter?.itemCount ?: 0

    /** Launches the app, taps the my tab and waits for the profile. */
    private fun myTab(): MyFragment {
        AppHarness.launch()
        // The harness launch ends on the main screen, whose activity is picked up here by class.
        val main = AppHarness.next(MainActivity::class.java)
        main.findViewById<RadioButton>(R.id.main_my).performClick()
        var my: MyFragment? = null
        // The fragment appears after the tab switch, so it is looked up by type until present and
        // kept in my.
        waitFor { main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().firstOrNull()?.also { my = it } != null }
        // A non-empty account name shows that the profile reply has arrived and been bound.
        waitFor { text(my!!.requireView(), R.id.my_account).isNotEmpty() }
        return my!!
    }

    /** My tab → settings, loaded. */
    private fun settings(): ActivityController<SettingActivity> {
        val s = tapOpen(myTab().requireView().findViewById(R.id.include_server_setting), SettingActivity::class.java)
        // The certification label is filled from the profile reply, so a non-empty value marks
        // settings as loaded.
        waitFor { text(s.get(), R.id.setting_certification_tv).isNotEmpty() }
        return s
    }

    /** Back on the settings screen (it reloads the profile on resume), [id] comes to read [value]. */
    private fun backTo(c: ActivityController<SettingActivity>, id: Int, value: String) {
        // Pausing and resuming triggers the reload that settings does on resume, which picks up
        // changes made on a child screen.
        c.pause().resume()
        waitFor { text(c.get(), id) == value }
    }

    // ---- J24–J34 ----

    @Test
    fun myTabShowsProfileFaqAndBannerAndOpensItsScreens() {
        AppHarness.login()
        val v = myTab().requireView()
        // Fetches the same profile the app loads, so the counts are checked against the server's
        // data rather than against fixed numbers.
        val profile = post("/user/auth/v2/profile", "", token).getJSONObject("data")
        assertEquals("演示用户", text(v, R.id.my_account))
        assertEquals(profile.getInt("coupon_count").toString(), text(v, R.id.my_coupons_desc))
        // Unlike the counts around it, the points value is compared as a literal.
        assertEquals("12.5", text(v, R.id.my_integral_desc))
        assertEquals(profile.getInt("favorite_count").toString(), text(v, R.id.my_collection_desc))
        waitFor { v.findViewById<View>(R.id.mine_banner_rl).visibility == View.VISIBLE }
        // The banner must come from a navbar-config request with navbar_type banner, as shown by
        // the server's request log.
        assertTrue(server.requests().any { it.path == "/user/v2/navbar-config" && it.params["navbar_type"] == "banner" })

        val tiles = v.findViewById<RecyclerView>(R.id.my_common_recyclerview)
        assertEquals(8, count(tiles)) // wallet and gift for this user, then the six fixed tiles
        tapOpens(row(tiles, 2), AboutActivity::class.java)
        // Tile 6 opens a popup holding a code image rather than a screen. The popup is dismissed
        // before the taps below.
        row(tiles, 6).performClick()
        val qr = shadowOf(app).latestPopupWindow
        assertTrue(qr.isShowing && qr.contentView.findViewById<View>(R.id.code_image) != null)
        qr.dismiss()

        val faq = v.findViewById<RecyclerView>(R.id.my_problem_recyclerview)
        waitFor { count(faq) == 3 }
        // The first tap expands the first question and shows its answer. The second tap collapses
        // it, after which the row has no answer view at all rather than a hidden one.
        row(faq, 0).performClick()
        assertEquals("自动发卡商品支付成功后一般1-5分钟内发货。", text(row(faq, 0), R.id.my_question_desc_item_desc))
        row(faq, 0).performClick()
        assertEquals(null, row(faq, 0).findViewById<View>(R.id.my_question_desc_item_desc))

        tapOpens(v.findViewById(R.id.include_server_setting), SettingActivity::class.java)
        tapOpens(v.findViewById(R.id.my_top_coupons), CouponActivity::class.java)
        tapOpens(v.findViewById(R.id.my_top_collection), CollectionActivity::class.java)
        tapOpens(v.findViewById(R.id.my_problem_tv), QuestionActivity::class.java)
        val member = tapOpens(v.findViewById(R.id.my_account_tag), BaseBarWebViewActivity::class.java).getStringExtra("webView")!!
        // The member URL must carry the bare token2 value after t_k; the message argument prints
        // the actual URL on failure.
        assertTrue(member, member.startsWith(server.baseUrl() + "/h5/mine/member?t_k=" + sp("token2")))
        val chat = tapOpens(v.findViewById(R.id.include_server_server), BaseBarWebViewActivity::class.java).getStringExtra("webView")!!
        assertTrue(chat, chat.contains("/h5/chat"))
    }

    @Test
    fun settingsShowTheProfileAndLogoutEndsTheToken() {
        val email = newUser()
        val s = settings().get()
        assertEquals(email, text(s, R.id.setting_email_tv))
        // A newly registered e-mail user has nothing else bound, so each of these rows shows the
        // same bind prompt.
        for (id in listOf(R.id.setting_number_tv, R.id.setting_qq_tv, R.id.setting_wechat_tv)) assertEquals("去绑定", text(s, id))
        // For a user who has a password this row is empty; the bind-email test shows a phone-only
        // user getting the bind prompt here instead.
        assertEquals("", text(s, R.id.setting_password_tv))
        assertEquals("普通会员", text(s, R.id.setting_level_tv))
        assertEquals("去认证", text(s, R.id.setting_certification_tv))

        // Keeps the old token to confirm afterwards that the server no longer accepts it.
        val old = token
        // Logging out must clear the stored token, finish settings, show a toast and start the
        // login screen.
        tapOpens(s.findViewById(R.id.setting_drop_out_tv), LoginActivity::class.java)
        assertEquals("", token)
        assertTrue(s.isFinishing)
        assertEquals("已退出登录", toast())
        // This test expects status 2 from the profile endpoint once a token has ended.
        assertEquals(2, post("/user/auth/v2/profile", "", old).getInt("status"))
    }

    @Test
    fun settingsRowsWorkBeforeTheProfileArrivesAndWithNullUnboundFields() {
        val email = newUser()
        // baseUrl is a shared static value, so the real one is saved here and restored in finally
        // for every later test.
        val url = BaseConstant.baseUrl
        // Nothing answers on port 9 of the loopback address, so the profile load fails with the
        // timeout toast and the screen stays unfilled.
        BaseConstant.baseUrl = "http://127.0.0.1:9"
        try {
            val down = open(SettingActivity::class.java).get()
            waitFor { toast() == "连接超时，请重试" }
            // These rows must still open their screens when no profile has loaded, so they cannot
            // rely on profile fields being present.
            tapOpen(down.findViewById(R.id.setting_name), UploadStringActivity::class.java)
            tapOpens(down.findViewById(R.id.setting_email), BindEmailActivity::class.java)
            tapOpens(down.findViewById(R.id.setting_qq), UploadStringActivity::class.java)
        } finally {
            BaseConstant.baseUrl = url
        }
        // Edits the server's own account record, so the next profile reply carries null for every
        // binding.
        val u = server.state().findAccount(email)!!
        u.email = null; u.phone = null; u.area_code = null; u.qq = null; u.wechat = null
        try {
            val s = settings().get()
            for (id in listOf(R.id.setting_email_tv, R.id.setting_number_tv, R.id.setting_qq_tv, R.id.setting_wechat_tv)) assertEquals("去绑定", text(s, id))
            tapOpens(s.findViewById(R.id.setting_email), BindEmailActivity::class.java)
            val phone = tapOpens(s.findViewById(R.id.setting_number), BindPhoneActivity::class.java)
            // With null area code and phone, the bind-phone screen receives empty strings rather
            // than nulls.
            assertEquals("" to "", phone.getStringExtra("areaCode") to phone.getStringExtra("phone"))
            tapOpen(s.findViewById(R.id.setting_wechat), UploadStringActivity::class.java)
        } finally {
            // Runs even if an assertion fails, because the server's account state outlives this
            // test.
            u.email = email; u.phone = ""; u.area_code = ""; u.qq = ""; u.wechat = ""
        }
    }

    @Test
    fun changePasswordChecksTheOldOneAtTheServer() {
        val email = newUser()
        val c = tapOpen(settings().get().findViewById<View>(R.id.setting_password), ChangePasswordActivity::class.java).get()
        val button = c.findViewById<TextView>(R.id.change_password_tv)
        c.findViewById<EditText>(R.id.change_password_old_et).setText("123456")
        c.findViewById<EditText>(R.id.change_password_pass_et).setText("654321")
        // The confirmation is both shorter and different from the new password, and the button
        // stays disabled until the two match.
        c.findViewById<EditText>(R.id.change_password_passs_et).setText("65432")
        assertFalse(button.isEnabled)
        c.findViewById<EditText>(R.id.change_password_passs_et).setText("654321")
        assertTrue(button.isEnabled)
        button.performClick()
        waitFor { c.isFinishing }
        assertEquals("密码修改成功", toast())
        // Signing in with the new password confirms the change reached the server.
        AppHarness.login(email, "654321")
    }

    @Test
    fun changePasswordRefusesWrongOldTooLongAndDifferentPasswords() {
        AppHarness.login()
        val c = open(ChangePasswordActivity::class.java).get()
        // Fills all three fields and taps submit. Toasts are reset first, so each check sees only
        // the message from this submit.
        fun submit(old: String, new: String, again: String) {
            c.findViewById<EditText>(R.id.change_password_old_et).setText(old)
            c.findViewById<EditText>(R.id.change_password_pass_et).setText(new)
            c.findViewById<EditText>(R.id.change_password_passs_et).setText(again)
            ShadowToast.reset()
            c.findViewById<View>(R.id.change_password_tv).performClick()
        }
        submit("wrong1", "654321", "654321")
        // Only the server can tell that the old password is wrong, so this case waits for the
        // reply.
        waitFor { toast() == "原密码错误" }
        // Counts update requests after the server-checked case; the two local refusals below must
        // not add to this count.
        val sent = server.requests().count { it.path == "/user/auth/password/update" }
        submit("123456", "a".repeat(21), "a".repeat(21))
        // Twenty-one characters is one over the limit. This is refused locally, so the toast is
        // already present without waiting.
        assertEquals("密码不能大于20位", toast())
        submit("123456", "654321", "654322")
        assertEquals("密码不一致", toast())
        // Gives any stray request time to reach the server before the counts are compared.
        AppHarness.settle(300)
        assertEquals(sent, server.requests().count { it.path == "/user/auth/password/update" })
        assertFalse(c.isFinishing)
        AppHarness.login() // the demo password is unchanged
    }

    @Test
    fun bindPhoneSendsACodeAndBinds() {
        newUser()
        val sc = settings()
        val b = tapOpen(sc.get().findViewById<View>(R.id.setting_number), BindPhoneActivity::class.java).get()
        assertEquals("请验证您的手机号", text(b, R.id.user_bind_phone_desc))
        // The country code is filled in asynchronously, so +86 is awaited before the number is
        // typed.
        waitFor { text(b, R.id.user_bind_phone_country_code_tv) == "+86" }
        // Uses the same eight-digit nanoTime scheme as newPhoneUser, but the 135 prefix keeps
        // these numbers apart from those.
        val phone = "135" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        b.findViewById<EditText>(R.id.user_bind_phone_account_et).setText(phone)
        b.findViewById<View>(R.id.user_bind_phone_obtaining_verification_code).performClick()
        waitFor { toast() == "验证码已发送" }
        // After a successful send, the send button shows a countdown label.
        assertTrue(text(b, R.id.user_bind_phone_obtaining_verification_code).startsWith("已发送("))
        b.findViewById<EditText>(R.id.user_bind_phone_password_et).setText(server.lastCode("86-$phone"))
        b.findViewById<View>(R.id.user_bind_phone_tv).performClick()
        waitFor { b.isFinishing }
        assertEquals("绑定成功", toast())
        // Once the phone is bound, settings shows the area code, a hyphen and the number.
        backTo(sc, R.id.setting_number_tv, "86-$phone")
    }

    @Test
    fun bindEmailSendsACodeAndBindsWithAPassword() {
        newPhoneUser()
        val sc = settings()
        assertEquals("去绑定", text(sc.get(), R.id.setting_email_tv))
        // A user who signed up by phone has no password, so the password row also prompts for
        // binding.
        assertEquals("去绑定", text(sc.get(), R.id.setting_password_tv))
        val b = tapOpen(sc.get().findViewById<View>(R.id.setting_email), BindEmailActivity::class.java).get()
        val email = "bind${System.nanoTime()}@example.com"
        b.findViewById<EditText>(R.id.user_bind_email_account_et).setText(email)
        b.findViewById<View>(R.id.user_bind_email_obtaining_verification_code).performClick()
        // Sending an e-mail code gives no toast to wait on, so the server's stored code is polled
        // instead.
        waitFor { server.lastCode(email) != null }
        b.findViewById<EditText>(R.id.user_bind_email_password_et).setText(server.lastCode(email))
        b.findViewById<EditText>(R.id.user_bind_email_pass_et).setText("abc123")
        b.findViewById<EditText>(R.id.user_bind_email_passs_et).setText("abc123")
        b.findViewById<View>(R.id.user_bind_email_tv).performClick()
        waitFor { b.isFinishing }
        assertEquals("绑定成功", toast())
        backTo(sc, R.id.setting_email_tv, email)
        // After binding with a password, the password row goes back to empty, as it is for e-mail
        // users.
        assertEquals("", text(sc.get(), R.id.setting_password_tv))
        // The new address and password must both work for sign-in.
        AppHarness.login(email, "abc123")
    }

    @Test
    fun nicknameAndQqAreEditedWithTheirLengthRules() {
        newUser()
        val sc = settings()
        // The current nickname is read before editing, because the edit field must come prefilled
        // with it.
        val old = text(sc.get(), R.id.setting_name_tv)
        val n = tapOpen(sc.get().findViewById<View>(R.id.setting_name), UploadStringActivity::class.java).get()
        assertEquals("修改昵称", text(n, R.id.upload_title))
        val edit = n.findViewById<EditText>(R.id.upload_edittext)
        val save = n.findViewById<TextView>(R.id.upload_option)
        assertEquals(old, edit.text.toString())
        edit.setText("新")
        assertFalse(save.isEnabled) // below the coded minimum of 2
        edit.setText("新昵称")
        assertTrue(save.isEnabled)
        save.performClick()
        waitFor { n.isFinishing }
        assertEquals("修改成功", toast())

        backTo(sc, R.id.setting_name_tv, "新昵称")
        val q = tapOpen(sc.get().findViewById<View>(R.id.setting_qq), UploadStringActivity::class.java).get()
        assertEquals("QQ号绑定", text(q, R.id.upload_title))
        // Four digits keep the save button disabled, while five enable it.
        q.findViewById<EditText>(R.id.upload_edittext).setText("1234")
        assertFalse(q.findViewById<View>(R.id.upload_option).isEnabled)
        q.findViewById<EditText>(R.id.upload_edittext).setText("12345")
        q.findViewById<View>(R.id.upload_option).performClick()
        waitFor { q.isFinishing }
        backTo(sc, R.id.setting_qq_tv, "12345")
    }

    /** A picture as a camera would write it: [size] square, noisy pixels for a large JPEG. */
    private fun picture(size: Int, noisy: Boolean): Bitmap {
        // Noisy pixels get random colours with the top byte forced to 0xff for full alpha. These
        // compress poorly and give a large JPEG. Otherwise, one base value shifted by the column
        // index gives a smooth, small picture. Size 1400 means 1,960,000 pixels.
        val px = IntArray(size * size) { if (noisy) Random.nextInt() or (0xff shl 24) else 0xff336699.toInt() + it % size }
        return Bitmap.createBitmap(px, size, size, Bitmap.Config.ARGB_8888)
    }

    private fun nextForResult(a: Activity, match: (Intent) -> Boolean): Intent {
        // Pops for-result starts one at a time until one matches, dropping the others, in the same
        // way as started.
        var intent: Intent? = null
        waitFor { shadowOf(a).nextStartedActivityForResult?.intent?.takeIf(match)?.also { intent = it } != null }
        return intent!!
    }

    /** Upload area → camera; the camera writes its photo through the FileProvider Uri; the app then starts uCrop on it. */
    private fun shootAndCrop(a: AuthenticationActivity, size: Int = 240, noisy: Boolean = false): Intent {
        // Permissions are granted first, so the app's permission check lets the camera option
        // through.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        a.findViewById<View>(R.id.authentication_upload_image).performClick()
        // The camera option lives in the popup that the upload area shows.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.system_list_camera_tv).performClick()
        val camera = nextForResult(a) { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // Writes the JPEG to the Uri the app passed as EXTRA_OUTPUT, so the file exists before the
        // result is delivered and the app reads a complete photo when it starts the crop.
        app.contentResolver.openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!
            .use { picture(size, noisy).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null)
        return nextForResult(a) { it.component?.className == UCropActivity::class.java.name }
    }

    /** A crop result as UCropActivity would give it: the photo itself written to the output Uri. */
    private fun cropDone(a: AuthenticationActivity, crop: Intent) {
        // The output Uri is used as a file path, so the cropped picture is written straight to
        // that file.
        val out = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        File(out.path!!).outputStream().use { a.tempFile!!.readBytes().let { b -> BitmapFactory.decodeByteArray(b, 0, b.size) }.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
    }

    /** The real crop screen: started from the app's intent, it loads the photo, crops on its tick, and its result goes back. */
    private fun cropOnTheCropScreen(a: Activity, crop: Intent) {
        // Runs the real crop activity from the app's own intent, so the options and output Uri the
        // app set are exercised.
        val screen = Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get()
        val image = screen.findViewById<GestureCropImageView>(com.yalantis.ucrop.R.id.image_view_crop)
        // The photo loads asynchronously, so the crop action is clicked only once a drawable is
        // shown.
        waitFor { image.drawable != null }
        shadowOf(screen).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop)
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Hands the crop screen's own result intent back to the app as if that screen had
        // returned.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(screen).resultIntent)
    }

    @Test
    fun identityVerificationUploadsFourCroppedPhotosAndSubmits() {
        // Marks external storage as mounted for the app's photo handling.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val email = newUser()
        val a = tapOpen(settings().get().findViewById<View>(R.id.setting_certification), AuthenticationActivity::class.java).get()
        assertEquals("我的认证", text(a, R.id.include_title))
        val button = a.findViewById<TextView>(R.id.auth_button_tv)
        val steps = listOf("证件照片", "手持证件自拍照片", "支付银行卡照片", "支付账单截图")
        // Each of the four steps waits for its heading, checks the button stays off until a photo
        // is cropped, then taps it. The button on the last step submits instead of advancing.
        listOf("第一步：", "第二步：", "第三步：", "第四步：").forEachIndexed { i, n ->
            waitFor { text(a, R.id.authentication_number_tv) == n + steps[i] }
            assertFalse(button.isEnabled)
            cropOnTheCropScreen(a, shootAndCrop(a))
            waitFor { button.isEnabled }
            assertEquals(if (i == 3) "确认提交" else "下一步", button.text.toString())
            button.performClick()
        }
        waitFor { a.isFinishing }
        assertEquals("提交成功，请等待审核", toast())
        // The last upload request must have sent its image under a name made of digits followed by
        // .jpg.
        val upload = server.requests().last { it.path == "/user/auth/v2/user-auth/voucher-upload" }
        assertTrue(upload.fileNames["image"]!!.matches(Regex("\\d+\\.jpg")))
        val user = server.state().findAccount(email)!!
        // The tests read audit status 2 as a submission awaiting review.
        assertEquals(2, user.audit_status)
        // Downloads the fourth stored photo from the URL the server recorded and checks that it
        // decodes to an image.
        val served = URL(user.authDetails[3].file_url).openStream().use { it.readBytes() }
        assertTrue(BitmapFactory.decodeByteArray(served, 0, served.size).width > 0)

        val again = open(AuthenticationActivity::class.java).get()
        waitFor { text(again, R.id.authentication_result_tv) == "审核中" }
        // While a review is pending, the upload steps are hidden on reopening.
        assertEquals(View.GONE, again.findViewById<View>(R.id.authentication_ll).visibility)
    }

    @Test
    fun auditResultsShowAndARejectedAuditIsResubmitted() {
        val email = newUser()
        // Gives every stored detail a file path, so the rejected audit has photos on record.
        server.state().findAccount(email)!!.authDetails.forEach { it.file_path = "${it.type}.jpg" }
        // Status 4 with a reason is expected to show as rejected, with that reason quoted.
        server.setAudit(email, 4, "照片不清晰")
        val a = open(AuthenticationActivity::class.java).get()
        waitFor { text(a, R.id.authentication_result_tv) == "认证不通过" }
        assertEquals("原因：照片不清晰", text(a, R.id.authentication_result_top_desc_tv))
        val button = a.findViewById<TextView>(R.id.auth_button_tv)
        assertEquals("重新提交", button.text.toString())
        button.performClick()
        waitFor { a.findViewById<View>(R.id.authentication_ll).visibility == View.VISIBLE }
        // Resubmission asks for a single step only, the one that comes fourth in a full
        // submission. It is labelled as the first step, and its button already submits.
        assertEquals("第一步：支付账单截图", text(a, R.id.authentication_number_tv))
        assertEquals("确认提交", button.text.toString())
        button.performClick()
        waitFor { a.isFinishing }
        assertEquals("提交成功，请等待审核", toast())
        assertEquals(2, server.state().findAccount(email)!!.audit_status)

        // Status 3 is expected to show as approved, hide the bottom bar and update the settings
        // label.
        server.setAudit(email, 3, "")
        val done = open(AuthenticationActivity::class.java).get()
        waitFor { text(done, R.id.authentication_result_tv) == "认证成功" }
        assertEquals(View.GONE, done.findViewById<View>(R.id.authentication_bottom_rl).visibility)
        assertEquals("已认证", text(settings().get(), R.id.setting_certification_tv))
    }

    @Test
    fun identityPhotoOf2MiBIsRefusedAndCropErrorsAreShown() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        newUser()
        val a = open(AuthenticationActivity::class.java).get()
        waitFor { text(a, R.id.authentication_number_tv).isNotEmpty() }
        // A noisy 1400-pixel photo, kept at quality 100 through the crop, is big enough for the
        // app to refuse it with an alert before uploading.
        cropDone(a, shootAndCrop(a, 1400, noisy = true))
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("图片过大", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        val crop = shootAndCrop(a)
        // A crop error that carries a throwable shows that throwable's message; an error intent
        // without one shows the app's fallback text.
        shadowOf(a).receiveResult(crop, UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, IllegalStateException("裁剪失败")))
        assertEquals("裁剪失败", toast())
        shadowOf(a).receiveResult(crop, UCrop.RESULT_ERROR, Intent())
        assertEquals("无法剪切选择图片", toast())
        AppHarness.settle(300)
        // None of the failed attempts may have sent an upload request under this user's token.
        assertFalse(server.requests().any { it.path == "/user/auth/v2/user-auth/voucher-upload" && it.headers["authorization"] == token })
        assertFalse(a.findViewById<View>(R.id.auth_button_tv).isEnabled)
    }

    @Test
    fun couponsListTheirTabsAndPage() {
        AppHarness.login()
        val c = tapOpen(myTab().requireView().findViewById(R.id.my_top_coupons), CouponActivity::class.java).get()
        assertEquals("我的优惠券", text(c, R.id.include_title))
        // total asks the server how many coupons exist with a given status, so list lengths are
        // checked against it. Statuses 0, 1 and 2 back the three tabs in that order.
        fun total(status: Int) = post("/user/coupon/list", "status=$status&pre_page=20", token).getJSONObject("data").getInt("total")
        fun list(f: Class<*>, id: Int): RecyclerView {
            var rv: RecyclerView? = null
            // A tab's fragment and list may not exist yet when the tab is selected, so the
            // fragment of class f and its list are looked up until both are present.
            waitFor { c.supportFragmentManager.fragments.firstOrNull { f.isInstance(it) }?.view?.findViewById<RecyclerView>(id)?.also { rv = it } != null }
            return rv!!
        }
        val unused = list(NoUseDiscount::class.java, R.id.no_use_recyclerview)
        waitFor { count(unused) == total(0) }
        val card = row(unused, 0)
        assertEquals("满20减2", text(card, R.id.no_use_name))
        // The validity text must be two year-month-day dates joined by a hyphen.
        assertTrue(text(card, R.id.no_use_time).matches(Regex("\\d{4}-\\d{2}-\\d{2}-\\d{4}-\\d{2}-\\d{2}")))

        val tabs = c.findViewById<TabLayout>(R.id.coupon_tabLayout)
        tabs.getTabAt(1)!!.select()
        val used = list(UseDiscount::class.java, R.id.use_recyclerview)
        // The first page holds 20 coupons; since the server has more, loading more must bring the
        // list up to the total.
        waitFor { count(used) == 20 }
        assertTrue(total(1) > 20)
        (used.parent as SmartRefreshLayout).autoLoadMore()
        waitFor { count(used) == total(1) }
        tabs.getTabAt(2)!!.select()
        val expired = list(ExpiredDiscount::class.java, R.id.expired_recyclerview)
        waitFor { count(expired) == total(2) && total(2) > 0 }
    }

    @Test
    fun aFailedLoadMoreKeepsTheCouponsShown() {
        AppHarness.login()
        // single fails unless exactly one unused-coupon fragment exists.
        val f = open(CouponActivity::class.java).get().supportFragmentManager.fragments.filterIsInstance<NoUseDiscount>().single()
        val rv = f.requireView().findViewById<RecyclerView>(R.id.no_use_recyclerview)
        waitFor { count(rv) > 0 }
        val shown = count(rv)
        val url = BaseConstant.baseUrl
        BaseConstant.baseUrl = "http://127.0.0.1:9"
        try {
            (rv.parent as SmartRefreshLayout).autoLoadMore()
            waitFor { toast() != null }
        } finally {
            BaseConstant.baseUrl = url
        }
        // A failed next page must leave the list visible and its count unchanged. A ViewStub
        // leaves the view tree once inflated, so finding it by id below shows the empty view was
        // never used.
        assertEquals(View.VISIBLE, (rv.parent as View).visibility)
        assertEquals(shown, count(rv))
        assertTrue(f.requireView().findViewById<View>(R.id.no_discount_viewStub) != null) // no empty view
    }

    @Test
    fun exchangeCodeAddsACouponOnceAndRefusesInvalidOnes() {
        newUser()
        val c = open(CouponActivity::class.java).get()
        // Opens the exchange popup from the title bar option, enters code, confirms, and waits for
        // whatever toast follows.
        fun exchange(code: String) {
            ShadowToast.reset()
            c.findViewById<View>(R.id.include_option).performClick()
            val pop = shadowOf(app).latestPopupWindow.contentView
            pop.findViewById<EditText>(R.id.exchange_et).setText(code)
            pop.findViewById<View>(R.id.exchange_sure_tv).performClick()
            waitFor { toast() != null }
        }
        exchange("WELCOME5")
        assertEquals("兑换成功", toast())
        // A successful exchange turns the tip line into a new-coupon notice, and tapping the
        // notice restores the default tip.
        assertEquals("您有新到的优惠券，点击查看>>", text(c, R.id.coupon_tips))
        c.findViewById<View>(R.id.coupon_tips).performClick()
        assertEquals("支付结算时将自动换算成相应货币>>", text(c, R.id.coupon_tips))
        shadowOf(app).latestPopupWindow.dismiss()
        // The same code a second time is refused as already used, and an unknown code is refused
        // as invalid.
        exchange("WELCOME5")
        assertEquals("该兑换码已使用", toast())
        exchange("NOSUCHCODE")
        assertEquals("兑换码无效", toast())

        val again = open(CouponActivity::class.java).get()
        val f = again.supportFragmentManager.fragments.filterIsInstance<NoUseDiscount>().single()
        // A fresh user ends up with exactly the one exchanged coupon, which is still listed after
        // reopening the screen.
        waitFor { count(f.requireView().findViewById(R.id.no_use_recyclerview)) == 1 }
    }

    @Test
    fun collectionListsFavouritesByPagesAndOpensTheGoods() {
        AppHarness.login()
        val c = tapOpen(myTab().requireView().findViewById(R.id.my_top_collection), CollectionActivity::class.java).get()
        assertEquals("商品收藏", text(c, R.id.collection_title))
        val rv = c.findViewById<RecyclerView>(R.id.collection_recyclerview)
        // The first page shows 20 favourites, and loading more brings the count up to the server's
        // total.
        waitFor { count(rv) == 20 }
        val all = post("/user/favorite/list", "pre_page=20", token).getJSONObject("data")
        c.findViewById<SmartRefreshLayout>(R.id.collection_smartRefresh).autoLoadMore()
        waitFor { count(rv) == all.getInt("total") }
        // The first favourite on the server's first page is row 0, and its id must appear in the
        // goods-detail URL opened by tapping that row.
        val id = all.getJSONArray("data").getJSONObject(0).getInt("id")
        val url = tapOpens(row(rv, 0), BaseBarWebViewActivity::class.java).getStringExtra("webView")!!
        assertTrue(url, url.contains("/h5/goods/goods-detail/$id.html?t_k="))
    }

    @Test
    fun collectionKeepsItsPlaceWhenTheNextPageIsAppended() {
        AppHarness.login()
        val c = open(CollectionActivity::class.java).get()
        val rv = c.findViewById<RecyclerView>(R.id.collection_recyclerview)
        // A 400-pixel-tall layout leaves only some rows on screen, so a scroll position can be
        // measured.
        fun lay() = rv.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 400) }
        waitFor { count(rv) == 20 }
        lay()
        // Scrolls toward the end of the first page so that the first visible row is past 0.
        rv.scrollToPosition(19)
        lay()
        val lm = rv.layoutManager as LinearLayoutManager
        val first = lm.findFirstVisibleItemPosition()
        assertTrue(first > 0)
        c.findViewById<SmartRefreshLayout>(R.id.collection_smartRefresh).autoLoadMore()
        waitFor { count(rv) > 20 }
        lay()
        // After the next page is appended and laid out again, the view must not jump back toward
        // the top.
        assertTrue(lm.findFirstVisibleItemPosition() >= first)
    }

    @Test
    fun faqScreenListsEveryQuestionAsAnAccordion() {
        AppHarness.login()
        val q = tapOpen(myTab().requireView().findViewById(R.id.my_problem_tv), QuestionActivity::class.java).get()
        assertEquals("常见问题", text(q, R.id.include_title))
        val rv = q.findViewById<RecyclerView>(R.id.common_question_recyclerview)
        // The full list holds 6 questions, where the profile tab showed 3.
        waitFor { count(rv) == 6 }
        row(rv, 1).performClick()
        assertTrue(row(rv, 1).findViewById<View>(R.id.my_question_desc_item_desc) != null)
        // Opening another question collapses the open one, so only one answer shows at a time.
        row(rv, 0).performClick()
        assertTrue(row(rv, 0).findViewById<View>(R.id.my_question_desc_item_desc) != null)
        assertEquals(null, row(rv, 1).findViewById<View>(R.id.my_question_desc_item_desc))
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheArticles() {
        AppHarness.login()
        val tiles = myTab().requireView().findViewById<RecyclerView>(R.id.my_common_recyclerview)
        val about = tapOpen(row(tiles, 2), AboutActivity::class.java).get()
        assertEquals("关于我们", text(about, R.id.include_title))
        // The title text must end with a newline followed by the version label.
        assertTrue(text(about, R.id.about_title).endsWith("\nV1.1.2"))
        // Each link opens an article by id, and the screen's title must match the title the
        // article endpoint returns for that id.
        for ((id, article) in listOf(R.id.tv_user_use to "7301", R.id.tv_liability to "7302")) {
            val html = tapOpen(about.findViewById(id), UserHTMLActivity::class.java).get()
            // The article endpoint is called without a token.
            val title = post("/user/cmsApi/article/getById?id=$article", "").getJSONObject("data").getJSONObject("data").getString("title")
            assertEquals(title, text(html, R.id.user_html_title))
        }
    }

    @Test
    fun withAnEndedTokenTheMyTabAndCouponsOpenLogin() {
        newUser()
        // Ends the token at the server while the app keeps it stored, so the app's next requests
        // carry a rejected token.
        post("/user/auth/logout", "", token)
        val main = run { AppHarness.launch(); AppHarness.next(MainActivity::class.java) }
        tapOpens(main.findViewById(R.id.main_my), LoginActivity::class.java)
        // The log must show that the profile was requested with the stale token, so reaching login
        // is tied to that request.
        assertTrue(server.requests().any { it.path == "/user/auth/v2/profile" && it.headers["authorization"] == token })
        clearStarted()
        // Opening coupons directly, with fresh start records, must also lead to the login screen.
        open(CouponActivity::class.java)
        started(LoginActivity::class.java)
    }
}
