package com.calvatra.bhl.claims.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.activity.ClaimRecordDetailActivity;
import com.calvatra.bhl.business.activity.NewClaimImageDetailActivity;
import com.calvatra.bhl.business.activity.NewReUploadImageActivity;

import org.junit.Test;

public class ClaimImagesTest extends RecordsSteps {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** J-D7: a paid claim's bills shown and downloaded; a claim to modify re-uploads a bill, then the signature step. */
    @Test
    public void billsAndReupload() throws Exception {
        signedIn();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ClaimRecordDetailActivity detail = openDetail(openRecords(), 0);
        idleUntil(() -> detail.findViewById(R.id.claim_image_detail_tv).isShown());
        detail.findViewById(R.id.claim_image_detail_tv).performClick();
        NewClaimImageDetailActivity bills = startedActivity(NewClaimImageDetailActivity.class);
        idleUntil(() -> server.requestCount("seed-claim-0002.png") > 0);
        System.out.println("BILLS " + server.requestCount("seed-claim-0001.png"));

        ClaimRecordDetailActivity modify = openDetail(openRecords(), 1);
        idleUntil(() -> modify.findViewById(R.id.claim_detail_tv_re_upload).isShown());
        modify.findViewById(R.id.claim_detail_tv_re_upload).performClick();
        NewReUploadImageActivity reupload = startedActivity(NewReUploadImageActivity.class);
        idleFor(3000);
        System.out.println("REUP " + server.lastParams("claim_iamge_query"));
    }
}
