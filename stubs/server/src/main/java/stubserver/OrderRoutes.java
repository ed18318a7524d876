// The app's stand-in server: orders (list, details, cancel, receive), the payment-result banner and a payment page stand-in.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.esc;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.html;
import static stubserver.StubServer.needLogin;
import static stubserver.StubServer.ok;

class OrderRoutes {
    private final StubServer s;
    private final State st;

    OrderRoutes(StubServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        s.route("/user/order/list", r -> r.user == null ? needLogin() : list(r));
        s.route("/user/order/details", r -> r.user == null ? needLogin() : details(r));
        s.route("/user/order/cancel", r -> r.user == null ? needLogin() : cancel(r));
        s.route("/user/order/receive", r -> r.user == null ? needLogin() : receive(r));
        s.route("/user/coupon/payment-page-banner", r -> ok(st.seed.payment_banner, "success"));
        s.route("/h5/pay", this::payPage);
    }

    private StubServer.Reply list(StubServer.Req r) {
        st.expireUnpaid();
        String filter = r.p("status");
        List<Integer> wanted = filter.equals("已完成") ? Arrays.asList(21, 30)
                : filter.equals("退换售后") ? Arrays.asList(40, 41, 42) : null;
        if (wanted == null && !filter.isEmpty()) return fail("订单状态参数错误");
        List<Object> items = new ArrayList<>();
        for (State.Order o : st.ordersOf(r.user)) if (wanted == null || wanted.contains(o.status)) items.add(item(o, false));
        return ok(State.page(items, r.p("page"), State.perPage(r.p("pre_page"), 10)), "success");
    }

    private StubServer.Reply details(StubServer.Req r) {
        st.expireUnpaid();
        State.Order o = st.order(r.user, r.p("order_no"));
        return o == null ? fail("订单不存在") : ok(item(o, true), "success");
    }

    private StubServer.Reply cancel(StubServer.Req r) {
        st.expireUnpaid();
        State.Order o = st.order(r.user, r.p("order_no"));
        if (o == null) return fail("订单不存在");
        if (o.status != 10) return fail("当前订单状态不能取消");
        o.status = 40;
        return ok(null, "订单已取消");
    }

    /** type is the client kind ("app_launch"), currency a display currency code or empty. */
    private StubServer.Reply receive(StubServer.Req r) {
        String cur = r.p("currency");
        if (!r.p("type").equals("app_launch") || !(cur.isEmpty() || st.currency(cur).currency.equalsIgnoreCase(cur))) return fail("参数错误");
        State.Order o = st.order(r.user, r.p("order_no"));
        if (o == null) return fail("订单不存在");
        if (o.status != 21) return fail("当前订单状态不能确认收货");
        o.status = 30;
        return ok(null, "确认收货成功");
    }

    String payLink(State.Order o) {
        return s.base + "/h5/pay?order_no=" + o.order_no;
    }

    private Map<String, Object> item(State.Order o, boolean details) {
        State.Goods g = st.goods.get(o.goods_id);
        State.Currency c = st.currency(o.currency);
        double rate = c.rate();
        double unit = g.price_usd * rate, amount = unit * o.quantity, fee = amount * o.service_rate;
        double coupon = o.coupon_discount_usd * rate, balance = o.balance_usd * rate, special = o.special_deal_usd * rate;
        double total = amount + fee - coupon - balance - special;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_no", o.order_no);
        m.put("status", o.status);
        m.put("status_name", st.statusName(o.status));
        m.put("goods_id", String.valueOf(g.id));
        m.put("group_id", g.id);
        m.put("goods_category_id", String.valueOf(g.category_id));
        m.put("goods_group_category_id", String.valueOf(g.goods_group_category_id));
        m.put("goods_name", g.goods_name);
        m.put("goods_image", g.thumbnail);
        m.put("goods_tag", g.goods_tag);
        m.put("group_category", st.subcategoryName(g.category_id));
        m.put("data_type", 1);
        m.put("quantity", details ? (Object) String.valueOf(o.quantity) : (Object) o.quantity);
        m.put("payment_currency", c.currency);
        m.put("payment_currency_sign", c.currency_sign);
        m.put("payment_currency_price", State.money(unit));
        m.put("payment_currency_amount", State.money(amount));
        m.put("payment_currency_service_charge", State.money(fee));
        m.put("payment_currency_total_amount", State.money(total));
        m.put("discount_amount", State.money(coupon));
        m.put("payment_mode", o.payment_mode == null ? "" : o.payment_mode);
        m.put("payment_order_link", o.status == 10 ? payLink(o) : "");
        m.put("created_at", State.time(o.createdAt));
        m.put("has_evaluated", 0);
        if (!details) return m;
        long left = o.status == 10 ? Math.max(0, (o.createdAt + State.PAY_WINDOW - System.currentTimeMillis()) / 1000) : 0;
        m.put("payment_count_down", (int) left);
        m.put("special_deal_amount", State.money(special));
        m.put("balance_amount", State.money(balance));
        m.put("member_discount_amount", State.money(0));
        List<JsonObject> accounts = new ArrayList<>();
        for (JsonObject a : o.accounts) if (a.has("value") && !a.get("value").isJsonNull()) accounts.add(a);
        m.put("order_account", accounts);
        boolean delivered = o.status == 21 || o.status == 30;
        m.put("cards", delivered && o.cards != null ? o.cards : new ArrayList<JsonObject>());
        boolean paid = o.status == 11 || (o.status >= 20 && o.status < 40);
        int points = paid ? (int) Math.floor(total / rate) : 0;
        m.put("score", points);
        m.put("income_amount", State.money(paid ? points : 0));
        m.put("income_amount_text", paid ? "本单获得积分 <font color=\"#FF5722\">" + points + "</font>" : "");
        m.put("tags", new ArrayList<String>());
        m.put("user_remark", "");
        m.put("remark", "");
        return m;
    }

    /** Payment stand-in: opening the link pays the order (no money moves) and links back to the app's result screen. */
    private StubServer.Reply payPage(StubServer.Req r) {
        st.expireUnpaid();
        State.Order o = st.orderByNo(r.p("order_no"));
        if (o == null) return html("支付失败", "<p id=\"result\">订单不存在</p>");
        State.User u = st.userByAuthorization(r.p("t_k"));
        if (u == null || u.id != o.user_id) return html("支付失败", "<p id=\"result\">请先登录后再支付</p>");
        String msg;
        if (o.status == 10) {
            o.status = 11;
            o.payment_mode = "在线支付";
            msg = "支付成功";
        } else if (o.status == 11 || (o.status >= 20 && o.status < 40)) {
            msg = "订单已支付";
        } else {
            return html("支付失败", "<p id=\"result\">订单已关闭，无法支付</p>");
        }
        State.Goods g = st.goods.get(o.goods_id);
        String link = "/Result/Result?order_sn=" + o.order_no;
        return html("订单支付", "<p id=\"result\">" + msg + "</p><p>订单编号：" + esc(o.order_no) + "</p><p>"
                + esc(g.goods_name) + " x" + o.quantity + "</p><p><a id=\"result_link\" href=\"" + esc(link) + "\">查看支付结果</a></p>");
    }
}
