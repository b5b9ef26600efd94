/*
 * Covers the home tab of the main screen against a local BackendServer. Sections are drawn from
 * get_page_content_new; a tile that needs sign-in goes to login while another opens directly; a
 * pull-to-refresh requests the page again; and the cached page is drawn while the server is
 * stopped. It also checks the signed-in popup, the unread dot, and the float button's robot page
 * and hotline call. The tests share the server field, so the offline test restarts the server in a
 * finally block for the tests after it.
 */
package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.activity.nat.common.MainActivity;
import com.calvatra.bhl.business.activity.ClaimHospitalActivity;
import com.calvatra.bhl.widget.FloatButtonLayout;
import com.calvatra.bhl.widget.dialog.HomeImgDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

public class HomeTest extends ContentSteps {

    /** Cached then fetched sections, pull to refresh, tiles through the icon gates. */
    @Test
    public void homePageShowsTheServersSectionsAndOpensTilesThroughTheirGates() throws Exception {
        MainActivity main = openMain();
        ViewGroup content = main.findViewById(R.id.home_content_layout);
        // The sections may come first from cache and then from the server; waiting for a known
        // tile covers either case.
        idleUntil(() -> withText(content, "理赔报案") != null);
        assertNotNull(withText(content, "常用服务"));
        assertNotNull(withText(content, "热销产品"));
        assertNotNull(main.findViewById(R.id.home_test_banner));

        click((View) withText(content, "理赔报案").getParent());
        // No one is signed in here, so the 理赔报案 tile opens LoginActivity, while 定点医院 opens its own
        // screen.
        assertEquals(LoginActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
        click((View) withText(content, "定点医院").getParent());
        assertEquals(ClaimHospitalActivity.class.getName(), nextStartedIntent().getComponent().getClassName());

        // The count is taken before the pull, so the wait below needs just one new request,
        // whatever loads ran at start.
        int loads = server.requestCount("get_page_content_new");
        pullDown(main.findViewById(R.id.home_pull));
        idleUntil(() -> server.requestCount("get_page_content_new") > loads);

        // The next start, with the server out of reach, draws the page it cached.
        Intent intent = returningStart();
        server.stop();
        try {
            MainActivity again = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            idleFor(1000);
            assertNotNull(withText(again.findViewById(R.id.home_content_layout), "理赔报案"));
        } finally {
            // A new server on the default port replaces the stopped one, so later tests have a
            // backend even when the assertion above fails.
            server = BackendServer.start(BackendServer.DEFAULT_PORT);
        }
    }

    /** The signed-in user's popup opens its page; the unread dot and the message centre. */
    @Test
    public void signedInUserGetsThePopupAndTheUnreadDot() throws Exception {
        signIn(MOBILE, PASSWORD);
        MainActivity main = openMain();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof HomeImgDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup is requested with popType set to app.
        assertEquals("app", server.lastParams("home_pop").get("popType"));
        click(popup.findViewById(R.id.home_dialog_img));
        Intent page = nextStartedIntent();
        assertEquals(PrimaryWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("intent_value").contains("/mall/activity/newYear"));
        // Tapping the image both opens the page and dismisses the dialog.
        assertFalse(popup.isShowing());

        idleUntil(() -> main.findViewById(R.id.home_tv_message_dot).getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.home_image_message));
        page = nextStartedIntent();
        assertEquals(PrimaryWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("intent_value").contains("/mall/messageCenter"));
    }

    /** The float button opens the robot page and calls the hotline once the call is allowed. */
    @Test
    public void floatButtonOpensTheRobotAndCallsTheHotline() throws Exception {
        MainActivity main = openMain();
        FloatButtonLayout button = main.findViewById(R.id.float_button_home_layout);
        idleUntil(() -> button.getVisibility() == View.VISIBLE);
        // The button's children are tapped by position: the first, then the second, which opens
        // the robot page; the third, tapped later, is the hotline.
        click(button.getChildAt(0));
        click(button.getChildAt(1));
        Intent robot = nextStartedIntent();
        assertEquals(PrimaryWebActivity.class.getName(), robot.getComponent().getClassName());

        // The permission is granted just before the hotline tap, so the tap shows the confirm
        // dialog instead of a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(button.getChildAt(2));
        Dialog call = ShadowDialog.getLatestDialog();
        String hotline = app().getString(R.string.about_phone);
        assertNotNull(withText(call.getWindow().getDecorView(), hotline));
        click(call.findViewById(R.id.common_dialog_right_button_text));
        Intent dial = nextStartedIntent();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // With the permission held, the confirm button dials at once, using ACTION_CALL on a tel:
        // URI built from the hotline string resource.
        assertEquals("tel:" + hotline, dial.getDataString());
    }
}
