/*
 * Tests the gesture password for a signed-in user, starting each time from a cleared static unlock
 * flag. setGesture draws 1235 twice on the editor. gate fetches the gesture info from the server
 * and passes it to the app's gate, which must answer "gestureOn" and start the verify screen. The
 * tests cover the hash and status stored on the server, unlocking and losing the unlock after time
 * in the background, five wrong drawings leading to a login, and switching the gesture off through
 * the verify screen in "open_close" mode.
 */
package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.activity.nat.user.HandPwdEditActivity;
import com.calvatra.bhl.activity.nat.common.SettingActivity;
import com.calvatra.bhl.activity.nat.user.HandPwdVerifyActivity;
import com.calvatra.bhl.api.GestureApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** Set, check and switch the gesture password; the check comes back after 10 minutes away. */
public class GestureTest extends AccountSteps {

    @Before
    public void aSignedInUser() throws Exception {
        signedIn();
        AppConstants.statusFlagEW = false;
    }

    /** The user draws 1235 twice on the gesture editor (as after registering). */
    private static void setGesture() {
        HandPwdEditActivity edit = Robolectric.buildActivity(HandPwdEditActivity.class, new Intent(app(), HandPwdEditActivity.class)).setup().get();
        draw(edit, R.id.hand_password_draw, "1235");
        // After the first drawing only the prompt changes, to the hand_pwd_reset text; the editor
        // finishes only after the second, matching drawing.
        assertEquals(app().getString(R.string.hand_pwd_reset), text(edit, R.id.hand_text));
        draw(edit, R.id.hand_password_draw, "1235");
        idleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    /** The lock a protected page passes: gesture info from the server, then the app's gate. */
    private static HandPwdVerifyActivity gate() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A holder is needed because the anonymous callback can only write to an effectively final
        // variable.
        AtomicReference<CustomerGestureInfoDTO> info = new AtomicReference<>();
        new GestureApi(page).getGestureInfo(new ResultCallback<CustomerGestureInfoDTO>() {
            @Override
            public void onSuccess(CustomerGestureInfoDTO dto) {
                info.set(dto);
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
        idleUntil(() -> info.get() != null);
        assertEquals("gestureOn", CommonUtils.checkGestureOrFingerLogin(page, info.get(), 7));
        return startedActivity(HandPwdVerifyActivity.class);
    }

    @Test
    public void gestureIsSetByDrawingItTwice() {
        setGesture();
        // The server holds the MD5 of the digit string "1235", not the points themselves.
        assertEquals(Md5Util.encryptMd5("1235"), server.user(MOBILE).get("gesturePwd"));
        // "0" is the status after setting; switching the gesture off, tested below, changes it to
        // "1".
        assertEquals("0", server.user(MOBILE).get("gestureStatus"));
    }

    @Test
    public void rightGestureUnlocksUntilTenMinutesInTheBackground() {
        setGesture();
        AppConstants.statusFlagEW = false;
        HandPwdVerifyActivity check = gate();
        draw(check, R.id.hand_verify_draw, "1235");
        // A right drawing finishes the screen at once, with no idling needed.
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertTrue(AppConstants.statusFlagEW);

        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        // Five minutes away keeps the unlock and eleven clears it; each call advances the clock by
        // its own amount.
        away(screen, 5);
        assertTrue(AppConstants.statusFlagEW);
        away(screen, 11);
        assertFalse(AppConstants.statusFlagEW);
    }

    /** The user leaves the app (home key) for some minutes and comes back to the screen. */
    private static void away(ActivityController<?> screen, int minutes) {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        // While the screen is stopped, the process is reported as cached (background). The same
        // object is set to foreground before the restart, so the app sees that it left and came
        // back.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        screen.pause().stop();
        // Moves the SystemClock the app reads, so the minutes pass without real waiting.
        ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(minutes));
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        screen.restart().start().resume();
    }

    @Test
    public void fiveWrongGesturesCloseItAndAskForALogin() {
        setGesture();
        HandPwdVerifyActivity check = gate();
        // left counts down from 4: the first wrong drawing reports 4 chances left and the fifth
        // reports 0, after which the dialog below appears.
        for (int left = 4; left >= 0; left--) {
            draw(check, R.id.hand_verify_draw, "7895");
            assertEquals("手势密码错误，您还有" + left + "次机会", text(check, R.id.tv_hand_verify));
            idleFor(600);
        }
        tapInDialog(R.id.common_dialog_mid_button_text);
        Intent login = nextStartedIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // where_from is 1 on this lockout path, against 9 for a logout from settings.
        assertEquals(1, login.getIntExtra("where_from", 0));
        assertEquals("", PrefsUtil.getString(app(), "hrinsurance_user", "user_refresh_token", ""));
        idleUntil(() -> server.requestCount("logout") == 1);
    }

    @Test
    public void switchingTheGestureOffAsksForItFirst() {
        setGesture();
        // The switch's page (HAND_CODE_SWITCH) is not in the tree; it opens the check in "open_close" mode.
        Intent verify = new Intent(app(), HandPwdVerifyActivity.class).putExtra("where_from", "open_close")
                .putExtra("getGesturePwd", (String) server.user(MOBILE).get("gesturePwd")).putExtra("status", "0");
        // Built as the switch's page would build it: the server's stored hash and current status
        // "0" go in as extras, so the right drawing switches the gesture off and the status
        // becomes "1".
        HandPwdVerifyActivity check = Robolectric.buildActivity(HandPwdVerifyActivity.class, verify).setup().get();
        draw(check, R.id.hand_verify_draw, "1235");
        idleUntil(check::isFinishing);
        assertEquals("1", server.user(MOBILE).get("gestureStatus"));
    }
}
