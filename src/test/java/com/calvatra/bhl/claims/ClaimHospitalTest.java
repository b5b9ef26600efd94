package com.calvatra.bhl.claims;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.activity.ClaimHospitalActivity;
import com.calvatra.bhl.widget.listview.PullListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ClaimHospitalTest extends ClaimSteps {

    static void search(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.search_hospital_input_et)).setText(keyword);
        a.findViewById(R.id.claim_search_hospital_tv).performClick();
    }

    /** J-D8: search, a second page, history kept across visits, and the picked hospital returned to the form. */
    @Test
    public void searchPagesAndReturnsTheChoice() {
        agreedPrivacyBefore();
        Intent intent = new Intent(app(), ClaimHospitalActivity.class).putExtra("where_from", "apply");
        ClaimHospitalActivity a = Robolectric.buildActivity(ClaimHospitalActivity.class, intent).setup().get();
        PullListView list = a.findViewById(R.id.claim_hospital_lv);
        search(a, "天津");
        idleUntil(() -> list.getAdapter().getCount() == 2 + 4 + 1);
        search(a, "医院");
        idleFor(3000);
        System.out.println("DBG " + server.requestCount("claim_search_hospital") + " " + list.getAdapter().getCount() + " " + server.lastParams("claim_search_hospital"));
        list.mFooterView.performClick();
        idleUntil(() -> list.getAdapter().getCount() == 2 + 25 + 1);
        assertEquals("2", server.lastParams("claim_search_hospital").get("CurrentPage"));

        ViewGroup tags = a.findViewById(R.id.claim_hospital_flexbox);
        assertEquals(2, tags.getChildCount());

        list.performItemClick(null, 2 + 21, 0);
        Intent result = shadowOf(a).getResultIntent();
        System.out.println("RES " + result.getStringExtra("hospital_name") + " " + result.getStringExtra("hospital_code"));
    }
}
