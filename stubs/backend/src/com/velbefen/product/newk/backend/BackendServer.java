// Stand-in for the app's own server, which can't be had: a small HTTP server (the JDK's com.sun.net.httpserver)
// on 127.0.0.1 that answers the app's Retrofit calls, uploads and version check from the data it keeps in memory.
package com.velbefen.product.newk.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request to api/... is routed by its path and answered {"code":0,"message":..,"data":..}: code 1 fails with the
 * message, 10 asks the app to log in again (token missing or unknown where one is needed), 11 asks for a forced
 * upgrade (the request's apiVersion is below {@link #minApiVersion}, or a forced newer version is published and the
 * request's appVersion is older). Uploaded files are served back by GET.
 */
public class BackendServer {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer other than success. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Set<String> OPEN = new HashSet<>();
    private static HttpServer server;
    private static int port = Integer.getInteger("backend.port", 18080);
    /** Requests whose apiVersion is below this get code 11 (forced upgrade). */
    public static volatile int minApiVersion = 0;

    static {
        Accounts.register();
        Content.register();
        Activities.register();
        Shop.register();
        reset();
    }

    /** Starts the server once; later calls do nothing. The port is the system property backend.port (18080; 0 takes a free one). */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            port = Integer.getInteger("backend.port", 18080);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            port = server.getAddress().getPort();
            server.createContext("/", BackendServer::serve);
            server.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            log("listening on " + baseUrl());
        } catch (IOException e) {
            server = null;
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets every stored record, token and code; the seed data (catalogue, content types, service account) comes back. */
    public static void reset() {
        synchronized (Store.class) {
            Store.clear();
            Accounts.clear();
            Shop.seed();
            Content.seed();
        }
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    /** Answers code 1 with msg unless ok. */
    static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Fail(1, msg);
        }
    }

    /** x, or a code-1 answer with msg when it is null. */
    static <T> T found(T x, String msg) {
        check(x != null, msg);
        return x;
    }

    /** A path that needs a valid token. */
    static void route(String path, Handler h) {
        ROUTES.put(path, h);
    }

    /** A path that works without logging in. */
    static void open(String path, Handler h) {
        ROUTES.put(path, h);
        OPEN.add(path);
    }

    /** The request: the JSON body merged with the query parameters, and the user its token belongs to. */
    public static class Req {
        public final JSONObject p;
        public final JSONObject user;
        final HttpExchange ex;
        final byte[] body;

        Req(JSONObject p, JSONObject user, HttpExchange ex, byte[] body) {
            this.p = p;
            this.user = user;
            this.ex = ex;
            this.body = body;
        }

        public JSONObject me() {
            if (user == null) {
                throw new Fail(10, "请重新登录");
            }
            return user;
        }

        public long uid() { return user == null ? 0 : user.getLongValue("id"); }

        public String s(String k) { return p.getString(k) == null ? "" : p.getString(k).trim(); }

        public long l(String k) { return p.getLongValue(k); }

        public int i(String k) { return p.getIntValue(k); }

        public double d(String k) { return p.getDoubleValue(k); }

        /** The text of k, or a code-1 answer with msg when it is blank. */
        public String need(String k, String msg) {
            check(!s(k).isEmpty(), msg);
            return s(k);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            JSONObject query = new JSONObject();
            for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
                if (kv.indexOf('=') > 0) {
                    query.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
                }
            }
            if (path.startsWith("files/") || path.startsWith("covers/")) {
                JSONObject f = Store.get(path.startsWith("files/") ? "file" : "cover", Long.parseLong(path.split("/")[1]));
                send(ex, f == null ? 404 : 200, f == null ? "text/plain" : f.getString("contentType"), f == null ? new byte[0] : (byte[]) f.get("bytes"));
            } else if (path.equals("api/uc/helper/index.do") || path.startsWith("share/")) {
                String html;
                synchronized (Store.class) {
                    html = Content.html(path, query);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", String.valueOf(html).getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject answer;
                synchronized (Store.class) {
                    answer = answer(path, query, body, ex);
                }
                send(ex, 200, "application/json; charset=utf-8",
                        JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject answer(String path, JSONObject query, byte[] body, HttpExchange ex) {
        JSONObject res = new JSONObject(true);
        try {
            Handler h = found(ROUTES.get(path), "接口不存在: " + path);
            JSONObject p = new JSONObject();
            if (body.length > 0 && !String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
                JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                p.putAll(json == null ? new JSONObject() : json);
            }
            p.putAll(query);
            JSONObject latest = Accounts.latestVersion;
            boolean forced = latest != null && latest.getIntValue("isForcedUpdate") == 2
                    && Accounts.compareVersions(latest.getString("versionName"), p.getString("appVersion")) > 0;
            if ((p.getIntValue("apiVersion") < minApiVersion || forced) && !path.equals("api/user/version/getLastVersion.do")) {
                throw new Fail(11, "当前版本过低，请升级");
            }
            JSONObject user = Accounts.userOfToken(p.getString("token"));
            if (user == null && !OPEN.contains(path)) {
                throw new Fail(10, "请重新登录");
            }
            Object data = h.handle(new Req(p, user, ex, body));
            res.putAll(Store.of("code", 0, "message", "成功", "data", data));
        } catch (Fail f) {
            res.putAll(Store.of("code", f.code, "message", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            res.putAll(Store.of("code", 1, "message", "请求有误: " + e.getMessage()));
        }
        log(path + " -> " + res.get("code") + " " + res.get("message"));
        return res;
    }

    /** The parts of a multipart body that carry a file: {name, contentType, bytes}. */
    static List<JSONObject> multipartFiles(Req r) {
        List<JSONObject> files = new ArrayList<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type")));
        if (!b.find()) {
            return files;
        }
        // ISO-8859-1 keeps every byte as one char, so the parts can be cut as text and turned back into the same bytes.
        for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            String head = headEnd < 0 ? "" : new String(part.substring(0, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (name.find() && part.endsWith("\r\n")) {
                files.add(Store.of("name", name.group(1), "contentType", type.find() ? type.group(1) : "application/octet-stream",
                        "bytes", part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        return files;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
