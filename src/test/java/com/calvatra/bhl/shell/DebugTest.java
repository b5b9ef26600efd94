package com.calvatra.bhl.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.StartActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class DebugTest extends AppTestSupport {
    @Test
    public void debug() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.private_button_agree).performClick();
        idleFor(300);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DBG dialog " + d);
        d.findViewById(R.id.dialog_permission_button).performClick();
        for (int i = 0; i < 30; i++) {
            idleFor(500);
            System.out.println("DBG t=" + i + " counts config=" + server.requestCount("quary_config") + " app=" + server.requestCount("app_version")
                + " welcome=" + server.requestCount("welcome_data") + " next=" + shadowOf(app()).peekNextStartedActivity()
                + " skip=" + a.findViewById(R.id.advertisement_skip).getVisibility() + " img=" + server.requestCount("welcome_half.png") + " sched=" + ShadowLooper.getShadowMainLooper().getNextScheduledTaskTime());
        }
    }
}
