// Stand-in of the app's back end: a small local replacement of the real server (for tests and the local
// start), not the real server. It answers /uapi (current version), /gateway (older version), the APK
// download, images and the banner pages, computing every answer from the seed data and the in-memory state.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int DEFAULT_PORT = 18088;
    private static final String[] PREFIXES = {"taohuichang.", "venuehub.", "venueapp.", "venuesearch.", "venue."};
    private static final Map<String, Op> UAPI = new LinkedHashMap<>();
    private static final Map<String, Op> GATEWAY = new LinkedHashMap<>();
    private static HttpServer server;
    private static int port = DEFAULT_PORT;
    static Store store;

    static {
        StartApi.register(UAPI);
        VenueApi.register(UAPI);
        MemberApi.register(UAPI);
        DemandApi.register(UAPI);
        OrderApi.register(UAPI);
        AccountApi.register(UAPI);
        GatewayApi.register(GATEWAY);
    }

    private StandInServer() {
    }

    /** One operation of either API: reads the request, answers code/msg/extend/id/data. */
    public interface Op {
        Answer run(Req r) throws Exception;
    }

    /** Starts the server on port 18088 once per JVM (class loader); a port taken elsewhere is reported and left alone. */
    public static void ensureStarted() {
        ensureStarted(DEFAULT_PORT);
    }

    /** The same on the given port (the app's setting names it). */
    public static synchronized void ensureStarted(int p) {
        if (server != null) {
            return;
        }
        port = p;
        try {
            start(p, true);
        } catch (BindException e) {
            System.out.println("[standin] port " + p + " is already in use; not starting another stand-in server");
        } catch (Exception e) {
            System.out.println("[standin] could not start on port " + p + ": " + e);
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, false);
    }

    private static void start(int p, boolean daemon) throws Exception {
        Store s = Store.load();
        HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
        hs.createContext("/", StandInServer::handle);
        hs.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(daemon);
            return t;
        }));
        if (daemon) {
            // the dispatcher thread takes the daemon flag of the thread that starts it
            Thread starter = new Thread(hs::start, "standin-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } else {
            hs.start();
        }
        store = s;
        server = hs;
        port = p;
        System.out.println("[standin] stand-in back end listening on http://127.0.0.1:" + p);
    }

    // ---------------------------------------------------------------- test helpers

    /** The last SMS code sent to this mobile (any action), or null. */
    public static String lastSmsCode(String mobile) {
        if (store != null) {
            synchronized (store) {
                return store.lastSms.get(mobile);
            }
        }
        return remote("sms?mobile=" + enc(mobile));
    }

    /** Creates a member directly (password as the app sends it: MD5 hex); returns its id (an existing mobile keeps its id). */
    public static long addMember(String mobile, String md5Password) {
        if (store != null) {
            synchronized (store) {
                Store.Member m = store.memberByMobile(mobile);
                if (m == null) {
                    m = store.createMember(mobile);
                }
                m.password = md5Password;
                return m.id;
            }
        }
        String id = remote("member?mobile=" + enc(mobile) + "&password=" + enc(md5Password));
        return id == null ? -1 : Long.parseLong(id);
    }

    /** Sets the latest app version code the update check compares with (the seed says 1). */
    public static void setLatestVersion(int code) {
        if (store != null) {
            synchronized (store) {
                store.setLatest(code);
            }
            return;
        }
        remote("version?code=" + code);
    }

    /** Drops every member, code, favourite, demand, order, invoice and bill: back to the seed. */
    public static void reset() {
        if (store != null) {
            synchronized (store) {
                store.clearState();
            }
            return;
        }
        remote("reset");
    }

    // a server started by another class loader of this JVM (another Robolectric sandbox) is reached over HTTP
    private static String remote(String query) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/standin/" + query).openConnection();
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return s.isEmpty() ? null : s;
            }
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            if (path.equals("/uapi")) {
                sendJson(ex, uapi(ex, params).toString());
            } else if (path.startsWith("/gateway/")) {
                sendJson(ex, gateway(ex, path.substring("/gateway/".length()), params).toString());
            } else if (path.equals("/app/versionDownload")) {
                download(ex, params.getOrDefault("id", ""));
            } else if (path.startsWith("/img/")) {
                boolean known;
                synchronized (store) {
                    known = store.knownImage(path);
                }
                if (known) {
                    send(ex, 200, "image/png", png(path.hashCode()));
                } else {
                    send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/page/") || path.endsWith(".html")) {
                String html;
                synchronized (store) {
                    html = store.page(path);
                }
                if (html == null) {
                    send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/standin/")) {
                helper(ex, path.substring("/standin/".length()), params);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JSONObject uapi(HttpExchange ex, Map<String, String> params) throws Exception {
        String method = params.getOrDefault("method", "");
        String name = null;
        for (String prefix : PREFIXES) {
            if (method.startsWith(prefix)) {
                name = method.substring(prefix.length());
                break;
            }
        }
        Op op = name == null ? null : UAPI.get(name);
        Answer a = op == null ? Answer.fail("未知的接口: " + method) : call(op, new Req(params, host(ex), false));
        System.out.println("[standin] uapi " + method + " " + params + " -> " + a.code + (a.msg.isEmpty() ? "" : " " + a.msg));
        JSONObject o = new JSONObject();
        o.put("code", a.code);
        o.put("msg", a.msg);
        o.put("extend", a.extend);
        o.put("id", a.id);
        o.put("data", a.data);
        return o;
    }

    private static JSONObject gateway(HttpExchange ex, String name, Map<String, String> params) throws Exception {
        Op op = GATEWAY.get(name);
        Answer a = op == null ? Answer.fail("未知的接口: " + name) : call(op, new Req(params, host(ex), true));
        System.out.println("[standin] gateway " + name + " " + params + " -> " + a.code + (a.msg.isEmpty() ? "" : " " + a.msg));
        JSONObject content = new JSONObject();
        content.put("success", a.code == 0);
        content.put("executed", op != null);
        content.put("msg", a.msg);
        for (Iterator<String> it = a.data.keys(); it.hasNext(); ) {
            String k = it.next();
            content.put(k, a.data.get(k));
        }
        JSONObject top = new JSONObject();
        top.put("executed", true);
        top.put("content", content.toString());
        return top;
    }

    private static Answer call(Op op, Req r) throws Exception {
        synchronized (store) {
            return op.run(r);
        }
    }

    private static void download(HttpExchange ex, String id) throws IOException {
        String version;
        synchronized (store) {
            version = id.equals(store.latestId) ? store.latestName : null;
        }
        if (version == null) {
            send(ex, 404, "text/plain", "no such version".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 8192) {
            sb.append("taohuichang ").append(version).append(" update from the stand-in back end: this file is not a signed APK.\n");
        }
        // sent chunked, without a Content-Length, as a streaming download server may send it
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void helper(HttpExchange ex, String what, Map<String, String> p) throws IOException {
        String out = "";
        if (what.equals("sms")) {
            out = lastSmsCode(p.get("mobile"));
        } else if (what.equals("member")) {
            out = String.valueOf(addMember(p.get("mobile"), p.get("password")));
        } else if (what.equals("version")) {
            setLatestVersion(Integer.parseInt(p.get("code")));
        } else if (what.equals("reset")) {
            reset();
        }
        send(ex, 200, "text/plain", (out == null ? "" : out).getBytes(StandardCharsets.UTF_8));
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null || h.isEmpty() ? "127.0.0.1:" + port : h;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.startsWith("{")) {
            JSONObject o = new JSONObject(s);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k, o.optString(k));
            }
        } else {
            parseForm(s, p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A 4x4 PNG of one colour taken from the image path. */
    static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | (seed & 0x7f7f7f);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- request, answer, shared JSON helpers

    /** One request: its parameters (query and form body), the Host it was sent to, and which API it came through. */
    public static final class Req {
        public final Map<String, String> p;
        public final String host;
        public final boolean gateway;
        public final Store s;

        Req(Map<String, String> p, String host, boolean gateway) {
            this.p = p;
            this.host = host;
            this.gateway = gateway;
            this.s = store;
        }

        /** The parameter, trimmed; "" when missing or the text "null". */
        public String str(String k) {
            String v = p.get(k);
            v = v == null ? "" : v.trim();
            return v.equals("null") ? "" : v;
        }

        public boolean has(String k) {
            return !str(k).isEmpty();
        }

        public long longNum(String k, long def) {
            try {
                return has(k) ? (long) Double.parseDouble(str(k)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public int num(String k, int def) {
            return (int) longNum(k, def);
        }

        public Double dbl(String k) {
            try {
                return has(k) ? Double.valueOf(str(k)) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** The member the parameter names, or null ("", "0", "-1", "null" name nobody). */
        public Store.Member member(String k) {
            return s.members.get(longNum(k, 0));
        }

        public int page() {
            return Math.max(0, num(has("pageable.page") ? "pageable.page" : "page", 0));
        }

        public int size(int def) {
            int n = num(has("pageable.size") ? "pageable.size" : "size", def);
            return n <= 0 ? def : n;
        }

        /** Image address: absolute on this host for /uapi, a path for /gateway (the old app prefixes its img_url). */
        public String img(String path) {
            return gateway ? path : "http://" + host + path;
        }
    }

    /** An answer: code 0 success, 1 empty or not found, -1 failure, -100 forced update. */
    public static final class Answer {
        public int code;
        public String msg = "";
        public String extend = "";
        public String id = "";
        public JSONObject data = new JSONObject();

        public static Answer ok() {
            return new Answer();
        }

        public static Answer ok(JSONObject data) {
            Answer a = new Answer();
            a.data = data;
            return a;
        }

        public static Answer fail(String msg) {
            Answer a = new Answer();
            a.code = -1;
            a.msg = msg;
            return a;
        }

        public static Answer none(String msg) {
            Answer a = new Answer();
            a.code = 1;
            a.msg = msg;
            return a;
        }

        public Answer id(Object id) {
            this.id = String.valueOf(id);
            return this;
        }

        public Answer extend(String e) {
            this.extend = e;
            return this;
        }

        public Answer msg(String m) {
            this.msg = m;
            return this;
        }

        public Answer put(String k, Object v) {
            set(data, k, v);
            return this;
        }
    }

    /** A JSON object from key/value pairs; null values become "". */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            set(o, (String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return o;
    }

    /** JSONObject.put without the checked exception (it only comes with a non-finite number). */
    public static JSONObject set(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(k + ": " + e.getMessage(), e);
        }
    }

    /** An enum the way the back end sends it: {value, displayName}. */
    public static JSONObject en(String value, String displayName) {
        return obj("value", value, "displayName", displayName);
    }

    public static JSONArray arr(List<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) {
            a.put(o);
        }
        return a;
    }

    /** One page of rows (pages count from 0): {content, lastPage, firstPage, number, size, totalElements, totalPages, numberOfElements}. */
    public static JSONObject page(List<JSONObject> rows, int page, int size) {
        int total = rows.size();
        int from = Math.min(total, page * size);
        int to = Math.min(total, from + size);
        JSONArray content = new JSONArray();
        for (int i = from; i < to; i++) {
            content.put(rows.get(i));
        }
        return obj("content", content, "lastPage", to >= total, "firstPage", page == 0, "number", page, "size", size,
                "totalElements", total, "totalPages", (total + size - 1) / size, "numberOfElements", to - from);
    }
}
