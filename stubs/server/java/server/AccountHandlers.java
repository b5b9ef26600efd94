/*
 * Part of the replacement backend (stubs/server), standing in for the app's company servers.
 * The customer family under /customer/ (base_customer): login by password or SMS code, new-device
 * second verification (loginNum), WeChat login and binding, registration, SMS codes and image
 * captchas, tokens and refresh tokens, logout, user info, pay / login / gesture passwords, avatar,
 * home pop-up, unread messages, identity verification and the face flags, the "Mine" icon list,
 * regions, and bank cards (supported banks, list, bind with SMS check, delete with pay-password
 * check, default account). Inner envelope: {"result":"0|1|2|...","resultMessage":...}.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class AccountHandlers {

    private final Store st;

    AccountHandlers(Store st) {
        this.st = st;
    }

    boolean handle(Req r, String name) throws Exception {
        switch (name) {
            case "login": login(r); break;
            case "login_quick": loginQuick(r); break;
            case "third_login": thirdLogin(r); break;
            case "validate_phone": validatePhone(r); break;
            case "get_code": getCode(r); break;
            case "register_url": register(r); break;
            case "graph_id": graphId(r); break;
            case "graph_value": graphValue(r); break;
            case "token": token(r); break;
            case "check_token": checkToken(r); break;
            case "logout": logout(r); break;
            case "query_user_info": userInfo(r); break;
            case "pwd_modify": pwdModify(r); break;
            case "pwd_pay_validate": payValidate(r); break;
            case "uploadHeadImage": headImage(r); break;
            case "home_pop": homePop(r); break;
            case "notification_message": unread(r); break;
            case "app_version_update": appMode(r); break;
            case "set_hand_code": setGesture(r); break;
            case "hand_code": gesture(r); break;
            case "check_need_face": needFace(r); break;
            case "save_face": saveFace(r); break;
            case "id_verify": idVerify(r); break;
            case "update_icon_list": iconList(r); break;
            case "get_region_info": region(r); break;
            case "support_bank": banks(r); break;
            case "card_list": cardList(r); break;
            case "card_bind": cardBind(r); break;
            case "card_delete": cardDelete(r); break;
            case "card_update_default_account": cardDefault(r); break;
            case "modify_info": modifyInfo(r); break;
            case "guaranteeInfo": guaranteeInfo(r); break;
            default: return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject res(String result, String msgKey) {
        JSONObject o = new JSONObject();
        o.put("result", result);
        o.put("resultMessage", msgKey == null ? "" : st.msg(msgKey));
        return o;
    }

    /** The user behind the request token; answers 40002 and returns null when there is none. */
    JSONObject auth(Req r) throws IOException {
        JSONObject u = st.userByToken(r.token());
        if (u == null) {
            r.tokenExpired(st.msg("tokenExpired"));
        }
        return u;
    }

    private static boolean mobileOk(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    private static boolean weak(String plain) {
        return plain == null || plain.length() < 8 || !plain.matches(".*[A-Za-z].*") || !plain.matches(".*\\d.*");
    }

    // ------------------------------------------------------------------ login family

    private void login(Req r) throws IOException {
        String mobile = r.any("name", "mobile");
        JSONObject u = st.userByMobile(mobile);
        if (u == null) {
            r.send(res("1", "wrongPassword"));
            return;
        }
        if (u.getBooleanValue("problemAccount")) {
            problemAccount(r, u);
            return;
        }
        int fails = u.getIntValue("failCount");
        String graphId = r.p("graphId");
        if (!Store.blank(graphId)) {
            String bad = st.checkCaptcha(graphId, r.p("graphCode"));
            if (bad != null) {
                r.send(res("1", bad));
                return;
            }
        } else if (fails >= Store.LOGIN_FAILS_BEFORE_CAPTCHA) {
            r.send(res("7", "captchaNeeded"));
            return;
        }
        String md5 = r.p("password");
        String plain = r.p("checkPwd");
        boolean ok = md5.equalsIgnoreCase(u.getString("passwordMd5"))
                && (Store.blank(plain) || Store.md5(plain).equalsIgnoreCase(md5));
        if (!ok) {
            u.put("failCount", fails + 1);
            r.send(res(fails + 1 >= Store.LOGIN_FAILS_BEFORE_CAPTCHA ? "7" : "1",
                    fails + 1 >= Store.LOGIN_FAILS_BEFORE_CAPTCHA ? "tooManyFails" : "wrongPassword"));
            return;
        }
        u.put("failCount", 0);
        finishLogin(r, u, !Store.blank(plain) && weak(plain));
    }

    private void loginQuick(Req r) throws IOException {
        String mobile = r.p("mobile").trim();
        String bad = st.checkSms(mobile, "smslogin", r.p("smsId"), r.p("smsCode"));
        if (bad != null) {
            r.send(res("1", bad));
            return;
        }
        JSONObject u = st.userByMobile(mobile);
        if (u == null) {
            r.send(res("1", "notRegistered"));
            return;
        }
        if (u.getBooleanValue("problemAccount")) {
            problemAccount(r, u);
            return;
        }
        String plain = r.p("checkPwd");
        if (!Store.blank(plain) && !Store.md5(plain).equalsIgnoreCase(u.getString("passwordMd5"))) {
            r.send(res("1", "wrongPassword"));
            return;
        }
        finishLogin(r, u, false);
    }

    private void problemAccount(Req r, JSONObject u) throws IOException {
        String loginToken = st.randomHex(12);
        u.put("loginToken", loginToken);
        JSONObject o = res("9", "problemAccount");
        o.put("loginToken", loginToken);
        r.send(o);
    }

    /** Common end of a verified login: WeChat binding, device check, new session. */
    private void finishLogin(Req r, JSONObject u, boolean weakPassword) throws IOException {
        String thirdToken = r.p("thirdToken").trim();
        String device = r.p("device").trim();
        if (!thirdToken.isEmpty()) {
            JSONObject identity = st.thirdTokens.remove(thirdToken);
            if (identity == null) {
                r.send(res("1", "thirdExpired"));
                return;
            }
            u.put("wxOpenId", identity.getString("openId"));
            u.put("wxUnionId", identity.getString("unionId"));
            if (device.isEmpty()) {
                // The bind login sends no device: the WeChat login that issued the token did.
                device = identity.getString("device");
            }
        } else if (!st.devices(u).contains(device)) {
            if ("2".equals(r.p("loginNum"))) {
                u.getJSONArray("devices").add(device);
            } else {
                r.send(res("10", "newDevice"));
                return;
            }
        }
        boolean elsewhere = st.activeElsewhere(u, device);
        Store.Session s = st.newSession(u, device);
        JSONObject o = res(weakPassword ? "12" : "0", weakPassword ? "weakPassword" : "loginOk");
        o.put("token", s.token);
        o.put("refreshToken", s.refreshToken);
        o.put("loginNumLimit", elsewhere);
        o.put("userId", u.getString("userId"));
        r.send(o);
    }

    private void thirdLogin(Req r) throws IOException {
        String unionId = r.p("thirdUnionId").trim();
        String openId = r.p("thirdUserId").trim();
        if (unionId.isEmpty() && openId.isEmpty()) {
            r.send(res("1", "thirdMissing"));
            return;
        }
        for (JSONObject u : st.users) {
            if ((!unionId.isEmpty() && unionId.equals(u.getString("wxUnionId")))
                    || (unionId.isEmpty() && openId.equals(u.getString("wxOpenId")))) {
                String device = r.p("device").trim();
                boolean elsewhere = st.activeElsewhere(u, device);
                JSONObject o = res("0", "loginOk");
                o.put("loginNumLimit", elsewhere);
                if (!elsewhere) {
                    // The app drops the tokens of a refused WeChat login, so none is made for it.
                    Store.Session s = st.newSession(u, device);
                    o.put("token", s.token);
                    o.put("refreshToken", s.refreshToken);
                }
                r.send(o);
                return;
            }
        }
        JSONObject identity = new JSONObject();
        identity.put("unionId", unionId);
        identity.put("openId", openId);
        identity.put("type", r.p("thirdUserType"));
        identity.put("device", r.p("device").trim());
        String thirdToken = st.randomHex(12);
        st.thirdTokens.put(thirdToken, identity);
        JSONObject o = res("6", "thirdBindNeeded");
        o.put("thirdToken", thirdToken);
        r.send(o);
    }

    private void validatePhone(Req r) throws IOException {
        String mobile = r.p("mobile").trim();
        if (!mobileOk(mobile)) {
            r.send(res("1", "mobileInvalid"));
            return;
        }
        if (!Store.blank(r.p("graphCode"))) {
            String bad = st.checkCaptcha(r.p("graphId"), r.p("graphCode"));
            if (bad != null) {
                r.send(res("1", bad));
                return;
            }
        }
        JSONObject u = st.userByMobile(mobile);
        if (u == null) {
            r.send(res("1", "notRegistered"));
        } else if (u.getBooleanValue("problemAccount")) {
            problemAccount(r, u);
        } else {
            r.send(res("0", null));
        }
    }

    private void getCode(Req r) throws IOException {
        String mobile = r.p("mobile").trim();
        String op = r.p("operateType").trim();
        if (!mobileOk(mobile)) {
            r.send(res("1", "mobileInvalid"));
            return;
        }
        String bad = st.checkCaptcha(r.p("graphId"), r.p("graphCode"));
        if (bad != null) {
            r.send(res("1", bad));
            return;
        }
        JSONObject u = st.userByMobile(mobile);
        if ("authreg".equals(op) && u != null) {
            r.send(res("1", "alreadyRegistered"));
            return;
        }
        if ("smslogin".equals(op) && u == null) {
            r.send(res("1", "notRegistered"));
            return;
        }
        if ("bindcard".equals(op) && auth(r) == null) {
            return;
        }
        Store.Sms s = st.newSms(mobile, op);
        JSONObject o = res("0", "smsSent");
        o.put("smsId", s.smsId);
        r.send(o);
    }

    private void register(Req r) throws IOException {
        String mobile = r.p("mobile").trim();
        if (!mobileOk(mobile)) {
            r.send(res("1", "mobileInvalid"));
            return;
        }
        if (st.userByMobile(mobile) != null) {
            r.send(res("2", "alreadyRegistered"));
            return;
        }
        if (!Store.isMd5(r.p("password"))) {
            r.send(res("1", "passwordMissing"));
            return;
        }
        String bad = st.checkSms(mobile, "authreg", r.p("smsId"), r.p("smsCode"));
        if (bad != null) {
            r.send(res("1", bad));
            return;
        }
        String thirdToken = r.p("thirdToken").trim();
        JSONObject identity = thirdToken.isEmpty() ? null : st.thirdTokens.remove(thirdToken);
        JSONObject u = st.createUser(mobile, r.p("password"));
        String device = r.p("device").trim();
        u.getJSONArray("devices").add(device);
        u.put("sourceRemark", r.p("sourceRemark"));
        if (identity != null) {
            u.put("wxOpenId", identity.getString("openId"));
            u.put("wxUnionId", identity.getString("unionId"));
        }
        Store.Session s = st.newSession(u, device);
        JSONObject o = res("0", "registerOk");
        o.put("refreshToken", s.refreshToken);
        o.put("userId", u.getString("userId"));
        r.send(o);
    }

    private void graphId(Req r) throws IOException {
        Store.Captcha c = st.newCaptcha();
        JSONObject o = res("0", null);
        o.put("graphId", c.graphId);
        r.send(o);
    }

    private void graphValue(Req r) throws IOException {
        Store.Captcha c = st.captchas.get(r.p("graphId").trim());
        if (c == null) {
            r.bytes(404, "text/plain", "unknown graphId".getBytes("UTF-8"));
            return;
        }
        r.bytes(200, "image/png", Png.captcha(c.code, c.graphId.hashCode()));
    }

    private void token(Req r) throws IOException {
        Store.Session s = st.refresh(r.p("refreshToken").trim());
        if (s == null) {
            r.send(res("2", "loginExpired"));
            return;
        }
        JSONObject o = res("0", null);
        o.put("token", s.token);
        r.send(o);
    }

    private void checkToken(Req r) throws IOException {
        JSONObject u = st.userByToken(r.token());
        JSONObject o = res(u == null ? "1" : "0", u == null ? "tokenExpired" : null);
        o.put("token", u == null ? "" : r.token());
        r.send(o);
    }

    private void logout(Req r) throws IOException {
        Store.Session s = st.sessionsByToken.get(r.token());
        if (s != null) {
            st.endSession(s);
            JSONObject u = st.userById(s.userId);
            if (u != null && !Store.blank(r.p("isUnbind"))) {
                String device = Store.blank(r.p("device")) ? s.device : r.p("device").trim();
                u.getJSONArray("devices").remove(device);
            }
        }
        r.send(res("0", null));
    }

    // ------------------------------------------------------------------ user info and settings

    JSONObject userDto(JSONObject u) {
        JSONObject d = new JSONObject();
        d.put("result", "0");
        String idNo = u.getString("idNo");
        d.put("userId", u.getString("userId"));
        d.put("name", u.getString("name"));
        d.put("realName", u.getString("realName"));
        d.put("mobile", u.getString("mobile"));
        d.put("mobileStar", Store.star(u.getString("mobile"), 3, 4));
        d.put("mobileAuth", "1");
        d.put("idNo", idNo);
        d.put("idNoStar", Store.star(idNo, 4, 4));
        d.put("idAuth", u.getString("idAuth"));
        d.put("isNeedIDVerify", idExpired(u.getString("validateDay")) ? "1" : "0");
        d.put("faceAuth", "1".equals(u.getString("faceAuth")) ? "1" : "0");
        d.put("isNeedFaceAuth", "1".equals(u.getString("idAuth")) && !"1".equals(u.getString("faceAuth")) ? "1" : "0");
        boolean pay = !Store.blank(u.getString("payPasswordMd5"));
        d.put("isHasPayPwd", pay);
        d.put("hasPayPwd", pay);
        d.put("sex", u.getString("sex"));
        d.put("age", Store.blank(idNo) ? "" : String.valueOf(st.ageOf(idNo)));
        d.put("headImageUrl", u.getString("headImageUrl"));
        d.put("isStaff", "1".equals(u.getString("isStaff")) ? "1" : "0");
        d.put("safePwdFlag", "1".equals(u.getString("safePwdFlag")) ? "1" : "0");
        JSONArray apps = u.getJSONArray("customerApps");
        StringBuilder sb = new StringBuilder();
        if (apps != null) {
            sb.append('[');
            for (int i = 0; i < apps.size(); i++) {
                sb.append(i == 0 ? "" : ",").append(apps.getString(i));
            }
            sb.append(']');
        }
        d.put("customerApplications", sb.toString());
        d.put("guaranteeGrade", u.getString("guaranteeGrade"));
        d.put("guaranteeGradeDate", u.getString("guaranteeGradeDate"));
        return d;
    }

    /** "yyyy.MM.dd-yyyy.MM.dd"; an end that is not a date means valid for life. */
    boolean idExpired(String validateDay) {
        if (Store.blank(validateDay) || validateDay.indexOf('-') < 0) {
            return false;
        }
        String end = validateDay.substring(validateDay.indexOf('-') + 1).trim();
        if (!end.matches("\\d{4}[.\\-/]?\\d{2}[.\\-/]?\\d{2}")) {
            return false;
        }
        String digits = end.replaceAll("\\D", "");
        return digits.compareTo(st.today("yyyyMMdd")) < 0;
    }

    private void userInfo(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        if (!Store.blank(r.p("applyScene"))) {
            u.put("lastApplyScene", r.p("applyScene"));
        }
        r.send(userDto(u));
    }

    private void pwdModify(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        String np = r.p("newPassword");
        if (!Store.isMd5(np)) {
            r.send(res("1", "passwordMissing"));
            return;
        }
        if ("1".equals(r.p("passwordType"))) {
            u.put("payPasswordMd5", np.toLowerCase());
            r.send(res("0", "payPasswordSet"));
            return;
        }
        String old = r.p("oldPassword");
        if (!old.equalsIgnoreCase(u.getString("passwordMd5"))) {
            r.send(res("1", "wrongPassword"));
            return;
        }
        u.put("passwordMd5", np.toLowerCase());
        r.send(res("0", "passwordChanged"));
    }

    private void payValidate(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        String have = u.getString("payPasswordMd5");
        if (Store.blank(have)) {
            r.send(res("2", "payPasswordNotSet"));
        } else if (have.equalsIgnoreCase(r.any("payPassword", "password"))) {
            r.send(res("0", null));
        } else {
            r.send(res("1", "payPasswordWrong"));
        }
    }

    private void headImage(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        String b64 = r.p("base64HeadImage").trim();
        if (b64.startsWith("data:") && b64.indexOf(',') > 0) {
            b64 = b64.substring(b64.indexOf(',') + 1);
        }
        byte[] data;
        try {
            data = java.util.Base64.getMimeDecoder().decode(b64.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (!Png.isImage(data)) {
            r.send(res("1", "notAnImage"));
            return;
        }
        Store.Upload up = st.saveUpload("head-", "head.png", null, data);
        u.put("headImageUrl", "/head/" + up.name);
        r.send(res("0", null));
    }

    private void homePop(Req r) throws IOException {
        JSONObject u = st.userByToken(r.token());
        JSONObject pop = st.config.getJSONObject("homePop");
        JSONObject o = res("0", null);
        boolean show = u != null && pop.getBooleanValue("enabled") && !u.getBooleanValue("popShown");
        if (show) {
            u.put("popShown", true);
        }
        o.put("isShow", show);
        o.put("imageUrl", pop.getString("imageUrl"));
        o.put("jumpUrl", pop.getString("jumpUrl"));
        r.send(o);
    }

    private void unread(Req r) throws IOException {
        JSONObject u = st.userById(r.p("userId").trim());
        if (u == null) {
            u = st.userByToken(r.token());
        }
        JSONObject o = res("0", null);
        o.put("count", u == null ? 0 : u.getIntValue("unreadMessages"));
        r.send(o);
    }

    private void appMode(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        String v = r.p("appVersion").trim();
        if (!"GHB".equals(v) && !"BZB".equals(v)) {
            r.send(res("1", "badRequest"));
            return;
        }
        u.put("appMode", v);
        r.send(res("0", null));
    }

    private void setGesture(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        String pwd = r.p("gesturePwd").trim();
        String status = r.p("gestureStatus").trim();
        if (pwd.isEmpty() && Store.blank(u.getString("gesturePwd"))) {
            r.send(res("1", "gestureMissing"));
            return;
        }
        if (!pwd.isEmpty()) {
            u.put("gesturePwd", pwd);
        }
        u.put("gestureStatus", "1".equals(status) ? "1" : "0");
        r.send(res("0", null));
    }

    private void gesture(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        JSONObject g = new JSONObject();
        g.put("userId", u.getString("userId"));
        g.put("gesturePwd", u.getString("gesturePwd") == null ? "" : u.getString("gesturePwd"));
        g.put("gestureStatus", Store.blank(u.getString("gesturePwd")) ? "1" : u.getString("gestureStatus"));
        JSONObject o = res("0", null);
        o.put("customerGestureInfoDTO", g.toJSONString());
        r.send(o);
    }

    private void needFace(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        String name = r.any("name", "realName");
        String idNo = r.any("idno", "idNo");
        if (idNo.isEmpty()) {
            name = u.getString("realName");
            idNo = u.getString("idNo");
        }
        boolean faceDone = "1".equals(u.getString("faceAuth")) || faceVerified(idNo);
        boolean need = !faceDone && st.identityHasPolicies(idNo);
        JSONObject o = res("0", null);
        o.put("isNeedFaceAuth", need ? "1" : "0");
        o.put("name", name);
        r.send(o);
    }

    boolean faceVerified(String idNo) {
        return !Store.blank(idNo) && st.faceVerified.contains(idNo.trim().toUpperCase());
    }

    private void saveFace(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        if (!faceVerified(u.getString("idNo"))) {
            JSONObject o = new JSONObject();
            o.put("code", 1);
            o.put("message", st.msg("faceNotVerified"));
            r.json(200, o.toJSONString());
            return;
        }
        u.put("faceAuth", "1");
        u.put("faceTime", st.today("yyyy-MM-dd HH:mm:ss"));
        r.send(res("0", null));
    }

    private void idVerify(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        String name = r.p("realName").trim();
        String idNo = r.p("idNo").trim().toUpperCase();
        String sex = r.p("sex").trim();
        if (name.isEmpty()) {
            r.send(res("1", "nameMissing"));
            return;
        }
        if (!Store.validIdNo(idNo)) {
            r.send(res("1", "idInvalid"));
            return;
        }
        if (st.findUpload(r.p("image1Url")) == null || st.findUpload(r.p("image2Url")) == null) {
            r.send(res("1", "idImagesMissing"));
            return;
        }
        if (idExpired(r.p("validateDay"))) {
            r.send(res("1", "idExpired"));
            return;
        }
        String idSex = ((idNo.charAt(16) - '0') % 2 == 1) ? "male" : "female";
        if (!sex.isEmpty() && !sex.equals(st.msg(idSex))) {
            r.send(res("1", "idSexMismatch"));
            return;
        }
        for (JSONObject p : st.policies) {
            if (idNo.equalsIgnoreCase(p.getString("ownerIdNo")) && !name.equals(p.getString("insuredName"))) {
                r.send(res("1", "idNameMismatch"));
                return;
            }
        }
        for (JSONObject other : st.users) {
            if (other != u && "1".equals(other.getString("idAuth")) && idNo.equalsIgnoreCase(other.getString("idNo"))) {
                r.send(res("1", "idTaken"));
                return;
            }
        }
        u.put("realName", name);
        u.put("idNo", idNo);
        u.put("sex", st.msg(idSex));
        u.put("birthday", idNo.substring(6, 14));
        u.put("validateDay", r.p("validateDay"));
        u.put("idImages", JSON.parseArray(JSON.toJSONString(new String[]{r.p("image1Url"), r.p("image2Url")})));
        u.put("idAuth", "1");
        if (faceVerified(idNo)) {
            u.put("faceAuth", "1");
        }
        r.send(res("0", "idVerified"));
    }

    private void iconList(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        List<String> known = new ArrayList<String>();
        for (Object g : st.pages.getJSONArray("service")) {
            for (Object i : ((JSONObject) g).getJSONArray("content")) {
                known.add(((JSONObject) i).getString("appCode"));
            }
        }
        JSONArray apps = new JSONArray();
        for (String code : r.p("customerApps").split(",")) {
            code = code.trim();
            if (code.isEmpty()) {
                continue;
            }
            if (!known.contains(code)) {
                r.send(res("1", "unknownIcon"));
                return;
            }
            apps.add(code);
        }
        if (apps.size() > 8) {
            r.send(res("1", "tooManyIcons"));
            return;
        }
        u.put("customerApps", apps);
        r.send(res("0", null));
    }

    private void region(Req r) throws IOException {
        String type = r.p("codeType").trim();
        String parent = r.p("parentCode").trim();
        JSONArray out = new JSONArray();
        for (Object o : st.regions) {
            JSONObject reg = (JSONObject) o;
            if (reg.getString("codeType").equals(type)
                    && (parent.isEmpty() || parent.equals(reg.getString("parentCode")))) {
                out.add(reg);
            }
        }
        JSONObject o = res("0", null);
        o.put("region", out);
        r.send(o);
    }

    private void modifyInfo(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        if ("1".equals(r.p("guaranteeOpen"))) {
            u.put("guaranteeGrade", "1");
            u.put("guaranteeGradeDate", st.today("yyyy-MM-dd"));
        }
        JSONObject o = res("0", null);
        o.put("resultCode", "0");
        r.send(o);
    }

    private void guaranteeInfo(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        JSONObject o = new JSONObject();
        o.put("resultCode", "0");
        o.put("resultMessage", "");
        int n = 0;
        JSONArray types = new JSONArray();
        for (JSONObject p : st.policies) {
            if (!Store.blank(u.getString("idNo")) && u.getString("idNo").equalsIgnoreCase(p.getString("ownerIdNo"))) {
                n++;
                JSONObject t = new JSONObject();
                t.put("insuranceStyle", p.getString("kind"));
                t.put("insuranceCode", p.getString("contNo"));
                t.put("insuranceName", p.getString("productName"));
                types.add(t);
            }
        }
        o.put("guaranteeGrade", n >= 3 ? "A" : n == 2 ? "B" : n == 1 ? "C" : "E");
        o.put("guaranteeType", types);
        r.send(o);
    }

    // ------------------------------------------------------------------ bank cards

    private void banks(Req r) throws IOException {
        JSONObject o = res("0", null);
        o.put("bankInfoList", st.banks);
        r.send(o);
    }

    JSONObject cardDto(JSONObject u, JSONObject c) {
        JSONObject d = new JSONObject();
        String no = c.getString("cardBookCode");
        JSONObject bank = st.bank(c.getString("bankCode"));
        d.put("id", c.getString("id"));
        d.put("bankCode", c.getString("bankCode"));
        d.put("bankName", bank == null ? c.getString("bankName") : bank.getString("bankName"));
        d.put("cardBookCode", no);
        d.put("cardBookCodeStar", Store.star(no, 4, 4));
        d.put("cardBookCodeSub", no.substring(Math.max(0, no.length() - 4)));
        d.put("cardBookType", Store.blank(c.getString("cardBookType")) ? "01" : c.getString("cardBookType"));
        d.put("cardHolder", u.getString("realName"));
        d.put("provinceCode", c.getString("provinceCode"));
        d.put("provinceName", st.regionLabel(c.getString("provinceCode")));
        d.put("cityCode", c.getString("cityCode"));
        d.put("cityName", st.regionLabel(c.getString("cityCode")));
        d.put("isValid", "0");
        d.put("flag", c.getBooleanValue("isDefault") ? "2" : "1");
        d.put("bindType", c.getString("bindType"));
        return d;
    }

    private void cardList(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        JSONArray out = new JSONArray();
        for (Object o : st.cards(u)) {
            out.add(cardDto(u, (JSONObject) o));
        }
        JSONObject o = res("0", null);
        o.put("customerBindcardList", out);
        r.send(o);
    }

    private JSONObject findCard(JSONObject u, String id, String number, String type) {
        for (Object o : st.cards(u)) {
            JSONObject c = (JSONObject) o;
            if (!Store.blank(id) && id.trim().equals(c.getString("id"))) {
                return c;
            }
            if (Store.blank(id) && !Store.blank(number) && number.trim().equals(c.getString("cardBookCode"))
                    && (Store.blank(type) || type.equals(Store.blank(c.getString("cardBookType")) ? "01" : c.getString("cardBookType")))) {
                return c;
            }
        }
        return null;
    }

    private void cardBind(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        if (!"1".equals(u.getString("idAuth"))) {
            r.send(res("1", "idAuthNeeded"));
            return;
        }
        String number = r.p("cardBookCode").replace(" ", "");
        String bankCode = r.p("bankCode").trim();
        if (st.bank(bankCode) == null) {
            r.send(res("1", "bankNotSupported"));
            return;
        }
        String bookType = Store.blank(r.p("cardBookType")) ? "01" : r.p("cardBookType").trim();
        // a card number carries a Luhn check digit; a passbook ("02") number does not
        if ("02".equals(bookType) ? !number.matches("\\d{10,25}") : !Store.luhn(number)) {
            r.send(res("1", "cardInvalid"));
            return;
        }
        if (findCard(u, null, number, null) != null) {
            r.send(res("1", "cardDuplicate"));
            return;
        }
        String bad = st.checkSms(r.p("mobile").trim(), "bindcard", r.p("smsId"), r.p("smsCode"));
        if (bad != null) {
            r.send(res("1", bad));
            return;
        }
        JSONObject c = new JSONObject();
        c.put("id", "C" + (++st.seq));
        c.put("bankCode", bankCode);
        c.put("bankName", r.p("bankName"));
        c.put("cardBookCode", number);
        c.put("cardBookType", bookType);
        c.put("provinceCode", r.p("provinceCode"));
        c.put("cityCode", r.p("cityCode"));
        c.put("bindType", r.p("bindType"));
        c.put("reservedMobile", r.p("mobile").trim());
        c.put("isDefault", st.cards(u).isEmpty());
        st.cards(u).add(c);
        JSONObject o = res("0", "cardBound");
        o.put("cardId", c.getString("id"));
        r.send(o);
    }

    private void cardDelete(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        JSONObject c = findCard(u, r.p("cardId"), r.p("cardBookCode"), r.p("cardBookType").trim());
        if (c == null) {
            r.send(res("1", "cardUnknown"));
            return;
        }
        String pay = u.getString("payPasswordMd5");
        if (Store.blank(pay)) {
            r.send(res("1", "payPasswordNotSet"));
            return;
        }
        if (!pay.equalsIgnoreCase(r.p("payPassword").trim())) {
            r.send(res("1", "payPasswordWrong"));
            return;
        }
        JSONArray cards = st.cards(u);
        cards.remove(c);
        if (c.getBooleanValue("isDefault") && !cards.isEmpty()) {
            ((JSONObject) cards.get(0)).put("isDefault", true);
        }
        r.send(res("0", "cardDeleted"));
    }

    private void cardDefault(Req r) throws IOException {
        JSONObject u = auth(r);
        if (u == null) {
            return;
        }
        JSONObject c = findCard(u, r.p("cardId"), r.p("cardBookCode"), r.p("cardBookType").trim());
        if (c == null) {
            r.send(res("1", "cardUnknown"));
            return;
        }
        for (Object o : st.cards(u)) {
            ((JSONObject) o).put("isDefault", o == c);
        }
        r.send(res("0", null));
    }
}
