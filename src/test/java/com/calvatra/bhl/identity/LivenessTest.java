/*
 * Face liveness (LivenessPrepareActivity). The face camera is absent (the MegLive stand-in
 * reports no device), so a run ends on the code's failure path; what a finished detection leads to
 * is run by delivering the SDK's detect-finish callback with a biz token of the face service
 * stand-in, the detection data and the recorded video.
 */
package com.calvatra.bhl.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LivenessPrepareActivity;
import com.calvatra.bhl.business.activity.IdAuthActivity;
import com.calvatra.bhl.business.activity.LIvenessFailActivity;
import com.calvatra.bhl.business.activity.LivenessIdAuthActivity;
import com.calvatra.bhl.constants.AppConstants;
import com.megvii.livenesslib.b_2;
import com.megvii.livenesslib.c;
import com.megvii.meglive_sdk.listener.MegliveLocalFileInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LivenessTest extends IdentitySteps {

    /**
     * Consent, then the biz token; with no face camera the id check goes on to the fail page (its
     * retry opens the face check again) and a web page's check gets "2".
     */
    @Test
    public void noDeviceEndsOnFailPage() throws Exception {
        signInNewUser();
        shadowOf(app()).grantPermissions("android.permission.CAMERA");
        IdAuthActivity idAuth = Robolectric.buildActivity(IdAuthActivity.class).setup().get();
        pickCard(idAuth, front("赵敏", "女", "110105199002150023"));
        pickCard(idAuth, back("20200101", "长期"));
        idAuth.findViewById(R.id.identity).performClick();
        Intent faceIntent = nextStartedIntent();
        assertStarted(LivenessPrepareActivity.class, faceIntent);
        LivenessPrepareActivity face = Robolectric.buildActivity(LivenessPrepareActivity.class, faceIntent).setup().get();

        assertTrue(dialogText(R.id.common_dialog_text).startsWith("我们会通过人脸识别功能"));
        clickInDialog(R.id.common_dialog_right_button_text);
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        sleep(1100); // the dialog's buttons drop a second tap within a second
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.login_checkbox)).setChecked(true);
        clickInDialog(R.id.common_dialog_right_button_text);
        idleUntil(face::isFinishing);
        assertEquals("赵敏", server.lastParams("get_biz_token").get("idcard_name"));
        assertEquals("0", shadowOf(face).getResultIntent().getStringExtra("result"));

        shadowOf(idAuth).receiveResult(faceIntent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        LIvenessFailActivity fail = startedActivity(LIvenessFailActivity.class);
        fail.findViewById(R.id.liveness_continue_tv).performClick();
        Intent retry = nextStartedIntent();
        assertStarted(LivenessPrepareActivity.class, retry);
        assertEquals("from_idauth", retry.getStringExtra("where_from"));

        LivenessPrepareActivity h5Face = Robolectric.buildActivity(LivenessPrepareActivity.class, new Intent()
                .putExtra("where_from", LivenessPrepareActivity.WHERE_FROM_H5)).setup().get();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.login_checkbox)).setChecked(true);
        clickInDialog(R.id.common_dialog_right_button_text);
        idleUntil(h5Face::isFinishing);
        assertEquals("2", shadowOf(h5Face).getResultIntent().getStringExtra("result"));
    }

    /**
     * A real-name checked user without the face check: a detection scoring below the server's
     * threshold fails; one above passes and gets the face check done.
     */
    @Test
    public void detectionScoreDecides() throws Exception {
        signInNewUser();
        server.verifyIdentity(NEW_MOBILE, "李雷", "440304198805123017");
        assertEquals("0", detect("李蕾", "440304198805123017"));
        assertEquals(0, server.requestCount("save_face"));
        assertEquals("1", detect("李雷", "440304198805123017"));
        assertEquals(1, server.requestCount("save_face"));
        assertEquals("1", server.user(NEW_MOBILE).get("faceAuth"));
        assertTrue(server.requestCount("upload_face_video") > 0);
    }

    /** The fail page's other way: the typed ID number is compared with the stored one. */
    @Test
    public void otherWayComparesIdNumber() throws Exception {
        signIn(MOBILE, PASSWORD);
        LIvenessFailActivity fail = Robolectric.buildActivity(LIvenessFailActivity.class,
                new Intent().putExtra("where_fail", AppConstants.sceneOnlineClaim)).setup().get();
        assertEquals("2", otherWay(fail, "110101198503070014"));
        assertEquals(android.view.View.VISIBLE, fail.findViewById(R.id.liveness_fail_guide).getVisibility());
        idleUntil(() -> "4000000000".equals(((TextView) fail.findViewById(R.id.id_auth_others_phone)).getText().toString()));
        sleep(1100); // a second tap within a second is dropped
        assertEquals("1", otherWay(fail, "110101198503070013"));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(fail).getResultCode());
    }

    private static String otherWay(LIvenessFailActivity fail, String idNo) {
        fail.findViewById(R.id.liveness_other_continue_tv).performClick();
        Intent intent = nextStartedIntent();
        LivenessIdAuthActivity other = Robolectric.buildActivity(LivenessIdAuthActivity.class, intent).setup().get();
        ((EditText) other.findViewById(R.id.id_others_tv_id)).setText(idNo);
        other.findViewById(R.id.id_others_tv_submit).performClick();
        shadowOf(fail).receiveResult(intent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        return String.valueOf(shadowOf(other).getResultIntent().getIntExtra("auth_result", 0));
    }

    /**
     * The face check as the bank-card gate opens it: consent given, then (the camera permission
     * still asked) the detection of the given person finishes as the SDK reports it.
     */
    private static String detect(String name, String idNo) throws Exception {
        LivenessPrepareActivity face = Robolectric.buildActivity(LivenessPrepareActivity.class, new Intent()
                .putExtra("where_from", "from_idauth").putExtra("need_face_auth_flag", true)).setup().get();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.login_checkbox)).setChecked(true);
        clickInDialog(R.id.common_dialog_right_button_text);
        AtomicReference<String> token = new AtomicReference<>();
        c.a().a(app(), "https://api.megvii.com/faceid/v3/sdk/get_biz_token", "sign", "hmac_sha1", "still", 1,
                name, idNo, null, null, null, new b_2() {
                    public void a(String result) {
                        token.set(com.alibaba.fastjson.JSON.parseObject(result).getString("biz_token"));
                    }

                    public void a(int code, byte[] body) {
                        token.set("");
                    }
                });
        idleUntil(() -> token.get() != null);
        File video = File.createTempFile("meglive", ".mp4");
        Files.write(video.toPath(), new byte[2048]);
        face.a(token.get(), 1000, "SUCCESS", "meglive-data", new MegliveLocalFileInfo(video.getAbsolutePath()));
        idleUntil(face::isFinishing);
        return shadowOf(face).getResultIntent().getStringExtra("result");
    }
}
