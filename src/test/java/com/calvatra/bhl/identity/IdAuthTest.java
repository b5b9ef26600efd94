/*
 * Real-name check (IdAuthActivity), reached from the id-auth gate of the claim guide. The
 * scanner's licence check refuses (its stand-in has no licence); the rest is run with the
 * pictures the image picker hands back.
 */
package com.calvatra.bhl.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.user.EditActivity;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.business.activity.ClaimGuideFirstActivity;
import com.calvatra.bhl.business.activity.IdAuthActivity;
import com.calvatra.bhl.business.activity.IdAuthResultActivity;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IdAuthTest extends IdentitySteps {

    /** The claim guide's id-auth gate opens the check; the scan ends at the licence refusal. */
    @Test
    public void scanIsRefusedWithoutLicence() throws Exception {
        signInNewUser();
        shadowOf(app()).grantPermissions("android.permission.CAMERA");
        ClaimGuideFirstActivity guide = Robolectric.buildActivity(ClaimGuideFirstActivity.class).setup().get();
        guide.findViewById(R.id.common_titile_right_image).performClick();
        clickInDialog(R.id.common_dialog_right_button_text);
        IdAuthActivity idAuth = startedActivity(IdAuthActivity.class);

        idAuth.findViewById(R.id.idcard_font).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list);
        choices.performItemClick(null, 0, 0);
        idleUntil(() -> server.events("face_fail").size() > 0);
        assertTrue(dialogText(R.id.common_dialog_text).startsWith("实名认证掉线中"));
    }

    /**
     * Both sides picked, read and confirmed; a new identity is verified and stored, and the second
     * face query leaves the face check undone: the next gated tile asks for it.
     */
    @Test
    public void pickedCardsAreReadAndVerified() throws Exception {
        signInNewUser();
        IdAuthActivity idAuth = Robolectric.buildActivity(IdAuthActivity.class,
                new Intent().putExtra("burying_point", "CLAIM")).setup().get();
        pickCard(idAuth, front("李雷", "男", "440304198805123017"));
        pickCard(idAuth, back("20180101", "长期"));
        assertEquals("1988-05-12", ((android.widget.EditText) idAuth.findViewById(R.id.identity_et_birthday)).getText().toString());

        idAuth.findViewById(R.id.identity).performClick();
        idleUntil(() -> dialogText(R.id.common_dialog_text).startsWith("实名认证成功"));
        clickInDialog(R.id.common_dialog_mid_button_text);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(idAuth).getResultCode());
        assertEquals("1", server.user(NEW_MOBILE).get("idAuth"));
        assertEquals("440304198805123017", server.user(NEW_MOBILE).get("idNo"));
        assertEquals(2, server.requestCount("check_need_face"));
        assertEquals("0", server.user(NEW_MOBILE).get("faceAuth"));
        new IconApi(idAuth, null).loadIcons(); // the tile catalogue, as the Mine page loads it
        idleUntil(() -> !PrefsUtil.getString(app(), "no_delete_config", "allIconInfoJSON", "").isEmpty());
        tap(Robolectric.buildActivity(EditActivity.class, new Intent(app(), EditActivity.class)).setup().get(), "实名认证");
        idleUntil(() -> "为保证您的账号安全，请先进行人脸识别。".equals(dialogText(R.id.common_dialog_text)));
    }

    /** An expired card is refused on the device; a card the server refuses ends on the result page. */
    @Test
    public void refusedCards() throws Exception {
        signInNewUser();
        server.verifyIdentity("13800000002", "韩梅", "32010219920815402X");
        IdAuthActivity idAuth = Robolectric.buildActivity(IdAuthActivity.class,
                new Intent().putExtra("burying_point", "CLAIM")).setup().get();
        pickCard(idAuth, front("韩梅", "女", "32010219920815402X"));
        pickCard(idAuth, back("20100101", "20200101"));
        idAuth.findViewById(R.id.identity).performClick();
        assertEquals("您上传的证件已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requestCount("check_need_face"));

        pickCard(idAuth, back("20200101", "20400101"));
        idAuth.findViewById(R.id.identity).performClick();
        IdAuthResultActivity result = startedActivity(IdAuthResultActivity.class);
        assertEquals("该证件已被其他账户认证",
                ((android.widget.TextView) result.findViewById(R.id.claim_result_bold_title)).getText().toString());
    }
}
