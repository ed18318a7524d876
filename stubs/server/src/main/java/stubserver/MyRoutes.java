// The app's stand-in server: profile, settings, bindings, identity verification, coupons, FAQ and favourites.
package stubserver;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.needLogin;
import static stubserver.StubServer.ok;

class MyRoutes {
    private final StubServer s;
    private final State st;

    MyRoutes(StubServer s) {
        this.s = s;
        this.st = s.state;
    }

    /** A handler that needs a signed-in user. */
    private interface UserRoute {
        StubServer.Reply handle(StubServer.Req r, State.User u) throws Exception;
    }

    private void user(String path, UserRoute h) {
        s.route(path, r -> r.user == null ? needLogin() : h.handle(r, r.user));
    }

    void register() {
        user("/user/auth/v2/profile", this::profile);
        s.route("/user/v2/faq", this::faq);
        user("/user/auth/logout", (r, u) -> logout(r));
        user("/user/auth/v2/user-auth", (r, u) -> ok(auth(u), "success"));
        user("/user/auth/v2/user-auth/voucher-upload", this::upload);
        user("/user/auth/v2/user-auth/submit", this::submit);
        user("/user/auth/v2/user-auth/re-submit", this::resubmit);
        user("/user/coupon/list", this::coupons);
        user("/user/coupon/use-code", this::useCode);
        user("/user/auth/profile/bind-email-code", this::bindEmailCode);
        user("/user/auth/profile/bind-email", this::bindEmail);
        user("/user/auth/profile/bind-phone-code", this::bindPhoneCode);
        user("/user/auth/profile/bind-phone", this::bindPhone);
        user("/user/auth/password/update", this::updatePassword);
        user("/user/auth/v2/profile/update", this::updateProfile);
        user("/user/favorite/list", this::favorites);
    }

    private StubServer.Reply profile(StubServer.Req r, State.User u) {
        int unused = 0, unshown = 0, pending = 0, shipping = 0, refund = 0;
        for (State.UserCoupon c : u.coupons) {
            if (State.couponState(c) == 0) {
                unused++;
                if (!c.popup_shown) unshown++;
            }
        }
        st.expireUnpaid();
        for (State.Order o : st.ordersOf(u)) {
            if (o.status == 10) pending++;
            else if (o.status == 11 || o.status == 20 || o.status == 22) shipping++;
            else if (o.status == 41 || o.status == 42) refund++;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", u.id);
        d.put("uid", u.uid);
        d.put("avatar", u.avatar);
        d.put("nickname", u.nickname);
        d.put("level", u.level);
        d.put("level_url", s.base + "/h5/mine/member");
        d.put("score", u.score);
        d.put("score_url", s.base + "/h5/mine/profit");
        d.put("balance_url", s.base + "/h5/mine/wallet");
        d.put("gender", "");
        d.put("email", u.email);
        d.put("qq", u.qq);
        d.put("wechat", u.wechat);
        d.put("area_code", u.area_code);
        d.put("phone", u.phone);
        d.put("coupon_un_show_count", unshown);
        d.put("coupon_count", unused);
        d.put("order_pending_count", pending);
        d.put("order_shipping_count", shipping);
        d.put("order_refund_count", refund);
        d.put("certificate", new ArrayList<String>());
        d.put("verified", u.audit_status == 3);
        d.put("total_balance_amount", u.balance);
        d.put("favorite_count", u.favorites.size());
        d.put("member", u.member);
        d.put("has_password", u.hasPassword());
        d.put("wallet", u.wallet);
        d.put("pure_data", u.pure_data);
        d.put("show_app_popup", false);
        d.put("has_app_member", u.member.get("type").getAsInt() > 0);
        return ok(d, "success");
    }

    private StubServer.Reply faq(StubServer.Req r) {
        boolean all = "1".equals(r.p("more"));
        List<Object> list = new ArrayList<>();
        for (com.google.gson.JsonObject f : st.seed.faq) {
            if (!all && list.size() >= 3) break;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", f.get("id").getAsInt());
            m.put("sort", f.get("sort").getAsInt());
            m.put("question", f.get("question").getAsString());
            m.put("answer", f.get("answer").getAsString());
            m.put("data_type", 1);
            m.put("isSelect", 0);
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", list);
        d.put("has_more", !all && st.seed.faq.size() > list.size());
        return ok(d, "success");
    }

    private StubServer.Reply logout(StubServer.Req r) {
        st.dropToken(r.headers.get("authorization"));
        return ok(null, "已退出登录");
    }

    // ---- identity verification ----

    private Map<String, Object> auth(State.User u) {
        List<Object> details = new ArrayList<>();
        for (State.AuthDetail a : u.authDetails) details.add(a);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", u.id);
        d.put("audit_status", u.audit_status);
        d.put("audit_remark", u.audit_remark);
        d.put("times", u.audit_times);
        d.put("user_auth_details", details);
        return d;
    }

    private StubServer.Reply upload(StubServer.Req r, State.User u) throws IOException {
        State.AuthDetail detail = null;
        for (State.AuthDetail a : u.authDetails) if (String.valueOf(a.id).equals(r.p("user_auth_detail_id"))) detail = a;
        if (detail == null) return fail("认证项不存在");
        if (u.audit_status != 1) return fail("当前状态不能上传");
        byte[] img = r.files.get("image");
        if (img == null || img.length == 0) return fail("请选择图片");
        if (img.length >= 2 * 1024 * 1024) return fail("图片过大");
        if (ImageIO.read(new ByteArrayInputStream(img)) == null) return fail("请上传图片文件");
        String name = "auth-" + detail.id + "-" + System.currentTimeMillis() + (r.fileNames.get("image").endsWith(".png") ? ".png" : ".jpg");
        st.files.put(name, img);
        detail.file_path = "auth/" + name;
        detail.file_url = s.base + "/files/" + name;
        return ok(detail, "上传成功");
    }

    private StubServer.Reply submit(StubServer.Req r, State.User u) {
        if (u.audit_status != 1) return fail("当前状态不能提交");
        for (State.AuthDetail a : u.authDetails) if (a.file_path.isEmpty()) return fail("请上传全部认证资料");
        u.audit_status = 2;
        u.audit_remark = "";
        u.audit_times++;
        return ok(null, "提交成功，请等待审核");
    }

    private StubServer.Reply resubmit(StubServer.Req r, State.User u) {
        if (u.audit_status != 4) return fail("当前状态不能重新提交");
        u.audit_status = 1;
        return ok(null, "请确认认证资料后提交");
    }

    // ---- coupons ----

    private StubServer.Reply coupons(StubServer.Req r, State.User u) {
        int want;
        try {
            want = Integer.parseInt(r.p("status"));
        } catch (NumberFormatException e) {
            want = 0;
        }
        List<Object> items = new ArrayList<>();
        for (State.UserCoupon c : u.coupons) {
            if (State.couponState(c) != want) continue;
            State.CouponTemplate t = st.template(c.template);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("type", t.type);
            m.put("type_text", t.type_text);
            m.put("title", t.title);
            m.put("discount_type", t.discount_type);
            m.put("discount", t.discount);
            m.put("discount_amount", t.discount_amount);
            m.put("discount_amount_currency", "USD");
            m.put("now_discount_amount", t.now_discount_amount);
            m.put("now_discount_amount_currency", "USD");
            m.put("money_off", t.money_off);
            m.put("money_off_currency", "USD");
            m.put("currency", "USD");
            m.put("info", t.info);
            m.put("button_info", t.button_info);
            m.put("remark", t.remark);
            m.put("app_url", t.app_url);
            m.put("web_url", "");
            m.put("expired_start_at", State.time(c.startAt));
            m.put("expired_end_at", State.time(c.endAt));
            m.put("process_status", want);
            m.put("created_at", State.time(c.startAt));
            m.put("updated_at", State.time(c.startAt));
            items.add(m);
        }
        return ok(State.page(items, r.p("page"), State.perPage(r.p("pre_page"), 20)), "success");
    }

    private StubServer.Reply useCode(StubServer.Req r, State.User u) {
        String code = r.p("code").toUpperCase();
        State.Exchange ex = st.seed.exchange_codes.get(code);
        if (code.isEmpty()) return fail("请输入兑换码");
        if (ex == null) return fail("兑换码无效");
        if (!u.usedExchangeCodes.add(code)) return fail("该兑换码已使用");
        st.giveCoupon(u, ex.template, ex.days);
        return ok(null, "兑换成功");
    }

    // ---- bindings, password, profile ----

    private StubServer.Reply bindEmailCode(StubServer.Req r, State.User u) {
        String email = r.p("email").toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("请输入正确的邮箱");
        State.User other = st.byEmail(email);
        if (other != null && other != u) return fail("该邮箱已绑定其他账号");
        st.sendCode(email, "bind");
        return ok(null, "验证码已发送至邮箱");
    }

    private StubServer.Reply bindEmail(StubServer.Req r, State.User u) {
        String email = r.p("email").toLowerCase(), pw = r.p("password");
        String err = LoginRoutes.passwordError(pw);
        if (err == null && !pw.equals(r.p("checkPass"))) err = "2次输入的密码不一致";
        State.User other = st.byEmail(email);
        if (err == null && other != null && other != u) err = "该邮箱已绑定其他账号";
        if (err == null) err = st.checkCode(email, "bind", r.p("code"), true);
        if (err != null) return fail(err);
        u.email = email;
        u.password = pw;
        return ok(null, "绑定成功");
    }

    private StubServer.Reply bindPhoneCode(StubServer.Req r, State.User u) {
        String area = r.p("area_code"), phone = r.p("phone");
        String err = LoginRoutes.phoneError(area, phone);
        State.User other = st.byPhone(area, phone);
        if (err == null && other != null && other != u) err = "该手机号已绑定其他账号";
        if (err != null) return fail(err);
        st.sendCode(State.phoneKey(area, phone), "bind");
        return ok(null, "验证码已发送");
    }

    private StubServer.Reply bindPhone(StubServer.Req r, State.User u) {
        String area = r.p("area_code"), phone = r.p("phone");
        String err = LoginRoutes.phoneError(area, phone);
        State.User other = st.byPhone(area, phone);
        if (err == null && other != null && other != u) err = "该手机号已绑定其他账号";
        if (err == null) err = st.checkCode(State.phoneKey(area, phone), "bind", r.p("code"), true);
        if (err != null) return fail(err);
        u.area_code = area;
        u.phone = phone;
        return ok(null, "绑定成功");
    }

    private StubServer.Reply updatePassword(StubServer.Req r, State.User u) {
        if (!u.hasPassword()) return fail("请先设置密码");
        if (!u.password.equals(r.p("old_password"))) return fail("原密码错误");
        String err = LoginRoutes.passwordError(r.p("password"));
        if (err != null) return fail(err);
        u.password = r.p("password");
        return ok(null, "密码修改成功");
    }

    private StubServer.Reply updateProfile(StubServer.Req r, State.User u) {
        boolean any = false;
        if (r.params.containsKey("nickname")) {
            String v = r.p("nickname");
            if (v.length() < 2 || v.length() > 14) return fail("昵称长度为2-14个字符");
            u.nickname = v;
            any = true;
        }
        if (r.params.containsKey("qq")) {
            String v = r.p("qq");
            if (!v.matches("[0-9]{5,12}")) return fail("请输入正确的QQ号");
            u.qq = v;
            any = true;
        }
        if (r.params.containsKey("wechat")) {
            String v = r.p("wechat");
            if (!v.matches("[A-Za-z0-9_-]{6,20}")) return fail("请输入正确的微信号");
            u.wechat = v;
            any = true;
        }
        return any ? ok(null, "修改成功") : fail("没有要修改的内容");
    }

    private StubServer.Reply favorites(StubServer.Req r, State.User u) {
        List<State.Goods> list = new ArrayList<>();
        for (int id : u.favorites) if (st.goods.containsKey(id)) list.add(st.goods.get(id));
        return ok(State.page(st.goodsItems(list, st.currency(r.p("currency"))), r.p("page"), State.perPage(r.p("pre_page"), 20)), "success");
    }
}
