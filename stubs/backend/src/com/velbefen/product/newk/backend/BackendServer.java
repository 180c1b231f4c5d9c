// Stand-in for the app's own server, which can't be had: a small HTTP server (the JDK's com.sun.net.httpserver)
// on 127.0.0.1 that answers the app's Retrofit calls, uploads and version check from the data it keeps in memory.
package com.velbefen.product.newk.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Every POST to api/... is routed by its path; the answer is {"code":0,"message":..,"data":..}. Code 1 fails with the
 * message, 10 asks the app to log in again (token missing or unknown where one is needed), 11 asks for a forced
 * upgrade (the request's apiVersion is below {@link #minApiVersion}). Uploaded files are kept in memory and served
 * back by GET at the URL the upload answered.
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
    private static int port;
    /** Requests whose apiVersion is below this get code 11 (forced upgrade). */
    public static volatile int minApiVersion = 0;

    static {
        Accounts.register();
        Content.register();
        Activities.register();
        Shop.register();
        reset();
    }

    /** Starts the server once; later calls do nothing. The port is the system property backend.port (18080). */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            port = Integer.getInteger("backend.port", 18080);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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

    /** Forgets every stored record, token and code (the seed data comes back). */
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
        byte[] body;

        Req(JSONObject p, JSONObject user, HttpExchange ex) {
            this.p = p;
            this.user = user;
            this.ex = ex;
        }

        public JSONObject me() {
            if (user == null) {
                throw new Fail(10, "请重新登录");
            }
            return user;
        }

        public long uid() {
            return user == null ? 0 : user.getLongValue("id");
        }

        public String s(String k) {
            String v = p.getString(k);
            return v == null ? "" : v.trim();
        }

        public long l(String k) {
            return p.getLongValue(k);
        }

        public int i(String k) {
            return p.getIntValue(k);
        }

        public double d(String k) {
            return p.getDoubleValue(k);
        }

        /** The text of k, or a code-1 answer with msg when it is blank. */
        public String need(String k, String msg) {
            check(!s(k).isEmpty(), msg);
            return s(k);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        JSONObject query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("files/")) {
                JSONObject f = Store.get("file", Long.parseLong(path.split("/")[1]));
                if (f == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, f.getString("contentType"), (byte[]) f.get("bytes"));
                }
                return;
            }
            if (path.equals("api/uc/helper/index.do") || path.startsWith("share/")) {
                String html;
                synchronized (Store.class) {
                    html = Content.html(path, query);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer;
            synchronized (Store.class) {
                answer = answer(path, query, body, ex);
            }
            send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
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
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (body.length > 0 && !type.startsWith("multipart/")) {
                JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                if (json != null) {
                    p.putAll(json);
                }
            }
            p.putAll(query);
            if (p.getIntValue("apiVersion") < minApiVersion && !path.equals("api/user/version/getLastVersion.do")) {
                throw new Fail(11, "当前版本过低，请升级");
            }
            JSONObject user = Accounts.userOfToken(p.getString("token"));
            if (user == null && !OPEN.contains(path)) {
                throw new Fail(10, "请重新登录");
            }
            Req r = new Req(p, user, ex);
            r.body = body;
            res.put("code", 0);
            res.put("message", "成功");
            res.put("data", h.handle(r));
        } catch (Fail f) {
            res.put("code", f.code);
            res.put("message", f.getMessage());
            res.remove("data");
        } catch (Exception e) {
            e.printStackTrace();
            res.put("code", 1);
            res.put("message", "请求有误: " + e.getMessage());
            res.remove("data");
        }
        log(path + " -> " + res.get("code") + " " + res.get("message"));
        return res;
    }

    /** The parts of a multipart body that carry a file: {name, contentType, bytes}. */
    static List<JSONObject> multipartFiles(Req r) {
        List<JSONObject> files = new ArrayList<>();
        String type = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return files;
        }
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                java.util.regex.Matcher ct = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                if (m.find()) {
                    JSONObject f = new JSONObject();
                    f.put("name", m.group(1));
                    f.put("contentType", ct.find() ? ct.group(1) : "application/octet-stream");
                    int dataEnd = next - 2; // the CRLF before the delimiter
                    byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
                    System.arraycopy(body, headEnd + 4, data, 0, data.length);
                    f.put("bytes", data);
                    files.add(f);
                }
            }
            pos = next;
        }
        return files;
    }

    private static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = from; i <= a.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) {
                if (a[i + j] != x[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static JSONObject parseQuery(String raw) {
        JSONObject q = new JSONObject();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
