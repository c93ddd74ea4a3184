// Stand-in for the burro_driver app server (which can't be had here): a small HTTP server on 127.0.0.1
// that answers the app's JSON paths from an in-memory store seeded by seed.json beside it. Test scope only.
// Answers to a signed-in request (UID header plus the session's authKey header) are encrypted with the
// session secret (authValue) by the same RC4 cipher as the app's libdradetor.
package com.dradetor.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {

    /** What one request brings: the path below the base, its form fields and files, and the signed-in user. */
    public static class Req {
        public String path;
        public Map<String, String> params = new HashMap<String, String>();
        public Map<String, byte[]> files = new HashMap<String, byte[]>();
        public JsonObject user;
        public String clientVersion = "";
        /** The raw request body (protobuf requests). */
        public byte[] body = new byte[0];

        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int i(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public long uid() {
            return user == null ? 0 : user.get("userId").getAsLong();
        }
    }

    public interface Route {
        JsonObject answer(Req req);
    }

    /** A path answered with raw bytes (web pages, images, downloads) instead of the JSON envelope. */
    public interface RawRoute {
        Raw answer(Req req);
    }

    public static class Raw {
        public final String contentType;
        public final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static final String BASE_PATH = "/logi/";
    public static final Gson GSON = new Gson();

    public final Map<String, Route> routes = new HashMap<String, Route>();
    public final Map<String, RawRoute> rawRoutes = new HashMap<String, RawRoute>();
    /** The store: users by phone, and named lists (goods, orders, cities...) from the seed and from requests. */
    public final Map<String, JsonObject> usersByPhone = new ConcurrentHashMap<String, JsonObject>();
    public final Map<String, JsonObject> sessions = new ConcurrentHashMap<String, JsonObject>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    public final JsonObject seed;
    public final AtomicLong ids = new AtomicLong(10000);
    public final List<String> requestLog = new ArrayList<String>();
    private HttpServer http;

    public StandInServer() {
        seed = loadSeed();
        AccountRoutes.register(this);
        GoodsRoutes.register(this);
        OrderRoutes.register(this);
        ProfileRoutes.register(this);
        WalletRoutes.register(this);
        ContactRoutes.register(this);
        MiscRoutes.register(this);
        ProtoRoutes.register(this);
        MapRoutes.register(this);
        ShareRoutes.register(this);
    }

    private static JsonObject loadSeed() {
        File f = new File("stubs/server/seed.json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed data missing: " + f.getAbsolutePath(), e);
        }
    }

    /** Starts on 127.0.0.1 at a free port; returns the base address the app's "server_address" setting takes. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    public void onRaw(String path, RawRoute route) {
        rawRoutes.put(path, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        String full = ex.getRequestURI().getPath();
        req.path = full.startsWith(BASE_PATH) ? full.substring(BASE_PATH.length()) : full.substring(1);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseUrlEncoded(query, req.params);
        byte[] body = readAll(ex.getRequestBody());
        req.body = body;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type, req);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), req.params);
        }
        String device = ex.getRequestHeaders().getFirst("Device-Info");
        if (device != null) {
            try {
                JsonElement v = JsonParser.parseString(device).getAsJsonObject().get("ClientVersion");
                if (v != null && !v.isJsonNull()) req.clientVersion = v.getAsString();
            } catch (RuntimeException ignored) {
                // a header the app did not write: no version
            }
        }
        String secret = null;
        String uidHeader = ex.getRequestHeaders().getFirst("UID");
        if (uidHeader != null) {
            for (Map.Entry<String, JsonObject> s : sessions.entrySet()) {
                String value = ex.getRequestHeaders().getFirst(s.getKey());
                if (value != null && value.equals(s.getValue().get("authValue").getAsString())
                        && uidHeader.equals(s.getValue().get("userId").getAsString())) {
                    req.user = s.getValue();
                    secret = value;
                }
            }
        }
        RawRoute raw = rawRoutes.get(req.path);
        if (raw != null) {
            Raw r = raw.answer(req);
            ex.getResponseHeaders().set("Content-Type", r.contentType);
            ex.sendResponseHeaders(200, r.body.length);
            OutputStream os = ex.getResponseBody();
            os.write(r.body);
            os.close();
            synchronized (requestLog) {
                requestLog.add(req.path);
            }
            return;
        }
        Route route = routes.get(req.path);
        JsonObject answer;
        int status = 200;
        if (route == null) {
            status = 404;
            answer = fail(404, "no such path: " + req.path);
        } else {
            try {
                answer = route.answer(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer = fail(500, String.valueOf(e));
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        if (secret != null && status == 200) out = rc4(secret.getBytes(StandardCharsets.UTF_8), out);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
        // logged once answered, so that a test waiting for the path finds the answer on its way to the app
        synchronized (requestLog) {
            requestLog.add(req.path);
        }
    }

    // ---- answers ----

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "成功");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** Needs a signed-in user: the answer the app's handlers read as "please log in again". */
    public static JsonObject needLogin() {
        return fail(1001, "请先登录");
    }

    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /** A list of the store, kept per user when uid > 0 (e.g. common cities), else shared (e.g. goods). */
    public JsonArray list(String name, long uid) {
        String key = uid > 0 ? name + "#" + uid : name;
        synchronized (seed) {
            if (!seed.has(key)) seed.add(key, new JsonArray());
            return seed.getAsJsonArray(key);
        }
    }

    // ---- uploaded images (profile, certification, sign receipts, exception reports) ----

    /** Uploaded image bytes by image name. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

    /** Keeps an uploaded image and returns its name (what the app sends back in later requests). */
    public String saveImage(byte[] bytes) {
        String name = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ids.incrementAndGet() + ".jpg";
        images.put(name, bytes);
        final byte[] body = bytes;
        onRaw("images/" + name, req -> new Raw("image/jpeg", body));
        onRaw("images/" + name.replace(".jpg", "_small.jpg"), req -> new Raw("image/jpeg", body));
        return name;
    }

    /** The address of an uploaded image; "" for no image. */
    public String imageUrl(String name) {
        return name == null || name.isEmpty() ? "" : baseUrl() + "images/" + name;
    }

    /** The address of an uploaded image's thumbnail. */
    public String imageSmallUrl(String name) {
        return name == null || name.isEmpty() ? "" : baseUrl() + "images/" + name.replace(".jpg", "_small.jpg");
    }

    /** The image name behind a name or an address the app sends back (it may resend imgSmall addresses). */
    public String imageName(String nameOrUrl) {
        if (nameOrUrl == null) return "";
        String n = nameOrUrl.substring(nameOrUrl.lastIndexOf('/') + 1);
        return n.replace("_small.jpg", ".jpg");
    }

    /** A registered driver: phone and the MD5 of the password, as the app sends it. */
    public JsonObject addUser(String phone, String passwordMd5) {
        JsonObject user = obj("userId", ids.incrementAndGet(), "phone", phone, "password", passwordMd5,
                "name", "", "point", 0, "balance", 0);
        usersByPhone.put(phone, user);
        return user;
    }

    public JsonObject newSession(JsonObject user) {
        String authKey = "Auth-" + user.get("userId").getAsString();
        String authValue = UUID.randomUUID().toString().replace("-", "");
        JsonObject s = obj("userId", user.get("userId").getAsLong(), "authKey", authKey, "authValue", authValue);
        sessions.put(authKey, s);
        return s;
    }

    // ---- cipher: RC4, the same as src/main/c/dradetor.c ----

    public static byte[] rc4(byte[] key, byte[] in) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[in.length];
        for (int k = 0, i = 0, j = 0; k < in.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (in[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    // ---- request parsing ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                into.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void parseMultipart(byte[] body, String type, Req req) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            String name = m.group(1);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                req.files.put(name, bytes);
            } else {
                req.params.put(name.trim(), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs the server alone until killed: `java ... com.dradetor.standin.StandInServer`. */
    public static void main(String[] args) throws Exception {
        System.out.println(new StandInServer().start());
    }
}
