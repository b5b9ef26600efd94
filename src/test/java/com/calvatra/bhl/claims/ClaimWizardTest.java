/*
 * Runs the claim wizard end to end under Robolectric, using ClaimSteps to reach a form through the
 * policy list and a passed liveness check. The first test reports a group claim: it picks a region
 * and a hospital, uses the payee card, uploads one picture into each of three sections and
 * submits. It then checks the stored claim and its entry in the records. The second test fills a
 * dependant's form, steps back from the upload screen, and expects a new form instance with the
 * same values. The third test shows that an accident date outside the policy period is refused,
 * and that the back key asks before the claim is given up.
 */
package com.calvatra.bhl.claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.business.activity.ClaimApplyAccessoryActivity;
import com.calvatra.bhl.business.activity.ClaimApplyActivity;
import com.calvatra.bhl.business.activity.ClaimBankInfoActivity;
import com.calvatra.bhl.business.activity.ClaimGuideActivity;
import com.calvatra.bhl.business.activity.ClaimHospitalActivity;
import com.calvatra.bhl.business.activity.ClaimRecordDetailActivity;
import com.calvatra.bhl.business.activity.ClaimResultSuccessActivity;
import com.calvatra.bhl.business.activity.NewUploadImageActivity;
import com.calvatra.bhl.business.activity.PolicyListActivity;
import com.calvatra.bhl.claims.records.RecordsSteps;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.widget.listview.PullListView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ClaimWizardTest extends ClaimSteps {

    /** Policy list, liveness, accident info with region and hospital, payee card, three sections of pictures, submit; its record shows the date and report mode. */
    @Test
    public void wizardReportsAGroupClaim() throws Exception {
        signedIn();
        // Policy card 0, report button; formFor also checks that liveness is started with
        // "claim_online".
        ClaimApplyActivity apply = formFor(policiesFromTheNotes(), 0, R.id.policy_group_tv_report, ClaimApplyActivity.class);
        apply.findViewById(R.id.apply_layout_province).performClick();
        // The picker takes province, city and district in that order, and the form shows them
        // joined by single spaces.
        pickRegion("北京市", "北京市", "朝阳区");
        assertEquals("北京市 北京市 朝阳区", ((TextView) apply.findViewById(R.id.apply_tv_province)).getText().toString());

        apply.findViewById(R.id.apply_layout_hospital).performClick();
        // Robolectric only records started activities, so the hospital screen is built by hand
        // from the recorded intent. The same intent is later passed to receiveResult so the result
        // reaches the form under the request it was started with.
        Intent hospitalIntent = nextStartedIntent();
        ClaimHospitalActivity hospital = Robolectric.buildActivity(ClaimHospitalActivity.class, hospitalIntent).setup().get();
        ClaimHospitalTest.search(hospital, "北京市第一");
        PullListView rows = hospital.findViewById(R.id.claim_hospital_lv);
        // 2 + 1 + 1 means exactly one result row for this keyword, and position 2 is that row.
        idleUntil(() -> rows.getAdapter().getCount() == 2 + 1 + 1);
        rows.performItemClick(null, 2, 0);
        shadowOf(apply).receiveResult(hospitalIntent, Activity.RESULT_OK, shadowOf(hospital).getResultIntent());
        assertEquals("北京市第一人民医院", ((TextView) apply.findViewById(R.id.apply_tv_hospital)).getText().toString());

        apply.findViewById(R.id.apply_tv_next).performClick();
        ClaimBankInfoActivity bank = startedActivity(ClaimBankInfoActivity.class);
        TextView card = bank.findViewById(R.id.claim_bank_et_bank);
        // The payee card is filled in asynchronously; tapping next before the field has text would
        // go on without an account.
        idleUntil(() -> card.getText().length() > 0);
        bank.findViewById(R.id.bank_tv_next).performClick();
        NewUploadImageActivity upload = startedActivity(NewUploadImageActivity.class);
        // Camera and storage are granted before any album pick, so the upload screen does not stop
        // at a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        int[] sections = {R.id.addImageView1, R.id.addImageView7, R.id.addImageView8};
        for (int i = 0; i < sections.length; i++) {
            // Each section gets a picture built from text carrying its loop index i.
            pickFromAlbum(upload, sections[i], picture("{\"n\":" + i + "}"));
            // The lambda needs an effectively final value, so the changing i is copied; the waits
            // then expect upload counts 1, 2 and 3 in turn.
            int uploaded = i + 1;
            idleUntil(() -> server.requestCount("uploadImg") == uploaded);
            idleUntilAnswered();
        }
        upload.findViewById(R.id.upload_next).performClick();
        // Submitting asks for confirmation first; the right-hand button confirms.
        tapInDialog(R.id.common_dialog_right_button_text);
        ClaimResultSuccessActivity done = startedActivity(ClaimResultSuccessActivity.class);

        // The claim is matched by the claimId that claim_save_image last sent, so the claim the
        // pictures were saved to is the one checked, even if the user has other claims.
        Map<String, Object> claim = server.claims(MOBILE).stream()
                .filter(c -> server.lastParams("claim_save_image").get("claimId").equals(c.get("claimId"))).findFirst().get();
        assertEquals(String.format("理赔报案号：%s", claim.get("reportNo")), ((TextView) done.findViewById(R.id.claim_result_tv_number)).getText().toString());
        assertEquals("GP2024000101", claim.get("contNo"));
        // The date is never set in the form, so today's date is the value it submits.
        assertEquals(DateUtils.formatDate(new Date(), "yyyy-MM-dd"), claim.get("accDate"));
        assertEquals("110105", claim.get("accidentDistrict"));
        // H0001 is the code the hospital screen returned with the picked name.
        assertEquals("H0001", claim.get("hospital"));
        assertEquals("6222021000123456781", claim.get("accNo"));
        assertEquals(3, ((List<?>) claim.get("images")).size());
        // Row 3 is where the test expects the new claim to appear, after the three records that
        // ClaimRecordsTest counts.
        ClaimRecordDetailActivity detail = RecordsSteps.openDetail(RecordsSteps.openRecords(), 3);
        assertEquals(claim.get("accDate"), text(detail, R.id.claim_detail_treat_date_tv));
        assertEquals("APP报案", text(detail, R.id.claim_detail_rpt_mode_tv));
    }

    /** Minor dependant: the form saved in ClaimSession comes back when the user steps back from the upload screen. */
    @Test
    public void minorDependantFormComesBackFromTheSession() throws Exception {
        signedIn();
        ClaimApplyAccessoryActivity form = formFor(policiesFromTheNotes(), 0, R.id.policy_group_tv_accessory, ClaimApplyAccessoryActivity.class);
        // The dependant picker is filled from claim_accessory_people; the test waits for that
        // answer so the dialog has a person to confirm.
        idleUntil(() -> server.requestCount("claim_accessory_people") == 1);
        idleUntilAnswered();
        form.findViewById(R.id.apply_accessory_layout_name).performClick();
        // Confirms the dialog's preselected person, which the final assertion expects to be "王小宝".
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        form.findViewById(R.id.accessory_layout_province).performClick();
        pickRegion("北京市", "北京市", "海淀区");
        form.findViewById(R.id.accessory_layout_hospital).performClick();
        // The hospital screen is not run here; its result extras are handed straight to the form.
        shadowOf(form).receiveResult(nextStartedIntent(), Activity.RESULT_OK,
                new Intent().putExtra("hospital_name", "北京市儿童医院").putExtra("hospital_code", "H0004"));
        // The authorisation box is ticked before next is tapped.
        form.findViewById(R.id.check_confirm_shouquan_cb).performClick();
        form.findViewById(R.id.accessory_tv_next).performClick();
        ClaimBankInfoActivity bank = startedActivity(ClaimBankInfoActivity.class);
        TextView card = bank.findViewById(R.id.claim_bank_et_bank);
        idleUntil(() -> card.getText().length() > 0);
        bank.findViewById(R.id.bank_tv_next).performClick();

        // Going back from the upload screen and then the bank screen starts each previous screen
        // again, so the form opened last is a new instance that must refill itself.
        startedActivity(NewUploadImageActivity.class).findViewById(R.id.common_title_goback).performClick();
        startedActivity(ClaimBankInfoActivity.class).findViewById(R.id.common_title_goback).performClick();
        ClaimApplyAccessoryActivity again = startedActivity(ClaimApplyAccessoryActivity.class);
        int[] fields = {R.id.accessory_tv_name, R.id.accessory_tv_age, R.id.accessory_tv_id_type, R.id.accessory_tv_relationship,
                R.id.accessory_tv_type, R.id.accessory_tv_date, R.id.accessory_tv_province, R.id.accessory_tv_hospital};
        // Each listed field of the new form must match the text the first form showed.
        for (int id : fields) {
            assertEquals(((TextView) form.findViewById(id)).getText().toString(), ((TextView) again.findViewById(id)).getText().toString());
        }
        assertEquals("王小宝", ((TextView) again.findViewById(R.id.accessory_tv_name)).getText().toString());
    }

    /**
     * From the "claim report" tile (the guide on the first tap, then the gates and the policy list):
     * an accident date outside the policy period keeps the form open and sends nothing; the back
     * key then asks before the claim is given up.
     */
    @Test
    public void accidentDateOutsideThePolicyPeriodIsRefused() throws Exception {
        signedIn();
        // The tile code is driven from a bare Activity host. Its first refresh opens the guide
        // with index "online_grp", and the second goes on to the policy list.
        IconApi tiles = new IconApi(Robolectric.buildActivity(Activity.class).setup().get(), null);
        tiles.refreshIcons();
        assertEquals("online_grp", startedActivity(ClaimGuideActivity.class).getIntent().getStringExtra("index"));
        tiles.refreshIcons();
        PolicyListActivity list = startedActivity(PolicyListActivity.class);
        // Policy 1 with the default date, which the wizard test shows to be today.
        ClaimApplyActivity apply = formFor(list, 1, R.id.policy_group_tv_report, ClaimApplyActivity.class); // GP2022000301, to 2022-12-31
        apply.findViewById(R.id.apply_tv_next).performClick();
        assertEquals("您所选择的就诊时间不在保单的保障期间内，请重新选择。", ShadowToast.getTextOfLatestToast());
        // The refusal must leave the form open, start no screen and send no claim_save_data
        // request.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(0, server.requestCount("claim_save_data"));

        // The back key asks first; giving the claim up closes the form.
        apply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        apply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The form must still be open while the dialog asks, and the left button gives the claim
        // up.
        assertFalse(apply.isFinishing());
        assertNotNull(withText(dialogWith(R.id.common_dialog_left_button_text).getWindow().getDecorView(), "继续返回上一步将放弃本次理赔申请"));
        tapInDialog(R.id.common_dialog_left_button_text);
        assertTrue(apply.isFinishing());
    }
}
