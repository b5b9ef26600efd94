/*
 * Base for fragment activities that registers each instance with ActivityCollector on create and
 * removes it on destroy, and keeps a screen-off and close-system-dialogs receiver registered for
 * the same span. onStop and onResume share the static lastStopTime and the application's
 * policy-agreed flag: when the whole app goes to the background the flag is cleared and the time
 * noted, and the next resume sets the flag again and, after more than ten minutes away, clears
 * AppConstants.statusFlagEW. Subclasses build their screen through initPage, which runs initViews
 * and then initData, and get helpers for the title bar, status bar, loading dialog and text
 * scaling.
 */
package com.calvatra.bhl.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.calvatra.bhl.R;
import com.calvatra.bhl.application.InsuranceApplication;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.util.ActivityCollector;
import com.calvatra.bhl.util.AppUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.SafeGuardReceiver;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.LoadingView;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;

import java.util.List;

/**
 * fragment的activity基类（没有侧滑）
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * Obtained in onCreate; onDestroy relies on it being set to remove this activity from the
     * collector again.
     */
    public ActivityCollector lifecycleHelper;
    protected LoadingView loadingView;
    private SafeGuardReceiver safeGuardReceiver;
    /**
     * Static, so one value is shared by every subclass instance; it holds the uptime of the last
     * stop that left the whole app in the background, and stays 0 until the first such stop.
     */
    private static long lastStopTime;

    private PermissionTipsDialog permissionTipsDialog;
    private PermissionTipsDialog.Builder permissionTipsBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleHelper = ActivityCollector.getInstance(this);
        lifecycleHelper.addActivity();

        //注册：安全广播
        safeGuardReceiver = new SafeGuardReceiver();
        // The receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired, since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(safeGuardReceiver, filter);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is false only after onStop saw the app go to the background, so this block runs
        // once on the first resume back, whichever activity resumes.
        if (!((InsuranceApplication) getApplication()).getPolicyAgreed()) {
            ((InsuranceApplication) getApplication()).setPolicyAgreed(true);
            // uptimeMillis does not advance during deep sleep, so time asleep is not counted; for
            // example a stop at 1,000,000 ms and a resume at 1,700,000 ms gives 700 seconds, above
            // 600, so statusFlagEW is cleared.
            long second = (SystemClock.uptimeMillis() - lastStopTime) / 1000;
            if (lastStopTime > 0 && second > 10 * 60) {
                AppConstants.statusFlagEW = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The check is app-wide, so moving between this app's own activities does not count as
        // going to the background.
        boolean isBackground = !AppUtils.isAppInForeground(getApplicationContext());
        if (isBackground) {
            lastStopTime = SystemClock.uptimeMillis();
            ((InsuranceApplication) getApplication()).setPolicyAgreed(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(safeGuardReceiver);
        lifecycleHelper.removeActivity();
        // Every destroyed subclass instance resets the stored main_bottom_frag value to an empty
        // string.
        PrefsUtil.putString(this, "hrinsurance_user", "main_bottom_frag", "");
    }

    protected void initPage(String pageName) {
        initViews();
        initData();
    }

    /**
     * 填充各控件的数据
     */
    public abstract void initViews();

    public abstract void initData();

    /**
     * A null or blank string clears the title instead of leaving the previous text.
     */
    protected void setTitleText(String str) {
        if (!ValueUtils.isBlank(str)) {
            TextView titleView = (TextView) findViewById(R.id.common_title_value);
            titleView.setText(str);
        } else {
            TextView titleView = (TextView) findViewById(R.id.common_title_value);
            titleView.setText("");
        }
    }

    public void setupBackButton() {
        RelativeLayout gobackLayout = (RelativeLayout) findViewById(R.id.common_title_goback);
        gobackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseFragmentActivity.this.finish();
            }
        });
    }

    public void setStatusBarColor(int color) {
        // 设置状态栏颜色
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setNavigationBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintDrawable(new ColorDrawable(color));
    }

    /**
     * The dialog is fetched once and reused; calling again while it is showing does not show it
     * twice, but the key listener is set again on each call.
     */
    public void showLoading() {
        if (loadingView == null) {
            loadingView = LoadingView.getInstance(this);
            loadingView.setAnimRes(R.drawable.loading);
        }
        if (!loadingView.isShowing()) {
            loadingView.show();
        }
        // Back while loading closes the dialog and also finishes the activity, so the user leaves
        // the screen rather than staying on it.
        loadingView.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                    BaseFragmentActivity.this.finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Does nothing if showLoading has never been called.
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }


    /**
     * Scales each non-null view by the stored old_size rate, read as a float with 1 as default:
     * oldOpenKey multiplies, oldCloseKey divides, any other value leaves sizes unchanged. Sizes
     * are read and written in pixels so the units match; with rate 1.2 a 30 px view becomes 36 px
     * on open and back to 30 px on close, so open and close must be applied in pairs to the same
     * views.
     */
    public void adjustTextSizes(TextView[] textSizes, String openOrClose) {
        if (textSizes != null && textSizes.length > 0) {
            float sizeRate = PrefsUtil.getFloatWithLongDefault(this, "hrinsurance_common", "old_size", 1L);
            for (int i = 0; i < textSizes.length; i++) {
                if (textSizes[i] != null) {
                    if (AppConstants.oldOpenKey.equals(openOrClose)) {
                        textSizes[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes[i].getTextSize() * sizeRate);
                    } else if (AppConstants.oldCloseKey.equals(openOrClose)) {
                        textSizes[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes[i].getTextSize() / sizeRate);
                    }
                }
            }
        }
    }


    /**
     * Same scaling as adjustTextSizes, for a list of views instead of an array.
     */
    public void adjustTextSizeList(List<TextView> textSizes, String openOrClose) {
        if (textSizes != null && textSizes.size() > 0) {
            float sizeRate = PrefsUtil.getFloatWithLongDefault(this, "hrinsurance_common", "old_size", 1L);
            for (int i = 0; i < textSizes.size(); i++) {
                if (textSizes.get(i) != null) {
                    if (AppConstants.oldOpenKey.equals(openOrClose)) {
                        textSizes.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes.get(i).getTextSize() * sizeRate);
                    } else if (AppConstants.oldCloseKey.equals(openOrClose)) {
                        textSizes.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes.get(i).getTextSize() / sizeRate);
                    }
                }
            }
        }
    }
}
