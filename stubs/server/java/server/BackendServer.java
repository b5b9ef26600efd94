/*
 * The replacement backend (stubs/server). It stands in for the app's company servers - the ten
 * base URLs of res/values/urls.xml (customer, config, upload, video upload, ibp, reward,
 * datagather, content, apprestful and the H5 site root), all pointed at http://127.0.0.1:18080 -
 * and for the vendor services the app calls by fixed host (Megvii face verification and OCR,
 * WeChat OAuth), which a setting points here. Plain JDK plus fastjson; it speaks HTTP/1.1 on a
 * ServerSocket itself because the JDK's com.sun.net.httpserver refuses (400) the request lines
 * in which the app's HttpManager.encodeParams puts JSON values unescaped (e.g. claim_upload_fail).
 * It keeps users, MD5 passwords, sessions, SMS codes, captchas, cards, policies, claims and
 * uploads in memory, seeded from the data files in stubs/server/data (class path /server-data/).
 *
 * Start it
 *  - in-process from a test:   BackendServer server = BackendServer.start(18080);
 *                              (idempotent per JVM: a second call returns the running instance)
 *  - from the command line, after `mvn test-compile` (project root as working directory):
 *      java -cp "target/test-classes:<test class path>" server.BackendServer [port]
 *    or compiled on its own:
 *      javac -encoding UTF-8 -d /tmp/srv -cp "<fastjson jars>" $(find stubs/server/java -name '*.java')
 *      java -cp "/tmp/srv:<fastjson jars>" server.BackendServer       (reads stubs/server/data)
 *    System properties: server.data.dir (data directory), server.flavor (analytics key).
 *
 * The SMS gateway stand-in: every SMS code is printed to stdout ("[backend] SMS to ...") and
 * available through lastSmsCode(mobile).
 *
 * Methods for tests (all thread-safe):
 *  - lastSmsCode(mobile), lastCaptcha(graphId), lastCaptchaCode()   read SMS codes / captchas
 *  - events(), events(kind), feedback()    recorded analytics events, error logs, messages
 *  - requestCount(path), lastParams(path)  path = "/customer/login" or just "login"
 *  - addUser(mobile, password), verifyIdentity(mobile, realName, idNo), addDevice(mobile, device)
 *  - user(mobile), cards(mobile), claims(mobile)     copies of the stored records
 *  - expireTokens(mobile)     access tokens expire -> next call answers 40002, app refreshes
 *  - expireSessions(mobile)   refresh tokens expire too -> refresh answers result 2
 *  - advanceClock(millis)     moves the server clock (SMS, captcha and token expiry)
 *  - wxAuthCode(openId)       issues a one-time WeChat OAuth code for that WeChat identity
 *  - setAppVersion(version, minVersion, innerUpdateSwitch), putConfigData(key, value),
 *    setModule(name, json)    change configuration; the version bundle moves on
 *  - cardImage(ocrJson)       a PNG carrying fields for the OCR stand-ins, e.g.
 *                             {"side":"0","name":"...","idcard_number":"..."} or {"number":"..."}
 *  - reset()                  reload all data files, forget all state
 *
 * Seeded data (users.json, policies.json, claims.json; passwords are stored as MD5 only):
 *  - 13800000001 / Abc12345, U10001, real name verified (110101198503070013), face done, pay
 *    password 123456, known device "device-0001", WeChat openid wx-openid-0001 (unionid
 *    wx-unionid-0001), one ICBC card 6222021000123456781, group policy GP2024000101 (in force,
 *    minor dependant INS0000102 born 2016), a lapsed group policy, a personal policy, claim
 *    90000001 (paid, "07", note PDF, bills to view), claim 90000002 ("17", material to
 *    re-upload, then an electronic signature) and claim 90000003 ("08", payment failed: the
 *    payee account may be changed)
 *  - 13800000002 / Abc12345, U10002, not verified, no known device (first login answers 10)
 *  - 13800000003 / Abc12345, U10003, problem account (login answers 9), device "device-0003"
 *  - an unverified policy holder 110105199002150023 (name in policies.json): verifying it needs
 *    the face check first
 *  - valid bank card numbers for binding (Luhn): 6217000000123456786 (CCB),
 *    6228480000123456782 (ABC), 6216610000123456780 (BOC); bank codes in reference.json
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {

    public static final int DEFAULT_PORT = 18080;

    private static BackendServer instance;
    private static volatile String baseUrl = "http://127.0.0.1:" + DEFAULT_PORT;

    private final int port;
    private final Store st = new Store();
    private final AccountHandlers account = new AccountHandlers(st);
    private final ClaimHandlers claims = new ClaimHandlers(st, account);
    private final ContentHandlers content = new ContentHandlers(st, account);
    private final FileHandlers files = new FileHandlers(st);
    private final CountDownLatch stopped = new CountDownLatch(1);
    private volatile ServerSocket http;
    private ExecutorService pool;

    private BackendServer(int port) {
        this.port = port;
    }

    // ------------------------------------------------------------------ lifecycle

    /** Starts the server on 127.0.0.1:port, or returns the instance already running in this JVM. */
    public static synchronized BackendServer start(int port) {
        if (instance != null && instance.http != null) {
            return instance;
        }
        BackendServer s = new BackendServer(port);
        try {
            s.open();
        } catch (BindException e) {
            // A copy loaded by another class loader of this JVM (e.g. another test sandbox) may
            // hold the port: ask it to stop, then bind again.
            if (!stopSameJvmServer(port)) {
                throw new IllegalStateException("port " + port + " is used by another process", e);
            }
            for (int attempt = 1; ; attempt++) {
                try {
                    s.open();
                    break;
                } catch (IOException again) {
                    if (attempt >= 30) {
                        throw new IllegalStateException("cannot bind port " + port, again);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        throw new IllegalStateException(ie);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend on port " + port, e);
        }
        instance = s;
        return s;
    }

    private void open() throws IOException {
        final ServerSocket ss = new ServerSocket();
        try {
            ss.setReuseAddress(true);
            ss.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        } catch (IOException e) {
            ss.close();
            throw e;
        }
        http = ss;
        pool = Executors.newFixedThreadPool(8, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-" + port);
                t.setDaemon(true);
                return t;
            }
        });
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop(ss);
            }
        }, "backend-accept-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
        baseUrl = "http://127.0.0.1:" + port;
        System.out.println("[backend] listening on " + baseUrl);
    }

    private void acceptLoop(ServerSocket ss) {
        while (!ss.isClosed()) {
            final Socket sock;
            try {
                sock = ss.accept();
            } catch (IOException e) {
                break;
            }
            try {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(sock);
                    }
                });
            } catch (RuntimeException rejected) {
                closeQuietly(sock);
            }
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    /** Reads one HTTP/1.1 request (Content-Length or chunked body) and answers it; one request per connection. */
    private void serve(Socket sock) {
        try {
            sock.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.trim().isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                return;
            }
            Map<String, String> headers = new HashMap<String, String>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int c = line.indexOf(':');
                if (c > 0) {
                    headers.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                while (true) {
                    String size = readLine(in);
                    int n = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
                    if (n == 0) {
                        while ((line = readLine(in)) != null && !line.isEmpty()) {
                            // trailers
                        }
                        break;
                    }
                    b.write(readN(in, n));
                    readLine(in);
                }
                body = b.toByteArray();
            } else {
                String len = headers.get("content-length");
                body = len == null ? new byte[0] : readN(in, Integer.parseInt(len.trim()));
            }
            dispatch(new Req(parts[0], parts[1], headers, body, out));
        } catch (SocketException ignored) {
            // the client went away
        } catch (IOException e) {
            System.out.println("[backend] bad request: " + e);
        } finally {
            closeQuietly(sock);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c < 0 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int k = in.read(buf, off, n - off);
            if (k < 0) {
                throw new IOException("body shorter than announced");
            }
            off += k;
        }
        return buf;
    }

    /** Stops the server and frees the port. */
    public void stop() {
        synchronized (BackendServer.class) {
            if (http != null) {
                try {
                    http.close();
                } catch (IOException ignored) {
                    // already closed
                }
                pool.shutdownNow();
                http = null;
                System.out.println("[backend] stopped");
            }
            if (instance == this) {
                instance = null;
            }
        }
        stopped.countDown();
    }

    /** Runs the server on port 18080 (or the port given as first argument) until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = start(port);
        System.out.println("[backend] seeded users: " + s.st.users.size() + "; data files loaded");
        s.stopped.await();
    }

    /** http://127.0.0.1:port of the running server. */
    public static String baseUrl() {
        return baseUrl;
    }

    private static String jvmName() {
        return ManagementFactory.getRuntimeMXBean().getName();
    }

    private static boolean stopSameJvmServer(int port) {
        try {
            String who = httpGet("http://127.0.0.1:" + port + "/__admin/ping");
            if (!jvmName().equals(who)) {
                return false;
            }
            httpGet("http://127.0.0.1:" + port + "/__admin/stop?jvm=" + java.net.URLEncoder.encode(jvmName(), "UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String httpGet(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(java.net.Proxy.NO_PROXY);
        c.setConnectTimeout(2000);
        c.setReadTimeout(2000);
        InputStream in = c.getInputStream();
        try {
            return new String(Req.readAll(in), StandardCharsets.UTF_8).trim();
        } finally {
            in.close();
        }
    }

    // ------------------------------------------------------------------ routing

    private void dispatch(Req r) {
        try {
            if (r.path.startsWith("/__admin/")) {
                admin(r);
                return;
            }
            boolean done;
            synchronized (st) {
                st.count(r.path, r.params);
                st.sweep();
                done = route(r);
            }
            if (!done && !r.answered()) {
                r.json(404, "{\"code\":1,\"message\":\"unknown endpoint " + r.path.replace("\"", "") + "\"}");
            }
        } catch (Throwable t) {
            System.out.println("[backend] error on " + r.path + ": " + t);
            t.printStackTrace(System.out);
            try {
                if (!r.answered()) {
                    r.json(500, "{\"code\":1,\"message\":\"server error\"}");
                }
            } catch (IOException ignored) {
                // the client is gone
            }
        }
    }

    private boolean route(Req r) throws Exception {
        String path = r.path;
        String[] seg = path.length() > 1 ? path.substring(1).split("/", 2) : new String[]{""};
        String family = seg[0];
        String name = seg.length > 1 ? seg[1] : "";
        switch (family) {
            case "customer":
                return account.handle(r, name);
            case "ibp":
                return claims.handle(r, name);
            case "config":
            case "apprestful":
            case "content":
            case "reward":
            case "datagather":
                return content.handle(r, family, name);
            case "upload":
            case "video":
                return files.upload(r, family, name);
            case "megvii":
            case "faceid":
                return files.megvii(r, name);
            case "weixin":
            case "sns":
                return files.weixin(r, name);
            default:
                return files.staticFile(r);
        }
    }

    private void admin(Req r) throws IOException {
        if (r.path.equals("/__admin/ping")) {
            r.bytes(200, "text/plain", jvmName().getBytes(StandardCharsets.UTF_8));
        } else if (r.path.equals("/__admin/stop") && jvmName().equals(r.p("jvm"))) {
            r.bytes(200, "text/plain", "stopping".getBytes(StandardCharsets.UTF_8));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            }).start();
        } else {
            r.bytes(404, "text/plain", new byte[0]);
        }
    }

    // ------------------------------------------------------------------ methods for tests

    /** Reloads every data file and forgets all runtime state (sessions, codes, uploads, events). */
    public void reset() {
        synchronized (st) {
            st.load();
        }
    }

    /** The last SMS code sent to this mobile number, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (st) {
            return st.lastSmsByMobile.get(mobile);
        }
    }

    /** The code of the captcha with this graphId, or null. */
    public String lastCaptcha(String graphId) {
        synchronized (st) {
            Store.Captcha c = st.captchas.get(graphId);
            return c == null ? null : c.code;
        }
    }

    /** The code of the captcha issued most recently (whatever its graphId), or null. */
    public String lastCaptchaCode() {
        synchronized (st) {
            Store.Captcha newest = null;
            for (Store.Captcha c : st.captchas.values()) {
                if (newest == null || c.order > newest.order) {
                    newest = c;
                }
            }
            return newest == null ? null : newest.code;
        }
    }

    /** Recorded analytics events and error logs, as JSON lines {"kind":...,<request fields>}. */
    public List<String> events() {
        synchronized (st) {
            return new ArrayList<String>(st.events);
        }
    }

    /** Recorded events of one kind: data_restful, data_restful_wechat, phone_data_restful, face_fail, claim_upload_fail. */
    public List<String> events(String kind) {
        List<String> out = new ArrayList<String>();
        for (String e : events()) {
            if (kind.equals(JSON.parseObject(e).getString("kind"))) {
                out.add(e);
            }
        }
        return out;
    }

    /** Messages left through the message board, as JSON lines. */
    public List<String> feedback() {
        synchronized (st) {
            return new ArrayList<String>(st.feedback);
        }
    }

    /** Requests received for a path ("/customer/login") or an endpoint name ("login"). */
    public int requestCount(String path) {
        synchronized (st) {
            int n = 0;
            for (Map.Entry<String, Integer> e : st.counts.entrySet()) {
                if (e.getKey().equals(path) || e.getKey().endsWith("/" + path)) {
                    n += e.getValue();
                }
            }
            return n;
        }
    }

    /** Parameters of the last request for a path or endpoint name, or null. */
    public Map<String, String> lastParams(String path) {
        synchronized (st) {
            for (Map.Entry<String, Map<String, String>> e : st.lastParams.entrySet()) {
                if (e.getKey().equals(path) || e.getKey().endsWith("/" + path)) {
                    return new LinkedHashMap<String, String>(e.getValue());
                }
            }
            return null;
        }
    }

    /** Registers a user (as the register endpoint would, without SMS); returns the userId. */
    public String addUser(String mobile, String password) {
        synchronized (st) {
            if (st.userByMobile(mobile) != null) {
                throw new IllegalArgumentException("mobile already registered: " + mobile);
            }
            return st.createUser(mobile, Store.md5(password)).getString("userId");
        }
    }

    /** Marks a user's identity as verified (real name + ID number), as id_verify would. */
    public void verifyIdentity(String mobile, String realName, String idNo) {
        synchronized (st) {
            JSONObject u = need(mobile);
            if (!Store.validIdNo(idNo)) {
                throw new IllegalArgumentException("invalid ID number: " + idNo);
            }
            u.put("realName", realName);
            u.put("idNo", idNo.toUpperCase());
            u.put("sex", st.msg((idNo.charAt(16) - '0') % 2 == 1 ? "male" : "female"));
            u.put("idAuth", "1");
        }
    }

    /** Adds a known device, so a login from it needs no second verification. */
    public void addDevice(String mobile, String device) {
        synchronized (st) {
            JSONObject u = need(mobile);
            st.devices(u);
            if (!u.getJSONArray("devices").contains(device)) {
                u.getJSONArray("devices").add(device);
            }
        }
    }

    /** A copy of the stored user record (passwords as MD5), or null. */
    public Map<String, Object> user(String mobile) {
        synchronized (st) {
            JSONObject u = st.userByMobile(mobile);
            return u == null ? null : JSON.parseObject(u.toJSONString());
        }
    }

    /** Copies of the user's bank cards. */
    public List<Map<String, Object>> cards(String mobile) {
        synchronized (st) {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Object o : st.cards(need(mobile))) {
                out.add(JSON.parseObject(((JSONObject) o).toJSONString()));
            }
            return out;
        }
    }

    /** Copies of the user's claims (drafts included, claimStatus "00"). */
    public List<Map<String, Object>> claims(String mobile) {
        synchronized (st) {
            String userId = need(mobile).getString("userId");
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (JSONObject c : st.claims) {
                if (userId.equals(c.getString("userId"))) {
                    JSONObject copy = JSON.parseObject(c.toJSONString());
                    copy.put("encryClaimNo", ClaimHandlers.encry(c));
                    out.add(copy);
                }
            }
            return out;
        }
    }

    /** Lets every access token of the user expire now (refresh tokens stay valid). */
    public void expireTokens(String mobile) {
        synchronized (st) {
            String userId = need(mobile).getString("userId");
            for (Store.Session s : st.sessionsByToken.values()) {
                if (s.userId.equals(userId)) {
                    s.tokenExpiry = st.now() - 1;
                }
            }
        }
    }

    /** Lets every session of the user expire now, refresh tokens included. */
    public void expireSessions(String mobile) {
        synchronized (st) {
            String userId = need(mobile).getString("userId");
            for (Store.Session s : st.sessionsByRefresh.values()) {
                if (s.userId.equals(userId)) {
                    s.tokenExpiry = st.now() - 1;
                    s.refreshExpiry = st.now() - 1;
                }
            }
        }
    }

    /** Moves the server clock forward. */
    public void advanceClock(long millis) {
        synchronized (st) {
            st.clockOffset += millis;
        }
    }

    /**
     * Issues a one-time WeChat OAuth code (what the WeChat app hands to the app after the user
     * agrees) for the WeChat identity openId. A bound user keeps its unionid; an unknown openId
     * is a new WeChat identity, which the login answers with result 6 (bind a phone).
     */
    public String wxAuthCode(String openId) {
        synchronized (st) {
            String unionId = "union-" + openId;
            for (JSONObject u : st.users) {
                if (openId.equals(u.getString("wxOpenId")) && u.getString("wxUnionId") != null) {
                    unionId = u.getString("wxUnionId");
                }
            }
            JSONObject identity = new JSONObject();
            identity.put("openid", openId);
            identity.put("unionid", unionId);
            String code = st.randomHex(12);
            st.wxCodes.put(code, identity.toJSONString());
            return code;
        }
    }

    /** Changes the published app version (forced update when minVersion > app versionCode). */
    public void setAppVersion(int version, int minVersion, String innerUpdateSwitch) {
        synchronized (st) {
            JSONObject app = st.config.getJSONObject("appVersion");
            app.put("version", version);
            app.put("minVersion", minVersion);
            app.put("innerUpdateSwitch", innerUpdateSwitch);
            app.put("versionName", (version / 100000) + "." + (version / 1000 % 100) + "." + (version % 1000));
            app.put("downUrl", "/apk/app-" + version + ".apk");
            st.bump("update");
        }
    }

    /** Sets one key of the config data (value: String, Map, List or JSON text). */
    public void putConfigData(String key, Object value) {
        synchronized (st) {
            Object v = value;
            if (value instanceof String) {
                String s = ((String) value).trim();
                if (s.startsWith("{") || s.startsWith("[")) {
                    v = JSON.parse(s);
                }
            }
            st.config.getJSONObject("configData").put(key, v);
            st.bump("config");
        }
    }

    /** Replaces one module entry (home, find, insurance, my, login, tab) with JSON text. */
    public void setModule(String name, String json) {
        synchronized (st) {
            st.config.getJSONObject("modules").put(name, JSON.parse(json));
            st.bump("module");
        }
    }

    /** Replaces the content list of one section (appParentCode) of a page in pages.json. */
    public void setSectionContent(String page, String parentCode, String json) {
        synchronized (st) {
            for (Object section : st.pages.getJSONArray(page)) {
                if (parentCode.equals(((JSONObject) section).getString("appParentCode"))) {
                    ((JSONObject) section).put("content", JSON.parse(json));
                }
            }
        }
    }

    /** A PNG picture carrying OCR fields for the ID-card / bank-card OCR stand-ins. */
    public static byte[] cardImage(String ocrJson) {
        JSON.parseObject(ocrJson); // must be a JSON object
        return Png.withOcrText(ocrJson, ocrJson.hashCode());
    }

    private JSONObject need(String mobile) {
        JSONObject u = st.userByMobile(mobile);
        if (u == null) {
            throw new IllegalArgumentException("no user with mobile " + mobile);
        }
        return u;
    }
}
