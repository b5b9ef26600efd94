/*
 * A deep link with the "sec" JSON goes through the start while no config is stored, later
 * straight to the main screen, which opens the page the link names.
 */
package com.calvatra.bhl.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.calvatra.bhl.activity.nat.common.PushActivity;
import com.calvatra.bhl.activity.nat.common.StartActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends ShellSteps {

    private static final String SEC = "{\"functionName\":\"jumpValue\",\"dataObject\":{\"pageCode\":\"CLAIM_SERVICE\","
            + "\"url\":\"/vh5/pushPage\",\"businessData\":\"{\\\"from\\\":\\\"push\\\"}\"}}";

    private static PushActivity open(String sec) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bhl://push?sec=" + URLEncoder.encode(sec, "UTF-8")));
        return Robolectric.buildActivity(PushActivity.class, link).setup().get();
    }

    private static Intent push() throws Exception {
        open(SEC);
        return nextStartedIntent();
    }

    @Test
    public void aPushLinkOpensItsPage() throws Exception {
        Intent start = push();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("CLAIM_SERVICE", start.getStringExtra("page_code"));

        returningUser();
        Robolectric.buildActivity(StartActivity.class, start).setup();
        main(nextStartedIntent());
        Intent page = nextStartedIntent();   // CLAIM_SERVICE, jumpType 1
        assertEquals("com.calvatra.bhl.activity.h5.common.ClaimWebActivity", page.getComponent().getClassName());
        assertTrue(page.getStringExtra("intent_value").contains("/vh5/pushPage"));

        Intent main = push();   // the config is stored now
        assertEquals(0, main.getIntExtra("main_index", -1));
        assertEquals("CLAIM_SERVICE", main.getStringExtra("page_code"));
        assertEquals("{\"from\":\"push\"}", main.getStringExtra("jump_businessData"));
    }

    /** A jumpValue push without its dataObject closes the push screen and opens nothing. */
    @Test
    public void aPushWithoutDataClosesItself() throws Exception {
        assertTrue(open("{\"functionName\":\"jumpValue\"}").isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
