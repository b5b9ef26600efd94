/*
 * Sets up the app process at launch, and starts image loading, the X5 web core and crash capture
 * only if a stored flag says the user already accepted the privacy policy. Otherwise those
 * services wait until initServices is called. A lifecycle callback counts started activities and
 * clears AppConstants.livenessVerified when the count falls back to zero, meaning no activity of the
 * app is visible. The policyAgreed field is a separate in-memory flag that is not read or saved
 * here.
 */
package com.calvatra.bhl.application;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.CrashHandler;
import com.calvatra.bhl.widget.LoadingView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.HashMap;

public class InsuranceApplication extends Application {
    public ArrayList<Activity> activities;
    /**
     * Defaults to false on every process start; only the setter changes it, and the stored
     * preference read in onCreate never feeds into it.
     */
    private boolean policyAgreed;//当前运行周期内是否已同意隐私政策
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so it holds the number of
     * activities currently between onStart and onStop.
     */
    private int startedActivityCount = 0;//统计已启动的Activity的总数
    @Override
    public void onCreate() {
        super.onCreate();
        activities = new ArrayList<>();
        // Default false means a first launch, with nothing stored yet, skips initServices.
        boolean agree = PrefsUtil.getBoolean(getApplicationContext(), "hrinsurance_common", "private_agree_policy", false);
        if (agree) {//同意了隐私政策
            initServices();
        }
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // Example: A and B are started (count 2); B stops (1), then A stops (0), so the
                // app has gone to the background. Moving from A to B does not reach zero, because
                // Android starts the new activity before it stops the old one.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    // App退到后台了
                    AppConstants.livenessVerified = false;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;//记录已启动的Activity的总数
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LoadingView.releaseFor(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });
    }

    /**
     * Public so that it can also be run after the user accepts the policy later. onCreate calls it
     * only when the stored agreement flag is true.
     */
    public void initServices() {
        //初始化图片加载控件的配置
        initImageLoader();
        //x5内核
        initX5();
        //程序异常时捕获
        CrashHandler.getInstance().init(this);
    }


    public boolean getPolicyAgreed() {
        return policyAgreed;
    }

    public void setPolicyAgreed(boolean policyAgreed) {
        this.policyAgreed = policyAgreed;
    }


    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5内核初始化完成的回调
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        HashMap<String, Object> map = new HashMap<String, Object>();
        // These settings must be passed to initTbsSettings before initX5Environment is called, so
        // that the environment starts with them.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void initImageLoader() {
        // Ten loader threads; decoded images kept in memory are capped at 720x1280; only one size
        // per image URI is kept in memory; the weak-reference cache lets the garbage collector
        // reclaim bitmaps under memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(10)
                .memoryCacheExtraOptions(720, 1280)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(createDisplayOptions())
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Used as the default for every display call that passes no options of its own. ARGB_8888 uses
     * 4 bytes per pixel, so a 720x1280 bitmap takes about 3.7 MB.
     */
    private final DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }
}
