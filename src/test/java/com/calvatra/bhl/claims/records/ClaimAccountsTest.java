/*
 * Manages payee accounts in the account list as the bank screen opens it, under Robolectric. The
 * test adds a card: it checks the photo source dialog, picks the bank and region from radio
 * dialogs, and passes the captcha and SMS code. The new card must be sent as the default. The test
 * then marks the other card default and deletes the new one with the pay password. The helpers
 * open the list once it holds a given row count, pick from the latest radio dialog, and build row
 * views afresh from the adapter.
 */
package com.calvatra.bhl.claims.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.activity.ApplyClaimAccountActivity;
import com.calvatra.bhl.business.activity.ClaimAccountActivity;
import com.calvatra.bhl.util.imagepicker.ui.ImageGridActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ClaimAccountsTest extends RecordsSteps {

    /** The payee accounts as ClaimBankInfoActivity opens them ("apply"), once the list is shown. */
    static ClaimAccountActivity openAccounts(int rows) {
        Intent intent = new Intent(app(), ClaimAccountActivity.class).putExtra("where_from", "apply");
        ClaimAccountActivity a = Robolectric.buildActivity(ClaimAccountActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.claim_account_bank_list);
        idleUntil(() -> list.getAdapter().getCount() == rows);
        return a;
    }

    /**
     * Taps an entry of the latest dialog's radio list, passing the position as the item id as
     * well.
     */
    static void pick(int position) {
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.list_radio_listview);
        items.performItemClick(null, position, position);
    }

    /**
     * Builds a new row view from the adapter's current data with no recycled view, so each call
     * reflects changes made since the last one.
     */
    static android.view.View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Add an account (the card photo's sources, captcha + SMS code), set another as default, delete one with the pay password. */
    @Test
    public void manageThePayeeAccounts() throws Exception {
        signedIn();
        ClaimAccountActivity accounts = openAccounts(1);
        accounts.findViewById(R.id.claim_account_bank_bt_add_card).performClick();
        Intent add = nextStartedIntent();
        ApplyClaimAccountActivity apply = Robolectric.buildActivity(ApplyClaimAccountActivity.class, add).setup().get();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        apply.findViewById(R.id.claim_account_bank_number_camera_tv).performClick();
        ListView sources = dialogWith(R.id.dialog_bottom_list).findViewById(R.id.dialog_bottom_list);
        // The source dialog offers three entries, and entry 1 is the album, which opens the image
        // grid.
        assertEquals(3, sources.getAdapter().getCount());
        assertEquals("相册", sources.getAdapter().getItem(1));
        sources.performItemClick(null, 1, 1);
        assertEquals(ImageGridActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
        type(apply, R.id.apply_claim_account_bank_number_tv, "6217000000123456786");
        // Waits for the request started by the typed card number to be answered before the bank is
        // picked.
        idleUntilAnswered();
        apply.findViewById(R.id.apply_claim_account_bank_name_rl).performClick();
        pick(3);
        apply.findViewById(R.id.apply_layout_province_rl).performClick();
        pick(0);
        type(apply, R.id.apply_claim_account_phone_number_ed, MOBILE);
        type(apply, R.id.apply_claim_account_tuxing_code_tv, captcha());
        // The captcha is typed before the SMS code is asked for, and the code the server issued
        // for MOBILE is then typed back.
        requestSmsCode(apply, R.id.apply_claim_account_get_code_tv);
        type(apply, R.id.apply_claim_account_yanzheng_code_tv, server.lastSmsCode(MOBILE));
        apply.findViewById(R.id.apply_claim_account_next_tv).performClick();
        idleUntil(apply::isFinishing);
        // The add screen closes with "default_account" in its result, and the new card is sent as
        // the default with bindType "5".
        assertEquals("default_account", shadowOf(apply).getResultIntent().getStringExtra("default_account"));
        List<Map<String, Object>> cards = server.cards(MOBILE);
        assertEquals(2, cards.size());
        assertEquals("5", server.lastParams("card_bind").get("bindType"));
        assertEquals("6217000000123456786", server.lastParams("card_update_default_account").get("cardBookCode"));

        ListView list = openAccounts(2).findViewById(R.id.claim_account_bank_list);
        // Row 0 is made default through a confirm dialog, after which row 0 shows the orange
        // marker.
        row(list, 0).findViewById(R.id.item_default_account_ll).performClick();
        tapInDialog(R.id.dialog_make_sure);
        row(list, 1);
        assertEquals(android.view.View.VISIBLE, row(list, 0).findViewById(R.id.item_default_account_tv_orange).getVisibility());
        // The second default change (the first came with the add) must reach the server, marking
        // card 0 as default.
        idleUntil(() -> server.requestCount("card_update_default_account") == 2);
        idleUntilAnswered();
        assertEquals(Boolean.TRUE, server.cards(MOBILE).get(0).get("isDefault"));

        row(list, 1).findViewById(R.id.item_claim_account_bank_list_delete).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.dialog_pay_et_pass)).setText("123456");
        pay.findViewById(R.id.dialog_pay_tv_confirm).performClick();
        // Deleting row 1 with the pay password leaves one row. The remaining card ends in 6781, so
        // the new card is the one removed.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("6222021000123456781", server.cards(MOBILE).get(0).get("cardBookCode"));
        assertEquals(1, server.cards(MOBILE).size());
    }
}
