package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.ClaimWebActivity;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.common.PDFWebViewActivity;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.ZipHelper;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;

import org.junit.Test;

public class WebTest extends ContentSteps {

    /** The page loads the URL it was opened with, with the user's token as a cookie. */
    static String loaded(android.app.Activity page) {
        String url = page.getIntent().getStringExtra("intent_value");
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token=" + AppConfigHelper.getUserToken(app())));
        return url;
    }

    /** J-H3: web pages load the URL the app built with the token cookie; the page's own calls. */
    @Test
    public void webPagesLoadWithTheTokenCookieAndServeThePagesCalls() throws Exception {
        signIn(MOBILE, PASSWORD);
        PrimaryWebActivity page = productsPage();
        assertTrue(loaded(page).contains("/productCenter/list"));
        assertTrue(web(page).getSettings().getUserAgentString().endsWith("/hrapp_android"));

        js(page, "naviInit", "{\"setTitle\":{\"title\":\"产品中心\"}}");
        assertEquals("产品中心", ((TextView) page.findViewById(R.id.common_title_value)).getText().toString());
        js(page, "outBrowser", "{\"url\":\"https://example.org/terms\"}");
        Intent browser = nextStartedIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/terms", browser.getDataString());

        js(page, "jumpValue", "{\"pageCode\":\"CLAIM_SERVICE\"}");
        ClaimWebActivity claim = startedActivity(ClaimWebActivity.class);
        assertTrue(loaded(claim).contains("/h5/common/claim/claimService.html"));

        js(page, "scanPdf", "{\"url\":\"" + server.baseUrl() + "/staticImg/appimg/claim/claimapply.pdf\"}");
        File pdf = new File(ZipHelper.EXTERNAL_FILES_DIR + "/pdf/bhl.pdf");
        pdf.delete();
        startedActivity(PDFWebViewActivity.class);
        idleUntil(() -> pdf.length() > 0);
    }
}
