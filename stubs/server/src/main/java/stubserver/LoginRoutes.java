// The app's stand-in server: sign-in, registration, SMS/e-mail codes, captcha, password set/reset and articles.
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.needLogin;
import static stubserver.StubServer.ok;

class LoginRoutes {
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final StubServer s;
    private final State st;

    LoginRoutes(StubServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        s.route("/user/phone-area-code", r -> ok(st.seed.area_codes, "success"));
        s.route("/user/cmsApi/article/getById", this::article);
        s.route("/user/auth/phone-captcha", this::phoneCaptcha);
        s.route("/user/auth/login-by-phone", this::loginByPhone);
        s.route("/user/auth/login-by-phone-password", this::loginByPhonePassword);
        s.route("/user/auth/login", this::loginByEmail);
        s.route("/user/auth/register", this::register);
        s.route("/user/auth/password/set", this::setPassword);
        s.route("/user/auth/password/get-email-phone", this::findAccount);
        s.route("/user/auth/captcha", this::captcha);
        s.route("/user/auth/password/get-code", this::resetCode);
        s.route("/user/auth/password/verification-code", r -> {
            String err = checkResetCode(r, false);
            return err == null ? ok(null, "验证成功") : fail(err);
        });
        s.route("/user/auth/password/reset", this::reset);
    }

    private StubServer.Reply article(StubServer.Req r) {
        com.google.gson.JsonObject a = st.seed.articles.get(r.p("id"));
        if (a == null) return fail("文章不存在");
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("id", Integer.parseInt(r.p("id")));
        inner.put("title", a.get("title").getAsString());
        inner.put("channelId", a.get("channelId").getAsInt());
        inner.put("channelName", a.get("channelName").getAsString());
        inner.put("status", 1);
        inner.put("content", a.get("content").getAsString());
        inner.put("keywords", "");
        inner.put("author", "");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("result", true);
        d.put("data", inner);
        return ok(d, "success");
    }

    static String phoneError(String areaCode, String phone) {
        if (areaCode.isEmpty()) return "请选择区号";
        if (!phone.matches("[0-9]{5,15}")) return "请输入正确的手机号";
        return null;
    }

    /** The "public" field of code requests: lowercase hex MD5 of time + account (KeyUtil.sign). */
    static String signatureError(StubServer.Req r, String account) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest((r.p("time") + account).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b));
            return r.p("time").isEmpty() || !hex.toString().equals(r.p("public")) ? "签名错误" : null;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private StubServer.Reply phoneCaptcha(StubServer.Req r) {
        String area = r.p("area_code"), phone = r.p("phone");
        String err = phoneError(area, phone);
        if (err == null) err = signatureError(r, area + phone);
        if (err != null) return fail(err);
        st.sendCode(State.phoneKey(area, phone), "login");
        return ok(null, "验证码已发送");
    }

    /** Logs a user in: token_type, access_token, has_password. */
    private StubServer.Reply token(State.User u, boolean isNew, String message) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", u.id);
        d.put("token_type", "Bearer");
        d.put("access_token", st.issueToken(u));
        d.put("expires_in", 7 * 86400);
        d.put("email", u.email);
        d.put("has_password", u.hasPassword());
        d.put("is_new_user", isNew);
        return ok(d, message);
    }

    private StubServer.Reply loginByPhone(StubServer.Req r) {
        String area = r.p("area_code"), phone = r.p("phone");
        String err = phoneError(area, phone);
        if (err == null) err = st.checkCode(State.phoneKey(area, phone), "login", r.p("code"), true);
        if (err != null) return fail(err);
        State.User u = st.byPhone(area, phone);
        boolean isNew = u == null;
        if (isNew) {
            u = st.newUser();
            u.area_code = area;
            u.phone = phone;
        }
        return token(u, isNew, "登录成功");
    }

    private StubServer.Reply loginByPhonePassword(StubServer.Req r) {
        State.User u = st.byPhone(r.p("area_code"), r.p("phone"));
        if (r.p("password").isEmpty()) return fail("请输入密码");
        if (u == null || !u.hasPassword() || !u.password.equals(r.p("password"))) return fail("账号或密码错误");
        return token(u, false, "登录成功");
    }

    private StubServer.Reply loginByEmail(StubServer.Req r) {
        State.User u = st.byEmail(r.p("email"));
        if (r.p("password").isEmpty()) return fail("请输入密码");
        if (u == null || !u.hasPassword() || !u.password.equals(r.p("password"))) return fail("账号或密码错误");
        return token(u, false, "登录成功");
    }

    static String passwordError(String pw) {
        if (pw.length() < 6) return "密码不能少于6位";
        if (pw.length() > 20) return "密码不能大于20位";
        return null;
    }

    private StubServer.Reply register(StubServer.Req r) {
        String email = r.p("email"), pw = r.p("password"), area = r.p("area_code"), phone = r.p("phone");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("输入电子邮件地址");
        String err = passwordError(pw);
        if (err != null) return fail(err);
        if (st.byEmail(email) != null) return fail("该邮箱已注册");
        boolean withPhone = !phone.isEmpty();
        if (st.mustPhone && !withPhone) return fail("请先验证手机号");
        if (withPhone) {
            err = phoneError(area, phone);
            if (err == null && st.byPhone(area, phone) != null) err = "该手机号已绑定其他账号";
            if (err == null) err = st.checkCode(State.phoneKey(area, phone), "login", r.p("code"), true);
            if (err != null) return fail(err);
        }
        State.User u = st.newUser();
        u.email = email;
        u.password = pw;
        if (withPhone) {
            u.area_code = area;
            u.phone = phone;
        }
        return token(u, true, "注册成功");
    }

    private StubServer.Reply setPassword(StubServer.Req r) {
        if (r.user == null) return needLogin();
        String err = passwordError(r.p("password"));
        if (err != null) return fail(err);
        r.user.password = r.p("password");
        return ok(null, "密码设置成功");
    }

    /** The account a reset is for, from type = phone | email. */
    private State.User resetAccount(StubServer.Req r) {
        return "email".equals(r.p("type")) || (r.p("phone").isEmpty() && !r.p("email").isEmpty())
                ? st.byEmail(r.p("email")) : st.byPhone(r.p("area_code"), r.p("phone"));
    }

    private String resetKey(StubServer.Req r) {
        State.User u = resetAccount(r);
        if (u == null) return null;
        return "email".equals(r.p("type")) || r.p("phone").isEmpty() ? u.email.toLowerCase() : State.phoneKey(u.area_code, u.phone);
    }

    private StubServer.Reply findAccount(StubServer.Req r) {
        return resetAccount(r) == null ? fail("账号不存在") : ok(null, "账号验证通过");
    }

    private StubServer.Reply captcha(StubServer.Req r) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) text.append(CAPTCHA_CHARS.charAt(st.random.nextInt(CAPTCHA_CHARS.length())));
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(235, 240, 248));
        g.fillRect(0, 0, 120, 44);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(st.random.nextInt(200), st.random.nextInt(200), st.random.nextInt(200)));
            g.drawLine(st.random.nextInt(120), st.random.nextInt(44), st.random.nextInt(120), st.random.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(st.random.nextInt(120), st.random.nextInt(120), st.random.nextInt(120)));
            g.drawString(String.valueOf(text.charAt(i)), 10 + i * 26, 32 + st.random.nextInt(6) - 3);
        }
        g.dispose();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("img", MainRoutes.dataUrl(MainRoutes.png(img)));
        d.put("key", st.newCaptcha(text.toString()));
        return ok(d, "success");
    }

    private StubServer.Reply resetCode(StubServer.Req r) {
        String err = st.checkCaptcha(r.p("captcha_key"), r.p("captcha_value"));
        if (err != null) return fail(err);
        String key = resetKey(r);
        if (key == null) return fail("账号不存在");
        if (!key.contains("@") && (err = signatureError(r, r.p("area_code") + r.p("phone"))) != null) return fail(err);
        st.sendCode(key, "reset");
        return ok(null, "验证码已发送");
    }

    private String checkResetCode(StubServer.Req r, boolean consume) {
        String key = resetKey(r);
        if (key == null) return "账号不存在";
        return st.checkCode(key, "reset", r.p("code"), consume);
    }

    private StubServer.Reply reset(StubServer.Req r) {
        String err = passwordError(r.p("password"));
        if (err == null) err = checkResetCode(r, true);
        if (err != null) return fail(err);
        State.User u = resetAccount(r);
        u.password = r.p("password");
        st.dropTokens(u);
        return ok(null, "密码重置成功");
    }
}
