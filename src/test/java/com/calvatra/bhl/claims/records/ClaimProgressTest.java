package com.calvatra.bhl.claims.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.user.EditActivity;

import org.junit.Test;

public class ClaimProgressTest extends RecordsSteps {

    /** J-D4: the claim-progress tile passes login, gesture and the id check, then opens the claim records. */
    @Test
    public void progressTileOpensTheClaimRecords() throws Exception {
        signedIn();
        loadPageTable();
        EditActivity services = openServices();
        tap(services, "理赔进度");
        Intent web = nextStartedIntent();
        assertEquals(PrimaryWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("intent_value"), web.getStringExtra("intent_value").contains("/vh5/claimRecord"));
        assertEquals("1", server.lastParams("query_user_info").get("isUserId"));
    }
}
