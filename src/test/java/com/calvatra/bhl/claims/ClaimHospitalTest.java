/*
 * Drives the hospital search screen under Robolectric, opened from the claim form ("apply"). It
 * searches two keywords, loads the second page from the list footer, and picks a row from that
 * page. It then checks that the row's name and code come back as result extras and that the screen
 * closes. A fresh launch must show both keywords as history tags. The static search helper types a
 * keyword and taps the search button, and ClaimWizardTest reuses it on its own hospital screen.
 */
package com.calvatra.bhl.claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.activity.ClaimHospitalActivity;
import com.calvatra.bhl.business.dto.HospitalDataDTO;
import com.calvatra.bhl.widget.listview.PullListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ClaimHospitalTest extends ClaimSteps {

    /**
     * Sets the keyword into the search field and then taps the search button on the given screen;
     * shared with ClaimWizardTest.
     */
    static void search(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.search_hospital_input_et)).setText(keyword);
        a.findViewById(R.id.claim_search_hospital_tv).performClick();
    }

    /** Searches, the next page, the keyword history on the next visit, the picked row returned to the form. */
    @Test
    public void searchPagesAndReturnsTheChoice() {
        agreedPrivacyBefore();
        Intent intent = new Intent(app(), ClaimHospitalActivity.class).putExtra("where_from", "apply");
        ClaimHospitalActivity a = Robolectric.buildActivity(ClaimHospitalActivity.class, intent).setup().get();
        PullListView list = a.findViewById(R.id.claim_hospital_lv);
        search(a, "天津");
        // Counts are written as 2 + result rows + 1, so four results for "天津" make the adapter
        // report 7.
        idleUntil(() -> list.getAdapter().getCount() == 2 + 4 + 1);
        search(a, "医院");
        idleUntil(() -> list.getAdapter().getCount() == 2 + 20 + 1);
        // The footer tap asks for the next page, so the request that answers it must carry
        // CurrentPage "2".
        list.mFooterView.performClick();
        idleUntil(() -> list.getAdapter().getCount() > 2 + 20 + 1);
        assertEquals("2", server.lastParams("claim_search_hospital").get("CurrentPage"));

        // Result row k sits at position 2 + k, so 2 + 21 is the 22nd result: the second row of
        // page two after the 20 rows of page one.
        HospitalDataDTO row = (HospitalDataDTO) list.getAdapter().getItem(2 + 21);
        list.performItemClick(null, 2 + 21, 0);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(row.getHospitalName(), result.getStringExtra("hospital_name"));
        assertEquals(row.getHospitalCode(), result.getStringExtra("hospital_code"));
        assertTrue(a.isFinishing());

        // A new launch without the "apply" extra shows the history, with the latest keyword first:
        // "医院" before "天津".
        ViewGroup tags = Robolectric.buildActivity(ClaimHospitalActivity.class).setup().get().findViewById(R.id.claim_hospital_flexbox);
        assertEquals("医院", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("天津", ((TextView) tags.getChildAt(1)).getText().toString());
    }
}
