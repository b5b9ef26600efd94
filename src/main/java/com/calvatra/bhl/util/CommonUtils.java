/*
 * Helpers shared by most screens: toasts, colours and backgrounds, device and app identity
 * (Android id, a stored device UUID, local IP address, version code and name, emulator check),
 * network and foreground state, permission status, the signed-in user's id and refresh token from
 * the "hrinsurance_user" preferences, intent extras read as "" when absent, APK installation
 * through the app's FileProvider, dialling, asset reading, and the gesture/fingerprint gate that
 * protected pages pass before they open (checkGestureOrFingerLogin).
 */
package com.calvatra.bhl.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatra.bhl.activity.nat.user.FingerPwdLoginActivity;
import com.calvatra.bhl.activity.nat.user.HandPwdVerifyActivity;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class CommonUtils {

    /** FileProvider authority declared for ImagePickerProvider in the manifest. */
    private static final String FILE_PROVIDER_AUTHORITY = "com.calvatra.bhl.provider";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ---------------------------------------------------------------- gesture / fingerprint gate

    /**
     * The lock a protected page passes before it opens, decided from the gesture record that
     * GestureApi.getGestureInfo returns and the user's fingerprint setting.
     * <ul>
     * <li>A gesture is set and switched on (gestureStatus "0"): HandPwdVerifyActivity is started
     * for requestCode with the stored pattern hash as "getGesturePwd" (it offers the fingerprint
     * itself when that is switched on); returns "gestureOn".</li>
     * <li>No active gesture, but fingerprint unlock is on ("&lt;userId&gt;/is_open_finger_verify"
     * is "0"): FingerPwdLoginActivity is started for requestCode; returns "fingerOn".</li>
     * <li>Otherwise nothing is started and "gestureOff" is returned, so the caller goes on at
     * once.</li>
     * </ul>
     * The result of a started screen arrives in the caller's onActivityResult under requestCode.
     */
    public static String checkGestureOrFingerLogin(Context context, CustomerGestureInfoDTO gestureInfo, int requestCode) {
        if (gestureInfo != null && "0".equals(gestureInfo.getGestureStatus())
                && !ValueUtils.isBlank(gestureInfo.getGesturePwd())) {
            Intent intent = new Intent(context, HandPwdVerifyActivity.class);
            intent.putExtra("getGesturePwd", gestureInfo.getGesturePwd());
            startForResult(context, intent, requestCode);
            return "gestureOn";
        }
        if ("0".equals(PrefsUtil.getString(context, getUserId(context), "is_open_finger_verify", ""))) {
            Intent intent = new Intent(context, FingerPwdLoginActivity.class);
            startForResult(context, intent, requestCode);
            return "fingerOn";
        }
        return "gestureOff";
    }

    private static void startForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // ---------------------------------------------------------------- toasts and views

    public static void showToast(Context context, String message) {
        if (context == null || ValueUtils.isBlank(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(Context context, String message) {
        if (context == null || ValueUtils.isBlank(message)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static int getColorCompat(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getColor(Context context, int colorRes) {
        return getColorCompat(context, colorRes);
    }

    public static void setBackgroundCompat(Context context, View view, int drawableRes) {
        view.setBackground(ContextCompat.getDrawable(context, drawableRes));
    }

    /**
     * Takes focus and any text selection off the view, e.g. after the user touched elsewhere.
     */
    public static void resetTextFocus(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.clearFocus();
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            Selection.removeSelection((Spannable) text);
        }
    }

    /**
     * Every TextView (buttons and edit texts included) in the activity's window, in layout order;
     * the large-text ("old") mode scales them.
     */
    public static List<TextView> getAllTextViews(Activity activity) {
        List<TextView> textViews = new ArrayList<>();
        collectTextViews(activity.getWindow().getDecorView(), textViews);
        return textViews;
    }

    private static void collectTextViews(View view, List<TextView> textViews) {
        if (view instanceof TextView) {
            textViews.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTextViews(group.getChildAt(i), textViews);
            }
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int spToPx(Context context, float sp) {
        return DensityUtils.spToPx(context, sp);
    }

    // ---------------------------------------------------------------- strings

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * A city name for the web pages: null becomes "", other text is trimmed.
     */
    public static String formatCity(String city) {
        return city == null ? "" : city.trim();
    }

    /**
     * "a/b" becomes "a_b", so a user id can serve as a file name.
     */
    public static String replaceSlashWithUnderscore(String str) {
        return str.replace("/", "_");
    }

    // ---------------------------------------------------------------- intent extras

    /**
     * The activity's string extra under key, or "" when it has none.
     */
    public static String getIntentExtra(Activity activity, String key) {
        Intent intent = activity.getIntent();
        String value = intent == null ? null : intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    /**
     * A value handed to the activity by its starter, e.g. "preUserID" from the gesture screen;
     * "" when absent.
     */
    public static String getPreference(Activity activity, String key) {
        return getIntentExtra(activity, key);
    }

    public static String getSavedValue(Activity activity, String key) {
        return getIntentExtra(activity, key);
    }

    // ---------------------------------------------------------------- user

    public static String getUserId(Context context) {
        return PrefsUtil.getString(context, "hrinsurance_user", "user_id", "");
    }

    public static String getUserRefreshToken(Context context) {
        return PrefsUtil.getString(context, "hrinsurance_user", "user_refresh_token", "");
    }

    // ---------------------------------------------------------------- device and app

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The device identifier sent as "device" with login, registration and token refresh: the
     * Android id.
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    /**
     * A random UUID made on first use and kept in "hrinsurance_common/device_uuid", so it stays
     * the same until the app's data is cleared.
     */
    public static synchronized String getUuid(Context context) {
        String uuid = PrefsUtil.getString(context, "hrinsurance_common", "device_uuid", "");
        if (ValueUtils.isBlank(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefsUtil.putString(context, "hrinsurance_common", "device_uuid", uuid);
        }
        return uuid;
    }

    public static String getDeviceUuid(Context context) {
        return getUuid(context);
    }

    public static String getDefaultString(Context context) {
        return getUuid(context);
    }

    /**
     * Looks up the device's IPv4 address on the shared pool and hands it to callback on the main
     * thread; "" when the device has none besides loopback.
     */
    public static void getIpAddress(Context context, final SingleCallback<String> callback) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String ip = "";
                try {
                    for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                            continue;
                        }
                        for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                            if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                                ip = address.getHostAddress();
                                break;
                            }
                        }
                        if (ip.length() > 0) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = ip;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCallback(result);
                    }
                });
            }
        });
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True on the common emulators, recognised by their build properties.
     */
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return NetworkUtils.isMobileNetwork(context);
    }

    public static boolean isAppInForeground(Context context) {
        return AppUtils.isAppInForeground(context);
    }

    /**
     * True when the top activity of one of the first maxTasks running tasks belongs to
     * packageName (on current systems the list holds only this app's own tasks).
     */
    public static boolean isPackageOnTop(Context context, String packageName, int maxTasks) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(maxTasks);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity != null && packageName.equals(task.topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * "allow" when the permission is granted, otherwise "refuse".
     */
    public static String getPermissionStatus(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return "allow";
        }
        return "refuse";
    }

    public static String getPermissionState(Context context, String permission) {
        return getPermissionStatus(context, permission);
    }

    // ---------------------------------------------------------------- actions

    /**
     * Opens the system installer for the APK; from Android 7 the file is passed as a content URI
     * of the app's FileProvider with read permission granted.
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Calls the number directly (the callers ask for CALL_PHONE first); without that permission
     * the dialler opens with the number filled in instead.
     */
    public static void dialPhone(Context context, String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            intent = new Intent(Intent.ACTION_CALL, uri);
        } else {
            intent = new Intent(Intent.ACTION_DIAL, uri);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The whole asset file as UTF-8 text, or "" when it cannot be read.
     */
    public static String readAssetFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
