/*
 * Steps the claim-record tests share: the user's claim records fetched with the app's own
 * ClaimApi.getClaimRecords (claim_his_query), the list screen opened with them under the extras it
 * reads (its caller is absent from the tree), the detail screen the list opens on a tap, and the
 * services page.
 */
package com.calvatra.bhl.claims.records;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.user.EditActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.business.activity.ClaimRecordDetailActivity;
import com.calvatra.bhl.business.activity.ClaimRecordListActivity;
import com.calvatra.bhl.business.dto.RecordDTO;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

public abstract class RecordsSteps extends AppTestSupport {

    /** The services page (EditActivity) as the app opens it: icons fetched, then login and gesture gates. */
    public static EditActivity openServices() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new IconApi(host, null).ensureConfigThenEdit();
        return startedActivity(EditActivity.class);
    }

    /** The records screen, filled from claim_his_query as the list expects its caller to do. */
    public static ClaimRecordListActivity openRecords() {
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

    /** Taps a record row and opens the detail screen it starts, once its claim_query is answered. */
    public static ClaimRecordDetailActivity openDetail(ClaimRecordListActivity list, int row) {
        ListView lv = list.findViewById(R.id.claim_record_lv);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        ClaimRecordDetailActivity detail = startedActivity(ClaimRecordDetailActivity.class);
        idleUntil(() -> server.requestCount("claim_query") > 0);
        idleUntilAnswered();
        return detail;
    }
}
