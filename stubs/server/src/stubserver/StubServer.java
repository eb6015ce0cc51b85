// Stand-in for the app's backend (the real service cannot be had here): a small HTTP server on the
// JDK's com.sun.net.httpserver that answers the paths of rex.ibaselibrary.http.APIService the
// driver app calls, from state kept in memory. Starting data the driver app cannot create
// (shippers, cargo, consignment departments, areas, dictionaries, ...) comes from a JSON file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Envelope {@code {code, msg, data}}. Codes (see README): {@link #CODE_OK} 200 is success (the app
 * treats a positive code as success), {@link #CODE_FAIL} -1 a business failure,
 * {@link #CODE_HEALTH_CODE} -2 "upload a health code first" (OrderDetailFragment), and
 * {@link #CODE_NOT_LOGGED_IN} -401 for a missing or unknown token on a path that needs login.
 * Every envelope goes out with HTTP 200; an unknown path gets HTTP 404, a wrong verb HTTP 405.
 */
public final class StubServer {

    public static final int CODE_OK = 200;
    public static final int CODE_FAIL = -1;
    public static final int CODE_HEALTH_CODE = -2;
    public static final int CODE_NOT_LOGGED_IN = -401;

    public static final int DEFAULT_PORT = 18080;
    private static final int PAGE_SIZE = 10;
    private static final String[] TABLES = {"users", "cargo", "consignors", "trucks", "routes", "offers",
            "transits", "contacts", "remarks", "calls", "comments", "feedback", "healthCodes", "cashAccounts",
            "withdrawals", "bills", "trades", "faceOrders", "ocrOrders", "invites", "uploads"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();      // token -> user id
    private final Map<String, String> smsCodes = new HashMap<>();    // phone -> last code sent
    private final Map<String, byte[]> files = new HashMap<>();       // file name -> bytes
    private long nextId = 100000;
    private HttpServer http;
    private volatile Path web;                                       // the pages and images served as they are
    private ExecutorService executor;

    // ------------------------------------------------------------------ start / stop / main

    private StubServer(JsonObject data) {
        this.data = data;
        for (String t : TABLES) tables.put(t, new ArrayList<JsonObject>());
        for (String key : new String[]{"shippers", "drivers", "cargo", "consignors"})
            for (JsonElement e : arr(data, key)) nextId = Math.max(nextId, l(e.getAsJsonObject(), "id") + 1);
        long now = System.currentTimeMillis();
        for (JsonElement e : arr(data, "shippers")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("role", 1);
            if (!u.has("auth")) u.add("auth", obj("idCardStatus", s(u, "idCardStatus", "1")));
            rows("users").add(u);
        }
        for (JsonElement e : arr(data, "drivers")) {
            JsonObject u = newDriver(s(e.getAsJsonObject(), "phone"));
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) u.add(kv.getKey(), kv.getValue());
            rows("users").add(u);
        }
        for (JsonElement e : arr(data, "trucks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("userId", s(userOrThrow(s(t, "driverPhone")), "id"));
            t.remove("driverPhone");
            if (!t.has("id")) t.addProperty("id", nextId());
            rows("trucks").add(t);
        }
        for (JsonElement e : arr(data, "cargo")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (!c.has("createTime")) c.addProperty("createTime", now - l(c, "ageMinutes") * 60000L);
            if (!c.has("status")) c.addProperty("status", 1);
            rows("cargo").add(c);
        }
        for (JsonElement e : arr(data, "consignors")) rows("consignors").add(e.getAsJsonObject().deepCopy());
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with the starting data in {@code dataFile}. */
    public static StubServer start(int port, Path dataFile) throws IOException {
        try (InputStream in = Files.newInputStream(dataFile)) {
            StubServer s = start(port, in);
            s.web = dataFile.toAbsolutePath().getParent().resolve("web");
            return s;
        }
    }

    public static StubServer start(int port, InputStream dataJson) throws IOException {
        JsonObject d = JsonParser.parseReader(new InputStreamReader(dataJson, StandardCharsets.UTF_8)).getAsJsonObject();
        StubServer s = new StubServer(d);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        log("listening on " + s.baseUrl());
        return s;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL in the form the app's Retrofit wants (ends with '/'). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        start(port, dataFile);
        // The HTTP threads are daemons; keep the process alive until it is killed.
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // ------------------------------------------------------------------ what tests read and do

    /** The last SMS code sent to {@code phone}, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A copy of the user with this phone (drivers and shippers), or null. */
    public synchronized JsonObject user(String phone) {
        JsonObject u = userByPhone(phone);
        return u == null ? null : u.deepCopy();
    }

    /** A copy of one table: users, cargo, trucks, routes, offers, transits, contacts, remarks, calls, comments,
     *  feedback, healthCodes, cashAccounts, withdrawals, bills, trades, faceOrders, ocrOrders, invites, uploads. */
    public synchronized JsonArray table(String name) {
        JsonArray a = new JsonArray();
        for (JsonObject o : tableOrThrow(name)) a.add(o.deepCopy());
        return a;
    }

    /** Balance in fen of the user with this phone. */
    public synchronized int balance(String phone) {
        return i(userOrThrow(phone), "balance");
    }

    /** Bytes of an upload, by the URL upload/image returned (or its file name). */
    public synchronized byte[] uploaded(String url) {
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The shipper accepts the driver's pending offer on a cargo, as the shipper's app would; returns the new transit's id. */
    public synchronized int acceptOffer(int cargoId, String driverPhone) {
        JsonObject driver = userOrThrow(driverPhone);
        JsonObject offer = null;
        for (JsonObject o : rows("offers"))
            if (l(o, "cargoId") == cargoId && eq(s(o, "userId"), s(driver, "id")) && i(o, "status") == 0) offer = o;
        if (offer == null) throw new IllegalStateException("no pending offer of " + driverPhone + " on cargo " + cargoId);
        if (activeTransitOfCargo(cargoId) != null) throw new IllegalStateException("cargo " + cargoId + " already has a transit");
        JsonObject cargo = byId("cargo", cargoId);
        long id = nextId();
        JsonObject t = obj("id", id, "no", "YD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
                "cargoId", cargoId, "offerId", l(offer, "id"), "driverId", s(driver, "id"), "shipperId", s(cargo, "shipperId"),
                "truckId", l(offer, "truckId"), "price", i(offer, "offer"), "priceUnit", s(offer, "priceUnit"),
                "transitFee", i(offer, "offer"), "infoFee", i(cargo, "infoFee"), "infoFeeStatus", 0,
                "settleType", i(cargo, "settleType"), "transitFeeStatus", 0, "status", 0, "cargoConfirmStatus", 1,
                "truckConfirmStatus", 0, "deliverStatus", 0, "truckCommentStatus", -1, "cargoCommentStatus", -1,
                "truckDepartConfirmStatus", 0, "truckArriveConfirmStatus", 0, "truckPayConfirmStatus", 0,
                "truckPriceConfirmStatus", 0, "createTime", System.currentTimeMillis());
        rows("transits").add(t);
        offer.addProperty("status", 1);
        for (JsonObject o : rows("offers"))
            if (l(o, "cargoId") == cargoId && o != offer && i(o, "status") == 0) o.addProperty("status", -1);
        return (int) id;
    }

    /** Marks a trade paid (WeChat Pay's answer) and applies it; until then trade/status answers unpaid. */
    public synchronized void setTradePaid(String tradeNo) {
        JsonObject trade = find("trades", "tradeNo", tradeNo);
        if (trade == null) throw new IllegalStateException("no trade " + tradeNo);
        if (i(trade, "status") == 1) return;
        trade.addProperty("status", 1);
        trade.addProperty("payTime", System.currentTimeMillis());
        if (i(trade, "bizType") == 3) byId("transits", l(trade, "bizId")).addProperty("infoFeeStatus", 1);
        addBill(byId("users", l(trade, "userId")), "信息费", -i(trade, "amount"));
    }

    /** Review result of a certification: kind is idCard, driver or corp; status "1" passed, "-1" refused, "0" in review. */
    public synchronized void setAuthStatus(String phone, String kind, String status) {
        auth(userOrThrow(phone)).addProperty(kind + "Status", status);
    }

    /** Review result of a truck (by plate): 1 passed, 0 pending, other refused. */
    public synchronized void setTruckStatus(String plate, int checkStatus) {
        for (JsonObject t : rows("trucks")) if (eq(s(t, "name"), plate)) t.addProperty("checkStatus", checkStatus);
    }

    /** The face-verification service's answer for this user's next user/auth/faceid/finish only (default: not passed). */
    public synchronized void setFacePassed(String phone, boolean passed) {
        userOrThrow(phone).addProperty("facePassed", passed);
    }

    /** What the health-code reader recognises in this user's following uploads: the test time (0 = not recognised). */
    public synchronized void setHealthCodeTestTime(String phone, long testTimeMillis) {
        userOrThrow(phone).addProperty("healthTestTime", testTimeMillis);
    }

    /** The publisher releases a new build for a role ("2" drivers, "1" shippers); version/check answers it from then on. */
    public synchronized void publishVersion(String role, String versionName, int versionCode, String apkUrl, String intro) {
        if (!data.has("versions")) data.add("versions", new JsonObject());
        data.getAsJsonObject("versions").add(role,
                obj("versionName", versionName, "versionCode", versionCode, "apkUrl", apkUrl, "intro", intro));
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static Fail fail(String msg) {
        return new Fail(CODE_FAIL, msg);
    }

    private static final class Part {
        String name, fileName, contentType;
        byte[] body;
    }

    private static final class Req {
        String method, path, host;
        final Map<String, String> q = new HashMap<>();
        JsonObject json = new JsonObject();
        final Map<String, Part> parts = new HashMap<>();
        String token;

        /** A query/form field, else a JSON body member. */
        String p(String k) {
            if (q.containsKey(k)) return q.get(k);
            return s(json, k);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            if (r.path.startsWith("files/") && "GET".equals(r.method)) {
                serveFile(ex, r.path.substring(6));
                return;
            }
            if ("GET".equals(r.method) && (r.path.startsWith("h5/") || r.path.startsWith("consignors/"))) {
                serveWeb(ex, r);
                return;
            }
            if ("api/server/getfaceid".equals(r.path) && "POST".equals(r.method)) {
                JsonObject answer;
                synchronized (this) {
                    answer = getFaceId(r.json);
                }
                send(ex, 200, gson.toJson(answer));
                return;
            }
            JsonElement data;
            String msg = "成功";
            try {
                synchronized (this) {
                    data = route(r);
                }
            } catch (Fail f) {
                if (f.code == 404 || f.code == 405) {
                    send(ex, f.code, envelope(CODE_FAIL, f.getMessage(), null));
                    return;
                }
                log(r.method + " " + r.path + " -> " + f.code + " " + f.getMessage());
                send(ex, 200, envelope(f.code, f.getMessage(), null));
                return;
            }
            send(ex, 200, envelope(CODE_OK, msg, data));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, envelope(CODE_FAIL, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private String envelope(int code, String msg, JsonElement data) {
        return "{\"code\":" + code + ",\"msg\":" + gson.toJson(msg) + ",\"data\":" + (data == null ? "null" : gson.toJson(data)) + "}";
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (this) {
            b = files.get(name);
        }
        if (b == null) {
            send(ex, 404, envelope(CODE_FAIL, "no such file", null));
            return;
        }
        sendBytes(ex, name, b);
    }

    /** A page or image from the web folder beside data.json; the transport contract is made from its transit. */
    private void serveWeb(HttpExchange ex, Req r) throws IOException {
        byte[] b = null;
        if (r.path.equals("h5/transport_contract.html")) {
            synchronized (this) {
                String html = contract(r.q.get("transitId"), r.q.get("userId"));
                if (html != null) b = html.getBytes(StandardCharsets.UTF_8);
            }
        } else if (web != null && !r.path.contains("..") && Files.isRegularFile(web.resolve(r.path))) {
            b = Files.readAllBytes(web.resolve(r.path));
        }
        if (b == null) {
            send(ex, 404, envelope(CODE_FAIL, "no such page", null));
            return;
        }
        sendBytes(ex, r.path, b);
    }

    private static void sendBytes(HttpExchange ex, String name, byte[] b) throws IOException {
        String n = name.toLowerCase();
        ex.getResponseHeaders().set("Content-Type", n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg")
                ? "image/jpeg" : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        r.host = ex.getRequestHeaders().getFirst("Host");
        r.token = ex.getRequestHeaders().getFirst("token");
        parseForm(ex.getRequestURI().getRawQuery(), r.q);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.q);
        } else if (type.startsWith("application/json") && body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.json = e.getAsJsonObject();
        } else if (type.startsWith("multipart/")) {
            String boundary = ex.getRequestHeaders().getFirst("Content-Type").replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            parseMultipart(body, boundary, r);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eqAt = pair.indexOf('=');
            String k = URLDecoder.decode(eqAt < 0 ? pair : pair.substring(0, eqAt), "UTF-8");
            into.put(k, eqAt < 0 ? "" : URLDecoder.decode(pair.substring(eqAt + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            int h = indexOf(body, headEnd, start);
            int next = indexOf(body, delim, h < 0 ? start : h);
            if (h < 0 || next < 0) break;
            Part p = new Part();
            for (String line : new String(body, start, h - start, StandardCharsets.UTF_8).split("\r\n")) {
                String low = line.toLowerCase();
                if (low.startsWith("content-disposition:")) {
                    p.name = line.replaceFirst("(?i).*\\bname=\"([^\"]*)\".*", "$1");
                    if (low.contains("filename=")) p.fileName = line.replaceFirst("(?i).*filename=\"([^\"]*)\".*", "$1");
                } else if (low.startsWith("content-type:")) {
                    p.contentType = line.substring(13).trim();
                }
            }
            int end = next - 2; // the CRLF before the delimiter
            p.body = new byte[Math.max(0, end - (h + 4))];
            System.arraycopy(body, h + 4, p.body, 0, p.body.length);
            if (p.name != null) {
                r.parts.put(p.name, p);
                if (p.fileName == null) r.q.put(p.name, new String(p.body, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void need(Req r, String verb) {
        if (!verb.equals(r.method)) throw new Fail(405, r.path + " takes " + verb);
    }

    private JsonObject me(Req r) {
        JsonObject u = optionalMe(r);
        if (u == null) throw new Fail(CODE_NOT_LOGGED_IN, "请先登录");
        return u;
    }

    /** The address the app called this server on, ending with '/'. */
    private String origin(Req r) {
        return "http://" + (r.host != null ? r.host : "127.0.0.1:" + port()) + "/";
    }

    private JsonObject optionalMe(Req r) {
        String id = r.token == null ? null : tokens.get(r.token);
        return id == null ? null : byId("users", Long.parseLong(id));
    }

    // ------------------------------------------------------------------ routes

    private JsonElement route(Req r) {
        String path = r.path;
        if (path.matches("transit/[^/]+/deliver/status")) {
            need(r, "POST");
            return deliverStatus(me(r), path.split("/")[1], r);
        }
        switch (path) {
            // ---- account
            case "sms/send": need(r, "GET"); return smsSend(r.p("phone"));
            case "user/login": need(r, "POST"); return login(r);
            case "user/phone/rebind": need(r, "POST"); return rebind(me(r), r);
            case "user/info": need(r, "GET"); return userData(me(r));
            case "user/info/save": need(r, "POST"); return saveUserInfo(me(r), r.json);
            case "user/center": need(r, "GET"); return userCenter(me(r));
            case "upload/image": need(r, "POST"); return upload(me(r), r);
            // ---- certification
            case "user/auth/v2": need(r, "GET"); return authData(me(r));
            case "user/auth/driver/v2": need(r, "POST"); return authDriver(me(r), r.json);
            case "user/auth/corp": need(r, "POST"); return authCorp(me(r), r);
            case "user/auth/idcard": need(r, "POST"); return authIdCard(me(r), r);
            case "user/auth/faceid/order": need(r, "GET"); return faceOrder(me(r));
            case "user/auth/faceid/finish": need(r, "GET"); return faceFinish(me(r), r.p("orderNo"));
            case "ocr/ticket/1": need(r, "GET"); return ocrTicket(me(r), 1);
            case "ocr/finish": need(r, "POST"); return ocrFinish(me(r), r.p("orderNo"));
            // ---- static starting data
            case "area": need(r, "GET"); return data.get("areas");
            case "area/street/list": need(r, "GET"); return streets(r.p("countyCode"));
            case "dict/list": need(r, "GET"); return data.get("dict");
            case "im/preset/all": need(r, "GET"); return presetWords();
            case "notice": need(r, "GET"); return notice();
            case "version/check": need(r, "GET"); return version(r.p("role"));
            // ---- cargo
            case "cargo/query": need(r, "POST"); return cargoQuery(r);
            case "cargo/query/v2": need(r, "GET"); return bestMatch(me(r));
            case "cargo/detail": need(r, "GET"); return goodsDetail(cargoOrFail(r.p("cargoId")), optionalMe(r));
            case "cargo/match": need(r, "GET"); return cargoMatch(me(r), r.p("transitId"));
            case "cargo/offered": need(r, "GET"); return offered(me(r), r);
            case "cargo/contacted/list": need(r, "GET"); return contacted(me(r), r);
            case "cargo/truck/contact": need(r, "GET"); return callLog(me(r), r.p("cargoId"));
            case "offer/save": need(r, "POST"); return offerSave(me(r), r);
            // ---- trucks and routes
            case "truck/list": need(r, "GET"); return mine("trucks", me(r));
            case "truck/save/v2": need(r, "POST"); return truckSave(me(r), r.json);
            case "truck/delete": need(r, "POST"); return truckDelete(me(r), r.p("truckId"));
            case "route/list": need(r, "GET"); return mine("routes", me(r));
            case "route/save": need(r, "POST"); return routeSave(me(r), r.json);
            case "route/delete": need(r, "GET"); return routeDelete(me(r), r.p("routeId"));
            // ---- contacts
            case "user/contact/list": need(r, "GET"); return contactList(me(r), r.p("keyword"));
            case "user/contact/save": need(r, "GET"); return contactSave(me(r), r.p("targetUserId"));
            case "user/contact/delete": need(r, "GET"); return contactDelete(me(r), r.p("targetUserId"));
            case "user/contact/upload": need(r, "GET"); return contactUpload(me(r), r.p("phones"));
            case "user/query": need(r, "GET"); return userQuery(me(r), r.p("phone"));
            case "user/detail": need(r, "GET"); return otherPerson(me(r), r.p("targetUserId"));
            case "user/invite": need(r, "POST"); return invite(me(r), r.p("phones"));
            case "friend/save": need(r, "POST"); return remark(me(r), r.json);
            // ---- transits (orders)
            case "transit/list": need(r, "GET"); return transitList(me(r), r.p("joint"));
            case "transit/list/v2": need(r, "GET"); return transitListV2(me(r), r);
            case "transit/detail": need(r, "GET"); return transitDetail(me(r), r);
            case "transit/confirm": need(r, "POST"); return transitConfirm(me(r), r.json);
            case "transit/cancel": need(r, "POST"); return transitCancel(me(r), r.json);
            case "transit/save": need(r, "POST"); return transitSave(me(r), r.json);
            case "transit/comment": need(r, "GET"); return transitComment(me(r), r);
            case "healthcode/save": need(r, "POST"); return healthCodeSave(me(r), r.json);
            case "trade/order": need(r, "POST"); return tradeOrder(me(r), r.json);
            case "trade/status": need(r, "GET"); return tradeStatus(me(r), r.p("tradeNo"));
            // ---- money
            case "bill/list": need(r, "GET"); return billList(me(r), r);
            case "cash/account/list": need(r, "GET"); return mine("cashAccounts", me(r));
            case "cash/account/save": need(r, "POST"); return cashAccountSave(me(r), r.json);
            case "user/cash": need(r, "POST"); return cashOut(me(r), r.json);
            // ---- other
            case "user/feedback/save": need(r, "POST"); return feedback(me(r), r.json);
            case "consignor/query": need(r, "GET"); return consignorQuery(optionalMe(r), r);
            case "consignor/detail": need(r, "GET"); return consignorDetail(r.p("consignorId"), r);
            default: throw new Fail(404, "no such path: " + path);
        }
    }

    // ------------------------------------------------------------------ account

    private JsonElement smsSend(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return null;
    }

    private void checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) throw fail("验证码错误");
        smsCodes.remove(phone);
    }

    private JsonElement login(Req r) {
        String phone = r.p("phone");
        int role = r.p("role") == null ? 2 : Integer.parseInt(r.p("role"));
        checkCode(phone, r.p("code"));
        JsonObject u = userByPhone(phone);
        if (u == null) {
            if (role != 2) throw fail("仅支持司机注册");
            u = newDriver(phone);
            rows("users").add(u);
        } else if (i(u, "role") != role) {
            throw fail(i(u, "role") == 1 ? "该手机号已注册为货主" : "该手机号已注册为司机");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "id"));
        return loginUser(u, token);
    }

    private JsonObject newDriver(String phone) {
        JsonObject d = data.has("driverDefaults") ? data.getAsJsonObject("driverDefaults").deepCopy() : new JsonObject();
        JsonObject u = obj("id", nextId(), "phone", phone, "role", 2, "nickname", "司机" + phone.substring(phone.length() - 4),
                "sex", 0, "balance", 0, "deposit", 0, "point", 0, "receiveCargoPush", 0, "route", "", "infoFeeFlag", 1,
                "phoneViewLimit", 1, "auth", new JsonObject(), "createTime", System.currentTimeMillis());
        for (Map.Entry<String, JsonElement> kv : d.entrySet()) u.add(kv.getKey(), kv.getValue());
        return u;
    }

    private static JsonObject loginUser(JsonObject u, String token) {
        String phone = s(u, "phone");
        return obj("id", s(u, "id"), "token", token, "phone", phone, "name", s(u, "name"), "nickname", s(u, "nickname"),
                "role", i(u, "role"), "rongId", s(u, "id"), "phoneHide", phone.substring(0, 3) + "****" + phone.substring(7));
    }

    private JsonElement rebind(JsonObject me, Req r) {
        String phone = r.p("phone");
        checkCode(phone, r.p("code"));
        JsonObject other = userByPhone(phone);
        if (other != null && other != me) throw fail("该手机号已被其他账号使用");
        me.addProperty("phone", phone);
        return loginUser(me, r.token);
    }

    private JsonElement saveUserInfo(JsonObject me, JsonObject body) {
        String[] allowed = {"head", "nickname", "signature", "sex", "post", "receiveCargoPush", "route", "location",
                "lnglat", "lng", "lat", "city", "phoneViewLimit"};
        for (String k : allowed) if (body.has(k) && !body.get(k).isJsonNull()) me.add(k, body.get(k));
        return null;
    }

    private JsonElement userData(JsonObject me) {
        return obj("id", s(me, "id"), "head", s(me, "head", ""), "nickname", s(me, "nickname"), "sex", i(me, "sex"),
                "signature", s(me, "signature", ""), "phone", s(me, "phone"), "auth", authData(me));
    }

    private JsonElement userCenter(JsonObject me) {
        int todo = 0, doing = 0, done = 0, cancelled = 0;
        for (JsonObject t : myTransits(me)) {
            int st = i(t, "status");
            if (st == 0) todo++;
            else if (st == 3) doing++;
            else if (st == 6) done++;
            else if (st == -3) cancelled++;
        }
        Set<Long> offeredCargo = new LinkedHashSet<>();
        for (JsonObject o : rows("offers")) if (eq(s(o, "userId"), s(me, "id"))) offeredCargo.add(l(o, "cargoId"));
        JsonObject auth = auth(me);
        String licenceDate = s(auth, "driverLicenceDate", "");
        JsonObject code = latestHealthCode(me, null, 0);
        long hours = code == null ? -1 : hoursSince(l(code, "testTime"));
        return obj("head", s(me, "head", ""), "nickname", s(me, "nickname"), "name", s(auth, "idCardName", s(me, "nickname")),
                "praiseRate", d(me, "praiseRate"), "successRate", done + cancelled == 0 ? 0.0 : (double) done / (done + cancelled),
                "idCardStatus", s(auth, "idCardStatus", ""), "driverStatus", s(auth, "driverStatus", ""),
                "corpStatus", s(auth, "corpStatus", ""), "healthCodeTestHours", hours >= 0 ? String.valueOf(hours) : null,
                "balance", i(me, "balance"), "deposit", i(me, "deposit"), "point", i(me, "point"),
                "cargoCount", offeredCargo.size(), "transitCount", doing,
                "driverLicenceYear", licenceDate.matches("\\d{4}.*") ? Integer.parseInt(licenceDate.substring(0, 4)) : 0,
                "receiveCargoPush", i(me, "receiveCargoPush"), "infoFeeFlag", i(me, "infoFeeFlag"), "route", s(me, "route", ""),
                "phoneViewLimit", i(me, "phoneViewLimit"), "todoConfirmCount", todo, "doingTransitCount", doing,
                "doneTransitCount", done);
    }

    private JsonElement upload(JsonObject me, Req r) {
        Part file = r.parts.get("file");
        if (file == null || file.body.length == 0) throw fail("请选择图片");
        String ext = file.fileName != null && file.fileName.contains(".")
                ? file.fileName.substring(file.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        long id = nextId();
        String name = id + ext;
        files.put(name, file.body);
        String url = origin(r) + "files/" + name;
        rows("uploads").add(obj("id", id, "userId", s(me, "id"), "module", r.q.get("module"), "fileName", file.fileName,
                "size", file.body.length, "url", url, "createTime", System.currentTimeMillis()));
        return obj("imageUrl", url);
    }

    // ------------------------------------------------------------------ certification

    private static JsonObject auth(JsonObject u) {
        if (!u.has("auth")) u.add("auth", new JsonObject());
        return u.getAsJsonObject("auth");
    }

    private static JsonElement authData(JsonObject me) {
        JsonObject a = auth(me).deepCopy();
        a.addProperty("id", s(me, "id"));
        return a;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k));
    }

    private JsonElement authDriver(JsonObject me, JsonObject body) {
        if (isEmpty(s(body, "driverName")) || isEmpty(s(body, "driverLicenceNo"))) throw fail("请填写驾驶证信息");
        JsonObject a = auth(me);
        copy(body, a, "driverName", "driverLicenceNo", "driverLicenceYear", "driverLicenceOrg", "driverLicenceDate",
                "driverLicenceBeginDate", "driverLicenceEndDate", "driverTruckType", "driverLicenceImageA",
                "driverLicenceImageB", "jobCertNo", "jobCertImage");
        a.addProperty("driverStatus", "0");
        return null;
    }

    private JsonElement authCorp(JsonObject me, Req r) {
        JsonObject a = auth(me);
        for (String k : new String[]{"corpLicenceType", "corpRole", "corpName", "corpLicenceImage"}) {
            if (isEmpty(r.p(k))) throw fail("请填写完整的企业信息");
            a.addProperty(k, r.p(k));
        }
        a.addProperty("corpStatus", "0");
        return null;
    }

    private JsonElement authIdCard(JsonObject me, Req r) {
        if (isEmpty(r.p("idCardName")) || isEmpty(r.p("idCardNo"))) throw fail("请填写姓名和身份证号");
        JsonObject a = auth(me);
        for (String k : new String[]{"idCardName", "idCardNo", "idCardImageA", "idCardImageB"})
            if (r.p(k) != null) a.addProperty(k, r.p(k));
        a.addProperty("idCardStatus", "0");
        return null;
    }

    private JsonElement faceOrder(JsonObject me) {
        String appId = s(obj(data, "webank"), "appId", "");
        String orderNo = "FACE" + nextId();
        String nonce = randomHex(16);
        String faceId = randomHex(24);
        rows("faceOrders").add(obj("id", nextId(), "orderNo", orderNo, "userId", s(me, "id"), "faceId", faceId,
                "finished", false, "createTime", System.currentTimeMillis()));
        return obj("faceId", faceId, "appId", appId, "orderNo", orderNo, "nonce", nonce, "userId", s(me, "id"),
                "keyLicence", s(obj(data, "webank"), "keyLicence", ""), "sign", sha1(appId + s(me, "id") + nonce + orderNo));
    }

    /** The face service's getfaceid, in its own shape (not the envelope): the faceId of an order issued on user/auth/faceid/order. */
    private JsonObject getFaceId(JsonObject p) {
        JsonObject o = find("faceOrders", "orderNo", s(p, "orderNo"));
        if (o == null || !eq(s(o, "userId"), s(p, "userId")) || !eq(s(obj(data, "webank"), "appId", ""), s(p, "webankAppId"))) {
            return obj("code", "66660004", "msg", "订单不存在");
        }
        return obj("code", "0", "msg", "成功", "result", obj("faceId", s(o, "faceId")));
    }

    private JsonElement faceFinish(JsonObject me, String orderNo) {
        JsonObject o = find("faceOrders", "orderNo", orderNo);
        if (o == null || !eq(s(o, "userId"), s(me, "id"))) throw fail("认证订单不存在");
        JsonElement passed = me.remove("facePassed");
        if (passed == null || !passed.getAsBoolean()) throw fail("人脸核身未通过");
        o.addProperty("finished", true);
        auth(me).addProperty("idCardStatus", "0");
        return null;
    }

    private JsonElement ocrTicket(JsonObject me, int type) {
        String appId = s(obj(data, "webank"), "appId", "");
        String orderNo = "OCR" + nextId();
        String nonce = randomHex(16);
        rows("ocrOrders").add(obj("id", nextId(), "orderNo", orderNo, "userId", s(me, "id"), "type", type,
                "finished", false, "createTime", System.currentTimeMillis()));
        return obj("webankAppId", appId, "orderNo", orderNo, "nonceStr", nonce, "userId", s(me, "id"),
                "keyLicence", s(obj(data, "webank"), "keyLicence", ""), "sign", sha1(appId + s(me, "id") + nonce + orderNo));
    }

    private JsonElement ocrFinish(JsonObject me, String orderNo) {
        JsonObject o = find("ocrOrders", "orderNo", orderNo);
        if (o == null || !eq(s(o, "userId"), s(me, "id"))) throw fail("识别订单不存在");
        o.addProperty("finished", true);
        return null;
    }

    // ------------------------------------------------------------------ starting data

    private JsonElement streets(String countyCode) {
        JsonObject all = obj(data, "streets");
        return all.has(countyCode == null ? "" : countyCode) ? all.get(countyCode) : new JsonArray();
    }

    private JsonElement presetWords() {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(data, "presetWords")) a.add(obj("text", e.getAsString()));
        return a;
    }

    private JsonElement notice() {
        JsonArray all = arr(data, "notices");
        return all.size() == 0 ? null : all.get(all.size() - 1);
    }

    private JsonElement version(String role) {
        JsonObject v = obj(data, "versions");
        return role != null && v.has(role) ? v.get(role) : null;
    }

    // ------------------------------------------------------------------ cargo

    private JsonElement cargoQuery(Req r) {
        JsonObject me = optionalMe(r);
        boolean contactsOnly = "1".equals(r.p("isContact"));
        if (contactsOnly && me == null) throw new Fail(CODE_NOT_LOGGED_IN, "请先登录");
        String from = r.p("fromCity"), to = r.p("toCity");
        Double wMin = num(r.p("weightMin")), wMax = num(r.p("weightMax"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : rows("cargo")) {
            if (!isOpen(c)) continue;
            if (!isEmpty(from) && !placeIs(c, "from", from)) continue;
            if (!isEmpty(to) && !placeIs(c, "to", to)) continue;
            double cMin = d(c, "weightMin"), cMax = Math.max(d(c, "weightMax"), cMin);
            if (wMax != null && cMin > wMax) continue;
            if (wMin != null && cMax < wMin) continue;
            if (contactsOnly && !isContact(me, s(c, "shipperId"))) continue;
            hits.add(c);
        }
        sortCargo(hits, r.p("sort"), me);
        return list(page(hits, r), c -> goodsItem(c, me));
    }

    private void sortCargo(List<JsonObject> cargo, String sort, JsonObject me) {
        final String s = sort == null ? "" : sort;
        Comparator<JsonObject> newest = (a, b) -> Long.compare(l(b, "createTime"), l(a, "createTime"));
        if ((s.contains("距离") || s.contains("最近")) && me != null && me.has("lng")) {
            cargo.sort(Comparator.comparingDouble(c -> dist(me, d(c, "fromLng"), d(c, "fromLat"))));
        } else {
            cargo.sort(newest);
        }
    }

    private JsonElement bestMatch(JsonObject me) {
        List<String> places = new ArrayList<>();
        for (String p : s(me, "route", "").split(",")) if (!p.trim().isEmpty()) places.add(p.trim());
        List<JsonObject> routes = new ArrayList<>();
        for (JsonObject rt : rows("routes")) if (eq(s(rt, "userId"), s(me, "id")) && i(rt, "status") == 1) routes.add(rt);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : rows("cargo")) {
            if (!isOpen(c)) continue;
            boolean match = false;
            for (String p : places) match |= placeIs(c, "from", p) || placeIs(c, "to", p);
            for (JsonObject rt : routes)
                match |= inList(s(rt, "fromCity"), s(c, "fromCity")) && inList(s(rt, "toCity"), s(c, "toCity"));
            if (match) hits.add(c);
        }
        sortCargo(hits, "", me);
        return list(hits, c -> goodsItem(c, me));
    }

    private JsonElement cargoMatch(JsonObject me, String transitId) {
        JsonObject t = myTransit(me, transitId);
        JsonObject own = byId("cargo", l(t, "cargoId"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : rows("cargo"))
            if (c != own && isOpen(c) && i(c, "joint") == 1 && eq(s(c, "fromCity"), s(own, "fromCity"))
                    && eq(s(c, "toCity"), s(own, "toCity"))) hits.add(c);
        sortCargo(hits, "", me);
        return list(hits, c -> goodsItem(c, me));
    }

    private JsonElement offered(JsonObject me, Req r) {
        Map<Long, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject o : rows("offers")) if (eq(s(o, "userId"), s(me, "id"))) latest.put(l(o, "cargoId"), o);
        List<JsonObject> offers = new ArrayList<>(latest.values());
        offers.sort((a, b) -> Long.compare(l(b, "createTime"), l(a, "createTime")));
        return list(page(offers, r), o -> goodsItem(byId("cargo", l(o, "cargoId")), me));
    }

    private JsonElement contacted(JsonObject me, Req r) {
        Map<Long, Long> lastActivity = new HashMap<>();
        Map<Long, Long> lastCall = new HashMap<>();
        for (JsonObject c : rows("calls"))
            if (eq(s(c, "userId"), s(me, "id"))) {
                lastCall.put(l(c, "cargoId"), l(c, "createTime"));
                lastActivity.merge(l(c, "cargoId"), l(c, "createTime"), Math::max);
            }
        for (JsonObject o : rows("offers"))
            if (eq(s(o, "userId"), s(me, "id"))) lastActivity.merge(l(o, "cargoId"), l(o, "createTime"), Math::max);
        List<Long> ids = new ArrayList<>(lastActivity.keySet());
        ids.sort((a, b) -> Long.compare(lastActivity.get(b), lastActivity.get(a)));
        return list(page(ids, r), id -> {
            JsonObject c = byId("cargo", id);
            JsonObject shipper = shipperOf(c);
            return obj("cargoId", String.valueOf(id), "head", s(shipper, "head", ""), "nickname", s(shipper, "nickname"),
                    "remarkName", remarkOf(me, s(shipper, "id")), "name", s(shipper, "name"), "phone", s(shipper, "phone"),
                    "fromCity", s(c, "fromCity"), "fromCounty", s(c, "fromCounty"), "toCity", s(c, "toCity"),
                    "toCounty", s(c, "toCounty"), "categoryName", s(c, "categoryName"), "weightMax", d(c, "weightMax"),
                    "sizeMax", d(c, "sizeMax"), "createTime", l(c, "createTime"),
                    "contactTime", lastCall.containsKey(id) ? lastCall.get(id) : 0L, "statusName", contactedStatus(me, c));
        });
    }

    private String contactedStatus(JsonObject me, JsonObject c) {
        JsonObject mine = null;
        for (JsonObject t : myTransits(me)) if (l(t, "cargoId") == l(c, "id")) mine = t;
        if (mine != null) {
            int st = i(mine, "status");
            return st == 0 ? "待确认" : st == -3 ? "未成交" : "已成交";
        }
        JsonObject offer = latestOffer(me, l(c, "id"));
        if (!isOpen(c) || (offer != null && i(offer, "status") == -1)) return "未成交";
        return offer != null ? "已报价" : "已沟通";
    }

    private JsonElement callLog(JsonObject me, String cargoId) {
        JsonObject c = cargoOrFail(cargoId);
        rows("calls").add(obj("id", nextId(), "cargoId", l(c, "id"), "userId", s(me, "id"), "createTime", System.currentTimeMillis()));
        return null;
    }

    private JsonElement offerSave(JsonObject me, Req r) {
        JsonObject c = cargoOrFail(r.p("cargoId"));
        if (!isOpen(c)) throw fail("该货源已成交或已下架");
        JsonObject truck = mineById("trucks", me, r.p("truckId"), "车辆不存在");
        if (i(truck, "checkStatus") != 1) throw fail("车辆未审核通过");
        int price = r.p("offer") == null ? 0 : Integer.parseInt(r.p("offer"));
        if (price <= 0) throw fail("请输入报价");
        JsonObject offer = latestOffer(me, l(c, "id"));
        if (offer == null || i(offer, "status") != 0) {
            offer = obj("id", nextId(), "cargoId", l(c, "id"), "userId", s(me, "id"), "status", 0);
            rows("offers").add(offer);
        }
        offer.addProperty("truckId", l(truck, "id"));
        offer.addProperty("offer", price);
        offer.addProperty("priceUnit", r.p("priceUnit") == null ? s(c, "priceUnit", "趟") : r.p("priceUnit"));
        offer.addProperty("createTime", System.currentTimeMillis());
        return null;
    }

    private JsonObject goodsItem(JsonObject c, JsonObject viewer) {
        JsonObject shipper = shipperOf(c);
        JsonObject offer = viewer == null ? null : latestOffer(viewer, l(c, "id"));
        int offerCount = 0;
        for (JsonObject o : rows("offers")) if (l(o, "cargoId") == l(c, "id")) offerCount++;
        return obj("id", l(c, "id"), "fromCity", s(c, "fromCity"), "fromCounty", s(c, "fromCounty"), "toCity", s(c, "toCity"),
                "toCounty", s(c, "toCounty"), "joint", i(c, "joint"), "sizeMin", d(c, "sizeMin"), "sizeMax", d(c, "sizeMax"),
                "weightMin", d(c, "weightMin"), "weightMax", d(c, "weightMax"), "boxType", s(c, "boxType"),
                "categoryName", s(c, "categoryName"), "createTime", l(c, "createTime"), "head", s(shipper, "head", ""),
                "name", s(shipper, "name"), "nickname", s(shipper, "nickname"), "post", i(shipper, "post"),
                "cargoCount", cargoCount(shipper), "praiseRate", praiseRate(shipper), "offerCount", offerCount,
                "status", cargoStatus(c, viewer), "remarkName", viewer == null ? null : remarkOf(viewer, s(shipper, "id")),
                "offerStatus", offer == null ? 0 : i(offer, "status"));
    }

    /** GoodsAllListBean.status: -1 off, 0 open, 1 offered, 2 to ship, 3 in transit, 8 to rate, 9 rated. */
    private int cargoStatus(JsonObject c, JsonObject viewer) {
        JsonObject t = activeTransitOfCargo(l(c, "id"));
        if (t == null) for (JsonObject x : rows("transits")) if (l(x, "cargoId") == l(c, "id") && i(x, "status") == 6) t = x;
        if (t != null && viewer != null && eq(s(t, "driverId"), s(viewer, "id"))) {
            int st = i(t, "status");
            return st == 0 ? 2 : st == 3 ? 3 : i(t, "truckCommentStatus") == 1 ? 9 : 8;
        }
        if (i(c, "status") != 1 || t != null) return -1;
        return viewer != null && latestOffer(viewer, l(c, "id")) != null ? 1 : 0;
    }

    private JsonElement goodsDetail(JsonObject c, JsonObject viewer) {
        JsonObject shipper = shipperOf(c);
        JsonObject user = obj("id", l(shipper, "id"), "idCardStatus", "1".equals(s(auth(shipper), "idCardStatus")) ? 1 : 0,
                "head", s(shipper, "head", ""), "praiseRate", praiseRate(shipper), "post", i(shipper, "post"),
                "phone", s(shipper, "phone"), "successRate", d(shipper, "successRate"), "nickname", s(shipper, "nickname"),
                "remarkName", viewer == null ? null : remarkOf(viewer, s(shipper, "id")), "name", s(shipper, "name"),
                "cargoCount", cargoCount(shipper), "rongId", s(shipper, "id"));
        return obj("id", l(c, "id"), "categoryName", s(c, "categoryName"), "sizeMin", d(c, "sizeMin"), "sizeMax", d(c, "sizeMax"),
                "weightMin", d(c, "weightMin"), "weightMax", d(c, "weightMax"), "user", user, "createTime", l(c, "createTime"),
                "loadDate", l(c, "loadDate"), "loadTime", s(c, "loadTime"), "expectPrice", i(c, "expectPrice"),
                "deposit", i(c, "deposit"), "msg", s(c, "msg"), "payType", i(c, "payType"), "serviceTag", s(c, "serviceTag"),
                "status", isOpen(c) ? 1 : 0, "publishStatus", 1, "isSecret", 0, "joint", String.valueOf(i(c, "joint")),
                "boxType", s(c, "boxType"), "infoFee", i(c, "infoFee"), "truckCount", i(c, "truckCount"),
                "packType", s(c, "packType"), "recruitType", i(c, "recruitType"), "priceUnit", s(c, "priceUnit"),
                "unloadTime", s(c, "unloadTime"), "loadAddressList", addresses(c, "from", shipper),
                "unloadAddressList", addresses(c, "to", shipper), "phoneAllow", c.has("phoneAllow") ? i(c, "phoneAllow") : 1);
    }

    /** One address of a cargo, carrying both the Address and the OfferDetail address field names. */
    private static JsonArray addresses(JsonObject c, String side, JsonObject shipper) {
        JsonArray a = new JsonArray();
        a.add(obj("country", s(c, side + "Country", ""), "countryCode", s(c, side + "CountryCode", "000"),
                "province", s(c, side + "Province"), "provinceCode", s(c, side + "ProvinceCode"),
                "city", s(c, side + "City"), "cityCode", s(c, side + "CityCode"),
                "county", s(c, side + "County"), "countyCode", s(c, side + "CountyCode"),
                "code", s(c, side + "CountyCode"), "address", s(c, side + "Address", ""),
                "lng", String.valueOf(d(c, side + "Lng")), "lat", String.valueOf(d(c, side + "Lat")),
                "name", s(shipper, "name"), "phone", s(shipper, "phone")));
        return a;
    }

    // ------------------------------------------------------------------ trucks and routes

    private JsonElement truckSave(JsonObject me, JsonObject body) {
        if (isEmpty(s(body, "name"))) throw fail("请填写车牌号");
        JsonObject truck = isEmpty(s(body, "id")) ? null : mineById("trucks", me, s(body, "id"), "车辆不存在");
        for (JsonObject t : rows("trucks"))
            if (t != truck && eq(s(t, "userId"), s(me, "id")) && eq(s(t, "name"), s(body, "name"))) throw fail("该车辆已添加");
        if (truck == null) {
            truck = obj("id", nextId(), "userId", s(me, "id"), "createTime", System.currentTimeMillis());
            rows("trucks").add(truck);
        }
        for (Map.Entry<String, JsonElement> kv : body.entrySet())
            if (!kv.getKey().equals("id") && !kv.getKey().equals("userId") && !kv.getKey().equals("isChoose"))
                truck.add(kv.getKey(), kv.getValue());
        truck.addProperty("checkStatus", 0);
        return null;
    }

    private JsonElement truckDelete(JsonObject me, String truckId) {
        JsonObject truck = mineById("trucks", me, truckId, "车辆不存在");
        for (JsonObject t : myTransits(me))
            if (l(t, "truckId") == l(truck, "id") && (i(t, "status") == 0 || i(t, "status") == 3)) throw fail("该车辆有进行中的订单");
        rows("trucks").remove(truck);
        return null;
    }

    private JsonElement routeSave(JsonObject me, JsonObject body) {
        for (String k : new String[]{"fromProvince", "fromCity", "toProvince", "toCity"})
            if (isEmpty(s(body, k))) throw fail("请选择出发地和目的地");
        JsonObject rt = isEmpty(s(body, "id")) ? null : mineById("routes", me, s(body, "id"), "路线不存在");
        if (rt == null) {
            rt = obj("id", nextId(), "userId", s(me, "id"));
            rows("routes").add(rt);
        }
        copy(body, rt, "fromProvince", "fromCity", "toProvince", "toCity");
        rt.addProperty("status", body.has("status") ? i(body, "status") : 1);
        return null;
    }

    private JsonElement routeDelete(JsonObject me, String routeId) {
        rows("routes").remove(mineById("routes", me, routeId, "路线不存在"));
        return null;
    }

    // ------------------------------------------------------------------ contacts

    private JsonElement contactList(JsonObject me, String keyword) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : rows("contacts")) {
            if (!eq(s(c, "userId"), s(me, "id"))) continue;
            JsonObject row = personRow(me, byId("users", l(c, "targetUserId")));
            String k = keyword == null ? "" : keyword.trim();
            if (k.isEmpty() || (s(row, "nickname", "") + s(row, "remarkName", "") + s(row, "name", "") + s(row, "phone", "")
                    + s(row, "company", "")).contains(k)) rows.add(row);
        }
        return list(rows, x -> x);
    }

    private JsonObject personRow(JsonObject me, JsonObject u) {
        JsonObject latest = null;
        for (JsonObject c : rows("cargo"))
            if (eq(s(c, "shipperId"), s(u, "id")) && (latest == null || l(c, "createTime") > l(latest, "createTime"))) latest = c;
        JsonObject src = u.has("fromCity") || latest == null ? u : latest;
        return obj("id", s(u, "id"), "targetUserId", s(u, "id"), "head", s(u, "head", ""), "nickname", s(u, "nickname"),
                "remarkName", remarkOf(me, s(u, "id")), "name", s(u, "name"), "phone", s(u, "phone"),
                "company", s(u, "company"), "idCardStatus", s(auth(u), "idCardStatus", ""),
                "fromProvince", s(src, "fromProvince"), "fromCity", s(src, "fromCity"),
                "toProvince", s(src, "toProvince"), "toCity", s(src, "toCity"));
    }

    private JsonElement contactSave(JsonObject me, String targetUserId) {
        JsonObject target = userOrFail(targetUserId);
        if (target == me) throw fail("不能添加自己");
        if (!isContact(me, s(target, "id")))
            rows("contacts").add(obj("id", nextId(), "userId", s(me, "id"), "targetUserId", s(target, "id"),
                    "createTime", System.currentTimeMillis()));
        return null;
    }

    private JsonElement contactDelete(JsonObject me, String targetUserId) {
        for (JsonObject c : rows("contacts"))
            if (eq(s(c, "userId"), s(me, "id")) && eq(s(c, "targetUserId"), targetUserId)) {
                rows("contacts").remove(c);
                return null;
            }
        throw fail("不在通讯录中");
    }

    private JsonElement contactUpload(JsonObject me, String phones) {
        int added = 0;
        for (String p : phones == null ? new String[0] : phones.split("[,;]")) {
            JsonObject u = userByPhone(p.trim());
            if (u != null && u != me && i(u, "role") == 1 && !isContact(me, s(u, "id"))) {
                contactSave(me, s(u, "id"));
                added++;
            }
        }
        return obj("added", added);
    }

    private JsonElement userQuery(JsonObject me, String phone) {
        JsonObject u = userByPhone(phone);
        return u == null || i(u, "role") != 1 ? null : personRow(me, u);
    }

    private JsonElement otherPerson(JsonObject me, String targetUserId) {
        JsonObject u = userOrFail(targetUserId);
        List<JsonObject> cargo = new ArrayList<>();
        for (JsonObject c : rows("cargo")) if (eq(s(c, "shipperId"), s(u, "id"))) cargo.add(c);
        sortCargo(cargo, "", me);
        JsonObject o = personRow(me, u);
        o.addProperty("isContact", isContact(me, s(u, "id")) ? 1 : 0);
        o.addProperty("signature", s(u, "signature", ""));
        o.addProperty("praiseRate", praiseRate(u));
        o.addProperty("successRate", d(u, "successRate"));
        o.addProperty("cargoCount", cargo.size());
        o.add("cargoList", list(cargo, c -> obj("cargoId", l(c, "id"), "fromCity", s(c, "fromCity"), "fromCounty", s(c, "fromCounty"),
                "toCity", s(c, "toCity"), "toCounty", s(c, "toCounty"), "categoryName", s(c, "categoryName"),
                "boxType", s(c, "boxType"), "weightMin", d(c, "weightMin"), "weightMax", d(c, "weightMax"),
                "sizeMin", d(c, "sizeMin"), "sizeMax", d(c, "sizeMax"), "createTime", l(c, "createTime"))));
        return o;
    }

    private JsonElement invite(JsonObject me, String phones) {
        if (isEmpty(phones)) throw fail("请输入手机号");
        for (String p : phones.split("[,;]"))
            if (!p.trim().isEmpty())
                rows("invites").add(obj("id", nextId(), "userId", s(me, "id"), "phone", p.trim(),
                        "registered", userByPhone(p.trim()) != null, "createTime", System.currentTimeMillis()));
        return null;
    }

    private JsonElement remark(JsonObject me, JsonObject body) {
        JsonObject target = userOrFail(s(body, "targetUserId"));
        JsonObject rm = null;
        for (JsonObject x : rows("remarks"))
            if (eq(s(x, "userId"), s(me, "id")) && eq(s(x, "targetUserId"), s(target, "id"))) rm = x;
        if (rm == null) {
            rm = obj("id", nextId(), "userId", s(me, "id"), "targetUserId", s(target, "id"));
            rows("remarks").add(rm);
        }
        rm.addProperty("remarkName", s(body, "remarkName", "").trim());
        return null;
    }

    // ------------------------------------------------------------------ transits

    private List<JsonObject> myTransits(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows("transits")) if (eq(s(t, "driverId"), s(me, "id"))) out.add(t);
        out.sort((a, b) -> Long.compare(l(b, "createTime"), l(a, "createTime")));
        return out;
    }

    private JsonObject myTransit(JsonObject me, String transitId) {
        return mineById("transits", me, transitId, "订单不存在", "driverId");
    }

    private JsonElement transitList(JsonObject me, String joint) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : myTransits(me)) {
            JsonObject c = byId("cargo", l(t, "cargoId"));
            if ("1".equals(joint) && (i(c, "joint") != 1 || (i(t, "status") != 0 && i(t, "status") != 3))) continue;
            rows.add(t);
        }
        return list(rows, t -> {
            JsonObject c = byId("cargo", l(t, "cargoId"));
            JsonObject shipper = shipperOf(c);
            JsonObject o = transitPlaces(t, c, shipper, me);
            o.addProperty("id", l(t, "id"));
            o.addProperty("offerId", s(t, "offerId"));
            o.addProperty("cargoId", s(t, "cargoId"));
            o.addProperty("cargoUserId", s(shipper, "id"));
            o.addProperty("status", i(t, "status"));
            o.addProperty("rongId", s(shipper, "id"));
            for (String k : new String[]{"cargoConfirmStatus", "truckConfirmStatus", "truckDepartConfirmStatus",
                    "truckArriveConfirmStatus", "truckPayConfirmStatus", "truckPriceConfirmStatus", "truckCommentStatus",
                    "cargoCommentStatus"}) o.addProperty(k, i(t, k));
            o.addProperty("cargoCount", cargoCount(shipper));
            o.addProperty("categoryName", s(c, "categoryName"));
            o.addProperty("boxType", s(c, "boxType"));
            for (String k : new String[]{"weightMin", "weightMax", "sizeMin", "sizeMax"}) o.addProperty(k, d(c, k));
            o.addProperty("praiseRate", praiseRate(shipper));
            o.addProperty("post", i(shipper, "post"));
            o.addProperty("phoneAllow", c.has("phoneAllow") ? i(c, "phoneAllow") : 1);
            return o;
        });
    }

    /** Route, shipper and truck fields shared by the transit list rows (CarInTransit / OrderDetailV2 names). */
    private JsonObject transitPlaces(JsonObject t, JsonObject c, JsonObject shipper, JsonObject me) {
        JsonObject o = new JsonObject();
        for (String side : new String[]{"from", "to"}) {
            for (String k : new String[]{"Province", "City", "County", "Address"}) {
                o.addProperty(side + k, s(c, side + k, ""));
                if (!k.equals("Address")) o.addProperty(side + k + "Code", s(c, side + k + "Code", ""));
            }
            o.addProperty(side + "Country", s(c, side + "Country", ""));
            o.addProperty(side + "CountryCode", s(c, side + "CountryCode", "000"));
            o.addProperty(side + "Lng", d(c, side + "Lng"));
            o.addProperty(side + "Lat", d(c, side + "Lat"));
        }
        JsonObject truck = byId("trucks", l(t, "truckId"));
        put(o, "transitNo", s(t, "no"));
        put(o, "remarkName", remarkOf(me, s(shipper, "id")));
        put(o, "head", s(shipper, "head", ""));
        put(o, "name", s(shipper, "name"));
        put(o, "nickname", s(shipper, "nickname"));
        put(o, "company", s(shipper, "company"));
        put(o, "phone", s(shipper, "phone"));
        put(o, "userId", s(shipper, "id"));
        put(o, "truckName", truck == null ? null : s(truck, "name"));
        return o;
    }

    private JsonElement transitListV2(JsonObject me, Req r) {
        int step = isEmpty(r.p("step")) ? 0 : Integer.parseInt(r.p("step"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : myTransits(me)) {
            int st = i(t, "status");
            if (step == 0 || (step == 1 && st == 0) || (step == 3 && st == 3) || (step == 6 && st == 6)) rows.add(t);
        }
        List<JsonObject> shown = isEmpty(r.p("page")) ? rows : page(rows, r);
        return list(shown, t -> {
            JsonObject c = byId("cargo", l(t, "cargoId"));
            JsonObject o = transitPlaces(t, c, shipperOf(c), me);
            o.addProperty("transitId", l(t, "id"));
            o.addProperty("status", i(t, "status"));
            o.addProperty("finishStatus", i(t, "status") == -3 ? -3 : 0);
            o.addProperty("cargoId", l(t, "cargoId"));
            o.addProperty("cargoConfirmStatus", i(t, "cargoConfirmStatus"));
            o.addProperty("truckConfirmStatus", i(t, "truckConfirmStatus"));
            o.addProperty("infoFee", i(t, "infoFee"));
            o.addProperty("transitFee", i(t, "transitFee"));
            put(o, "loadTime", s(c, "loadTime"));
            o.addProperty("categoryName", s(c, "categoryName"));
            o.addProperty("price", i(t, "price"));
            put(o, "priceUnit", s(t, "priceUnit"));
            o.addProperty("weight", (int) d(c, "weightMax"));
            o.addProperty("boxType", s(c, "boxType"));
            o.addProperty("createTime", l(t, "createTime"));
            o.addProperty("serviceFeeStatus", i(t, "infoFeeStatus"));
            return o;
        });
    }

    private JsonElement transitDetail(JsonObject me, Req r) {
        JsonObject t = null;
        if (!isEmpty(r.p("transitId"))) {
            t = myTransit(me, r.p("transitId"));
        } else {
            for (JsonObject x : myTransits(me)) if (eq(s(x, "cargoId"), r.p("cargoId")) && t == null) t = x;
            if (t == null) throw fail("订单不存在");
        }
        return offerDetail(me, t);
    }

    private JsonElement offerDetail(JsonObject me, JsonObject t) {
        JsonObject c = byId("cargo", l(t, "cargoId"));
        JsonObject shipper = shipperOf(c);
        JsonObject truck = byId("trucks", l(t, "truckId"));
        String[] from = healthState(me, t, c, 1), to = healthState(me, t, c, 2);
        JsonObject user = obj("id", l(shipper, "id"), "head", s(shipper, "head", ""), "nickname", s(shipper, "nickname"),
                "remarkName", remarkOf(me, s(shipper, "id")), "name", s(shipper, "name"), "phone", s(shipper, "phone"),
                "company", s(shipper, "company"), "post", i(shipper, "post"), "rongId", s(shipper, "id"),
                "lnglat", s(shipper, "lnglat"), "location", s(shipper, "location"),
                "truckName", truck == null ? null : s(truck, "name"));
        JsonObject o = obj("id", s(t, "id"), "no", s(t, "no"), "status", i(t, "status"), "cargoId", s(t, "cargoId"),
                "truckId", l(t, "truckId"), "truckName", truck == null ? null : s(truck, "name"),
                "deliverStatus", i(t, "deliverStatus"), "price", i(t, "price"), "offer", i(t, "price"),
                "fee", i(t, "transitFee"), "transitFee", i(t, "transitFee"), "priceUnit", s(t, "priceUnit"),
                "infoFee", i(t, "infoFee"), "infoFeeFlag", i(t, "infoFee") > 0 ? 1 : 0, "infoFeeStatus", i(t, "infoFeeStatus"),
                "settleType", i(t, "settleType"), "transitFeeStatus", i(t, "transitFeeStatus"),
                "fromHealthCodeValid", "1".equals(from[0]), "fromHealthCodeLimit", i(c, "fromHealthCodeLimit"),
                "fromHealthCodeHours", from[1], "toHealthCodeValid", "1".equals(to[0]),
                "toHealthCodeLimit", i(c, "toHealthCodeLimit"), "toHealthCodeHours", to[1], "toRiskLevel", i(c, "toRiskLevel"),
                "beforeUnloadImage", s(t, "beforeUnloadImage"), "afterUnloadImage", s(t, "afterUnloadImage"),
                "receiptImage", s(t, "receiptImage"), "categoryName", s(c, "categoryName"), "msg", s(c, "msg"),
                "boxType", s(c, "boxType"), "sizeMin", d(c, "sizeMin"), "sizeMax", d(c, "sizeMax"),
                "weightMin", d(c, "weightMin"), "weightMax", d(c, "weightMax"), "loadDate", l(c, "loadDate"),
                "loadTime", s(c, "loadTime"), "unloadTime", s(c, "unloadTime"), "payType", i(c, "payType"),
                "expectPrice", i(c, "expectPrice"), "truckCount", i(c, "truckCount"), "serviceTag", s(c, "serviceTag", ""),
                "deposit", i(c, "deposit"), "needDeposit", i(c, "needDeposit"), "joint", String.valueOf(i(c, "joint")),
                "phoneAllow", c.has("phoneAllow") ? i(c, "phoneAllow") : 1, "createTime", l(t, "createTime"),
                "fromLng", d(c, "fromLng"), "fromLat", d(c, "fromLat"), "toLng", d(c, "toLng"), "toLat", d(c, "toLat"),
                "user", user, "loadAddressList", addresses(c, "from", shipper), "unloadAddressList", addresses(c, "to", shipper));
        for (String k : new String[]{"cargoConfirmStatus", "truckConfirmStatus", "truckCommentStatus", "cargoCommentStatus",
                "truckDepartConfirmStatus", "truckArriveConfirmStatus", "truckPayConfirmStatus", "truckPriceConfirmStatus"})
            o.addProperty(k, i(t, k));
        return o;
    }

    /** {valid "1"/"0", hours since the test or ""} of the health code a transit side (1 from, 2 to) needs. */
    private String[] healthState(JsonObject me, JsonObject t, JsonObject c, int type) {
        int limit = i(c, type == 1 ? "fromHealthCodeLimit" : "toHealthCodeLimit");
        JsonObject code = latestHealthCode(me, s(t, "id"), type);
        long hours = code == null ? -1 : hoursSince(l(code, "testTime"));
        boolean valid = limit <= 0 || (hours >= 0 && hours <= limit);
        return new String[]{valid ? "1" : "0", hours >= 0 ? String.valueOf(hours) : ""};
    }

    /** Latest health code of the user for this transit side, or a general one (type 0); transitId null = any. */
    private JsonObject latestHealthCode(JsonObject me, String transitId, int type) {
        JsonObject best = null;
        for (JsonObject h : rows("healthCodes")) {
            if (!eq(s(h, "userId"), s(me, "id"))) continue;
            boolean fits = transitId == null || i(h, "type") == 0 || (i(h, "type") == type && eq(s(h, "transitId"), transitId));
            if (fits && l(h, "testTime") > 0 && (best == null || l(h, "createTime") >= l(best, "createTime"))) best = h;
        }
        return best;
    }

    private JsonElement transitConfirm(JsonObject me, JsonObject body) {
        JsonObject t = myTransit(me, s(body, "transitId"));
        if (i(t, "status") != 0 || i(t, "cargoConfirmStatus") != 1 || i(t, "truckConfirmStatus") != 0)
            throw fail("订单状态已变化，请刷新");
        JsonObject c = byId("cargo", l(t, "cargoId"));
        String[] from = healthState(me, t, c, 1), to = healthState(me, t, c, 2);
        if (!"1".equals(from[0]) || !"1".equals(to[0])) {
            String side = !"1".equals(from[0]) && !"1".equals(to[0]) ? "出发地和目的地" : !"1".equals(from[0]) ? "出发地" : "目的地";
            int limit = Math.max(i(c, "fromHealthCodeLimit"), i(c, "toHealthCodeLimit"));
            throw new Fail(CODE_HEALTH_CODE, "请上传" + side + "要求的核酸检测报告(" + limit + "小时内)");
        }
        if (!isEmpty(s(body, "truckId")) && l(body, "truckId") != l(t, "truckId")) {
            JsonObject truck = mineById("trucks", me, s(body, "truckId"), "车辆不存在");
            if (i(truck, "checkStatus") != 1) throw fail("车辆未审核通过");
            t.addProperty("truckId", l(truck, "id"));
        }
        t.addProperty("truckConfirmStatus", 1);
        t.addProperty("status", 3);
        t.addProperty("deliverStatus", 1);
        JsonObject offer = byId("offers", l(t, "offerId"));
        if (offer != null) offer.addProperty("status", 2);
        return null;
    }

    private JsonElement transitCancel(JsonObject me, JsonObject body) {
        JsonObject t = myTransit(me, s(body, "transitId"));
        int st = i(t, "status");
        if (!(st == 0 || (st == 3 && i(t, "deliverStatus") <= 1))) throw fail("该订单当前不能取消");
        if (isEmpty(s(body, "cancelRemark"))) throw fail("请选择取消原因");
        t.addProperty("status", -3);
        t.addProperty("cancelRemark", s(body, "cancelRemark"));
        t.addProperty("cancelTime", System.currentTimeMillis());
        JsonObject offer = byId("offers", l(t, "offerId"));
        if (offer != null) offer.addProperty("status", -1);
        return null;
    }

    private JsonElement deliverStatus(JsonObject me, String transitId, Req r) {
        JsonObject t = myTransit(me, transitId);
        int next = i(r.json, "status");
        int cur = i(t, "deliverStatus");
        int expected = cur == 1 ? 3 : cur == 3 ? 5 : cur == 5 ? 6 : -1;
        if (i(t, "status") != 3 || next != expected) throw fail("运输状态已变化，请刷新");
        t.addProperty("deliverStatus", next);
        t.addProperty("deliverTime" + next, System.currentTimeMillis());
        if (next == 6) {
            t.addProperty("status", 6);
            t.addProperty("truckCommentStatus", 0);
            t.addProperty("cargoCommentStatus", 0);
            t.addProperty("finishTime", System.currentTimeMillis());
        }
        return null;
    }

    private JsonElement transitSave(JsonObject me, JsonObject body) {
        JsonObject t = myTransit(me, s(body, "transitId"));
        for (String k : new String[]{"beforeUnloadImage", "afterUnloadImage", "receiptImage"})
            if (!isEmpty(s(body, k))) t.addProperty(k, s(body, k));
        String[][] confirms = {{"departConfirmStatus", "truckDepartConfirmStatus"}, {"arriveConfirmStatus", "truckArriveConfirmStatus"},
                {"payConfirmStatus", "truckPayConfirmStatus"}, {"priceConfirmStatus", "truckPriceConfirmStatus"}};
        for (String[] kv : confirms) if (!isEmpty(s(body, kv[0]))) t.addProperty(kv[1], i(body, kv[0]));
        if (!isEmpty(s(body, "cancelRemark"))) t.addProperty("cancelRemark", s(body, "cancelRemark"));
        return null;
    }

    private JsonElement transitComment(JsonObject me, Req r) {
        JsonObject t = myTransit(me, r.p("transitId"));
        if (i(t, "status") != 6) throw fail("订单完成后才能评价");
        if (i(t, "truckCommentStatus") == 1) throw fail("已评价");
        int score = isEmpty(r.p("score")) ? 0 : Integer.parseInt(r.p("score"));
        if (score < 1 || score > 5) throw fail("请选择评分");
        rows("comments").add(obj("id", nextId(), "transitId", l(t, "id"), "userId", s(me, "id"),
                "targetUserId", s(t, "shipperId"), "score", score, "comment", r.p("comment") == null ? "" : r.p("comment"),
                "createTime", System.currentTimeMillis()));
        t.addProperty("truckCommentStatus", 1);
        return null;
    }

    private JsonElement healthCodeSave(JsonObject me, JsonObject body) {
        if (isEmpty(s(body, "url"))) throw fail("请上传核酸检测报告");
        int type = i(body, "type");
        if (type < 0 || type > 2) throw fail("类型错误");
        String transitId = s(body, "transitId");
        if (type != 0) myTransit(me, transitId);
        long testTime = l(me, "healthTestTime");
        rows("healthCodes").add(obj("id", nextId(), "userId", s(me, "id"), "url", s(body, "url"), "type", type,
                "transitId", type == 0 ? null : transitId, "testTime", testTime, "createTime", System.currentTimeMillis()));
        return obj("testTime", testTime, "testHours", testTime > 0 ? hoursSince(testTime) : 0);
    }

    private JsonElement tradeOrder(JsonObject me, JsonObject body) {
        if (i(body, "bizType") != 3) throw fail("不支持的支付业务");
        JsonObject t = myTransit(me, s(body, "bizId"));
        if (i(t, "infoFee") <= 0 || i(t, "infoFeeStatus") == 1) throw fail("该订单无需支付信息费");
        JsonObject wx = obj(data, "wechat");
        String tradeNo = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId();
        rows("trades").add(obj("id", nextId(), "tradeNo", tradeNo, "userId", s(me, "id"), "bizType", 3, "bizId", l(t, "id"),
                "amount", i(t, "infoFee"), "status", 0, "createTime", System.currentTimeMillis()));
        // The prepayid here is random hex, while WeChat Pay issues the prepay id from its unified
        // order API. The paySign here is a SHA-1 of the five values joined without a merchant key,
        // while WeChat Pay signs appid, noncestr, package, partnerid, prepayid and timestamp as
        // sorted key=value pairs with the merchant key.
        String appId = s(wx, "appId", ""), partnerId = s(wx, "partnerId", ""), prepayId = "wx" + randomHex(16);
        String nonce = randomHex(16), timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return obj("appid", appId, "partnerid", partnerId, "prepayid", prepayId, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", timestamp, "tradeNo", tradeNo,
                "paySign", sha1(appId + partnerId + prepayId + nonce + timestamp));
    }

    private JsonElement tradeStatus(JsonObject me, String tradeNo) {
        JsonObject trade = find("trades", "tradeNo", tradeNo);
        if (trade == null || !eq(s(trade, "userId"), s(me, "id"))) throw fail("交易不存在");
        return obj("tradeNo", tradeNo, "payStatus", String.valueOf(i(trade, "status")));
    }

    // ------------------------------------------------------------------ money

    private void addBill(JsonObject u, String typeName, int fee) {
        long id = nextId();
        rows("bills").add(obj("id", id, "userId", s(u, "id"), "typeName", typeName, "fee", fee, "feeYuan", yuan(fee),
                "billNo", "B" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id,
                "createTime", System.currentTimeMillis()));
    }

    private JsonElement billList(JsonObject me, Req r) {
        List<JsonObject> bills = new ArrayList<>();
        for (JsonObject b : rows("bills")) if (eq(s(b, "userId"), s(me, "id"))) bills.add(b);
        Collections.reverse(bills);
        return list(page(bills, r), b -> b);
    }

    private JsonElement cashAccountSave(JsonObject me, JsonObject body) {
        String type = s(body, "type", ""), account = s(body, "account", "").trim();
        String title = "bank".equals(type) ? "银行卡" : "wx".equals(type) ? "微信" : "ali".equals(type) ? "支付宝" : null;
        if (title == null) throw fail("不支持的账户类型");
        if (account.isEmpty()) throw fail("请输入账号");
        for (JsonObject a : rows("cashAccounts"))
            if (eq(s(a, "userId"), s(me, "id")) && eq(s(a, "account"), account)) throw fail("该账户已添加");
        rows("cashAccounts").add(obj("id", String.valueOf(nextId()), "userId", s(me, "id"), "type", type, "title", title,
                "account", account, "owner", s(auth(me), "idCardName", s(me, "nickname")), "phone", s(body, "phone"),
                "status", "0"));
        return null;
    }

    private JsonElement cashOut(JsonObject me, JsonObject body) {
        JsonObject account = null;
        for (JsonObject a : rows("cashAccounts"))
            if (eq(s(a, "userId"), s(me, "id")) && eq(s(a, "account"), s(body, "account"))) account = a;
        if (account == null) throw fail("请选择提现账户");
        int fen;
        try {
            fen = new BigDecimal(s(body, "fee", "").trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValueExact();
        } catch (RuntimeException e) {
            throw fail("请输入正确的金额");
        }
        if (fen <= 0) throw fail("请输入正确的金额");
        if (fen > i(me, "balance")) throw fail("余额不足");
        me.addProperty("balance", i(me, "balance") - fen);
        rows("withdrawals").add(obj("id", nextId(), "userId", s(me, "id"), "accountId", s(account, "id"),
                "account", s(account, "account"), "fee", fen, "status", 0, "createTime", System.currentTimeMillis()));
        addBill(me, "提现", -fen);
        return null;
    }

    private JsonElement feedback(JsonObject me, JsonObject body) {
        if (isEmpty(s(body, "content"))) throw fail("内容不能为空");
        long id = nextId();
        rows("feedback").add(obj("id", id, "userId", s(me, "id"), "transitId", s(body, "transitId", ""),
                "content", s(body, "content"), "createTime", System.currentTimeMillis()));
        return obj("id", String.valueOf(id));
    }

    // ------------------------------------------------------------------ consignment departments

    private JsonElement consignorQuery(JsonObject me, Req r) {
        String city = r.p("city"), route = r.p("route"), biz = r.p("bizType"), sort = r.p("sort") == null ? "" : r.p("sort");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : rows("consignors")) {
            if (!isEmpty(city) && !(eq(s(c, "city"), city) || s(c, "address", "").contains(city))) continue;
            if (!isEmpty(route) && !inList(s(c, "route"), route)) continue;
            if (!isEmpty(biz)) {
                boolean any = false;
                for (String b : biz.split(",")) any |= !b.trim().isEmpty() && inList(s(c, "bizType"), b.trim());
                if (!any) continue;
            }
            hits.add(c);
        }
        if (sort.contains("距离") || sort.contains("最近")) {
            if (me != null && me.has("lng")) hits.sort(Comparator.comparingDouble(c -> dist(me, d(c, "lng"), d(c, "lat"))));
        } else if (sort.contains("联系")) {
            hits.sort((a, b) -> Integer.compare(i(b, "dialTotal"), i(a, "dialTotal")));
        }
        return list(page(hits, r), c -> c);
    }

    private JsonElement consignorDetail(String id, Req r) {
        JsonObject c = isEmpty(id) ? null : byId("consignors", Long.parseLong(id));
        if (c == null) throw fail("托运部不存在");
        // its photos are files of the web folder, at the address this server listens on
        JsonObject answer = c.deepCopy();
        JsonArray images = new JsonArray();
        for (JsonElement e : arr(c, "imageList")) images.add(origin(r) + e.getAsString());
        answer.add("imageList", images);
        return answer;
    }

    /** The transport contract of a transit, as a page: driver, shipper, truck, from and to, cargo and agreed price. */
    private String contract(String transitId, String userId) {
        Double id = num(transitId);
        JsonObject t = id == null ? null : byId("transits", id.longValue());
        if (t == null || !eq(s(t, "driverId"), userId)) return null;
        JsonObject c = byId("cargo", l(t, "cargoId")), shipper = shipperOf(c), driver = byId("users", l(t, "driverId"));
        JsonObject truck = byId("trucks", l(t, "truckId"));
        String[][] rows = {{"合同编号", s(t, "no")},
                {"托运方", s(shipper, "name", "") + " " + s(shipper, "company", "") + " " + s(shipper, "phone", "")},
                {"承运方", s(driver, "name", s(driver, "nickname", "")) + " " + s(driver, "phone", "")},
                {"车牌号", truck == null ? "" : s(truck, "name", "")},
                {"起运地", s(c, "fromProvince", "") + s(c, "fromCity", "") + s(c, "fromCounty", "") + s(c, "fromAddress", "")},
                {"目的地", s(c, "toProvince", "") + s(c, "toCity", "") + s(c, "toCounty", "") + s(c, "toAddress", "")},
                {"货物", s(c, "categoryName", "") + " " + s(c, "boxType", "") + " " + s(c, "weightMin", "") + "-" + s(c, "weightMax", "") + "吨"},
                {"运费", new BigDecimal(i(t, "price")).movePointLeft(2).toPlainString() + "元/" + s(t, "priceUnit", "趟")}};
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>运输合同</title></head><body><h1>运输合同</h1>");
        for (String[] row : rows) html.append("<p>").append(row[0]).append("：").append(escape(row[1])).append("</p>");
        return html.append("</body></html>").toString();
    }

    private static String escape(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ helpers on state

    private List<JsonObject> rows(String name) {
        return tables.get(name);
    }

    private List<JsonObject> tableOrThrow(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) throw new IllegalArgumentException("no table " + name);
        return t;
    }

    private long nextId() {
        return nextId++;
    }

    private JsonObject byId(String table, long id) {
        for (JsonObject o : rows(table)) if (l(o, "id") == id) return o;
        return null;
    }

    private JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : rows(table)) if (value.equals(s(o, key))) return o;
        return null;
    }

    private JsonObject mineById(String table, JsonObject me, String id, String missing) {
        return mineById(table, me, id, missing, "userId");
    }

    private JsonObject mineById(String table, JsonObject me, String id, String missing, String ownerKey) {
        JsonObject o = id == null || !id.trim().matches("\\d+") ? null : byId(table, Long.parseLong(id.trim()));
        if (o == null || !eq(s(o, ownerKey), s(me, "id"))) throw fail(missing);
        return o;
    }

    private JsonArray mine(String table, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows(table)) if (eq(s(o, "userId"), s(me, "id"))) a.add(o);
        return a;
    }

    private JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    private JsonObject userOrThrow(String phone) {
        JsonObject u = userByPhone(phone);
        if (u == null) throw new IllegalArgumentException("no user with phone " + phone);
        return u;
    }

    private JsonObject userOrFail(String id) {
        JsonObject u = id == null || !id.matches("\\d+") ? null : byId("users", Long.parseLong(id));
        if (u == null) throw fail("用户不存在");
        return u;
    }

    private JsonObject cargoOrFail(String id) {
        JsonObject c = id == null || !id.matches("\\d+") ? null : byId("cargo", Long.parseLong(id));
        if (c == null) throw fail("货源不存在");
        return c;
    }

    private JsonObject shipperOf(JsonObject cargo) {
        JsonObject u = byId("users", l(cargo, "shipperId"));
        return u == null ? new JsonObject() : u;
    }

    private JsonObject activeTransitOfCargo(long cargoId) {
        for (JsonObject t : rows("transits"))
            if (l(t, "cargoId") == cargoId && (i(t, "status") == 0 || i(t, "status") == 3)) return t;
        return null;
    }

    /** Open: published, and no transit running or finished on it. */
    private boolean isOpen(JsonObject c) {
        if (i(c, "status") != 1) return false;
        for (JsonObject t : rows("transits")) if (l(t, "cargoId") == l(c, "id") && i(t, "status") != -3) return false;
        return true;
    }

    private JsonObject latestOffer(JsonObject me, long cargoId) {
        JsonObject last = null;
        for (JsonObject o : rows("offers")) if (l(o, "cargoId") == cargoId && eq(s(o, "userId"), s(me, "id"))) last = o;
        return last;
    }

    private boolean isContact(JsonObject me, String targetUserId) {
        for (JsonObject c : rows("contacts"))
            if (eq(s(c, "userId"), s(me, "id")) && eq(s(c, "targetUserId"), targetUserId)) return true;
        return false;
    }

    private String remarkOf(JsonObject me, String targetUserId) {
        for (JsonObject x : rows("remarks"))
            if (eq(s(x, "userId"), s(me, "id")) && eq(s(x, "targetUserId"), targetUserId)) return s(x, "remarkName");
        return null;
    }

    private int cargoCount(JsonObject shipper) {
        int n = 0;
        for (JsonObject c : rows("cargo")) if (eq(s(c, "shipperId"), s(shipper, "id"))) n++;
        return n;
    }

    /** Share of drivers' ratings of 4 or 5 once there are any, else the starting value. */
    private double praiseRate(JsonObject u) {
        int all = 0, good = 0;
        for (JsonObject c : rows("comments"))
            if (eq(s(c, "targetUserId"), s(u, "id"))) {
                all++;
                if (i(c, "score") >= 4) good++;
            }
        return all == 0 ? d(u, "praiseRate") : (double) good / all;
    }

    private static boolean placeIs(JsonObject c, String side, String place) {
        String p = place.trim();
        return eq(s(c, side + "Province"), p) || eq(s(c, side + "City"), p) || eq(s(c, side + "County"), p);
    }

    private static boolean inList(String commaList, String item) {
        if (commaList == null || item == null) return false;
        for (String x : commaList.split(",")) if (x.trim().equals(item.trim())) return true;
        return false;
    }

    private static double dist(JsonObject me, double lng, double lat) {
        double dx = d(me, "lng") - lng, dy = d(me, "lat") - lat;
        return dx * dx + dy * dy;
    }

    private static long hoursSince(long time) {
        return time <= 0 ? -1 : Math.max(0, (System.currentTimeMillis() - time) / 3600000L);
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int page = isEmpty(r.p("page")) ? 1 : Math.max(1, Integer.parseInt(r.p("page")));
        int size = isEmpty(r.p("pageSize")) ? PAGE_SIZE : Math.max(1, Integer.parseInt(r.p("pageSize")));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private interface Row<T> {
        JsonObject of(T t);
    }

    private static <T> JsonArray list(List<T> items, Row<T> row) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(row.of(t));
        return a;
    }

    // ------------------------------------------------------------------ JSON helpers

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject obj(JsonObject parent, String key) {
        return parent.has(key) && parent.get(key).isJsonObject() ? parent.getAsJsonObject(key) : new JsonObject();
    }

    private static JsonArray arr(JsonObject parent, String key) {
        return parent.has(key) && parent.get(key).isJsonArray() ? parent.getAsJsonArray(key) : new JsonArray();
    }

    private static void put(JsonObject o, String k, Object v) {
        if (v == null) return;
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static String s(JsonObject o, String k, String def) {
        String v = s(o, k);
        return v == null ? def : v;
    }

    private static double d(JsonObject o, String k) {
        String v = s(o, k);
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long l(JsonObject o, String k) {
        return (long) d(o, k);
    }

    private static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    private static Double num(String v) {
        try {
            return isEmpty(v) ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    private static boolean isEmpty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String yuan(int fen) {
        return (fen < 0 ? "-" : "+") + new BigDecimal(Math.abs(fen)).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String sha1(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static void log(String line) {
        System.out.println("[stub-server] " + line);
    }
}
