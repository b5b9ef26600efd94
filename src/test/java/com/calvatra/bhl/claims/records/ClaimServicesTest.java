/*
 * Drives the services page as the tile code opens it. Each tap must pass the login, gesture and
 * identity gates before its target opens. The claim-progress tile opens the web screen at the
 * claim-record page. The two form tiles open their PDF files in the browser. Both tests count the
 * hand_code requests the gates make.
 */
package com.calvatra.bhl.claims.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.user.EditActivity;

import org.junit.Test;

public class ClaimServicesTest extends RecordsSteps {

    /** The claim-progress tile passes login, gesture and the id check, then opens the claim records. */
    @Test
    public void progressTileOpensTheClaimRecords() throws Exception {
        signedIn();
        // Only this test loads the page table before the tap; the web screen's address must point
        // at /vh5/claimRecord.
        loadPageTable();
        EditActivity services = openServices();
        tap(services, "理赔进度");
        Intent web = nextStartedIntent();
        assertEquals(PrimaryWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("intent_value"), web.getStringExtra("intent_value").contains("/vh5/claimRecord"));
        // The gates send hand_code twice for this tile, and the identity check asks
        // query_user_info with isUserId "1".
        assertEquals(2, server.requestCount("hand_code"));
        assertEquals("1", server.lastParams("query_user_info").get("isUserId"));
    }

    /** The claim application form and the authorisation letter open in the browser after the gates. */
    @Test
    public void claimFormsOpenInTheBrowser() throws Exception {
        signedIn();
        EditActivity services = openServices();
        tap(services, "理赔申请书");
        Intent apply = nextStartedIntent();
        assertEquals(Intent.ACTION_VIEW, apply.getAction());
        assertEquals("http://127.0.0.1:18080/staticImg/appimg/claim/claimapply.pdf", apply.getDataString());
        // Waits just over a second of real time between the two taps.
        sleep(1100);
        tap(services, "授权委托书");
        assertEquals("http://127.0.0.1:18080/staticImg/appimg/claim/claimauth.pdf", nextStartedIntent().getDataString());
        // The two taps together make three hand_code requests.
        assertEquals(3, server.requestCount("hand_code"));
    }
}
