/*
 * Shared set-up of the Robolectric tests: the replacement backend (stubs/server) runs in-process on the
 * port the base-URL resources name and is reset before each test; helpers let the main looper and the
 * network threads run, hand over the activities the app starts, and sign a seeded user in through the
 * app's own InsuranceApi/UserService calls, storing the result as LoginActivity does.
 */
package com.calvatra.bhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /** Seeded in stubs/server/data/users.json: id-auth done, one card, policies. */
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "Abc12345";

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        // On a device Retrofit answers on the main thread: it picks that platform when the VM is Dalvik.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The app's run-time flags (AppConstants' static fields) as a new process starts with them. */
    private static Map<Field, Object> startFlags;

    @Before
    public void resetBackend() throws Exception {
        server.reset();
        // Each test is a new process with a new Application: drop the HttpManager kept from the last one
        // and put the run-time flags back to their start values.
        Field instance = HttpManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (startFlags == null) {
            startFlags = new HashMap<>();
            for (Field f : AppConstants.class.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    startFlags.put(f, f.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> flag : startFlags.entrySet()) {
            flag.getKey().set(null, flag.getValue());
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (its clock moves on) and lets the network threads answer until done holds. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of the app's time pass on the main looper, giving the network threads real time too. */
    protected static void idleFor(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The next intent the app started, waiting for it while the app runs. */
    protected static Intent nextStartedIntent() {
        AtomicReference<Intent> next = new AtomicReference<>();
        idleUntil(() -> {
            next.set(shadowOf(app()).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Creates the activity the app started next, as the host would, after checking its class. */
    protected static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = nextStartedIntent();
        assertNotNull(intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The device id the app sends as "device" (ANDROID_ID); the server knows it after this call. */
    protected static String trustThisDevice(String mobile) {
        String id = deviceId();
        server.addDevice(mobile, id);
        return id;
    }

    /** This emulated device's ANDROID_ID (a fresh Robolectric device has none: one is set here). */
    protected static String deviceId() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = "robolectric-device";
            Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        }
        return id;
    }

    /** The consent a returning user gave on an earlier start (StartActivity stores these). */
    protected static void agreedPrivacyBefore() {
        PrefsUtil.putBoolean(app(), "hrinsurance_common", "private_agree_policy", true);
    }

    /**
     * Signs the user in with the app's InsuranceApi.login (password flow) on a trusted device, keeps the
     * tokens under the keys LoginActivity uses and loads the profile with UserService.loadUserInfo.
     */
    protected static UserDTO signIn(String mobile, String password) throws Exception {
        trustThisDevice(mobile);
        JSONObject params = new JSONObject();
        params.put("loginflag", "loginPassword");
        params.put("name", mobile);
        params.put("password", Md5Util.encryptMd5(password));
        params.put("checkPwd", password);
        params.put("thirdToken", "");
        params.put("type", "app");
        params.put("isRefresh", "1");
        params.put("system", "hr");
        params.put("device", deviceId());
        params.put("loginNum", "1");
        AtomicReference<Object> result = new AtomicReference<>();
        new InsuranceApi(app()).login(params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject body) {
                result.set(body);
            }

            @Override
            public void onFail(ErrorDTO error) {
                result.set(error);
            }
        });
        idleUntil(() -> result.get() != null);
        assertTrue("login refused: " + result.get(), result.get() instanceof JSONObject);
        JSONObject body = (JSONObject) result.get();
        assertEquals("0", body.optString("result"));
        PrefsUtil.putString(app(), "hrinsurance_user", "user_refresh_token", body.optString("refreshToken"));
        PrefsUtil.putString(app(), "hrinsurance_user", "user_token", body.optString("token"));
        PrefsUtil.putString(app(), "hrinsurance_user", "login_time", com.calvatra.bhl.util.DateUtils.getCurrentTime());
        AtomicReference<Object> user = new AtomicReference<>();
        new UserService(app()).loadUserInfo(new ResultCallback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO dto) {
                AppConfigHelper.saveUserInfo(dto, app());
                user.set(dto);
            }

            @Override
            public void onFail(ErrorDTO error) {
                user.set(error);
            }
        });
        idleUntil(() -> user.get() != null);
        assertTrue("user info refused: " + user.get(), user.get() instanceof UserDTO);
        return (UserDTO) user.get();
    }
}
