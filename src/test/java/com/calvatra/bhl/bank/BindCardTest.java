package com.calvatra.bhl.bank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.user.AddressPickerActivity;
import com.calvatra.bhl.activity.nat.user.BHLBindCardActivity;
import com.calvatra.bhl.activity.nat.user.BindCardResultActivity;
import com.calvatra.bhl.activity.nat.user.UserBankListActivity;
import com.calvatra.bhl.services.MineSteps;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

public class BindCardTest extends MineSteps {

    private static final String NUMBER = "6217000010001234569";

    /** J-E2: card photo read by OCR, bank picked, region picked, captcha + SMS, bound. */
    @Test
    public void bindCardFromMyCards() throws Exception {
        signedInWithConfig();
        UserBankListActivity list = Robolectric.buildActivity(UserBankListActivity.class,
                new Intent(app(), UserBankListActivity.class)).setup().get();
        list.findViewById(R.id.user_bank_bt_add_card).performClick();
        BHLBindCardActivity bind = startedActivity(BHLBindCardActivity.class);

        // card photo from the album, read by the OCR stand-in
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        bind.findViewById(R.id.bind_card_tv_ocr).performClick();
        pickRow(ShadowDialog.getLatestDialog(), "从手机相册选择");
        Intent picker = nextStartedIntent();
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(app().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(BackendServer.cardImage("{\"number\":\"" + NUMBER + "\"}"));
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(bind).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
        TextView number = bind.findViewById(R.id.bind_card_et_number);
        idleUntil(() -> number.getText().toString().replace(" ", "").equals(NUMBER));

        // bank picker
        bind.findViewById(R.id.bind_card_layout_pop).performClick();
        Dialog bankPicker = ShadowDialog.getLatestDialog();
        pickRow(bankPicker, "中国建设银行");
        tap(bankPicker.getWindow().getDecorView(), "确定");

        // region: province and city through AddressPickerActivity
        bind.findViewById(R.id.bind_card_tv_place).performClick();
        Intent region = nextStartedIntent();
        ActivityController<AddressPickerActivity> address = Robolectric.buildActivity(AddressPickerActivity.class, region).setup();
        View regionDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pickRegion(regionDialog, "北京市", 0);
        pickRegion(regionDialog, "北京市", 1);
        pickRegion(regionDialog, "东城区", 2);
        idleUntil(() -> address.get().isFinishing());
        shadowOf(bind).receiveResult(region, shadowOf(address.get()).getResultCode(), shadowOf(address.get()).getResultIntent());

        // captcha, SMS code, bind
        ((TextView) bind.findViewById(R.id.bind_card_et_phone)).setText(MOBILE);
        idleUntil(() -> server.lastCaptchaCode() != null);
        ((TextView) bind.findViewById(R.id.bind_card_tuxing_code_et)).setText(server.lastCaptchaCode());
        ShadowToast.reset();
        bind.findViewById(R.id.bind_card_tv_code).performClick();
        idleUntil(() -> bind.getString(R.string.register_send_message).equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) bind.findViewById(R.id.bind_card_et_code)).setText(server.lastSmsCode(MOBILE));
        bind.findViewById(R.id.bind_card_bt_bind).performClick();

        BindCardResultActivity result = startedActivity(BindCardResultActivity.class);
        assertEquals("银行卡绑定成功", ((TextView) result.findViewById(R.id.band_result_tv_message)).getText().toString());
        Map<String, Object> card = server.cards(MOBILE).get(1);
        assertEquals(NUMBER, card.get("cardBookCode"));
        assertEquals("CCB", card.get("bankCode"));
        assertEquals("110100", card.get("cityCode"));
    }

    private static void pickRow(Dialog dialog, String label) {
        ListView rows = findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(rows.getAdapter().getItem(i)))) {
                rows.performItemClick(rows.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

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

    /** Waits for the level's list in the address picker, then taps the row. */
    private static void pickRegion(View dialog, String label, int level) {
        RecyclerView rows = dialog.findViewById(R.id.address_recycler);
        View tab = dialog.findViewById(level == 0 ? R.id.address_province_text
                : level == 1 ? R.id.address_city_text : R.id.address_district_text);
        idleUntil(() -> tab.isShown() && find(rows, label) != null);
        tap(rows, label);
    }
}
