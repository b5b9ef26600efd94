/*
 * Shared set-up of the Robolectric tests: the replacement backend (stubs/server) runs in-process on the
 * port the base-URL resources name and is reset before each test; helpers let the main looper and the
 * network threads run, hand over the activities the app starts, and sign a seeded user in through the
 * app's own InsuranceApi/UserService calls, storing the result as LoginActivity does. Below them, the
 * steps several areas share: a returning user, views found and tapped by their text, the SMS code, the
 * digits of the pay-password pad, a picture picked as the image picker returns it, the region picker,
 * WeChat's answers and a page's call into the app's JS bridge.
 */
package com.calvatra.bhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.application.InsuranceApplication;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.RetrofitFactory;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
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

    /**
     * Lets the app run until none of its HTTP calls (HttpManager's client, the uploads' Retrofit
     * client) is open and the main looper has nothing due: every answer has been handled. For a
     * request made off the main thread, first wait until the server has it.
     */
    protected static void idleUntilAnswered() {
        idleUntil(() -> openCalls(HttpManager.httpClient) + openCalls(uploadClient()) == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static int openCalls(OkHttpClient client) {
        return client == null ? 0 : client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
    }

    private static OkHttpClient uploadClient() {
        try {
            Field f = RetrofitFactory.class.getDeclaredField("httpClient");
            f.setAccessible(true);
            return (OkHttpClient) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    // ---- Steps several areas share ----

    /**
     * A user who agreed to the privacy policy and saw this version's guide on an earlier start
     * (StartActivity and GuidePageActivity store these); the application's start then runs
     * initServices. Its crash handler is kept out, so that a crash fails the test instead of
     * ending the test JVM.
     */
    protected static void returningUser() {
        agreedPrivacyBefore();
        try {
            PrefsUtil.putInt(app(), "hrinsurance_common", "app_guide",
                    app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ((InsuranceApplication) app()).initServices();
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** A returning user, signed in with the seeded account. */
    protected static UserDTO signedIn() throws Exception {
        returningUser();
        return signIn(MOBILE, PASSWORD);
    }

    /** The intent a returning user's start (StartActivity from the launcher) leads to. */
    protected static Intent returningStart() {
        returningUser();
        Robolectric.buildActivity(com.calvatra.bhl.activity.nat.common.StartActivity.class).setup();
        return nextStartedIntent();
    }

    /** The page-code table (nativeH5) as StartActivity loads it at launch. */
    protected static void loadPageTable() {
        AtomicBoolean done = new AtomicBoolean();
        new InsuranceApi(app()).queryPageType(new JSONObject(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                done.set(true);
            }

            @Override
            public void onFail(ErrorDTO e) {
                done.set(true);
            }
        });
        idleUntil(done::get);
    }

    /** The shown text view under root that shows exactly this text, or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing this text, or its nearest ancestor that takes taps. */
    protected static void tap(View root, String label) {
        View v = withText(root, label);
        assertNotNull("no view shows " + label, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
    }

    protected static void tap(Activity a, String label) {
        tap(a.getWindow().getDecorView(), label);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The code of the captcha the screen shows, once the app holds its graph id and asked for the image. */
    protected static String captcha() {
        idleUntilAnswered();
        idleUntil(() -> server.requestCount("graph_value") > 0);
        return server.lastCaptchaCode();
    }

    /** Taps "get code" and waits until the app has the SMS id (it says the code was sent). */
    protected static void requestSmsCode(Activity a, int buttonId) {
        ShadowToast.reset();
        a.findViewById(buttonId).performClick();
        idleUntil(() -> a.getString(R.string.register_send_message).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog showing now that holds the view viewId, waiting for it while the app runs. */
    protected static Dialog dialogWith(int viewId) {
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view viewId of the dialog that shows it, once it shows. */
    protected static void tapInDialog(int viewId) {
        dialogWith(viewId).findViewById(viewId).performClick();
    }

    private static final int[] PAY_KEYS = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two,
            R.id.pay_keyboard_three, R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex,
            R.id.pay_keyboard_seven, R.id.pay_keyboard_eight, R.id.pay_keyboard_nine};

    /** Taps the digits on a shuffled pay-password pad (keys are found by the digit they show). */
    protected static void tapDigits(View pad, String digits) {
        for (char c : digits.toCharArray()) {
            for (int id : PAY_KEYS) {
                TextView key = pad.findViewById(id);
                if (key.getText().toString().equals(String.valueOf(c))) {
                    key.performClick();
                    break;
                }
            }
        }
    }

    /** A picture file whose pixels carry json for the OCR stand-ins (BackendServer.cardImage). */
    protected static File picture(String json) throws Exception {
        File f = File.createTempFile("picture", ".png", app().getCacheDir());
        Files.write(f.toPath(), BackendServer.cardImage(json));
        return f;
    }

    /** The image picker's answer with this picture, as ImageGridActivity returns it (result code 1004). */
    protected static Intent picked(File picture) {
        ImageItem item = new ImageItem();
        item.path = picture.getAbsolutePath();
        item.name = picture.getName();
        item.size = picture.length();
        item.mimeType = "image/png";
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        return new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
    }

    /**
     * Picks a picture from the album: taps the view that opens the photo-source sheet, chooses the
     * album row, and answers the picker the app starts as ImageGridActivity does.
     */
    protected static void pickFromAlbum(Activity a, int viewId, File picture) {
        a.findViewById(viewId).performClick();
        pickFromAlbum(a, picture);
    }

    /** Chooses the album row of the photo-source sheet showing now and answers the picker with the picture. */
    protected static void pickFromAlbum(Activity a, File picture) {
        ListView rows = dialogWith(R.id.dialog_bottom_list).findViewById(R.id.dialog_bottom_list);
        int album = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            album = "从手机相册选择".equals(String.valueOf(rows.getAdapter().getItem(i))) ? i : album;
        }
        rows.performItemClick(rows.getChildAt(album), album, album);
        Intent picker = nextStartedIntent();
        assertEquals(com.calvatra.bhl.util.imagepicker.ui.ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, picked(picture));
    }

    /** Taps these rows of the region picker showing now, one level after another, each once its level shows. */
    protected static void pickRegion(String... labels) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int[] tabs = {R.id.address_province_text, R.id.address_city_text, R.id.address_district_text};
        for (int level = 0; level < labels.length; level++) {
            View tab = dialog.findViewById(tabs[level]);
            RecyclerView rows = dialog.findViewById(R.id.address_recycler);
            String label = labels[level];
            idleUntil(() -> tab.isShown() && withText(rows, label) != null);
            tap(rows, label);
        }
        idleFor(200);
    }

    /** The WeChat app on the device, signed with the certificate the OpenSDK checks, naming its pay screen. */
    protected static void installWeChat() throws Exception {
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(app().getPackageManager()).installPackage(wx);
    }

    /** WeChat answers as it does: it starts the app's entry activity with the response, which is created. */
    protected static void weChatAnswers(BaseResp resp, Class<? extends Activity> entry) {
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = answer;
        MMessageActV2.send(app(), args);
        Intent callback;
        do {
            callback = nextStartedIntent();
        } while (!entry.getName().equals(callback.getComponent().getClassName()));
        Robolectric.buildActivity(entry, callback).setup();
        idleFor(300);
    }

    /** The system web view a page's web view (the X5 one or the system one) draws with. */
    protected static android.webkit.WebView systemWebView(Object webView) {
        if (webView instanceof com.tencent.smtt.sdk.WebView) {
            return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) webView).getView();
        }
        return (android.webkit.WebView) webView;
    }

    /** What a page does with window.jsObj.jsCallAndroid({functionName, dataObject}); then the app runs. */
    protected static void jsCall(Object webView, String functionName, String dataObject) throws Exception {
        Object bridge = shadowOf(systemWebView(webView)).getJavascriptInterface("jsObj");
        Method m = bridge.getClass().getMethod("jsCallAndroid", String.class);
        m.setAccessible(true);
        m.invoke(bridge, "{\"functionName\":\"" + functionName + "\",\"dataObject\":" + dataObject + "}");
        idleFor(300);
    }
}
