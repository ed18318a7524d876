// The app's stand-in server (its real backend does not exist here): HTTP, request parsing, dispatch and the reply envelope.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public class StubServer {

    /** One handler per path. */
    public interface Route {
        Reply handle(Req r) throws Exception;
    }

    /** A recorded, parsed request. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Multipart file parts: part name -> bytes (file names in fileNames). */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        /** The JSON body, when the request had one. */
        public JsonObject json;
        transient State.User user;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + fileNames);
        }
    }

    /** A reply: the JSON envelope or raw bytes. */
    public static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Routes that answer every path below a prefix (h5 pages, images, files). */
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());
    private final Map<String, String> lastHeaders = new ConcurrentHashMap<>();
    final State state;
    final String base;
    volatile Reply initReply;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        state = new State(base);
        new MainRoutes(this).register();
        new HomeRoutes(this).register();
        new LoginRoutes(this).register();
        new MyRoutes(this).register();
        new OrderRoutes(this).register();
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        StubServer s = start(port);
        System.out.println("stub server on http://127.0.0.1:" + s.port());
    }

    // ---- test hooks ----

    /** Every request so far (path + params), oldest first. */
    public List<Req> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last value seen for a request header (lower-case name), e.g. lastHeader("device"). */
    public String lastHeader(String name) {
        return lastHeaders.get(name.toLowerCase());
    }

    /** The last SMS / e-mail code sent to an account ("86-13800138000", "13800138000" or an e-mail), or null. */
    public String lastCode(String account) {
        return state.lastCode(account);
    }

    /** The text of the captcha image handed out last, or null. */
    public String lastCaptchaText() {
        return state.lastCaptchaText;
    }

    /** init's version.notify_type (1 no popup, 2 update popup, 4 download page). */
    public void setNotifyType(int notifyType) {
        state.setNotifyType(notifyType);
    }

    /** A raw reply for /user/v2/init in place of the usual one, e.g. an error page; null body restores it. */
    public void setInitReply(int code, String type, String body) {
        initReply = body == null ? null : new Reply(code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Whether registering needs a phone (init must_phone). */
    public void setMustPhone(boolean mustPhone) {
        state.mustPhone = mustPhone;
    }

    /** Decides an identity audit the way a reviewer would: 3 = approved, 4 = rejected with a remark. */
    public boolean setAudit(String account, int auditStatus, String remark) {
        return state.setAudit(account, auditStatus, remark);
    }

    /** The server's in-memory data, for tests that need more. */
    public State state() {
        return state;
    }

    // ---- wiring for the route classes ----

    void route(String path, Route r) {
        routes.put(path, r);
    }

    void prefix(String prefix, Route r) {
        prefixRoutes.put(prefix, r);
    }

    static Reply ok(Object data, String message) {
        return envelope(1, message, data);
    }

    static Reply fail(String message) {
        return envelope(0, message, null);
    }

    static Reply needLogin() {
        return envelope(2, "请先登录", null);
    }

    static Reply envelope(int status, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message == null ? "" : message);
        if (data != null) m.put("data", data);
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2 id=\"title\">" + esc(title) + "</h2>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = parse(ex);
            requests.add(r);
            for (Map.Entry<String, String> h : r.headers.entrySet()) lastHeaders.put(h.getKey(), h.getValue());
            r.user = state.userByAuthorization(r.headers.get("authorization"));
            if (r.method.equals("POST") && r.path.startsWith("/user/")) checkCommon(r);
            Route route = routes.get(r.path);
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                    if (r.path.startsWith(e.getKey())) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            if (route == null) {
                System.out.println("[stub] no route: " + r);
                reply = notFound();
            } else {
                synchronized (state) {
                    reply = route.handle(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = envelope(0, "服务器错误: " + e, null);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    /** Logs (does not refuse) a request that lacks the fields every app request carries. */
    private static void checkCommon(Req r) {
        for (String f : new String[]{"app_version", "user_device"}) {
            try {
                String json = new String(java.util.Base64.getDecoder().decode(r.p(f)), StandardCharsets.UTF_8);
                if (!JsonParser.parseString(json).isJsonObject()) throw new IllegalArgumentException();
            } catch (RuntimeException e) {
                System.out.println("[stub] " + r.path + ": " + f + " is not Base64 JSON");
            }
        }
        if (r.p("client").isEmpty() || r.p("edition").isEmpty()) System.out.println("[stub] " + r.path + ": client/edition missing");
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) r.headers.put(h.getKey().toLowerCase(), h.getValue().get(h.getValue().size() - 1));
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = r.headers.get("content-type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) return r;
        if (type.startsWith("multipart/") || (body.length > 2 && body[0] == '-' && body[1] == '-')) {
            parseMultipart(body, r);
        } else if (type.contains("json") && looksLikeJson(body)) {
            JsonElement el = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (el.isJsonObject()) {
                r.json = el.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonNull()) continue;
                    r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static boolean looksLikeJson(byte[] body) {
        for (byte b : body) {
            if (b == '{' || b == '[') return true;
            if (b != ' ' && b != '\n' && b != '\r' && b != '\t') return false;
        }
        return false;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** The boundary is taken from the body's first line, so a Content-Type rewritten by an interceptor does no harm. */
    private static void parseMultipart(byte[] body, Req r) {
        int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (eol < 3 || body[0] != '-' || body[1] != '-') return;
        byte[] delim = new byte[eol];
        System.arraycopy(body, 0, delim, 0, eol);
        int pos = 0;
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, content);
                    r.fileNames.put(name, fileName);
                } else {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) {
                    String v = part.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
