/*
 * Tests that the app reports analytics events and failures to the test server: sign-in and
 * navigation events under phone_data_restful and data_restful, silence once the dataAnalysis
 * config turns analytics off, a refused message-board submit as claim_upload_fail, and an uncaught
 * exception as face_fail. Each test signs in, drives screens under Robolectric, then waits on the
 * server's recorded events before asserting. The crash test swaps the JVM security manager and
 * default uncaught-exception handler and restores both in a finally block.
 */
package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.bhl.BuildConfig;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.MainActivity;
import com.calvatra.bhl.activity.nat.common.MessageBoardActivity;
import com.calvatra.bhl.application.InsuranceApplication;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.util.PrefsUtil;

import java.net.URLDecoder;
import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TelemetryTest extends ContentSteps {

    /**
     * Keeps only the data_restful events whose text holds the quoted android_nav_find id, in the
     * order the server returns them.
     */
    private static List<String> navFind() {
        List<String> found = server.events("data_restful");
        found.removeIf(e -> !e.contains("\"android_nav_find\""));
        return found;
    }

    /** Events reach data_restful with the user's data while the config switches them on; phone info. */
    @Test
    public void eventsAreRecordedOnlyWhileTheConfigSwitchesThemOn() throws Exception {
        UserDTO user = signIn(MOBILE, PASSWORD);
        MainActivity main = openMain();
        // Phone info arrives some time after the main screen opens, so the test waits for the
        // first phone_data_restful event before reading it.
        idleUntil(() -> !server.events("phone_data_restful").isEmpty());
        assertEquals("phoneinfo", JSON.parseObject(server.events("phone_data_restful").get(0)).getString("eventId"));
        click(main.findViewById(R.id.ll_menu_knowledge_3));
        // Exactly one event here is the baseline that the final size check compares against once
        // analytics are off.
        idleUntil(() -> navFind().size() == 1);
        String data = JSON.parseObject(navFind().get(0)).getString("eventData");
        // eventData is a "||"-joined record: it must start with the user id and hold the mobile
        // number as an inner field.
        assertTrue(data, data.startsWith(user.getUserId() + "||") && data.contains("||" + MOBILE + "||"));

        // Both the umeng switch and the build flavour's own switch are set to "0"; a fresh
        // MainActivity is then built so its start reads the new config, and idleFor gives that
        // start a second.
        server.putConfigData("dataAnalysis", "{\"umeng\":\"0\",\"" + BuildConfig.FLAVOR + "\":\"0\"}");
        main = Robolectric.buildActivity(MainActivity.class, returningStart()).setup().get();
        idleFor(1000);
        click(main.findViewById(R.id.ll_menu_knowledge_3));
        idleUntilAnswered();
        // Still one event: the second tap was answered, but with analytics off it recorded nothing
        // new.
        assertEquals(1, navFind().size());
    }

    /** A refused request and a crash are reported; the crash report carries the stack trace. */
    @Test
    public void failuresAndCrashesAreReported() throws Exception {
        signIn(MOBILE, PASSWORD);
        MessageBoardActivity board = Robolectric.buildActivity(MessageBoardActivity.class,
                new Intent(app(), MessageBoardActivity.class)).setup().get();
        // Expiring the user's sessions makes the server refuse the submit, which the app then
        // reports.
        server.expireSessions(MOBILE);
        ((EditText) board.findViewById(R.id.message_board_et)).setText("留言");
        click(board.findViewById(R.id.message_board_submit_tv));
        idleUntil(() -> !server.events("claim_upload_fail").isEmpty());
        JSONObject report = JSON.parseObject(server.events("claim_upload_fail").get(0));
        assertEquals(MOBILE, report.getJSONObject("errorDataMb").getString("userPhone"));
        // The type field arrives URL-encoded, so it is decoded as UTF-8 before comparing.
        assertEquals("留言板界面提交按钮失败", URLDecoder.decode(report.getJSONObject("errorData").getString("type"), "UTF-8"));

        // A crash on some thread of the app: the handler the app installs reports it, then exits.
        PrefsUtil.putString(app(), "insurance_module_data", "home", "[]");
        // The previous handler and security manager are saved so the finally block can undo
        // initServices and the override below for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        SecurityManager security = System.getSecurityManager();
        ((InsuranceApplication) app()).initServices();
        // This manager allows every permission check but throws on checkExit, so the handler's
        // exit after reporting becomes an exception instead of stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("broken on purpose");
            });
            crashing.start();
            // join returns only after the thread has died and its exception has gone through the
            // installed handler.
            crashing.join();
        } finally {
            System.setSecurityManager(security);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        idleUntil(() -> !server.events("face_fail").isEmpty());
        String cause = JSON.parseObject(server.events("face_fail").get(0)).getString("errorCause");
        assertTrue(cause, cause.contains("IllegalStateException: broken on purpose"));
        // The home module data was seeded as "[]" before the crash; reading back "" shows the
        // crash handling cleared it.
        assertEquals("", PrefsUtil.getString(app(), "insurance_module_data", "home", null));
    }
}
