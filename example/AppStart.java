/*
 * The README's start command (tools/start.sh runs it): starts the replacement backend of stubs/server and
 * the launcher activity under Robolectric, does the host's part - it creates each activity the app starts
 * with Robolectric's activity controller and lets the main looper run - and prints the texts of each
 * screen and dialog it reaches. Where the privacy-policy dialog asks for consent it taps "agree", as the
 * user would, and on the permission notice that follows it taps its button.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.StartActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * Runs under Robolectric, so the Android classes work on the JVM. The one test method drives the
 * app from the launcher screen until nothing new has happened for a while.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The backend is started before the launcher is built, because setup() runs onCreate and
        // the first screen may ask for data at once.
        BackendServer.start(BackendServer.DEFAULT_PORT);
        // setup() takes the launcher through create, start and resume. show() then runs the queued
        // main-thread work and prints what is visible.
        Activity screen = show(Robolectric.buildActivity(StartActivity.class).setup().get());
        Dialog seen = null;
        // The loop ends 30 s after it starts unless something happens. Each new dialog or started
        // activity moves the end to 8 s after that event. For example, a dialog at 12 s moves the
        // end to 20 s.
        long quietUntil = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < quietUntil) {
            // idleFor moves the main looper's clock on by 200 ms and runs the posted and delayed
            // work that falls due. The real sleep gives background threads, such as network
            // replies, time to hand their results back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // seen stops the same dialog from being printed and tapped again on every pass.
            // isShowing skips a dialog that has already been dismissed.
            if (dialog != null && dialog != seen && dialog.isShowing()) {
                seen = dialog;
                print("dialog", dialog.getWindow().getDecorView());
                // The privacy-policy button is tried first, then the permission notice's button. A
                // dialog with neither button is only printed.
                View agree = dialog.findViewById(R.id.private_button_agree);
                if (agree == null) agree = dialog.findViewById(R.id.dialog_permission_button);
                if (agree != null) {
                    System.out.println("  (user taps \"" + ((TextView) agree).getText() + "\")");
                    agree.performClick();
                }
                // The clock restarts after a tap so that whatever the tap triggers has time to
                // appear.
                quietUntil = System.currentTimeMillis() + 8000;
            }
            // Robolectric records started intents instead of launching them. Each intent is taken
            // once here and built into the activity it names.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The class comes from the intent's component, so only explicit intents are
                // followed. Intents without a component are passed over by the check above.
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screen = show(Robolectric.buildActivity(type, next).setup().get());
                quietUntil = System.currentTimeMillis() + 8000;
            }
        }
        // screen is the last activity that was built, which is not necessarily the one in front if
        // an activity finished itself.
        System.out.println("== the app is idle on " + screen.getClass().getSimpleName());
    }

    private static Activity show(Activity activity) {
        // Runs the queued main-thread work first, so fragments added during setup are attached
        // before they are listed.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder name = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Only fragments that are currently visible are added to the heading, for example
                // "MainActivity + HomeFragment".
                if (f.isVisible()) name.append(" + ").append(f.getClass().getSimpleName());
            }
        }
        print(name.toString(), activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Prints a heading, then one indented line per text found in layout order, or "(no text)" when
     * the tree has none.
     */
    private static void print(String what, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + what + (texts.isEmpty() ? " (no text)" : ""));
        for (String t : texts) System.out.println("  " + t);
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped along with its whole subtree.
     * Newlines become spaces so that each text prints on one line.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
