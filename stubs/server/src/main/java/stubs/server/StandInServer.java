/*
 * Stand-in for the app's backend server, which cannot be had. It is a small in-memory
 * replacement written from what the app's own code sends and parses (net/IBaseProvider.kt,
 * net/BaseModel.kt, old/networkutil/realhttp/RealHttpInstance.java and the beans the results are
 * parsed into). Nothing here comes from the real backend; the content is invented seed data.
 *
 * Wire format, as the app uses it:
 *  - API paths live under /tourist/services/; runs of slashes are treated as one, since the old
 *    layer asks for e.g. "tourist/services//version".
 *  - Request bodies are JSON (application/json), except headimg which is multipart/form-data.
 *  - The signed-in user's token travels in the request header "token". No header or an empty one
 *    means "not signed in"; a token this server never issued is answered as expired.
 *  - Every API answer is HTTP 200 with {status, result, errcode, errmsg}; status 0 is success and
 *    result is a JSON object (or, for headimg, a JSON string). A missing or unknown token on a
 *    call that needs one gives status 1, errcode 500, errmsg "用户令牌过期".
 *  - Media: GET /media/<file> (seed files from the classpath, uploaded head images under
 *    /media/upload/). Answers carry Content-Length, and byte ranges are honoured.
 *  - Aliyun OSS: a PUT to any path outside /tourist/ and /media/ stores the object, no signature
 *    check, and answers 200 with an ETag. With the endpoint set to baseUrl()+"oss", the OSS
 *    Android SDK 2.9.21 PUTs to /oss/<bucket>/<key> when ClientConfiguration has
 *    customPathPrefixEnable, and otherwise drops the endpoint path and PUTs to /<bucket>/<key>
 *    (IP host, path style) or /<key> (plain host name, CNAME style). All three are stored as
 *    /oss/<bucket-or-nothing>/<key> and served back on GET at that path and at the PUT path.
 *    Virtual-host style (Host "<bucket>.<host>") puts the bucket in front of the path.
 *
 * Billing: every order stays unpaid (orderstatus 0) unless the test's own in-process call
 * markPaid(orderid) marks it paid. No HTTP request can mark anything paid.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** Every API path starts with this; the app's base URL is baseUrl() + "tourist/services/". */
    public static final String API = "/tourist/services/";
    /** BaseModel.kt clears the stored user when errmsg contains exactly this text. */
    public static final String TOKEN_EXPIRED = "用户令牌过期";
    /** The scenic view id hard-coded in BaseModel.getMainData. */
    public static final String VIEW_ID = "fae6a345-5967-47ea-a455-dcaf40c8425f";
    /** The bucket AskGuiderDialog uploads question pictures to. */
    public static final String OSS_BUCKET = "resource-imguider";

    private static final String RES = "/stubs/server/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final SecureRandom random = new SecureRandom();

    // Catalogue from seed.json; never changed after start.
    private final JSONObject view;
    private final JSONObject version;
    private final JSONArray countries;
    private final Map<String, JSONObject> guides = new LinkedHashMap<>();
    private final Map<String, JSONObject> lines = new LinkedHashMap<>();

    // Mutable state, guarded by "this" (requests are handled one at a time).
    private final Map<String, JSONObject> users = new LinkedHashMap<>();     // id -> user, with password
    private final Map<String, String> tokens = new HashMap<>();              // token -> user id
    private final Map<String, String> codes = new HashMap<>();               // "cc:phone" -> pending code
    private final Map<String, String> lastCodes = new HashMap<>();           // phone -> last code sent
    private final Map<String, List<JSONObject>> comments = new HashMap<>();  // lineid -> newest first
    private final List<JSONObject> questions = new ArrayList<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Set<String> bought = new HashSet<>();                      // userid + "|" + lineid
    private final List<JSONObject> grades = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<Object> listenPoints = new ArrayList<>();
    private final Map<String, Integer> counters = new TreeMap<>();
    private int nextQuestionId = 1;

    /** Uploaded head images and OSS objects, by server path. Seed media is read from the classpath. */
    private final Map<String, Blob> blobs = new ConcurrentHashMap<>();

    private record Blob(byte[] data, String type) { }

    /** An API-level failure: answered as HTTP 200 with status 1 and this errcode/errmsg. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int errcode;
        ApiError(int errcode, String message) { super(message); this.errcode = errcode; }
    }

    /** One API request: method, path below /tourist/services/, body and token header. */
    private static final class Req {
        final String method, path, token, contentType;
        final byte[] body;
        private Object parsed;

        Req(HttpExchange ex, String path) throws IOException {
            this.method = ex.getRequestMethod();
            this.path = path;
            String t = ex.getRequestHeaders().getFirst("token");
            this.token = t == null || t.isBlank() ? null : t.trim();
            this.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = ex.getRequestBody()) { this.body = in.readAllBytes(); }
        }

        /** The JSON body; an empty body reads as {}. */
        Object json() {
            if (parsed == null) {
                String s = new String(body, StandardCharsets.UTF_8).trim();
                try {
                    parsed = s.isEmpty() ? new JSONObject() : JSON.parse(s);
                } catch (RuntimeException e) {
                    throw new ApiError(400, "请求格式错误 (body is not JSON)");
                }
                if (parsed == null) parsed = new JSONObject();
            }
            return parsed;
        }

        JSONObject obj() {
            Object o = json();
            if (!(o instanceof JSONObject)) throw new ApiError(400, "请求格式错误 (expected a JSON object)");
            return (JSONObject) o;
        }

        /** A trimmed string field of the body, "" when absent. */
        String s(String key) {
            Object v = obj().get(key);
            return v == null ? "" : v.toString().trim();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Life cycle and in-process API for tests
    // ---------------------------------------------------------------------------------------

    /** Starts a server on 127.0.0.1:port (0 picks any free port), seeded from seed.json. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private StandInServer(int port) throws IOException {
        JSONObject seed = JSON.parseObject(new String(resource("seed.json"), StandardCharsets.UTF_8), Feature.OrderedField);
        view = seed.getJSONObject("view");
        version = seed.getJSONObject("version");
        countries = seed.getJSONArray("countries");
        for (Object o : seed.getJSONArray("guides")) guides.put(((JSONObject) o).getString("guideid"), (JSONObject) o);
        for (Object o : seed.getJSONArray("lines")) lines.put(((JSONObject) o).getString("lineid"), (JSONObject) o);
        for (Object o : seed.getJSONArray("users")) users.put(((JSONObject) o).getString("id"), (JSONObject) o);
        for (Object o : seed.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            comments.computeIfAbsent(c.getString("lineid"), k -> new ArrayList<>()).add(0, c);
        }
        for (Object o : seed.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            questions.add(q);
            nextQuestionId = Math.max(nextQuestionId, q.getIntValue("id") + 1);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The server root, e.g. "http://127.0.0.1:PORT/"; the app's base URL is this + "tourist/services/". */
    public String baseUrl() { return base; }

    /** The port the server listens on. */
    public int port() { return http.getAddress().getPort(); }

    /** Stops the server at once. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private volatile boolean offline;

    /** While on, every request is dropped unanswered (the connection just closes), as if the server were unreachable. */
    public void setOffline(boolean on) { offline = on; }

    /** The last SMS code sent to this phone number (any country code), or null. */
    public synchronized String lastCode(String cellphone) {
        return lastCodes.get(cellphone == null ? null : cellphone.trim());
    }

    /** Marks an order paid (orderstatus 1), which makes its line bought for the ordering user. */
    public synchronized void markPaid(String orderid) {
        JSONObject o = orders.get(orderid);
        if (o == null) throw new IllegalArgumentException("no such order: " + orderid);
        o.put("orderstatus", 1);
        o.put("paytime", System.currentTimeMillis());
        bought.add(o.getString("touristid") + "|" + o.getString("lineid"));
    }

    /**
     * A guide answers a question (by numeric id or qauuid) with an audio file: it becomes answered
     * (status 3) and unread. audioPath is an http(s) URL, a file on disk (then served under
     * /media/answers/), or a path on this server such as "media/tone-b.wav".
     */
    public synchronized void answerQuestion(String questionId, String audioPath) {
        JSONObject q = findQuestion(questionId);
        if (q == null) throw new IllegalArgumentException("no such question: " + questionId);
        String url;
        byte[] audio = null;
        Path file = audioPath.startsWith("http") ? null : Path.of(audioPath);
        if (file != null && Files.isRegularFile(file)) {
            try { audio = Files.readAllBytes(file); } catch (IOException e) { throw new UncheckedIOException(e); }
            String path = "/media/answers/q" + q.getIntValue("id") + "-" + file.getFileName();
            blobs.put(path, new Blob(audio, typeOf(path)));
            url = base + path.substring(1);
        } else {
            url = url(audioPath);
            if (url.startsWith(base)) {
                Blob b = blob("/" + url.substring(base.length()));
                audio = b == null ? null : b.data();
            }
        }
        q.put("status", 3);
        q.put("answer", url);
        q.put("atype", 1);
        q.put("audiotime", Math.max(1, Math.round(wavSeconds(audio))));
        q.put("isread", false);
        q.put("modifytime", now());
    }

    /** A guide refuses a question (by numeric id or qauuid): status 4, the reason kept as its answer. */
    public synchronized void refuseQuestion(String questionId, String reason) {
        JSONObject q = findQuestion(questionId);
        if (q == null) throw new IllegalArgumentException("no such question: " + questionId);
        q.put("status", 4);
        q.put("answer", reason);
        q.put("modifytime", now());
    }

    /** The stored feedback posts (advice), oldest first. */
    public synchronized List<JSONObject> feedback() { return copy(feedback); }

    /** The user with this phone number (including its password field), or null. */
    public synchronized JSONObject user(String cellphone) {
        for (JSONObject u : users.values()) if (u.getString("cellphone") != null && u.getString("cellphone").equals(cellphone)) return copy(u);
        return null;
    }

    /** Ratings posted to grade: {lineid, score, comment, touristid, time}, oldest first. */
    public synchronized List<JSONObject> grades() { return copy(grades); }

    /** Everything posted to behavior/dian (listen points), one element per point, oldest first. */
    public synchronized List<Object> listenPoints() { return copy(listenPoints); }

    /** All questions in their stored form, oldest first. */
    public synchronized List<JSONObject> questions() { return copy(questions); }

    /** All orders in their stored form, oldest first. */
    public synchronized List<JSONObject> orders() { return copy(new ArrayList<>(orders.values())); }

    /** Counter values: "click:<type>:<relationid>" from clickcount/add, "album:<id>" from v2/alumbnode. */
    public synchronized Map<String, Integer> counters() { return new TreeMap<>(counters); }

    /** The bytes of an OSS object stored under a path ending in "/" + key, or null. */
    public byte[] ossObject(String key) {
        for (Map.Entry<String, Blob> e : blobs.entrySet())
            if (e.getKey().startsWith("/oss/") && e.getKey().endsWith("/" + key)) return e.getValue().data().clone();
        return null;
    }

    /** Runs the server on the port in args[0] (default 0) until the process is killed. */
    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in backend listening on " + s.baseUrl()
                + " (app base URL " + s.baseUrl() + "tourist/services/)");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------------------------------
    // HTTP plumbing
    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        try {
            if (offline) return;
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            if (path.startsWith(API)) {
                api(ex, path.substring(API.length()));
            } else if ("PUT".equals(method) && !path.startsWith("/media/") && !path.startsWith("/tourist/")) {
                ossPut(ex, path);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                serveBlob(ex, path);
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Req r = new Req(ex, path);
        int httpStatus = 200;
        JSONObject env = new JSONObject(true);
        try {
            Object result;
            synchronized (this) { result = route(r); }
            env.put("status", 0);
            env.put("result", result);
            env.put("errcode", 0);
            env.put("errmsg", "");
        } catch (ApiError e) {
            if (e.errcode == 404) httpStatus = 404;
            env.put("status", 1);
            env.put("result", null);
            env.put("errcode", e.errcode);
            env.put("errmsg", e.getMessage());
        }
        // An error envelope is written with "result":null; success results leave out null fields.
        String text = env.get("result") == null ? JSON.toJSONString(env, SerializerFeature.WriteMapNullValue) : JSON.toJSONString(env);
        send(ex, httpStatus, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** GET/HEAD of media, uploads and OSS objects, with Content-Length and single byte ranges. */
    private void serveBlob(HttpExchange ex, String path) throws IOException {
        Blob b = blob(path);
        if (b == null) b = blob("/oss" + path);
        if (b == null) {
            // A missing object, OSS ones included, gets a plain-text 404 in this stub. Aliyun OSS
            // answers GetObject for a missing key with 404 and an XML error body whose Code is
            // NoSuchKey.
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = b.data();
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && data.length > 0) {
            String[] se = range.substring(6).split("-", -1);
            long start, end;
            if (se[0].isEmpty()) {  // suffix range: the last N bytes
                start = Math.max(0, data.length - Long.parseLong(se[1].isEmpty() ? "0" : se[1]));
                end = data.length - 1;
            } else {
                start = Long.parseLong(se[0]);
                end = se[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(se[1]), data.length - 1);
            }
            if (start >= data.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, b.type(), new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            byte[] part = new byte[(int) (end - start + 1)];
            System.arraycopy(data, (int) start, part, 0, part.length);
            send(ex, 206, b.type(), part);
            return;
        }
        send(ex, 200, b.type(), data);
    }

    /** Aliyun OSS PutObject stand-in: stores the bytes, no signature check, answers 200 + ETag. */
    private void ossPut(HttpExchange ex, String path) throws IOException {
        byte[] data;
        try (InputStream in = ex.getRequestBody()) { data = in.readAllBytes(); }
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String key = path.startsWith("/oss/") ? path.substring(4) : path;
        boolean virtualHost = host.contains(".") && !host.matches("[\\d.]+") && !host.startsWith("[");
        if (virtualHost) key = "/" + host.substring(0, host.indexOf('.')) + key;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // Any Content-MD5 header is ignored and the object is stored as sent. Aliyun OSS answers
        // PutObject with 400 InvalidDigest when that header does not match the body.
        blobs.put("/oss" + key, new Blob(data, type == null || type.isBlank() ? typeOf(key) : type));
        String etag;
        try {
            etag = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            etag = Integer.toHexString(java.util.Arrays.hashCode(data));
        }
        ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        send(ex, 200, "application/xml", new byte[0]);
    }

    /** A stored upload/OSS object, or a seed media file from the classpath. */
    private Blob blob(String path) {
        Blob b = blobs.get(path);
        if (b != null || !path.startsWith("/media/") || path.contains("..")) return b;
        try (InputStream in = StandInServer.class.getResourceAsStream(RES + path.substring(1))) {
            return in == null ? null : new Blob(in.readAllBytes(), typeOf(path));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(RES + name)) {
            if (in == null) throw new IOException("missing classpath resource " + RES + name);
            return in.readAllBytes();
        }
    }

    private static String typeOf(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".wav")) return "audio/wav";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------------------------------
    // Routing
    // ---------------------------------------------------------------------------------------

    /** Matches a path against a pattern whose "*" stand for one segment; returns the captures or null. */
    private static String[] m(String path, String pattern) {
        String[] p = path.split("/"), q = pattern.split("/");
        if (p.length != q.length) return null;
        List<String> caps = new ArrayList<>();
        for (int i = 0; i < q.length; i++) {
            if (q[i].equals("*")) caps.add(p[i]);
            else if (!q[i].equals(p[i])) return null;
        }
        return caps.toArray(new String[0]);
    }

    private Object route(Req r) {
        String p = r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        String[] a;
        // Catalogue
        if (m(p, "version") != null) return versionInfo(r);
        if (m(p, "country/alllist") != null) return obj("country", countries);
        if ((a = m(p, "viewandguides/*")) != null || (a = m(p, "viewandguides/*/v2")) != null) return viewAndGuides(r, a[0]);
        if ((a = m(p, "lineinfo/*")) != null) return lineInfo(r, a[0]);
        // Comments, questions, counters, feedback
        if ((a = m(p, "line/*/comments")) != null || (a = m(p, "v2/alumb/*/comments")) != null) return lineComments(r, a[0]);
        if (m(p, "grade") != null) return grade(r);
        if (m(p, "qa/page/lineqa") != null) return lineQuestions(r);
        if (m(p, "qa/page/myqa") != null) return myQuestions(r);
        if (m(p, "qa/add") != null) return askQuestion(r);
        if ((a = m(p, "qa/*/isread")) != null) return markRead(r, a[0]);
        if (m(p, "clickcount/add") != null) return clickCount(r);
        if ((a = m(p, "v2/alumbnode/*")) != null) return count("album:" + a[0]);
        if (m(p, "behavior/dian") != null) return dataPoints(r);
        if (m(p, "advice") != null) return advice(r);
        // Accounts
        if (m(p, "v2/sendcode") != null) return sendCode(r);
        if (m(p, "v2/sendcode2") != null) return sendCodeToMe(r);
        if (m(p, "v2/quicklogin") != null) return quickLogin(r);
        if (m(p, "tourist/login") != null) return passwordLogin(r);
        if (m(p, "tourist3rd") != null) return weChatLogin(r);
        if (m(p, "v2/tourist/userinfo") != null) return userInfo(r);
        if (m(p, "headimg") != null) return headImage(r);
        if (m(p, "v2/tourist/password") != null) return changePassword(r);
        if (m(p, "v2/tourist/mobile") != null) return bindPhone(r);
        // Purchase
        if ((a = m(p, "pay/*/check")) != null || (a = m(p, "v2/pay/*/check")) != null) return checkOrder(r, a[0]);
        if ((a = m(p, "v2/pay/*")) != null) return createOrder(r, a[0]);
        throw new ApiError(404, "接口不存在 (no such endpoint: " + r.method + " " + API + r.path + ")");
    }

    // ---------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T o) { return (T) JSON.parse(JSON.toJSONString(o), Feature.OrderedField); }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static void require(boolean ok, String message) { if (!ok) throw new ApiError(1, message); }

    /** A seed path ("media/x.png") as an absolute URL on this server; URLs and "" pass through. */
    private String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path == null ? "" : path;
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Each element of a comma-separated list through url(). */
    private String urls(String list) {
        if (list == null || list.isBlank()) return "";
        List<String> out = new ArrayList<>();
        for (String s : list.split(",")) if (!s.isBlank()) out.add(url(s.trim()));
        return String.join(",", out);
    }

    /**
     * The caller's user record from the "token" header. No token: null, or token-expired when
     * required. A token this server did not issue is always answered as expired.
     */
    private JSONObject caller(Req r, boolean required) {
        if (r.token == null) {
            if (required) throw new ApiError(500, TOKEN_EXPIRED);
            return null;
        }
        String id = tokens.get(r.token);
        if (id == null || !users.containsKey(id)) throw new ApiError(500, TOKEN_EXPIRED);
        return users.get(id);
    }

    private JSONObject line(String lineid) {
        JSONObject l = lines.get(lineid);
        if (l == null) throw new ApiError(1, "线路不存在 (no such line: " + lineid + ")");
        return l;
    }

    private boolean isBought(JSONObject user, String lineid) {
        return user != null && bought.contains(user.getString("id") + "|" + lineid);
    }

    private JSONObject guide(JSONObject line) {
        JSONObject g = guides.getOrDefault(line.getString("guideid"), new JSONObject());
        return obj("guideid", g.getString("guideid"), "realname", g.getString("realname"), "headimg", url(g.getString("headimg")),
                "vip", g.getIntValue("vip"), "certificate", g.getString("certificate"), "introduction", g.getString("introduction"));
    }

    /** Average comment score (0-50 scale, stars x 10), 0 without comments. */
    private int score(String lineid) {
        List<JSONObject> cs = comments.getOrDefault(lineid, List.of());
        if (cs.isEmpty()) return 0;
        return (int) Math.round(cs.stream().mapToInt(c -> c.getIntValue("score")).average().orElse(0));
    }

    private static String phoneKey(String countrycode, String cellphone) {
        return countrycode.replaceAll("[^0-9]", "") + ":" + cellphone.trim();
    }

    private String newCode(String countrycode, String cellphone, String usage) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phoneKey(countrycode, cellphone), code);
        lastCodes.put(cellphone.trim(), code);
        System.out.println("[stand-in SMS] +" + countrycode.replaceAll("[^0-9]", "") + " " + cellphone.trim()
                + " code " + code + (usage.isEmpty() ? "" : " (usage " + usage + ")"));
        return code;
    }

    /** Checks and uses up the code last sent to this phone. */
    private void useCode(String countrycode, String cellphone, String code) {
        String key = phoneKey(countrycode, cellphone);
        require(!code.isEmpty() && code.equals(codes.get(key)), "验证码错误 (wrong or expired code)");
        codes.remove(key);
    }

    private JSONObject userByPhone(String countrycode, String cellphone) {
        String cc = countrycode.replaceAll("[^0-9]", "");
        for (JSONObject u : users.values()) {
            if (cellphone.equals(u.getString("cellphone"))
                    && (cc.isEmpty() || cc.equals(String.valueOf(u.getString("countrycode")).replaceAll("[^0-9]", "")))) return u;
        }
        return null;
    }

    private JSONObject newUser(String countrycode, String cellphone, String realname, String headimg) {
        JSONObject u = obj("id", UUID.randomUUID().toString(), "countrycode", countrycode, "cellphone", cellphone,
                "username", cellphone, "password", null, "realname", realname, "email", "",
                "headimg", headimg == null || headimg.isEmpty() ? "media/portrait-orange.png" : headimg);
        users.put(u.getString("id"), u);
        return u;
    }

    /** The user's public fields (UserBean / user info), without password. */
    private JSONObject userBean(JSONObject u, String token) {
        JSONObject o = obj("id", u.getString("id"));
        if (token != null) o.put("token", token);
        o.put("headimg", url(u.getString("headimg")));
        o.put("realname", u.getString("realname"));
        o.put("username", u.getString("username") == null ? "" : u.getString("username"));
        o.put("cellphone", u.getString("cellphone") == null ? "" : u.getString("cellphone"));
        o.put("email", u.getString("email") == null ? "" : u.getString("email"));
        o.put("countrycode", u.getString("countrycode") == null ? "" : u.getString("countrycode"));
        return o;
    }

    /** Signs the user in: a fresh token (earlier tokens stay valid) and the UserBean. */
    private JSONObject signIn(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
        tokens.put(token, u.getString("id"));
        return userBean(u, token);
    }

    private Object count(String key) {
        counters.merge(key, 1, Integer::sum);
        return obj("count", counters.get(key));
    }

    /** Seconds of PCM audio in a WAV file, 0 if the bytes are not a plain WAV. */
    private static double wavSeconds(byte[] b) {
        if (b == null || b.length < 44 || b[0] != 'R' || b[8] != 'W') return 0;
        int byteRate = (b[28] & 0xff) | (b[29] & 0xff) << 8 | (b[30] & 0xff) << 16 | (b[31] & 0xff) << 24;
        return byteRate <= 0 ? 0 : (b.length - 44) / (double) byteRate;
    }

    // ---------------------------------------------------------------------------------------
    // Catalogue
    // ---------------------------------------------------------------------------------------

    /** GET version: VersionInfoBean / RpAppVersion; About us reads info.kfs. */
    private Object versionInfo(Req r) {
        return copy(version);
    }

    /** One line as HomeBean.LinesBean sees it (also the head of lineinfo). */
    private JSONObject lineSummary(JSONObject l, JSONObject user) {
        String id = l.getString("lineid");
        return obj("lineid", id, "linename", l.getString("linename"), "linedesc", l.getString("linedesc"),
                "labels", l.getString("labels"), "timelabel", l.getString("timelabel"), "price", l.getString("price"),
                "rmb", l.getIntValue("rmb"), "playpath", url(l.getString("playpath")), "audiopic", url(l.getString("audiopic")),
                "bought", isBought(user, id), "hascode", l.getBooleanValue("hascode"),
                "recordcount", l.getJSONArray("records").size(), "visits", l.getIntValue("visits"),
                "score", score(id), "commentnum", comments.getOrDefault(id, List.of()).size(),
                "guideid", l.getString("guideid"), "guide", guide(l));
    }

    /** GET viewandguides/{viewid}: HomeBean {viewid, viewname, lines[], guides[]}. */
    private Object viewAndGuides(Req r, String viewid) {
        JSONObject user = caller(r, false);
        require(VIEW_ID.equals(viewid), "景区不存在 (no such view: " + viewid + ")");
        JSONArray ls = new JSONArray(), gs = new JSONArray();
        for (JSONObject l : lines.values()) ls.add(lineSummary(l, user));
        for (JSONObject l : lines.values()) {
            JSONObject g = guide(l);
            if (gs.stream().noneMatch(x -> ((JSONObject) x).getString("guideid").equals(g.getString("guideid")))) gs.add(g);
        }
        return obj("viewid", view.getString("viewid"), "viewname", view.getString("viewname"),
                "city", view.getString("city"), "country", view.getString("country"), "lines", ls, "guides", gs);
    }

    /**
     * GET lineinfo/{lineid}: one JSON for both ui/detail/DetailBean and ui/linedetails/ui/LineBean.
     * Records carry canplay and a playpath only when the caller has bought the line; the line's
     * own playpath is the free trial. No "status" key: LineBean uses that for download state.
     */
    private Object lineInfo(Req r, String lineid) {
        JSONObject user = caller(r, false);
        JSONObject l = line(lineid);
        boolean has = isBought(user, lineid);
        JSONObject o = lineSummary(l, user);
        o.put("type", "1");
        o.put("paytype", "1");
        o.put("pricelevel", 1);
        o.put("pictures", urls(l.getString("pictures")));
        o.put("thumbs", urls(l.getString("audiopic")));
        o.put("maps", "");
        o.put("hasmap", false);
        o.put("cansearch", l.getBooleanValue("hascode"));
        o.put("inroom", false);
        o.put("isfavor", false);
        o.put("canask", has);
        o.put("favourcount", 0);
        o.put("duration", l.getIntValue("duration"));
        o.put("transport", 0);
        o.put("unionid", "");
        o.put("country", view.getString("country"));
        o.put("city", view.getString("city"));
        o.put("cityName", view.getString("cityName"));
        o.put("viewName", view.getString("viewname"));
        List<JSONObject> cs = comments.getOrDefault(lineid, List.of());
        JSONObject mine = user == null ? null : cs.stream().filter(c -> user.getString("id").equals(c.getString("touristid"))).findFirst().orElse(null);
        o.put("hasscore", mine == null ? 0 : 1);
        o.put("comment", mine == null ? "" : mine.getString("comment"));
        JSONArray latest = new JSONArray();
        for (JSONObject c : cs.subList(0, Math.min(3, cs.size()))) latest.add(commentItem(c));
        o.put("comments", latest);
        JSONArray qs = new JSONArray();
        int answered = 0;
        for (int i = questions.size() - 1; i >= 0; i--) {
            JSONObject q = questions.get(i);
            if (!lineid.equals(q.getString("lineid")) || q.getIntValue("status") != 3) continue;
            answered++;
            if (qs.size() < 3) qs.add(questionItem(q));
        }
        o.put("questionnum", answered);
        o.put("questions", qs);
        JSONArray recs = new JSONArray();
        JSONArray seedRecs = l.getJSONArray("records");
        for (int i = 0; i < seedRecs.size(); i++) {
            JSONObject s = seedRecs.getJSONObject(i);
            JSONObject rec = obj("id", s.getString("id"), "spotid", s.getString("id"), "spotname", s.getString("spotname"),
                    "ename", s.getString("ename"), "spotpictures", urls(s.getString("spotpictures")), "map", "",
                    "keywords", s.getString("keywords"), "nodenumber", s.getString("nodenumber") == null ? "" : s.getString("nodenumber"),
                    "number", i + 1, "lat", s.getString("lat"), "lng", s.getString("lng"), "duration", s.getIntValue("duration"),
                    "autoplay", 0, "autoplayrange", 0, "transport", 0, "tempid", "", "linkviewid", view.getString("viewid"),
                    "canplay", has);
            // records share seed audio files; the query keeps each record's link its own
            if (has) rec.put("playpath", url(s.getString("playpath")) + "?r=" + s.getString("id"));
            recs.add(rec);
        }
        o.put("records", recs);
        return o;
    }

    // ---------------------------------------------------------------------------------------
    // Comments and grades
    // ---------------------------------------------------------------------------------------

    private JSONObject commentItem(JSONObject c) {
        return obj("touristid", c.getString("touristid"), "realname", c.getString("realname"), "headimg", url(c.getString("headimg")),
                "comment", c.getString("comment"), "score", c.getIntValue("score"), "time", c.getString("time"));
    }

    /**
     * POST line/{lineid}/comments and v2/alumb/{id}/comments, body {pageno?, pagesize?} (pageno
     * from 0; no pagesize = all): LineCommentsBean / HomeLineAllCommentBean.
     */
    private Object lineComments(Req r, String lineid) {
        caller(r, false);
        JSONObject l = line(lineid);
        List<JSONObject> cs = comments.getOrDefault(lineid, List.of());
        int size = r.s("pagesize").matches("\\d+") ? Math.max(1, Integer.parseInt(r.s("pagesize"))) : Math.max(1, cs.size());
        int page = r.s("pageno").matches("\\d+") ? Integer.parseInt(r.s("pageno")) : 0;
        JSONArray content = new JSONArray();
        for (int i = page * size; i < Math.min(cs.size(), (page + 1) * size); i++) content.add(commentItem(cs.get(i)));
        return obj("lineid", lineid, "linename", l.getString("linename"), "score", score(lineid),
                "commentnum", cs.size(), "pageno", page, "pagesize", size, "content", content);
    }

    /**
     * POST grade, body GradeBean: lineid, a score of stars x 10 (10..50; the key may be "score",
     * "grade" or "avg") and comment. Adds a comment to the line.
     */
    private Object grade(Req r) {
        JSONObject u = caller(r, true);
        String lineid = !r.s("lineid").isEmpty() ? r.s("lineid") : r.s("lineId");
        line(lineid);
        String raw = !r.s("score").isEmpty() ? r.s("score") : !r.s("grade").isEmpty() ? r.s("grade") : r.s("avg");
        require(raw.matches("\\d+(\\.\\d+)?"), "请评分 (score missing)");
        int score = Math.max(0, Math.min(50, (int) Math.round(Double.parseDouble(raw))));
        JSONObject c = obj("lineid", lineid, "touristid", u.getString("id"), "realname", u.getString("realname"),
                "headimg", u.getString("headimg"), "comment", r.s("comment"), "score", score, "time", now());
        comments.computeIfAbsent(lineid, k -> new ArrayList<>()).add(0, c);
        grades.add(obj("lineid", lineid, "score", score, "comment", r.s("comment"), "touristid", u.getString("id"), "time", c.getString("time")));
        return obj("lineid", lineid, "score", score(lineid));
    }

    // ---------------------------------------------------------------------------------------
    // Questions to the guide
    // ---------------------------------------------------------------------------------------

    private JSONObject findQuestion(String id) {
        for (JSONObject q : questions)
            if (String.valueOf(q.getIntValue("id")).equals(id) || q.getString("qauuid").equals(id)) return q;
        return null;
    }

    /** One question with the fields of ViewQuestionsBean, MyQuestionsBean and DetailBean.QuestionsBean. */
    private JSONObject questionItem(JSONObject q) {
        JSONObject l = lines.getOrDefault(q.getString("lineid"), new JSONObject());
        JSONObject g = l.isEmpty() ? new JSONObject() : guide(l);
        String pictures = urls(q.getString("pictures"));
        String face = url(q.getString("touristFace"));
        int seen = q.getIntValue("seeTimes");
        return obj("id", q.getIntValue("id"), "qauuid", q.getString("qauuid"), "lineid", q.getString("lineid"),
                "title", l.getString("linename"), "question", q.getString("question"),
                "pictures", pictures.isEmpty() ? null : pictures, "qtype", q.getIntValue("qtype"), "atype", q.getIntValue("atype"),
                "status", q.getIntValue("status"), "answer", q.getIntValue("status") == 3 ? url(q.getString("answer")) : q.getString("answer"),
                "audiotime", q.getIntValue("audiotime"), "isread", q.getBooleanValue("isread"),
                "seeTimes", String.valueOf(seen), "clickcount", seen, "createtime", q.getString("createtime"),
                "modifytime", q.getString("modifytime"), "touristid", q.getString("touristid"),
                "touristName", q.getString("touristName"), "touristFace", face,
                "tourist", obj("headimg", face, "realname", q.getString("touristName")),
                "guideid", g.getString("guideid"), "guidename", g.getString("realname"), "guidevip", g.getIntValue("vip"),
                "guideheadimg", g.getString("headimg"));
    }

    /**
     * POST qa/page/lineqa {lineid}: ViewQuestionsBean. Content is every answered question of the
     * line plus the caller's own ones in any state, newest first; canask = the caller bought it.
     */
    private Object lineQuestions(Req r) {
        JSONObject u = caller(r, true);
        String lineid = !r.s("lineid").isEmpty() ? r.s("lineid") : r.s("lineId");
        JSONObject l = line(lineid);
        JSONArray content = new JSONArray();
        for (int i = questions.size() - 1; i >= 0; i--) {
            JSONObject q = questions.get(i);
            if (lineid.equals(q.getString("lineid"))
                    && (q.getIntValue("status") == 3 || u.getString("id").equals(q.getString("touristid")))) content.add(questionItem(q));
        }
        JSONObject g = guide(l);
        return obj("askTimes", content.size(), "lineName", l.getString("linename"), "guideName", g.getString("realname"),
                "guideId", g.getString("guideid"), "guideFace", g.getString("headimg"), "guideVip", g.getIntValue("vip"),
                "canask", isBought(u, lineid), "content", content);
    }

    /** POST qa/page/myqa {}: MyQuestionsBean {content[]}, the caller's questions newest first. */
    private Object myQuestions(Req r) {
        JSONObject u = caller(r, true);
        JSONArray content = new JSONArray();
        for (int i = questions.size() - 1; i >= 0; i--)
            if (u.getString("id").equals(questions.get(i).getString("touristid"))) content.add(questionItem(questions.get(i)));
        return obj("content", content);
    }

    /**
     * POST qa/add, body AskGuiderBean {lineid, question, pictures: "key1,key2" (OSS object keys
     * or URLs), qtype}. Only for a line the caller has bought (the same rule as canask). The
     * question waits for an answer (status 2) until answerQuestion() is called.
     */
    private Object askQuestion(Req r) {
        JSONObject u = caller(r, true);
        String lineid = r.s("lineid");
        line(lineid);
        require(!r.s("question").isEmpty(), "请输入您的问题 (question missing)");
        require(isBought(u, lineid), "购买线路后才能提问 (buy the line before asking)");
        List<String> pics = new ArrayList<>();
        for (String key : r.s("pictures").split(",")) {
            if (key.isBlank()) continue;
            key = key.trim();
            String found = null;
            for (String path : blobs.keySet()) if (path.startsWith("/oss/") && path.endsWith("/" + key)) found = path;
            pics.add(key.startsWith("http") ? key : found != null ? found.substring(1) : "oss/" + OSS_BUCKET + "/" + key);
        }
        String t = now();
        JSONObject q = obj("id", nextQuestionId++, "qauuid", UUID.randomUUID().toString(), "lineid", lineid,
                "touristid", u.getString("id"), "touristName", u.getString("realname"), "touristFace", u.getString("headimg"),
                "question", r.s("question"), "pictures", String.join(",", pics),
                "qtype", r.s("qtype").matches("\\d+") ? Integer.parseInt(r.s("qtype")) : 1, "atype", 0, "status", 2,
                "answer", null, "audiotime", 0, "isread", false, "seeTimes", 0, "createtime", t, "modifytime", t);
        questions.add(q);
        return obj("id", q.getIntValue("id"), "qauuid", q.getString("qauuid"));
    }

    /** POST qa/{id}/isread: the caller has heard the answer to their question. */
    private Object markRead(Req r, String id) {
        JSONObject u = caller(r, true);
        JSONObject q = findQuestion(id);
        require(q != null && u.getString("id").equals(q.getString("touristid")), "问题不存在 (no such question of yours: " + id + ")");
        q.put("isread", true);
        return obj("id", q.getIntValue("id"), "isread", true);
    }

    /** POST clickcount/add {relationid, type}; type "3" counts a play of a question's answer. */
    private Object clickCount(Req r) {
        caller(r, false);
        String rel = r.s("relationid"), type = r.s("type");
        require(!rel.isEmpty(), "relationid missing");
        if ("3".equals(type)) {
            JSONObject q = findQuestion(rel);
            if (q != null) q.put("seeTimes", q.getIntValue("seeTimes") + 1);
        }
        return count("click:" + type + ":" + rel);
    }

    /** POST behavior/dian: a JSON array of AndroidData listen points (one object is also taken). */
    private Object dataPoints(Req r) {
        caller(r, false);
        Object body = r.json();
        if (body instanceof JSONArray) listenPoints.addAll((JSONArray) body);
        else listenPoints.add(body);
        return obj("count", body instanceof JSONArray ? ((JSONArray) body).size() : 1);
    }

    /** POST advice {type, content, account}: stored feedback; signing in is optional. */
    private Object advice(Req r) {
        JSONObject u = caller(r, false);
        require(!r.s("content").isEmpty(), "请输入反馈内容 (content missing)");
        feedback.add(obj("type", r.s("type"), "content", r.s("content"), "account", r.s("account"),
                "userid", u == null ? null : u.getString("id"), "time", now()));
        return obj("id", feedback.size());
    }

    // ---------------------------------------------------------------------------------------
    // Accounts
    // ---------------------------------------------------------------------------------------

    /** POST v2/sendcode {countrycode, cellphone, usage}: the code is printed on the console. */
    private Object sendCode(Req r) {
        String cc = r.s("countrycode"), phone = r.s("cellphone");
        require(phone.matches("\\d{4,20}"), "请输入正确的手机号码 (cellphone missing or not digits)");
        newCode(cc, phone, r.s("usage"));
        return obj("cellphone", phone);
    }

    /** POST v2/sendcode2 (no body): a code for the signed-in user's own phone (password change). */
    private Object sendCodeToMe(Req r) {
        JSONObject u = caller(r, true);
        String phone = u.getString("cellphone");
        require(phone != null && !phone.isEmpty(), "请先绑定手机号 (no phone bound)");
        newCode(u.getString("countrycode"), phone, "password");
        return obj("cellphone", phone);
    }

    /** POST v2/quicklogin {countrycode, cellphone, encode}: signs in with a code, creating the account on first use. */
    private Object quickLogin(Req r) {
        String cc = r.s("countrycode"), phone = r.s("cellphone");
        require(!phone.isEmpty(), "请输入手机号码 (cellphone missing)");
        useCode(cc, phone, r.s("encode"));
        JSONObject u = userByPhone(cc, phone);
        if (u == null) u = newUser(cc.replaceAll("[^0-9]", ""), phone, "游客" + phone.substring(Math.max(0, phone.length() - 4)), null);
        return signIn(u);
    }

    /** POST tourist/login {countrycode, username, password}: username is the phone (or the email). */
    private Object passwordLogin(Req r) {
        String name = r.s("username"), pwd = r.s("password");
        JSONObject u = userByPhone(r.s("countrycode"), name);
        if (u == null && !name.isEmpty())
            for (JSONObject x : users.values()) if (name.equalsIgnoreCase(x.getString("email"))) u = x;
        require(u != null && u.getString("password") != null && u.getString("password").equals(pwd), "用户名或密码错误 (wrong user name or password)");
        return signIn(u);
    }

    /** POST tourist3rd {openid, opentype, realname, headimg, gender}: WeChat sign-in, no phone. */
    private Object weChatLogin(Req r) {
        String openid = r.s("openid");
        require(!openid.isEmpty(), "授权失败 (openid missing)");
        for (JSONObject u : users.values()) if (openid.equals(u.getString("openid"))) return signIn(u);
        JSONObject u = newUser("", "", r.s("realname").isEmpty() ? "微信用户" : r.s("realname"), r.s("headimg"));
        u.put("username", "");
        u.put("openid", openid);
        u.put("opentype", r.s("opentype"));
        u.put("gender", r.s("gender"));
        return signIn(u);
    }

    /** GET v2/tourist/userinfo reads; POST with {realname} and/or {email} changes them. */
    private Object userInfo(Req r) {
        JSONObject u = caller(r, true);
        if ("POST".equals(r.method)) {
            JSONObject b = r.obj();
            if (b.containsKey("realname")) {
                require(!r.s("realname").isEmpty(), "请输入姓名 (realname empty)");
                u.put("realname", r.s("realname"));
            }
            if (b.containsKey("email")) {
                require(r.s("email").matches("[^@\\s]+@[^@\\s]+"), "邮箱格式错误 (bad email)");
                u.put("email", r.s("email"));
            }
        }
        return userBean(u, null);
    }

    /** POST headimg, multipart part "image" (also "head" from the old layer): the result is the new URL. */
    private Object headImage(Req r) {
        JSONObject u = caller(r, true);
        byte[] img = multipartFile(r, "image", "head");
        require(img != null && img.length > 0, "请选择图片 (multipart part \"image\" missing)");
        boolean png = img.length > 4 && img[0] == (byte) 0x89 && img[1] == 'P';
        String path = "/media/upload/" + u.getString("id") + "-" + System.currentTimeMillis() + (png ? ".png" : ".jpg");
        blobs.put(path, new Blob(img, typeOf(path)));
        u.put("headimg", path.substring(1));
        return url(path);
    }

    /** POST v2/tourist/password {encode, password}: code from sendcode2 for the user's phone. */
    private Object changePassword(Req r) {
        JSONObject u = caller(r, true);
        require(u.getString("cellphone") != null && !u.getString("cellphone").isEmpty(), "请先绑定手机号 (no phone bound)");
        require(r.s("password").length() >= 6, "密码至少6位 (password shorter than 6)");
        useCode(u.getString("countrycode"), u.getString("cellphone"), r.s("encode"));
        u.put("password", r.s("password"));
        return obj("id", u.getString("id"));
    }

    /** POST v2/tourist/mobile {countrycode, cellphone, encode}: binds or changes the phone. */
    private Object bindPhone(Req r) {
        JSONObject u = caller(r, true);
        String cc = r.s("countrycode"), phone = r.s("cellphone");
        require(!phone.isEmpty(), "请输入手机号码 (cellphone missing)");
        JSONObject other = userByPhone(cc, phone);
        require(other == null || other == u, "该手机号已被绑定 (phone bound to another account)");
        useCode(cc, phone, r.s("encode"));
        u.put("countrycode", cc.replaceAll("[^0-9]", ""));
        u.put("cellphone", phone);
        u.put("username", phone);
        return userBean(u, null);
    }

    /** The first file part with one of these names (or any file part), from a multipart/form-data body. */
    private static byte[] multipartFile(Req r, String... names) {
        if (r.contentType == null || !r.contentType.contains("boundary=")) return null;
        String boundary = r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replaceAll("[\";].*$", "").replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), body = r.body;
        byte[] any = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4, to = next - 2;  // the part ends with CRLF before the delimiter
                byte[] data = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
                for (String n : names) if (head.contains("name=\"" + n + "\"")) return data;
                if (any == null && head.contains("filename=")) any = data;
            }
            pos = next;
        }
        return any;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------
    // Purchase (billing stand-in: nothing over HTTP can mark an order paid)
    // ---------------------------------------------------------------------------------------

    private static final Map<String, Integer> PAY_TYPES = Map.of("alipay", 1, "wechat", 2, "paypal", 3);

    /**
     * POST v2/pay/{paytype} {id: lineid, type: "line"}: a new unpaid order. Result OrderBean
     * {orderid, notorderid}; notorderid is what PayHelper hands to the payment SDK: an Alipay
     * order string, PayPal JSON text {amount, currency, subject}, or WeChat JSON text
     * {appId, partnerId, prepayId, nonceStr, timeStamp, pkg, paySign}. All values are dummies.
     */
    private Object createOrder(Req r, String paytype) {
        JSONObject u = caller(r, true);
        require(PAY_TYPES.containsKey(paytype), "不支持的支付方式 (unsupported pay type: " + paytype + ")");
        String type = r.s("type").isEmpty() ? "line" : r.s("type");
        require("line".equals(type), "不支持的商品类型 (unsupported type: " + type + ")");
        String lineid = r.s("id");
        JSONObject l = line(lineid);
        require(!isBought(u, lineid), "您已购买该线路 (line already bought)");
        String orderid = UUID.randomUUID().toString().replace("-", "");
        long t = System.currentTimeMillis();
        int cents = l.getIntValue("rmb") * 100;
        String subject = l.getString("linename");
        String not;
        if ("alipay".equals(paytype)) {
            String biz = JSON.toJSONString(obj("out_trade_no", orderid, "total_amount", String.format("%d.%02d", cents / 100, cents % 100),
                    "subject", subject, "product_code", "QUICK_MSECURITY_PAY"));
            not = "app_id=STAND_IN&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(now(), StandardCharsets.UTF_8) + "&version=1.0&sign=STAND_IN";
        } else if ("paypal".equals(paytype)) {
            not = JSON.toJSONString(obj("amount", l.getString("usd"), "currency", "USD", "subject", subject));
        } else {
            not = JSON.toJSONString(obj("appId", "STAND_IN", "partnerId", "STAND_IN", "prepayId", "wx" + orderid,
                    "nonceStr", Long.toHexString(random.nextLong()), "timeStamp", String.valueOf(t / 1000),
                    "pkg", "Sign=WXPay", "paySign", "STAND_IN"));
        }
        orders.put(orderid, obj("id", orderid, "orderno", "SI" + t, "touristid", u.getString("id"), "lineid", lineid,
                "guideid", l.getString("guideid"), "paytype", paytype, "amount", cents, "orderstatus", 0,
                "ordertime", t, "paytime", 0L, "subject", subject, "notorderid", not));
        return obj("orderid", orderid, "notorderid", not);
    }

    /** POST pay/{type}/check {orderid}: RpOrderCheck; orderstatus 1 only after markPaid(). */
    private Object checkOrder(Req r, String type) {
        JSONObject u = caller(r, true);
        JSONObject o = orders.get(r.s("orderid"));
        require(o != null && u.getString("id").equals(o.getString("touristid")), "订单不存在 (no such order of yours: " + r.s("orderid") + ")");
        int paid = o.getIntValue("orderstatus");
        return obj("id", o.getString("id"), "orderno", o.getString("orderno"), "recordsetid", o.getString("lineid"),
                "touristid", o.getString("touristid"), "viewid", view.getString("viewid"), "guideid", o.getString("guideid"),
                "paytype", PAY_TYPES.get(o.getString("paytype")), "amount", o.getIntValue("amount"), "cost", o.getIntValue("amount"),
                "realpay", paid == 1 ? o.getIntValue("amount") : 0, "orderstatus", paid, "couponid", "",
                "ordertime", o.getLongValue("ordertime"), "paytime", o.getLongValue("paytime"), "subject", o.getString("subject"));
    }
}
