/*
 * Opens the claim records under Robolectric. It checks the three rows, then checks that a tap
 * opens the detail filled from claim_query for that record. The second test checks that a paid
 * claim's settlement note opens in the browser, and that the note's path was sent in the book
 * request.
 */
package com.calvatra.bhl.claims.records;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.activity.ClaimRecordDetailActivity;
import com.calvatra.bhl.business.activity.ClaimRecordListActivity;
import com.calvatra.bhl.business.dto.RecordDTO;

import org.junit.Test;

public class ClaimRecordsTest extends RecordsSteps {

    /** The records from claim_his_query, a tap opens the claim's detail from claim_query. */
    @Test
    public void recordsOpenTheClaimDetail() throws Exception {
        signedIn();
        ClaimRecordListActivity list = openRecords();
        ListView rows = list.findViewById(R.id.claim_record_lv);
        // The test expects three records from claim_his_query for the signed-in user.
        assertEquals(3, rows.getAdapter().getCount());
        // Row 0's record is kept so its encrypted claim number can be compared with what
        // claim_query sent.
        RecordDTO paid = (RecordDTO) rows.getAdapter().getItem(0);
        ClaimRecordDetailActivity detail = openDetail(list, 0);
        // The detail fills in after claim_query is answered, so the fields are read only once the
        // status shows "已付款".
        idleUntil(() -> "已付款".equals(text(detail, R.id.claim_detail_case_status_tv)));
        assertEquals("RGT90000001", text(detail, R.id.claim_detail_case_nub_tv));
        assertEquals("王明", text(detail, R.id.claim_detail_name_tv));
        assertEquals("2025-03-02", text(detail, R.id.claim_detail_treat_date_tv));
        assertEquals("微信报案", text(detail, R.id.claim_detail_rpt_mode_tv));
        assertEquals(paid.getEncryClaimNo(), server.lastParams("claim_query").get("claimNo"));
    }

    /** The settlement note of a paid claim opens in the browser once url_book allows it. */
    @Test
    public void settlementNoteOpensInTheBrowser() throws Exception {
        signedIn();
        ClaimRecordDetailActivity detail = openDetail(openRecords(), 0);
        idleUntil(() -> "已付款".equals(text(detail, R.id.claim_detail_case_status_tv)));
        // The download tap starts a browser view of the note URL: the note path and the customer
        // id as query parameters.
        detail.findViewById(R.id.claim_result_download_tv).performClick();
        Intent view = nextStartedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18080/ibp/claim_note_download?url=note/90000001.pdf&customerId=U10001", view.getDataString());
        assertEquals("note/90000001.pdf", server.lastParams("book").get("claimNoteUrl"));
    }
}
