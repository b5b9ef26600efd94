/*
 * Part of the replacement backend (stubs/server), standing in for the app's company servers.
 * Configuration and content, served from the data files config.json and pages.json:
 *  - /config/ (config_url, postRequest envelope): version bundle, app version, config data, page
 *    table nativeH5, welcome images, modules, about text, product page, share info;
 *  - /apprestful/ (base_apprestful): page contents by code (..._home, _my, _find, _service) and
 *    the claim address / banner settings;
 *  - /content/ (base_content): feedback (message board), knowledge list, experts, guarantee texts;
 *  - /reward/ (base_reward): VIP level, activities, the doctor tile, daily sign-in and tasks;
 *  - /datagather/ (base_datagather): analytics events and error logs, recorded.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

final class ContentHandlers {

    private final Store st;
    private final AccountHandlers account;

    ContentHandlers(Store st, AccountHandlers account) {
        this.st = st;
        this.account = account;
    }

    boolean handle(Req r, String family, String name) throws Exception {
        if ("config".equals(family)) {
            return config(r, name);
        }
        if ("apprestful".equals(family)) {
            if ("get_page_content_new".equals(name)) {
                pageContent(r);
            } else if ("detail_address".equals(name)) {
                JSONObject o = new JSONObject();
                o.put("resultCode", "0");
                o.put("claimAddress", st.config.getJSONObject("claimAddress"));
                r.send(o);
            } else {
                return false;
            }
            return true;
        }
        if ("content".equals(family)) {
            return content(r, name);
        }
        if ("reward".equals(family)) {
            return reward(r, name);
        }
        if ("datagather".equals(family)) {
            if (!name.equals("data_restful") && !name.equals("data_restful_wechat")
                    && !name.equals("phone_data_restful") && !name.equals("face_fail")
                    && !name.equals("claim_upload_fail")) {
                return false;
            }
            st.event(name, r.params);
            JSONObject o = new JSONObject();
            o.put("result", "0");
            r.send(o);
            return true;
        }
        return false;
    }

    private static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("resultCode", "0");
        o.put("errorMessage", "");
        return o;
    }

    // ------------------------------------------------------------------ config_url

    private boolean config(Req r, String name) throws IOException {
        JSONObject cfg = st.config;
        JSONObject o = ok();
        switch (name) {
            case "quary_config":
                o.put("updateVersion", String.valueOf(st.version("update")));
                o.put("configVersion", String.valueOf(st.version("config")));
                o.put("nativeH5Version", String.valueOf(st.version("nativeH5")));
                o.put("welcomeImgVersion", String.valueOf(st.version("welcomeImg")));
                o.put("moduleVersion", String.valueOf(st.version("module")));
                break;
            case "app_version": {
                JSONObject app = cfg.getJSONObject("appVersion");
                o.putAll(app);
                String down = app.getString("downUrl");
                if (down != null && down.startsWith("/")) {
                    o.put("downUrl", BackendServer.baseUrl() + down);
                }
                o.put("resultCode", "0");
                break;
            }
            case "config_data":
                o.putAll(absolute(cfg.getJSONObject("configData")));
                o.put("resultCode", "0");
                break;
            case "page_type":
                o.put("nativeH5", cfg.getJSONArray("nativeH5").toJSONString());
                break;
            case "welcome_data":
                o.putAll(cfg.getJSONObject("welcome"));
                o.put("resultCode", "0");
                break;
            case "model_list": {
                JSONObject modules = cfg.getJSONObject("modules");
                for (String k : modules.keySet()) {
                    Object v = modules.get(k);
                    o.put(k, v instanceof String ? v : com.alibaba.fastjson.JSON.toJSONString(v));
                }
                break;
            }
            case "get_about_us":
                o.put("android", cfg.getJSONArray("about").toJSONString());
                break;
            case "get_page_content": {
                String type = r.p("moduleType").trim();
                JSONArray modules = st.pages.getJSONArray("insurance".equals(type) ? "insurance" : "modules_" + type);
                if (modules == null) {
                    o.put("resultCode", "1");
                    o.put("errorMessage", st.msg("badRequest"));
                } else {
                    o.put("contentList", modules);
                }
                break;
            }
            case "getShareInfo":
                o.put("shareInfo", cfg.getJSONObject("shareInfo"));
                break;
            case "notice_data":
                o.put("noticeList", new JSONArray());
                break;
            case "value_by_key": {
                JSONObject data = cfg.getJSONObject("configData");
                o.put("value", data.get(r.p("key").trim()));
                break;
            }
            default:
                return false;
        }
        r.post(o);
        return true;
    }

    /** Domain values written as paths in the data file ("/" or "/...") get this server's base URL. */
    private static JSONObject absolute(JSONObject data) {
        JSONObject out = new JSONObject();
        for (String k : data.keySet()) {
            Object v = data.get(k);
            if (k.startsWith("dom") && v instanceof String) {
                v = onServer((String) v);
            } else if (k.startsWith("dom") && v instanceof JSONArray) {
                JSONArray d = new JSONArray();
                for (Object x : (JSONArray) v) {
                    d.add(x instanceof String ? onServer((String) x) : x);
                }
                v = d;
            }
            out.put(k, v);
        }
        return out;
    }

    private static String onServer(String v) {
        if ("/".equals(v)) {
            return BackendServer.baseUrl();
        }
        return v.startsWith("/") ? BackendServer.baseUrl() + v : v;
    }

    // ------------------------------------------------------------------ apprestful

    private void pageContent(Req r) throws IOException {
        String code = r.p("code").trim();
        // The code is "<flavor>_<page>"; the page part picks the content.
        String page = code.substring(code.lastIndexOf('_') + 1);
        JSONArray list = st.pages.getJSONArray(page);
        JSONObject o = ok();
        if (list == null || code.indexOf('_') < 0) {
            o.put("resultCode", "1");
            o.put("errorMessage", st.msg("badRequest"));
            o.put("contentList", new JSONArray());
        } else {
            o.put("contentList", list);
        }
        r.post(o);
    }

    // ------------------------------------------------------------------ content

    private boolean content(Req r, String name) throws IOException {
        JSONObject o = ok();
        switch (name) {
            case "submit_message_board": {
                JSONObject u = account.auth(r);
                if (u == null) {
                    return true;
                }
                String text = r.p("contentGuestBook").trim();
                if (text.isEmpty()) {
                    o.put("result", "1");
                    o.put("resultMessage", st.msg("feedbackEmpty"));
                } else {
                    JSONObject f = new JSONObject();
                    f.put("userId", u.getString("userId"));
                    f.put("mobile", r.p("mobile"));
                    f.put("realName", r.p("realName"));
                    f.put("content", text);
                    f.put("time", st.today("yyyy-MM-dd HH:mm:ss"));
                    st.feedback.add(f.toJSONString());
                    System.out.println("[backend] feedback " + f.toJSONString());
                    o.put("result", "0");
                    o.put("resultMessage", st.msg("feedbackThanks"));
                }
                r.send(o);
                return true;
            }
            case "get_knowledge_list": {
                JSONArray all = st.pages.getJSONArray("knowledge");
                int size = intParam(r, "PageSize", 5);
                int num = Math.max(1, intParam(r, "PageNum", 1));
                JSONArray slice = new JSONArray();
                for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) {
                    slice.add(all.get(i));
                }
                o.put("total", all.size());
                o.put("contentList", slice);
                r.send(o);
                return true;
            }
            case "master_content_list":
                o.put("contentList", st.pages.getJSONArray("masters"));
                r.send(o);
                return true;
            case "get_guarantee_text_list":
                o.put("contentList", st.pages.getJSONArray("guaranteeTexts"));
                r.send(o);
                return true;
            default:
                return false;
        }
    }

    private static int intParam(Req r, String name, int dflt) {
        try {
            return Integer.parseInt(r.p(name).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ------------------------------------------------------------------ reward

    private boolean reward(Req r, String name) throws IOException {
        JSONObject o = new JSONObject();
        o.put("result", "0");
        switch (name) {
            case "get_vip_level": {
                JSONObject u = account.auth(r);
                if (u == null) {
                    return true;
                }
                String level = u.getString("vipLevel") == null ? "0" : u.getString("vipLevel");
                o.put("level", level);
                o.put("changeFlag", u.getBooleanValue("vipChangeFlag"));
                r.send(o);
                return true;
            }
            case "get_activity_list":
                o.put("activityList", st.pages.getJSONArray("activities"));
                r.send(o);
                return true;
            case "get_activity_third": {
                JSONObject u = account.auth(r);
                if (u == null) {
                    return true;
                }
                JSONObject doctor = st.config.getJSONObject("doctor");
                if (!"1".equals(u.getString("idAuth"))) {
                    o.put("result", "1");
                    o.put("resultMessage", st.msg("idAuthNeeded"));
                } else {
                    o.put("resultMessage", "");
                    o.put("imgUrl", doctor.getString("url") + "?customer=" + u.getString("userId")
                            + "&thirdType=" + r.p("thirdType"));
                }
                r.send(o);
                return true;
            }
            case "get_init_sign": {
                JSONObject u = account.auth(r);
                if (u == null) {
                    return true;
                }
                o.put("signTimes", u.getIntValue("signTimes"));
                o.put("signStatus", st.today("yyyyMMdd").equals(u.getString("lastSign")) ? "1" : "0");
                r.send(o);
                return true;
            }
            case "get_do_sign": {
                JSONObject u = account.auth(r);
                if (u == null) {
                    return true;
                }
                if (!st.today("yyyyMMdd").equals(u.getString("lastSign"))) {
                    u.put("lastSign", st.today("yyyyMMdd"));
                    u.put("signTimes", u.getIntValue("signTimes") + 1);
                }
                o.put("signTimes", u.getIntValue("signTimes"));
                r.send(o);
                return true;
            }
            case "get_complete_task": {
                JSONObject u = st.userByToken(r.any("token"));
                JSONObject t = new JSONObject();
                t.put("totalTask", 3);
                t.put("completeNum", u == null ? 0 : Math.min(3, u.getIntValue("signTimes")));
                o.put("ebizTaskInfoDTO", t.toJSONString());
                r.send(o);
                return true;
            }
            case "get_points": {
                JSONObject u = account.auth(r);
                if (u == null) {
                    return true;
                }
                o.put("points", u.getIntValue("points"));
                r.send(o);
                return true;
            }
            case "game_close":
                o.put("gameId", r.p("gameId"));
                r.send(o);
                return true;
            default:
                return false;
        }
    }
}
