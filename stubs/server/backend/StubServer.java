// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers (api/ApiClient, api/DocApiService, api/ApiRequests, param/*, data/*, and the
// screens that read the answers). Plain JDK HTTP server on 127.0.0.1, state in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The app POSTs form bodies to /doc-app/<name>.htm with one field, "params": the request's JSON
 * encrypted by {@link ParamsCipher}. Each answer is plain JSON shaped like the response class
 * DocApiService declares for the path; errorCode is text and "0" means success. The payment
 * stand-in's reports to /pingpp/... are plain JSON bodies.
 */
public final class StubServer {

    /** One API path: the decrypted request JSON in, the answer JSON out. */
    interface Api {
        JsonObject answer(JsonObject request) throws IOException;
    }

    private static final Pattern AD_FILE = Pattern.compile("/files/ad/(.+)_(\\d+)x(\\d+)\\.png");
    private static final int MAX_SIDE = 4096;

    private final Gson gson = new Gson();
    private final BackendState state = BackendState.fromSeed();
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer server;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        routes.put("/doc-app/start_pic.htm", this::startPic);
        routes.put("/doc-app/send_code.htm", this::sendCode);
        routes.put("/doc-app/doc_login.htm", this::docLogin);
        routes.put("/doc-app/get_auth.htm", this::getAuth);
        routes.put("/doc-app/qiniu_ibreathcare_token.htm", this::uploadToken);
        routes.put("/doc-app/this_hp.htm", this::appUpdate);
        MessagesApi.register(this);
        PatientsApi.register(this);
        ReportsApi.register(this);
        MoneyApi.register(this);
        StoreApi.register(this);
        server.createContext("/", this::dispatch);
    }

    /** Starts the server on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Keeps an area class's state, so the other areas and tests can reach it ({@link #area}). */
    void keep(Object area) {
        areas.put(area.getClass(), area);
    }

    /** The state an area class kept on this server. */
    <T> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    /** Adds an API path (the area classes register theirs here). */
    void route(String path, Api api) {
        routes.put(path, api);
    }

    BackendState state() {
        return state;
    }

    /** The code most recently issued for a phone by send_code, or null. */
    public String lastCode(String phone) {
        return state.code(phone);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stand-in backend listening on " + s.baseUrl());
    }

    // ---- HTTP plumbing ----

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Api api = routes.get(path);
            if (api != null) {
                serveApi(ex, api);
            } else if (path.startsWith("/files/ad/")) {
                serveAdPicture(ex, path);
            } else if (path.startsWith("/files/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", state.release().apk(path.substring(11)));
            } else if (path.equals("/myRecord.aac")) {
                send(ex, 200, "audio/aac", recording());
            } else if (path.equals("/") && "POST".equals(ex.getRequestMethod())) {
                receiveUpload(ex);
            } else if (path.startsWith("/files/") && uploads.containsKey(path.substring(7))) {
                send(ex, 200, "application/octet-stream", uploads.get(path.substring(7)));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex, Api api) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain; charset=UTF-8", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request = ex.getRequestURI().getPath().startsWith("/pingpp/") ? plainJson(body) : decodeParams(body);
        JsonObject answer = request == null ? error("400", "参数错误") : api.answer(request);
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The decrypted "params" field of a form body, or null when missing or unreadable. */
    private static JsonObject decodeParams(String formBody) {
        for (String pair : formBody.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (eq < 0 || !"params".equals(name)) {
                continue;
            }
            try {
                return plainJson(ParamsCipher.decrypt(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** A plain JSON object (the payment stand-in's report bodies, decrypted params), or null when unreadable. */
    private static JsonObject plainJson(String body) {
        try {
            JsonElement parsed = new Gson().fromJson(body, JsonElement.class);
            return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String text(JsonObject request, String field) {
        JsonElement e = request.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", message);
        return o;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", "0");
        return o;
    }

    private static int side(String value) {
        try {
            int n = Integer.parseInt(value);
            return n > 0 && n <= MAX_SIDE ? n : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- API paths ----

    /** param/AdPicParams (screenWidth, screenHeight) -> data/AdPicData (url; "" when no ad). */
    private JsonObject startPic(JsonObject request) {
        int width = side(text(request, "screenWidth"));
        int height = side(text(request, "screenHeight"));
        if (width < 0 || height < 0) {
            return error("400", "参数错误");
        }
        BackendState.Ad ad = state.ad();
        JsonObject answer = ok();
        answer.addProperty("url", ad == null ? ""
                : baseUrl() + "/files/ad/" + ad.name + "_" + width + "x" + height + ".png");
        return answer;
    }

    /** param/SendCodeParams (account, checkType) -> data/CommonData; the code goes to stdout. */
    private JsonObject sendCode(JsonObject request) {
        String phone = text(request, "account");
        if (phone.isEmpty()) {
            return error("400", "手机号不能为空");
        }
        String code = state.issueCode(phone);
        System.out.println("SMS code for " + phone + ": " + code);
        return ok();
    }

    /** param/LoginParams (phone, validCode) -> data/LoginData; logs this appId in (a new number gets an account). */
    private JsonObject docLogin(JsonObject request) {
        String appId = text(request, "appId");
        String phone = text(request, "phone");
        String validCode = text(request, "validCode");
        if (appId.isEmpty() || phone.isEmpty()) {
            return error("400", "参数错误");
        }
        if (validCode.isEmpty()) {
            return error("1001", "验证码为空");
        }
        if (!validCode.equals(state.code(phone))) {
            return error("1001", "验证码错误");
        }
        BackendState.Doctor doctor = state.doctorByPhone(phone);
        if (doctor == null) {
            doctor = state.newDoctor(phone);
        }
        state.logIn(appId, doctor);
        return loginData(doctor);
    }

    /** param/BaseCommonParam -> data/LoginData of the doctor logged in on this appId. */
    private JsonObject getAuth(JsonObject request) {
        BackendState.Doctor doctor = state.loggedIn(text(request, "appId"));
        return doctor == null ? error("401", "未登录") : loginData(doctor);
    }

    /**
     * The doctor as data/LoginData. errorCode "0" is sent even on success: the screens test
     * AppUtils.parseInt(errorCode) == 0, and parseInt of a missing value gives -1. The balance
     * goes in fen, as the Me tab reads it.
     */
    private JsonObject loginData(BackendState.Doctor doctor) {
        JsonObject o = gson.toJsonTree(doctor).getAsJsonObject();
        o.remove("phone");
        o.remove("points");
        o.addProperty("balance", String.valueOf(MoneyApi.fen(doctor.balance)));
        o.addProperty("errorCode", "0");
        return o;
    }

    /**
     * param/BaseCommonParam -> data/QiNiuTokenData: an upload token in the storage service's
     * form (access key, signature, URL-safe Base64 of the JSON upload policy), so that the
     * storage SDK accepts it and uploads to this server (README, upload host setting).
     */
    private JsonObject uploadToken(JsonObject request) {
        if (state.loggedIn(text(request, "appId")) == null) {
            return error("401", "未登录");
        }
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "asthma-doc");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = java.util.Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject answer = ok();
        answer.addProperty("token", "stand-in:" + Integer.toHexString(encoded.hashCode()) + ":" + encoded);
        return answer;
    }

    /**
     * param/UpdateAppParams (tvc: the app's version code) -> data/UpdateAppData: cd is the newest
     * version code (MainActivity compares it with its own), ve its name, lk where its APK is.
     */
    private JsonObject appUpdate(JsonObject request) {
        BackendState.Release release = state.release();
        JsonObject answer = ok();
        answer.addProperty("cd", release.versionCode);
        answer.addProperty("ve", release.versionName);
        answer.addProperty("lk", baseUrl() + "/files/apk/asthma_doc_" + release.versionName + ".apk");
        return answer;
    }

    /** Publishes a newer release (what a run or test does to offer an update). */
    public void release(String versionCode, String versionName) {
        state.release().versionCode = versionCode;
        state.release().versionName = versionName;
    }

    // ---- files ----

    /**
     * The storage SDK's form upload (multipart POST to the upload host's root): fields token, key
     * and file. The file is kept under its key and served back at /files/<key>.
     */
    private void receiveUpload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = Multipart.parse(type, ex.getRequestBody().readAllBytes());
        byte[] file = parts.get("file");
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8)
                : "upload-" + uploads.size();
        ex.getResponseHeaders().set("X-Reqid", "stand-in-" + uploads.size());
        if (file == null || !parts.containsKey("token")) {
            send(ex, 400, "application/json", "{\"error\":\"file or token missing\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        uploads.put(key, file);
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
        send(ex, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The test recorder's clip AudioTestActivity plays (a 2-second tone, AAC in ADTS frames). */
    private static byte[] recording() throws IOException {
        try (java.io.InputStream in = StubServer.class.getResourceAsStream("/backend/myRecord.aac")) {
            return in.readAllBytes();
        }
    }

    /** /files/ad/<name>_<w>x<h>.png: a plain PNG of that size in the ad's color. */
    private void serveAdPicture(HttpExchange ex, String path) throws IOException {
        Matcher m = AD_FILE.matcher(path);
        BackendState.Ad ad = state.ad();
        int width = m.matches() ? side(m.group(2)) : -1;
        int height = m.matches() ? side(m.group(3)) : -1;
        if (ad == null || width < 0 || height < 0 || !ad.name.equals(m.group(1))) {
            send(ex, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(ad.color).getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }
}
