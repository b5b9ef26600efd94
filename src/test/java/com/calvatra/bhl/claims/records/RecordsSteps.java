/*
 * Steps the claim-record tests share: the user's claim records fetched with the app's own
 * ClaimApi.getClaimRecords (claim_his_query), the list screen opened with them under the extras it
 * reads (its caller is absent from the tree), and the detail screen the list opens on a tap.
 */
package com.calvatra.bhl.claims.records;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.user.EditActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.application.InsuranceApplication;
import com.calvatra.bhl.business.activity.ClaimRecordDetailActivity;
import com.calvatra.bhl.business.activity.ClaimRecordListActivity;
import com.calvatra.bhl.business.dto.RecordDTO;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.robolectric.Robolectric;

abstract class RecordsSteps extends AppTestSupport {

    /** A returning user (consent given, so the app started its services) who is signed in. */
    static void signedIn() throws Exception {
        agreedPrivacyBefore();
        ((InsuranceApplication) app()).initServices();
        signIn(MOBILE, PASSWORD);
    }

    /** The page-code table (nativeH5) as StartActivity stores it at launch. */
    static void loadPageTable() {
        AtomicBoolean done = new AtomicBoolean();
        new InsuranceApi(app()).queryPageType(new JSONObject(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                done.set(true);
            }

            @Override
            public void onFail(ErrorDTO e) {
                done.set(true);
            }
        });
        idleUntil(done::get);
    }

    /** The services page (EditActivity) as the app opens it: icons fetched, then login and gesture gates. */
    static EditActivity openServices() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new IconApi(host, null).ensureConfigThenEdit();
        return startedActivity(EditActivity.class);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the tile (or any view) showing this text. */
    static void tap(Activity a, String label) {
        View v = find(a.getWindow().getDecorView(), label);
        assertNotNull("no view shows " + label, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
    }

    static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The records screen, filled from claim_his_query as the list expects its caller to do. */
    static ClaimRecordListActivity openRecords() {
        AtomicReference<Object> got = new AtomicReference<>();
        new ClaimApi(app()).getClaimRecords(new ResultCallback<List<RecordDTO>>() {
            @Override
            public void onSuccess(List<RecordDTO> list) {
                got.set(list);
            }

            @Override
            public void onFail(ErrorDTO error) {
                got.set(error);
            }
        });
        idleUntil(() -> got.get() != null);
        assertTrue("claim_his_query refused", got.get() instanceof List);
        Intent intent = new Intent(app(), ClaimRecordListActivity.class)
                .putExtra(ClaimRecordListActivity.RECORD_LIST_EXTRA, (Serializable) got.get())
                .putExtra(ClaimRecordListActivity.REQUEST_RESULT_EXTRA, "success");
        ClaimRecordListActivity list = Robolectric.buildActivity(ClaimRecordListActivity.class, intent).setup().get();
        ListView lv = list.findViewById(R.id.claim_record_lv);
        idleUntil(() -> lv.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps a record row and opens the detail screen it starts. */
    static ClaimRecordDetailActivity openDetail(ClaimRecordListActivity list, int row) {
        ListView lv = list.findViewById(R.id.claim_record_lv);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        ClaimRecordDetailActivity detail = startedActivity(ClaimRecordDetailActivity.class);
        idleUntil(() -> server.requestCount("claim_query") > 0);
        return detail;
    }
}
