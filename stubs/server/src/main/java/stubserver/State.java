// The app's stand-in server: its in-memory state, seeded from data.json, and the helpers the routes share.
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class State {

    // ---- seed shapes (field names as in data.json) ----

    static class Seed {
        Config config;
        List<JsonObject> navbars;
        List<Currency> currencies;
        List<Category> categories;
        List<Goods> goods;
        Home home;
        List<Word> search_words;
        Map<String, JsonObject> articles;
        JsonObject area_codes;
        List<JsonObject> faq;
        List<CouponTemplate> coupon_templates;
        Map<String, Exchange> exchange_codes;
        List<User> users;
        List<Order> orders;
        JsonObject campaign;
        JsonObject payment_banner;
        Map<String, String> order_status_names;
    }

    static class Config {
        boolean must_phone;
        boolean first_sale_promotion;
        String qrcode_wechat;
        String official_wechat_qrcode;
        JsonObject version;
    }

    public static class Currency {
        public String currency, short_name, currency_sign, exchange_rate;

        double rate() {
            return Double.parseDouble(exchange_rate);
        }
    }

    static class Category {
        int id;
        String name;
        List<Group> groups;
    }

    static class Group {
        String title;
        List<Sub> subs;
    }

    static class Sub {
        int id;
        String name, image;
    }

    public static class Goods {
        public int id, category_id, goods_group_category_id, pay_count;
        public String goods_name, goods_tag, description, tips, thumbnail, tag_image;
        public double price_usd, market_price_usd;
        public List<String> image;
    }

    static class Link {
        String image, url, text, tag_image;
    }

    static class Home {
        List<Link> banners, icons, blocks, my_banners;
        String hot_title;
        List<Integer> hot_goods;
    }

    static class Word {
        String word;
        int count;
    }

    static class CouponTemplate {
        int id, type, discount_type;
        String type_text, title, discount, discount_amount, now_discount_amount, money_off, info, button_info, remark, app_url, popup_image;
    }

    static class Exchange {
        int template, days;
    }

    public static class UserCoupon {
        int template, start_days, end_days;
        public boolean used, popup_shown;
        long id, startAt, endAt;
    }

    public static class AuthDetail {
        public int id, type;
        public String file_path = "", file_url = "";
    }

    public static class User {
        public int id, score, wallet;
        public String uid, nickname, avatar, area_code, phone, email, password, qq, wechat, level;
        public double balance;
        public boolean pure_data;
        public List<Integer> favorites;
        JsonObject member;
        public int audit_status;
        public String audit_remark;
        public int audit_times;
        public List<UserCoupon> coupons;
        public List<AuthDetail> authDetails;
        public java.util.Set<String> usedExchangeCodes = new java.util.HashSet<>();

        public boolean hasPassword() {
            return password != null && !password.isEmpty();
        }
    }

    public static class Order {
        public String order_no, currency, payment_mode;
        public int user_id, goods_id, quantity, status;
        int minutes_ago;
        double service_rate, coupon_discount_usd, balance_usd, special_deal_usd;
        List<JsonObject> accounts;
        List<JsonObject> cards;
        long createdAt;
    }

    static class Code {
        String code, purpose;
        long expires;
    }

    static class Captcha {
        String text;
        long expires;
    }

    static final long CODE_TTL = 5 * 60 * 1000L;
    static final long PAY_WINDOW = 30 * 60 * 1000L;

    final String base;
    final Seed seed;
    final Config config;
    final List<User> users;
    final List<Order> orders;
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final Map<String, Integer> wordCounts = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Captcha> captchas = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    volatile boolean mustPhone;
    volatile String lastCaptchaText;
    private long nextCouponId = 1;

    State(String base) {
        this.base = base;
        String text = readResource("/stubserver/data.json").replace("{base}", base);
        seed = StubServer.GSON.fromJson(text, Seed.class);
        config = seed.config;
        mustPhone = config.must_phone;
        users = new ArrayList<>(seed.users);
        orders = new ArrayList<>(seed.orders);
        for (Goods g : seed.goods) goods.put(g.id, g);
        for (Word w : seed.search_words) wordCounts.put(w.word, w.count);
        long now = System.currentTimeMillis();
        for (User u : users) initUser(u);
        for (Order o : orders) o.createdAt = now - o.minutes_ago * 60000L;
    }

    private void initUser(User u) {
        long now = System.currentTimeMillis();
        if (u.favorites == null) u.favorites = new ArrayList<>();
        if (u.coupons == null) u.coupons = new ArrayList<>();
        for (UserCoupon c : u.coupons) {
            c.id = nextCouponId++;
            c.startAt = now + c.start_days * 86400000L;
            c.endAt = now + c.end_days * 86400000L;
        }
        u.authDetails = new ArrayList<>();
        for (int t = 1; t <= 4; t++) {
            AuthDetail d = new AuthDetail();
            d.id = u.id * 10 + t;
            d.type = t;
            u.authDetails.add(d);
        }
        if (u.audit_status != 1) {
            for (AuthDetail d : u.authDetails) {
                d.file_path = "auth/" + d.id + ".jpg";
                d.file_url = base + "/img/auth-" + d.id + ".png";
            }
            u.audit_times = 1;
        }
    }

    static String readResource(String name) {
        try (InputStream in = State.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing resource " + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- settings ----

    void setNotifyType(int notifyType) {
        synchronized (this) {
            config.version.addProperty("notify_type", notifyType);
        }
    }

    boolean setAudit(String account, int status, String remark) {
        synchronized (this) {
            User u = findAccount(account);
            if (u == null) return false;
            u.audit_status = status;
            u.audit_remark = remark == null ? "" : remark;
            return true;
        }
    }

    // ---- users, tokens ----

    public User findAccount(String account) {
        if (account == null) return null;
        for (User u : users) {
            if (account.equalsIgnoreCase(u.email) && !u.email.isEmpty()) return u;
            if (!u.phone.isEmpty() && (account.equals(u.phone) || account.equals(u.area_code + "-" + u.phone))) return u;
        }
        return null;
    }

    User byPhone(String areaCode, String phone) {
        for (User u : users) if (!u.phone.isEmpty() && u.phone.equals(phone) && u.area_code.equals(areaCode)) return u;
        return null;
    }

    User byEmail(String email) {
        for (User u : users) if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    User newUser() {
        User u = new User();
        u.id = users.isEmpty() ? 1 : users.get(users.size() - 1).id + 1;
        u.uid = String.valueOf(10086000 + u.id);
        u.nickname = "用户" + u.uid;
        u.avatar = base + "/img/avatar-" + u.id + ".png";
        u.area_code = u.phone = u.email = u.password = u.qq = u.wechat = "";
        u.level = "V0";
        u.member = new JsonObject();
        u.member.addProperty("expiry_at", "");
        u.member.addProperty("tag_img", base + "/img/member-normal.png");
        u.member.addProperty("title", "普通会员");
        u.member.addProperty("discount", 1.0);
        u.member.addProperty("popup_text", "");
        u.member.addProperty("pc_tag_img", base + "/img/member-normal.png");
        u.member.addProperty("type", 0);
        u.member.addProperty("default", 1);
        u.audit_status = 1;
        u.audit_remark = "";
        initUser(u);
        users.add(u);
        return u;
    }

    String issueToken(User u) {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), u.id);
        return sb.toString();
    }

    /** Accepts "<token_type> <access_token>" (as the app sends it) or a bare access token (t_k in pages). */
    User userByAuthorization(String header) {
        if (header == null) return null;
        String t = header.trim();
        int sp = t.lastIndexOf(' ');
        if (sp >= 0) t = t.substring(sp + 1);
        synchronized (this) {
            Integer id = tokens.get(t);
            if (id == null) return null;
            for (User u : users) if (u.id == id) return u;
        }
        return null;
    }

    void dropToken(String header) {
        if (header == null) return;
        String t = header.trim();
        tokens.remove(t.substring(t.lastIndexOf(' ') + 1));
    }

    void dropTokens(User u) {
        tokens.values().removeAll(Collections.singleton(u.id));
    }

    // ---- SMS / e-mail codes and captchas ----

    static String phoneKey(String areaCode, String phone) {
        return areaCode + "-" + phone;
    }

    String sixDigits() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** Sends a code the way a gateway would: it is written to the log. */
    void sendCode(String account, String purpose) {
        Code c = new Code();
        c.code = sixDigits();
        c.purpose = purpose;
        c.expires = System.currentTimeMillis() + CODE_TTL;
        codes.put(account, c);
        String via = account.contains("@") ? "mail" : "sms";
        System.out.println("[" + via + "] to " + account + ": your " + purpose + " code is " + c.code + " (valid 5 minutes)");
    }

    /** null when the code is right, else the message to show. */
    String checkCode(String account, String purpose, String code, boolean consume) {
        Code c = codes.get(account);
        if (code == null || code.isEmpty()) return "请输入验证码";
        if (c == null || !c.purpose.equals(purpose) || !c.code.equals(code)) return "验证码错误";
        if (System.currentTimeMillis() > c.expires) {
            codes.remove(account);
            return "验证码已过期，请重新获取";
        }
        if (consume) codes.remove(account);
        return null;
    }

    String lastCode(String account) {
        synchronized (this) {
            Code c = codes.get(account);
            if (c == null && account != null && !account.contains("@") && !account.contains("-")) {
                for (Map.Entry<String, Code> e : codes.entrySet()) if (e.getKey().endsWith("-" + account)) c = e.getValue();
            }
            if (c == null && account != null) {
                for (Map.Entry<String, Code> e : codes.entrySet()) if (e.getKey().equalsIgnoreCase(account)) c = e.getValue();
            }
            return c == null ? null : c.code;
        }
    }

    String newCaptcha(String text) {
        String key = issueKey();
        Captcha c = new Captcha();
        c.text = text;
        c.expires = System.currentTimeMillis() + CODE_TTL;
        captchas.put(key, c);
        lastCaptchaText = text;
        return key;
    }

    /** Checks and uses up a captcha; null when right. */
    String checkCaptcha(String key, String value) {
        Captcha c = captchas.remove(key);
        if (value == null || value.isEmpty()) return "图形验证码不能为空！";
        if (c == null || System.currentTimeMillis() > c.expires) return "图形验证码已失效，请刷新";
        if (!c.text.equalsIgnoreCase(value.trim())) return "图形验证码错误";
        return null;
    }

    private String issueKey() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    // ---- money and goods ----

    Currency currency(String code) {
        for (Currency c : seed.currencies) if (c.currency.equalsIgnoreCase(code == null ? "" : code.trim())) return c;
        return seed.currencies.get(0);
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    Map<String, Object> goodsItem(Goods g, Currency c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("sku_id", g.id * 10);
        m.put("category_id", g.category_id);
        m.put("goods_group_category_id", g.goods_group_category_id);
        m.put("data_type", 1);
        m.put("goods_name", g.goods_name);
        m.put("goods_tag", g.goods_tag);
        m.put("description", g.description);
        m.put("tips", g.tips);
        m.put("currency", c.currency);
        m.put("currency_sign", c.currency_sign);
        m.put("t_price", money(g.price_usd * c.rate()));
        m.put("t_market_price", money(g.market_price_usd * c.rate()));
        m.put("pay_count", g.pay_count);
        m.put("image", g.image);
        m.put("thumbnail", g.thumbnail);
        m.put("tag_image", g.tag_image);
        m.put("status", "1");
        return m;
    }

    List<Object> goodsItems(List<Goods> list, Currency c) {
        List<Object> out = new ArrayList<>();
        for (Goods g : list) out.add(goodsItem(g, c));
        return out;
    }

    /** Laravel-style page: current_page, last_page, per_page, total, data ([] past the last page). */
    static Map<String, Object> page(List<?> all, String pageParam, int perPage) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageParam.trim()));
        } catch (NumberFormatException ignored) {
        }
        int total = all.size();
        int last = Math.max(1, (total + perPage - 1) / perPage);
        int from = Math.min(total, (page - 1) * perPage);
        int to = Math.min(total, from + perPage);
        // Unlike Laravel's length-aware paginator, whose JSON also carries from, to, path, links
        // and the first, last, next and previous page URLs, this stub fills only current_page,
        // last_page, per_page, total and data.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("current_page", page);
        m.put("last_page", last);
        m.put("per_page", perPage);
        m.put("total", total);
        m.put("data", new ArrayList<Object>(all.subList(from, to)));
        return m;
    }

    static int perPage(String preParam, int dflt) {
        try {
            int n = Integer.parseInt(preParam.trim());
            return n > 0 && n <= 100 ? n : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** Name of a top category or subcategory, or null. */
    String categoryName(int id) {
        for (Category c : seed.categories) {
            if (c.id == id) return c.name;
            for (Group g : c.groups) for (Sub s : g.subs) if (s.id == id) return s.name;
        }
        return null;
    }

    String subcategoryName(int id) {
        String n = categoryName(id);
        return n == null ? "" : n;
    }

    // ---- orders ----

    List<Order> ordersOf(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) if (o.user_id == u.id) out.add(o);
        out.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        return out;
    }

    Order order(User u, String orderNo) {
        for (Order o : orders) if (o.user_id == u.id && o.order_no.equals(orderNo)) return o;
        return null;
    }

    Order orderByNo(String orderNo) {
        for (Order o : orders) if (o.order_no.equals(orderNo)) return o;
        return null;
    }

    String statusName(int status) {
        String n = seed.order_status_names.get(String.valueOf(status));
        return n == null ? "已关闭" : n;
    }

    /** An unpaid order past its payment window is cancelled, as the real server would on its timer. */
    void expireUnpaid() {
        long now = System.currentTimeMillis();
        for (Order o : orders) if (o.status == 10 && now - o.createdAt >= PAY_WINDOW) o.status = 40;
    }

    // ---- coupons ----

    CouponTemplate template(int id) {
        for (CouponTemplate t : seed.coupon_templates) if (t.id == id) return t;
        return null;
    }

    /** 0 unused, 1 used, 2 expired. */
    static int couponState(UserCoupon c) {
        if (c.used) return 1;
        return System.currentTimeMillis() > c.endAt ? 2 : 0;
    }

    UserCoupon giveCoupon(User u, int template, int days) {
        UserCoupon c = new UserCoupon();
        c.id = nextCouponId++;
        c.template = template;
        c.startAt = System.currentTimeMillis();
        c.endAt = c.startAt + days * 86400000L;
        u.coupons.add(0, c);
        return c;
    }
}
