/*
 * Stand-in for the app's own backend server, which can't be had: a small HTTP server on the
 * loopback interface (the JDK's com.sun.net.httpserver) answering the app's /api endpoints in the
 * {code, msg, data} envelope that network/base/ApiObserver reads, plus the few plain URLs the app
 * opens (front configuration JSON, image upload, update package, agreement and captcha pages).
 * State lives in memory (State), seeded from /server/seed.json.
 *
 * Start: BackendServer.start(0) in a test JVM, or `java -cp ... server.BackendServer [port]`.
 * It binds the loopback address only; start() sets the system property luckycup.server to the
 * base URL (http://127.0.0.1:PORT/).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class BackendServer {

    public static final String PROPERTY = "luckycup.server";

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final State state;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private BackendServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        String host = http.getAddress().getAddress().getHostAddress();
        this.baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort() + "/";
        this.state = new State(baseUrl);
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and points luckycup.server at it. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        BackendServer server = new BackendServer(http, pool);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        System.setProperty(PROPERTY, server.baseUrl);
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (baseUrl.equals(System.getProperty(PROPERTY))) System.clearProperty(PROPERTY);
    }

    /** The last SMS code issued to a phone (also printed to the log), or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.lastSmsCode(phone);
        }
    }

    /** Marks an order paid, as the payment provider's callback would (payType 1 WeChat, 2 Alipay). */
    public void payOrder(String orderCode, int payType) {
        synchronized (state) {
            state.pay(orderCode, payType);
        }
    }

    /** Creates the unpaid order for a coupon pack bought by the holder of accessToken; returns its order code. */
    public String buyPack(String accessToken, String shopId, String productId) {
        synchronized (state) {
            State.Cust c = state.customer(accessToken);
            if (c == null) throw new IllegalArgumentException("no customer for this token");
            return state.buyPack(c, shopId, productId).getString("orderCode");
        }
    }

    /** Reports a rider's progress on a paid delivery order, as the rider service's callback would (50 taken, 60 at the shop, 70 on the way, 80 delivered). */
    public void riderStatus(String orderCode, int driverStatus) {
        synchronized (state) {
            state.riderCallback(orderCode, driverStatus);
        }
    }

    /** Sets the server's clock, as a test needs for a time of day. */
    public void setClock(java.time.Clock clock) {
        synchronized (state) {
            state.clock = clock;
        }
    }

    /** Publishes an app release, as the release console would: its build and the lowest build still allowed. */
    public void publishVersion(int build, int minBuild) {
        synchronized (state) {
            state.seedObj("version").put("versionNoBuild", build);
            state.seedObj("version").put("versionNoBuildMin", String.valueOf(minBuild));
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[server] listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            byte[] body = ex.getRequestBody().readAllBytes();
            JSONObject q = new JSONObject();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            if (path.equals("/api/v1/image/upload")) upload(ex, body);
            else if (path.startsWith("/api/") || path.startsWith("/submsg/")) api(ex, path, q, body);
            else page(ex, path, q);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", envelope(500, "服务器错误", null));
        }
    }

    private void api(HttpExchange ex, String path, JSONObject q, byte[] body) throws IOException {
        State.Route route = state.routes.get(path);
        String id = null;
        if (route == null && path.lastIndexOf('/') > 0) {
            route = state.routes.get(path.substring(0, path.lastIndexOf('/')) + "/{}");
            id = path.substring(path.lastIndexOf('/') + 1);
        }
        if (route == null) {
            send(ex, 404, "application/json", envelope(404, "接口不存在", null));
            return;
        }
        if (body.length > 0) {
            try {
                JSONObject b = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                if (b != null) q.putAll(b);
            } catch (RuntimeException e) {
                send(ex, 200, "application/json", envelope(400, "请求格式错误", null));
                return;
            }
        }
        // t, appId and sign (BaseRequest.signParams) arrive with the fields; they are not checked:
        // the sign rule lives in the native signer, and t follows the app's synced clock.
        State.Req req = new State.Req();
        req.q = q;
        req.id = id;
        String out;
        synchronized (state) {
            req.c = state.customer(token(ex, q));
            if (route.auth == 1 && req.c == null) out = envelope(401, "用户未登录", null);
            else try {
                out = envelope(0, "success", route.fn.call(req));
            } catch (State.ApiError e) {
                out = envelope(e.code, e.getMessage(), null);
            }
        }
        send(ex, 200, "application/json", out);
    }

    /** The app sends its token in the Access-Token header (AccountService.addHeaderParam). */
    private static String token(HttpExchange ex, JSONObject q) {
        String t = ex.getRequestHeaders().getFirst("Access-Token");
        return t == null || t.isEmpty() ? q.getString("accessToken") : t;
    }

    private static String envelope(int code, String msg, Object data) {
        JSONObject o = State.obj("code", code, "msg", msg);
        if (data != null) o.put("data", data);
        return State.json(o);
    }

    /** Multipart image upload; answers {data: {url}} like the app's UploadServiceImpl reads. */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String out;
        synchronized (state) {
            if (state.customer(token(ex, new JSONObject())) == null) out = envelope(401, "用户未登录", null);
            else {
                byte[] file = ct == null || !ct.contains("boundary=") ? null : filePart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
                if (file == null || file.length == 0) out = envelope(5060, "图片上传失败", null);
                else {
                    String name = "u" + state.nextId() + ".jpg";
                    state.files.put(name, file);
                    out = envelope(0, "success", State.obj("url", baseUrl + "files/" + name));
                }
            }
        }
        send(ex, 200, "application/json", out);
    }

    private static byte[] filePart(byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1), mark = "--" + boundary;
        int at = s.indexOf("name=\"file\"");
        if (at < 0) return null;
        int start = s.indexOf("\r\n\r\n", at), end = s.indexOf("\r\n" + mark, start);
        if (start < 0 || end < 0) return null;
        return s.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- plain pages and files

    private void page(HttpExchange ex, String path, JSONObject q) throws IOException {
        if (path.endsWith("front_configuration.json") || path.endsWith("front_configuration_test.json")) {
            send(ex, 200, "application/json", State.json(state.seedObj("frontConfig")));
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", images.computeIfAbsent(path, BackendServer::png));
        } else if (path.startsWith("/files/")) {
            byte[] f;
            synchronized (state) {
                f = state.files.get(path.substring(7));
            }
            if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "image/jpeg", f);
        } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", state.apk());
        } else if (path.equals("/") || path.equals("/captcha") || path.equals("/index.html")) {
            String token;
            synchronized (state) {
                token = state.newCaptchaToken();
            }
            send(ex, 200, "text/html; charset=utf-8", h5(path.equals("/captcha"), token));
        } else if (path.endsWith(".html")) {
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
            String text = state.seedObj("pages").getString(name);
            if (text == null) send(ex, 404, "text/html; charset=utf-8", html("页面不存在", "<p>" + esc(path) + "</p>", ""));
            else send(ex, 200, "text/html; charset=utf-8", html(text.substring(0, Math.max(0, text.indexOf('：'))), "<p>" + esc(text) + "</p>", ""));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The H5 entry: "#/captcha" (or /captcha) shows a verify button that hands a one-time
     * captchaVerifyParam to the app's JS bridge handler "captchaResult" (mx_native protocol);
     * other hash routes show their route and parameters.
     */
    private byte[] h5(boolean captcha, String token) {
        String bridge = "var mx_native={q:[],cb:{},n:0,callHandler:function(h,d,f){var m={handlerName:h,data:d};"
                + "if(f){var id='cb_'+(++this.n);this.cb[id]=f;m.callbackId=id;}this.q.push(m);location.href='mxbc://__QUEUE_MESSAGE__/';},"
                + "_fetchQueue:function(){var s=JSON.stringify(this.q);this.q=[];return s;},"
                + "_handleMessageFromNative:function(s){var m=JSON.parse(s);if(m.responseId&&this.cb[m.responseId]){this.cb[m.responseId](m.responseData);delete this.cb[m.responseId];}}};"
                + "function verify(){mx_native.callHandler('captchaResult',JSON.stringify({captchaVerifyParam:'" + token + "'}));"
                + "document.getElementById('s').textContent='验证通过';}"
                + "function route(){var h=location.hash.replace(/^#/,'')||'/';var c=" + captcha + "||h.indexOf('/captcha')==0;"
                + "document.getElementById('cap').style.display=c?'block':'none';document.getElementById('r').textContent=c?'':decodeURIComponent(h);}"
                + "window.onhashchange=route;window.onload=route;";
        return html("幸运杯", "<div id='cap'><p>请完成安全验证</p><button id='v' onclick='verify()'>点击完成验证</button><p id='s'></p></div><p id='r'></p>", bridge);
    }

    private static byte[] html(String title, String body, String script) {
        return ("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
                + "</title><script>" + script + "</script></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A plain placeholder picture, its colour taken from the name. */
    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type.contains("charset") ? type : type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
