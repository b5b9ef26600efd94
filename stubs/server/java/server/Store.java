/*
 * Part of the replacement backend (stubs/server), standing in for the app's company servers.
 * The in-memory state of the backend: users (MD5 password hashes, devices, pay and gesture
 * passwords, bank cards, identity data), sessions (token + refresh token with expiry), SMS codes,
 * image captchas, uploaded files, policies, claims, and the recorded events. It is seeded from the
 * JSON data files beside the server (class-path resources /server-data/..., or the directory
 * stubs/server/data, or the directory named by the system property server.data.dir).
 * Every access happens under the BackendServer lock (one request at a time).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the backend's state in lists and maps that load empties and then refills from the data
 * files; load also resets clockOffset, and the constructor calls it, so calling load again resets
 * the backend. Sessions are indexed twice, by token and by refresh token. newSession, refresh and
 * endSession keep both maps in step, and refresh replaces only the access token and its expiry.
 * SMS codes and captchas are single-use: checkSms and checkCaptcha return null on success or else
 * a message key. checkSms counts wrong tries up to SMS_MAX_TRIES, while checkCaptcha spends the
 * captcha even when the code is wrong. All times come from now(), so clockOffset shifts every
 * expiry check, date stamp and age. seq numbers user ids, nextId ids and captcha order alike.
 * sweep removes SMS codes and captchas that expired more than one TTL ago.
 */
final class Store {

    static final long TOKEN_TTL = 30L * 60 * 1000;
    static final long REFRESH_TTL = 30L * 24 * 60 * 60 * 1000;
    static final long SMS_TTL = 5L * 60 * 1000;
    static final long CAPTCHA_TTL = 5L * 60 * 1000;
    static final int SMS_MAX_TRIES = 5;
    static final int LOGIN_FAILS_BEFORE_CAPTCHA = 3;

    static final class Session {
        String token;
        String refreshToken;
        String userId;
        String device;
        long tokenExpiry;
        long refreshExpiry;
    }

    static final class Sms {
        String smsId;
        String mobile;
        String operateType;
        String code;
        long expiry;
        int tries;
        boolean used;
    }

    static final class Captcha {
        int order;
        String graphId;
        String code;
        long expiry;
        boolean used;
    }

    static final class Upload {
        String name;
        String contentType;
        byte[] data;
    }

    final SecureRandom random = new SecureRandom();
    long clockOffset;
    int seq = 1000;

    JSONObject config;
    JSONObject pages;
    JSONObject messages;
    JSONArray banks;
    JSONArray regions;
    JSONArray hospitals;
    final List<JSONObject> users = new ArrayList<JSONObject>();
    final List<JSONObject> policies = new ArrayList<JSONObject>();
    final List<JSONObject> claims = new ArrayList<JSONObject>();

    final Map<String, Session> sessionsByToken = new HashMap<String, Session>();
    final Map<String, Session> sessionsByRefresh = new HashMap<String, Session>();
    final Map<String, Sms> smsById = new HashMap<String, Sms>();
    final Map<String, String> lastSmsByMobile = new HashMap<String, String>();
    final Map<String, Captcha> captchas = new HashMap<String, Captcha>();
    final Map<String, Upload> uploads = new HashMap<String, Upload>();
    final Map<String, JSONObject> thirdTokens = new HashMap<String, JSONObject>();
    final Map<String, String> wxCodes = new HashMap<String, String>();
    final Map<String, JSONObject> bizTokens = new HashMap<String, JSONObject>();
    final Map<String, Integer> versions = new HashMap<String, Integer>();
    /** ID numbers whose last check by the face-verification stand-in matched. */
    final Set<String> faceVerified = new HashSet<String>();

    final List<String> events = new ArrayList<String>();
    final List<String> feedback = new ArrayList<String>();
    final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();

    Store() {
        load();
    }

    /** (Re)reads every data file and forgets all runtime state. */
    void load() {
        users.clear();
        policies.clear();
        claims.clear();
        sessionsByToken.clear();
        sessionsByRefresh.clear();
        smsById.clear();
        lastSmsByMobile.clear();
        captchas.clear();
        uploads.clear();
        thirdTokens.clear();
        wxCodes.clear();
        bizTokens.clear();
        versions.clear();
        faceVerified.clear();
        events.clear();
        feedback.clear();
        counts.clear();
        lastParams.clear();
        clockOffset = 0;
        config = readJson("config.json");
        pages = readJson("pages.json");
        messages = readJson("messages.json");
        JSONObject ref = readJson("reference.json");
        banks = ref.getJSONArray("banks");
        regions = ref.getJSONArray("regions");
        hospitals = readJson("hospitals.json").getJSONArray("hospitals");
        for (Object o : readJson("users.json").getJSONArray("users")) {
            users.add((JSONObject) o);
        }
        for (Object o : readJson("policies.json").getJSONArray("policies")) {
            policies.add((JSONObject) o);
        }
        for (Object o : readJson("claims.json").getJSONArray("claims")) {
            claims.add((JSONObject) o);
        }
        applyFlavor(config.getJSONObject("configData"));
        // pictures of the seeded claims, so their image lists can be shown and downloaded (300 by 200,
        // so a copy decoded for a small target comes out smaller than the picture)
        for (JSONObject c : claims) {
            JSONArray images = c.getJSONArray("images");
            if (images == null) {
                continue;
            }
            for (Object o : images) {
                String name = ((JSONObject) o).getString("path");
                Upload u = new Upload();
                u.name = name;
                u.contentType = "image/png";
                u.data = Png.solid(300, 200, Png.colorOf(name));
                uploads.put(name, u);
            }
        }
    }

    // ------------------------------------------------------------------ data files

    static String readText(String name) {
        try {
            InputStream in = Store.class.getResourceAsStream("/server-data/" + name);
            if (in == null) {
                String dir = System.getProperty("server.data.dir");
                File f = dir != null ? new File(dir, name) : new File("stubs/server/data", name);
                if (!f.isFile()) {
                    f = new File("data", name);
                }
                if (!f.isFile()) {
                    throw new IllegalStateException("data file not found: " + name
                            + " (class path /server-data/ or stubs/server/data)");
                }
                in = new FileInputStream(f);
            }
            try {
                return new String(Req.readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject readJson(String name) {
        return JSON.parseObject(readText(name));
    }

    /**
     * The analytics switch in config data is keyed by the app's build flavor. The data file names
     * it "$flavor"; it is replaced by the flavor of the app on the class path (its BuildConfig)
     * or by the system property server.flavor.
     */
    private static void applyFlavor(JSONObject configData) {
        JSONObject da = configData == null ? null : configData.getJSONObject("dataAnalysis");
        if (da == null || !da.containsKey("$flavor")) {
            return;
        }
        String flavor = System.getProperty("server.flavor");
        if (flavor == null) {
            try {
                flavor = (String) Class.forName("com.calvatra.bhl.BuildConfig").getField("FLAVOR").get(null);
            } catch (Throwable ignored) {
                flavor = null;
            }
        }
        if (flavor != null) {
            da.put(flavor, da.remove("$flavor"));
        }
    }

    String msg(String key) {
        String m = messages.getString(key);
        return m == null ? key : m;
    }

    // ------------------------------------------------------------------ time, ids, hashing

    long now() {
        // new Date() rather than System.currentTimeMillis(): stays on the real clock even where a
        // test sandbox rewrites System calls to a fake clock
        return new Date().getTime() + clockOffset;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String nextId(String prefix) {
        return prefix + today("yyyyMMdd") + (++seq);
    }

    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isMd5(String s) {
        return s != null && s.matches("[0-9a-fA-F]{32}");
    }

    static boolean blank(String s) {
        return s == null || s.trim().length() == 0;
    }

    String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(now()));
    }

    // ------------------------------------------------------------------ users and sessions

    JSONObject userByMobile(String mobile) {
        if (blank(mobile)) {
            return null;
        }
        for (JSONObject u : users) {
            if (mobile.trim().equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    JSONObject userById(String userId) {
        if (blank(userId)) {
            return null;
        }
        for (JSONObject u : users) {
            if (userId.equals(u.getString("userId"))) {
                return u;
            }
        }
        return null;
    }

    /** The user of a live token, or null when the token is unknown or expired. */
    JSONObject userByToken(String token) {
        Session s = blank(token) ? null : sessionsByToken.get(token);
        if (s == null || s.tokenExpiry < now()) {
            return null;
        }
        return userById(s.userId);
    }

    Session newSession(JSONObject user, String device) {
        Session s = new Session();
        s.userId = user.getString("userId");
        s.device = device == null ? "" : device;
        s.token = randomHex(16);
        s.refreshToken = randomHex(24);
        s.tokenExpiry = now() + TOKEN_TTL;
        s.refreshExpiry = now() + REFRESH_TTL;
        sessionsByToken.put(s.token, s);
        sessionsByRefresh.put(s.refreshToken, s);
        return s;
    }

    /** A new access token for a live refresh token, or null. */
    Session refresh(String refreshToken) {
        Session s = blank(refreshToken) ? null : sessionsByRefresh.get(refreshToken);
        if (s == null || s.refreshExpiry < now() || userById(s.userId) == null) {
            return null;
        }
        sessionsByToken.remove(s.token);
        s.token = randomHex(16);
        s.tokenExpiry = now() + TOKEN_TTL;
        sessionsByToken.put(s.token, s);
        return s;
    }

    void endSession(Session s) {
        sessionsByToken.remove(s.token);
        sessionsByRefresh.remove(s.refreshToken);
    }

    /** True when the user holds a live session on another device. */
    boolean activeElsewhere(JSONObject user, String device) {
        for (Session s : sessionsByRefresh.values()) {
            if (s.userId.equals(user.getString("userId")) && s.refreshExpiry >= now()
                    && !s.device.isEmpty() && !s.device.equals(device == null ? "" : device)) {
                return true;
            }
        }
        return false;
    }

    List<String> devices(JSONObject user) {
        JSONArray a = user.getJSONArray("devices");
        if (a == null) {
            a = new JSONArray();
            user.put("devices", a);
        }
        List<String> out = new ArrayList<String>();
        for (Object o : a) {
            out.add(String.valueOf(o));
        }
        return out;
    }

    JSONArray cards(JSONObject user) {
        JSONArray a = user.getJSONArray("cards");
        if (a == null) {
            a = new JSONArray();
            user.put("cards", a);
        }
        return a;
    }

    JSONObject createUser(String mobile, String passwordMd5) {
        JSONObject u = new JSONObject();
        u.put("userId", "U" + (++seq));
        u.put("mobile", mobile);
        u.put("passwordMd5", passwordMd5.toLowerCase());
        u.put("name", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
        u.put("idAuth", "0");
        u.put("faceAuth", "0");
        u.put("devices", new JSONArray());
        u.put("cards", new JSONArray());
        u.put("vipLevel", "0");
        u.put("unreadMessages", 0);
        u.put("registeredAt", today("yyyy-MM-dd HH:mm:ss"));
        users.add(u);
        return u;
    }

    /** A verified identity also known from the policy data (for the face check). */
    boolean knownIdentity(String name, String idNo) {
        if (blank(name) || blank(idNo)) {
            return false;
        }
        for (JSONObject u : users) {
            if ("1".equals(u.getString("idAuth")) && idNo.equalsIgnoreCase(u.getString("idNo"))
                    && name.equals(u.getString("realName"))) {
                return true;
            }
        }
        for (JSONObject p : policies) {
            if (idNo.equalsIgnoreCase(p.getString("ownerIdNo")) && name.equals(p.getString("insuredName"))) {
                return true;
            }
            JSONArray deps = p.getJSONArray("dependants");
            if (deps != null) {
                for (Object o : deps) {
                    JSONObject d = (JSONObject) o;
                    if (idNo.equalsIgnoreCase(d.getString("iDNO")) && name.equals(d.getString("name"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    boolean identityHasPolicies(String idNo) {
        for (JSONObject p : policies) {
            if (!blank(idNo) && idNo.equalsIgnoreCase(p.getString("ownerIdNo"))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ SMS and captcha

    Sms newSms(String mobile, String operateType) {
        Sms s = new Sms();
        s.smsId = randomHex(8);
        s.mobile = mobile;
        s.operateType = operateType;
        s.code = randomDigits(6);
        s.expiry = now() + SMS_TTL;
        smsById.put(s.smsId, s);
        lastSmsByMobile.put(mobile, s.code);
        // The SMS gateway stand-in: the code goes to the log instead of a phone.
        System.out.println("[backend] SMS to " + mobile + ": code " + s.code + " (smsId " + s.smsId
                + ", " + operateType + ")");
        return s;
    }

    /** Checks an SMS code; returns null when it is right, else the message key of the refusal. */
    String checkSms(String mobile, String operateType, String smsId, String code) {
        Sms s = blank(smsId) ? null : smsById.get(smsId.trim());
        if (s == null || !s.mobile.equals(mobile == null ? "" : mobile.trim())) {
            return "smsMissing";
        }
        if (s.used || s.expiry < now()) {
            return "smsExpired";
        }
        if (!blank(operateType) && !blank(s.operateType) && !operateType.equals(s.operateType)) {
            return "smsMissing";
        }
        if (s.tries >= SMS_MAX_TRIES) {
            return "smsTooManyTries";
        }
        if (code == null || !s.code.equals(code.trim())) {
            s.tries++;
            return "smsWrong";
        }
        s.used = true;
        return null;
    }

    Captcha newCaptcha() {
        Captcha c = new Captcha();
        c.order = ++seq;
        c.graphId = randomHex(12);
        c.code = randomDigits(4);
        c.expiry = now() + CAPTCHA_TTL;
        captchas.put(c.graphId, c);
        return c;
    }

    /** Checks and spends a captcha; returns null when right, else the message key of the refusal. */
    String checkCaptcha(String graphId, String code) {
        Captcha c = blank(graphId) ? null : captchas.get(graphId.trim());
        if (c == null || c.used || c.expiry < now()) {
            return "captchaExpired";
        }
        c.used = true;
        if (code == null || !c.code.equalsIgnoreCase(code.trim())) {
            return "captchaWrong";
        }
        return null;
    }

    // ------------------------------------------------------------------ uploads

    Upload saveUpload(String prefix, String fileName, String contentType, byte[] data) {
        String ext = "bin";
        if (fileName != null && fileName.lastIndexOf('.') > 0) {
            ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
        }
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P') {
            ext = "png";
        } else if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            ext = "jpg";
        }
        Upload u = new Upload();
        u.name = prefix + randomHex(8) + "." + ext;
        u.contentType = contentType != null && contentType.contains("/") && !contentType.endsWith("*")
                ? contentType : ("png".equals(ext) ? "image/png" : "jpg".equals(ext) ? "image/jpeg"
                : "mp4".equals(ext) ? "video/mp4" : "application/octet-stream");
        u.data = data;
        uploads.put(u.name, u);
        return u;
    }

    /** The upload a client refers to by name, by path or by full URL. */
    Upload findUpload(String ref) {
        if (blank(ref)) {
            return null;
        }
        String name = ref.trim();
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        return uploads.get(name);
    }

    // ------------------------------------------------------------------ recording

    void count(String path, Map<String, String> params) {
        Integer n = counts.get(path);
        counts.put(path, n == null ? 1 : n + 1);
        lastParams.put(path, new LinkedHashMap<String, String>(params));
    }

    void event(String kind, Map<String, String> params) {
        JSONObject o = new JSONObject();
        o.put("kind", kind);
        o.put("time", today("yyyy-MM-dd HH:mm:ss"));
        for (Map.Entry<String, String> e : params.entrySet()) {
            o.put(e.getKey(), e.getValue());
        }
        String line = o.toJSONString();
        events.add(line);
        System.out.println("[backend] event " + line);
    }

    int version(String key) {
        Integer v = versions.get(key);
        return v == null ? 1 : v;
    }

    void bump(String key) {
        versions.put(key, version(key) + 1);
    }

    // ------------------------------------------------------------------ identity numbers

    /** Checks an 18-character resident ID number: digits, birth date and check character. */
    static boolean validIdNo(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        if (Character.toUpperCase(id.charAt(17)) != checks.charAt(sum % 11)) {
            return false;
        }
        return birthOf(id) != null;
    }

    static Date birthOf(String id) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            return f.parse(id.substring(6, 14));
        } catch (Exception e) {
            return null;
        }
    }

    int ageOf(String idNo) {
        Date b = idNo == null || idNo.length() < 14 ? null : birthOf(idNo);
        if (b == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(b);
        Calendar n = Calendar.getInstance();
        n.setTimeInMillis(now());
        int age = n.get(Calendar.YEAR) - c.get(Calendar.YEAR);
        if (n.get(Calendar.DAY_OF_YEAR) < c.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(age, 0);
    }

    static String star(String s, int head, int tail) {
        if (s == null || s.length() <= head + tail) {
            return s == null ? "" : s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }

    /** Luhn check of a bank card number. */
    static boolean luhn(String n) {
        if (n == null || !n.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean dbl = false;
        for (int i = n.length() - 1; i >= 0; i--) {
            int d = n.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    JSONObject bank(String code) {
        for (Object o : banks) {
            JSONObject b = (JSONObject) o;
            if (b.getString("bank").equals(code)) {
                return b;
            }
        }
        return null;
    }

    String regionLabel(String code) {
        for (Object o : regions) {
            JSONObject r = (JSONObject) o;
            if (r.getString("code").equals(code)) {
                return r.getString("codeLabel");
            }
        }
        return "";
    }

    /** Drops SMS codes and captchas long past their expiry. */
    void sweep() {
        long t = now();
        for (Iterator<Sms> it = smsById.values().iterator(); it.hasNext(); ) {
            if (it.next().expiry < t - SMS_TTL) {
                it.remove();
            }
        }
        for (Iterator<Captcha> it = captchas.values().iterator(); it.hasNext(); ) {
            if (it.next().expiry < t - CAPTCHA_TTL) {
                it.remove();
            }
        }
    }
}
