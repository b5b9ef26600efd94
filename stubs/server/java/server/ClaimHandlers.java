/*
 * Part of the replacement backend (stubs/server), standing in for the app's company servers.
 * The ibp family under /ibp/ (base_ibp): policies (group ClaimCont list, personal list, policy
 * counts, minor dependants), claims (save the report data -> claimId, attach images -> reportNo,
 * records, detail, image lists, re-upload batches, electronic-signature record, payee change,
 * claim note), designated hospitals (search with paging), and small settings read from the
 * config data file (privacy version, page parameters, WeChat app secret, face thresholds).
 * Inner envelope: {"code":"0|1|-1","message":...,"data":...}.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class ClaimHandlers {

    private static final int HOSPITAL_PAGE_SIZE = 20; // the app ends paging at a page of fewer than 20

    private final Store st;
    private final AccountHandlers account;

    ClaimHandlers(Store st, AccountHandlers account) {
        this.st = st;
        this.account = account;
    }

    boolean handle(Req r, String name) throws Exception {
        switch (name) {
            case "claim_group": group(r); break;
            case "claim_single_policy": personal(r, false); break;
            case "get_policy_list": personal(r, true); break;
            case "claim_bank_info": bankInfo(r); break;
            case "claim_accessory_people": accessory(r); break;
            case "claim_save_data": saveData(r); break;
            case "claim_save_image": saveImage(r); break;
            case "claim_save_elecsign": elecSign(r); break;
            case "claim_account_change": accountChange(r); break;
            case "claim_his_query": records(r); break;
            case "claim_query": detail(r); break;
            case "claim_iamge_query": images(r); break;
            case "claim_image_detail": imageDetail(r); break;
            case "claim_search_hospital": hospitals(r); break;
            case "claim_add_insurance": addInsurance(r); break;
            case "book": book(r); break;
            case "claim_note_download": noteDownload(r); break;
            case "get_privacy_version": r.send(st.config.getString("privacyVersion")); break;
            case "get_page_param": pageParam(r); break;
            case "query_wx_id_type": wxSecret(r); break;
            case "get_app_face": r.send(st.config.getJSONArray("faceThreshold")); break;
            default: return false;
        }
        return true;
    }

    private JSONObject res(String code, String msgKey, Object data) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("message", msgKey == null ? "" : st.msg(msgKey));
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    // ------------------------------------------------------------------ policies

    private boolean owns(JSONObject u, JSONObject p) {
        String idNo = u.getString("idNo");
        return "1".equals(u.getString("idAuth")) && !Store.blank(idNo) && idNo.equalsIgnoreCase(p.getString("ownerIdNo"));
    }

    static long millis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A group policy in the ClaimCont shape the claim screens read. */
    private JSONObject claimCont(JSONObject p) {
        JSONObject c = new JSONObject();
        for (String k : p.keySet()) {
            if (!"kind".equals(k) && !"ownerIdNo".equals(k) && !"dependants".equals(k) && !"risks".equals(k)) {
                c.put(k, p.get(k));
            }
        }
        JSONArray risks = new JSONArray();
        JSONArray src = p.getJSONArray("risks");
        if (src != null) {
            for (Object o : src) {
                JSONObject s = (JSONObject) o;
                JSONObject risk = new JSONObject();
                risk.put("name", s.getString("name"));
                risk.put("riskPeriod", s.getString("riskPeriod"));
                risk.put("cvaliDateStr", s.getString("cvaliDateStr"));
                risk.put("endDateStr", s.getString("endDateStr"));
                risk.put("cvaliDate", millis(s.getString("cvaliDateStr")));
                risk.put("endDate", millis(s.getString("endDateStr")) + 24L * 3600 * 1000 - 1);
                risks.add(risk);
            }
        }
        c.put("riskLst", risks);
        return c;
    }

    private void group(Req r) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : st.policies) {
            if ("group".equals(p.getString("kind")) && owns(u, p)) {
                out.add(claimCont(p));
            }
        }
        r.send(res("0", null, out));
    }

    private void personal(Req r, boolean all) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : st.policies) {
            if (owns(u, p) && (all || "personal".equals(p.getString("kind")))) {
                JSONObject c = claimCont(p);
                if ("personal".equals(p.getString("kind")) && Store.blank(c.getString("contStateNew"))) {
                    c.put("contStateNew", c.getString("contState"));
                }
                out.add(c);
            }
        }
        JSONObject o = new JSONObject();
        o.put("result", "0");
        o.put("weChatPersonalContResInfos", out);
        r.send(o);
    }

    private void bankInfo(Req r) throws IOException {
        JSONObject o = new JSONObject();
        o.put("result", "0");
        o.put("bankInfoList", st.banks);
        r.send(o);
    }

    private JSONObject policyOf(JSONObject u, String contNo, String grpContNo) {
        for (JSONObject p : st.policies) {
            if (owns(u, p) && contNo != null && contNo.trim().equals(p.getString("contNo"))
                    && (Store.blank(grpContNo) || grpContNo.trim().equals(p.getString("grpContNo")))) {
                return p;
            }
        }
        return null;
    }

    private void accessory(Req r) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        JSONObject p = policyOf(u, r.p("contNo"), r.p("grpContNo"));
        if (p == null || (!Store.blank(r.p("insuredNo")) && !r.p("insuredNo").trim().equals(p.getString("insuredNo")))) {
            r.send(res("-1", "policyUnknown", null));
            return;
        }
        JSONArray deps = new JSONArray();
        JSONArray src = p.getJSONArray("dependants");
        if (src != null) {
            for (Object o : src) {
                JSONObject d = (JSONObject) ((JSONObject) o).clone();
                d.put("age", String.valueOf(st.ageOf(d.getString("iDNO"))));
                d.put("iDNOStr", Store.star(d.getString("iDNO"), 0, 4));
                deps.add(d);
            }
        }
        JSONObject data = new JSONObject();
        data.put("insuredList", deps);
        data.put("cvalidate", p.getString("cvaliDate"));
        r.send(res("0", null, data));
    }

    // ------------------------------------------------------------------ claims

    private JSONObject claimOf(JSONObject u, String ref) {
        if (Store.blank(ref)) {
            return null;
        }
        ref = ref.trim();
        for (JSONObject c : st.claims) {
            if (u.getString("userId").equals(c.getString("userId"))
                    && (ref.equals(c.getString("claimId")) || ref.equals(c.getString("claimNo"))
                    || ref.equals(encry(c)) || ref.equals(c.getString("rgtNo")))) {
                return c;
            }
        }
        return null;
    }

    /** The opaque claim number the records hand to the detail screen. */
    static String encry(JSONObject c) {
        String no = c.getString("claimNo");
        return Store.blank(no) ? "" : "E" + Store.md5("claim:" + no).substring(0, 20).toUpperCase();
    }

    private void addState(JSONObject c, String state) {
        JSONArray list = c.getJSONArray("claimStateList");
        if (list == null) {
            list = new JSONArray();
            c.put("claimStateList", list);
        }
        JSONObject s = new JSONObject();
        s.put("claimState", state);
        s.put("claimStateDate", st.today("yyyy-MM-dd"));
        s.put("claimStateTime", st.today("HH:mm:ss"));
        list.add(s);
        c.put("claimStatus", state);
    }

    private void saveData(Req r) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        JSONObject p = policyOf(u, r.p("contNo"), r.p("grpContNo"));
        if (p == null || !"group".equals(p.getString("kind"))) {
            r.send(res("-1", "policyUnknown", null));
            return;
        }
        if ("2".equals(p.getString("hangUpType"))) {
            r.send(res("-1", "policyHangUp", null));
            return;
        }
        if (st.ageOf(u.getString("idNo")) < 18) {
            r.send(res("-1", "minorApplicant", null));
            return;
        }
        long acc = parseDate(r.p("accDate"));
        JSONObject cont = claimCont(p);
        JSONObject risk = cont.getJSONArray("riskLst").isEmpty() ? null : cont.getJSONArray("riskLst").getJSONObject(0);
        if (acc <= 0 || acc > st.now() || (risk != null && (acc < risk.getLongValue("cvaliDate") || acc > risk.getLongValue("endDate")))) {
            r.send(res("-1", "accDateOutside", null));
            return;
        }
        if (Store.blank(r.p("accidentReason"))) {
            r.send(res("-1", "reasonMissing", null));
            return;
        }
        String hospital = r.p("hospital").trim();
        if (!hospital.isEmpty() && hospitalName(hospital) == null) {
            r.send(res("-1", "hospitalUnknown", null));
            return;
        }
        JSONObject card = null;
        for (Object o : st.cards(u)) {
            if (r.p("accountNo").trim().equals(((JSONObject) o).getString("cardBookCode"))) {
                card = (JSONObject) o;
            }
        }
        if (card == null || st.bank(r.p("accountBankCode").trim()) == null) {
            r.send(res("-1", "accountUnknown", null));
            return;
        }
        String insuredNo = r.p("insuredCustomerNo").trim();
        String insuredName = r.p("insuredName").trim();
        String insuredIdNo = u.getString("idNo");
        if (!insuredNo.equals(p.getString("insuredNo"))) {
            JSONObject dep = null;
            JSONArray deps = p.getJSONArray("dependants");
            if (deps != null) {
                for (Object o : deps) {
                    if (insuredNo.equals(((JSONObject) o).getString("insuredNo"))) {
                        dep = (JSONObject) o;
                    }
                }
            }
            if (dep == null) {
                r.send(res("-1", "insuredUnknown", null));
                return;
            }
            insuredName = dep.getString("name");
            insuredIdNo = dep.getString("iDNO");
        }
        JSONObject c = claimOf(u, r.p("reportId"));
        if (c == null || !"00".equals(c.getString("claimStatus"))) {
            c = new JSONObject();
            c.put("claimId", st.nextId("CLM"));
            c.put("userId", u.getString("userId"));
            c.put("claimStatus", "00");
            st.claims.add(c);
        }
        for (String k : new String[]{"contType", "grpContNo", "contNo", "claimType", "accidentReason", "accDate",
                "location", "accidentDescreption", "relationToInsured", "accidentProvince", "accidentCity",
                "accidentDistrict", "pushState", "manageCom"}) {
            c.put(k, r.p(k));
        }
        c.put("hospital", hospital);
        c.put("hospitalName", hospitalName(hospital));
        c.put("insuredName", insuredName);
        c.put("insuredCustomerNo", insuredNo);
        c.put("insuredIdNo", insuredIdNo);
        c.put("payeeCardId", card.getString("id"));
        c.put("accNo", card.getString("cardBookCode"));
        c.put("accType", r.p("accountType"));
        c.put("payeeName", u.getString("realName"));
        c.put("productName", p.getString("productName"));
        c.put("mode", "01");
        c.put("rptMode", st.msg("rptModeApp"));
        r.send(res("0", null, c.getString("claimId")));
    }

    private long parseDate(String s) {
        if (Store.blank(s)) {
            return 0;
        }
        for (String f : new String[]{"yyyy-MM-dd", "yyyy.MM.dd", "yyyy/MM/dd", "yyyyMMdd", "yyyy-MM-dd HH:mm:ss"}) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(f);
                df.setLenient(false);
                return df.parse(s.trim()).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return 0;
    }

    private JSONObject imageEntry(JSONObject c, Store.Upload up, String imageType, String business) {
        JSONObject img = new JSONObject();
        img.put("code", "IMG" + (++st.seq));
        img.put("imageType", imageType);
        img.put("bussinessType", business);
        img.put("path", up.name);
        img.put("imageName", up.name);
        img.put("flag", "0");
        return img;
    }

    private void saveImage(Req r) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        JSONObject c = claimOf(u, r.p("claimId"));
        if (c == null) {
            r.send(res("-1", "claimUnknown", null));
            return;
        }
        String status = c.getString("claimStatus");
        if (!"00".equals(status) && !"17".equals(status)) {
            r.send(res("1", "claimNotEditable", null));
            return;
        }
        JSONArray list;
        try {
            list = Store.blank(r.p("claimImageLst")) ? new JSONArray() : JSON.parseArray(r.p("claimImageLst"));
        } catch (Exception e) {
            list = null;
        }
        if (list == null) {
            r.send(res("1", "badRequest", null));
            return;
        }
        JSONArray images = c.getJSONArray("images");
        if (images == null) {
            images = new JSONArray();
            c.put("images", images);
        }
        JSONArray added = new JSONArray();
        JSONArray removed = new JSONArray();
        for (Object o : list) {
            JSONObject item = (JSONObject) o;
            String oper = item.getString("oper");
            if ("03".equals(oper)) {
                JSONObject hit = null;
                for (Object i : images) {
                    if (((JSONObject) i).getString("code").equals(item.getString("code"))) {
                        hit = (JSONObject) i;
                    }
                }
                if (hit == null) {
                    r.send(res("1", "imageUnknown", null));
                    return;
                }
                removed.add(hit);
            } else {
                Store.Upload up = st.findUpload(item.getString("path"));
                if (up == null) {
                    r.send(res("1", "imageUnknown", null));
                    return;
                }
                added.add(imageEntry(c, up, item.getString("imageType"), item.getString("bussinessType")));
            }
        }
        if ("00".equals(status) && added.isEmpty()) {
            r.send(res("1", "imagesMissing", null));
            return;
        }
        images.removeAll(removed);
        images.addAll(added);
        JSONObject data = new JSONObject();
        if ("00".equals(status)) {
            c.put("reportNo", st.nextId("RPT"));
            c.put("claimNo", String.valueOf(90000000 + (++st.seq)));
            c.put("rgtNo", "RGT" + c.getString("claimNo"));
            c.put("rptDate", st.today("yyyy-MM-dd"));
            addState(c, "01");
            addState(c, "02");
        } else {
            for (Object i : images) {
                ((JSONObject) i).put("flag", "0");
            }
            c.put("woNo", st.nextId("WO"));
            c.put("signPending", "1".equals(r.p("signFlag")));
            c.put("signFlag", "1".equals(r.p("signFlag")) ? "2" : "0");
            c.put("imageLst", "");
            addState(c, "18");
            data.put("workOrder", c.getString("woNo"));
            data.put("workOrderNo", c.getString("woNo"));
        }
        data.put("reportNo", c.getString("reportNo"));
        data.put("claimNo", c.getString("claimNo"));
        r.send(res("0", null, data));
    }

    private void elecSign(Req r) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        JSONObject c = claimOf(u, r.p("claimId"));
        if (c == null || Store.blank(r.p("woNo")) || !r.p("woNo").trim().equals(c.getString("woNo"))
                || Store.blank(r.p("encrypt"))) {
            JSONObject o = res("-1", "signRefused", "");
            r.send(o);
            return;
        }
        JSONObject sign = new JSONObject();
        sign.put("woNo", c.getString("woNo"));
        sign.put("encrypt", Req.decode(r.p("encrypt")));
        sign.put("time", st.today("yyyy-MM-dd HH:mm:ss"));
        c.put("signature", sign);
        c.put("signPending", false);
        c.put("signFlag", "0");
        JSONObject o = res("0", null, c.getString("reportNo"));
        o.put("reportNo", c.getString("reportNo"));
        r.send(o);
    }

    private void accountChange(Req r) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        JSONObject c = claimOf(u, r.p("rgtNo"));
        JSONObject card = null;
        for (Object o : st.cards(u)) {
            if (r.p("accNo").trim().equals(((JSONObject) o).getString("cardBookCode"))) {
                card = (JSONObject) o;
            }
        }
        String code;
        if (c == null || card == null || !r.p("bankCode").trim().equals(card.getString("bankCode"))) {
            code = "-1";
        } else if (c.getBooleanValue("accountChanged")) {
            code = "3";
        } else if ("07".equals(c.getString("claimStatus")) || "04".equals(c.getString("claimStatus"))) {
            code = "-1";
        } else {
            c.put("accountChanged", true);
            c.put("payeeCardId", card.getString("id"));
            c.put("accNo", card.getString("cardBookCode"));
            c.put("accType", r.p("accType"));
            c.put("payeeName", r.p("accName"));
            code = "0";
        }
        r.send(res(code, "0".equals(code) ? null : "accountChangeRefused", null));
    }

    private JSONObject recordDto(JSONObject u, JSONObject c) {
        JSONObject d = new JSONObject();
        d.put("claimId", c.getString("claimId"));
        d.put("claimNo", c.getString("claimNo"));
        d.put("encryClaimNo", encry(c));
        d.put("rgtNo", c.getString("rgtNo"));
        d.put("claimStatus", c.getString("claimStatus"));
        d.put("insuredName", c.getString("insuredName"));
        d.put("idNo", c.getString("insuredIdNo"));
        d.put("age", String.valueOf(st.ageOf(c.getString("insuredIdNo"))));
        d.put("rptDate", c.getString("rptDate"));
        d.put("takeTime", c.getString("takeTime"));
        d.put("woNo", c.getString("woNo"));
        d.put("imageFlag", "17".equals(c.getString("claimStatus")) ? "1" : "0");
        d.put("productName", c.getString("productName"));
        return d;
    }

    private void records(Req r) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : st.claims) {
            if (u.getString("userId").equals(c.getString("userId")) && !"00".equals(c.getString("claimStatus"))) {
                out.add(recordDto(u, c));
            }
        }
        r.send(res("0", null, out));
    }

    private void detail(Req r) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        JSONObject c = claimOf(u, r.p("claimNo"));
        if (c == null || "00".equals(c.getString("claimStatus"))) {
            r.send(res("-1", "claimUnknown", null));
            return;
        }
        String status = c.getString("claimStatus");
        JSONObject d = new JSONObject();
        for (String k : new String[]{"claimNo", "rgtNo", "rptDate", "insuredName", "realPay", "payMode", "payDate",
                "batchNote", "claimRepeatRemark", "totalReason", "takeTime", "accidentReason", "rptMode",
                "repeatImageInfoLst", "imageLst", "url"}) {
            d.put(k, c.getString(k) == null ? "" : c.getString(k));
        }
        d.put("claimStatus", status);
        d.put("rgtDateStr", c.getString("rptDate"));
        d.put("consultDate", Store.blank(c.getString("accDate")) ? "" : c.getString("accDate"));
        d.put("payeeName", c.getString("payeeName"));
        d.put("payeeNo", Store.star(c.getString("accNo"), 4, 4));
        d.put("accNo", Store.star(c.getString("accNo"), 4, 4));
        d.put("mode", Store.blank(c.getString("mode")) ? "01" : c.getString("mode"));
        d.put("signFlag", Store.blank(c.getString("signFlag")) ? "" : c.getString("signFlag"));
        d.put("displayFlag", Store.blank(c.getString("displayFlag")) ? "01" : c.getString("displayFlag"));
        d.put("checkMaterialFlag", "0");
        d.put("showModify", !c.getBooleanValue("accountChanged")
                && ("02".equals(status) || "03".equals(status) || "08".equals(status)));
        d.put("showDownloadNotify", "07".equals(status) && !Store.blank(c.getString("url")));
        d.put("claimStateList", c.getJSONArray("claimStateList") == null ? new JSONArray() : c.getJSONArray("claimStateList"));
        d.put("realPayDetailList", c.getJSONArray("realPayDetailList") == null ? new JSONArray() : c.getJSONArray("realPayDetailList"));
        r.send(res("0", null, d));
    }

    private JSONObject imageInfo(JSONObject img, JSONArray materials) {
        JSONObject o = (JSONObject) img.clone();
        String url = BackendServer.baseUrl() + "/upload/files/" + img.getString("path");
        o.put("pageUrl", url);
        o.put("thumUrl", url);
        if ("1".equals(img.getString("flag")) && materials != null) {
            for (Object m : materials) {
                JSONObject mat = (JSONObject) m;
                if (img.getString("imageType").equals(mat.getString("imageType"))) {
                    o.put("reason", mat.getString("reason"));
                    o.put("reasonTitle", mat.getString("reasonTitle"));
                    o.put("errorNote", mat.getString("errorNote"));
                }
            }
        }
        return o;
    }

    private void images(Req r) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        JSONObject c = claimOf(u, r.p("claimNo"));
        if (c == null) {
            r.send(res("-1", "claimUnknown", null));
            return;
        }
        JSONArray materials = null;
        if (!Store.blank(c.getString("imageLst"))) {
            materials = JSON.parseArray(c.getString("imageLst"));
        }
        JSONArray out = new JSONArray();
        JSONArray images = c.getJSONArray("images");
        if (images != null) {
            for (Object o : images) {
                out.add(imageInfo((JSONObject) o, materials));
            }
        }
        JSONObject data = new JSONObject();
        data.put("imageInfoLst", out);
        data.put("claimNo", c.getString("claimNo"));
        r.send(res("0", null, data));
    }

    private void imageDetail(Req r) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        JSONObject c = claimOf(u, r.any("claimNo", "claimId"));
        JSONArray out = new JSONArray();
        if (c != null && c.getJSONArray("images") != null) {
            for (Object o : c.getJSONArray("images")) {
                JSONObject img = (JSONObject) o;
                JSONObject d = new JSONObject();
                d.put("code", img.getString("code"));
                d.put("subType", img.getString("imageType"));
                d.put("path", BackendServer.baseUrl() + "/upload/files/" + img.getString("path"));
                out.add(d);
            }
        }
        r.send(res(c == null ? "-1" : "0", c == null ? "claimUnknown" : null, out));
    }

    private String hospitalName(String code) {
        for (Object o : st.hospitals) {
            JSONObject h = (JSONObject) o;
            if (h.getString("hospitalCode").equals(code)) {
                return h.getString("hospitalName");
            }
        }
        return null;
    }

    private void hospitals(Req r) throws IOException {
        String keyword = r.any("queryParam[name]", "name").trim();
        if (keyword.contains("%")) {
            keyword = Req.decode(keyword); // the app encodes the name before HttpManager encodes it again
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.p("CurrentPage").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JSONArray hits = new JSONArray();
        for (Object o : st.hospitals) {
            JSONObject h = (JSONObject) o;
            if (keyword.isEmpty() || h.getString("hospitalName").contains(keyword)) {
                hits.add(h);
            }
        }
        int pages = (hits.size() + HOSPITAL_PAGE_SIZE - 1) / HOSPITAL_PAGE_SIZE;
        JSONArray slice = new JSONArray();
        for (int i = (page - 1) * HOSPITAL_PAGE_SIZE; i < Math.min(hits.size(), page * HOSPITAL_PAGE_SIZE); i++) {
            slice.add(hits.get(i));
        }
        JSONObject o = res("0", null, null);
        o.put("total", pages);
        o.put("records", hits.size());
        o.put("currentPage", page);
        o.put("dataList", slice);
        r.send(o);
    }

    private void addInsurance(Req r) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : st.policies) {
            if (owns(u, p) && "group".equals(p.getString("kind"))) {
                JSONObject d = new JSONObject();
                d.put("name", p.getString("insuredName"));
                d.put("productName", p.getString("productName"));
                d.put("url", "/h5/common/claim/claimApply.html?contNo=" + p.getString("contNo"));
                out.add(d);
            }
        }
        r.send(res("0", null, out));
    }

    private void book(Req r) throws IOException {
        JSONObject u = account.auth(r);
        if (u == null) {
            return;
        }
        String url = r.p("claimNoteUrl").trim();
        String ok = "0";
        for (JSONObject c : st.claims) {
            if (u.getString("userId").equals(c.getString("userId")) && !url.isEmpty()
                    && url.equals(c.getString("url")) && "07".equals(c.getString("claimStatus"))) {
                ok = "1";
            }
        }
        r.send(res("0", null, ok));
    }

    private void noteDownload(Req r) throws IOException {
        String url = r.p("url").trim();
        String customer = r.p("customerId").trim();
        for (JSONObject c : st.claims) {
            if (!url.isEmpty() && url.equals(c.getString("url")) && customer.equals(c.getString("userId"))) {
                r.bytes(200, "application/pdf", Png.pdf("Claim settlement note",
                        "Claim no: " + c.getString("claimNo"),
                        "Registration no: " + c.getString("rgtNo"),
                        "Amount paid: " + c.getString("realPay"),
                        "Paid on: " + c.getString("payDate")));
                return;
            }
        }
        r.bytes(404, "text/plain", "no such claim note".getBytes("UTF-8"));
    }

    private void pageParam(Req r) throws IOException {
        JSONObject params = st.config.getJSONObject("pageParam");
        JSONObject page = params.getJSONObject(r.p("page").trim());
        JSONObject o = new JSONObject();
        o.put("result", page == null ? "1" : "0");
        o.put("page", page == null ? new JSONObject() : page);
        r.send(o);
    }

    private void wxSecret(Req r) throws IOException {
        JSONObject o = new JSONObject();
        if ("WXsecretID".equals(r.p("path").trim())) {
            o.put("prd", st.config.getJSONObject("weixin").getString("appSecret"));
        } else {
            o.put("prd", "");
        }
        r.send(o);
    }
}
