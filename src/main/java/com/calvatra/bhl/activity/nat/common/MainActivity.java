/*
 * Hosts the app's main tabbed screen: a ViewPager of fragments driven by a bottom bar, whose tab
 * set depends on a module config read at startup. onCreate reads the launch intent, builds the
 * pages, then starts side tasks: a network receiver, a delayed update check, tracking, event
 * listening, welcome-image prefetch and an app info report. Tab changes flow from the pager
 * listener into selectTab, which refreshes the chosen fragment. Before that refresh, a stored
 * login time older than thirty days triggers a device unbind. Activity results, launch intents and
 * bus events redirect the pager or open a routed page using the pageCode and businessData captured
 * from the last intent.
 */
package com.calvatra.bhl.activity.nat.common;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.adapter.FragmentListAdapter;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.ModuleConfig;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.BiCallback;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.application.InsuranceApplication;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.AppUploadDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.fragment.FindFragment;
import com.calvatra.bhl.fragment.HomeFragment;
import com.calvatra.bhl.fragment.MainBottomFragment;
import com.calvatra.bhl.fragment.ProductTestFragment;
import com.calvatra.bhl.fragment.UserFragment;
import com.calvatra.bhl.receiver.NetWorkStateReceiver;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.update.UpdateManager;
import com.calvatra.bhl.widget.viewpager.ViewTouchDisablePager;
import com.gyf.barlibrary.e;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements DataListener {
    /**
     * Static, so the double-press exit window is shared by every instance; it is set on the first
     * back press and cleared by a timer thread two seconds later.
     */
    private static Boolean exitPending = false;
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_CODE_TWO = 2;
    private static final int REQUEST_PAY_RESULT = 111;
    /**
     * "1" means three pages (home, user, find) plus a separate service tab; "0" means four pages
     * (home, product, find, user). Index 1 and 3 handling everywhere branches on this value.
     */
    private String tabMode = "1";
    private ViewTouchDisablePager viewPager;
    private MainBottomFragment bottomBar;
    private FragmentListAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Last tab reached through selectTab for home, find or the product page; the pager returns to
     * it after a successful login result.
     */
    private int pendingTabIndex;
    private PageRouter pageRouter;
    private String pageCode;
    private String businessData;
    private String intentValue;
    /**
     * 1 lets onPageSelected run the login-age check and refresh; 2, set while the pager returns to
     * its tab after a login result of 11, makes that one page selection skip both.
     */
    private int pageSyncState;
    private int whereFrom;
    private HomeFragment homeFragment;
    private FindFragment findFragment;
    private ModuleConfig configManager;
    private TextView serviceTab;
    private ImageView serviceTabImg;
    private ProductTestFragment productTestFragment;
    private UserFragment userFragment;
    private InsuranceApi appTracker;
    private FingerprintManagerCompat fingerprintManager;
    private UserService deviceBindService;
    private NetWorkStateReceiver networkChangeReceiver;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set because it only writes a preference and touches no views.
        checkFingerprintHardware();
        // Called before setContentView; only its delayed part touches the pager, so reading the
        // intent extras here is safe.
        handleLaunchIntent(getIntent());
        setContentView(R.layout.main_activity);
        e.a(this)
                .a()
                .b(true)
                .f();
        appTracker = new InsuranceApi(this);
        initPage(null);
        registerNetworkReceiver();
        checkAppUpdate();
        trackAppStart();
        EventDispatcher.getInstance().onFailure(this);
        EventDispatcher.getInstance().onResult(this);
        showWelcomeImages();
        reportAppInfo();
    }

    @Override
    public void initViews() {
        // The bottom bar is a fragment declared in the layout, so it can only be looked up after
        // setContentView.
        bottomBar = (MainBottomFragment) getSupportFragmentManager().findFragmentById(R.id.home_bottom_action_bar);
        viewPager = (ViewTouchDisablePager) findViewById(R.id.home_viewpager);
        pageRouter = new PageRouter(this);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        configManager = new ModuleConfig(this);
        deviceBindService = new UserService(this);
        // The fragment list is built here, so tabMode and the fragment fields are only valid after
        // this call.
        initFragments();
        pageSyncState = 1;
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            // Needs viewPager, so it must run after initViews has assigned it.
            applyWhereFrom(getIntent());
        }
        bottomBar.setTabListener(new MainBottomFragment.TabListener() {
            @Override
            public void onTabSelected(int position) {
                // The false argument switches pages without a scroll animation; the pager listener
                // below still fires and drives selectTab.
                viewPager.setCurrentItem(position, false);
                if (position == 0) {
                    appTracker.trackEvent("nav_home");
                } else if (position == 1) {
                    appTracker.trackEvent("nav_insurance");
                } else if (position == 2) {
                    appTracker.trackEvent("nav_find");
                } else if (position == 3) {
                    appTracker.trackEvent("nav_private");
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // In three-page mode, any page other than index 1 resets the service tab image to
                // its unselected form, so the old/new variant matches the current switch.
                if ("1".equals(tabMode) && position != 1) {
                    updateServiceTabIcon();
                }
                // Called on every scroll callback, which keeps the bottom bar's highlight aligned
                // with the page even during swipes.
                bottomBar.selectTab(position);
            }

            @Override
            public void onPageSelected(int position) {
                if (pageSyncState == 1) {
                    String time = PrefsUtil.getString(MainActivity.this, "hrinsurance_user", "login_time", "");
                    String now = DateUtils.currentDateTime();
                    if (!"".equals(time)) {
                        // Example: a login_time 31 days ago gives 2678400 seconds, which is not
                        // below 2592000, so the device is unbound and domain cookies reset before
                        // the tab refreshes; a login 10 days ago refreshes directly.
                        long seconds = DateUtils.secondsBetween(time, now);
                        // 30 days in seconds
                        if (2592000L > seconds) {
                            selectTab(position);
                        } else {
                            unbindDevice();
                            AppConfigHelper.initDomainCookies(MainActivity.this);
                            selectTab(position);
                        }
                    } else {
                        selectTab(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Only four-page mode creates productTestFragment; in three-page mode the field stays
        // null, so the listener must not be attached.
        if (!"1".equals(tabMode)) {
            productTestFragment.setSelectionListener(new BiCallback<Integer, String>() {
                @Override
                public void onPair(Integer key, String data) {
                    viewPager.setCurrentItem(key, false);
                }
            });
        }
        serviceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In three-page mode index 1 is the user fragment, so the separate service tab
                // shows that page.
                viewPager.setCurrentItem(1, false);
            }
        });
    }

    private void updateServiceTabIcon() {
        // Picks the old or new unselected artwork based on the tracker's switch.
        if (appTracker.isOldSwitch()) {
            serviceTabImg.setImageResource(R.mipmap.tab_service_unselect_old);
        } else {
            serviceTabImg.setImageResource(R.mipmap.tab_service_unselect);
        }

    }

    private void unbindDevice() {
        JSONObject object = new JSONObject();
        // The request body carries the Android ID so the logout is tied to this device.
        try {
            object.put("isUnbind", "");
            object.put("device", CommonUtils.getAndroidId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks ignore their results, so the tab refresh in onPageSelected goes ahead
        // whether or not the logout succeeds.
        deviceBindService.logout(object, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            public void handleSuccess(String response) {
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
    }

    private void checkFingerprintHardware() {
        // Below API 23 no fingerprint API exists, so "-1" is stored without querying
        // FingerprintManagerCompat; "0" marks detected hardware.
        if (Build.VERSION.SDK_INT < 23) {
            PrefsUtil.putString(MainActivity.this, "finger_hardward", "have", "-1");
            return;
        }
        fingerprintManager = FingerprintManagerCompat.from(MainActivity.this);
        if (!fingerprintManager.isHardwareDetected()) {
            PrefsUtil.putString(MainActivity.this, "finger_hardward", "have", "-1");
        } else {
            PrefsUtil.putString(MainActivity.this, "finger_hardward", "have", "0");
        }
    }

    private void initFragments() {
        serviceTab = (TextView) findViewById(R.id.tab_bottom_service);
        serviceTabImg = (ImageView) findViewById(R.id.tab_bottom_service_img);
        fragments = new ArrayList<>();
        com.alibaba.fastjson.JSONObject module = configManager.getModuleTab();
        // A missing config or any status other than "0" falls back to three-page mode.
        if (module != null && "0".equals(module.getString("status"))) {
            tabMode = "0";
            homeFragment = new HomeFragment();
            fragments.add(homeFragment);
            productTestFragment = new ProductTestFragment();
            fragments.add(productTestFragment);
            findFragment = new FindFragment();
            fragments.add(findFragment);
            userFragment = new UserFragment();
            fragments.add(userFragment);
            serviceTab.setVisibility(View.GONE);
            serviceTabImg.setVisibility(View.GONE);
        } else {
            tabMode = "1";
            homeFragment = new HomeFragment();
            fragments.add(homeFragment);
            userFragment = new UserFragment();
            fragments.add(userFragment);
            findFragment = new FindFragment();
            fragments.add(findFragment);
            serviceTab.setVisibility(View.VISIBLE);
            serviceTabImg.setVisibility(View.VISIBLE);
            // Sets the service tab image right away so it is correct before any scroll event
            // arrives.
            updateServiceTabIcon();
        }

        pagerAdapter.setFragments(fragments);
        // A limit of 4 covers every page in either mode, so all fragments stay created and the
        // direct field calls in selectTab and onActivityResult reach live fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
    }

    private void applyWhereFrom(Intent intent) {
        // A where_from of 1 forces the home tab and records it as the login return target; other
        // values leave the pager unchanged.
        whereFrom = intent.getIntExtra("where_from", 0);
        intent.getStringExtra("intent_value");
        if (whereFrom == 1) {
            viewPager.setCurrentItem(0, false);
            pendingTabIndex = 0;
        }
    }


    private void selectTab(int index) {
        // Resetting to 1 re-enables the checks in onPageSelected after a login return set it to 2.
        pageSyncState = 1;
        if (index == 0) {
            homeFragment.refresh();
            pendingTabIndex = index;
        } else if (index == 1) {
            // Index 1 is the user page in three-page mode, which does not update pendingTabIndex,
            // so a later login does not return to it.
            if ("1".equals(tabMode)) {
                userFragment.reloadOnVisible();
            } else {
                productTestFragment.onRefresh();
                pendingTabIndex = index;
            }
        } else if (index == 2) {
            findFragment.onShown();
            pendingTabIndex = index;
        } else if (index == 3) {
            // Index 3 exists only in four-page mode and is the user page; like the user page at
            // index 1, it does not change pendingTabIndex.
            userFragment.reloadOnVisible();
        }
    }

    private void handleLaunchIntent(Intent intent) {
        intentValue = intent.getStringExtra("intent_value");
        pageCode = intent.getStringExtra("page_code");
        businessData = intent.getStringExtra("jump_businessData");
        // The 10 ms post defers pager access until onCreate has finished and viewPager has been
        // assigned; the page jump and routed open then happen on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int mainIndex = intent.getIntExtra("main_index", -1);
                // A missing main_index yields -1, so the pager is left as is.
                if (mainIndex > -1) {
                    viewPager.setCurrentItem(mainIndex, false);
                }

                // Main tab codes are not routed because they are pages in this pager; any other
                // non-blank code opens through PageRouter.
                if (!ValueUtils.isBlank(pageCode) && !isMainPage(pageCode)) {
                    openPendingPage();
                }
            }
        }, 10);
    }

    /**
     * Returns true only for the five main-tab page codes listed below; null or an unknown code
     * returns false.
     */
    private boolean isMainPage(String pageCode) {
        if (BHLPageCodeEnum.MAIN_HOME.getName().equals(pageCode)) {
            return true;
        }
        if (BHLPageCodeEnum.MAIN_DAY.getName().equals(pageCode)) {
            return true;
        }
        if (BHLPageCodeEnum.MAIN_INSURANCE.getName().equals(pageCode)) {
            return true;
        }
        if (BHLPageCodeEnum.MAIN_KNOWLEDGE.getName().equals(pageCode)) {
            return true;
        }
        if (BHLPageCodeEnum.MAIN_CUSTOMER.getName().equals(pageCode)) {
            return true;
        }
        return false;
    }

    private void openPendingPage() {
        try {
            // A blank businessData sends null; malformed JSON throws before openPage is called, so
            // no page opens and only a stack trace is printed.
            pageRouter.openPage(pageCode, ValueUtils.isBlank(businessData) ? null : new JSONObject(businessData), intentValue, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request codes in the inclusive range 33333 to 34000 are forwarded to the
        // fragment on screen; the find page at index 2 receives none.
        if (requestCode >= 33333 && requestCode <= 34000) {
            if (viewPager.getCurrentItem() == 3) {
                userFragment.onActivityResult(requestCode, resultCode, data);
            } else if (viewPager.getCurrentItem() == 0) {
                homeFragment.onActivityResult(requestCode, resultCode, data);
            } else if (viewPager.getCurrentItem() == 1) {
                if ("1".equals(tabMode)) {
                    userFragment.onActivityResult(requestCode, resultCode, data);
                } else {
                    productTestFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        // -1 is Activity.RESULT_OK; cancelled results skip all the handling below.
        if (resultCode == -1) {
            if (requestCode == REQUEST_LOGIN) {
                if (data != null) {
                    int loginResult = data.getIntExtra("login_result", -1);
                    // 点击登录后成功登录 变成1-2
                    if (loginResult == 11) {
                        pageSyncState = 2;
                        // Because pageSyncState is now 2, this page switch does not re-run the
                        // login-age check or the fragment refresh in onPageSelected; later
                        // switches run them again.
                        viewPager.setCurrentItem(pendingTabIndex, false);
                        pageSyncState = 1;
                    }
                }
            } else if (requestCode == 101) {
                if (data != null) {
                    int loginResult = data.getIntExtra("login_result", -1);
                    if (loginResult == 10) {
                        // After a login result of 10, the pending page from the last intent opens,
                        // unless it is the login page itself or blank.
                        if (!ValueUtils.isBlank(pageCode) && !pageCode.equals(BHLPageCodeEnum.CUSTOMER_LOGIN.getName())) {
                            openPendingPage();
                        }
                    }
                }
            } else if (requestCode == REQUEST_PAY_RESULT) {
                // A payment result reopens the pending page with no check on the returned data.
                openPendingPage();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a back key-down starts the exit logic. Since super is not called and false is
        // returned, no key event reaches the window's views or the default back handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                handleBackPress();
            }
        }
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the launch handling for a reused activity: where_from first, then the page-sync
        // reset, then the delayed page jump and routing.
        if (intent != null) {
            applyWhereFrom(intent);
            pageSyncState = 1;
            handleLaunchIntent(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Mirrors selectTab for the page on screen, but each fragment is null-checked and
        // pendingTabIndex is not touched.
        if (viewPager.getCurrentItem() == 0) {
            if (homeFragment != null) {
                homeFragment.refresh();
            }
        } else if (viewPager.getCurrentItem() == 1) {
            if ("1".equals(tabMode)) {
                if (userFragment != null) {
                    userFragment.reloadOnVisible();
                }
            } else {
                if (productTestFragment != null) {
                    productTestFragment.onRefresh();
                }
            }
        } else if (viewPager.getCurrentItem() == 2) {
            if (findFragment != null) {
                findFragment.onShown();
            }
        } else if (viewPager.getCurrentItem() == 3) {
            if (userFragment != null) {
                userFragment.reloadOnVisible();
            }
        }
        bottomBar.refresh();
        // Returning to the activity clears a post-login state of 2, so later page selections run
        // their checks again.
        pageSyncState = 1;
        updateServiceTabIcon();
    }

    private void handleBackPress() {
        // The first press shows the exit prompt and opens a two-second window; a second press
        // inside it ends the app.
        if (!exitPending) {
            exitPending = true;
            CommonUtils.showToast(this, "再按一次退出应用");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            appTracker.trackEvent("app_end");
            AppConfigHelper.isAnalyticsEnabled("umeng", this);
            UpdateManager.getInstance(this).stopUpdateService();
            ((InsuranceApplication) getApplication()).setPolicyAgreed(false);
            finish();
            // System.exit(0) ends the whole process right after finish, so no later lifecycle work
            // of this activity runs.
            System.exit(0);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same analytics call is made on resume, pause and exit.
        AppConfigHelper.isAnalyticsEnabled("umeng", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConfigHelper.isAnalyticsEnabled("umeng", this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    private void registerNetworkReceiver() {
        // 广播接收器
        networkChangeReceiver = new NetWorkStateReceiver();
        // 意图过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册广播接收器
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    private void checkAppUpdate() {
        // 检查更新
        final AppUploadDTO appUpload = appTracker.getNeedUpdateApp();
        if (appUpload != null) {
            Handler handler = new Handler();
            // The update starts six seconds after launch, and the DTO is marked "fromInner" just
            // before it is handed to UpdateManager.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appUpload.setWhereFrom("fromInner");
                    UpdateManager.getInstance(MainActivity.this).startUpdate(appUpload);
                }
            }, 6000);

        }
    }

    private void trackAppStart() {
        // Called once from onCreate with an empty location argument.
        appTracker.reportLocationInfo("");
    }


    @Override
    public void onEvent(String tag, Object data) {
        if (!ValueUtils.isBlank(tag)) {
            // Moves to index 1 and records it as the login return target; in three-page mode that
            // index is the user page.
            if (tag.equals("goToProductPage")) {
                pendingTabIndex = 1;
                viewPager.setCurrentItem(1, false);
            } else if (tag.equals("getPageContent")) {
                // The payload must be a Boolean. It sets the global AppConstants.hasPageContent
                // flag either way.
                Boolean result = (Boolean) data;
                if (!result) {
                    AppConstants.hasPageContent = false;
                    // Three-page mode has no product fragment, so reloading is skipped.
                    if ("1".equals(tabMode)) {
                        return;
                    }
                    productTestFragment.loadProducts(0);
                } else {
                    AppConstants.hasPageContent = true;
                    PrefsUtil.getString(MainActivity.this, "hrinsurance_user", "guaranteeGrade", "").equals("1");
                }
            }
        }
    }

    private void showWelcomeImages() {
        // Stored welcome data is JSON; a null or blank value skips prefetching entirely.
        String welcomeData = PrefsUtil.getString(this, "hrinsurance_common", "welcome_data", null);
        if (!ValueUtils.isBlank(welcomeData)) {
            try {
                JSONObject object = new JSONObject(welcomeData);
                JSONArray array = object.optJSONArray("welImgList_showing");
                if (array != null && array.length() > 0) {
                    List<String> imageUrls = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject image = array.optJSONObject(i);
                        // Only entries whose isdown field is "1" are prefetched; other entries,
                        // and non-object array items, are skipped.
                        if (image != null && "1".equals(image.optString("isdown"))) {
                            String href;
                            // Taller-than-2:1 screens use imgHrefExt1: a 1080x2340 screen has 2340
                            // > 2160 and takes it, while 1080x1920 has 1920 < 2160 and takes
                            // imgHref. Either path is resolved against the configured image
                            // domain.
                            if (getResources().getDisplayMetrics().heightPixels > getResources().getDisplayMetrics().widthPixels * 2) {
                                href = image.optString("imgHrefExt1");
                                href = AppConfigHelper.resolveUrl(href, AppConfigHelper.getConfigValue("domianImg", this));
                            } else {
                                href = image.optString("imgHref");
                                href = AppConfigHelper.resolveUrl(href, AppConfigHelper.getConfigValue("domianImg", this));
                            }
                            imageUrls.add(href);
                        }
                    }
                    if (!ValueUtils.isListEmpty(imageUrls)) {
                        // downloadOnly(...).get() blocks until each file is cached, so the loop
                        // runs on its own thread, not the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < imageUrls.size(); i++) {
                                    try {
                                        // Integer.MIN_VALUE for both sizes is Glide's
                                        // original-size marker. The returned file is not used; the
                                        // call only fills the disk cache.
                                        File file = Glide.with(MainActivity.this).load(imageUrls.get(i))
                                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void reportAppInfo() {
        // Called once at the end of onCreate with a null argument.
        appTracker.saveServicePhone(null);
    }
}
