package com.dralatec.students.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.common.GlobalConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's HTTP backend, for tests and the Start runner: an in-process server on
 * 127.0.0.1 that answers the paths in GlobalConstants.Common with the envelope
 * {"code":0|2|-2,"message":...,"data":...}. State lives in memory, seeded from the JSON files in
 * stubs/server/data. Paths under /a/u/ need the token that login issued (else code -2), unless a
 * route is registered as open to guests.
 */
public class StubServer {

    /** One request as a route sees it. */
    public static class Call {
        public String method;
        public String path;
        /** The last path segment of a route registered with a trailing "*", e.g. an id. */
        public String id;
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, byte[]> files = new HashMap<>();
        /** The logged-in user, or null. */
        public JSONObject user;

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() || "null".equals(v) ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public interface Route {
        JSONObject handle(Call call) throws Exception;
    }

    private HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> guestRoutes = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, JSONObject> dataFiles = new HashMap<>();

    /** Users by mobile; each holds its profile fields, "pwd" and "token". */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    /** Uploaded pictures by id, served under /img/download/. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();

    public final AccountApi account;
    public final OrderApi order;
    public final LearningApi learning;
    public final UserApi userCentre;
    public final MessageApi message;
    public final PartsApi parts;
    public final ContentApi content;
    public final HomeApi home;
    public final PractiseApi practise;

    public StubServer() {
        account = new AccountApi(this);
        order = new OrderApi(this);
        learning = new LearningApi(this);
        userCentre = new UserApi(this);
        message = new MessageApi(this);
        parts = new PartsApi(this);
        content = new ContentApi(this);
        home = new HomeApi(this);
        practise = new PractiseApi(this);
    }

    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers a route; a path ending in "*" matches any last segment (Call.id). */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** A route under /a/u/ that also answers without a token (Call.user is then null). */
    public void routeGuest(String method, String path, Route route) {
        route(method, path, route);
        guestRoutes.put(method + " " + path, true);
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The seed data in stubs/server/data/NAME.json, read once. */
    public synchronized JSONObject data(String name) {
        JSONObject json = dataFiles.get(name);
        if (json == null) {
            try {
                json = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/data/" + name + ".json").toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            dataFiles.put(name, json);
        }
        return json;
    }

    public static JSONObject ok(Object data) {
        JSONObject json = new JSONObject(true);
        json.put("code", GlobalConstants.REQUEST_SUCCESS_CODE);
        json.put("message", "成功");
        json.put("data", data);
        return json;
    }

    public static JSONObject fail(String message) {
        JSONObject json = new JSONObject(true);
        json.put("code", GlobalConstants.REQUEST_ERROR_CODE);
        json.put("message", message);
        return json;
    }

    /** A picture as PNG bytes. */
    public static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A plain one-colour picture as PNG bytes. */
    public static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        return png(image);
    }

    /** Items of one page (page from 1) of a list. */
    public static JSONArray page(List<?> list, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < list.size() && i < page * size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply;
        byte[] body = null;
        try {
            Call call = parse(exchange);
            if (call.path.startsWith("/img/download/") && images.containsKey(call.path.substring(14))) {
                body = images.get(call.path.substring(14));
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                reply = null;
            } else {
                reply = dispatch(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail("服务器错误：" + e);
        }
        if (reply != null) {
            body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject dispatch(Call call) throws Exception {
        String key = call.method + " " + call.path;
        Route route = routes.get(key);
        if (route == null) {
            int slash = call.path.lastIndexOf('/');
            key = call.method + " " + call.path.substring(0, slash + 1) + "*";
            route = routes.get(key);
            call.id = call.path.substring(slash + 1);
        }
        String token = call.param("token");
        call.user = token == null ? null : sessions.get(token);
        if (call.path.startsWith("/a/u/") && call.user == null && !guestRoutes.containsKey(key)) {
            JSONObject json = fail("登录已失效，请重新登录");
            json.put("code", GlobalConstants.REQUEST_NOT_LOGIN_CODE);
            return json;
        }
        if (route == null) {
            JSONObject json = fail("接口不存在：" + call.method + " " + call.path);
            json.put("code", 404);
            return json;
        }
        return route.handle(call);
    }

    private Call parse(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        decodeForm(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), call.params);
        }
        return call;
    }

    private static void decodeForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void readMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4, part.length() - 2);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            if (headers.contains("filename=\"")) {
                call.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
