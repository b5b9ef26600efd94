/*
 * Tests the two secure keyboards. For the pay-password pad, a receiver on ACTION_KEYBOARD records
 * the PIN that PwdActivity broadcasts. The test then sends two broadcasts to the pad: one with a
 * message the pad shows as a toast, and ACTION_END_KEYBOARD, which makes it finish. For login,
 * touching the password field adds a PpKeyBoardView to the content view. The helper tapKey presses
 * keys on it by code through real touch events and reads the layout from SafeKeyboard each time.
 */
package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.keyboard.KeyboardConstants;
import com.calvatra.keyboard.PwdActivity;
import com.calvatra.keyboard.safe.PpKeyBoardView;
import com.calvatra.keyboard.safe.SafeKeyboard;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The secure keyboards - the pay-password pad (PwdActivity) and the login password keyboard. */
public class SecureKeyboardTest extends AccountSteps {

    @Test
    public void payPasswordPadBroadcastsTheSixDigitsAndObeysItsCaller() {
        // The receiver callback writes into this holder, which the lambdas waiting at the later
        // steps also read.
        AtomicReference<String> typed = new AtomicReference<>();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                typed.set(intent.getStringExtra(KeyboardConstants.EXTRA_PAY_PWD));
            }
        }, new IntentFilter(KeyboardConstants.ACTION_KEYBOARD));
        PwdActivity pad = Robolectric.buildActivity(PwdActivity.class, new Intent(app(), PwdActivity.class)).setup().get();
        View keys = pad.getWindow().getDecorView();
        tapDigits(keys, "25803");
        // After 100 ms any broadcast sent for five digits would have arrived, so the null check
        // proves that the pad waits for the sixth digit.
        idleFor(100);
        assertEquals(null, typed.get());
        tapDigits(keys, "6");
        idleUntil(() -> typed.get() != null);
        assertEquals("258036", typed.get());
        app().sendBroadcast(new Intent(KeyboardConstants.ACTION_KEYBOARD_FROM_BASE).putExtra(KeyboardConstants.EXTRA_MESSAGE, "支付密码错误"));
        idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        app().sendBroadcast(new Intent(KeyboardConstants.ACTION_END_KEYBOARD));
        idleUntil(pad::isFinishing);
    }

    @Test
    public void loginPasswordIsTypedOnTheSecureKeyboard() {
        returningUser();
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_bt_phone).performClick();
        EditText password = login.findViewById(R.id.login_et_password);
        long t = SystemClock.uptimeMillis();
        // A down and up touch pair at (5,5), inside the field, is what opens the keyboard.
        password.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        password.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, 5, 5, 0));
        ViewGroup content = login.findViewById(android.R.id.content);
        // The keyboard is taken to be the last child added to the content view.
        PpKeyBoardView keyboard = (PpKeyBoardView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(keyboard.isShown());
        idleFor(100);
        // Trace: -1 makes 'a' come out as "A", the second -1 makes 'b' lowercase, 123123 adds no
        // text, and '7' gives "Ab7".
        for (int code : new int[]{-1, 'a', -1, 'b', 123123, '7'}) {
            tapKey(keyboard, code);
        }
        assertEquals("Ab7", password.getText().toString());
        // This runs the keyboard's drawing code on a 1080x800 bitmap, and the test fails if it
        // throws.
        keyboard.draw(new Canvas(Bitmap.createBitmap(1080, 800, Bitmap.Config.ARGB_8888)));
        // Code -4 hides the keyboard.
        tapKey(keyboard, -4);
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    /** A finger tap on the key with this code on the layout the keyboard shows now. */
    private static void tapKey(PpKeyBoardView keyboard, int code) {
        // The layout is looked up again on every call, so a key such as 123123 that switches
        // layouts changes which codes the next call can find.
        for (Keyboard.Key key : SafeKeyboard.getCurrentKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // Key positions are relative to the keyboard's content, so the padding is added to
                // reach the key's centre in view coordinates.
                float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                long t = SystemClock.uptimeMillis();
                keyboard.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
                // The idle lets the key's effect land before the next tap looks up the layout.
                idleFor(100);
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }
}
