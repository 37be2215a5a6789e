/*
 * Stand-in for the app's API server (api.example, service.example, api.shop.example,
 * api.drivers.example, openscreen.example, api.service.example), which can't be had. It answers
 * every path the app calls, as the app's request code builds it, by the path's last two
 * segments, whatever the host, over HTTP and HTTPS on 127.0.0.1, from a small store loaded from
 * stubs/server/data.json (system property stub.data): products, news and articles, discovery and
 * about entries, rates, version, open screen, card prefixes, accident kinds; plus users,
 * sessions, SMS codes, balances, points, bank cards, history lists and road reports made at run
 * time. Nothing is paid or sent.
 *
 * "Signed" calls (user/*, order/*, traffi/*, or any POST carrying `param`): form field `param` is
 * Base64 of a JSON object; the answer {"error_code","error_msg","output"} is Base64 of its JSON.
 * Plain calls: query (or form) parameters in, the JSON itself out. GET /img/<name>.png answers a
 * generated solid-colour PNG.
 */
package com.lanvolix.drivers.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's HTTP calls from memory on a loopback address. start() binds HTTP, plus HTTPS
 * when stub.keystore names a PKCS12 file, on one daemon thread pool. handle() picks the route from
 * the path's last two segments and, for signed calls, decodes a Base64 JSON `param`. It then runs
 * Store.route under the store's lock, so users, sessions, SMS codes, balances and logs change one
 * request at a time; routes Store.route does not know answer 404, and thrown errors answer 500. A
 * Store is loaded from the data file on start and on reset, and the test hooks read it. Unlike a
 * real backend, nothing leaves the process: no text message, payment or payout is made.
 */
public final class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE_SIZE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> USER_CALLS = Set.of("user/getuserinfo", "user/sendSMS",
            "user/bindphone", "user/getaccount", "user/bankcard", "user/takefor", "user/accountlog",
            "user/scorelog", "user/takelog", "order/ex_score_pay", "order/alipay", "order/wxpay",
            "traffi/add");

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static volatile Store store;
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    private ApiServer() {
    }

    // ---- lifecycle and test hooks ----

    /** Starts HTTP (and HTTPS when stub.keystore is set) on stub.host (127.0.0.1) with a fresh store. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        store = new Store();
        try {
            InetAddress loopback = InetAddress.getByName(System.getProperty("stub.host", "127.0.0.1"));
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-stub");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("stub.http.port", 80)), 0);
            http.createContext("/", ApiServer::handle);
            http.setExecutor(pool);
            String keystore = System.getProperty("stub.keystore");
            if (keystore != null && !keystore.isEmpty()) {
                https = HttpsServer.create(new InetSocketAddress(loopback, Integer.getInteger("stub.https.port", 443)), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
                https.createContext("/", ApiServer::handle);
                https.setExecutor(pool);
                https.start();
            }
            http.start();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("API stub could not start: " + e, e);
        }
    }

    /** Stops both servers at once. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        http = null;
        https = null;
        pool = null;
    }

    /** The last code user/sendSMS made for this phone, or null. */
    public static String lastSmsCode(String phone) {
        return store().smsCodes.get(phone);
    }

    /** Reloads the store from the data file: no users, sessions, codes or records. */
    public static void reset() {
        store = new Store();
    }

    /** The session user/rd3login last gave this user, or null. */
    public static String sessionOf(String userid) {
        Store s = store();
        synchronized (s) {
            User u = s.users.get(userid);
            return u == null ? null : u.session;
        }
    }

    private static Store store() {
        Store s = store;
        if (s == null) {
            synchronized (ApiServer.class) {
                if (store == null) {
                    store = new Store();
                }
                s = store;
            }
        }
        return s;
    }

    private static SSLContext sslContext(String path) throws Exception {
        char[] password = System.getProperty("stub.keystore.password", "").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        // Under Robolectric Conscrypt is the first provider; a SunJSSE server context then dies
        // in its first handshake, so take the context from Conscrypt whenever it is installed.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ctx = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- HTTP plumbing ----

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.contains("/img/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                send(ex, 200, "image/png", IMAGES.computeIfAbsent(name, ApiServer::png));
                return;
            }
            Map<String, String> form = readParams(ex);
            String key = lastTwoSegments(path);
            boolean signed = USER_CALLS.contains(key) || key.equals("user/rd3login") || form.containsKey("param");
            JsonObject answer;
            Map<String, String> in = signed ? decodeParam(form.get("param")) : form;
            if (in == null) {
                answer = fail(3, "参数错误");
            } else {
                Store s = store();
                synchronized (s) {
                    answer = s.route(key, in);
                }
            }
            if (answer == null) {
                send(ex, 404, "application/json; charset=utf-8", GSON.toJson(fail(1, "接口不存在: " + path)).getBytes(StandardCharsets.UTF_8));
            } else if (signed) {
                byte[] json = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "text/plain; charset=utf-8", Base64.getEncoder().encode(json));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            try {
                send(ex, 500, "application/json; charset=utf-8", GSON.toJson(fail(1, "服务器错误: " + t)).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // client gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** "user/rd3login" from ".../prefix/user/rd3login/". */
    private static String lastTwoSegments(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) {
            if (!p.isEmpty()) {
                parts.add(p);
            }
        }
        int n = parts.size();
        return n >= 2 ? parts.get(n - 2) + "/" + parts.get(n - 1) : n == 1 ? parts.get(0) : "";
    }

    /** Query parameters plus a urlencoded form body or a JSON object body. */
    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), out);
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (text.startsWith("{") || type.contains("json")) {
            try {
                jsonToMap(JsonParser.parseString(text).getAsJsonObject(), out);
            } catch (RuntimeException ignored) {
                // not a JSON object body: nothing to add
            }
        } else if (!text.isEmpty() && !type.contains("multipart")) {
            parseUrlEncoded(text, out);
        }
        return out;
    }

    private static void parseUrlEncoded(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Base64 (standard or URL-safe, padded or not, wrapped or not) of a JSON object; null if bad. */
    private static Map<String, String> decodeParam(String param) {
        if (param == null) {
            return null;
        }
        String b = param.replaceAll("[\\r\\n\\t]", "").trim().replace(' ', '+').replace('-', '+').replace('_', '/');
        while (b.length() % 4 != 0) {
            b += "=";
        }
        try {
            String json = new String(Base64.getDecoder().decode(b), StandardCharsets.UTF_8);
            Map<String, String> out = new LinkedHashMap<>();
            jsonToMap(JsonParser.parseString(json).getAsJsonObject(), out);
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void jsonToMap(JsonObject o, Map<String, String> out) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            out.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        int[] row = new int[img.getWidth()];
        Arrays.fill(row, c.getRGB());
        for (int y = 0; y < img.getHeight(); y++) {
            img.setRGB(0, y, row.length, 1, row, 0, 0);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- answers ----

    private static JsonObject ok(JsonElement output) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("error_msg", "成功");
        o.add("output", output == null ? new JsonPrimitive("") : output);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_msg", msg);
        o.add("output", new JsonPrimitive(""));
        return o;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A positive amount with at most two decimals, or null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            return v.signum() > 0 && v.scale() <= 2 ? v.setScale(2, RoundingMode.UNNECESSARY) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- the store ----

    private static final class User {
        String id, openid, logintype, nickname, image, phone = "", session;
        BigDecimal moneny, free, frozen;
        long integral;
        JsonObject card; // null when no card is bound
        final List<JsonObject> accountLog = new ArrayList<>();
        final List<JsonObject> scoreLog = new ArrayList<>();
        final List<JsonObject> takeLog = new ArrayList<>();
    }

    private static final class Store {
        final JsonObject data;
        final Map<String, User> users = new LinkedHashMap<>();
        final Map<String, String> smsCodes = new ConcurrentHashMap<>();
        final List<JsonObject> reports = new ArrayList<>();
        int nextUserId;

        Store() {
            String file = System.getProperty("stub.data", "stubs/server/data.json");
            try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("API stub data not readable: " + file, e);
            }
            nextUserId = data.getAsJsonObject("users").get("first_id").getAsInt();
        }

        JsonArray arr(String key) {
            return data.getAsJsonArray(key);
        }

        JsonObject route(String key, Map<String, String> q) {
            switch (key) {
                case "user/rd3login":
                    return login(q);
                case "index/rateconfig":
                    return ok(arr("rates"));
                case "index/newversion":
                    return ok(data.get("version"));
                case "index/initadimage":
                    return ok(data.get("openscreen"));
                case "index/getclass":
                    return ok(arr("classes"));
                case "index/alist2":
                    return ok(page(arr("products"), p -> str(p, "classid").equals(q.get("class")), q));
                case "index/recommend":
                    return ok(page(arr("products"), p -> true, q));
                case "index/search": {
                    String k = q.getOrDefault("key", "").trim().toLowerCase(Locale.ROOT);
                    return ok(page(arr("products"), p -> str(p, "title").toLowerCase(Locale.ROOT).contains(k), q));
                }
                case "index/details2":
                    return details(q);
                case "index/findout":
                    return ok(arr("discovery"));
                case "index/index2":
                    return index2(q);
                case "index/isaccount":
                    return ok(obj("status", str(data, "isaccount")));
                case "index/about":
                    return ok(arr("about"));
                case "index/gettrafficclass":
                    return ok(arr("accident_kinds"));
                default:
                    break;
            }
            if (!USER_CALLS.contains(key)) {
                return null;
            }
            User u = users.get(q.get("userid"));
            if (u == null || u.session == null || !u.session.equals(q.get("sessionid"))) {
                return fail(4111, "登录失效");
            }
            switch (key) {
                case "user/getuserinfo":
                    return ok(obj("id", u.id, "nickname", u.nickname, "image", u.image, "phone", u.phone));
                case "user/sendSMS":
                    return sendSms(q);
                case "user/bindphone":
                    return bindPhone(u, q);
                case "user/getaccount":
                    return account(u, q.get("type"));
                case "user/bankcard":
                    return bankcard(u, q);
                case "user/takefor":
                    return takefor(u, q);
                case "user/accountlog":
                    return ok(GSON.toJsonTree(u.accountLog));
                case "user/scorelog":
                    return ok(GSON.toJsonTree(u.scoreLog));
                case "user/takelog":
                    return ok(GSON.toJsonTree(u.takeLog));
                case "order/ex_score_pay":
                    return exScorePay(u, q);
                case "order/alipay":
                    return alipay(u, q);
                case "order/wxpay":
                    return wxpay(u, q);
                default:
                    return addReport(u, q);
            }
        }

        /** Page p (from 1, PAGE_SIZE long) of the entries that match; [] past the end. */
        JsonArray page(JsonArray all, Predicate<JsonObject> match, Map<String, String> q) {
            int p = pageNo(q);
            JsonArray out = new JsonArray();
            int seen = 0;
            for (JsonElement e : all) {
                if (match.test(e.getAsJsonObject()) && seen++ >= (p - 1) * PAGE_SIZE && out.size() < PAGE_SIZE) {
                    out.add(e);
                }
            }
            return out;
        }

        int pageNo(Map<String, String> q) {
            try {
                return Math.max(1, Integer.parseInt(q.getOrDefault("p", "1").trim()));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        JsonObject find(JsonArray all, String field, String value, String classid) {
            for (JsonElement e : all) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, field).equals(value) && (blank(classid) || !o.has("classid") || str(o, "classid").equals(classid))) {
                    return o;
                }
            }
            return null;
        }

        /** num_iid → product; article_id (+ classid) → article, or one made from its product or news item. */
        JsonObject details(Map<String, String> q) {
            if (!blank(q.get("num_iid"))) {
                JsonObject p = find(arr("products"), "num_iid", q.get("num_iid"), null);
                return p == null ? fail(1, "商品不存在") : ok(p);
            }
            String id = q.get("article_id");
            String classid = q.get("classid");
            if (blank(id)) {
                return fail(3, "参数错误");
            }
            JsonObject a = find(arr("articles"), "id", id, classid);
            if (a != null) {
                return ok(a);
            }
            JsonObject src = "0".equals(classid) ? null : find(arr("products"), "id", id, classid);
            String image = src == null ? null : str(src, "pict_url");
            String text = src == null ? null : str(src, "coupon_info") + "，券后价见商品详情。";
            if (src == null && (blank(classid) || "0".equals(classid))) {
                src = find(data.getAsJsonObject("news").getAsJsonArray("list"), "id", id, null);
                image = src == null ? null : str(src, "image");
                text = src == null ? null : "发布于" + str(src, "pubdate") + "。";
            }
            if (src == null) {
                return fail(1, "文章不存在");
            }
            JsonArray contents = new JsonArray();
            contents.add(obj("type", "1", "text", str(src, "title")));
            contents.add(obj("type", "2", "img", image));
            contents.add(obj("type", "0", "text", text));
            JsonObject out = obj("id", id, "classid", blank(classid) ? "" : classid, "title", str(src, "title"));
            out.add("contents", contents);
            return ok(out);
        }

        /** Page 1: slide, list and news; later pages: list, or "" when there are no more. */
        JsonObject index2(Map<String, String> q) {
            JsonObject news = data.getAsJsonObject("news");
            JsonArray list = page(news.getAsJsonArray("list"), o -> true, q);
            JsonObject out = new JsonObject();
            if (pageNo(q) == 1) {
                out.add("slide", news.get("slide"));
                out.add("list", list);
                out.add("news", news.get("news"));
                return ok(out);
            }
            if (list.size() == 0) {
                return ok(new JsonPrimitive(""));
            }
            out.add("list", list);
            return ok(out);
        }

        JsonObject login(Map<String, String> q) {
            String openid = q.get("openid");
            String type = q.getOrDefault("logintype", "");
            if (blank(openid)) {
                return fail(3, "参数错误");
            }
            User u = null;
            for (User x : users.values()) {
                if (x.openid.equals(openid) && x.logintype.equals(type)) {
                    u = x;
                }
            }
            if (u == null) {
                JsonObject start = data.getAsJsonObject("users");
                u = new User();
                u.id = String.valueOf(nextUserId++);
                u.openid = openid;
                u.logintype = type;
                u.moneny = new BigDecimal(str(start, "moneny"));
                u.free = new BigDecimal(str(start, "free"));
                u.frozen = new BigDecimal(str(start, "frozen"));
                u.integral = start.get("integral").getAsLong();
                users.put(u.id, u);
            }
            String image = q.getOrDefault("image", "");
            u.nickname = q.getOrDefault("nickname", "");
            u.image = image.contains("%") ? URLDecoder.decode(image, StandardCharsets.UTF_8) : image;
            u.session = randomHex(16);
            return ok(obj("userid", u.id, "sessionid", u.session));
        }

        JsonObject sendSms(Map<String, String> q) {
            String phone = q.getOrDefault("phone", "");
            if (!phone.matches("1\\d{10}")) {
                return fail(6, "手机号码格式错误");
            }
            if (!"3".equals(q.get("type"))) {
                return fail(4, "验证码类型错误");
            }
            // The code is only kept in this map, where bindPhone and the lastSmsCode test hook
            // read it. No text message goes to the phone, as a real SMS endpoint would send one.
            smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1_000_000)));
            return ok(null);
        }

        JsonObject bindPhone(User u, Map<String, String> q) {
            String phone = q.getOrDefault("phone", "");
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(q.get("code"))) {
                return fail(1, "验证码错误");
            }
            smsCodes.remove(phone);
            u.phone = phone;
            return ok(null);
        }

        /** account / moneny: the cash balances; integral: the points; card: the bound card (empty when none). */
        JsonObject account(User u, String type) {
            if ("account".equals(type) || "moneny".equals(type)) {
                return ok(obj("moneny", money(u.moneny), "frozen", money(u.frozen), "free", money(u.free)));
            }
            if ("integral".equals(type)) {
                String points = String.valueOf(u.integral);
                return ok(obj("moneny", points, "frozen", "0", "free", points));
            }
            if ("card".equals(type)) {
                return ok(u.card != null ? u.card : obj("name", "", "show", "", "realname", "", "card", ""));
            }
            return fail(4, "类型错误");
        }

        String bankName(String card) {
            String digits = card == null ? "" : card.replaceAll("\\s", "");
            String best = "";
            int bestLen = 0;
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("banks").entrySet()) {
                if (digits.startsWith(e.getKey()) && e.getKey().length() > bestLen) {
                    best = e.getValue().getAsString();
                    bestLen = e.getKey().length();
                }
            }
            return best;
        }

        JsonObject bankcard(User u, Map<String, String> q) {
            String type = q.getOrDefault("type", "");
            if (type.equals("bank")) {
                return ok(obj("name", bankName(q.get("card"))));
            }
            if (type.equals("delete")) {
                if (u.card == null) {
                    return fail(1, "没有绑定银行卡");
                }
                u.card = null;
                return ok(null);
            }
            if (!type.equals("set")) {
                return fail(4, "类型错误");
            }
            String card = q.getOrDefault("card", "").replaceAll("\\s", "");
            String realname = q.getOrDefault("realname", "").trim();
            String bank = blank(q.get("bank")) ? bankName(card) : q.get("bank").trim();
            if (!card.matches("\\d{12,19}")) {
                return fail(4, "银行卡号错误");
            }
            if (realname.isEmpty()) {
                return fail(3, "请填写持卡人姓名");
            }
            if (bank.isEmpty()) {
                return fail(3, "请填写银行名称");
            }
            u.card = obj("name", bank, "show", "**** **** **** " + card.substring(card.length() - 4),
                    "realname", realname, "card", card);
            return ok(null);
        }

        JsonObject log(List<JsonObject> list, String intro, String modifytime, String type, String amount) {
            JsonObject e = obj("intro", intro, "modifytime", modifytime, "dateline", now("yyyy-MM-dd HH:mm:ss"),
                    "type", type, "amount", amount);
            list.add(0, e);
            return e;
        }

        JsonObject takefor(User u, Map<String, String> q) {
            BigDecimal m = amount(q.getOrDefault("moneny", ""));
            if (m == null) {
                return fail(4, "金额错误");
            }
            if (u.card == null) {
                return fail(1, "请先绑定银行卡");
            }
            if (m.compareTo(u.free) > 0) {
                return fail(1, "可提现余额不足");
            }
            // No transfer to the bound card is made anywhere. Only the in-memory balances and the
            // two logs change, and the take-log entry keeps its first state, since nothing here
            // settles a withdrawal later.
            u.free = u.free.subtract(m);
            u.moneny = u.moneny.subtract(m);
            String card = str(u.card, "card");
            log(u.takeLog, "提现到" + str(u.card, "name") + "(" + card.substring(card.length() - 4) + ")", "审核中", "2", money(m));
            log(u.accountLog, "提现", "", "2", money(m));
            return ok(null);
        }

        JsonObject exScorePay(User u, Map<String, String> q) {
            BigDecimal m = amount(q.getOrDefault("money", ""));
            JsonObject plan = find(arr("rates"), "id", q.getOrDefault("month_id", ""), null);
            if (m == null) {
                return fail(4, "金额错误");
            }
            if (plan == null) {
                return fail(4, "请选择冻结时间");
            }
            if (m.compareTo(u.free) > 0) {
                return fail(1, "余额不足");
            }
            // Same rule as the app's label: whole yuan times rate, per hundred.
            long points = m.longValue() * plan.get("rate").getAsLong() / 100;
            u.free = u.free.subtract(m);
            u.frozen = u.frozen.add(m);
            u.integral += points;
            Calendar until = Calendar.getInstance();
            until.add(Calendar.MONTH, plan.has("months") ? plan.get("months").getAsInt() : 0);
            String untilText = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(until.getTime());
            log(u.scoreLog, "冻结" + money(m) + "元兑换积分", "至" + untilText, "1", String.valueOf(points));
            log(u.accountLog, "冻结兑换积分", "至" + untilText, "2", money(m));
            return ok(obj("integral", String.valueOf(u.integral), "points", String.valueOf(points)));
        }

        JsonObject newOrder(User u, Map<String, String> q, String way) {
            BigDecimal m = amount(q.getOrDefault("money", ""));
            if (m == null) {
                return null;
            }
            JsonObject order = obj("order_no", way + now("yyyyMMddHHmmss") + String.format("%04d", RANDOM.nextInt(10000)),
                    "userid", u.id, "money", money(m), "way", way, "status", "unpaid");
            return order;
        }

        JsonObject alipay(User u, Map<String, String> q) {
            JsonObject order = newOrder(u, q, "AP");
            if (order == null) {
                return fail(4, "充值金额错误");
            }
            JsonObject pay = data.getAsJsonObject("pay");
            String biz = "{\"out_trade_no\":\"" + str(order, "order_no") + "\",\"total_amount\":\"" + str(order, "money")
                    + "\",\"subject\":\"余额充值\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            Map<String, String> params = new TreeMap<>();
            params.put("app_id", str(pay, "alipay_app_id"));
            params.put("biz_content", biz);
            params.put("charset", "utf-8");
            params.put("method", "alipay.trade.app.pay");
            params.put("timestamp", now("yyyy-MM-dd HH:mm:ss"));
            params.put("version", "1.0");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            }
            // Signed with an MD5 hash of the sorted, URL-encoded pairs and carries no sign_type.
            // Alipay's app-pay order strings instead carry an RSA or RSA2 signature made with the
            // merchant's private key, so this string is not one Alipay would verify as a payment.
            sb.append("&sign=").append(md5(sb.toString()));
            return ok(obj("orderString", sb.toString()));
        }

        JsonObject wxpay(User u, Map<String, String> q) {
            JsonObject order = newOrder(u, q, "WX");
            if (order == null) {
                return fail(4, "充值金额错误");
            }
            JsonObject pay = data.getAsJsonObject("pay");
            Map<String, String> p = new TreeMap<>();
            p.put("appid", str(pay, "wx_appid"));
            p.put("partnerid", str(pay, "wx_partnerid"));
            // The prepay id is made up here. No order is placed with WeChat Pay, whose real prepay
            // ids come from its own server, so nothing can actually be paid against this id.
            p.put("prepayid", "wx" + now("yyyyMMddHHmmss") + randomHex(8));
            p.put("package", "Sign=WXPay");
            p.put("noncestr", randomHex(16));
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            order.addProperty("prepayid", p.get("prepayid"));
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            p.put("sign", md5(sb + "key=" + str(pay, "wx_key")).toUpperCase(Locale.ROOT));
            p.remove("package");
            JsonObject out = new JsonObject();
            p.forEach(out::addProperty);
            return ok(out);
        }

        JsonObject addReport(User u, Map<String, String> q) {
            String type = q.getOrDefault("type", "");
            JsonObject kind = find(arr("accident_kinds"), "id", type, null);
            if (kind == null) {
                kind = find(arr("accident_kinds"), "name", type, null);
            }
            if (kind == null) {
                return fail(3, "请选择事故类型");
            }
            if (blank(q.get("lanlong"))) {
                return fail(3, "位置未知");
            }
            JsonObject r = obj("id", String.valueOf(reports.size() + 1), "userid", u.id, "type", str(kind, "id"),
                    "address", q.getOrDefault("address", ""), "lanlong", q.get("lanlong"),
                    "content", q.getOrDefault("content", ""), "dateline", now("yyyy-MM-dd HH:mm:ss"));
            reports.add(r);
            return ok(obj("id", str(r, "id")));
        }

        String md5(String s) {
            try {
                return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
