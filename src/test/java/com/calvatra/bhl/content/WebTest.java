/*
 * Tests the app's web container: pages load the URL the app built, with the user's token as a
 * cookie, and each JavaScript bridge call the page makes leads to the expected native action or
 * javascript: callback string. The calls covered are title setting, external browser, page jumps,
 * PDF download, secure keyboard, city and search history, share flags, and ID and bank-card OCR.
 * Each test signs in and opens the products page, then sends bridge calls with js() and checks the
 * callback that answer() returns. Activities the app starts are built by hand from the intents it
 * issued, and their results are fed back to the page where needed.
 */
package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.ClaimWebActivity;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.common.PDFWebViewActivity;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.ZipHelper;
import com.calvatra.keyboard.PwdActivity;
import com.megvii.idcardlib.IDCardResultActivity;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.BackendServer;

public class WebTest extends ContentSteps {

    /** The page loads the URL it was opened with, with the user's token as a cookie. */
    static String loaded(android.app.Activity page) {
        // The intent_value extra is the URL the page was started with; the shadow's last loaded
        // URL must equal it, and the cookie store must hold the current token for it. The URL is
        // returned so callers can check its path.
        String url = page.getIntent().getStringExtra("intent_value");
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token=" + AppConfigHelper.getUserToken(app())));
        return url;
    }

    /** Web pages load the URL the app built with the token cookie; the page's own calls, none from another host. */
    @Test
    public void webPagesLoadWithTheTokenCookieAndServeThePagesCalls() throws Exception {
        signIn(MOBILE, PASSWORD);
        PrimaryWebActivity page = productsPage();
        assertTrue(loaded(page).contains("/productCenter/list"));
        // The user agent must end with the app's own suffix.
        assertTrue(web(page).getSettings().getUserAgentString().endsWith("/hrapp_android"));

        js(page, "naviInit", "{\"setTitle\":{\"title\":\"产品中心\"}}");
        assertEquals("产品中心", ((TextView) page.findViewById(R.id.common_title_value)).getText().toString());
        // outBrowser does not load the URL in the page; it hands it to a VIEW intent for an
        // outside browser.
        js(page, "outBrowser", "{\"url\":\"https://example.org/terms\"}");
        Intent browser = nextStartedIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/terms", browser.getDataString());

        // jumpValue maps a page code to a screen; CLAIM_SERVICE starts ClaimWebActivity, whose
        // load is checked through loaded().
        js(page, "jumpValue", "{\"pageCode\":\"CLAIM_SERVICE\"}");
        ClaimWebActivity claim = startedActivity(ClaimWebActivity.class);
        assertTrue(loaded(claim).contains("/h5/common/claim/claimService.html"));

        js(page, "scanPdf", "{\"url\":\"" + server.baseUrl() + "/staticImg/appimg/claim/claimapply.pdf\"}");
        File pdf = new File(ZipHelper.EXTERNAL_FILES_DIR + "/pdf/bhl.pdf");
        // Any earlier copy of bhl.pdf is deleted, so the wait below can only end once this call's
        // download has written bytes.
        pdf.delete();
        startedActivity(PDFWebViewActivity.class);
        idleUntil(() -> pdf.length() > 0);

        // After a completed load the page moves to a foreign host, and a naviInit sent from there
        // leaves the title unchanged, so bridge calls from other hosts are not acted on.
        shadowOf(web(page)).performSuccessfulPageLoadClientCallbacks();
        web(page).loadUrl("https://example.org/");
        js(page, "naviInit", "{\"setTitle\":{\"title\":\"X\"}}");
        assertEquals("产品中心", ((TextView) page.findViewById(R.id.common_title_value)).getText().toString());
    }

    /** SecureKeyboard: the password typed on the keyboard goes to the page, and the keyboard closes. */
    @Test
    public void secureKeyboardAnswersTheTypedPassword() throws Exception {
        signIn(MOBILE, PASSWORD);
        PrimaryWebActivity page = productsPage();
        // secureKeyboard opens PwdActivity; the jsData sent here comes back unchanged beside the
        // typed password in nativeData.
        js(page, "secureKeyboard", "{\"jsData\":{\"step\":2}}");
        PwdActivity pad = Robolectric.buildActivity(PwdActivity.class, nextStartedIntent()).setup().get();
        tapDigits(pad.getWindow().getDecorView(), "135790");
        // Six digits are tapped on the keyboard's views; the keyboard finishing is the signal that
        // the password was handed back.
        idleUntil(pad::isFinishing);
        assertEquals("javascript:secureKeyboardResult({\"nativeData\":{\"paypwd\":\"135790\"},\"jsData\":{\"step\":2}})", answer(page));
    }

    /** The page's city and search history, kept on the device; the configured share pages. */
    @Test
    public void cityAndSearchHistoryAreKeptForThePage() throws Exception {
        signIn(MOBILE, PASSWORD);
        PrimaryWebActivity page = productsPage();
        // The city is kept on the device and returned under locationInfoCache to the callback
        // named by jsFunction.
        js(page, "setCityCache", "{\"city\":\"天津\"}");
        js(page, "getCityCache", "{\"jsFunction\":\"onCity\"}");
        assertEquals("javascript:onCity({\"nativeData\":{\"locationInfoCache\":\"天津\"}})", answer(page));

        // 重疾 is added twice but appears once, so three adds give a two-entry history.
        for (String search : new String[]{"重疾", "医疗", "重疾"}) {
            js(page, "addSearchHistory", "{\"search\":\"" + search + "\"}");
        }
        js(page, "getSearchHistory", "{\"jsFunction\":\"onHistory\"}");
        assertTrue(answer(page).startsWith("javascript:onHistory({\"nativeData\":{\"history\":[\"重疾\",\"医疗\"]}"));
        js(page, "deleteSearchHistory", "{}");
        js(page, "getSearchHistory", "{\"jsFunction\":\"onHistory\"}");
        assertTrue(answer(page).startsWith("javascript:onHistory({\"nativeData\":{\"history\":[]}"));

        // sharePage answers whether the named page is configured as shareable: productDetail is
        // and claimDetail is not.
        js(page, "sharePage", "{\"pageName\":\"productDetail\",\"jsFunction\":\"onSharePage\"}");
        assertTrue(answer(page).contains("{\"sharePage\":true}"));
        js(page, "sharePage", "{\"pageName\":\"claimDetail\",\"jsFunction\":\"onSharePage\"}");
        assertTrue(answer(page).contains("{\"sharePage\":false}"));
    }

    /**
     * ocrID: the scan waits behind the scanner's licence, which is refused here; a scan as the scan
     * screen returns it is read, confirmed and answered. ocrCard: the number read off a bank-card photo.
     */
    @Test
    public void cardPhotosAreReadForThePage() throws Exception {
        signIn(MOBILE, PASSWORD);
        PrimaryWebActivity page = productsPage();
        // With the scanner's licence refused, ocrID stops at a dialog instead of opening the scan.
        js(page, "ocrID", "{\"jsFunction\":\"onId\",\"buryingPoint\":\"CLAIM\"}");
        assertTrue(((TextView) dialogWith(R.id.common_dialog_text).findViewById(R.id.common_dialog_text)).getText().toString().startsWith("实名认证掉线中"));

        String front = "{\"side\":\"0\",\"name\":\"李雷\",\"gender\":\"男\",\"nationality\":\"汉\",\"address\":\"北京市东城区一号\",\"idcard_number\":\"440304198805123017\"}";
        // Request code 3005 with an idcardImg extra plays the scan screen's answer; the app then
        // starts IDCardResultActivity, whose confirmed result goes back to the page through
        // receiveResult.
        shadowOf(page).callOnActivityResult(3005, Activity.RESULT_OK, new Intent().putExtra("idcardImg", BackendServer.cardImage(front)));
        Intent ocr = nextStartedIntent();
        IDCardResultActivity confirm = Robolectric.buildActivity(IDCardResultActivity.class, ocr).setup().get();
        confirm.findViewById(R.id.btn_confirm).performClick();
        shadowOf(page).receiveResult(ocr, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertTrue(answer(page).startsWith("javascript:onId({\"nativeData\":{"));
        assertTrue(answer(page).contains("\"id\":\"440304198805123017\""));
        // The JSON writer escapes slashes as \/, so the base URL is escaped the same way before
        // the match.
        assertTrue(answer(page).contains("\"imgList\":\"" + server.baseUrl().replace("/", "\\/") + "\\/upload\\/files\\/id-"));
        // Confirming the front side also posts a claim_smrz_front analytics event, which arrives
        // later, so the test waits for it.
        idleUntil(() -> server.events("data_restful").toString().contains("claim_smrz_front"));

        js(page, "ocrCard", "{\"jsFunction\":\"onCard\"}");
        // ocrCard reads a picture chosen from the album; the spaces in the read number are gone
        // from bankNum.
        pickFromAlbum(page, picture("{\"number\":\"6222 0212 3456 7890\"}"));
        idleUntil(() -> answer(page).startsWith("javascript:onCard("));
        assertTrue(answer(page).contains("{\"bankNum\":\"6222021234567890\"}"));
    }
}
