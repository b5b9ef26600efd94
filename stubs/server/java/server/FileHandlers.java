/*
 * Part of the replacement backend (stubs/server), standing in for the app's company servers.
 * Files and vendor stand-ins:
 *  - uploads: /upload/upload_img (ID photos, multipart "image"), /upload/uploadImg (claim images,
 *    Retrofit multipart "file"), /video/upload_face_video (liveness video, "videoFile"); stored
 *    files are served back under /upload/files/<name> and avatars under /staticImg/head/<name>;
 *  - static site under the H5 root: a minimal HTML page for /h5/..., /vh5/..., /mall/...,
 *    /productCenter/..., /staticImg/...; images (placeholders, bank icons), PDFs, the update APK;
 *  - stand-ins for the vendor services the app calls by fixed host (pointed here by a setting):
 *    face verification (/megvii/faceid/v3/sdk/get_biz_token and /verify), ID-card and bank-card
 *    OCR (/megvii/ocr/idcard, /megvii/ocr/bankcard: the fields come from an "OCR" text carried
 *    by the uploaded picture, see BackendServer.cardImage), and WeChat OAuth
 *    (/weixin/sns/oauth2/access_token: codes issued by BackendServer.wxAuthCode).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class FileHandlers {

    private static final int MAX_UPLOAD = 10 * 1024 * 1024;

    private final Store st;

    FileHandlers(Store st) {
        this.st = st;
    }

    // ------------------------------------------------------------------ uploads

    boolean upload(Req r, String family, String name) throws IOException {
        if ("upload".equals(family) && name.startsWith("files/")) {
            Store.Upload up = st.uploads.get(name.substring(6));
            if (up == null) {
                r.bytes(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                r.bytes(200, up.contentType, up.data);
            }
            return true;
        }
        if ("upload".equals(family) && ("upload_img".equals(name) || "uploadImg".equals(name))) {
            boolean retrofit = "uploadImg".equals(name);
            Req.Part part = r.files.get(retrofit ? "file" : "image");
            if (part == null && !r.files.isEmpty()) {
                part = r.files.values().iterator().next();
            }
            JSONObject ro = new JSONObject();
            if (part == null || part.data.length == 0) {
                ro.put("resultCode", 1);
                ro.put("errorMessage", st.msg("fileMissing"));
            } else if (part.data.length > MAX_UPLOAD) {
                ro.put("resultCode", 2);
                ro.put("errorMessage", st.msg("fileTooLarge"));
            } else if (!Png.isImage(part.data)) {
                ro.put("resultCode", 1);
                ro.put("errorMessage", st.msg("notAnImage"));
            } else {
                Store.Upload up = st.saveUpload(retrofit ? "claim-" : "id-", part.fileName, part.contentType,
                        part.data);
                com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
                list.add(BackendServer.baseUrl() + "/upload/files/" + up.name);
                ro.put("resultCode", 0);
                ro.put("imgList", list);
                ro.put("imageType", r.p("imageType"));
                ro.put("errorMessage", "");
            }
            if (retrofit) {
                r.post(ro);
            } else {
                JSONObject content = new JSONObject();
                content.put("responseObject", ro);
                r.send(content);
            }
            return true;
        }
        if ("video".equals(family) && "upload_face_video".equals(name)) {
            Req.Part part = r.files.get("videoFile");
            JSONObject o = new JSONObject();
            if (part == null || part.data.length == 0) {
                o.put("result", "1");
                o.put("resultMessage", st.msg("fileMissing"));
            } else {
                Store.Upload up = st.saveUpload("video-", part.fileName, "video/mp4", part.data);
                o.put("result", "0");
                o.put("key", up.name);
            }
            r.send(o);
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ static site

    boolean staticFile(Req r) throws IOException {
        if (!"GET".equals(r.method) && !"HEAD".equals(r.method)) {
            return false;
        }
        String path = Req.decode(r.path);
        String lower = path.toLowerCase();
        if (lower.startsWith("/staticimg/head/")) {
            Store.Upload up = st.uploads.get(path.substring(path.lastIndexOf('/') + 1));
            if (up == null) {
                return false;
            }
            r.bytes(200, up.contentType, up.data);
            return true;
        }
        if (lower.contains("/bank_ico/bank_") && lower.endsWith(".png")) {
            String code = path.substring(path.lastIndexOf("bank_") + 5, path.length() - 4);
            if (!"default".equals(code) && st.bank(code) == null) {
                return false;
            }
            r.bytes(200, "image/png", Png.solid(48, 48, Png.colorOf(code)));
            return true;
        }
        if (lower.startsWith("/apk/") && lower.endsWith(".apk")) {
            JSONObject app = st.config.getJSONObject("appVersion");
            r.bytes(200, "application/vnd.android.package-archive", Png.zip(
                    "AndroidManifest.txt", "package=" + st.config.getString("packageName")
                            + "\nversionCode=" + app.getIntValue("version")
                            + "\nversionName=" + app.getString("versionName") + "\n",
                    "classes.dex", ""));
            return true;
        }
        boolean site = "/".equals(path) || lower.startsWith("/h5/") || lower.startsWith("/vh5/")
                || lower.startsWith("/mall/") || lower.startsWith("/productcenter/") || lower.startsWith("/staticimg/")
                || lower.startsWith("/images/");
        if (!site) {
            return false;
        }
        if (lower.matches(".*\\.(png|jpg|jpeg|gif|webp|bmp)$")) {
            r.bytes(200, "image/png", Png.solid(64, 64, Png.colorOf(path)));
        } else if (lower.endsWith(".pdf")) {
            r.bytes(200, "application/pdf", Png.pdf("Document " + path.substring(path.lastIndexOf('/') + 1)));
        } else if (lower.endsWith(".js")) {
            r.bytes(200, "application/javascript", "/* placeholder script */\n".getBytes(StandardCharsets.UTF_8));
        } else if (lower.endsWith(".css")) {
            r.bytes(200, "text/css", "body{font-family:sans-serif}\n".getBytes(StandardCharsets.UTF_8));
        } else {
            String title = esc(path);
            StringBuilder query = new StringBuilder();
            for (String k : r.params.keySet()) {
                if (!"token".equals(k)) {
                    query.append("<li>").append(esc(k)).append(" = ").append(esc(r.params.get(k))).append("</li>");
                }
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                    + "<title>" + title + "</title></head><body><h3>" + title + "</h3>"
                    + "<p>" + esc(st.msg("h5Placeholder")) + "</p><ul>" + query + "</ul></body></html>";
            r.bytes(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ Megvii stand-ins

    boolean megvii(Req r, String rest) throws IOException {
        if (rest.endsWith("sdk/get_biz_token")) {
            String name = r.any("idcard_name", "name", "realName");
            String idNo = r.any("idcard_number", "idcard", "idNo", "idno");
            if (r.any("sign").isEmpty()) {
                vendorError(r, 400, "MISSING_ARGUMENTS: sign");
            } else if (name.isEmpty() || idNo.isEmpty()) {
                vendorError(r, 400, "MISSING_ARGUMENTS: idcard_name, idcard_number");
            } else {
                JSONObject t = new JSONObject();
                t.put("name", name);
                t.put("idNo", idNo.toUpperCase());
                t.put("livenessType", r.any("liveness_type", "livenessType"));
                String biz = st.randomHex(16);
                st.bizTokens.put(biz, t);
                JSONObject o = vendorOk();
                o.put("biz_token", biz);
                r.json(200, o.toJSONString());
            }
            return true;
        }
        if (rest.endsWith("sdk/verify")) {
            JSONObject t = st.bizTokens.get(r.any("biz_token", "bizToken"));
            Req.Part data = r.files.get("meglive_data");
            boolean hasData = (data != null && data.data.length > 0) || !r.any("meglive_data").isEmpty();
            if (t == null) {
                vendorError(r, 400, "INVALID_BIZ_TOKEN");
            } else if (!hasData) {
                vendorError(r, 400, "MISSING_ARGUMENTS: meglive_data");
            } else {
                String idNo = t.getString("idNo");
                boolean match = Store.validIdNo(idNo) && st.knownIdentity(t.getString("name"), idNo);
                int h = Math.abs(idNo.hashCode());
                double confidence = match ? 80 + (h % 1500) / 100.0 : 10 + (h % 2000) / 100.0;
                if (match) {
                    st.faceVerified.add(idNo);
                } else {
                    st.faceVerified.remove(idNo);
                }
                JSONObject thresholds = new JSONObject();
                thresholds.put("1e-3", 62.169);
                thresholds.put("1e-4", 69.315);
                thresholds.put("1e-5", 74.399);
                thresholds.put("1e-6", 78.038);
                JSONObject idcard = new JSONObject();
                idcard.put("confidence", confidence);
                idcard.put("thresholds", thresholds);
                JSONObject verification = new JSONObject();
                verification.put("idcard", idcard);
                JSONObject o = vendorOk();
                o.put("biz_token", r.any("biz_token", "bizToken"));
                o.put("result_code", match ? 1000 : 2000);
                o.put("result_message", match ? "SUCCESS" : "FAIL_VERIFICATION");
                o.put("verification", verification);
                o.put("video_key", st.randomHex(8));
                r.json(200, o.toJSONString());
            }
            return true;
        }
        if (rest.endsWith("ocr/idcard")) {
            if (r.any("api_key").isEmpty() || r.any("api_secret").isEmpty()) {
                vendorError(r, 401, "MISSING_ARGUMENTS: api_key");
                return true;
            }
            JSONObject fields = ocrFields(r);
            if (fields == null || fields.getString("side") == null) {
                vendorError(r, 400, "NO_CARD_FOUND");
                return true;
            }
            JSONObject o = vendorOk();
            o.put("side", fields.getString("side"));
            for (String k : fields.keySet()) {
                if (!"side".equals(k)) {
                    JSONObject v = new JSONObject();
                    v.put("result", fields.getString(k));
                    v.put("quality", 1.0);
                    o.put(k, v);
                }
            }
            if ("1".equals(r.any("legality"))) {
                JSONObject legality = new JSONObject();
                legality.put("ID_Photo", 1.0);
                legality.put("Temporary_ID_Photo", 0.0);
                legality.put("Photocopy", 0.0);
                legality.put("Screen", 0.0);
                legality.put("Edited", 0.0);
                o.put("legality", legality);
            }
            r.json(200, o.toJSONString());
            return true;
        }
        if (rest.endsWith("ocr/bankcard")) {
            JSONObject fields = ocrFields(r);
            String number = fields == null ? null : fields.getString("number");
            JSONObject o = vendorOk();
            if (number == null || !number.replace(" ", "").matches("\\d{12,19}")) {
                o.put("result", 1002);
            } else {
                number = number.replace(" ", "");
                o.put("result", 1001);
                o.put("number", number);
                o.put("bank_name", fields.getString("bank_name"));
            }
            r.json(200, o.toJSONString());
            return true;
        }
        return false;
    }

    /** The fields carried by the uploaded picture (part "image"), or null. */
    private static JSONObject ocrFields(Req r) {
        Req.Part part = r.files.get("image");
        if (part == null && !r.files.isEmpty()) {
            part = r.files.values().iterator().next();
        }
        String text = part == null ? null : Png.ocrText(part.data);
        if (text == null) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject vendorOk() {
        JSONObject o = new JSONObject();
        o.put("request_id", st.randomHex(10));
        o.put("time_used", 5);
        return o;
    }

    private void vendorError(Req r, int status, String message) throws IOException {
        JSONObject o = vendorOk();
        o.put("error_message", message);
        o.put("error", message);
        r.json(status, o.toJSONString());
    }

    // ------------------------------------------------------------------ WeChat OAuth stand-in

    boolean weixin(Req r, String rest) throws IOException {
        if (!rest.endsWith("oauth2/access_token")) {
            return false;
        }
        JSONObject o = new JSONObject();
        JSONObject wx = st.config.getJSONObject("weixin");
        String code = r.p("code").trim();
        JSONObject identity = st.wxCodes.containsKey(code) ? JSON.parseObject(st.wxCodes.get(code)) : null;
        if (!wx.getString("appSecret").equals(r.p("secret").trim())) {
            o.put("errcode", 40125);
            o.put("errmsg", "invalid appsecret");
        } else if (!"authorization_code".equals(r.p("grant_type").trim())) {
            o.put("errcode", 40002);
            o.put("errmsg", "invalid grant_type");
        } else if (identity == null) {
            o.put("errcode", 40029);
            o.put("errmsg", "invalid code");
        } else {
            st.wxCodes.remove(code);
            o.put("access_token", st.randomHex(16));
            o.put("expires_in", 7200);
            o.put("refresh_token", st.randomHex(16));
            o.put("openid", identity.getString("openid"));
            o.put("scope", "snsapi_userinfo");
            o.put("unionid", identity.getString("unionid"));
        }
        r.json(200, o.toJSONString());
        return true;
    }
}
