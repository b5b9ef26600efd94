/*
 * Changes the payee account of a claim whose payment failed, on the record detail screen. The test
 * picks the first of the user's cards from a bank dialog and confirms a prompt that shows the
 * masked number. It then expects the detail to show the new masked account and hide the modify
 * link. The full card number must be sent with the claim's registration number.
 */
package com.calvatra.bhl.claims.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.activity.ClaimRecordDetailActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayeeChangeTest extends RecordsSteps {

    /** A claim whose payment failed gets a new payee account from the user's cards. */
    @Test
    public void failedPaymentGetsANewPayeeAccount() throws Exception {
        signedIn();
        // Record 2 is the failed payment, with registration number RGT90000003.
        ClaimRecordDetailActivity detail = openDetail(openRecords(), 2);
        TextView modify = detail.findViewById(R.id.detail_tv_failed_modify);
        assertTrue(modify.isShown());
        modify.performClick();
        Dialog banks = ShadowDialog.getLatestDialog();
        ListView list = banks.findViewById(R.id.dialog_bank_list);
        // Taps the first card in the dialog's list; its row view is built from the adapter.
        list.getAdapter().getView(0, null, list).findViewById(R.id.bank_item_layout).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The 19-digit card 6222021000123456781 is masked to its first four and last four digits,
        // with 11 stars between them (4 + 11 + 4 = 19).
        assertEquals("您选择的领款账户为6222***********6781，确定修改吗？",
                ((TextView) tip.findViewById(R.id.dialog_claim_detail_bank_account)).getText().toString());
        tip.findViewById(R.id.dialog_claim_detail_bank_right_button_text).performClick();
        TextView account = detail.findViewById(R.id.detail_tv_failed_account_modify);
        idleUntil(account::isShown);
        assertEquals("6222***********6781", account.getText().toString());
        // Once the change succeeds, the modify link is hidden and the new account is shown in its
        // place.
        assertEquals(View.GONE, modify.getVisibility());
        Map<String, String> sent = server.lastParams("claim_account_change");
        assertEquals("RGT90000003", sent.get("rgtNo"));
        // The masked number is only shown; claim_account_change carries the full card number.
        assertEquals("6222021000123456781", sent.get("accNo"));
    }
}
