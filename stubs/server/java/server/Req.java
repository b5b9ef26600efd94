/*
 * Part of the replacement backend (stubs/server), standing in for the app's company servers.
 * One HTTP exchange, read from the socket by BackendServer: query string, url-encoded form and
 * multipart fields merged into one parameter map, uploaded file parts, the token header, and the
 * response writers for the two envelopes the app's HttpManager parses
 * (sendRequest: {"code":0,"content":...}; postRequest: {"code":0,"content":"{\"responseObject\":...}"}).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses one HTTP exchange and writes its single reply. The constructor splits the target at the
 * first '?' and fills params from the query string, then from the body, so a body field overwrites
 * a query field of the same name. A multipart body goes to parseMultipart, which puts parts that
 * carry a filename into files and the other parts into params. A url-encoded or untyped body goes
 * through parseQuery. For a JSON body, each top-level key is stored as a string. The accessors p,
 * any, header and token read this state and return "" rather than null. Every response passes
 * through bytes, which writes the status line, Content-Length and Connection: close. It leaves out
 * the body for HEAD and sets answered, so a second response to the same request is dropped.
 */
final class Req {

    /** One uploaded file part. */
    static final class Part {
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<String, String>();
    final Map<String, Part> files = new LinkedHashMap<String, Part>();
    private boolean answered;

    private final Map<String, String> headers;
    private final OutputStream out;

    /**
     * @param target  the request target as sent ("/path?query"); the query may hold raw JSON,
     *                which HttpManager.encodeParams appends unescaped
     * @param headers request headers, names in lower case
     */
    Req(String method, String target, Map<String, String> headers, byte[] body, OutputStream out) {
        this.method = method.toUpperCase();
        this.headers = headers;
        this.out = out;
        int q = target.indexOf('?');
        this.path = q < 0 ? target : target.substring(0, q);
        parseQuery(q < 0 ? null : target.substring(q + 1));
        String type = headers.get("content-type");
        if (body.length > 0) {
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, type);
            } else if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            } else if (type.toLowerCase().contains("json")) {
                try {
                    JSONObject o = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                    for (String k : o.keySet()) {
                        params.put(k, o.getString(k));
                    }
                } catch (Exception ignored) {
                    // not a JSON object: nothing to merge
                }
            }
        }
    }

    /** Parameter value, or "" when absent. */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** First non-blank value among the given parameter names. */
    String any(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && v.trim().length() > 0) {
                return v.trim();
            }
        }
        return "";
    }

    String header(String name) {
        String v = headers.get(name.toLowerCase());
        return v == null ? "" : v;
    }

    /** The session token: header "token" first, then a "token" parameter. */
    String token() {
        String h = header("token").trim();
        return h.length() > 0 ? h : p("token").trim();
    }

    boolean answered() {
        return answered;
    }

    // ------------------------------------------------------------------ responses

    /** sendRequest envelope; inner is a JSONObject, JSONArray, String or any JSON-able value. */
    void send(Object inner) throws IOException {
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("content", inner);
        json(200, o.toJSONString());
    }

    /** postRequest envelope: content is the text of {"responseObject": inner}. */
    void post(Object inner) throws IOException {
        JSONObject ro = new JSONObject();
        ro.put("responseObject", inner);
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("content", ro.toJSONString());
        json(200, o.toJSONString());
    }

    /** Outer 40002: the token is unknown or expired; the app then refreshes it via url_token. */
    void tokenExpired(String message) throws IOException {
        JSONObject o = new JSONObject();
        o.put("code", 40002);
        o.put("message", message);
        json(200, o.toJSONString());
    }

    void json(int status, String text) throws IOException {
        bytes(status, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void bytes(int status, String contentType, byte[] data) throws IOException {
        if (answered) {
            return;
        }
        answered = true;
        String head = "HTTP/1.1 " + status + " " + (status == 200 ? "OK" : status == 404 ? "Not Found"
                : status < 500 ? "Bad Request" : "Server Error") + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + data.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(method)) {
            out.write(data);
        }
        out.flush();
    }

    // ------------------------------------------------------------------ parsing

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            // raw JSON appended unescaped by the app (HttpManager.encodeParams): keep as is
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private void parseQuery(String q) {
        if (q == null || q.length() == 0) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private void parseMultipart(byte[] body, String type) {
        String boundary = null;
        for (String piece : type.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring(9);
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                pos = next;
                continue;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = null;
            String fileName = null;
            String ctype = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    ctype = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Part(fileName, ctype, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        String lower = line.toLowerCase();
        int i = 0;
        while (true) {
            i = lower.indexOf(key + "=", i);
            if (i < 0) {
                return null;
            }
            char before = i == 0 ? ';' : lower.charAt(i - 1);
            if (before == ';' || before == ' ') {
                break;
            }
            i += key.length();
        }
        int s = i + key.length() + 1;
        if (s < line.length() && line.charAt(s) == '"') {
            int e = line.indexOf('"', s + 1);
            return e < 0 ? line.substring(s + 1) : line.substring(s + 1, e);
        }
        int e = line.indexOf(';', s);
        return (e < 0 ? line.substring(s) : line.substring(s, e)).trim();
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
