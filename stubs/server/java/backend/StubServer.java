/*
 * Stand-in for the app's own backend, the host that OnlineServices, CommonOnlineServices,
 * EnOnlineServices and the arena's OnlineServices build their URLs for. That server can't be had,
 * so this one runs in-process on the JDK's com.sun.net.httpserver, on a free loopback port, with
 * its data in memory, loaded from the plain seed file stubs/server/seed.json (system property
 * "stub.seed" names another). Every answer has the envelope that BaseObject reads:
 * {"code":0,"message":"",...} on success, {"code":<error code>,"message":<text>} on failure, with
 * the error codes of the app's own BoxErrorMap. Paid things answer unpaid; only a test's own call
 * to setPaid marks a user as paid. SMS codes go to standard output (and to a test through smsCode).
 * The app is pointed at it by its custom environment (OnlineApiEnv.mode_custom): each preference
 * user_http_location_* holds hostValue(), and since it speaks plain HTTP, useHttps is false.
 * It also stands in for the oral-evaluation SDK's scoring engine (POST /eval/opus, see evaluate).
 * A part's routes may stand in a file of their own beside this one (backend/*Routes.java), each
 * with a static register(StubServer) that the constructor calls; they use this class's
 * package-private helpers (route, ok, user, seedArray, ...).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    interface Api {
        JSONObject call(JSONObject p, HttpExchange ex) throws Exception;
    }

    /** A web page the server makes from the request. */
    interface Page {
        String html(JSONObject p) throws Exception;
    }

    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static volatile StubServer current;

    final HttpServer http;
    final JSONObject seed;
    final Map<String, Api> routes = new HashMap<>();
    final Map<String, Page> pages = new HashMap<>();
    final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    final Map<String, JSONObject> classes = new ConcurrentHashMap<>();
    final Map<String, JSONObject> homework = new ConcurrentHashMap<>();
    final Map<String, JSONObject> sections = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    final Map<String, JSONObject> results = new ConcurrentHashMap<>();
    final Map<String, Long> uploadTokens = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Set<String> paid = ConcurrentHashMap.newKeySet();
    final SecureRandom random = new SecureRandom();
    int nextId = 100000;

    /** Starts a server on 127.0.0.1 at a free port, loaded from the seed file. */
    public static StubServer start() throws Exception {
        StubServer server = new StubServer(new JSONObject(new String(Files.readAllBytes(
                Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8)));
        server.http.start();
        current = server;
        return server;
    }

    /** A test's own call: marks the user (userID) as paid or unpaid on the last started server. */
    public static void setPaid(String userId, boolean isPaid) {
        if (isPaid) {
            current.paid.add(userId);
        } else {
            current.paid.remove(userId);
        }
    }

    /** A test's own call: the SMS code last issued to mobile, as the phone would receive it. */
    public static String smsCode(String mobile) {
        String[] code = current.smsCodes.get(mobile);
        return code == null ? null : code[0];
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start().baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's host preferences take after their "http" prefix: "://127.0.0.1:port". */
    public String hostValue() {
        return "://127.0.0.1:" + port();
    }

    public String baseUrl() {
        return "http" + hostValue();
    }

    public void stop() {
        http.stop(0);
    }

    StubServer(JSONObject seed) throws Exception {
        this.seed = seed;
        index(seed.getJSONArray("users"), "userID", users);
        index(seed.getJSONArray("classes"), "classID", classes);
        index(seed.getJSONArray("homework"), "homeworkID", homework);
        index(seed.getJSONArray("arena"), "sectionID", sections);
        index(seed.getJSONArray("practice"), "sectionID", sections);
        // The ads' picture (stubs/server/ads/summer.png) and the integral levels' icon, plain placeholders.
        files.put("/files/ads/summer.png", Files.readAllBytes(Paths.get("stubs/server/ads/summer.png")));
        files.put("/files/levels/level.png", Files.readAllBytes(Paths.get("stubs/server/levels/level.png")));
        accountRoutes();
        classRoutes();
        homeworkRoutes();
        homeworkOverviewRoutes();
        uploadRoutes();
        arenaPkRoutes();
        sectionPkRoutes();
        profileJobRoutes();
        photoCheckRoutes();
        wrongBookRoutes();
        englishMatchRoutes();
        powerRoutes();
        ocrHomeworkRoutes();
        behaviourRoutes();
        PoetryRoutes.register(this);
        PinyinRoutes.register(this);
        HolidayRoutes.register(this);
        CollectionRoutes.register(this);
        GamesRoutes.register(this);
        ClassGroupRoutes.register(this);
        ProfileRoutes.register(this);
        ServicesRoutes.register(this);
        RewardsRoutes.register(this);
        ExamRoutes.register(this);
        SpecialsRoutes.register(this);
        ChecksRoutes.register(this);
        TrainingMapRoutes.register(this);
        ResultsRoutes.register(this);
        NoticesRoutes.register(this);
        JoinsRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.createContext("/eval/opus", this::evaluate);
    }

    static void index(JSONArray array, String key, Map<String, JSONObject> map) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            map.put(array.getJSONObject(i).getString(key), array.getJSONObject(i));
        }
    }

    void route(Api api, String... paths) {
        for (String path : paths) {
            routes.put(path, api);
        }
    }

    // ---- plumbing ----

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        byte[] body = readAll(ex.getRequestBody());
        try {
            if ("PUT".equals(ex.getRequestMethod())) {
                storeFile(path, body, ex);
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && files.containsKey(path)) {
                send(ex, 200, "application/octet-stream", files.get(path));
                return;
            }
            if (pages.containsKey(path)) {
                send(ex, 200, "text/html; charset=utf-8", pages.get(path).html(params(ex, body)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Api api = routes.get(path);
            if (api == null) {
                System.err.println("stand-in: no such endpoint: " + path);
                send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer;
            try {
                answer = api.call(params(ex, body), ex);
                if (!answer.has("code")) {
                    answer.put("code", 0).put("message", "");
                }
            } catch (Fail f) {
                answer = new JSONObject().put("code", f.code).put("message", f.getMessage());
            } catch (Exception e) {
                answer = new JSONObject().put("code", 20000).put("message", String.valueOf(e));
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * All that the request carries in one object: the query, then the form or JSON body, then the
     * fields of a "data" parameter that holds a JSON object (most POSTs send their fields so).
     */
    static JSONObject params(HttpExchange ex, byte[] body) throws Exception {
        JSONObject p = new JSONObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, p, false);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                merge(new JSONObject(text), p);
            } else {
                form(text, p, true);
            }
        }
        String data = p.optString("data").trim();
        if (data.startsWith("{")) {
            merge(new JSONObject(data), p);
        }
        return p;
    }

    /** A form body is URL encoded; the app builds its query strings unencoded, so a "+" there is a plus. */
    static void form(String text, JSONObject p, boolean encoded) throws Exception {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(decode(pair.substring(0, eq), encoded), decode(pair.substring(eq + 1), encoded));
            }
        }
    }

    static String decode(String s, boolean encoded) {
        try {
            return URLDecoder.decode(encoded ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void merge(JSONObject from, JSONObject into) throws Exception {
        for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    /** Text parts go into p; a file part goes in as bytes under "file" (its name under "fileName"). */
    static void multipart(byte[] body, String boundary, JSONObject p) throws Exception {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                p.put("file", value.getBytes(StandardCharsets.ISO_8859_1));
                p.put("fileName", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 0).put("message", "").put("data", data);
    }

    static String first(JSONObject p, String... keys) {
        for (String key : keys) {
            String value = p.optString(key);
            if (!value.isEmpty() && !"null".equals(value)) {
                return value;
            }
        }
        return "";
    }

    String newId() {
        synchronized (this) {
            return String.valueOf(++nextId);
        }
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- accounts ----

    /**
     * The user of a request's "token": a token from a login, or, as many of the app's calls send
     * (Utils.getLoginUserId), the user id of a user who is logged in.
     */
    JSONObject user(JSONObject p) throws Exception {
        String token = p.optString("token");
        String userId = tokens.containsValue(token) ? token : tokens.get(token);
        if (userId == null) {
            throw new Fail(20003, "Token错误或失效");
        }
        return users.get(userId);
    }

    /** The login token behind the request's "token", which may be the user id. */
    String session(JSONObject p) {
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getKey().equals(p.optString("token")) || e.getValue().equals(p.optString("token"))) {
                return e.getKey();
            }
        }
        return null;
    }

    JSONObject byMobile(String mobile) throws Exception {
        for (JSONObject u : users.values()) {
            if (u.optString("mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The app sends passwords DES encrypted (DesEncryptUtil) and Base64 coded; plain text is taken as it is. */
    String password(String sent) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(seed.getString("desKey").getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return sent;
        }
    }

    /** Text as the app's DesEncryptUtil decodes it: DES coded with the seed's key, in Base64. */
    String secret(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(seed.getString("desKey").getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String mobile(JSONObject p, String... keys) throws Exception {
        String mobile = first(p, keys);
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(20000, "手机号格式错误");
        }
        return mobile;
    }

    /** Issues a 4-digit code for the mobile, valid 10 minutes; the answer names the mobile only. */
    JSONObject issueCode(JSONObject p, Boolean mustExist) throws Exception {
        String mobile = mobile(p, "mobile");
        if (mustExist != null && mustExist && byMobile(mobile) == null) {
            throw new Fail(20024, "手机号未注册");
        }
        if (mustExist != null && !mustExist && byMobile(mobile) != null) {
            throw new Fail(20002, "手机号已注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + 600000L)});
        System.out.println("SMS to " + mobile + ": " + code);
        return new JSONObject().put("mobileCode", mobile);
    }

    void checkCode(String mobile, String code, boolean use) throws Exception {
        String[] issued = smsCodes.get(mobile);
        if (issued == null || Long.parseLong(issued[1]) < System.currentTimeMillis()) {
            throw new Fail(20020, "验证码已过期");
        }
        if (!issued[0].equals(code)) {
            throw new Fail(20021, "验证码不正确");
        }
        if (use) {
            smsCodes.remove(mobile);
        }
    }

    String schoolName(String schoolId) throws Exception {
        JSONArray schools = seed.getJSONArray("schools");
        for (int i = 0; i < schools.length(); i++) {
            if (schools.getJSONObject(i).getString("schoolId").equals(schoolId)) {
                return schools.getJSONObject(i).getString("schoolName");
            }
        }
        return "";
    }

    boolean isPaid(JSONObject u) throws Exception {
        return paid.contains(u.getString("userID"));
    }

    /** The login answer: OnlineLoginInfo reads the user's fields from the top level, the mobile DES coded. */
    JSONObject login(JSONObject u, String token, boolean registered) throws Exception {
        if (token == null) {
            token = randomHex(16);
            tokens.put(token, u.getString("userID"));
        }
        JSONObject r = new JSONObject().put("code", 0).put("message", "");
        for (String key : new String[]{"userID", "studentID", "userName", "sex", "birthday", "grade", "integral"}) {
            r.put(key, u.opt(key));
        }
        return r.put("loginName", u.getString("mobile")).put("secretMobile", secret(u.getString("mobile")))
                .put("token", token).put("school", schoolName(u.optString("schoolId")))
                .put("headPhoto", u.optString("headPhoto")).put("vipType", isPaid(u) ? 1 : 0)
                .put("privacyStatus", u.optBoolean("privacyAgreed") ? 1 : 0).put("isRegister", registered ? 1 : 0);
    }

    void accountRoutes() {
        route((p, ex) -> issueCode(p, null), "/user/auth/get-code", "/user/auth/send-voice-code");
        route((p, ex) -> issueCode(p, false), "/user/auth/register-verify-code");
        route((p, ex) -> issueCode(p, true), "/user/auth/forget-verify-code");
        route((p, ex) -> {
            if (byMobile(mobile(p, "mobile")) != null) {
                throw new Fail(20002, "手机号已注册");
            }
            return new JSONObject();
        }, "/user/auth/register-mobile-exists");
        // The forgotten-password SMS screen that follows counts down a code already sent.
        route((p, ex) -> issueCode(p, true), "/user/auth/forget-check-mobile");
        route((p, ex) -> {
            String name = p.optString("strinfo").trim();
            if (name.isEmpty() || name.length() > 20) {
                throw new Fail(10002, "名字不合法");
            }
            return new JSONObject();
        }, "/user/auth/check-illegal-info");
        route((p, ex) -> {
            checkCode(mobile(p, "mobile"), p.optString("passwordCode"), false);
            return new JSONObject();
        }, "/user/auth/forget-check-verify-code");
        route((p, ex) -> {
            String mobile = mobile(p, "mobile");
            JSONObject u = byMobile(mobile);
            if (u == null) {
                throw new Fail(20024, "手机号未注册");
            }
            checkCode(mobile, p.optString("passwordCode"), true);
            String newPassword = password(p.optString("newPassword"));
            if (newPassword.isEmpty()) {
                throw new Fail(20000, "参数错误");
            }
            u.put("password", newPassword);
            return new JSONObject();
        }, "/user/auth/forget-modify-password");
        route((p, ex) -> {
            String mobile = mobile(p, "mobile", "secretMobile", "loginName");
            String name = first(p, "userName", "username").trim();
            String pwd = password(p.optString("password"));
            if (name.isEmpty() || pwd.isEmpty()) {
                throw new Fail(20000, "参数错误");
            }
            if (byMobile(mobile) != null) {
                throw new Fail(20002, "手机号已注册");
            }
            checkCode(mobile, first(p, "smsCode", "code", "verifyCode"), true);
            JSONObject u = new JSONObject().put("userID", newId()).put("studentID", newId()).put("mobile", mobile)
                    .put("password", pwd).put("userName", name).put("sex", first(p, "sex")).put("birthday", "")
                    .put("grade", p.optInt("grade")).put("schoolId", "").put("integral", 0).put("coin", 0);
            users.put(u.getString("userID"), u);
            return login(u, null, true);
        }, "/user/auth/register-create");
        route((p, ex) -> {
            JSONObject u = byMobile(first(p, "loginName", "mobile"));
            if (u == null || !u.getString("password").equals(password(p.optString("password")))) {
                throw new Fail(20001, "用户名或者密码错误");
            }
            return login(u, null, false);
        }, "/user/auth/login");
        route((p, ex) -> {
            String mobile = mobile(p, "mobile");
            checkCode(mobile, p.optString("code"), true);
            JSONObject u = byMobile(mobile);
            if (u == null) {
                throw new Fail(20024, "手机号未注册");
            }
            return login(u, null, false);
        }, "/user/auth/code-login");
        route((p, ex) -> {
            String userId = tokens.get(first(p, "ticket", "token"));
            if (userId == null) {
                throw new Fail(20003, "Token错误或失效");
            }
            return login(users.get(userId), null, false);
        }, "/user/auth/ticket-login");
        route((p, ex) -> login(user(p), session(p), false), "/user/auth/get-login-info");
        route((p, ex) -> {
            user(p);
            String token = p.optString("token");
            if (tokens.remove(token) == null) {
                tokens.values().removeIf(token::equals);
            }
            return new JSONObject();
        }, "/user/auth/logout");
        // The privacy rules show until the user (by login name) has agreed to them.
        route((p, ex) -> {
            JSONObject u = byMobile(p.optString("loginName"));
            return new JSONObject().put("isShowPrivacy", u != null && u.optBoolean("privacyAgreed") ? 0 : 1);
        }, "/user/auth/check-privacy");
        // The agreement is kept with the user of "mobile": the login form sends the mobile, the
        // main screen the login token.
        route((p, ex) -> {
            JSONObject u = byMobile(p.optString("mobile"));
            (u != null ? u : user(new JSONObject().put("token", p.optString("mobile")))).put("privacyAgreed", true);
            return new JSONObject();
        }, "/student/user/agree-private-rules-new");
        route((p, ex) -> {
            JSONObject u = user(p);
            int grade = p.optInt("grade");
            if (grade < 1 || grade > 6) {
                throw new Fail(20000, "参数错误");
            }
            u.put("grade", grade);
            return new JSONObject();
        }, "/user/auth/set-grade");
        route((p, ex) -> {
            JSONObject u = user(p);
            if (!u.getString("password").equals(password(p.optString("password")))) {
                throw new Fail(20006, "原密码错误");
            }
            String newPassword = password(p.optString("newPassword"));
            if (newPassword.isEmpty()) {
                throw new Fail(20000, "参数错误");
            }
            u.put("password", newPassword);
            return login(u, session(p), false);
        }, "/user/profile/password-modify");
        route((p, ex) -> {
            JSONObject u = user(p);
            for (String key : new String[]{"userName", "sex", "birthday", "headPhoto", "grade"}) {
                if (p.has(key)) {
                    u.put(key, p.get(key));
                }
            }
            String schoolId = first(p, "schoolId", "schoolID");
            if (!schoolId.isEmpty()) {
                if (schoolName(schoolId).isEmpty()) {
                    throw new Fail(20000, "学校不存在");
                }
                u.put("schoolId", schoolId);
            }
            return login(u, session(p), false);
        }, "/user/profile/profile-modify");
        route((p, ex) -> {
            String keyWords = p.optString("keyWords");
            String cityId = p.optString("cityId");
            JSONArray list = new JSONArray();
            JSONArray schools = seed.getJSONArray("schools");
            for (int i = 0; i < schools.length(); i++) {
                JSONObject s = schools.getJSONObject(i);
                if ((cityId.isEmpty() || s.getString("cityId").equals(cityId))
                        && s.getString("schoolName").contains(keyWords)) {
                    list.put(s);
                }
            }
            return ok(new JSONObject().put("schoolList", list));
        }, "/common/school/get-match-school");
        route((p, ex) -> {
            // The schools of a district (cityId), each with the pinyin initial that the school
            // list groups them by; OnlineSchoolInfo reads "list" beside "code".
            JSONArray list = new JSONArray();
            for (JSONObject s : seedArray("schools")) {
                if (s.getString("cityId").equals(p.optString("cityId"))) {
                    String pinYin = s.getString("pinYin");
                    list.put(new JSONObject().put("schoolID", s.getString("schoolId"))
                            .put("schoolName", s.getString("schoolName")).put("pinYin", pinYin)
                            .put("firstLetter", pinYin.substring(0, 1).toUpperCase()));
                }
            }
            return new JSONObject().put("code", 0).put("message", "").put("list", list);
        }, "/common/school/list-school");
        route((p, ex) -> {
            JSONObject u = user(p);
            int done = 0;
            int questions = 0;
            int wins = 0;
            for (Map.Entry<String, JSONObject> r : results.entrySet()) {
                if (!r.getKey().startsWith("section:") && r.getKey().endsWith("/" + u.getString("userID"))) {
                    done++;
                    questions += r.getValue().getInt("totalCnt");
                }
                // the arena PKs he won
                wins += r.getKey().startsWith("arenaPk:") && u.getString("userID").equals(r.getValue().optString("userID"))
                        && r.getValue().optBoolean("win") ? 1 : 0;
            }
            // gradeID: the integral level, as the arena tab's (the app keeps it as the free practice's level)
            return new JSONObject().put("gradeID", GamesRoutes.integralLevel(this, u)).put("gradeName", u.optInt("grade") + "年级")
                    .put("school", schoolName(u.optString("schoolId")))
                    .put("integral", u.optInt("integral")).put("coin", u.optInt("coin"))
                    .put("homeworkNum", done).put("questionNum", questions).put("winCount", wins)
                    .put("vipType", isPaid(u) ? 1 : 0).put("isVip", isPaid(u) ? "1" : "0")
                    .put("npssFeedbackUrl", baseUrl() + "/page/npssFeedback.html?token=" + u.getString("userID"));
        }, "/user/profile/growup");
        route((p, ex) -> {
            String cards = isPaid(user(p)) ? "1" : "0";
            return ok(new JSONObject().put("isShowReceiveStudyCard", 0).put("isShowNoviceGiftPacks", 0).put("newActivity", 0)
                    .put("studyCards", cards).put("cardBuyNum", cards).put("cardGiveNum", "0").put("product", new JSONObject()));
        }, "/hurdle/section/get-novice-gift-packs");
        route((p, ex) -> {
            JSONObject latest = seed.getJSONObject("latestVersion");
            int version = p.optInt("version");
            return ok(new JSONObject(latest.toString()).put("hasNew", version < latest.getInt("versionCode") ? 1 : 0)
                    .put("downloadUrl", baseUrl() + ServicesRoutes.apkPath(latest)));
        }, "/common/version/check-update");
        // The online config: its fields and its "setting" key-value list stand at the answer's top.
        route((p, ex) -> new JSONObject(seed.getJSONObject("config").toString()), "/common/config/get-config");
        // The launch screen's ads, their picture on this server, their link as link() makes it.
        route((p, ex) -> {
            JSONArray ads = new JSONArray();
            JSONArray seeded = seed.optJSONArray("splashAds");
            for (int i = 0; seeded != null && i < seeded.length(); i++) {
                JSONObject ad = new JSONObject(seeded.getJSONObject(i).toString());
                ads.put(ad.put("pic", baseUrl() + ad.getString("pic")).put("url", link(ad.getString("url"))));
            }
            return ok(new JSONObject().put("screenList", ads));
        }, "/ad/ad/splash");
        // The homework list's pop-up ad, when the seed holds one ("homeworkListAd"), as the splash
        // ads; answered once a day for a user.
        Set<String> adShown = ConcurrentHashMap.newKeySet();
        route((p, ex) -> {
            JSONObject ad = seed.optJSONObject("homeworkListAd");
            if (ad == null || !adShown.add(user(p).getString("userID") + "/" + java.time.LocalDate.now())) {
                return ok(new JSONObject());
            }
            ad = new JSONObject(ad.toString());
            return ok(new JSONObject().put("popwindow", ad.put("pic", baseUrl() + ad.getString("pic"))
                    .put("url", link(ad.getString("url")))));
        }, "/ad/ad/homework-list");
    }

    /** An ad's link: one with its own scheme (hybird://method/openVip) as it is, a path on this server. */
    String link(String url) {
        return url.contains("://") ? url : baseUrl() + url;
    }

    // ---- classes ----

    boolean inClass(JSONObject u, JSONObject c) throws Exception {
        JSONArray students = c.getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            if (students.getString(i).equals(u.getString("userID"))) {
                return true;
            }
        }
        return false;
    }

    JSONObject classItem(JSONObject c) throws Exception {
        return new JSONObject().put("classID", c.getString("classID")).put("className", c.getString("className"))
                .put("classCode", c.getString("classCode")).put("teacherName", c.getString("teacherName"))
                .put("studentNum", c.getJSONArray("students").length())
                .put("schoolName", schoolName(c.optString("schoolId"))).put("addTime", c.optLong("addTime"));
    }

    JSONObject classByCode(JSONObject p) throws Exception {
        String code = first(p, "classCode", "classcode");
        for (JSONObject c : classes.values()) {
            if (c.getString("classCode").equals(code)) {
                return c;
            }
        }
        throw new Fail(20004, "班群号错误");
    }

    JSONObject myClass(JSONObject p) throws Exception {
        JSONObject u = user(p);
        JSONObject c = classes.get(first(p, "classId", "classID"));
        if (c == null || !inClass(u, c)) {
            throw new Fail(20007, "未加入班群");
        }
        return c;
    }

    void classRoutes() {
        route((p, ex) -> {
            JSONObject c = myClass(p);
            java.util.List<JSONObject> rank = new java.util.ArrayList<>();
            JSONArray students = c.getJSONArray("students");
            for (int i = 0; i < students.length(); i++) {
                JSONObject s = users.get(students.getString(i));
                rank.add(new JSONObject().put("userID", s.getString("userID")).put("studentID", s.getString("studentID"))
                        .put("userName", s.getString("userName")).put("sex", s.optInt("sex"))
                        .put("headPhoto", s.optString("headPhoto")).put("integral", s.optInt("integral"))
                        .put("school", schoolName(s.optString("schoolId"))).put("isVip", isPaid(s) ? 1 : 0));
            }
            rank.sort((a, b) -> b.optInt("integral") - a.optInt("integral"));
            String date = first(p, "date");
            return ok(new JSONObject().put("date", date.isEmpty() ? java.time.LocalDate.now().toString() : date)
                    .put("list", new JSONArray(rank)).put("coverInfo", rank.isEmpty() ? new JSONObject() : rank.get(0)));
        }, "/commercialtask/class-pk/get-date-rank");
        route((p, ex) -> {
            // The national integral ranking: every user by integral, highest first, and the asker's place.
            JSONObject u = user(p);
            java.util.List<JSONObject> all = new java.util.ArrayList<>(users.values());
            all.sort((a, b) -> b.optInt("integral") - a.optInt("integral"));
            JSONArray list = new JSONArray();
            JSONObject mine = new JSONObject();
            for (int i = 0; i < all.size(); i++) {
                JSONObject s = all.get(i);
                JSONObject item = new JSONObject().put("userID", s.getString("userID")).put("studentID", s.getString("studentID"))
                        .put("userName", s.getString("userName")).put("headPhoto", s.optString("headPhoto"))
                        .put("schoolName", schoolName(s.optString("schoolId"))).put("rank", String.valueOf(i + 1))
                        .put("score", s.optInt("integral")).put("integral", s.optInt("integral"));
                list.put(item);
                mine = s == u ? item : mine;
            }
            return ok(new JSONObject().put("myRank", mine).put("rankList", list));
        }, "/user/rank/list-national");
        route((p, ex) -> {
            JSONObject c = myClass(p);
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONObject> e : results.entrySet()) {
                JSONObject h = homework.get(e.getKey().substring(0, e.getKey().indexOf('/')));
                JSONObject s = users.get(e.getValue().getString("userID"));
                if (h != null && h.getString("classID").equals(c.getString("classID")) && e.getValue().getInt("rightRate") == 100) {
                    list.put(new JSONObject().put("honorId", e.getKey()).put("studentId", s.getString("studentID"))
                            .put("userName", s.getString("userName")).put("headPhoto", s.optString("headPhoto"))
                            .put("content", "全对完成《" + h.getString("sectionName") + "》").put("type", 1)
                            .put("addTime", e.getValue().optLong("time")).put("score", e.getValue().getInt("score")));
                }
            }
            return ok(new JSONObject().put("list", list));
        }, "/commercialtask/honor/list");
        route((p, ex) -> {
            JSONObject u = user(p);
            JSONArray list = new JSONArray();
            for (JSONObject c : classes.values()) {
                if (inClass(u, c)) {
                    list.put(classItem(c).put("openClassPk", c.optString("openClassPk", "0"))
                            .put("isPresident", u.getString("userID").equals(seed.getJSONObject("classPresidents").optString(c.getString("classID"))) ? "1" : "0"));
                }
            }
            return new JSONObject().put("list", list);
        }, "/kclass/class/list");
        route((p, ex) -> {
            JSONObject c = myClass(p);
            JSONArray list = new JSONArray();
            JSONArray students = c.getJSONArray("students");
            for (int i = 0; i < students.length(); i++) {
                JSONObject s = users.get(students.getString(i));
                list.put(new JSONObject().put("userID", s.getString("userID")).put("studentId", s.getString("studentID"))
                        .put("userName", s.getString("userName")).put("headPhoto", s.optString("headPhoto"))
                        .put("integral", s.optInt("integral")));
            }
            return ok(new JSONObject().put("list", list));
        }, "/kclass/class/student-list");
        route((p, ex) -> {
            user(p);
            // OnlineQueryClassInfo reads the class from the top level, its school as "school".
            JSONObject item = classItem(classByCode(p));
            return item.put("school", item.getString("schoolName"));
        }, "/kclass/class/info-by-code");
        route((p, ex) -> {
            JSONObject u = user(p);
            JSONObject c = classByCode(p);
            if (inClass(u, c)) {
                throw new Fail(20005, "班群已经加入");
            }
            c.getJSONArray("students").put(u.getString("userID"));
            // OnlineClassInfo reads the joined class from a top-level "list".
            return joinBenefit(u, new JSONObject().put("list", new JSONArray().put(classItem(c))));
        }, "/kclass/class/join");
        route((p, ex) -> {
            JSONObject u = user(p);
            JSONObject c = myClass(p);
            JSONArray students = c.getJSONArray("students");
            for (int i = 0; i < students.length(); i++) {
                if (students.getString(i).equals(u.getString("userID"))) {
                    students.remove(i);
                }
            }
            return new JSONObject();
        }, "/kclass/class/exit");
    }

    // ---- homework, arena and practice ----

    JSONObject homeworkFor(JSONObject u, JSONObject p) throws Exception {
        JSONObject h = homework.get(first(p, "homeworkID", "homeworkId"));
        if (h == null) {
            throw new Fail(20027, "练习不存在");
        }
        if (!inClass(u, classes.get(h.getString("classID")))) {
            throw new Fail(20007, "未加入班群");
        }
        return h;
    }

    JSONObject sectionFor(JSONObject p) throws Exception {
        JSONObject s = sections.get(first(p, "sectionID", "sectionId", "homeworkId"));
        if (s == null) {
            throw new Fail(20008, "无关卡");
        }
        return s;
    }

    /** The questions as the app plays them; the right answers ride along, as the app checks each answer at once. */
    static JSONObject questions(JSONObject h, String idKey) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray questions = h.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            list.put(new JSONObject().put("questionID", q.getString("questionID")).put("questionId", q.getString("questionID"))
                    .put("type", q.getInt("type")).put("content", q.getString("content"))
                    .put("options", q.optJSONArray("options") == null ? new JSONArray() : q.getJSONArray("options"))
                    .put("rightAnswers", rightAnswers(q)));
            // A question's video and its video practice group, where the seed gives them.
            for (String key : new String[]{"videoUrl", "videoName", "videoId", "videoSummary", "videoGroupId", "videoPracticeFlag",
                    "videoQuestionCount", "parentQuestion", "articleTitle"}) {
                list.getJSONObject(i).putOpt(key, q.opt(key));
            }
            // a passage's (or a video's) questions beneath it, as they are answered
            if (q.has("subQuestions")) {
                list.getJSONObject(i).put("subQuestions", questions(new JSONObject(h.toString()).put("questions", q.getJSONArray("subQuestions")), idKey)
                        .getJSONArray("questionList"));
            }
        }
        return new JSONObject().put(idKey, h.getString(idKey)).put("sectionName", h.getString("sectionName"))
                .put("subject", h.optInt("subject")).put("questionType", h.optString("questionType"))
                .put("questionNum", questionNum(h)).put("questionList", list);
    }

    static String normal(String answer) {
        return answer.replaceAll("\\s+", "").toLowerCase();
    }

    /** The stored answers of a question, one a blank: "answer" holds one text or an array of them (a video, none). */
    static java.util.List<String> answers(JSONObject q) throws Exception {
        java.util.List<String> list = new java.util.ArrayList<>();
        JSONArray stored = q.optJSONArray("answer");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            list.add(stored.getString(i));
        }
        if (stored == null && q.has("answer")) {
            list.add(q.getString("answer"));
        }
        return list;
    }

    /** The right answers as the app reads them: [{"blankId": 1, "content": ..}, ..]. */
    static JSONArray rightAnswers(JSONObject q) throws Exception {
        JSONArray list = new JSONArray();
        java.util.List<String> answers = answers(q);
        for (int i = 0; i < answers.size(); i++) {
            list.put(new JSONObject().put("blankId", i + 1).put("content", answers.get(i)));
        }
        return list;
    }

    /** The contents of an answer as the app sends it, [{"blankId": .., "content": ..}, ..]; other text is one answer. */
    static java.util.List<String> contents(String answer) {
        java.util.List<String> list = new java.util.ArrayList<>();
        try {
            JSONArray sent = new JSONArray(answer);
            for (int i = 0; i < sent.length(); i++) {
                JSONObject blank = sent.optJSONObject(i);
                list.add(normal(blank == null ? sent.optString(i) : blank.optString("content")));
            }
        } catch (Exception notArray) {
            list.add(normal(answer));
        }
        return list;
    }

    /** The count the app shows: a reading homework's (38, 1001, 1002, 1003) its articles, any other its questions as they are answered. */
    static int questionNum(JSONObject h) throws Exception {
        boolean reading = Arrays.asList("38", "1001", "1002", "1003").contains(h.optString("questionType"));
        return reading ? h.getJSONArray("questions").length() : answered(h).length();
    }

    /** The questions as they are answered: a video's (a question with subQuestions) its subQuestions, in its place. */
    static JSONArray answered(JSONObject h) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray questions = h.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONArray subs = questions.getJSONObject(i).optJSONArray("subQuestions");
            for (int j = 0; j < (subs == null ? 1 : subs.length()); j++) {
                list.put(subs == null ? questions.get(i) : subs.get(j));
            }
        }
        return list;
    }

    /**
     * Checks the sent answers against the stored ones; the score is the sum of the right questions' points,
     * the time the sum of the answers' (sent in milliseconds) in seconds.
     */
    static JSONObject score(JSONObject h, JSONObject p) throws Exception {
        Map<String, String> sent = new HashMap<>();
        Map<String, Integer> dubbed = new HashMap<>();
        Object raw = p.opt("list");
        JSONArray answers = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(raw == null ? "[]" : raw.toString());
        long spendTime = 0;
        for (int i = 0; i < answers.length(); i++) {
            JSONObject a = answers.getJSONObject(i);
            sent.put(first(a, "questionID", "questionId"), a.optString("answer"));
            if (a.optString("answer").contains("/audio/play/")) {
                dubbed.put(first(a, "questionID", "questionId"), a.optInt("score"));
            }
            spendTime += a.optLong("spendTime");
        }
        JSONArray questions = answered(h);
        JSONArray list = new JSONArray();
        int right = 0;
        int score = 0;
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            String answer = sent.getOrDefault(q.getString("questionID"), "");
            java.util.List<String> expected = new java.util.ArrayList<>();
            for (String blank : answers(q)) {
                expected.add(normal(blank));
            }
            // a read-aloud (type 4) is right from the score of its evaluation, 60; so is a line dubbed (a recording's address)
            boolean isRight = !answer.isEmpty() && (q.optInt("type") == 4 ? new JSONObject(answer).optInt("overall") >= 60
                    : dubbed.containsKey(q.getString("questionID")) ? dubbed.get(q.getString("questionID")) >= 60
                    : contents(answer).equals(expected));
            if (isRight) {
                right++;
                score += q.optInt("score");
            }
            list.put(new JSONObject().put("questionID", q.getString("questionID")).put("content", q.getString("content"))
                    .put("answer", answer).put("rightAnswer", String.join(",", answers(q))).put("isRight", isRight ? 1 : 0));
        }
        int total = questions.length();
        return new JSONObject().put("rightCnt", right).put("totalCnt", total).put("score", score)
                .put("rightRate", total == 0 ? 0 : Math.round(right * 100f / total)).put("spendTime", spendTime / 1000)
                .put("pass", right == total ? "1" : "0").put("list", list);
    }

    JSONObject commit(JSONObject p, boolean redo) throws Exception {
        JSONObject u = user(p);
        JSONObject h = homeworkFor(u, p);
        String key = h.getString("homeworkID") + "/" + u.getString("userID");
        if (results.containsKey(key) && !redo) {
            throw new Fail(20094, "练习已提交过");
        }
        JSONObject r = score(h, redo ? withEarlierAnswers(results.get(key), p) : p).put("userID", u.getString("userID"))
                .put("time", System.currentTimeMillis() / 1000);
        keepFirstAnswers(redo ? results.get(key) : null, r);
        int added = r.getInt("rightCnt");
        JSONObject before = results.put(key, r);
        if (before != null) {
            added = Math.max(0, added - before.getInt("rightCnt"));
        }
        u.put("integral", u.optInt("integral") + added);
        // the points are kept with the result, which tells them when it is asked for again
        JSONObject answer = new JSONObject(r.put("addIntegral", added).toString()).put("userIntegral", u.getInt("integral"));
        answer.remove("userID");
        return ok(answer);
    }

    JSONObject homeworkItem(JSONObject h, JSONObject u, long now) throws Exception {
        JSONObject c = classes.get(h.getString("classID"));
        JSONObject r = results.get(h.getString("homeworkID") + "/" + u.getString("userID"));
        int submitted = 0;
        for (String key : results.keySet()) {
            if (key.startsWith(h.getString("homeworkID") + "/")) {
                submitted++;
            }
        }
        long pubTime = h.getLong("pubTime");
        return ExamRoutes.listed(this, h, u, now, SpecialsRoutes.listFields(this, h, u, new JSONObject().put("homeworkID", h.getString("homeworkID")).put("subject", h.optInt("subject"))
                .put("homeworkType", h.optInt("homeworkType")).put("examDuration", h.optInt("examDuration", h.optInt("matchTime")))
                .put("matchName", h.optString("matchName")).put("questionType", h.optString("questionType"))
                .put("sectionName", h.getString("sectionName")).put("pubTime", pubTime).put("endTime", h.optLong("endTime"))
                .put("questionNum", questionNum(h)).put("className", c.getString("className"))
                .put("teacherName", c.getString("teacherName")).put("classId", c.getInt("classID"))
                .put("homeworkNum", c.getJSONArray("students").length()).put("tijiaoNum", submitted)
                .put("status", r == null ? 0 : 2).put("rightRate", r == null ? -1 : r.getInt("rightRate"))
                .put("isToday", pubTime / 86400 == now / 86400 ? 1 : 0)));
    }

    void homeworkRoutes() {
        route((p, ex) -> {
            JSONObject u = user(p);
            long now = System.currentTimeMillis() / 1000;
            java.util.List<JSONObject> mine = new java.util.ArrayList<>();
            for (JSONObject h : homework.values()) {
                if (inClass(u, classes.get(h.getString("classID")))) {
                    mine.add(h);
                }
            }
            mine.sort((a, b) -> Long.compare(b.optLong("pubTime"), a.optLong("pubTime")));
            int toDo = 0;
            for (JSONObject h : mine) {
                if (!results.containsKey(h.getString("homeworkID") + "/" + u.getString("userID"))) {
                    toDo++;
                }
            }
            int pageSize = p.optInt("pageSize", 20) > 0 ? p.optInt("pageSize", 20) : 20;
            String after = first(p, "minHomeworkId");
            int start = 0;
            for (int i = 0; i < mine.size() && !after.isEmpty(); i++) {
                if (mine.get(i).getString("homeworkID").equals(after)) {
                    start = i + 1;
                }
            }
            JSONArray list = new JSONArray();
            for (int i = start; i < Math.min(mine.size(), start + pageSize); i++) {
                list.put(homeworkItem(mine.get(i), u, now));
            }
            return ok(new JSONObject().put("list", list)).put("toDoNum", toDo)
                    .put("totalPage", (mine.size() + pageSize - 1) / pageSize);
        }, "/collection/main/list");
        route((p, ex) -> {
            JSONObject h = homeworkFor(user(p), p);
            // a timed homework's limit (seconds), where the seed gives one
            return ok(questions(h, "homeworkID").putOpt("timeLimit", h.opt("timeLimit")));
        },
                "/math/homework/get-question-list", "/chinese/homework/get-question-list",
                "/english/homework/get-question-list", "/science/homework/get-question-list");
        route((p, ex) -> commit(p, false), "/math/homework/commit", "/chinese/homework/commit-answer",
                "/english/homework/commit-answer", "/science/homework/commit");
        route((p, ex) -> commit(p, true), "/math/homework/redo-commit", "/chinese/homework/commit-redo-answer",
                "/english/homework/commit-redo-answer", "/science/homework/redo-commit");
        route((p, ex) -> {
            JSONObject u = user(p);
            JSONObject h = homeworkFor(u, p);
            JSONObject r = results.get(h.getString("homeworkID") + "/" + u.getString("userID"));
            JSONObject answer = r == null ? score(h, new JSONObject()) : new JSONObject(r.toString());
            answer.remove("userID");
            return ok(withQuestions(h, u, answer.put("homeworkID", h.getString("homeworkID")).put("sectionName", h.getString("sectionName"))
                    .put("submitted", r == null ? 0 : 1)));
        }, "/math/homework/get-homework-with-answer", "/chinese/homework/get-answer-list",
                "/science/homework/get-homework-with-answer",
                "/homework/chinese-homework/get-homework-with-answer");
        route((p, ex) -> {
            // An English result holds its questions in parts, each part in sections ("list" in
            // "list" in "list"): the homework is one part of one section; each question says its
            // English type, by which the result groups them.
            JSONObject answer = routes.get("/chinese/homework/get-answer-list").call(p, ex);
            JSONObject data = answer.getJSONObject("data");
            for (int i = 0; i < data.getJSONArray("list").length(); i++) {
                JSONObject q = data.getJSONArray("list").getJSONObject(i);
                q.put("enQuestionType", String.valueOf(q.getInt("questionType")));
            }
            data.put("list", new JSONArray().put(new JSONObject().put("list", new JSONArray()
                    .put(new JSONObject().put("list", data.getJSONArray("list"))))));
            return answer;
        }, "/english/homework/get-answer-list");
        route((p, ex) -> {
            JSONObject u = user(p);
            JSONArray grades = new JSONArray();
            for (int g = 1; g <= 6; g++) {
                int total = 0;
                int passed = 0;
                // The missions of the grade's practice sections, which the section list then shows.
                for (JSONObject s : seedArray("practiceSections")) {
                    for (JSONObject m : s.getInt("grade") == g ? GamesRoutes.missions(this, s.getString("sectionID")) : new java.util.ArrayList<JSONObject>()) {
                        total++;
                        passed += passed(m, missionRecord(m, u)) ? 1 : 0;
                    }
                }
                grades.put(new JSONObject().put("grade", GamesRoutes.GRADE_NAMES[g - 1]).put("gradeName", g + "年级")
                        .put("gameEra", "1").put("passSectionNum", passed).put("totalSectionNum", total));
            }
            return new JSONObject().put("gradeID", u.optInt("grade")).put("integral", u.optInt("integral"))
                    .put("goldenCoins", u.optInt("coin")).put("list", grades);
        }, "/arena/section/grade-list");
        route((p, ex) -> sectionList(p, "arena"), "/arena/section/section-list");
        route((p, ex) -> {
            // The arena's first screen: the user's power, arena pencils (of the seed's arenaPk
            // pencils, which a player starts with) and cups, the requested grade's sections passed
            // and the gold medals of its free-practice missions.
            JSONObject u = user(p);
            JSONObject list = sectionList(p, "arena").getJSONObject("data");
            int passed = 0;
            for (int i = 0; i < list.getJSONArray("list").length(); i++) {
                passed += list.getJSONArray("list").getJSONObject(i).getInt("isPass");
            }
            int golds = 0;
            int missions = 0;
            for (JSONObject s : seedArray("practiceSections")) {
                for (JSONObject m : s.getInt("grade") == list.getInt("grade") ? GamesRoutes.missions(this, s.getString("sectionID")) : new java.util.ArrayList<JSONObject>()) {
                    JSONObject record = missionRecord(m, u);
                    golds += record != null && medal(record.getInt("rightRate")) == 0 ? 1 : 0;
                    missions++;
                }
            }
            JSONObject player = arenaPlayer(u);
            return ok(new JSONObject().put("grade", list.getInt("grade")).put("gradeName", list.getInt("grade") + "年级")
                    .put("username", u.getString("userName")).put("cups", String.valueOf(player.getInt("cups")))
                    .put("manualValue", u.optInt("manualValue")).put("maxManualValue", u.optInt("maxManualValue"))
                    .put("pencil", player.getInt("pencil")).put("maxPencil", seed.getJSONObject("arenaPk").getInt("pencils"))
                    .put("goldMetalNum", String.valueOf(golds)).put("goldMetalTotalNum", String.valueOf(missions))
                    .put("sectionNum", list.getJSONArray("list").length()).put("passedSectionNum", passed)
                    .put("integralLevelDesc", "LV." + GamesRoutes.integralLevel(this, u))
                    .put("integralLevelIcon", GamesRoutes.levelIcon(this))
                    .put("pkDescList", GamesRoutes.pkDescList(this)).put("arenaRank", arenaRank(u))
                    .put("arenaLevelName", GamesRoutes.levelName(this, player.getInt("cups"))).put("winTimesToNextLevel", winsToNextLevel(u)));
        }, "/arena/main/homepage");
        route((p, ex) -> sectionList(p, "practice"), "/hurdle/section/get-entry-page", "/hurdle/section/get-new-entry-page");
        route((p, ex) -> {
            user(p);
            return ok(questions(sectionFor(p), "sectionID"));
        }, "/hurdle/section/get-questions", "/arena/section/through-questions");
        route((p, ex) -> {
            JSONObject u = user(p);
            JSONObject s = sectionFor(p);
            JSONObject r = score(s, p);
            String key = "section:" + s.getString("sectionID") + "/" + u.getString("userID");
            JSONObject best = results.get(key);
            if (best == null || best.getInt("score") < r.getInt("score")) {
                results.put(key, new JSONObject(r.toString()).put("userID", u.getString("userID")));
            }
            return ok(r);
        }, "/hurdle/section/submit-questions", "/arena/section/through-submit");
    }

    Iterable<JSONObject> seedArray(String name) throws Exception {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        JSONArray array = seed.getJSONArray(name);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    JSONObject sectionList(JSONObject p, String kind) throws Exception {
        JSONObject u = user(p);
        int grade = GamesRoutes.grade(p, u);
        JSONArray list = new JSONArray();
        for (JSONObject s : seedArray(kind)) {
            if (s.getInt("grade") == grade) {
                JSONObject r = results.get("section:" + s.getString("sectionID") + "/" + u.getString("userID"));
                list.put(new JSONObject().put("sectionID", s.getString("sectionID")).put("sectionName", s.getString("sectionName"))
                        .put("gameEra", s.optString("gameEra")).put("questionNum", s.getJSONArray("questions").length())
                        .put("bestScore", r == null ? 0 : r.getInt("score")).put("isPass", r != null && "1".equals(r.getString("pass")) ? 1 : 0));
            }
        }
        return ok(new JSONObject().put("grade", grade).put("list", list));
    }

    // ---- uploads ----

    /**
     * Opens the app's upload key exchange (OnlineServices.buildEncryptedBody*): "key" is the AES key
     * and iv, RSA encrypted with the public key the app ships; "data" and "signature" are AES encrypted.
     */
    byte[][] openKeys(JSONObject p) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(seed.getString("rsaPrivateKey")))));
        JSONObject keys;
        try {
            keys = new JSONObject(new String(rsa.doFinal(Base64.getMimeDecoder().decode(p.getString("key"))), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new Fail(10004, "不合法的请求");
        }
        byte[][] keyIv = {keys.getString("key").getBytes(StandardCharsets.UTF_8), keys.getString("iv").getBytes(StandardCharsets.UTF_8)};
        JSONObject data = new JSONObject(new String(aes(Cipher.DECRYPT_MODE, keyIv, Base64.getMimeDecoder().decode(p.getString("data"))), StandardCharsets.UTF_8));
        String signed = "token" + data.optString("token") + "userSource" + data.optString("userSource") + keys.getString("key");
        String signature = new String(aes(Cipher.DECRYPT_MODE, keyIv, Base64.getMimeDecoder().decode(p.getString("signature"))), StandardCharsets.UTF_8);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        if (!md5.toString().equalsIgnoreCase(signature.trim())) {
            throw new Fail(10004, "不合法的请求");
        }
        return keyIv;
    }

    static byte[] aes(int mode, byte[][] keyIv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyIv[0], "AES"), new IvParameterSpec(keyIv[1]));
        return cipher.doFinal(input);
    }

    static JSONObject sealed(byte[][] keyIv, JSONObject answer) throws Exception {
        return new JSONObject().put("resp", Base64.getEncoder().encodeToString(
                aes(Cipher.ENCRYPT_MODE, keyIv, answer.toString().getBytes(StandardCharsets.UTF_8))));
    }

    String uploadToken() {
        String token = randomHex(16);
        uploadTokens.put(token, System.currentTimeMillis() + 3600000L);
        return token;
    }

    void checkUploadToken(String token) throws Exception {
        Long expiry = uploadTokens.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            throw new Fail(10003, "操作无权限");
        }
    }

    /** PUT /<bucket>/<key> (OSS, signed "OSS <AccessKeyId>:...") or PUT /upload/<key>?token=...: stores the body. */
    void storeFile(String path, byte[] body, HttpExchange ex) throws Exception {
        JSONObject answer;
        try {
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            JSONObject p = params(ex, new byte[0]);
            // Only the AccessKeyId half of an "OSS <AccessKeyId>:<signature>" header is checked,
            // and only against the upload tokens this server issued; the signature after the colon
            // is ignored. The STS security token is never read either. Alibaba Cloud OSS, by
            // contrast, rejects a request whose signature does not match.
            checkUploadToken(auth.startsWith("OSS ") ? auth.substring(4, auth.indexOf(':')) : p.optString("token"));
            files.put(path, body);
            answer = new JSONObject().put("code", 0).put("message", "").put("url", baseUrl() + path);
        } catch (Fail f) {
            // A refused upload gets status 403 with a JSON body of code and message, unlike OSS,
            // which reports its errors as an XML document.
            send(ex, 403, "application/json", new JSONObject().put("code", f.code).put("message", f.getMessage())
                    .toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The ETag here is the hex of the body's Arrays.hashCode, not the content's MD5 that OSS
        // gives for a simple upload, so a client that compares the ETag with its own MD5 of the
        // file will see them differ.
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
        // The PUT answer carries a JSON body with the file's url on this server, whereas an OSS
        // PutObject answer has an empty body and tells the upload only through its headers.
        send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    void uploadRoutes() {
        route((p, ex) -> sealed(openKeys(p), new JSONObject().put("token", uploadToken())
                .put("expiredTimeStamp", System.currentTimeMillis() / 1000 + 3600)
                .put("domainName", baseUrl() + "/files/").put("uploadHost", baseUrl() + "/qiniu/upload")),
                "/common/qiniu/get-access-token");
        route((p, ex) -> sealed(openKeys(p), new JSONObject().put("stsServer", baseUrl() + "/common/alioss/sts")
                .put("bucketName", seed.getString("bucket")).put("endpointUrl", "127.0.0.1:" + port())), "/common/alioss/setting");
        route((p, ex) -> new JSONObject().put("StatusCode", 200).put("AccessKeyId", uploadToken())
                .put("AccessKeySecret", randomHex(16)).put("SecurityToken", randomHex(16))
                .put("Expiration", java.time.Instant.now().plusSeconds(3600).toString()), "/common/alioss/sts");
        route((p, ex) -> {
            // The token is checked only against this server's own upload tokens, valid an hour.
            // Qiniu's upload token is a signed "AccessKey:sign:policy" string whose signature and
            // put policy Qiniu verifies.
            checkUploadToken(p.optString("token"));
            if (!(p.opt("file") instanceof byte[])) {
                throw new Fail(20000, "参数错误");
            }
            byte[] bytes = (byte[]) p.get("file");
            String key = first(p, "key");
            key = key.isEmpty() ? randomHex(16) : key;
            files.put("/files/" + key, bytes);
            // The "hash" is the hex of Arrays.hashCode of the bytes, not Qiniu's SHA-1 based file
            // hash. When no key is sent, the file is stored under a random hex key rather than
            // under that hash, as Qiniu does by default.
            return new JSONObject().put("key", key).put("hash", Integer.toHexString(java.util.Arrays.hashCode(bytes)))
                    .put("url", baseUrl() + "/files/" + key);
        }, "/qiniu/upload");
    }

    // ---- the oral-evaluation engine ----

    /**
     * Stand-in for the scoring engine of the oral-evaluation SDK, in the HTTP form its
     * HttpConnection posts: the session's parameters in the query ("text" is the evaluated text,
     * JSON with a "DisplayText" as the app sends it), the recording as the body, packets of a
     * 2-byte little-endian length and one 20 ms frame of 16 kHz 16-bit PCM (the stand-in Opus
     * encoder keeps the PCM). The text's words (each Han character, or each run of letters and
     * digits) share the recording in order; a word scores the share of its frames that are voiced
     * (RMS over 500), the whole the mean of its words:
     * {"score":..,"words":[{"text":..,"score":..},..]}. A text without words answers 501.
     */
    void evaluate(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        try {
            JSONObject p = new JSONObject();
            form(String.valueOf(ex.getRequestURI().getRawQuery()), p, true);
            String text = p.optString("text");
            if (text.startsWith("{")) {
                text = new JSONObject(text).optString("DisplayText");
            }
            java.util.List<Boolean> voiced = new java.util.ArrayList<>();
            for (int i = 0; i + 2 <= body.length; ) {
                int end = Math.min(body.length, i + 2 + ((body[i] & 0xFF) | (body[i + 1] & 0xFF) << 8));
                double sum = 0;
                for (int j = i + 2; j + 1 < end; j += 2) {
                    short sample = (short) ((body[j] & 0xFF) | body[j + 1] << 8);
                    sum += sample * (double) sample;
                }
                voiced.add(end - i > 2 && Math.sqrt(sum / ((end - i - 2) / 2)) > 500);
                i = end;
            }
            JSONArray words = new JSONArray();
            java.util.regex.Matcher word = java.util.regex.Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}']+").matcher(text);
            while (word.find()) {
                words.put(new JSONObject().put("text", word.group()));
            }
            if (words.length() == 0) {
                send(ex, 501, "text/plain", ("no words to score in: " + text).getBytes(StandardCharsets.UTF_8));
                return;
            }
            int n = voiced.size();
            int total = 0;
            for (int k = 0; k < words.length(); k++) {
                int from = k * n / words.length();
                int to = (k + 1) * n / words.length();
                int count = 0;
                for (int f = from; f < to; f++) {
                    count += voiced.get(f) ? 1 : 0;
                }
                int score = to > from ? 100 * count / (to - from) : 0;
                words.getJSONObject(k).put("score", score);
                total += score;
            }
            JSONObject result = new JSONObject().put("score", total / words.length()).put("words", words);
            // the recording is kept; the SDK makes its address from the "id:format:store" it is told
            String id = newId();
            files.put("/eval/audio/" + id, body);
            ex.getResponseHeaders().set("X-Audio-Url", id + ":opus:eval");
            send(ex, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- a homework's overview (modules-homework) ----

    /** The class's students on one homework: those who submitted by rightRate, then time; the others with rightRate -1. */
    JSONArray commitRank(JSONObject h) throws Exception {
        java.util.List<JSONObject> rank = new java.util.ArrayList<>();
        JSONArray students = classes.get(h.getString("classID")).getJSONArray("students");
        for (int i = 0; i < students.length(); i++) {
            JSONObject s = users.get(students.getString(i));
            JSONObject r = results.get(h.getString("homeworkID") + "/" + s.getString("userID"));
            rank.add(new JSONObject().put("userID", s.getString("userID")).put("studentID", s.getString("studentID"))
                    .put("userName", s.getString("userName")).put("rightRate", r == null ? -1 : r.getInt("rightRate"))
                    .put("spendTime", r == null ? 0 : r.getLong("spendTime")).put("submitTime", r == null ? 0 : r.getLong("time")));
        }
        rank.sort((a, b) -> a.optInt("rightRate") != b.optInt("rightRate") ? b.optInt("rightRate") - a.optInt("rightRate")
                : Long.compare(a.optLong("spendTime"), b.optLong("spendTime")));
        return new JSONArray(rank);
    }

    /**
     * The answer list with each question as the homework overview reads it: its type and the
     * homework's type code (its label), options, right answers, the first and the latest answer
     * handed in, right or not at first and now, how often corrected.
     */
    JSONObject withQuestions(JSONObject h, JSONObject u, JSONObject answer) throws Exception {
        JSONArray questions = answered(h);
        JSONArray list = answer.getJSONArray("list");
        JSONArray firstList = answer.has("firstList") ? (JSONArray) answer.remove("firstList") : list;
        int redoTimes = answer.optInt("redoTimes");
        for (int i = 0; i < list.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            JSONObject a = list.getJSONObject(i);
            boolean firstRight = firstList.getJSONObject(i).getInt("isRight") == 1;
            a.put("questionType", q.getInt("type")).put("typeCode", h.optString("questionType"))
                    .put("questionCategory", h.optString("questionType"))
                    .put("options", q.optJSONArray("options") == null ? new JSONArray() : q.getJSONArray("options"))
                    .put("rightAnswers", rightAnswers(q)).put("originAnswers", firstList.getJSONObject(i).getString("answer"))
                    .put("currentAnswers", a.getString("answer")).put("redoTimes", redoTimes)
                    .put("correctionCount", firstRight ? 0 : redoTimes)
                    .put("userAnswer", a.getString("answer")).put("userAnswerExtra", "")
                    .put("answerContent", a.getString("answer")).put("answerAttachment", "")
                    .put("isFirstRight", firstRight ? 1 : 0);
        }
        // its articles (passages, poems, videos) are the homework's own questions, each heading its sub-questions
        return answer.put("redoTimes", redoTimes).put("questionNum", list.length()).put("articleNum", h.getJSONArray("questions").length()).put("rightQuestionNum", answer.getInt("rightCnt"))
                .put("showRightAnswer", 1).put("subject", h.optInt("subject")).put("questionType", h.optString("questionType"))
                .put("endTime", h.optLong("endTime")).put("rank", rank(h, u)).put("teacherName", classes.get(h.getString("classID")).getString("teacherName"))
                // the class's rank shown, its wrong questions to correct where the teacher asks for it, handed in by the end time
                .put("showHomeworkRank", 1).put("needRevise", h.optInt("needRevise") == 1 && answer.getInt("rightCnt") < list.length() ? 1 : 0)
                .put("onTime", answer.optLong("time") <= h.optLong("endTime") ? 1 : 0);
    }

    /** The user's place among the class on the homework, from 1; 0 before handing it in. */
    int rank(JSONObject h, JSONObject u) throws Exception {
        JSONArray rank = commitRank(h);
        for (int i = 0; i < rank.length(); i++) {
            if (rank.getJSONObject(i).getString("userID").equals(u.getString("userID"))) {
                return rank.getJSONObject(i).getInt("rightRate") < 0 ? 0 : i + 1;
            }
        }
        return 0;
    }

    /** A redo sends the questions done again: the others keep the answers handed in before. */
    static JSONObject withEarlierAnswers(JSONObject before, JSONObject p) throws Exception {
        if (before == null) {
            return p;
        }
        Object raw = p.opt("list");
        JSONArray sent = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(raw == null ? "[]" : raw.toString());
        Set<String> redone = new java.util.HashSet<>();
        for (int i = 0; i < sent.length(); i++) {
            redone.add(first(sent.getJSONObject(i), "questionID", "questionId"));
        }
        JSONArray list = new JSONArray(sent.toString());
        JSONArray earlier = before.getJSONArray("list");
        for (int i = 0; i < earlier.length(); i++) {
            if (!redone.contains(earlier.getJSONObject(i).getString("questionID"))) {
                list.put(new JSONObject().put("questionID", earlier.getJSONObject(i).getString("questionID"))
                        .put("answer", earlier.getJSONObject(i).getString("answer")));
            }
        }
        return new JSONObject(p.toString()).put("list", list);
    }

    /** After a redo the result counts its redos and the time of all, and keeps the first answers beside the latest. */
    static void keepFirstAnswers(JSONObject before, JSONObject r) throws Exception {
        if (before != null) {
            r.put("redoTimes", before.optInt("redoTimes") + 1).put("firstList", before.optJSONArray("firstList") != null
                    ? before.getJSONArray("firstList") : before.getJSONArray("list"))
                    .put("spendTime", before.getLong("spendTime") + r.getLong("spendTime"));
        }
    }

    void homeworkOverviewRoutes() throws Exception {
        // The answers handed in before the server started, scored as a commit scores them.
        JSONArray handedIn = seed.optJSONArray("homeworkResults");
        for (int i = 0; handedIn != null && i < handedIn.length(); i++) {
            JSONObject r = handedIn.getJSONObject(i);
            results.put(r.getString("homeworkID") + "/" + r.getString("userID"), score(homework.get(r.getString("homeworkID")), r)
                    .put("userID", r.getString("userID")).put("time", r.getLong("time")));
        }
        route((p, ex) -> {
            JSONObject u = user(p);
            JSONObject h = homeworkFor(u, p);
            JSONArray rank = commitRank(h);
            int finished = 0;
            for (int i = 0; i < rank.length(); i++) {
                finished += rank.getJSONObject(i).getInt("rightRate") >= 0 ? 1 : 0;
            }
            return ok(new JSONObject().put("rankList", rank).put("finishedCount", finished).put("totalCount", rank.length())
                    .put("homeworkInfo", homeworkItem(h, u, System.currentTimeMillis() / 1000)
                            .put("homeworkName", h.getString("sectionName")).put("startTime", h.getLong("pubTime"))));
        }, "/math/homework/get-homework-with-commit-rank", "/chinese/homework/get-homework-with-commit-rank",
                "/english/homework/get-commit-rank", "/science/homework/get-homework-with-commit-rank");
        route((p, ex) -> {
            // Seeing the answers ends the correcting of a homework that was handed in.
            JSONObject u = user(p);
            if (!results.containsKey(homeworkFor(u, p).getString("homeworkID") + "/" + u.getString("userID"))) {
                throw new Fail(20000, "练习未提交");
            }
            return ok(new JSONObject());
        }, "/math/homework/put-homework-no-check", "/chinese/homework/put-homework-no-check",
                "/english/homework/set-no-check", "/science/homework/put-homework-no-check");
        route((p, ex) -> {
            // The questions to correct: those of the homework that the user's latest answers got wrong.
            JSONObject u = user(p);
            JSONObject h = homeworkFor(u, p);
            JSONObject r = results.get(h.getString("homeworkID") + "/" + u.getString("userID"));
            if (r == null) {
                throw new Fail(20000, "练习未提交");
            }
            JSONArray wrong = new JSONArray();
            for (int i = 0; i < r.getJSONArray("list").length(); i++) {
                if (r.getJSONArray("list").getJSONObject(i).getInt("isRight") == 0) {
                    wrong.put(answered(h).getJSONObject(i));
                }
            }
            return ok(questions(new JSONObject(h.toString()).put("questions", wrong), "homeworkID"));
        }, "/math/homework/wrong-list", "/science/homework/wrong-list", "/chinese/homework/get-question-list-only-wrong");
    }

    // ---- arena PK: the arena page, a challenge against a recorded opponent, its result ----

    final Map<String, JSONObject> challenges = new ConcurrentHashMap<>();

    /** The user's arena record (cups, pencils), kept in the seed's arenaPk.players. */
    JSONObject arenaPlayer(JSONObject u) throws Exception {
        JSONObject players = seed.getJSONObject("arenaPk").getJSONObject("players");
        if (!players.has(u.getString("userID"))) {
            players.put(u.getString("userID"), new JSONObject().put("cups", 0).put("pencil", seed.getJSONObject("arenaPk").getInt("pencils")));
        }
        return players.getJSONObject(u.getString("userID"));
    }

    /** The rank by cups among the arena's players (1 is the most). */
    int arenaRank(JSONObject u) throws Exception {
        JSONObject players = seed.getJSONObject("arenaPk").getJSONObject("players");
        int cups = arenaPlayer(u).getInt("cups");
        int rank = 1;
        for (java.util.Iterator<String> ids = players.keys(); ids.hasNext(); ) {
            rank += players.getJSONObject(ids.next()).getInt("cups") > cups ? 1 : 0;
        }
        return rank;
    }

    /** The PK wins (each winCups cups) that the user's cups still need to reach the next arena level; 0 at the top. */
    int winsToNextLevel(JSONObject u) throws Exception {
        JSONArray levels = seed.getJSONObject("arenaPk").getJSONArray("levels");
        int cups = arenaPlayer(u).getInt("cups");
        int winCups = seed.getJSONObject("arenaPk").getInt("winCups");
        for (int i = 0; i < levels.length(); i++) {
            if (levels.getJSONObject(i).getInt("cups") > cups) {
                return (levels.getJSONObject(i).getInt("cups") - cups + winCups - 1) / winCups;
            }
        }
        return 0;
    }

    JSONObject arenaUser(JSONObject u) throws Exception {
        return new JSONObject().put("name", u.getString("userName")).put("school", schoolName(u.optString("schoolId")))
                .put("cups", arenaPlayer(u).getInt("cups")).put("headPhoto", u.optString("headPhoto")).put("vip", isPaid(u) ? 1 : 0);
    }

    /** Scores a play ({questionID: "a|b"} pipe-joined blanks, as the play page keeps them) of a match. */
    static JSONObject scorePlay(JSONObject match, JSONObject answers, long spentMillis) throws Exception {
        JSONArray list = new JSONArray();
        for (java.util.Iterator<String> ids = answers.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONArray blanks = new JSONArray();
            for (String blank : answers.getString(id).split("\\|")) {
                blanks.put(new JSONObject().put("content", blank));
            }
            list.put(new JSONObject().put("questionID", id).put("answer", blanks.toString()));
        }
        return score(match, new JSONObject().put("list", list)).put("spentTime", spentMillis / 1000);
    }

    /** The answers a play page sent ({questionID: answer} into sent); returns the milliseconds spent. */
    static long sentPlay(JSONObject p, JSONObject sent) throws Exception {
        long spent = 0;
        JSONArray list = p.optJSONArray("list") == null ? new JSONArray(p.optString("list", "[]")) : p.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            sent.put(list.getJSONObject(i).getString("questionID"), list.getJSONObject(i).optString("answer"));
            spent += list.getJSONObject(i).optLong("spendTime");
        }
        return spent;
    }

    void arenaPkRoutes() {
        route((p, ex) -> {
            JSONObject u = user(p);
            JSONObject player = arenaPlayer(u);
            boolean pending = false;
            for (JSONObject c : challenges.values()) {
                pending |= c.getString("userID").equals(u.getString("userID"));
            }
            // The PK page shows the grade's entry as the student's arena there: the level that the cups reach.
            JSONObject reached = GamesRoutes.level(this, player.getInt("cups"));
            JSONArray levels = seed.getJSONObject("arenaPk").getJSONArray("levels");
            JSONArray grades = new JSONArray();
            for (int i = 0; i < levels.length(); i++) {
                grades.put(new JSONObject(levels.getJSONObject(i).toString())
                        .put("levelName", reached.getString("levelName")).put("photo", reached.optString("photo")));
            }
            return ok(new JSONObject().put("taskStatus", GamesRoutes.taskStatus(this, u)).put("canHelp", 0)
                    .put("user", new JSONObject().put("integral", u.optInt("integral")).put("coin", u.optInt("coin"))
                            .put("cups", player.getInt("cups")).put("pencil", player.getInt("pencil")).put("isVip", isPaid(u) ? 1 : 0)
                            .put("rank", arenaRank(u)).put("pkIng", pending ? 1 : 0))
                    .put("gradeList", grades));
        }, "/arena/main/info");
        route((p, ex) -> {
            // A match of the grade that another player has played; that player's play is the opponent's.
            JSONObject u = user(p);
            for (JSONObject match : seedArray("arenaPkMatches")) {
                for (java.util.Iterator<String> ids = match.getJSONObject("plays").keys(); ids.hasNext(); ) {
                    String opponentId = ids.next();
                    if (match.getInt("grade") != GamesRoutes.grade(p, u) || opponentId.equals(u.getString("userID"))) {
                        continue;
                    }
                    String pkHomeworkId = newId();
                    challenges.put(pkHomeworkId, new JSONObject().put("userID", u.getString("userID"))
                            .put("opponentID", opponentId).put("homeworkID", match.getString("homeworkID")));
                    JSONArray list = new JSONArray();
                    JSONArray questions = match.getJSONArray("questions");
                    for (int i = 0; i < questions.length(); i++) {
                        JSONObject q = questions.getJSONObject(i);
                        list.put(new JSONObject().put("questionID", q.getString("questionID")).put("question", q.getString("content"))
                                .put("rightAnswer", String.join("|", answers(q))));
                    }
                    return ok(new JSONObject().put("homeworkId", match.getString("homeworkID")).put("pkHomeworkId", pkHomeworkId)
                            .put("totalTime", match.optInt("totalTime")).put("user", arenaUser(u))
                            .put("opponent", arenaUser(users.get(opponentId))).put("questionList", list));
                }
            }
            throw new Fail(20008, "暂无对手");
        }, "/arena/challenge/search");
        route((p, ex) -> {
            // The better right rate wins, then the shorter time; a loss takes a pencil.
            JSONObject u = user(p);
            JSONObject c = challenges.get(first(p, "pkHomeworkID"));
            if (c == null || !c.getString("userID").equals(u.getString("userID"))) {
                throw new Fail(20008, "对战不存在");
            }
            challenges.remove(first(p, "pkHomeworkID"));
            JSONObject match = null;
            for (JSONObject m : seedArray("arenaPkMatches")) {
                match = m.getString("homeworkID").equals(c.getString("homeworkID")) ? m : match;
            }
            JSONObject sent = new JSONObject();
            long spent = sentPlay(p, sent);
            JSONObject mine = scorePlay(match, sent, spent);
            JSONObject play = match.getJSONObject("plays").getJSONObject(c.getString("opponentID"));
            JSONObject theirs = scorePlay(match, play.getJSONObject("answers"), play.getLong("spentTime") * 1000);
            int byRate = Integer.compare(mine.getInt("rightRate"), theirs.getInt("rightRate"));
            boolean win = byRate > 0 || byRate == 0 && mine.getLong("spentTime") < theirs.getLong("spentTime");
            JSONObject rules = seed.getJSONObject("arenaPk");
            JSONObject player = arenaPlayer(u);
            int cups = win ? rules.getInt("winCups") : Math.min(player.getInt("cups"), rules.getInt("loseCups"));
            player.put("cups", player.getInt("cups") + (win ? cups : -cups));
            player.put("pencil", player.getInt("pencil") - (win ? 0 : 1));
            int integral = win ? rules.getInt("winIntegral") : 0;
            u.put("integral", u.optInt("integral") + integral);
            JSONObject opponent = users.get(c.getString("opponentID"));
            boolean levelUp = GamesRoutes.recordPk(this, u, opponent, win, cups);
            return ok(new JSONObject().put("pkResult", win ? "win" : "lose").put("cups", cups).put("isLevelUp", levelUp ? 1 : 0)
                    .put("shield", win ? 0 : -1)
                    .put("user", new JSONObject().put("coin", u.optInt("coin")).put("cups", player.getInt("cups"))
                            .put("levelDesc", GamesRoutes.levelName(this, player.getInt("cups")))
                            .put("pencil", player.getInt("pencil")).put("rank", arenaRank(u)))
                    .put("pkDetail", new JSONObject()
                            .put("user", arenaUser(u).put("rightRate", mine.getInt("rightRate")).put("spentTime", mine.getLong("spentTime")))
                            .put("opponent", arenaUser(opponent).put("rightRate", theirs.getInt("rightRate")).put("spentTime", theirs.getLong("spentTime"))))
                    .put("prize", new JSONObject().put("integral", integral).put("box", win ? GamesRoutes.box(this, u, mine) : 0)));
        }, "/arena/challenge/submit");
    }

    // ---- section PK: a section's opponents (players with a recorded play of it), the match, its result ----

    JSONObject pkSection(String sectionId) throws Exception {
        for (JSONObject s : seedArray("pkSections")) {
            if (s.getString("sectionID").equals(sectionId)) {
                return s;
            }
        }
        throw new Fail(20008, "无关卡");
    }

    JSONObject byStudentId(String studentId) throws Exception {
        for (JSONObject u : users.values()) {
            if (u.getString("studentID").equals(studentId)) {
                return u;
            }
        }
        throw new Fail(20000, "参数错误");
    }

    /** The rank in the section's PK: by the recorded play's right rate, then its time; one with no play comes last. */
    int pkRank(JSONObject section, JSONObject u) throws Exception {
        JSONObject plays = section.getJSONObject("plays");
        JSONObject own = plays.optJSONObject(u.getString("userID"));
        if (own == null) {
            return plays.length() + 1;
        }
        JSONObject mine = scorePlay(section, own.getJSONObject("answers"), own.getLong("spentTime"));
        int rank = 1;
        for (java.util.Iterator<String> ids = plays.keys(); ids.hasNext(); ) {
            JSONObject play = plays.getJSONObject(ids.next());
            JSONObject theirs = scorePlay(section, play.getJSONObject("answers"), play.getLong("spentTime"));
            int byRate = Integer.compare(theirs.getInt("rightRate"), mine.getInt("rightRate"));
            rank += byRate > 0 || byRate == 0 && play.getLong("spentTime") < own.getLong("spentTime") ? 1 : 0;
        }
        return rank;
    }

    JSONObject pkUser(JSONObject u, JSONObject section) throws Exception {
        return new JSONObject().put("userID", u.getString("userID")).put("studentID", u.getString("studentID"))
                .put("userName", u.getString("userName")).put("headPhoto", u.optString("headPhoto"))
                .put("school", schoolName(u.optString("schoolId"))).put("rank", String.valueOf(pkRank(section, u)))
                .put("isVip", isPaid(u) ? 1 : 0).put("addIntegral", section.getInt("addIntegral"));
    }

    void sectionPkRoutes() {
        route((p, ex) -> {
            JSONObject u = user(p);
            JSONObject section = pkSection(first(p, "sectionID"));
            JSONArray opponents = new JSONArray();
            for (java.util.Iterator<String> ids = section.getJSONObject("plays").keys(); ids.hasNext(); ) {
                String id = ids.next();
                if (!id.equals(u.getString("userID"))) {
                    opponents.put(pkUser(users.get(id), section));
                }
            }
            return ok(new JSONObject().put("myRank", pkUser(u, section)).put("pkUserList", opponents));
        }, "/pk/pk/section-pk");
        route((p, ex) -> {
            // The questions, each with whether the opponent's recorded play got it right.
            JSONObject u = user(p);
            JSONObject section = pkSection(first(p, "sectionID"));
            JSONObject opponent = byStudentId(first(p, "studentID"));
            JSONObject play = section.getJSONObject("plays").optJSONObject(opponent.getString("userID"));
            if (play == null) {
                throw new Fail(20000, "参数错误");
            }
            JSONArray scored = scorePlay(section, play.getJSONObject("answers"), 0).getJSONArray("list");
            String pkHomeworkId = newId();
            challenges.put(pkHomeworkId, new JSONObject().put("userID", u.getString("userID"))
                    .put("opponentID", opponent.getString("userID")).put("sectionID", section.getString("sectionID")));
            JSONObject answer = hybridQuestions(section);
            for (int i = 0; i < scored.length(); i++) {
                answer.getJSONArray("questionList").getJSONObject(i).put("pkOtherRight", scored.getJSONObject(i).getInt("isRight") == 1 ? "Y" : "N");
            }
            return ok(answer.put("pkStudentID", opponent.getString("studentID")).put("pkHomeworkID", pkHomeworkId)
                    .put("addIntegral", section.getInt("addIntegral")).put("pkRank", pkRank(section, opponent)));
        }, "/pk/pk/pk");
        route((p, ex) -> {
            // The better right rate wins, then the shorter time; a win adds the section's integral.
            JSONObject u = user(p);
            JSONObject c = challenges.remove(first(p, "pkHomeworkID"));
            if (c == null || !c.getString("userID").equals(u.getString("userID"))) {
                throw new Fail(20008, "对战不存在");
            }
            JSONObject section = pkSection(c.getString("sectionID"));
            JSONObject sent = new JSONObject();
            long spent = sentPlay(p, sent);
            JSONObject mine = scorePlay(section, sent, spent);
            JSONObject opponent = users.get(c.getString("opponentID"));
            JSONObject play = section.getJSONObject("plays").getJSONObject(opponent.getString("userID"));
            JSONObject theirs = scorePlay(section, play.getJSONObject("answers"), play.getLong("spentTime") * 1000);
            int byRate = Integer.compare(mine.getInt("rightRate"), theirs.getInt("rightRate"));
            boolean win = byRate > 0 || byRate == 0 && mine.getLong("spentTime") < theirs.getLong("spentTime");
            keepBest(section, u, sent, mine);
            int added = win ? section.getInt("addIntegral") : 0;
            u.put("integral", u.optInt("integral") + added);
            return new JSONObject().put("isWin", win ? "Y" : "N").put("addIntegral", added).put("addCoins", 0)
                    // the integral before this win: the app reports userIntegral + addIntegral
                    .put("userIntegral", u.getInt("integral") - added).put("userName", u.getString("userName"))
                    .put("headPhoto", u.optString("headPhoto")).put("school", schoolName(u.optString("schoolId")))
                    .put("gradeID", GamesRoutes.integralLevel(this, u)).put("rightRate", mine.getInt("rightRate"))
                    .put("spendTime", mine.getLong("spentTime")).put("rank", pkRank(section, u))
                    .put("pkUserName", opponent.getString("userName")).put("pkHeadPhoto", opponent.optString("headPhoto"))
                    .put("pkSchool", schoolName(opponent.optString("schoolId"))).put("pkGradeID", GamesRoutes.integralLevel(this, opponent))
                    .put("pkRightRate", theirs.getInt("rightRate")).put("pkSpendTime", theirs.getLong("spentTime"))
                    .put("pkRank", pkRank(section, opponent));
        }, "/pk/pk/pk-result");
        missionRoutes();
    }

    /** The questions of a section as the hybrid play pages take them (the text, the right answer). */
    static JSONObject hybridQuestions(JSONObject section) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray questions = section.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            list.put(new JSONObject().put("questionID", q.getString("questionID")).put("question", q.getString("content"))
                    .put("rightAnswer", String.join("|", answers(q))));
        }
        return new JSONObject().put("homeworkID", section.getString("sectionID")).put("sectionID", section.getString("sectionID"))
                .put("sectionName", section.getString("sectionName")).put("timeLimit", section.getInt("timeLimit"))
                .put("questionList", list);
    }

    /** The student's best play of a section is kept as the record that later challengers meet. */
    void keepBest(JSONObject section, JSONObject u, JSONObject sent, JSONObject mine) throws Exception {
        JSONObject best = section.getJSONObject("plays").optJSONObject(u.getString("userID"));
        JSONObject kept = best == null ? null : scorePlay(section, best.getJSONObject("answers"), best.getLong("spentTime") * 1000);
        int byKept = kept == null ? 1 : Integer.compare(mine.getInt("rightRate"), kept.getInt("rightRate"));
        if (byKept > 0 || byKept == 0 && mine.getLong("spentTime") < kept.getLong("spentTime")) {
            section.getJSONObject("plays").put(u.getString("userID"), new JSONObject().put("answers", sent).put("spentTime", mine.getLong("spentTime")));
        }
    }

    /** The mission (a section with PK) that the request names, or null. */
    JSONObject mission(JSONObject p) throws Exception {
        for (JSONObject s : seedArray("pkSections")) {
            if (s.getString("sectionID").equals(first(p, "sectionID", "homeworkID"))) {
                return s;
            }
        }
        return null;
    }

    /** The student's record of a mission (the best play), scored; null when none. */
    JSONObject missionRecord(JSONObject mission, JSONObject u) throws Exception {
        JSONObject play = mission.getJSONObject("plays").optJSONObject(u.getString("userID"));
        return play == null ? null : scorePlay(mission, play.getJSONObject("answers"), play.getLong("spentTime") * 1000);
    }

    /** A mission is passed at 80% in the Stone era, at 100% in the others (the mission list's tip). */
    static boolean passed(JSONObject mission, JSONObject record) throws Exception {
        return record != null && record.getInt("rightRate") >= ("Stone".equals(mission.optString("gameEra")) ? 80 : 100);
    }

    /** Medals: gold at 100%, silver from 90%, bronze from 80%, none below. */
    static int medal(int rightRate) {
        return rightRate == 100 ? 0 : rightRate >= 90 ? 1 : rightRate >= 80 ? 2 : 3;
    }

    void missionRoutes() {
        route((p, ex) -> {
            // A section's missions: passed ones are done, the first one not passed is open, the rest wait.
            JSONObject u = user(p);
            JSONArray list = new JSONArray();
            boolean open = true;
            for (JSONObject m : seedArray("pkSections")) {
                if (m.optString("parentID").equals(first(p, "sectionID"))) {
                    JSONObject record = missionRecord(m, u);
                    boolean done = passed(m, record);
                    JSONObject item = new JSONObject().put("courseSectionID", m.getString("sectionID"))
                            .put("sectionName", m.getString("sectionName")).put("state", done ? "Done" : open ? "Ing" : "UnStart");
                    if (done) {
                        item.put("highRate", record.getInt("rightRate")).put("spendTime", record.getLong("spentTime"))
                                .put("currentRank", pkRank(m, u)).put("highestRank", pkRank(m, u)).put("medalType", medal(record.getInt("rightRate")));
                    }
                    open &= done;
                    list.put(item);
                }
            }
            return new JSONObject().put("list", list);
        }, "/hurdle/section/get-third-page");
        Api otherQuestions = routes.get("/hurdle/section/get-questions");
        route((p, ex) -> {
            JSONObject m = mission(p);
            return m == null ? otherQuestions.call(p, ex) : ok(hybridQuestions(m));
        }, "/hurdle/section/get-questions");
        Api otherSubmit = routes.get("/arena/section/through-submit");
        route((p, ex) -> {
            JSONObject m = mission(p);
            if (m == null) {
                return otherSubmit.call(p, ex);
            }
            JSONObject u = user(p);
            JSONObject sent = new JSONObject();
            long spent = sentPlay(p, sent);
            JSONObject mine = scorePlay(m, sent, spent);
            boolean pass = passed(m, mine);
            boolean first = pass && !passed(m, missionRecord(m, u));
            keepBest(m, u, sent, mine);
            int added = first ? m.getInt("addIntegral") : 0;
            u.put("integral", u.optInt("integral") + added);
            JSONArray opponents = new JSONArray();
            for (java.util.Iterator<String> ids = m.getJSONObject("plays").keys(); ids.hasNext(); ) {
                String id = ids.next();
                if (!id.equals(u.getString("userID"))) {
                    opponents.put(pkUser(users.get(id), m).put("sectionID", m.getString("sectionID")));
                }
            }
            return ok(new JSONObject().put("pass", pass ? "Y" : "N").put("rightRate", mine.getInt("rightRate"))
                    .put("spendTime", mine.getLong("spentTime")).put("medalType", medal(mine.getInt("rightRate")))
                    .put("addIntegral", added).put("userIntegral", u.getInt("integral")).put("gradeID", GamesRoutes.integralLevel(this, u))
                    .put("rank", pkRank(m, u)).put("pkList", opponents).putOpt("box", first ? GamesRoutes.missionBox(this, u, mine) : null));
        }, "/arena/section/through-submit");
    }

    // ---- profile-side jobs (modules-core): joining a class, ... ----

    void profileJobRoutes() throws Exception {
        // Timed matches (homeworkType 3001): homework of a class, played against the clock.
        index(seed.getJSONArray("matches"), "homeworkID", homework);
        route((p, ex) -> {
            JSONObject h = homeworkFor(user(p), p);
            JSONObject answer = ok(questions(h, "homeworkID"));
            answer.getJSONObject("data").put("matchDuration", h.optInt("examDuration"));
            return answer;
        }, "/math/match-new/get-question-list");
        // A match's page: the homework's, with who has handed it in.
        route(routes.get("/math/homework/get-homework-with-commit-rank"), "/math/match-new/get-homework-with-commit-rank");
        route((p, ex) -> {
            // The class's students who have the asker's name, which the join dialog lets pick from.
            JSONObject u = user(p);
            JSONObject c = classByCode(p);
            JSONArray same = new JSONArray();
            JSONArray students = c.getJSONArray("students");
            for (int i = 0; i < students.length(); i++) {
                JSONObject s = users.get(students.getString(i));
                if (s != u && s.getString("userName").equals(u.getString("userName"))) {
                    same.put(new JSONObject().put("studentId", s.getInt("studentID")).put("username", s.getString("userName"))
                            .put("mobile", s.getString("mobile")).put("addTime", c.optLong("addTime")));
                }
            }
            return ok(same);
        }, "/kclass/class/duplicate-check");
        route((p, ex) -> {
            // The user's own decorations by type (head frames, skins, rank skins, certificates):
            // status 2 is the one worn of its type, 3 one owned to wear.
            JSONObject house = house(user(p));
            JSONArray types = new JSONArray();
            for (int type : new int[]{1, 2, 3, 5}) {
                JSONArray list = new JSONArray();
                for (JSONObject d : seedArray("decorations")) {
                    if (d.getInt("decorationType") == type && owns(house, d.getInt("decorationId"))) {
                        JSONObject item = new JSONObject(d.toString()).put("imgUrl", baseUrl() + d.getString("imgUrl"))
                                .put("imgIcon", baseUrl() + d.getString("imgUrl"))
                                .put("status", house.getJSONObject("worn").optInt(String.valueOf(type)) == d.getInt("decorationId") ? 2 : 3);
                        list.put(item);
                    }
                }
                types.put(new JSONObject().put("decorationType", type).put("list", list));
            }
            return ok(new JSONObject().put("pieceCount", house.getInt("pieceCount")).put("decoration", types));
        }, "/commercialtask/decoration/my-house");
        route((p, ex) -> {
            // Wearing an owned decoration puts it in place of the one worn of its type.
            JSONObject house = house(user(p));
            int id = p.optInt("id");
            if (!owns(house, id)) {
                throw new Fail(20000, "还没有获得该装扮");
            }
            house.getJSONObject("worn").put(String.valueOf(p.optInt("type")), id);
            return new JSONObject();
        }, "/commercialtask/decoration/dress-decoration");
        route((p, ex) -> {
            // The honor house: every decoration by tab (head frames; skins and rank skins), each
            // worn (2), owned (3) or to compose from pieces (1), and the user's pieces. Each tab
            // holds the three groups, those of the other tab empty.
            JSONObject house = house(user(p));
            JSONArray tabs = new JSONArray();
            String[] names = {"头像框", "主题"};
            for (int t = 0; t < names.length; t++) {
                JSONArray groups = new JSONArray();
                for (int type = 1; type <= 3; type++) {
                    JSONArray list = new JSONArray();
                    for (JSONObject d : seedArray("decorations")) {
                        if (d.getInt("decorationType") == type && (type == 1) == (t == 0)) {
                            int id = d.getInt("decorationId");
                            list.put(new JSONObject(d.toString()).put("imgIcon", baseUrl() + d.getString("imgUrl"))
                                    .put("imgUrl", baseUrl() + d.getString("imgUrl"))
                                    .put("status", !owns(house, id) ? 1 : house.getJSONObject("worn").optInt(String.valueOf(type)) == id ? 2 : 3));
                        }
                    }
                    groups.put(new JSONObject().put("decorationType", type).put("list", list));
                }
                tabs.put(new JSONObject().put("tabId", t + 1).put("tabName", names[t]).put("decoration", groups));
            }
            return ok(new JSONObject().put("pieceCount", house.getInt("pieceCount")).put("isActive", 0).put("tabList", tabs));
        }, "/commercialtask/decoration/get-decoration-list");
        route((p, ex) -> {
            // What composing a decoration takes: its pieces against the user's.
            JSONObject house = house(user(p));
            JSONObject d = decoration(p.optInt("id"));
            int enough = house.getInt("pieceCount") >= d.getInt("pieceCost") ? 1 : 0;
            return ok(new JSONObject().put("name", d.getString("decorationName")).put("desc", d.getString("decorationDesc"))
                    .put("imgUrl", baseUrl() + d.getString("imgUrl")).put("isEnough", enough)
                    .put("require", new JSONArray().put(new JSONObject().put("conditionType", "知识碎片")
                            .put("conditionDesc", "合成需要" + d.getInt("pieceCost") + "个知识碎片")
                            .put("needStar", d.getInt("pieceCost")).put("ownStar", house.getInt("pieceCount")).put("isEnough", enough))));
        }, "/commercialtask/decoration/compose-decoration-info");
        route((p, ex) -> {
            // Composing takes the decoration's pieces and makes it the user's.
            JSONObject house = house(user(p));
            JSONObject d = decoration(p.optInt("id"));
            if (owns(house, d.getInt("decorationId"))) {
                throw new Fail(20000, "已经拥有该装扮");
            }
            if (house.getInt("pieceCount") < d.getInt("pieceCost")) {
                throw new Fail(20000, "知识碎片不足");
            }
            house.put("pieceCount", house.getInt("pieceCount") - d.getInt("pieceCost"));
            house.getJSONArray("owned").put(d.getInt("decorationId"));
            return ok(new JSONObject().put("decorationName", d.getString("decorationName")).put("imgUrl", baseUrl() + d.getString("imgUrl"))
                    .put("pieceCount", house.getInt("pieceCount")));
        }, "/commercialtask/decoration/compose-decoration");
        route((p, ex) -> {
            // The tasks of a kind (1 daily, 2 for integral), with the user's progress on each.
            JSONObject u = user(p);
            JSONArray list = new JSONArray();
            for (JSONObject t : seedArray("tasks")) {
                if (t.getInt("taskType") == p.optInt("taskType")) {
                    list.put(taskState(u, t));
                }
            }
            return ok(new JSONObject().put("taskList", list).put("dailyTaskRed", 0).put("pointsTaskRed", 0));
        }, "/commercialtask/task/get-task-list");
        route((p, ex) -> {
            // The diligence levels of the day and week, with the user's diligence and the levels claimed.
            JSONObject u = user(p);
            JSONObject levels = seed.getJSONObject("hardValueLevels");
            JSONObject data = new JSONObject();
            for (String span : new String[]{"day", "week"}) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < levels.getJSONArray(span).length(); i++) {
                    list.put(new JSONObject().put("value", levels.getJSONArray(span).getInt(i))
                            .put("awardCoins", levels.getInt("awardCoins")).put("awardPieces", levels.getInt("awardPieces")));
                }
                data.put(span + "HardValueList", list);
            }
            JSONObject state = tasks(u);
            return ok(data.put("userInfo", new JSONObject().put("studentId", u.getInt("studentID"))
                    .put("dayHardValue", state.getInt("dayHardValue")).put("weekHardValue", state.getInt("weekHardValue"))
                    .put("dayRewardValue", state.getJSONArray("dayRewardValue")).put("weekRewardValue", state.getJSONArray("weekRewardValue"))));
        }, "/commercialtask/task/get-hard-value");
        route((p, ex) -> {
            // A finished task's prize, once a rank: its coins, its pieces (the honor house's), its
            // integral and its diligence; the answer holds the task as it then stands.
            JSONObject u = user(p);
            JSONObject task = null;
            for (JSONObject t : seedArray("tasks")) {
                task = t.getInt("taskId") == p.optInt("taskId") ? t : task;
            }
            if (task == null || taskState(u, task).getInt("isFinished") == 0) {
                throw new Fail(20000, "任务还没有完成");
            }
            JSONObject state = tasks(u);
            if (taskState(u, task).getInt("getReward") == 1) {
                throw new Fail(20000, "奖励已经领取");
            }
            state.getJSONArray("rewarded").put(task.getInt("taskId"));
            JSONObject house = house(u);
            u.put("coin", u.optInt("coin") + task.getInt("awardCoins"));
            u.put("integral", u.optInt("integral") + task.optInt("awardPoints"));
            house.put("pieceCount", house.getInt("pieceCount") + task.getInt("awardPieces"));
            state.put("dayHardValue", state.getInt("dayHardValue") + task.getInt("hardValue"));
            state.put("weekHardValue", state.getInt("weekHardValue") + task.getInt("hardValue"));
            return ok(taskState(u, task).put("awardIntegral", task.optInt("awardPoints"))
                    .put("finalCoins", u.getInt("coin")).put("finalPieces", house.getInt("pieceCount"))
                    .put("finalIntegral", u.optInt("integral"))
                    .put("dayHardValue", state.getInt("dayHardValue")).put("weekHardValue", state.getInt("weekHardValue")));
        }, "/commercialtask/task/get-task-prize");
        route((p, ex) -> {
            // The customer-service center: its problem tags, a tag's page on this server, and the
            // problems marked hot among all of them.
            user(p);
            JSONArray tags = new JSONArray();
            JSONArray hots = new JSONArray();
            for (JSONObject t : seedArray("csProblems")) {
                JSONObject tag = new JSONObject(t.toString());
                if (tag.has("url")) {
                    tag.put("url", baseUrl() + tag.getString("url"));
                }
                JSONArray problems = tag.optJSONArray("q_list");
                for (int i = 0; problems != null && i < problems.length(); i++) {
                    if (problems.getJSONObject(i).optBoolean("hot")) {
                        hots.put(problems.getJSONObject(i));
                    }
                }
                tags.put(tag);
            }
            return ok(new JSONObject().put("q_tags", tags).put("q_hots", new JSONObject().put("q_list", hots)));
        }, "/common/customer-service/problem-list");
    }

    /** Joining a class gives the user public benefit stars ("benefit" in the seed), told with their page. */
    JSONObject joinBenefit(JSONObject u, JSONObject answer) throws Exception {
        JSONObject benefit = seed.getJSONObject("benefit");
        int stars = benefit.getInt("joinClassStars");
        u.put("benefitStars", u.optInt("benefitStars") + stars);
        return answer.put("welfareStar", stars).put("welfareImgUrl", baseUrl() + benefit.getString("picture"))
                .put("welfareJumpUrl", baseUrl() + benefit.getString("page"));
    }

    /** How far the user is with the task: homework handed in, or the integral reached. */
    int taskProgress(JSONObject u, JSONObject task) throws Exception {
        if ("integral".equals(task.getString("kind"))) {
            return u.optInt("integral");
        }
        int done = 0;
        for (String key : results.keySet()) {
            done += !key.startsWith("section:") && key.endsWith("/" + u.getString("userID")) ? 1 : 0;
        }
        return done;
    }

    /**
     * The task as the user stands with it: a ranked task ("rankSteps") takes more steps at each
     * rank, one prize a rank; others have one rank.
     */
    JSONObject taskState(JSONObject u, JSONObject t) throws Exception {
        JSONArray rewarded = tasks(u).getJSONArray("rewarded");
        int taken = 0;
        for (int i = 0; i < rewarded.length(); i++) {
            taken += rewarded.getInt(i) == t.getInt("taskId") ? 1 : 0;
        }
        JSONArray ranks = t.optJSONArray("rankSteps");
        int rank = ranks == null ? 0 : Math.min(taken, ranks.length() - 1);
        int steps = ranks == null ? t.getInt("totalSteps") : ranks.getInt(rank);
        int forward = Math.min(taskProgress(u, t), steps);
        return new JSONObject().put("taskId", t.getInt("taskId")).put("taskType", t.getInt("taskType"))
                .put("taskName", t.getString("taskName")).put("jumpUrl", t.optString("jumpUrl"))
                .put("awardCoins", t.getInt("awardCoins")).put("awardPieces", t.getInt("awardPieces"))
                .put("awardPoints", t.optInt("awardPoints")).put("totalSteps", steps).put("userForward", forward)
                .put("taskRank", rank + 1).put("isFinished", forward >= steps ? 1 : 0)
                .put("getReward", taken >= (ranks == null ? 1 : ranks.length()) ? 1 : 0);
    }

    /** The user's task prizes taken and diligence. */
    JSONObject tasks(JSONObject u) throws Exception {
        JSONObject house = house(u);
        if (!house.has("tasks")) {
            house.put("tasks", new JSONObject().put("rewarded", new JSONArray()).put("dayHardValue", 0).put("weekHardValue", 0)
                    .put("dayRewardValue", new JSONArray()).put("weekRewardValue", new JSONArray()));
        }
        return house.getJSONObject("tasks");
    }

    /** The user's decorations: those owned, the one worn of each type and the pieces to compose more. */
    JSONObject house(JSONObject u) throws Exception {
        JSONObject houses = seed.optJSONObject("houses");
        if (houses == null) {
            seed.put("houses", houses = new JSONObject());
        }
        if (!houses.has(u.getString("userID"))) {
            houses.put(u.getString("userID"), new JSONObject().put("pieceCount", 0).put("owned", new JSONArray()).put("worn", new JSONObject()));
        }
        return houses.getJSONObject(u.getString("userID"));
    }

    JSONObject decoration(int id) throws Exception {
        for (JSONObject d : seedArray("decorations")) {
            if (d.getInt("decorationId") == id) {
                return d;
            }
        }
        throw new Fail(20000, "装扮不存在");
    }

    static boolean owns(JSONObject house, int decorationId) throws Exception {
        return has(house.getJSONArray("owned"), decorationId);
    }

    static boolean has(JSONArray ids, int id) throws Exception {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    // ---- photo check: the check of an uploaded photo of sums, its record ----

    final Map<String, JSONObject> photoChecks = new ConcurrentHashMap<>();

    /** An answer's data as the app's photo-check beans read it: JSON text, DES coded as the passwords are, in Base64. */
    JSONObject sealedData(JSONObject data) throws Exception {
        return ok(secret(data.toString()));
    }

    /**
     * Stand-in for the recognition engine: reads the photo's rows of sums written in the block
     * glyphs of the seed's ocrGlyphs (3 x 5 cells each, a cell's centre dark or light) and checks
     * each "a+b=c" or "a-b=c"; a row's box is where it stands in the photo, in shares of its size.
     */
    JSONArray checkSums(byte[] image) throws Exception {
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(image));
        JSONArray result = new JSONArray();
        if (img == null) {
            return result;
        }
        int w = img.getWidth(), h = img.getHeight();
        boolean[][] dark = new boolean[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                dark[y][x] = ((rgb >> 16 & 0xff) * 3 + (rgb >> 8 & 0xff) * 6 + (rgb & 0xff)) / 10 < 128;
            }
        }
        for (int top = 0; top < h; top++) {
            if (!inkInRows(dark, top, top, 0, w - 1)) {
                continue;
            }
            int bottom = top;
            while (bottom + 1 < h && inkInRows(dark, bottom + 1, bottom + 1, 0, w - 1)) {
                bottom++;
            }
            StringBuilder text = new StringBuilder();
            int left = -1, right = -1;
            for (int x = 0; x < w; x++) {
                if (!inkInRows(dark, top, bottom, x, x)) {
                    continue;
                }
                int end = x;
                while (end + 1 < w && inkInRows(dark, top, bottom, end + 1, end + 1)) {
                    end++;
                }
                StringBuilder cells = new StringBuilder();
                for (int r = 0; r < 5; r++) {
                    for (int c = 0; c < 3; c++) {
                        cells.append(dark[top + (2 * r + 1) * (bottom - top + 1) / 10][x + (2 * c + 1) * (end - x + 1) / 6] ? '1' : '0');
                    }
                }
                text.append(seed.getJSONObject("ocrGlyphs").optString(cells.toString(), "?"));
                left = left < 0 ? x : left;
                right = end;
                x = end;
            }
            java.util.regex.Matcher sum = java.util.regex.Pattern.compile("(\\d+)([+-])(\\d+)=(\\d+)").matcher(text);
            if (sum.matches()) {
                int a = Integer.parseInt(sum.group(1)), b = Integer.parseInt(sum.group(3));
                int value = "+".equals(sum.group(2)) ? a + b : a - b;
                boolean correct = value == Integer.parseInt(sum.group(4));
                result.put(new JSONObject().put("pos", new JSONArray().put(share(left, w)).put(share(top, h)).put(share(right + 1, w)).put(share(bottom + 1, h)))
                        .put("answer", correct ? 1 : 0).put("content", new JSONObject().put("data", text.toString()))
                        .put("reason", correct ? "" : "正确答案：" + value));
            }
            top = bottom;
        }
        return result;
    }

    /** A box edge as the app's points keep it: the share of the photo's width or height. */
    static double share(int pixels, int of) {
        return Math.round(pixels * 10000.0 / of) / 10000.0;
    }

    static boolean inkInRows(boolean[][] dark, int top, int bottom, int left, int right) {
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                if (dark[y][x]) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A check's counts from its rows' answers; status 1, or -1 when the photo holds no sum. */
    static JSONObject counted(JSONObject check) throws Exception {
        JSONArray rows = check.getJSONArray("result");
        int right = 0;
        for (int i = 0; i < rows.length(); i++) {
            right += rows.getJSONObject(i).getInt("answer") == 1 ? 1 : 0;
        }
        return check.put("status", rows.length() == 0 ? -1 : 1).put("totalCount", rows.length()).put("correctCount", right)
                .put("errorCount", rows.length() - right).put("rightRate", rows.length() == 0 ? 0 : right * 100 / rows.length());
    }

    JSONObject photoCheck(JSONObject p) throws Exception {
        JSONObject u = user(p);
        JSONObject check = photoChecks.get(first(p, "imgId"));
        if (check == null || !check.getString("userID").equals(u.getString("userID"))) {
            throw new Fail(20000, "图片不存在");
        }
        return check;
    }

    void photoCheckRoutes() {
        route((p, ex) -> {
            // The uploaded photo (its address on this server) is checked as it comes in.
            JSONObject u = user(p);
            String path = new java.net.URI(first(p, "imgUrl")).getPath();
            if (!files.containsKey(path)) {
                throw new Fail(20000, "图片不存在");
            }
            String imgId = newId();
            String taskId = p.optInt("taskId") > 0 ? first(p, "taskId") : newId();
            photoChecks.put(imgId, counted(new JSONObject().put("userID", u.getString("userID")).put("taskId", Integer.parseInt(taskId))
                    .put("imgId", Integer.parseInt(imgId)).put("imgUrl", first(p, "imgUrl"))
                    .put("time", System.currentTimeMillis() / 1000).put("result", checkSums(files.get(path)))));
            return ok(new JSONObject().put("imgId", Integer.parseInt(imgId)).put("taskId", Integer.parseInt(taskId)));
        }, "/homework/ocrpic/upload-question-pic");
        route((p, ex) -> {
            JSONObject check = photoCheck(p);
            JSONObject detail = new JSONObject(check.toString());
            detail.remove("userID");
            return sealedData(new JSONObject().put("taskId", check.getInt("taskId")).put("taskDetail", new JSONArray().put(detail)));
        }, "/homework/ocrpic/get-task-ocrresult");
        route((p, ex) -> {
            // The student says a row is judged wrongly: the row of that box turns over.
            JSONObject check = photoCheck(p);
            JSONArray box = new JSONArray(first(p, "point", "data"));
            JSONArray rows = check.getJSONArray("result");
            for (int i = 0; i < rows.length(); i++) {
                JSONArray pos = rows.getJSONObject(i).getJSONArray("pos");
                if (Math.abs(box.getDouble(0) - pos.getDouble(0)) < 1e-3 && Math.abs(box.getDouble(1) - pos.getDouble(1)) < 1e-3) {
                    rows.getJSONObject(i).put("answer", 1 - rows.getJSONObject(i).getInt("answer"));
                    counted(check);
                    return ok(new JSONObject());
                }
            }
            throw new Fail(20000, "题目不存在");
        }, "/homework/ocrpic/change-result");
        route((p, ex) -> {
            // The user's checks by task, the latest first, ten tasks a page (from 1).
            JSONObject u = user(p);
            Map<Integer, JSONArray> tasks = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
            for (JSONObject check : photoChecks.values()) {
                if (check.getString("userID").equals(u.getString("userID"))) {
                    tasks.computeIfAbsent(check.getInt("taskId"), t -> new JSONArray()).put(new JSONObject()
                            .put("imgId", check.getInt("imgId")).put("status", check.getInt("status")).put("picUrl", check.getString("imgUrl"))
                            .put("picUlrMini", check.getString("imgUrl")).put("totalQuestionCount", check.getInt("totalCount"))
                            .put("correctQuestionCount", check.getInt("correctCount")).put("errorQuestionCount", check.getInt("errorCount"))
                            .put("result", check.getJSONArray("result")).put("time", check.getLong("time")));
                }
            }
            int page = Math.max(1, p.optInt("pageNo", 1));
            java.util.List<Map.Entry<Integer, JSONArray>> all = new java.util.ArrayList<>(tasks.entrySet());
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
                JSONArray images = all.get(i).getValue();
                int done = 0;
                for (int j = 0; j < images.length(); j++) {
                    done += images.getJSONObject(j).getInt("status") == 0 ? 0 : 1;
                }
                java.time.ZonedDateTime time = java.time.Instant.ofEpochSecond(images.getJSONObject(0).getLong("time"))
                        .atZone(java.time.ZoneId.systemDefault());
                list.put(new JSONObject().put("taskId", String.valueOf(all.get(i).getKey())).put("status", done == images.length() ? 1 : 0)
                        .put("totalCnt", images.length()).put("completeCnt", done).put("time", images.getJSONObject(0).getLong("time"))
                        .put("date", time.getMonthValue() + "月" + time.getDayOfMonth() + "日")
                        .put("week", "星期" + "一二三四五六日".charAt(time.getDayOfWeek().getValue() - 1))
                        .put("picUrlMini", images.getJSONObject(0).getString("picUrl")).put("taskDetail", images));
            }
            int pages = (all.size() + 9) / 10;
            return sealedData(new JSONObject().put("list", list).put("currentPageNo", page).put("totalPages", pages)
                    .put("hasMore", page < pages ? 1 : 0).put("nextPageNo", page + 1));
        }, "/homework/ocrpic/historys");
    }

    // ---- the wrong-question book of a homework: its wrong questions and the practice made for them ----

    /**
     * The user's result of the homework, with the questions its first answers got wrong and the
     * practice questions the seed's wrongBook.similarQuestions hold for them; null before handing it in.
     */
    JSONObject wrongBook(JSONObject u, JSONObject h) throws Exception {
        JSONObject r = results.get(h.getString("homeworkID") + "/" + u.getString("userID"));
        if (r == null) {
            return null;
        }
        JSONArray list = withQuestions(h, u, new JSONObject(r.toString())).getJSONArray("list");
        JSONArray wrong = new JSONArray();
        int practice = 0;
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            if (a.getInt("isFirstRight") == 0) {
                JSONObject q = answered(h).getJSONObject(i);
                JSONArray similar = seed.getJSONObject("wrongBook").getJSONObject("similarQuestions").optJSONArray(q.getString("questionID"));
                JSONArray recommend = new JSONArray();
                for (int j = 0; similar != null && j < similar.length(); j++) {
                    JSONObject s = similar.getJSONObject(j);
                    recommend.put(new JSONObject().put("questionID", s.getString("questionID")).put("type", s.getInt("type"))
                            .put("content", s.getString("content")).put("rightAnswers", rightAnswers(s))
                            .put("options", s.optJSONArray("options") == null ? new JSONArray() : s.getJSONArray("options")));
                }
                practice += recommend.length();
                wrong.put(new JSONObject(a.toString()).put("content", q.getString("content")).put("type", q.getInt("type"))
                        .put("recommendList", recommend));
            }
        }
        return new JSONObject().put("wrong", wrong).put("firstRightNum", list.length() - wrong.length()).put("practice", practice);
    }

    void wrongBookRoutes() throws Exception {
        // The class of the seed's book and paper homework, and the book's homework with its answers handed in,
        // scored as a commit scores them.
        index(seed.getJSONArray("checkClasses"), "classID", classes);
        index(seed.getJSONObject("wrongBook").getJSONArray("homework"), "homeworkID", homework);
        JSONArray handedIn = seed.getJSONObject("wrongBook").getJSONArray("results");
        for (int i = 0; i < handedIn.length(); i++) {
            JSONObject r = handedIn.getJSONObject(i);
            results.put(r.getString("homeworkID") + "/" + r.getString("userID"), score(homework.get(r.getString("homeworkID")), r)
                    .put("userID", r.getString("userID")).put("time", r.getLong("time")));
        }
        for (String path : new String[]{"/math/homework/get-homework-with-answer"}) {
            // The result tells how many practice questions are made for its wrong ones.
            Api result = routes.get(path);
            route((p, ex) -> {
                JSONObject answer = result.call(p, ex);
                JSONObject book = wrongBook(user(p), homeworkFor(user(p), p));
                if (book != null) {
                    answer.getJSONObject("data").put("customQuestionsNum", book.getInt("practice"))
                            .put("firstRightNum", book.getInt("firstRightNum"));
                }
                return answer;
            }, path);
        }
        route((p, ex) -> {
            // The first wrong question with the student's answer, and the practice made for it.
            JSONObject book = wrongBook(user(p), homeworkFor(user(p), p));
            if (book == null || book.getJSONArray("wrong").length() == 0) {
                throw new Fail(20000, "没有错题");
            }
            return ok(new JSONObject().put("wrongCount", book.getJSONArray("wrong").length()).put("recommendCount", book.getInt("practice"))
                    .put("detail", new JSONObject().put("questionInfo", book.getJSONArray("wrong").getJSONObject(0))));
        }, "/math/homework/get-wrong-practice-preview");
    }

    // ---- English checkpoint match: its map's levels, a level's homework, hand-in and result ----

    /** Each attempt at a level by its homework id: matchId, levelId, userID; "result" once handed in. */
    final Map<String, JSONObject> matchAttempts = new ConcurrentHashMap<>();

    /** The seeded match (levelId null) or one of its levels. */
    JSONObject matchLevel(String matchId, String levelId) throws Exception {
        JSONArray matches = seed.getJSONArray("englishMatches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            JSONArray levels = m.getJSONArray("levels");
            for (int j = 0; j < levels.length() && levelId != null; j++) {
                if (m.getString("matchId").equals(matchId) && levels.getJSONObject(j).getString("levelId").equals(levelId)) {
                    return levels.getJSONObject(j);
                }
            }
            if (m.getString("matchId").equals(matchId) && levelId == null) {
                return m;
            }
        }
        throw new Fail(20008, "无关卡");
    }

    int attemptsAt(JSONObject a, JSONObject u) throws Exception {
        int used = 0;
        for (JSONObject b : matchAttempts.values()) {
            if (b.getString("matchId").equals(a.getString("matchId")) && b.getString("levelId").equals(a.getString("levelId"))
                    && b.getString("userID").equals(u.getString("userID"))) {
                used++;
            }
        }
        return used;
    }

    /** The request's attempt (homeworkId) of its user. */
    JSONObject attempt(JSONObject p, JSONObject u) throws Exception {
        JSONObject a = matchAttempts.get(first(p, "homeworkId", "homeworkID"));
        if (a == null || !a.getString("userID").equals(u.getString("userID"))) {
            throw new Fail(20027, "练习不存在");
        }
        return a;
    }

    void englishMatchRoutes() {
        route((p, ex) -> {
            JSONObject u = user(p);
            JSONArray levels = new JSONArray();
            int stars = 0;
            boolean answered = false;
            JSONArray seeded = matchLevel(first(p, "matchId"), null).getJSONArray("levels");
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject l = seeded.getJSONObject(i);
                JSONObject at = new JSONObject().put("matchId", first(p, "matchId")).put("levelId", l.getString("levelId"));
                int used = attemptsAt(at, u);
                int best = 0;
                for (JSONObject b : matchAttempts.values()) {
                    if (b.has("result") && b.getString("levelId").equals(l.getString("levelId"))
                            && b.getString("matchId").equals(first(p, "matchId")) && b.getString("userID").equals(u.getString("userID"))) {
                        best = Math.max(best, b.getJSONObject("result").getInt("starCount"));
                        answered = true;
                    }
                }
                stars += best;
                levels.put(new JSONObject().put("levelId", l.getInt("levelId")).put("totalChance", l.getInt("totalChance"))
                        .put("leftChance", Math.max(0, l.getInt("totalChance") - used))
                        .put("noChanceLeft", used >= l.getInt("totalChance")).put("starCount", best)
                        // a level tried before asks before another try takes one of the chances left
                        .put("needConfirm", used > 0 && used < l.getInt("totalChance"))
                        .put("confirmContent", "本关已挑战" + used + "次，最好成绩" + best + "星，还剩" + (l.getInt("totalChance") - used) + "次机会")
                        .put("confirmTips", "再次挑战将用掉1次机会"));
            }
            return ok(new JSONObject().put("starCount", stars).put("hasAnswered", answered).put("levels", levels));
        }, "/english/match/get-match-levels");
        route((p, ex) -> {
            JSONObject u = user(p);
            if (!inClass(u, classes.get(matchLevel(first(p, "matchId"), null).getString("classID")))) {
                throw new Fail(20007, "未加入班群");
            }
            JSONObject a = new JSONObject().put("matchId", first(p, "matchId")).put("levelId", first(p, "levelId"))
                    .put("userID", u.getString("userID"));
            if (attemptsAt(a, u) >= matchLevel(first(p, "matchId"), first(p, "levelId")).getInt("totalChance")) {
                throw new Fail(20095, "今日挑战机会已用完");
            }
            String id = newId();
            matchAttempts.put(id, a);
            return ok(new JSONObject().put("homeworkId", Long.parseLong(id)));
        }, "/english/match/create-match");
        route((p, ex) -> {
            JSONObject a = attempt(p, user(p));
            JSONObject l = matchLevel(a.getString("matchId"), a.getString("levelId"));
            JSONObject h = new JSONObject().put("homeworkID", first(p, "homeworkId", "homeworkID")).put("subject", 2)
                    .put("sectionName", "第" + a.getString("levelId") + "关").put("questions", l.getJSONArray("questions"));
            return ok(questions(h, "homeworkID").put("isMatch", 1).put("timeLimit", l.getInt("timeLimit")));
        }, "/english/match/get-question-list");
        // a level is passed when each line is dubbed (its answer is the address of a recording that the engine scored) within the time limit
        route((p, ex) -> {
            JSONObject a = attempt(p, user(p));
            if (a.has("result")) {
                throw new Fail(20094, "练习已提交过");
            }
            JSONObject l = matchLevel(a.getString("matchId"), a.getString("levelId"));
            Object raw = p.opt("list");
            JSONArray answers = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(raw == null ? "[]" : raw.toString());
            int dubbed = 0;
            int score = 0;
            long spendTime = 0;
            for (int i = 0; i < answers.length(); i++) {
                java.util.regex.Matcher recording = java.util.regex.Pattern.compile("/audio/play/[^/]+/[^/]+/(\\d+)")
                        .matcher(answers.getJSONObject(i).optString("answer"));
                dubbed += recording.find() && files.containsKey("/eval/audio/" + recording.group(1)) ? 1 : 0;
                score += answers.getJSONObject(i).optInt("score");
                spendTime += answers.getJSONObject(i).optLong("spendTime");
            }
            int lines = l.getJSONArray("questions").length();
            boolean passed = dubbed == lines && spendTime <= l.getInt("timeLimit") * 1000L;
            // the stars of a passed level by the lines' mean score: 3 from 85, 2 from 60, else 1
            a.put("result", new JSONObject().put("isSuccess", passed).put("starCount", !passed ? 0 : score >= 85 * lines ? 3 : score >= 60 * lines ? 2 : 1)
                    .put("dubbed", dubbed).put("spendTime", spendTime));
            return ok(a.getJSONObject("result"));
        }, "/english/match/commit-answer");
        route((p, ex) -> {
            JSONObject u = user(p);
            JSONObject a = attempt(p, u);
            JSONObject r = a.optJSONObject("result");
            if (r == null) {
                throw new Fail(20027, "练习未提交");
            }
            int total = matchLevel(a.getString("matchId"), a.getString("levelId")).getInt("totalChance");
            return ok(new JSONObject(r.toString()).put("levelId", a.getInt("levelId"))
                    .put("remainChanceCount", Math.max(0, total - attemptsAt(a, u)))
                    .put("resultDesc", "用时" + r.getLong("spendTime") / 1000 + "秒，配音" + r.getInt("dubbed") + "句"));
        }, "/english/match/student-match-stats");
    }

    // ---- power (manual): the user's value, which each game spends ----

    void powerRoutes() {
        route((p, ex) -> {
            JSONObject u = user(p);
            return new JSONObject().put("manualValue", u.optInt("manualValue")).put("maxManualValue", u.optInt("maxManualValue"));
        }, "/user/profile/power-update");
        // A game (a through's questions, a section PK, an arena match) costs 5 when it is handed out.
        for (String path : new String[]{"/hurdle/section/get-questions", "/pk/pk/pk", "/arena/challenge/search"}) {
            Api game = routes.get(path);
            route((p, ex) -> {
                JSONObject answer = game.call(p, ex);
                JSONObject u = user(p);
                u.put("manualValue", Math.max(0, u.optInt("manualValue") - 5));
                return answer;
            }, path);
        }
    }

    // ---- paper homework checked by photo: its pages, each page's photo checked, handing them in ----

    void ocrHomeworkRoutes() throws Exception {
        index(seed.getJSONArray("ocrHomework"), "homeworkID", homework);
        route((p, ex) -> ok(new JSONObject().put("ocrInfo", new JSONObject(homeworkFor(user(p), p).getJSONObject("ocrInfo").toString())
                .put("homeworkId", homeworkFor(user(p), p).getInt("homeworkID")))), "/homework/ocr-homework/ocr-info");
        route((p, ex) -> {
            // A page's photo is checked as it comes in; a homework's results wait for its handing in.
            JSONObject u = user(p);
            JSONObject h = homeworkFor(u, p);
            String path = new java.net.URI(first(p, "imgUrl")).getPath();
            if (!files.containsKey(path)) {
                throw new Fail(20000, "图片不存在");
            }
            String imgId = newId();
            photoChecks.put(imgId, counted(new JSONObject().put("userID", u.getString("userID")).put("taskId", 0)
                    .put("imgId", Integer.parseInt(imgId)).put("imgUrl", first(p, "imgUrl")).put("homeworkID", h.getString("homeworkID"))
                    .put("pageNo", first(p, "pageNo")).put("time", System.currentTimeMillis() / 1000).put("result", checkSums(files.get(path)))));
            return ok(new JSONObject().put("imgId", Integer.parseInt(imgId)).put("taskId", 0));
        }, "/homework/ocr-homework/upload-question-pic");
        route((p, ex) -> {
            JSONObject check = photoCheck(p);
            JSONObject detail = new JSONObject(check.toString());
            detail.remove("userID");
            if (detail.getInt("status") == 1 && !results.containsKey(first(p, "homeworkId") + "/" + check.getString("userID"))) {
                detail.put("status", -100);
            }
            return sealedData(new JSONObject().put("taskId", 0).put("taskDetail", new JSONArray().put(detail)));
        }, "/homework/ocr-homework/get-homework-result");
        route((p, ex) -> {
            // The pages' checks handed in make the result: right sums of all sums.
            JSONObject u = user(p);
            JSONObject h = homeworkFor(u, p);
            String key = h.getString("homeworkID") + "/" + u.getString("userID");
            if (results.containsKey(key)) {
                throw new Fail(20094, "练习已提交过");
            }
            JSONArray imgIds = new JSONArray(first(p, "imgId"));
            int total = 0;
            int right = 0;
            long firstPhoto = System.currentTimeMillis() / 1000;
            for (int i = 0; i < imgIds.length(); i++) {
                JSONObject check = photoChecks.get(imgIds.getString(i));
                if (check == null || !check.getString("userID").equals(u.getString("userID")) || !check.optString("homeworkID").equals(h.getString("homeworkID"))) {
                    throw new Fail(20000, "图片不存在");
                }
                total += check.getInt("totalCount");
                right += check.getInt("correctCount");
                firstPhoto = Math.min(firstPhoto, check.getLong("time"));
            }
            int rate = total == 0 ? 0 : Math.round(right * 100f / total);
            results.put(key, new JSONObject().put("userID", u.getString("userID")).put("time", System.currentTimeMillis() / 1000)
                    .put("rightRate", rate).put("rightCnt", right).put("totalCnt", total).put("imgIds", imgIds)
                    // The time it took, from the first page's photo to handing in, in whole seconds.
                    .put("spendTime", Math.max(1, System.currentTimeMillis() / 1000 - firstPhoto))
                    .put("list", new JSONArray()));
            return ok(new JSONObject().put("rightRate", rate).put("rank", rank(h, u)));
        }, "/homework/ocr-homework/confirm-submit");
        Api commitRank = routes.get("/math/homework/get-homework-with-commit-rank");
        route((p, ex) -> {
            // Who in the class has handed it in, and once the user has, the user's result.
            JSONObject u = user(p);
            JSONObject h = homeworkFor(u, p);
            JSONObject r = results.get(h.getString("homeworkID") + "/" + u.getString("userID"));
            JSONObject detail = commitRank.call(p, ex).getJSONObject("data");
            detail.getJSONObject("homeworkInfo").put("ocrInfo", h.getJSONObject("ocrInfo"));
            if (r != null) {
                detail.getJSONObject("homeworkInfo").put("questionNum", r.getInt("totalCnt")).put("rightQuestionNum", r.getInt("rightCnt"))
                        .put("showHomeworkRank", 1).put("onTime", r.getLong("time") <= h.optLong("endTime") ? 1 : 0);
                // The class's rank of those who handed it in, the user's own entry among them.
                JSONArray studentList = new JSONArray();
                JSONArray rank = commitRank(h);
                for (int i = 0; i < rank.length(); i++) {
                    JSONObject s = rank.getJSONObject(i);
                    if (s.getInt("rightRate") >= 0) {
                        studentList.put(new JSONObject().put("studentId", s.getString("userID")).put("studentName", s.getString("userName"))
                                .put("rightRate", s.getInt("rightRate")).put("timeCost", s.getLong("spendTime"))
                                .put("addTime", s.getLong("submitTime") * 1000).put("rankNo", studentList.length() + 1).put("commitFlag", true));
                    }
                }
                detail.put("personalData", new JSONObject().put("rankNo", rank(h, u)).put("rightRate", r.getInt("rightRate"))
                        .put("studentId", u.getString("userID")).put("studentName", u.getString("userName")).put("timeCost", r.getLong("spendTime")))
                        .put("studentList", studentList);
                // Each page handed in, as a question with the counts of its sums.
                JSONArray list = new JSONArray();
                for (int i = 0; i < r.getJSONArray("imgIds").length(); i++) {
                    JSONObject check = photoChecks.get(r.getJSONArray("imgIds").getString(i));
                    list.put(new JSONObject().put("questionID", String.valueOf(check.getInt("imgId"))).put("type", 0)
                            .put("typeCode", h.optString("questionType")).put("content", check.getString("imgUrl"))
                            .put("rightCount", check.getInt("correctCount")).put("totalCount", check.getInt("totalCount"))
                            .put("isRight", check.getInt("errorCount") == 0 ? 1 : 0));
                }
                detail.put("list", list);
            }
            return sealedData(detail);
        }, "/homework/ocr-homework/get-homework-detail");
    }

    // ---- the teachers' marks of a student's behaviour at school ----

    void behaviourRoutes() {
        route((p, ex) -> {
            // The user's marks within the last timeRange days (0: all), the latest first, ten a page after minId;
            // the totals count every mark of the range. The fields stand at the top, as the app reads them.
            JSONObject u = user(p);
            long now = System.currentTimeMillis() / 1000;
            int days = p.optInt("timeRange");
            JSONArray marks = seed.getJSONObject("behaviours").optJSONArray(u.getString("userID"));
            java.util.List<JSONObject> range = new java.util.ArrayList<>();
            for (int i = 0; marks != null && i < marks.length(); i++) {
                JSONObject m = marks.getJSONObject(i);
                if (days == 0 || m.getInt("daysAgo") < days) {
                    range.add(new JSONObject(m.toString()).put("addTime", now - m.getInt("daysAgo") * 86400L - 60));
                }
            }
            range.sort((a, b) -> Long.compare(b.optLong("addTime"), a.optLong("addTime")));
            int positive = 0;
            int negative = 0;
            int praised = 0;
            for (JSONObject m : range) {
                positive += Math.max(0, m.getInt("tagScore"));
                negative -= Math.min(0, m.getInt("tagScore"));
                praised += m.getInt("tagScore") > 0 ? 1 : 0;
            }
            int start = 0;
            for (int i = 0; i < range.size(); i++) {
                start = range.get(i).getString("behaviourId").equals(first(p, "minId")) ? i + 1 : start;
            }
            JSONArray list = new JSONArray();
            for (int i = start; i < Math.min(range.size(), start + 10); i++) {
                list.put(range.get(i));
            }
            return new JSONObject().put("studentName", u.getString("userName")).put("positiveScore", positive)
                    .put("negativeScore", negative).put("totalScore", positive - negative)
                    .put("positiveRate", range.isEmpty() ? 0 : praised * 100 / range.size())
                    .put("hasMore", start + 10 < range.size()).put("list", list);
        }, "/user/profile/behaviour-record");
    }
}
