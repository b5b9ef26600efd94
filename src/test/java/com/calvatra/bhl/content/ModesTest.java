/*
 * Follows care mode from the home page. The mode screen stores the switch, a 1.25 scale and
 * old_open as the mode in the common preferences, reports GHB as the user's mode to the server,
 * and opens the care web page. The same activity is then cycled through stop and restart to check
 * that its titles grow by that factor. A fresh mode screen then switches to the English page and
 * turns the switch off.
 */
package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.MainActivity;
import com.calvatra.bhl.activity.nat.common.SetOldModeActivity;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ModesTest extends ContentSteps {

    private static String mode() {
        return PrefsUtil.getString(app(), "hrinsurance_common", "old_switch_new", "");
    }

    /** Care mode chosen on the home page (its hot-sale section shelved empty), back on the home page, then the English version. */
    @Test
    public void careModeEnlargesTheAppAndOpensTheCarePagesThenEnglish() throws Exception {
        signIn(MOBILE, PASSWORD);
        // An empty hot products section is served, so the home page shows without it.
        server.setSectionContent("home", "hotProductInfo", "[]");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, returningStart()).setup();
        MainActivity main = controller.get();
        idleUntil(() -> withText(main.findViewById(R.id.home_content_layout), "常用服务") != null);
        // The normal text size is read before care mode is on, as the baseline for the 1.25 check.
        float normalSize = ((TextView) main.findViewById(R.id.home_usual_title)).getTextSize();

        click(main.findViewById(R.id.home_image_old));
        SetOldModeActivity modes = startedActivity(SetOldModeActivity.class);
        click(modes.findViewById(R.id.old_layout_old));
        assertTrue(nextStartedIntent().getStringExtra("intent_value").contains("/mall/myOld?isZoom=1"));
        assertTrue(modes.isFinishing());
        assertTrue(PrefsUtil.getBoolean(app(), "hrinsurance_common", "old_switch", false));
        assertEquals(1.25f, PrefsUtil.getFloat(app(), "hrinsurance_common", "old_size", 1f), 0.001f);
        assertEquals("old_open", mode());
        idleUntil(() -> "GHB".equals(server.user(MOBILE).get("appMode")));
        idleUntilAnswered();

        // Back on the home page its texts are enlarged.
        controller.pause().stop().restart().start().resume();
        idleFor(500);
        // The expected size is the baseline times the stored 1.25, with half a pixel of rounding
        // allowed. For example, 16 px becomes 20 px.
        assertEquals(normalSize * 1.25f, ((TextView) main.findViewById(R.id.home_usual_title)).getTextSize(), 0.5f);

        // The English version from the same screen.
        modes = Robolectric.buildActivity(SetOldModeActivity.class, new Intent(app(), SetOldModeActivity.class)).setup().get();
        click(modes.findViewById(R.id.old_layout_en));
        assertTrue(nextStartedIntent().getStringExtra("intent_value").contains("/mall/enIndex"));
        // The default here is true, so reading false proves the switch was written as off.
        assertFalse(PrefsUtil.getBoolean(app(), "hrinsurance_common", "old_switch", true));
        assertEquals("old_en", mode());
    }
}
