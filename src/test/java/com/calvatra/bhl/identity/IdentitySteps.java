/*
 * Steps shared by the identity tests: a signed-in user without a verified identity, the ID-card
 * pictures the image picker hands back (the OCR stand-in reads the fields off the picture) and the
 * dialogs the screens show.
 */
package com.calvatra.bhl.identity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;
import com.megvii.idcardlib.IDCardResultActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

abstract class IdentitySteps extends AppTestSupport {
    static final String NEW_MOBILE = "13900000021";

    /** A new account (no real name yet), signed in through the app. */
    static void signInNewUser() throws Exception {
        server.addUser(NEW_MOBILE, PASSWORD);
        signIn(NEW_MOBILE, PASSWORD);
    }

    /**
     * The picker's answer to request 1011 for a picture of one card side; then the OCR result
     * screen the app opens is confirmed and its answer goes back to the caller.
     */
    static void pickCard(Activity idAuth, String ocrJson) throws Exception {
        shadowOf(idAuth).callOnActivityResult(1011, 1004, picked(picture(ocrJson)));
        Intent ocr = nextStartedIntent();
        IDCardResultActivity result = Robolectric.buildActivity(IDCardResultActivity.class, ocr).setup().get();
        result.findViewById(R.id.btn_confirm).performClick();
        shadowOf(idAuth).receiveResult(ocr, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
    }

    static String front(String name, String gender, String idNo) {
        return "{\"side\":\"0\",\"name\":\"" + name + "\",\"gender\":\"" + gender + "\",\"nationality\":\"汉\","
                + "\"address\":\"北京市东城区一号\",\"idcard_number\":\"" + idNo + "\"}";
    }

    static String back(String start, String end) {
        return "{\"side\":\"1\",\"valid_date_start\":\"" + start + "\",\"valid_date_end\":\"" + end + "\"}";
    }

    /** Text of a view in the dialog shown last. */
    static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView v = d == null || !d.isShowing() ? null : (TextView) d.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    static void clickInDialog(int id) {
        tapInDialog(id);
    }

    static void assertStarted(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }
}
