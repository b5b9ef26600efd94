/*
 * The main screen: its pages in both tab modes and the bottom bar, the 30-day login expiry on a page
 * change (after a login return too), its network receiver, and leaving with two back presses.
 */
package com.calvatra.bhl.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.MainActivity;
import com.calvatra.bhl.fragment.FindFragment;
import com.calvatra.bhl.fragment.HomeFragment;
import com.calvatra.bhl.fragment.ProductTestFragment;
import com.calvatra.bhl.fragment.UserFragment;
import com.calvatra.bhl.receiver.NetWorkStateReceiver;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test builds MainActivity from the intent returningStart gives, through main(), which first
 * asserts that the intent targets MainActivity and then idles 100 ms before any check runs.
 */
public class MainTest extends ShellSteps {

    @Test
    public void threePagesAndTheServiceButtonWhenTheTabModuleIsNotZero() throws Exception {
        MainActivity main = main(returningStart());
        // With the default tab module the pager holds three pages and the fourth tab is hidden,
        // but the service button in the bottom bar still leads to UserFragment.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.home_viewpager)).getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_4).getVisibility());
        assertTrue(page(main) instanceof HomeFragment);
        // click performs the click and idles 100 ms, so the pager has moved before page() reads
        // getCurrentItem and asks the adapter for that fragment.
        click(main, R.id.ll_menu_knowledge_3);
        assertTrue(page(main) instanceof FindFragment);
        click(main, R.id.tab_bottom_service);
        assertTrue(page(main) instanceof UserFragment);
    }

    @Test
    public void fourPagesWhenTheTabModuleIsZero() throws Exception {
        // The test server answers the "tab" module with status "0", which puts the screen into the
        // four-page layout; it is set before the screen is built so the screen sees it.
        server.setModule("tab", "{\"status\":\"0\"}");
        MainActivity main = main(returningStart());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.home_viewpager)).getAdapter().getCount());
        // In four-page mode the third tab and the service button are hidden, the reverse of the
        // three-page case, where the fourth tab is the hidden one.
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab_bottom_service).getVisibility());
        click(main, R.id.ll_menu_daily);
        assertTrue(page(main) instanceof ProductTestFragment);
        click(main, R.id.ll_menu_my);
        assertTrue(page(main) instanceof UserFragment);
    }

    @Test
    public void aLoginOlderThanThirtyDaysLogsOutOnAPageChange() throws Exception {
        MainActivity main = main(returningStart());
        signIn(MOBILE, PASSWORD);
        click(main, R.id.ll_menu_knowledge_3);
        Intent login = new Intent("login");
        // Starting a request with code 1 and feeding back RESULT_OK with login_result 11 runs the
        // screen's login-return path, so the expiry check below is also exercised after a login
        // return.
        main.startActivityForResult(login, 1);
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("login_result", 11));
        // Right after that return no logout is sent, because the stored login time is still fresh.
        assertEquals(0, server.requestCount("logout"));
        // The login time is moved back to the current epoch seconds minus 31 * 86400 = 2,678,400
        // seconds, one day past the 30-day limit, and it is written in the format DateUtils uses.
        String monthAgo = DateUtils.formatEpochSeconds(System.currentTimeMillis() / 1000 - 31 * 86400L);
        PrefsUtil.putString(app(), "hrinsurance_user", "login_time", monthAgo);
        // The expiry check runs on a page change, so switching back to the home tab is what
        // triggers the logout.
        click(main, R.id.ll_menu_home_3);
        idleUntil(() -> server.requestCount("logout") == 1);
        // The logout request carries this device's id, and afterwards the refresh token is gone
        // from the "hrinsurance_user" prefs.
        assertEquals(deviceId(), server.lastParams("logout").get("device"));
        assertNull(PrefsUtil.getString(app(), "hrinsurance_user", "user_refresh_token", null));
    }

    @Test
    public void theNetworkReceiverLeavesWithTheScreen() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, returningStart()).setup();
        // Idling 100 ms lets delayed start-up work run before destroy, so a receiver registered
        // during that work would also be caught by the check below.
        idleFor(100);
        screen.destroy();
        // After destroy, no receiver registered on the application may be a NetWorkStateReceiver;
        // an empty list also passes.
        for (ShadowApplication.Wrapper receiver : shadowOf(app()).getRegisteredReceivers()) {
            assertFalse(receiver.broadcastReceiver instanceof NetWorkStateReceiver);
        }
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = main(returningStart());
        // The first back press only shows the toast asking for a second press; it does not exit.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // The second back press must reach System.exit(0). exitStatus traps that call through a
        // temporary security manager and fails the test if no exit is attempted.
        assertEquals(0, exitStatus(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        // Leaving also reports an "android_app_end" event to data_restful, and the test waits
        // until the server has received it.
        idleUntil(() -> server.events("data_restful").toString().contains("android_app_end"));
    }
}
