// The app's stand-in server: home page, categories, search and goods lists.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.needLogin;
import static stubserver.StubServer.ok;

class HomeRoutes {
    private final StubServer s;
    private final State st;

    HomeRoutes(StubServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        s.route("/user/currency/all", this::currencies);
        s.route("/user/v2/navbar-config", this::navbarConfig);
        s.route("/user/v2/user-goods", this::userGoods);
        s.route("/user/coupon/popup", this::couponPopup);
        s.route("/pro-api/activity_config", this::activity);
        s.route("/user/v2/search-words", this::searchWords);
        s.route("/user/v2/search", this::search);
        s.route("/user/v2/goods", this::goodsOfCategory);
    }

    private StubServer.Reply currencies(StubServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (State.Currency c : st.seed.currencies) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("currency", c.currency);
            m.put("currency_text", c.short_name + " " + c.currency_sign + c.currency);
            m.put("short_name", c.short_name);
            m.put("currency_sign", c.currency_sign);
            m.put("exchange_rate", c.exchange_rate);
            list.add(m);
        }
        return ok(list, "success");
    }

    private StubServer.Reply navbarConfig(StubServer.Req r) {
        String type = r.p("navbar_type");
        JsonObject nav = null;
        for (JsonObject n : st.seed.navbars) {
            if (n.get("navbar_type").getAsString().equals(type) && n.get("id").getAsString().equals(r.p("id"))) nav = n;
        }
        if (nav == null) return fail("导航配置不存在");
        int navId = nav.get("id").getAsInt();
        State.Currency cur = st.currency(r.p("currency"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("app_navbar_config_id", navId);
        d.put("id", navId * 100 + 1);
        d.put("name", nav.get("name").getAsString());
        d.put("sort", 1);
        d.put("status", 1);
        d.put("data_type", 1);
        d.put("created_at", State.time(System.currentTimeMillis() - 86400000L * 30));
        d.put("updated_at", State.time(System.currentTimeMillis() - 86400000L));
        if (type.equals("home")) {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("home_banner", links(st.seed.home.banners, "banner", false));
            config.put("home_icon_8", links(st.seed.home.icons, "icon", true));
            config.put("block_area", links(st.seed.home.blocks, "block", false));
            Map<String, Object> hot = new LinkedHashMap<>();
            hot.put("module_id", "hot");
            hot.put("title", st.seed.home.hot_title);
            hot.put("title_image", "");
            hot.put("bg_image", "");
            hot.put("more_url", "");
            List<State.Goods> goods = new ArrayList<>();
            for (int id : st.seed.home.hot_goods) if (st.goods.containsKey(id)) goods.add(st.goods.get(id));
            hot.put("goods", st.goodsItems(goods, cur));
            config.put("goods_horizontal", hot);
            d.put("config", config);
        } else if (type.equals("category")) {
            d.put("name", "全部分类");
            List<Object> config = new ArrayList<>();
            for (State.Category c : st.seed.categories) {
                Map<String, Object> cm = new LinkedHashMap<>();
                cm.put("id", c.id);
                cm.put("category_name", c.name);
                List<Object> subs = new ArrayList<>();
                for (State.Group g : c.groups) {
                    List<Object> items = new ArrayList<>();
                    for (State.Sub sub : g.subs) {
                        Map<String, Object> im = new LinkedHashMap<>();
                        im.put("title", sub.name);
                        im.put("image", sub.image);
                        im.put("tag_image", "");
                        im.put("url", "xhj://subcategory?subcategoryId=" + sub.id);
                        items.add(im);
                    }
                    Map<String, Object> gm = new LinkedHashMap<>();
                    gm.put("title", g.title);
                    gm.put("data", items);
                    subs.add(gm);
                }
                cm.put("sub", subs);
                config.add(cm);
            }
            d.put("config", config);
        } else if (type.equals("banner")) {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("banner", links(st.seed.home.my_banners, "mine-banner", false));
            d.put("config", config);
        } else {
            return ok(new ArrayList<>(), "success");
        }
        List<Object> data = new ArrayList<>();
        data.add(d);
        return ok(data, "success");
    }

    private static List<Object> links(List<State.Link> links, String module, boolean icon) {
        List<Object> out = new ArrayList<>();
        int i = 1;
        for (State.Link l : links) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("image", l.image);
            m.put("module_id", module + "-" + i++);
            m.put("url", l.url);
            if (icon) {
                m.put("text", l.text);
                m.put("tag_image", l.tag_image == null ? "" : l.tag_image);
            }
            out.add(m);
        }
        return out;
    }

    /** Goods the user bought before, newest order first. */
    private StubServer.Reply userGoods(StubServer.Req r) {
        List<State.Goods> list = new ArrayList<>();
        if (r.user != null) {
            LinkedHashSet<Integer> ids = new LinkedHashSet<>();
            for (State.Order o : st.ordersOf(r.user)) ids.add(o.goods_id);
            for (int id : ids) if (st.goods.containsKey(id)) list.add(st.goods.get(id));
        }
        State.Currency cur = st.currency(r.p("currency"));
        List<Object> out = new ArrayList<>();
        for (State.Goods g : list) {
            Map<String, Object> m = st.goodsItem(g, cur);
            m.remove("sku_id");
            out.add(m);
        }
        return ok(out, "success");
    }

    /** New coupons not yet announced; each is announced once. */
    private StubServer.Reply couponPopup(StubServer.Req r) {
        if (r.user == null) return needLogin();
        List<String> images = new ArrayList<>();
        for (State.UserCoupon c : r.user.coupons) {
            if (!c.popup_shown && State.couponState(c) == 0) {
                images.add(st.template(c.template).popup_image);
                c.popup_shown = true;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", images);
        return ok(d, "success");
    }

    private StubServer.Reply activity(StubServer.Req r) {
        return ok(st.seed.campaign, "success");
    }

    private StubServer.Reply searchWords(StubServer.Req r) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(st.wordCounts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries) if (words.size() < 10) words.add(e.getKey());
        return ok(words, "success");
    }

    private StubServer.Reply search(StubServer.Req r) {
        String term = r.p("s");
        if (term.isEmpty()) return fail("请输入商品");
        String needle = term.toLowerCase(Locale.ROOT);
        List<State.Goods> found = new ArrayList<>();
        for (State.Goods g : st.goods.values()) if (g.goods_name.toLowerCase(Locale.ROOT).contains(needle)) found.add(g);
        if (!found.isEmpty() && (r.p("page").isEmpty() || r.p("page").equals("1"))) {
            Integer n = st.wordCounts.get(term);
            st.wordCounts.put(term, n == null ? 1 : n + 1);
        }
        Map<String, Object> d = State.page(st.goodsItems(found, st.currency(r.p("currency"))), r.p("page"), State.perPage(r.p("pre_page"), 20));
        d.put("category_name", "");
        return ok(d, "success");
    }

    private StubServer.Reply goodsOfCategory(StubServer.Req r) {
        int cat;
        try {
            cat = Integer.parseInt(r.p("category_id"));
        } catch (NumberFormatException e) {
            return fail("分类不存在");
        }
        String name = st.categoryName(cat);
        if (name == null) return fail("分类不存在");
        List<State.Goods> found = new ArrayList<>();
        for (State.Goods g : st.goods.values()) if (g.category_id == cat || g.goods_group_category_id == cat) found.add(g);
        Map<String, Object> d = State.page(st.goodsItems(found, st.currency(r.p("currency"))), r.p("page"), State.perPage(r.p("pre_page"), 20));
        d.put("category_name", name);
        return ok(d, "success");
    }
}
