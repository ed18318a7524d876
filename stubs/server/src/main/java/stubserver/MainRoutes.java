// The app's stand-in server: start-up settings, customer-service chat, H5 pages and served images/files.
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.StubServer.esc;
import static stubserver.StubServer.html;
import static stubserver.StubServer.ok;

class MainRoutes {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final StubServer s;
    private final State st;
    private final Map<String, byte[]> imageCache = new HashMap<>();

    MainRoutes(StubServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        s.route("/user/v2/init", this::init);
        s.route("/user/v2/chat-servers", this::chat);
        s.prefix("/img/", this::image);
        s.prefix("/files/", this::file);
        s.route("/h5/chat", this::chatPage);
        s.route("/h5/download", r -> html("下载新版本", "<p id=\"version\">版本 " + esc(st.config.version.get("version").getAsString())
                + "</p><p>" + esc(st.config.version.get("description").getAsString()).replace("\n", "<br>") + "</p>"));
        s.prefix("/h5/goods/goods-detail/", this::goodsPage);
        s.prefix("/h5/", this::accountPage);
    }

    private StubServer.Reply init(StubServer.Req r) {
        if (s.initReply != null) return s.initReply;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("h5_url", s.base + "/h5");
        d.put("h5_url2", s.base + "/h5");
        d.put("qrcode_wechat", st.config.qrcode_wechat);
        d.put("official_wechat_qrcode", st.config.official_wechat_qrcode);
        d.put("must_phone", st.mustPhone);
        d.put("first_sale_promotion", st.config.first_sale_promotion);
        d.put("navbar", st.seed.navbars);
        d.put("version", st.config.version);
        return ok(d, "success");
    }

    private StubServer.Reply chat(StubServer.Req r) throws IOException {
        String url = s.base + "/h5/chat?from=" + URLEncoder.encode(r.p("from"), "UTF-8");
        if (r.user != null) url += "&uid=" + r.user.uid;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("chat_url", url);
        return ok(d, "success");
    }

    private StubServer.Reply chatPage(StubServer.Req r) {
        State.User u = null;
        for (State.User x : st.users) if (x.uid.equals(r.p("uid"))) u = x;
        StringBuilder b = new StringBuilder();
        b.append("<p id=\"greeting\">您好").append(u == null ? "" : "，" + esc(u.nickname)).append("！在线客服为您服务。</p>");
        String msg = r.p("msg");
        if (!msg.isEmpty()) {
            b.append("<p class=\"me\">").append(esc(msg)).append("</p>");
            b.append("<p class=\"reply\" id=\"reply\">已收到您的消息“").append(esc(msg)).append("”，客服稍后回复。</p>");
        }
        b.append("<form method=\"get\" action=\"/h5/chat\"><input type=\"hidden\" name=\"uid\" value=\"")
                .append(u == null ? "" : u.uid).append("\"><input name=\"msg\" id=\"msg\"><button type=\"submit\">发送</button></form>");
        return html("在线客服", b.toString());
    }

    private StubServer.Reply goodsPage(StubServer.Req r) {
        String name = r.path.substring("/h5/goods/goods-detail/".length()).replace(".html", "");
        State.Goods g;
        try {
            g = st.goods.get(Integer.parseInt(name));
        } catch (NumberFormatException e) {
            g = null;
        }
        if (g == null) return html("商品不存在", "<p>没有编号为 " + esc(name) + " 的商品。</p>");
        State.Currency c = st.currency(r.p("hj_currency"));
        State.User u = st.userByAuthorization(r.p("t_k"));
        String b = "<img id=\"image\" src=\"" + esc(g.thumbnail) + "\" width=\"300\">"
                + "<p id=\"name\">" + esc(g.goods_name) + "</p>"
                + "<p id=\"price\">" + esc(c.currency_sign) + State.money(g.price_usd * c.rate())
                + " <s>" + esc(c.currency_sign) + State.money(g.market_price_usd * c.rate()) + "</s></p>"
                + "<p id=\"desc\">" + esc(g.description) + "</p>"
                + "<p>分类：" + esc(st.subcategoryName(g.category_id)) + "　已售 " + g.pay_count + "</p>"
                + "<p id=\"user\">" + (u == null ? "未登录" : "当前用户：" + esc(u.nickname)) + "</p>";
        return html(g.goods_name, b);
    }

    private StubServer.Reply accountPage(StubServer.Req r) {
        Map<String, String> titles = new LinkedHashMap<>();
        titles.put("/h5/mine/member", "会员中心");
        titles.put("/h5/mine/profit", "我的余额");
        titles.put("/h5/mine/wallet", "我的钱包");
        titles.put("/h5/mine/invite-gift", "邀请有礼");
        titles.put("/h5/mine/comment", "我的评价");
        titles.put("/h5/custom/account-manage", "账号管理");
        titles.put("/h5/activity/summer", "夏日活动");
        String title = titles.get(r.path);
        if (title == null) return StubServer.notFound();
        State.User u = st.userByAuthorization(r.p("t_k"));
        StringBuilder b = new StringBuilder();
        if (u == null) {
            b.append("<p id=\"user\">未登录</p>");
        } else {
            State.Currency c = st.currency(r.p("hj_currency"));
            b.append("<p id=\"user\">").append(esc(u.nickname)).append("（UID ").append(u.uid).append("）</p>");
            b.append("<p id=\"member\">").append(esc(u.member.get("title").getAsString())).append("</p>");
            b.append("<p id=\"balance\">余额：").append(esc(c.currency_sign)).append(State.money(u.balance * c.rate())).append("</p>");
            b.append("<p>积分：").append(u.score).append("</p>");
        }
        return html(title, b.toString());
    }

    // ---- images and uploaded files ----

    private StubServer.Reply image(StubServer.Req r) throws IOException {
        String name = r.path.substring("/img/".length()).replace(".png", "");
        byte[] png = imageCache.get(name);
        if (png == null) {
            boolean wide = name.startsWith("banner") || name.startsWith("mine-banner") || name.startsWith("pay-banner")
                    || name.startsWith("block") || name.startsWith("campaign");
            png = drawLabel(name, wide ? 750 : 240, wide ? 300 : 240);
            imageCache.put(name, png);
        }
        return new StubServer.Reply(200, "image/png", png);
    }

    private StubServer.Reply file(StubServer.Req r) {
        byte[] b = st.files.get(r.path.substring("/files/".length()));
        if (b == null) return StubServer.notFound();
        return new StubServer.Reply(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", b);
    }

    static byte[] drawLabel(String text, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int hue = text.hashCode();
        g.setColor(Color.getHSBColor((hue & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(14, h / 8)));
        int tw = g.getFontMetrics().stringWidth(text);
        g.drawString(text, Math.max(4, (w - tw) / 2), h / 2);
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String dataUrl(byte[] png) {
        return "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png);
    }
}
