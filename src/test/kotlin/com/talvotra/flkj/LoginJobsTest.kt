/*
 * Robolectric tests that drive the login module's pages through the full sign-in, registration and
 * password flows against the test server that AppHarness provides. Pages are opened either by
 * ARouter path through open or directly with extras through start. The extension helpers then type
 * into fields and tap views by resource id. Results are checked three ways: through toasts,
 * through stored preferences read with sp, and through what the server recorded, namely requests,
 * sent codes and account state. AppHarness.reset runs before every test, but accounts made on the
 * server outlive a test, so new phones and e-mails come from seq.
 */
package com.talvotra.flkj

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.cyverel.baselibrary.common.BaseConstant
import com.cyverel.baselibrary.utils.KeyUtil
import com.cyverel.baselibrary.utils.SPUtils
import com.cyverel.baselibrary.widgets.SideBar
import com.cyverel.module_login.activity.AreaCodeActivity
import com.cyverel.module_login.activity.BindPasswordActivity
import com.cyverel.module_login.activity.FindActivity
import com.cyverel.module_login.activity.FindCheckActivity
import com.cyverel.module_login.activity.FindPhoneActivity
import com.cyverel.module_login.activity.FindSettingActivity
import com.cyverel.module_login.activity.LoginActivity
import com.cyverel.module_login.activity.LoginPasswordActivity
import com.cyverel.module_login.activity.RegisterActivity
import com.cyverel.module_login.activity.RegisterBindActivity
import com.cyverel.module_login.activity.UserHTMLActivity
import com.cyverel.module_main.activity.MainActivity
import com.cyverel.module_my.activity.BindPhoneActivity
import com.cyverel.module_my.fragment.MyFragment
import com.talvotra.flkj.AppHarness.next
import com.talvotra.flkj.AppHarness.server
import com.talvotra.flkj.AppHarness.sp
import com.talvotra.flkj.AppHarness.waitFor
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicLong
import com.cyverel.module_my.activity.AreaCodeActivity as MyAreaCodeActivity

/** J16–J23: SMS and password login, area-code pickers, articles, registration, set and reset password. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * A getter rather than a stored value, so every use asks Robolectric for the application that
     * the current test is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so each test starts from whatever AppHarness.reset establishes
     * rather than from the previous test's leftovers.
     */
    @Before
    fun setUp() = AppHarness.reset()

    /**
     * Text of the most recent toast. Checks on it either follow a synchronous click directly or
     * sit inside waitFor when the toast depends on a server reply.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
    /**
     * The following four extensions look views up by id on the receiving activity, keeping the
     * tests down to one call per field or button.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.enabled(id: Int) = findViewById<View>(id).isEnabled

    /**
     * The route goes through ARouter, so the page starts the same way the app starts it. The
     * started activity is then obtained through next.
     */
    private fun <T : Activity> open(path: String, cls: Class<T>): T {
        ARouter.getInstance().build(path).navigation()
        return next(cls)
    }

    /**
     * Builds the activity straight from an Intent with string extras and brings it through setup.
     * This is used where a page needs extras that no earlier page in the test has supplied.
     */
    private fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(app, cls)
        for ((k, v) in extras) intent.putExtra(k, v)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Types [phone], asks for a code and logs in with [code] made from the code the server sent. */
    private fun LoginActivity.smsLogin(phone: String, code: (String) -> String = { it }) {
        // Waits for the default "+86" prefix first. The server files codes under "86-" plus the
        // phone, so asking before the area code loads would file the code elsewhere.
        waitFor { text(R.id.phone_country_code_tv) == "+86" }
        type(R.id.login_account_et, phone)
        tap(R.id.obtaining_verification_code)
        // Waits for the send button's label to switch to its countdown form, which shows the
        // request finished. Only then is the code-sent toast read without waiting.
        waitFor { text(R.id.obtaining_verification_code).startsWith("已发送(") }
        assertEquals("验证码已发送", toast())
        // The code lambda lets a test alter the code it types. The default passes the server's
        // last code for this phone through unchanged.
        type(R.id.login_password_et, code(server.lastCode("86-$phone")))
        // Ticks the agreement. The next assertion expects the login button to be enabled only once
        // account, code and agreement are all set.
        tap(R.id.agreement_type_pop_image)
        assertTrue(enabled(R.id.login_tv))
        tap(R.id.login_tv)
    }

    /** Picks row [row] of group [group] in an area-code picker's list. */
    private fun pick(list: RecyclerView, group: Int, row: Int) {
        waitFor { list.findViewHolderForAdapterPosition(group) != null }
        val items = list.findViewHolderForAdapterPosition(group)!!.itemView.findViewById<RecyclerView>(R.id.item_recyclerview)
        waitFor { items.childCount > row }
        items.getChildAt(row).performClick()
    }

    /**
     * Sends a form-encoded POST straight to the test server, bypassing the app. Keys are written
     * as given and only values are URL-encoded, then the reply body is parsed as a JSON object.
     */
    private fun post(path: String, vararg form: Pair<String, String>): JSONObject {
        val http = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        val body = form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        http.outputStream.use { it.write(body.toByteArray()) }
        return JSONObject(http.inputStream.reader().readText())
    }

    @Test
    fun j16SmsLoginFromTheMyTabThenTheTokenGoesWithTheNextRequests() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clearing the queue here means the next started activity that gets read is the one opened
        // by the tab tap.
        shadowOf(app).clearNextStartedActivities() // its permission request
        main.findViewById<RadioButton>(R.id.main_my).performClick()
        next(LoginActivity::class.java).smsLogin("13800138000")
        val home = next(MainActivity::class.java)
        // The stored token must begin with "Bearer " and end with a space followed by token2. This
        // ties both preference entries to the same login.
        assertTrue(sp("token").startsWith("Bearer ") && sp("token").endsWith(" " + sp("token2")))
        shadowOf(app).clearNextStartedActivities()
        home.findViewById<RadioButton>(R.id.main_my).performClick()
        waitFor { home.supportFragmentManager.fragments.any { it is MyFragment && !it.isHidden } }
        // Shows that the profile request made after login carries the stored token unchanged as
        // its authorization header.
        waitFor { server.requests().any { it.path == "/user/auth/v2/profile" && it.headers["authorization"] == sp("token") } }
        // No page was started after the My tab was shown again, so the logged-in user is not sent
        // back to login.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun j17AreaCodePickersListJumpAndHandThePickBack() {
        val login = open("/Login/login", LoginActivity::class.java)
        waitFor { login.text(R.id.phone_country_code_tv) == "+86" }
        login.tap(R.id.phone_country_rl)
        val picker = next(AreaCodeActivity::class.java)
        val list = picker.findViewById<RecyclerView>(R.id.area_code_recyclerview)
        waitFor { list.childCount > 0 }
        // Ten groups in the outer list. Group 0 is the common-regions header with three rows; its
        // first row shows the item image and its second row hides it.
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals("常用地区", list.getChildAt(0).findViewById<TextView>(R.id.area_code_item_pinyin).text.toString())
        val common = list.getChildAt(0).findViewById<RecyclerView>(R.id.item_recyclerview)
        waitFor { common.childCount == 3 }
        assertEquals("+86 中国大陆", common.getChildAt(0).findViewById<TextView>(R.id.area_code_item_name).text.toString())
        assertEquals(View.VISIBLE, common.getChildAt(0).findViewById<View>(R.id.area_code_item_image).visibility)
        assertEquals(View.GONE, common.getChildAt(1).findViewById<View>(R.id.area_code_item_image).visibility)

        val bar = picker.findViewById<SideBar>(R.id.area_code_sideBar)
        // A touch at 3.5 twenty-sevenths of the bar's height lands in the middle of the fourth of
        // 27 equal slots, which the inline comment marks as "D". The test then expects group 2 to
        // scroll to the top.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, bar.height * 3.5f / 27, 0)) // "D"
        waitFor { (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 2 }
        assertEquals("D", list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.area_code_item_pinyin).text.toString())
        // Row 0 of group 2 is expected to be Germany. Picking it must finish the picker and write
        // both the country name and "+49" back into the login page.
        pick(list, 2, 0)
        assertTrue(picker.isFinishing)
        assertEquals("德国", login.text(R.id.phone_country))
        assertEquals("+49", login.text(R.id.phone_country_code_tv))

        // The picker in the my module is checked separately through the bind-phone page. It must
        // hand its pick back the same way, here row 1 of the common group, giving "+852".
        val bind = start(BindPhoneActivity::class.java, "areaCode" to "", "phone" to "")
        waitFor { bind.text(R.id.user_bind_phone_country_code_tv) == "+86" }
        bind.tap(R.id.user_bind_phone_country_rl)
        val myPicker = next(MyAreaCodeActivity::class.java)
        pick(myPicker.findViewById(R.id.area_code_recyclerview), 0, 1)
        assertTrue(myPicker.isFinishing)
        assertEquals("中国香港", bind.text(R.id.user_bind_phone_country))
        assertEquals("+852", bind.text(R.id.user_bind_phone_country_code_tv))
    }

    @Test
    fun j18AgreementAndLiabilityOpenTheArticles() {
        open("/Login/login", LoginActivity::class.java).tap(R.id.login_user_use)
        val terms = next(UserHTMLActivity::class.java)
        assertEquals("用户协议", terms.text(R.id.user_html_title))
        // Robolectric's shadow keeps the last loadDataWithBaseURL call, so the article's HTML can
        // be checked for a known phrase without rendering it.
        assertTrue(shadowOf(terms.findViewById<WebView>(R.id.user_html_web_view)).lastLoadDataWithBaseURL.data.contains("注册或登录即表示您同意本协议"))
        open("/Register/register", RegisterActivity::class.java).tap(R.id.register_liability)
        assertEquals("免责声明", next(UserHTMLActivity::class.java).text(R.id.user_html_title))
    }

    @Test
    fun j19PasswordLoginByPhoneOrEmail() {
        // Each pair is an account and the endpoint it must reach. A phone number goes to the
        // phone-password login; an e-mail goes to the plain login.
        for ((account, path) in listOf("13800138000" to "/user/auth/login-by-phone-password", "demo@example.com" to "/user/auth/login")) {
            val page = open("/LoginPassword/loginPassword", LoginPasswordActivity::class.java)
            waitFor { page.text(R.id.login_pass_phone_country_code_tv) == "+86" }
            page.type(R.id.login_pass_phone_account_et, account)
            val phone = path.contains("phone")
            // The country-code block is shown only while the account looks like a phone. For the
            // e-mail pass it must be hidden.
            assertEquals(if (phone) View.VISIBLE else View.GONE, page.findViewById<View>(R.id.login_pass_phone_country_code_div).visibility)
            page.type(R.id.login_pass_password_et, "123456")
            page.tap(R.id.login_pass_agreement_type_pop_image)
            page.tap(R.id.login_pass_tv)
            next(MainActivity::class.java)
            assertTrue(sp("token").startsWith("Bearer "))
            val sent = server.requests().last { it.path == path }
            // The phone login must send area code "86", and the e-mail login must send an empty
            // area code.
            assertEquals(if (phone) "86" else "", sent.p("area_code"))
        }
    }

    @Test
    fun j20RegisterByEmail() {
        // A fresh address every run, because an address registered earlier would be refused as
        // taken.
        val email = "u${seq.incrementAndGet()}@example.com"
        val page = open("/Register/register", RegisterActivity::class.java)
        page.type(R.id.register_phone_account_et, email)
        page.type(R.id.register_password_et, "abc123")
        page.tap(R.id.register_agreement_type_pop_image)
        page.tap(R.id.register_tv)
        next(MainActivity::class.java)
        assertTrue(sp("token").startsWith("Bearer "))
        // Proves the server stored the password that was typed, not just that a token came back.
        assertEquals("abc123", server.state().findAccount(email).password)
    }

    @Test
    fun j21RegisterWithMustPhoneBindsThePhone() {
        // With the stored "must" flag set to "a", the test expects registration to route through
        // phone verification before reaching the main page.
        SPUtils.put(app, "must", "a")
        val email = "u${seq.incrementAndGet()}@example.com"
        val phone = "17" + seq.incrementAndGet()
        val page = open("/Register/register", RegisterActivity::class.java)
        page.type(R.id.register_phone_account_et, email)
        page.type(R.id.register_password_et, "abc123")
        page.tap(R.id.register_agreement_type_pop_image)
        page.tap(R.id.register_tv)
        val bind = next(RegisterBindActivity::class.java)
        assertEquals("手机号验证", bind.text(R.id.include_title))
        waitFor { bind.text(R.id.register_bind_phone_country_code_tv) == "+86" }
        bind.type(R.id.register_bind_account_et, phone)
        bind.tap(R.id.register_bind_obtaining_verification_code)
        waitFor { toast() == "验证码已发送" }
        bind.type(R.id.register_bind_password_et, server.lastCode("86-$phone"))
        // Retyping the phone after the code checks that the button's enabled state is recomputed
        // from whichever field changes last.
        bind.type(R.id.register_bind_account_et, phone) // the phone edited after a six-digit code
        assertTrue(bind.enabled(R.id.register_bind_tv))
        bind.tap(R.id.register_bind_tv)
        next(MainActivity::class.java)
        assertTrue(sp("token").startsWith("Bearer "))
        // The phone account, keyed "86-" plus the number, must now carry the registered e-mail, so
        // binding joined the two.
        assertEquals(email, server.state().findAccount("86-$phone").email)
    }

    @Test
    fun j22NewPhoneLoginSetsAPasswordWithTheNewToken() {
        // "17" plus a nine-digit value from seq gives an 11-digit number that no earlier test has
        // used, so SMS login creates a new account and leads to the password page.
        val phone = "17" + seq.incrementAndGet()
        open("/Login/login", LoginActivity::class.java).smsLogin(phone)
        val bind = next(BindPasswordActivity::class.java)
        assertEquals("绑定密码", bind.text(R.id.include_title))
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.bind_password_jump_tv).visibility)
        // The skip link shows and the back button hides, so a newly created user can either set a
        // password or skip, but cannot go back.
        assertEquals(View.GONE, bind.findViewById<View>(R.id.include_back_rl).visibility)
        bind.type(R.id.bind_password_pass_et, "abc123")
        bind.type(R.id.bind_password_passs_et, "abc123")
        bind.tap(R.id.bind_password_tv)
        next(MainActivity::class.java)
        // The set-password request must carry the token stored by the SMS login.
        assertEquals(sp("token"), server.requests().last { it.path == "/user/auth/password/set" }.headers["authorization"])
        assertEquals("abc123", server.state().findAccount("86-$phone").password)
    }

    @Test
    fun j23ForgotPasswordByPhoneThenLogInWithTheNewOne() {
        val phone = "17" + seq.incrementAndGet()
        // Seconds since the epoch as text. It is signed together with "86" and the phone, and that
        // signature goes with the captcha request.
        val time = (System.currentTimeMillis() / 1000).toString()
        post("/user/auth/phone-captcha", "area_code" to "86", "phone" to phone, "time" to time, "public" to KeyUtil.sign(time, "86$phone"))
        // Creates the account by SMS login over raw HTTP. Status 1 in the reply is what this test
        // accepts as success before it tries resetting the password.
        assertEquals(1, post("/user/auth/login-by-phone", "area_code" to "86", "phone" to phone, "code" to server.lastCode("86-$phone")).getInt("status"))

        open("/LoginPassword/loginPassword", LoginPasswordActivity::class.java).tap(R.id.login_pass_find_tv)
        next(FindActivity::class.java).tap(R.id.find_ac_phone_tv)
        val account = next(FindPhoneActivity::class.java)
        waitFor { account.text(R.id.find_phone_country_code_tv) == "+86" }
        account.type(R.id.find_phone_account_et, phone)
        account.tap(R.id.find_phone_tv)
        val check = next(FindCheckActivity::class.java)
        assertEquals("+86", check.text(R.id.find_check_code_tv))
        assertEquals(phone, check.text(R.id.find_check_phone_tv))
        // The image captcha loads asynchronously. Its text is read from the server only after the
        // image has arrived, so the text belongs to the shown image.
        waitFor { check.findViewById<ImageView>(R.id.find_check_image).drawable != null }
        check.type(R.id.find_check_image_code_et, server.lastCaptchaText())
        check.tap(R.id.find_check_verification_code)
        waitFor { toast() == "验证码已发送" }
        check.type(R.id.find_check_code_et, server.lastCode("86-$phone"))
        check.tap(R.id.find_check_tv)
        val setting = next(FindSettingActivity::class.java)
        setting.type(R.id.find_setting_pass_et, "newpass1")
        setting.type(R.id.find_setting_passs_et, "newpass1")
        setting.tap(R.id.find_setting_tv)

        // After a reset the flow must return to the password login page, where the new password
        // then has to work.
        val login = next(LoginPasswordActivity::class.java)
        waitFor { login.text(R.id.login_pass_phone_country_code_tv) == "+86" }
        login.type(R.id.login_pass_phone_account_et, phone)
        login.type(R.id.login_pass_password_et, "newpass1")
        login.tap(R.id.login_pass_agreement_type_pop_image)
        login.tap(R.id.login_pass_tv)
        next(MainActivity::class.java)
        assertTrue(sp("token").startsWith("Bearer "))
    }

    @Test
    fun wrongCodeWrongPasswordUnknownAccountAndTakenEmailAreRefused() {
        // Adds one modulo a million and pads to six digits, so the typed code always differs from
        // the sent one: "123456" becomes "123457" and "999999" becomes "000000".
        open("/Login/login", LoginActivity::class.java).smsLogin("17" + seq.incrementAndGet()) { "%06d".format((it.toInt() + 1) % 1000000) }
        waitFor { toast() == "验证码错误" }
        // An empty token shows the refused login stored nothing.
        assertEquals("", sp("token"))

        val password = open("/LoginPassword/loginPassword", LoginPasswordActivity::class.java)
        password.type(R.id.login_pass_phone_account_et, "demo@example.com")
        password.type(R.id.login_pass_password_et, "wrong1")
        password.tap(R.id.login_pass_agreement_type_pop_image)
        password.tap(R.id.login_pass_tv)
        waitFor { toast() == "账号或密码错误" }

        // Started with type "email" so the page looks the address up as an e-mail account, and an
        // unknown address must be refused.
        val find = start(FindPhoneActivity::class.java, "type" to "email")
        find.type(R.id.find_phone_account_et, "nobody@example.com")
        find.tap(R.id.find_phone_tv)
        waitFor { toast() == "账号不存在" }

        val register = open("/Register/register", RegisterActivity::class.java)
        register.type(R.id.register_phone_account_et, "demo@example.com")
        register.type(R.id.register_password_et, "abc123")
        register.tap(R.id.register_agreement_type_pop_image)
        register.tap(R.id.register_tv)
        waitFor { toast() == "该邮箱已注册" }
        assertEquals("", sp("token"))
        // None of the four refusals opened another page.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** These checks run on the device: the toast is there before any reply could arrive. */
    @Test
    fun passwordAndEmailRulesAreCheckedBeforeSending() {
        // Counts these requests before the test and again at the end. An unchanged count shows
        // that no invalid form reached the server.
        val paths = setOf("/user/auth/register", "/user/auth/password/set", "/user/auth/password/reset")
        val sent = server.requests().count { it.path in paths }
        val register = open("/Register/register", RegisterActivity::class.java)
        register.type(R.id.register_phone_account_et, "not-an-email")
        register.type(R.id.register_password_et, "abc123")
        register.tap(R.id.register_agreement_type_pop_image)
        register.tap(R.id.register_tv)
        // The toast is asserted right after the tap with no waitFor, so the rule must be applied
        // synchronously on the click.
        assertEquals("输入电子邮件地址", toast())
        register.type(R.id.register_phone_account_et, "u${seq.incrementAndGet()}@example.com")
        // Twenty-one characters, one past the 20-character limit named in the expected toast.
        register.type(R.id.register_password_et, "a".repeat(21))
        register.tap(R.id.register_tv)
        assertEquals("密码不能大于20位", toast())

        val bind = start(BindPasswordActivity::class.java, "type" to "user")
        bind.type(R.id.bind_password_pass_et, "abc123")
        bind.type(R.id.bind_password_passs_et, "abc124")
        bind.tap(R.id.bind_password_tv)
        assertEquals("密码不一致", toast())
        bind.type(R.id.bind_password_pass_et, "a".repeat(21))
        bind.type(R.id.bind_password_passs_et, "a".repeat(21))
        bind.tap(R.id.bind_password_tv)
        assertEquals("密码不能大于20位", toast())

        val setting = start(FindSettingActivity::class.java, "type" to "email", "areaCode" to "", "phone" to "", "email" to "demo@example.com", "code" to "123456")
        setting.type(R.id.find_setting_pass_et, "abc123")
        setting.type(R.id.find_setting_passs_et, "abc1234")
        setting.tap(R.id.find_setting_tv)
        assertEquals("密码不一致", toast())
        // Gives any stray request time to reach the server before the count is compared.
        AppHarness.settle(300)
        assertEquals(sent, server.requests().count { it.path in paths })
    }

    /**
     * Each page below gets every field but one, and its button must stay disabled.
     */
    @Test
    fun buttonsStayDisabledWhileAFieldIsEmptyAndTheCaptchaIsNeeded() {
        val login = open("/Login/login", LoginActivity::class.java)
        login.type(R.id.login_password_et, "123456")
        login.tap(R.id.agreement_type_pop_image)
        assertFalse(login.enabled(R.id.login_tv))

        val password = open("/LoginPassword/loginPassword", LoginPasswordActivity::class.java)
        password.type(R.id.login_pass_password_et, "123456")
        password.tap(R.id.login_pass_agreement_type_pop_image)
        assertFalse(password.enabled(R.id.login_pass_tv))

        val register = open("/Register/register", RegisterActivity::class.java)
        register.type(R.id.register_password_et, "abc123")
        register.tap(R.id.register_agreement_type_pop_image)
        assertFalse(register.enabled(R.id.register_tv))

        val registerBind = start(RegisterBindActivity::class.java, "email" to "x@example.com", "password" to "abc123")
        registerBind.type(R.id.register_bind_password_et, "123456")
        assertFalse(registerBind.enabled(R.id.register_bind_tv))

        val bind = start(BindPasswordActivity::class.java, "type" to "user")
        bind.type(R.id.bind_password_pass_et, "abc123")
        assertFalse(bind.enabled(R.id.bind_password_tv))

        assertFalse(start(FindPhoneActivity::class.java, "type" to "phone").enabled(R.id.find_phone_tv))

        val check = start(FindCheckActivity::class.java, "type" to "phone", "areaCode" to "86", "phone" to "13800138000", "email" to "")
        check.type(R.id.find_check_code_et, "123456")
        assertFalse(check.enabled(R.id.find_check_tv))
        // Tapping send-code with an empty image code must be refused on the device with the
        // empty-image-code toast.
        check.tap(R.id.find_check_verification_code)
        assertEquals("图形验证码不能为空！", toast())

        val setting = start(FindSettingActivity::class.java, "type" to "phone", "areaCode" to "86", "phone" to "13800138000", "email" to "", "code" to "1")
        setting.type(R.id.find_setting_pass_et, "abc123")
        assertFalse(setting.enabled(R.id.find_setting_tv))
    }

    @Test
    fun registerStaysDisabledForAFiveCharacterPasswordWhenTheAgreementIsTicked() {
        val register = open("/Register/register", RegisterActivity::class.java)
        register.type(R.id.register_phone_account_et, "u${seq.incrementAndGet()}@example.com")
        // Five characters, one fewer than the "abc123" accepted elsewhere. Even with a valid
        // e-mail and a ticked agreement, the button must stay disabled.
        register.type(R.id.register_password_et, "abc12")
        register.tap(R.id.register_agreement_type_pop_image)
        assertFalse(register.enabled(R.id.register_tv))
    }

    @Test
    fun sendCodeAfterTheImageCodeFailedToLoadAsksForANewImage() {
        val url = BaseConstant.baseUrl
        // The base address is swapped only while the activity is built, so the image request made
        // during setup fails. The finally block restores the address, so later requests and tests
        // use the real server even if building throws.
        BaseConstant.baseUrl = "http://127.0.0.1:9"
        val check = try {
            start(FindCheckActivity::class.java, "type" to "phone", "areaCode" to "86", "phone" to "13800138000", "email" to "")
        } finally {
            BaseConstant.baseUrl = url
        }
        AppHarness.settle(300)
        check.type(R.id.find_check_image_code_et, "ABCD")
        check.tap(R.id.find_check_verification_code)
        // After the failed image load, asking for a code with any typed image code must ask the
        // user to refresh the image.
        waitFor { toast() == "图形验证码已失效，请刷新" }
    }

    /**
     * Kept in the companion object, so one counter serves every test instance in the run.
     */
    private companion object {
        /** Makes new e-mails and phones unique: the server's state is shared by every test. */
        val seq = AtomicLong(100_000_000L + System.currentTimeMillis() % 800_000_000L)
    }
}
