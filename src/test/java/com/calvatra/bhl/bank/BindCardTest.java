/*
 * Tests binding a card from UserBankListActivity's add button through BHLBindCardActivity. The
 * card number is read from a picture chosen from the album, the bank is picked in a dialog list,
 * and the region comes back from AddressPickerActivity. A captcha and an SMS code then allow the
 * bind. The test checks the result page text and the new card stored by the server. The helpers
 * pickRow and findList find the first ListView in a dialog and click the row whose item matches a
 * label.
 */
package com.calvatra.bhl.bank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.user.AddressPickerActivity;
import com.calvatra.bhl.activity.nat.user.BHLBindCardActivity;
import com.calvatra.bhl.activity.nat.user.BindCardResultActivity;
import com.calvatra.bhl.activity.nat.user.UserBankListActivity;
import com.calvatra.bhl.services.MineSteps;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class BindCardTest extends MineSteps {

    /**
     * The 19-digit number is put into the picture's JSON, and the number field must show the same
     * digits.
     */
    private static final String NUMBER = "6217000010001234569";

    /** Card photo read by OCR, bank picked, region picked, captcha + SMS, bound. */
    @Test
    public void bindCardFromMyCards() throws Exception {
        signedInWithConfig();
        UserBankListActivity list = Robolectric.buildActivity(UserBankListActivity.class,
                new Intent(app(), UserBankListActivity.class)).setup().get();
        list.findViewById(R.id.user_bank_bt_add_card).performClick();
        BHLBindCardActivity bind = startedActivity(BHLBindCardActivity.class);

        // card photo from the album, read by the OCR stand-in
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        pickFromAlbum(bind, R.id.bind_card_tv_ocr, picture("{\"number\":\"" + NUMBER + "\"}"));
        TextView number = bind.findViewById(R.id.bind_card_et_number);
        // The field shows the number with spaces, so spaces are removed before comparing.
        idleUntil(() -> number.getText().toString().replace(" ", "").equals(NUMBER));

        // bank picker
        bind.findViewById(R.id.bind_card_layout_pop).performClick();
        Dialog bankPicker = ShadowDialog.getLatestDialog();
        pickRow(bankPicker, "中国建设银行");
        // The picker's confirm button is found by its label text.
        tap(bankPicker.getWindow().getDecorView(), "确定");

        // region: province and city through AddressPickerActivity
        bind.findViewById(R.id.bind_card_tv_place).performClick();
        // The region intent is kept so that the picker's result can be returned against it at the
        // receiveResult step.
        Intent region = nextStartedIntent();
        ActivityController<AddressPickerActivity> address = Robolectric.buildActivity(AddressPickerActivity.class, region).setup();
        // Province, city and district are picked in turn, and the city sent to the server must be
        // "110100".
        pickRegion("北京市", "北京市", "东城区");
        idleUntil(() -> address.get().isFinishing());
        // The picker's result code and intent are passed to the bind screen by hand through
        // receiveResult.
        shadowOf(bind).receiveResult(region, shadowOf(address.get()).getResultCode(), shadowOf(address.get()).getResultIntent());

        // captcha, SMS code, bind
        type(bind, R.id.bind_card_et_phone, MOBILE);
        type(bind, R.id.bind_card_tuxing_code_et, captcha());
        requestSmsCode(bind, R.id.bind_card_tv_code);
        type(bind, R.id.bind_card_et_code, server.lastSmsCode(MOBILE));
        bind.findViewById(R.id.bind_card_bt_bind).performClick();

        BindCardResultActivity result = startedActivity(BindCardResultActivity.class);
        assertEquals("银行卡绑定成功", ((TextView) result.findViewById(R.id.band_result_tv_message)).getText().toString());
        // Index 1 is used because the new card follows the one already on the server for this
        // user.
        Map<String, Object> card = server.cards(MOBILE).get(1);
        assertEquals(NUMBER, card.get("cardBookCode"));
        // The bank picked by its label is stored by its code, "CCB".
        assertEquals("CCB", card.get("bankCode"));
        assertEquals("110100", card.get("cityCode"));
    }

    private static void pickRow(Dialog dialog, String label) {
        ListView rows = findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // String.valueOf lets items of any type be compared by their text, and a null item
            // becomes "null".
            if (label.equals(String.valueOf(rows.getAdapter().getItem(i)))) {
                // The row view is taken as child i, which assumes the list shows from position 0
                // and that row i is on screen.
                rows.performItemClick(rows.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * The search is depth-first in child order, returns the first ListView it meets, and returns
     * null when the tree has none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
