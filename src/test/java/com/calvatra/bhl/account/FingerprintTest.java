/*
 * Checks fingerprint unlock on a signed-in device. The setup adds the in-memory key store, reports
 * a detected sensor with one enrolled finger and clears the static unlock flag. One test turns
 * fingerprint on through the verify screen in "register" mode. It then goes through the lock the
 * gate opens and checks that a successful scan sets the flag and finishes the lock with RESULT_OK.
 * The other test marks fingerprint on directly in prefs. It then taps the other-account button and
 * expects the login screen and a cleared refresh token.
 */
package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.FragmentActivity;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.activity.nat.user.FingerPwdLoginActivity;
import com.calvatra.bhl.activity.nat.user.FingerPwdVerifyActivity;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Fingerprint unlock switched on from the security page, used at the lock, or left for another account. */
public class FingerprintTest extends AccountSteps {
    /**
     * The shadow's authenticationSucceeds calls report success to the authentication the screen
     * under test has started.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void deviceWithAnEnrolledFinger() throws Exception {
        signedIn();
        // Must run before any fingerprint screen is built, so that its key and cipher setup finds
        // "AndroidKeyStore".
        DeviceKeyStore.install();
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = org.robolectric.shadow.api.Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // The flag is static and lives across tests, so it is reset here; the first test expects
        // the fingerprint check to set it to true.
        AppConstants.statusFlagEW = false;
    }

    /** The lock with no gesture set: the app's gate opens the fingerprint screen when it is on. */
    private static FingerPwdLoginActivity lock() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The DTO is empty, so no gesture is set. The gate answers "fingerOn" only after the prefs
        // flag holds "0": the first test reaches that through the enabling screen, the second by
        // writing it directly.
        assertEquals("fingerOn", CommonUtils.checkGestureOrFingerLogin(page, new CustomerGestureInfoDTO(), 7));
        return startedActivity(FingerPwdLoginActivity.class);
    }

    @Test
    public void switchedOnThenTheFingerOpensTheLock() {
        // The fingerprint choice of the sheet after registering (RegisterActivity) opens this screen so.
        FingerPwdVerifyActivity enable = Robolectric.buildActivity(FingerPwdVerifyActivity.class,
                new Intent(app(), FingerPwdVerifyActivity.class).putExtra("where_from", "register")).setup().get();
        sensor.authenticationSucceeds();
        idleUntil(enable::isFinishing);
        // The flag is stored in a prefs file named after the user's id; "0" is the value the gate
        // treats as on.
        assertEquals("0", PrefsUtil.getString(app(), CommonUtils.getUserId(app()), "is_open_finger_verify", ""));

        FingerPwdLoginActivity lock = lock();
        // The lock's own request intent is kept so the verify result can be delivered back to the
        // lock as the answer to it.
        Intent verify = nextStartedIntent();
        FingerPwdVerifyActivity check = Robolectric.buildActivity(FingerPwdVerifyActivity.class, verify).setup().get();
        sensor.authenticationSucceeds();
        idleUntil(check::isFinishing);
        assertTrue(AppConstants.statusFlagEW);
        shadowOf(lock).receiveResult(verify, shadowOf(check).getResultCode(), null);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void anotherAccountLogsOutToTheLoginScreen() {
        PrefsUtil.putString(app(), CommonUtils.getUserId(app()), "is_open_finger_verify", "0");
        FingerPwdLoginActivity lock = lock();
        // Discards the verify intent the lock starts on open, so the next read is the one the
        // button starts.
        nextStartedIntent();
        click(lock, R.id.finger_pwd_oth_btn);
        assertEquals(LoginActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
        assertEquals("", PrefsUtil.getString(app(), "hrinsurance_user", "user_refresh_token", ""));
        assertTrue(lock.isFinishing());
    }
}
