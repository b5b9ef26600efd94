/*
 * Builds the home screen as a vertical stack of content modules inside layoutFather, then fills
 * them from server page content. The content comes first from the cached JSON in ModuleConfig and
 * then from a fresh getPageContent call. Each module is inflated by an add method that stores its
 * layout in a field. Every bind method checks that field, so buildHomeModules must run before
 * dispatchModules or the content is dropped. A guarantee-grade section switches between button,
 * loading, refresh and result states and shows a recommended-reading list. Staff, invite and
 * guarantee actions may first pass a gesture check, login, identity check or face check, and each
 * of those screens returns through onActivityResult by request code so the action can carry on.
 */
package com.calvatra.bhl.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LivenessPrepareActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.adapter.ServiceToolAdapter;
import com.calvatra.bhl.adapter.TopSaleAdapter;
import com.calvatra.bhl.api.GestureApi;
import com.calvatra.bhl.api.GuaranteeApi;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.MasterApi;
import com.calvatra.bhl.api.ModuleConfig;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.BiCallback;
import com.calvatra.bhl.callback.ItemClickListener;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.business.activity.IdAuthActivity;
import com.calvatra.bhl.business.activity.LIvenessFailActivity;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.GuaranteeDTO;
import com.calvatra.bhl.dto.GuaranteeInfoDTO;
import com.calvatra.bhl.dto.IconInfoDTO;
import com.calvatra.bhl.dto.ModuleDTO;
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.dto.PageContentDataDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.BannerImageLoader;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ScreenUtils;
import com.calvatra.bhl.util.StatusBarUtil;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.HomeImgDialog;
import com.calvatra.bhl.widget.listview.SpaceItemDecoration;
import com.calvatra.widget.scrollview.PullNestedScrollview;
import com.youth.banner.Banner;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataListener with an empty onEvent. All real work starts from initViews,
 * setListeners, onPageResume and the click listeners set on the inflated module views.
 */
public class HomeTestFragment extends BaseFragment implements DataListener {


    /**
     * Request codes for the identity and face-check screens started from this fragment;
     * onActivityResult matches them. Face checks started from the level icon use REQUEST_FACE_AUTH
     * and from the open button REQUEST_FACE_AUTH_RETRY. A failed check then retries with
     * REQUEST_FAIL_RETRY or REQUEST_DETECTION_RETRY. Both detection codes are 10, so a retry
     * result arrives in the REQUEST_DETECTION case and ends in openGuarantee.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_ID_AUTH = 6;
    private static final int REQUEST_FACE_AUTH = 7;
    private static final int REQUEST_FACE_AUTH_RETRY = 8;
    private static final int REQUEST_FAIL_RETRY = 9;
    private static final int REQUEST_DETECTION = 10;
    private static final int REQUEST_DETECTION_RETRY = 10;

    /**
     * Pixels of the recommendation list not yet revealed. showGuaranteeList starts it at the
     * list's full measured height, and each MSG_POLL_TICK subtracts stepHeight from it.
     */
    int remainingHeight;
    /**
     * Full list height divided by MAX_POLL_STEPS, so fifteen ticks cover the whole list; for a 300
     * px list each tick moves 20 px.
     */
    float stepHeight;
    /**
     * Worker that posts MSG_POLL_TICK once per POLL_INTERVAL_MS until pollFinished is set.
     * MSG_POLL_DONE sets it back to null.
     */
    PollThread pollThread;
    /**
     * Stop flag shared between PollThread and the handler. It starts true in initViews, so a
     * thread started with it still true would post MSG_POLL_DONE at once.
     */
    boolean pollFinished;
    /**
     * Ticks handled since the list was last built. showGuaranteeList resets it to 0, and it also
     * scales the container height on each tick.
     */
    int pollCount;
    /**
     * MAX_POLL_STEPS ticks of POLL_INTERVAL_MS each give 15 × 1000 ms, which equals
     * POLL_TIMEOUT_MS.
     */
    final int POLL_TIMEOUT_MS = 15000;
    final int POLL_INTERVAL_MS = 1000;
    final int MAX_POLL_STEPS = 15;
    /**
     * Message kinds for uiHandler: an animation tick, the end of polling, and a request to fetch
     * the guarantee recommendation list after grade data is saved.
     */
    private final int MSG_POLL_TICK = 100;
    private final int MSG_POLL_DONE = 200;
    private final int MSG_SYNC_GUARANTEE = 300;
    /**
     * When set, the next onPageResume does a full reload and skips the version check and the
     * display-mode sync. initViews clears it.
     */
    private boolean skipResumeRefresh;
    private HomeImgDialog popupDialog;
    /**
     * Read from the module tab's "status" field. A value of "1" hides the invite image and stops
     * addStaffModule from adding the staff module.
     */
    private String userStatus = "0";
    /**
     * Current display mode. syncDisplayMode moves it between oldNormalKey and oldOpenKey, and
     * bindSpecialImage uses oldOpenKey to pick the alternate image source.
     */
    private String pageMode;
    /**
     * Configuration records of the modules built by buildHomeModules. They stay null when the
     * default layout is used, and are passed to isSupportedVersion and checkVersionUpdate on
     * clicks.
     */
    private ModuleDTO specialModule;
    private ModuleDTO actuaryModule;
    private ModuleDTO onlineModule;
    private ModuleDTO activeModule;
    private ModuleDTO topSaleModule;
    /**
     * Completed page-content requests since the last reload. finishRefresh stops the pull spinner
     * only when this reaches 1.
     */
    private int refreshCount;
    private BiCallback<Integer, String> pageResultCallback;
    private Animation rotateAnimation;
    /**
     * Last content lists handed to the top-sale and service binders. switchDisplayMode reuses
     * serviceItems when the mode changes.
     */
    private List<PageContentDTO> topSaleItems;
    private List<PageContentDTO> serviceItems;
    /**
     * Server prefix joined to relative image and page paths from the content JSON. It is read from
     * resources in createContentView, before any binder runs.
     */
    private String baseUrl;
    private InsuranceApi analyticsApi;
    /**
     * Full address of the invitation image. dispatchModules sets it just before calling
     * bindInviteImage, which loads it.
     */
    private String inviteImageUrl;
    /**
     * module_version value seen at initViews or at the last rebuild.
     * refreshModulesIfVersionChanged compares the stored value against it.
     */
    private String moduleVersion;
    private View rootView;
    /**
     * Items clicked while a gesture check or login was still needed. They are kept so
     * onActivityResult, checkGestureBeforeJump or onPageResume can finish the jump once the check
     * passes.
     */
    private PageContentDTO pendingStaffItem;
    private PageContentDTO pendingInviteItem;
    @BindView(R.id.home_layout_father)
    LinearLayout layoutFather;
    @BindView(R.id.home_tv_status_bar)
    TextView tvStatusBar;
    @BindView(R.id.home_pull)
    PullNestedScrollview pullScrollView;
    /**
     * Module views found after each module is added. A null field means that module was not built,
     * and every binder and clearModuleViews tests for that.
     */
    Banner banner;
    LinearLayout topSaleLayout;
    RecyclerView topSaleRecycler;
    LinearLayout onlineLayout;
    LinearLayout serviceLayout;
    LinearLayout activeLayout;
    LinearLayout actuaryLayout;
    LinearLayout specialContainer;
    RelativeLayout staffLayout;
    RelativeLayout guaranteeLayout;
    RecyclerView guaranteeRecycler;
    FrameLayout guaranteeIconContainer;
    LinearLayout guaranteeList;
    @BindView(R.id.home_invited_img)
    ImageView invitedImg;
    @BindView(R.id.home_layout_pull)
    View pullLayout;
    @BindView(R.id.home_tv_pull_icon)
    View pullIcon;
    @BindView(R.id.home_tv_pull_icon_2)
    TextView pullIcon2;
    @BindView(R.id.common_top_white_tv)
    TextView topWhiteTv;
    /**
     * Server guarantee types as a 3 × 4 table with one column per type. Row 0 is the insurance
     * style ("1" held, "0" not held), row 1 the insurance code and row 2 the name. The server list
     * may hold at most four types, since a fifth would index past the columns.
     */
    String[][] guaranteeTable;
    /**
     * Grade letter as returned by the server; its upper-cased form is the key into gradeIconMap.
     */
    String guaranteeGrade;
    /**
     * Maps grade letters A to E to their badge images. updateGradeIcon unboxes the result, so a
     * grade outside these keys throws a NullPointerException.
     */
    HashMap<String, Integer> gradeIconMap;
    /**
     * Parallel arrays indexed by insurance type in the same order: levelIconIds[m],
     * levelGrayIconIds[m] and insuranceCodes[m] all describe one type.
     */
    int[] levelIconIds;
    int[] levelGrayIconIds;
    /**
     * The four guarantee state containers in order: button, loading, refresh, result view.
     * showGuaranteeState relies on index 1 being the loading state.
     */
    int[] guaranteeButtonIds;
    String[] insuranceCodes;
    /**
     * View ids given to the list rows: index 0 is the heading row and 1 to 10 are recommendation
     * rows. This caps the list at ten items plus the heading.
     */
    int[] guaranteeTextIds;
    FrameLayout guaranteeListContainer;
    /**
     * Parallel per-row lists rebuilt by showGuaranteeList. guaranteeHeights[i] is the list's
     * measured height after row i was added, so the values only grow.
     */
    ArrayList<String> guaranteeTitles;
    ArrayList<Integer> guaranteeTipIds;
    ArrayList<Integer> guaranteeViewIds;
    ArrayList<Integer> guaranteeHeights;
    /**
     * Set while getGuaranteeInfo is in flight. loadGuaranteeInfo returns at once while it is set,
     * so refresh, resume and open cannot overlap requests.
     */
    private boolean guaranteeLoading;
    /**
     * Set by the open button. The next onPageResume or pull refresh clears it and skips one
     * guarantee reload, so the login and verification screens it leads to do not reset the section
     * on return.
     */
    private boolean loginPending;
    private LinearLayout specialImageLayout;
    private ImageView staffImage;
    private ImageView onlineImage;
    private TextView specialTitle;
    private TextView serviceTitle;
    private TextView onlineSubtitle;
    private ImageView specialImage;
    private ImageView actuaryImage;
    private ModuleConfig homeConfig;
    private UserService userInfoApi;
    private GestureApi gestureApi;
    LinearLayout commonServiceLayout;
    private ServiceToolAdapter commonServiceAdapter;
    private List<PageContentDTO> commonServiceItems;
    private List<PageContentDTO> specialItems;
    private IconApi identityHelper;
    private PageRouter pageRouter;
    private ModuleDTO serviceModule;
    private ModuleDTO commonServiceModule;
    /**
     * Receives the PollThread ticks and the post-load sync message, so view changes happen on the
     * handler's thread.
     */
    private Handler uiHandler;
    private MasterApi homeApi;
    private GuaranteeApi guaranteeApi;
    private TopSaleAdapter topSaleAdapter;

    /**
     * The Handler is built with no arguments, so it binds to the Looper of the thread that
     * constructs the fragment.
     */
    public HomeTestFragment() {
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // All three messages touch guaranteeList and its container, so they assume
                // addGuaranteeModule has run.
                switch (msg.what) {
                    case MSG_POLL_TICK:
                        // After MAX_POLL_STEPS ticks the flag stops PollThread's loop, and the
                        // thread then posts MSG_POLL_DONE.
                        if (pollCount == MAX_POLL_STEPS) {
                            pollFinished = true;
                        } else {
                            pollCount++;
                            // Moves the list down by stepHeight, rounded by adding 0.5 before the
                            // int cast, and clamps it at the x170 dimension. When not clamped, the
                            // container grows to x170 + pollCount × stepHeight; with stepHeight 20
                            // and pollCount 3 that is x170 + 60.
                            if ((int) (guaranteeList.getY() + stepHeight + 0.5) > getResources().getDimension(R.dimen.x170)) {
                                guaranteeList.setY(getResources().getDimension(R.dimen.x170));
                            } else {
                                guaranteeList.setY((int) (guaranteeList.getY() + stepHeight + 0.5));
                                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.x170) + (int) (pollCount * stepHeight + 0.5));
                                p.addRule(RelativeLayout.BELOW, R.id.home_top_guarantee_title);
                                guaranteeListContainer.setLayoutParams(p);
                            }
                            // remainingHeight is an int, so the subtraction truncates. For row
                            // heights [40, 100, 160], stepHeight is about 10.67 and
                            // remainingHeight goes 160, 149, 138, 127, 116, 105, 94. The 160 row
                            // shows on tick 1 and the 100 row on tick 6, so rows appear from the
                            // bottom up.
                            remainingHeight -= stepHeight;
                            for (int i = guaranteeViewIds.size() - 1; i >= 0; i--) {
                                if (guaranteeHeights.get(i) >= remainingHeight) {
                                    guaranteeList.findViewById(guaranteeViewIds.get(i)).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                    // Snaps the list to its final x170 position only if rows were built, then
                    // clears pollThread so a new one can be made.
                    case MSG_POLL_DONE:
                        if (guaranteeList != null && guaranteeHeights != null && guaranteeHeights.size() != 0) {
                            guaranteeList.setY(getResources().getDimension(R.dimen.x170));
                        }
                        pollThread = null;
                        break;
                    // Rebuilds the held-type list from the comma-joined preference written by
                    // loadGuaranteeInfo. "LIFE_INSURANCE,ACCIDENT_INSURANCE" becomes a two-item
                    // JSON array, and an empty preference gives an empty array.
                    case MSG_SYNC_GUARANTEE:
                        String typeStr = PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeTypes", "");
                        JSONArray array = new JSONArray();
                        // Each pass trims the remainder, cuts off the text before the first comma
                        // and keeps the rest. The last piece is added after the loop only if it is
                        // not empty.
                        while (typeStr.indexOf(",") != -1) {
                            String str = typeStr.trim();
                            array.put((str.substring(0, str.indexOf(","))));
                            typeStr = str.substring(str.indexOf(",") + 1, str.length());
                        }
                        if (!typeStr.equals("")) {
                            array.put(typeStr);
                        }
                        // Sends {"guaranteeJson": {"guaranteeGrade": level, "guaranteeTypes":
                        // [...]}}, where level is the upper-cased grade saved by
                        // loadGuaranteeInfo.
                        JSONObject jsonObject = new JSONObject();
                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            jsonObject1.put("guaranteeGrade", PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", ""));
                            jsonObject1.put("guaranteeTypes", array);
                            jsonObject.put("guaranteeJson", jsonObject1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The response string goes to showGuaranteeList. A failure leaves the
                        // section in the result state set earlier by updateGradeIcon, with no
                        // list.
                        userInfoApi.getGuaranteeTextList(jsonObject, new ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                String responseJson = (String) data;
                                showGuaranteeList(responseJson);
                            }

                            @Override
                            public void onFail(ErrorDTO error) {
                            }
                        });
                        break;
                }
            }
        };
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // baseUrl is read here, before initViews, so every later binder can prefix relative paths.
        baseUrl = getContext().getResources().getString(R.string.new_base_url);
        View view = inflater.inflate(R.layout.home_test_fragment, parent, false);
        return initViews2(view);
    }

    @Override
    public void initViews(View view) {
        // Kept for switchDisplayMode and for rebuilds in refreshModulesIfVersionChanged, which
        // look up views from the whole fragment.
        rootView = view;
        analyticsApi = new InsuranceApi(getContext());
        identityHelper = new IconApi(getContext(), null);
        guaranteeApi = new GuaranteeApi(getContext());
        homeApi = new MasterApi(getContext());
        // Sizes the placeholder view to the system status bar height so the content starts below
        // it.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams layoutParams = tvStatusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        tvStatusBar.setLayoutParams(layoutParams);
        tvStatusBar.setBackgroundColor(CommonUtils.getColorCompat(getActivity(), R.color.about_content));
        StatusBarUtil.setLightStatusBar(false, getActivity());
        // Resets the per-instance flags before the first load, so a rebuilt view does not inherit
        // a pending skip or login.
        skipResumeRefresh = false;
        homeConfig = new ModuleConfig(getContext());
        userInfoApi = new UserService(getContext());
        gestureApi = new GestureApi(getContext());
        pageRouter = new PageRouter(getContext());
        pageMode = AppConstants.oldNormalKey;
        guaranteeLoading = false;
        loginPending = false;
        // Array.newInstance with dims {3, 4} creates a String[3][4] filled with nulls. The icon
        // loop in showGuaranteeState can read it before any data arrives, because it compares the
        // code row first and insuranceCodes[m].equals(null) is false.
        int[] dims = {3, 4};
        guaranteeTable = (String[][]) Array.newInstance(String.class, dims);
        gradeIconMap = new HashMap<>();
        gradeIconMap.put("A", R.mipmap.level_a);
        gradeIconMap.put("B", R.mipmap.level_b);
        gradeIconMap.put("C", R.mipmap.level_c);
        gradeIconMap.put("D", R.mipmap.level_d);
        gradeIconMap.put("E", R.mipmap.level_e);
        levelIconIds = new int[]{R.mipmap.level_life, R.mipmap.level_medical, R.mipmap.level_accident, R.mipmap.level_illness};
        levelGrayIconIds = new int[]{R.mipmap.level_life_gray, R.mipmap.level_medical_gray, R.mipmap.level_accident_gray, R.mipmap.level_illness_gray};
        guaranteeButtonIds = new int[]{R.id.home_guarantee_button, R.id.home_guarantee_loading, R.id.home_guarantee_refresh, R.id.home_guarantee_view};
        insuranceCodes = new String[]{"LIFE_INSURANCE", "MEDICAL_INSURANCE", "ACCIDENT_INSURANCE", "ILLNESS_INSURANCE"};
        guaranteeTextIds = new int[]{R.id.homeFragment_text_title, R.id.homeFragment_text1, R.id.homeFragment_text2, R.id.homeFragment_text3, R.id.homeFragment_text4, R.id.homeFragment_text5, R.id.homeFragment_text6,
                R.id.homeFragment_text7, R.id.homeFragment_text8, R.id.homeFragment_text9, R.id.homeFragment_text10,
        };
        guaranteeTitles = new ArrayList<>();
        guaranteeTipIds = new ArrayList<>();
        guaranteeViewIds = new ArrayList<>();
        guaranteeHeights = new ArrayList<>();
        // pollFinished starts true, so no tick loop runs until something clears it.
        pollThread = null;
        pollFinished = true;
        // The module tab record may be absent, in which case userStatus keeps its default "0" and
        // the invite image and staff module stay enabled.
        com.alibaba.fastjson.JSONObject tabObj = homeConfig.getModuleTab();
        if (tabObj != null) {
            userStatus = tabObj.getString("status");
        }
        if ("1".equals(userStatus)) {
            invitedImg.setVisibility(View.GONE);
        }
        // Modules must be inflated before any content is dispatched, because each binder returns
        // early when its layout field is null.
        buildHomeModules(view);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pull_scroll_rotate);
        // Shows a bundled placeholder in the invite image until bindInviteImage loads the server
        // image.
        Glide.with(getContext()).load(Integer.valueOf(R.mipmap.zhanwei_home_bottom)).into(invitedImg);
        topWhiteTv.setVisibility(View.GONE);
        // Cached content fills the modules at once, and loadHomeContent then fetches fresh content
        // and overwrites it. The popup request runs in parallel.
        restoreCachedModules();
        loadHomeContent();
        loadPopup();
        // Snapshot of module_version taken after the first build. A later change to the stored
        // value makes onPageResume rebuild the modules.
        moduleVersion = PrefsUtil.getString(getContext(), "hrinsurance_common", "module_version", null);
        // The staffRefresh config is JSON with a "switch" field. "1" refreshes the token before
        // loading user info; any other value loads user info directly. When the config is absent
        // neither call is made here, and a malformed value is caught and printed.
        try {
            if (AppConfigHelper.getConfigValue("staffRefresh", getContext()) != null) {
                if (new JSONObject(AppConfigHelper.getConfigValue("staffRefresh", getContext())).optString("switch").equals("1")) {
                    refreshToken();
                } else {
                    loadUserInfo();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListeners() {
        // Pull refresh spins the icon and reloads content and the guarantee section.
        // loadHomeContent's callback calls finishRefresh, which stops the refresh, and
        // onRefreshFinished then hides the indicator.
        pullScrollView.setOnRefreshListener(new PullNestedScrollview.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullIcon.startAnimation(rotateAnimation);
                reloadHomeModules();
            }

            @Override
            public void onRefreshFinished() {
                pullLayout.setVisibility(View.GONE);
                pullIcon.clearAnimation();
            }
        });

        pullScrollView.setOnScrollListener(new PullNestedScrollview.OnScrollListener() {
            @Override
            public void onScroll(int i) {
                // Scales the scroll offset by 1.5 and rounds it, so a 100 px pull gives 150 for
                // both the icon alpha and its rotation in degrees.
                int i1 = (int) Math.round(i * 1.5);
                updatePullProgress(i1);
            }
        });
    }

    /**
     * A cached response is replayed with no request. An empty cache starts a fetch instead and
     * gives the banner an empty setup so it still starts.
     */
    private void restoreCachedModules() {
        String cachedJson = homeConfig.getDataHome();
        if (!ValueUtils.isBlank(cachedJson)) {
            dispatchModules(cachedJson);
        } else {
            loadHomeContent();
            setupBanner(null, null, null, null, activeModule);
        }
    }

    /**
     * Content that arrives for a module that was not built is dropped by the binder's null-layout
     * check. The invitation, guarantee and service branches do not go through such a check.
     */
    private void dispatchModules(String json) {
        List<PageContentDataDTO> dataList = JSON.parseArray(json, PageContentDataDTO.class);
        if (!ValueUtils.isListEmpty(dataList)) {
            int size = dataList.size();
            // Routes each content block by module name. The same names are matched in
            // buildHomeModules, so a name change must be made in both places.
            for (int i = 0; i < size; i++) {
                String moduleName = dataList.get(i).getModuleName();
                List<PageContentDTO> contentDate = dataList.get(i).getContentDate();
                // Every binder receives the matching ModuleDTO field, which is null for modules
                // created without configuration.
                if ("home_week_top_sale".equals(moduleName)) {
                    bindTopSaleList(contentDate, topSaleModule);
                } else if ("home_new_active_v2".equals(moduleName)) {
                    bindActiveBanner(contentDate, activeModule);
                } else if ("home_new_online_v2".equals(moduleName)) {
                    bindOnlineImage(contentDate, onlineModule);
                } else if ("home_actuary".equals(moduleName)) {
                    bindActuaryImage(contentDate, actuaryModule);
                } else if ("home_special_v2".equals(moduleName)) {
                    specialItems = contentDate;
                    bindSpecialImage(contentDate, specialModule, pageMode);
                } else if ("home_invitation".equals(moduleName)) {
                    // Uses only the first invitation entry, so that list must not be empty. Its
                    // page path is also saved under inviteFriendUrl in the no_delete_config
                    // preferences.
                    inviteImageUrl = baseUrl + contentDate.get(0).getImgsrc();
                    bindInviteImage(contentDate.get(0));
                    PrefsUtil.putString(getContext(), "no_delete_config", "inviteFriendUrl", baseUrl + contentDate.get(0).getUrl());
                } else if ("home_staff_v2".equals(moduleName)) {
                    bindStaffImage(contentDate);
                } else if ("home_guarantee".equals(moduleName)) {
                    // Saves the guarantee introduction path and article-detail path for later
                    // jumps. jumpToGuaranteePage and the list-row clicks read them back from
                    // preferences.
                    for (int k = 0; k < contentDate.size(); k++) {
                        if (contentDate.get(k).getServiceData().equals("guarantee_introduction")) {
                            PrefsUtil.putString(getContext(), "no_delete_config", "jumpGuaranteePath", baseUrl + contentDate.get(k).getUrl());
                        } else if (contentDate.get(k).getServiceData().equals("guarantee_article_detail")) {
                            PrefsUtil.putString(getContext(), "no_delete_config", "jumpGuaranteeDetailPath", baseUrl + contentDate.get(k).getUrl());
                        }
                        LogUtils.debug(this, "contentDate.get(index).getUrl()====" + contentDate.get(k).getUrl());
                    }
                } else if ("home_common_service".equals(moduleName)) {
                    // The lists are stored so switchDisplayMode can rebind them in a new mode
                    // without fetching again.
                    commonServiceItems = contentDate;
                    bindCommonServiceList(contentDate, commonServiceModule, pageMode);
                } else if ("home_service".equals(moduleName)) {
                    serviceItems = contentDate;
                    preloadServiceImages(contentDate, serviceModule, pageMode);
                }
            }
        }
    }

    /**
     * Called for each scroll offset. Alpha is only updated while the value fits 0 to 255, so a
     * value of 300 keeps the last alpha while the rotation still reaches 300 degrees.
     */
    private void updatePullProgress(int i1) {
        pullLayout.setVisibility(View.VISIBLE);
        if (i1 <= 255) {
            pullIcon.setVisibility(View.VISIBLE);
            pullIcon.getBackground().setAlpha(i1);
            pullIcon2.getBackground().setAlpha(i1);
        }
        pullIcon.setRotation(i1);
    }

    @Override
    public void onEvent(String eventName, Object eventData) {
    }

    /**
     * The module layout JSON comes from ModuleConfig. A blank value falls through to the built-in
     * default stack after the if block.
     */
    private void buildHomeModules(View view) {
        String tabJson = homeConfig.getModuleHome();
        if (!ValueUtils.isBlank(tabJson)) {
            List tabList = JSON.parseArray(tabJson, ModuleDTO.class);
            if (!ValueUtils.isListEmpty(tabList)) {
                // Sorts by ascending moduleId, so modules are added to layoutFather in id order
                // whatever the JSON order. Only entries whose getVisible() is 0 are inflated.
                Collections.sort(tabList, new Comparator<ModuleDTO>() {
                    @Override
                    public int compare(ModuleDTO a, ModuleDTO b) {
                        return a.getModuleId() - b.getModuleId();
                    }
                });
                // The staff module is never added in this loop; it is inserted after the loop at a
                // position taken from the modules already added.
                boolean staffVisible = true;
                for (int i = 0; i < tabList.size(); i++) {
                    ModuleDTO tabDto = (ModuleDTO) tabList.get(i);
                    if ("home_week_top_sale".equals(tabDto.getModuleName())) {
                        if (tabDto.getVisible() == 0) {
                            addTopSaleModule(view, tabDto);
                        }
                    } else if ("home_new_active_v2".equals(tabDto.getModuleName())) {
                        if (tabDto.getVisible() == 0) {
                            addActiveModule(view, tabDto);
                        }
                    } else if ("home_new_online_v2".equals(tabDto.getModuleName())) {
                        if (tabDto.getVisible() == 0) {
                            addOnlineModule(view, tabDto);
                        }
                    } else if ("home_guarantee".equals(tabDto.getModuleName())) {
                        if (tabDto.getVisible() == 0) {
                            addGuaranteeModule(view);
                        }
                    } else if ("home_actuary".equals(tabDto.getModuleName())) {
                        if (tabDto.getVisible() == 0) {
                            addActuaryModule(view, tabDto);
                        }
                    } else if ("home_special_v2".equals(tabDto.getModuleName())) {
                        if (tabDto.getVisible() == 0) {
                            addSpecialModule(view, tabDto);
                        }
                    } else if ("home_staff_v2".equals(tabDto.getModuleName())) {
                        staffVisible = tabDto.getVisible() == 0;
                    } else if ("home_common_service".equals(tabDto.getModuleName())) {
                        if (tabDto.getVisible() == 0) {
                            addCommonServiceModule(view, tabDto);
                        }
                    } else if ("home_service".equals(tabDto.getModuleName())) {
                        if (tabDto.getVisible() == 0) {
                            addServiceModule(view, tabDto);
                        }
                    }
                }
                // Staff goes right after the active banner, or at the actuary module's index (just
                // before it), or after the online or top-sale module, or first. With children [top
                // sale, active, actuary] it goes in at index 2.
                if (!staffVisible) {
                    // A staff entry configured as not visible is not added.
                } else if (activeLayout != null) {
                    addStaffModule(view, ((ViewGroup) this.activeLayout.getParent()).indexOfChild(activeLayout) + 1);
                } else if (actuaryLayout != null) {
                    addStaffModule(view, ((ViewGroup) this.actuaryLayout.getParent()).indexOfChild(actuaryLayout));
                } else if (onlineLayout != null) {
                    addStaffModule(view, ((ViewGroup) this.onlineLayout.getParent()).indexOfChild(onlineLayout) + 1);
                } else if (topSaleLayout != null) {
                    addStaffModule(view, ((ViewGroup) this.topSaleLayout.getParent()).indexOfChild(topSaleLayout) + 1);
                } else {
                    addStaffModule(view, 0);
                }
            }
            // A non-blank layout that parses to an empty list returns here, so the page has no
            // modules, not even staff.
            return;
        }
        // Default stack with no configuration: top sale, online, active, then staff at index 3,
        // which is directly after those three, then actuary and special. No guarantee, service or
        // common-service module is built.
        addTopSaleModule(view, null);
        addOnlineModule(view, null);
        addActiveModule(view, null);
        addStaffModule(view, 3);
        addActuaryModule(view, null);
        addSpecialModule(view, null);
    }

    /**
     * A null module marks a module built from the default stack.
     */
    private void addTopSaleModule(View view, ModuleDTO module) {
        topSaleModule = module;
        topSaleLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_include_top_sale, null);
        layoutFather.addView(topSaleLayout);
        // The recycler is looked up from the fragment root. This works only because topSaleLayout
        // was attached to layoutFather on the line above.
        topSaleRecycler = view.findViewById(R.id.home_recycler_top);
        topSaleAdapter = new TopSaleAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topSaleRecycler.addItemDecoration(new SpaceItemDecoration(0, 0));
        topSaleRecycler.setLayoutManager(manager);
        topSaleRecycler.setAdapter(topSaleAdapter);
        TextView topSaleTitle = topSaleLayout.findViewById(R.id.home_top_sale_title);
        int size = (int) getResources().getDimension(R.dimen.y34);
        // The dimension y34 is read as whole pixels and set as the title's pixel text size; the
        // online, special and guarantee titles use the same steps.
        topSaleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The banner starts with empty lists through setupBanner. bindActiveBanner configures it once
     * content arrives.
     */
    private void addActiveModule(View view, ModuleDTO module) {
        activeModule = module;
        activeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_include_new_active_v2, null);
        layoutFather.addView(activeLayout);
        // Found from the fragment root, so this must follow the addView above. The banner field
        // stays null when no active module is built.
        banner = view.findViewById(R.id.home_test_banner);
        setupBanner(null, null, null, null, activeModule);
    }

    /**
     * Shows a bundled placeholder image until bindOnlineImage loads the server image and sets the
     * subtitle.
     */
    private void addOnlineModule(View view, ModuleDTO module) {
        onlineModule = module;
        onlineLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_include_online_v2, null);
        layoutFather.addView(onlineLayout);
        onlineImage = view.findViewById(R.id.home_image_new_online);
        onlineSubtitle = view.findViewById(R.id.home_new_line_fubiaoti_tv);
        Glide.with(getContext()).load(Integer.valueOf(R.mipmap.zhanwei_home_newbaoxian)).into(onlineImage);
        TextView onlineTitle = onlineLayout.findViewById(R.id.home_new_online_title);
        int size = (int) getResources().getDimension(R.dimen.y34);
        onlineTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Only the title is kept, for text scaling in switchDisplayMode.
     */
    private void addServiceModule(View view, ModuleDTO module) {
        serviceModule = module;
        serviceLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_include_usual_service, null);
        serviceTitle = serviceLayout.findViewById(R.id.home_service_title);
        layoutFather.addView(serviceLayout);
    }

    /**
     * Builds the guarantee section, wires its four buttons, and starts in the state that matches
     * the stored login and opened flags.
     */
    private void addGuaranteeModule(View view) {
        guaranteeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_include_guarantee_level, null);
        layoutFather.addView(guaranteeLayout);
        guaranteeIconContainer = guaranteeLayout.findViewById(R.id.home_icon_framelayout);
        guaranteeList = guaranteeLayout.findViewById(R.id.home_test_list);
        guaranteeListContainer = guaranteeLayout.findViewById(R.id.home_guarantee_fl);
        TextView guaranteeTitle = guaranteeLayout.findViewById(R.id.home_top_guarantee_title);
        int textSize = (int) getResources().getDimension(R.dimen.y34);
        guaranteeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        Glide.with(getContext()).load(Integer.valueOf(R.mipmap.level_loading)).asGif().into((ImageView) guaranteeLayout.findViewById(R.id.home_loading_iv));
        // Open button: without a token it starts LoginActivity with 33362, and onActivityResult
        // then runs checkIdentityAndJump(false). With a token it runs the gesture check, or goes
        // straight to the identity check, which ends in openGuarantee.
        guaranteeLayout.findViewById(R.id.home_button_go).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Set before the screens start so the resume that follows them skips one guarantee
                // reload.
                loginPending = true;
                analyticsApi.trackEvent("guarantee_grade_home", "guarantee_grade_home_click_open");
                if (ValueUtils.isBlank(AppConfigHelper.getUserToken(getContext()))) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 33362);
                } else {
                    if (!AppConstants.statusFlagEW) {
                        checkGestureBeforeJump(33362);
                        return;
                    }
                    checkIdentityAndJump(false);
                }
            }
        });
        // Upgrade button: it does nothing for grade "A". showGuaranteeState also makes it
        // transparent for that grade.
        guaranteeLayout.findViewById(R.id.home_level_up_btn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", "").equals("A")) {
                    analyticsApi.trackEvent("guarantee_grade_home", "guarantee_grade_home_to_promote");
                    EventDispatcher.getInstance().onValueChanged("goToProductPage", null);
                }
            }
        });
        // Retry after a failed load. An already-opened guarantee is queried in full mode;
        // otherwise the open request is sent again.
        guaranteeLayout.findViewById(R.id.home_button_refresh).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                analyticsApi.trackEvent("guarantee_grade_home", "guarantee_grade_home_fail_refresh");
                if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGrade", "").equals("1")) {
                    loadGuaranteeInfo("1");
                } else {
                    openGuarantee();
                }
            }
        });
        // Grade badge click: after the gesture and identity checks it opens the guarantee
        // introduction page instead of opening the guarantee.
        guaranteeLayout.findViewById(R.id.home_level_icon).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                analyticsApi.trackEvent("guarantee_grade_home", "guarantee_grade_home_introduce");
                if (!AppConstants.statusFlagEW) {
                    checkGestureBeforeJump(33364);
                    return;
                }
                checkIdentityAndJump(true);
            }
        });
        // Mode "0" asks for the cached-level query. loadGuaranteeInfo switches to "1" if no level
        // is stored yet.
        loadGuaranteeSection("0");
    }

    /**
     * Opened state "1" in preferences means the server already has the guarantee enabled.
     * Otherwise this sends the enable request first and then loads the grade.
     */
    private void openGuarantee() {
        if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGrade", "").equals("1")) {
            // No stored level means no complete result has been saved yet, so the full query "1"
            // is used.
            if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", "").equals("")) {
                loadGuaranteeInfo("1");
            } else {
                loadGuaranteeInfo("0");
            }
        } else {
            // Both buttons are disabled while the enable request runs, so repeated taps cannot
            // send it twice.
            guaranteeLayout.findViewById(R.id.home_button_go).setEnabled(false);
            guaranteeLayout.findViewById(R.id.home_button_refresh).setEnabled(false);
            showGuaranteeState(R.id.home_guarantee_loading);
            JSONObject tabObj = new JSONObject();
            try {
                tabObj.put("guaranteeOpen", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On success the opened flag is stored as "1" and a full query follows. A blank
            // response leaves the section in its loading state with the buttons disabled.
            guaranteeApi.modifyInfo(tabObj, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    String responseJson = (String) data;
                    if (!ValueUtils.isBlank(responseJson)) {
                        guaranteeLayout.findViewById(R.id.home_button_go).setEnabled(true);
                        guaranteeLayout.findViewById(R.id.home_button_refresh).setEnabled(true);
                        PrefsUtil.putString(getContext(), "hrinsurance_user", "guaranteeGrade", "1");
                        loadGuaranteeInfo("1");
                    }
                }

                @Override
                public void onFail(ErrorDTO error) {
                    guaranteeLayout.findViewById(R.id.home_button_go).setEnabled(true);
                    guaranteeLayout.findViewById(R.id.home_button_refresh).setEnabled(true);
                    CommonUtils.showToast(getContext(), "网络环境不确定，再试一次吧");
                    showGuaranteeState(R.id.home_guarantee_button);
                }
            });
        }
    }

    /**
     * Clears the old list and rows, shows the loading state and queries the grade. Success stores
     * the grade and held types, shows the result view, then posts MSG_SYNC_GUARANTEE to fetch the
     * recommendation list.
     */
    private void loadGuaranteeInfo(String mode) {
        if (guaranteeLoading) {
            return;
        }
        guaranteeTitles.clear();
        guaranteeTipIds.clear();
        guaranteeViewIds.clear();
        guaranteeHeights.clear();
        guaranteeList.removeAllViews();
        // Mode "0" is only trusted when a level was saved before; otherwise it becomes "1". The
        // final mode is sent as queryGuarantee.
        if (mode.equals("0") && PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", "").equals("")) {
            mode = "1";
        }
        guaranteeLoading = true;
        showGuaranteeState(R.id.home_guarantee_loading);
        JSONObject tabObj = new JSONObject();
        try {
            tabObj.put("queryGuarantee", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        guaranteeApi.getGuaranteeInfo(tabObj, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                GuaranteeDTO guaranteeDto = (GuaranteeDTO) data;
                ArrayList codes = new ArrayList<String>();
                List list = guaranteeDto.getGuaranteeType();
                // Fills one table column per returned type and collects the codes whose style is
                // "1". Columns past the list length keep their previous values.
                for (int i = 0; i < list.size(); i++) {
                    guaranteeTable[0][i] = "";
                    guaranteeTable[1][i] = "";
                    guaranteeTable[2][i] = "";
                    guaranteeTable[0][i] = ((GuaranteeInfoDTO) list.get(i)).getInsuranceStyle();
                    guaranteeTable[1][i] = ((GuaranteeInfoDTO) list.get(i)).getInsuranceCode();
                    guaranteeTable[2][i] = ((GuaranteeInfoDTO) list.get(i)).getInsuranceName();
                    if (guaranteeTable[0][i].equals("1")) {
                        codes.add(guaranteeTable[1][i]);
                    }
                }
                // Joins the held codes with commas: with styles [1, 0, 1, 0] over life, medical,
                // accident and illness this gives "LIFE_INSURANCE,ACCIDENT_INSURANCE". No held
                // codes gives "".
                String val = "";
                if (codes.size() > 0) {
                    for (int i = 0; i < codes.size() - 1; i++) {
                        val += codes.get(i);
                        val += ",";
                    }
                    val += codes.get(codes.size() - 1);
                }
                // The preference stores the grade upper-cased, and updateGradeIcon upper-cases
                // the raw grade for its lookup.
                guaranteeGrade = guaranteeDto.getGuaranteeGrade();
                PrefsUtil.putString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", guaranteeDto.getGuaranteeGrade().toUpperCase());
                PrefsUtil.putString(getContext(), "hrinsurance_user", "guaranteeGradeTypes", val);
                // Switches to the result view before the list request is posted.
                // showGuaranteeState hides the list, so the list must be built after this call.
                updateGradeIcon();
                guaranteeLoading = false;
                Message message = uiHandler.obtainMessage();
                message.what = MSG_SYNC_GUARANTEE;
                uiHandler.sendMessage(message);
            }

            // The failure path shows a toast and the refresh state, and clears the in-flight flag
            // so the refresh button can retry.
            @Override
            public void onFail(ErrorDTO error) {
                CommonUtils.showToast(getContext(), "网络环境不确定，再试一次吧");
                showGuaranteeState(R.id.home_guarantee_refresh);
                guaranteeLoading = false;
            }
        });
    }

    /**
     * Rebuilds the list as a fixed heading row plus one clickable row per contentList entry. It
     * then sizes the container and sets up the values the tick animation uses.
     */
    private void showGuaranteeList(String responseJson) {
        guaranteeTitles.clear();
        guaranteeTipIds.clear();
        guaranteeViewIds.clear();
        guaranteeHeights.clear();
        guaranteeList.removeAllViews();
        // Row 0 is the heading, with tip id 0 and a fixed title, so server rows start at index 1
        // in all the parallel lists.
        guaranteeTipIds.add(0);
        guaranteeTitles.add("为您推荐");
        try {
            JSONObject json = new JSONObject(responseJson);
            JSONArray contentList = json.optJSONArray("contentList");
            // Each entry's attribute supplies the detail id opened on click and the row text.
            for (int i = 0; i < contentList.length(); i++) {
                JSONObject attribute = contentList.getJSONObject(i).optJSONObject("attribute");
                guaranteeTipIds.add(attribute.optInt("tipsRelId"));
                guaranteeTitles.add(attribute.optString("title"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UNSPECIFIED specs let the list measure its natural height with no limit after each row
        // is added.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // guaranteeTextIds has eleven entries, so this loop handles at most ten server rows.
        for (int i = 0; i < Math.min(guaranteeTitles.size(), guaranteeTextIds.length); i++) {
            guaranteeViewIds.add(guaranteeTextIds[i]);
            LinearLayout linearLayout;
            if (i == 0) {
                linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_guarantee_title, null);
            } else {
                linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_guarantee_text, null);
                ((TextView) linearLayout.findViewById(R.id.home_guarantee_text)).setText(guaranteeTitles.get(i));
                // The id is copied into a local so each row's click listener keeps its own value.
                int tipsRelId = guaranteeTipIds.get(i);
                linearLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        JSONObject tabObj = new JSONObject();
                        try {
                            tabObj.put("attrId", tipsRelId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), tabObj, PrefsUtil.getString(getContext(), "no_delete_config", "jumpGuaranteeDetailPath", ""), null, new String[0]);
                    }
                });
            }
            // Each row gets a fixed id from guaranteeTextIds so the tick handler can find it
            // through guaranteeViewIds.
            linearLayout.setId(guaranteeTextIds[i]);
            guaranteeList.addView(linearLayout);
            // Measuring after each addView records the total height so far. Rows of 40, 60 and 60
            // px give [40, 100, 160].
            guaranteeList.measure(widthMeasureSpec, heightMeasureSpec);
            guaranteeHeights.add(guaranteeList.getMeasuredHeight());
        }
        // The last total is the full list height. The tick animation uses it and an equal
        // fifteenth of it per step, starting from tick 0.
        remainingHeight = guaranteeHeights.get(guaranteeHeights.size() - 1);
        stepHeight = remainingHeight / (float) MAX_POLL_STEPS;
        pollCount = 0;
        guaranteeLayout.findViewById(R.id.home_guarantee_gray_line).setVisibility(View.GONE);
        guaranteeList.setVisibility(View.VISIBLE);
        // Shows the full list at once, placed x170 below the container top. The container is sized
        // to x170 plus the list height so nothing is clipped.
        guaranteeList.setY(getResources().getDimension(R.dimen.x170));
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) getResources().getDimension(R.dimen.x170) + guaranteeHeights.get(guaranteeHeights.size() - 1));
        p.addRule(RelativeLayout.BELOW, R.id.home_top_guarantee_title);
        guaranteeListContainer.setLayoutParams(p);
    }

    /**
     * Shows the result state and the grade badge for the letters A to E, in either case; any
     * other grade leaves the badge unchanged.
     */
    private void updateGradeIcon() {
        showGuaranteeState(R.id.home_guarantee_view);
        Integer gradeIcon = gradeIconMap.get(guaranteeGrade.toUpperCase());
        if (gradeIcon != null) {
            guaranteeLayout.findViewById(R.id.home_level_icon).setBackgroundResource(gradeIcon);
        }
    }

    /**
     * The image and its wrapping layout are looked up from the fragment root after the addView;
     * bindSpecialImage puts the click on the wrapping layout.
     */
    private void addSpecialModule(View view, ModuleDTO module) {
        specialModule = module;
        specialContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_include_special_v2, null);
        layoutFather.addView(specialContainer);
        specialImage = view.findViewById(R.id.home_include_zhuanti_img);
        specialImageLayout = view.findViewById(R.id.home_layout_special);
        specialTitle = specialContainer.findViewById(R.id.home_new_special_title);
        int size = (int) getResources().getDimension(R.dimen.y34);
        specialTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The module record is stored only after inflation. bindActuaryImage checks actuaryLayout, not
     * this field.
     */
    private void addActuaryModule(View view, ModuleDTO module) {
        actuaryLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_include_actuary, null);
        layoutFather.addView(actuaryLayout);
        actuaryImage = view.findViewById(R.id.home_jingsuanshi_img);
        actuaryModule = module;
    }

    /**
     * The banner is configured only when at least one list is non-empty. The urlList, eventList
     * and dataList are indexed by the clicked page, so they must stay parallel to imageList.
     */
    private void setupBanner(List<String> imageList, List<String> urlList, List<String> eventList, List<String> dataList, ModuleDTO module) {
        if (!ValueUtils.isListEmpty(imageList) || !ValueUtils.isListEmpty(urlList) || !ValueUtils.isListEmpty(eventList)) {
            banner.d(1);
            banner.a(new BannerImageLoader(DensityUtils.dp2px(getContext(), 5)));
            banner.b(imageList);
            banner.a(1500);
            // A click opens the page at the same index only if the app version supports the
            // module; otherwise ModuleConfig handles the version update.
            banner.a(new com.youth.banner.a.b() {
                @Override
                public void a(int i) {
                    if (homeConfig.isSupportedVersion(module)) {
                        String jumpUrl = (String) urlList.get(i);
                        pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, jumpUrl, null, new String[0]);
                        analyticsApi.trackEvent((String) eventList.get(i), (String) dataList.get(i));
                    } else {
                        homeConfig.checkVersionUpdate(module, pageRouter);
                    }
                }
            });
            banner.a();
        } else {
            LogUtils.debug(this, "homeTestBanner=" + banner);
            // banner is null when no active module was built, for example when
            // restoreCachedModules calls this with an empty cache.
            if (banner != null) {
                banner.a();
            }
        }
    }

    /**
     * Adds the hidden staff module at most once. Employees with status "1" never get it, and a
     * second call returns while staffLayout is set. updateStaffVisibility shows it later for staff
     * users.
     */
    private void addStaffModule(View view, int index) {
        if ("1".equals(userStatus) || staffLayout != null) {
            return;
        }
        staffLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_include_staff_v2, null);
        // The index is chosen by buildHomeModules to place staff among the modules already added.
        layoutFather.addView(staffLayout, index);
        staffImage = view.findViewById(R.id.home_isstaff_img);
        staffLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the user_is_staff preference written elsewhere: "1" shows the staff module, anything
     * else hides it. Does nothing when no staff module exists.
     */
    private void updateStaffVisibility() {
        if (staffLayout != null) {
            String sValue = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_is_staff", "");
            if ("1".equals(sValue)) {
                staffLayout.setVisibility(View.VISIBLE);
            } else {
                staffLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A skip flag or the global needRefreshHome flag leads to a full reload. Otherwise only staff
     * visibility and the guarantee section are refreshed, unless loginPending asks to skip the
     * guarantee once.
     */
    public void onPageResume() {
        if (skipResumeRefresh) {
            skipResumeRefresh = false;
            AppConstants.needRefreshHome = false;
            reloadHomeModules();
        } else {
            // The global flag is cleared before reloading so other screens can set it again for
            // the next resume.
            if (AppConstants.needRefreshHome) {
                AppConstants.needRefreshHome = false;
                reloadHomeModules();
            } else {
                updateStaffVisibility();
                if (loginPending) {
                    loginPending = false;
                } else {
                    loadGuaranteeSection("0");
                }
            }
            // A module_version change rebuilds every module from cache, and the display mode is
            // brought in line with the current switch.
            refreshModulesIfVersionChanged();
            syncDisplayMode();
        }
        // Finishes a staff or invite click that was waiting for login. The action is cleared first
        // so it runs once, and only if the user is staff or has a refresh token.
        if (!ValueUtils.isBlank(AppConstants.pendingValue)) {
            if (AppConstants.pendingValue.equals(AppConstants.loginStaffKey) && pendingStaffItem != null) {
                AppConstants.pendingValue = "";
                if ("1".equals(PrefsUtil.getString(getContext(), "hrinsurance_user", "user_is_staff", ""))) {
                    jumpToPage(baseUrl + pendingStaffItem.getUrl(), pendingStaffItem.getEventId(), pendingStaffItem.getServiceData(), true);
                }
            } else if (AppConstants.pendingValue.equals(AppConstants.loginInviteKey) && pendingInviteItem != null) {
                AppConstants.pendingValue = "";
                String refreshToken = CommonUtils.getUserRefreshToken(getActivity());
                if (!ValueUtils.isBlank(refreshToken)) {
                    jumpToPage(baseUrl + pendingInviteItem.getUrl(), pendingInviteItem.getEventId(), pendingInviteItem.getServiceData(), false);
                }
            }
        }
        // Unlike initViews, a missing or malformed staffRefresh config still ends in loadUserInfo.
        // A present config returns after its own branch.
        try {
            if (AppConfigHelper.getConfigValue("staffRefresh", getContext()) != null) {
                if (new JSONObject(AppConfigHelper.getConfigValue("staffRefresh", getContext())).optString("switch").equals("1")) {
                    refreshToken();
                } else {
                    loadUserInfo();
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUserInfo();
    }

    /**
     * A changed, non-blank module_version removes all module views, rebuilds from the stored
     * module layout, replays the cached content and then records the new version.
     */
    private void refreshModulesIfVersionChanged() {
        String newVersion = PrefsUtil.getString(getContext(), "hrinsurance_common", "module_version", null);
        if (!ValueUtils.isBlank(newVersion) && !newVersion.equals(moduleVersion)) {
            // The module fields must be nulled along with the views, or addStaffModule would
            // return early and the binders would write into detached layouts.
            if (layoutFather.getChildCount() > 0) {
                layoutFather.removeAllViews();
                clearModuleViews();
            }
            buildHomeModules(rootView);
            restoreCachedModules();
            moduleVersion = newVersion;
        }
    }

    /**
     * Nulling each field is what lets the rebuild create new layouts, because addStaffModule and
     * the binders test these fields.
     */
    private void clearModuleViews() {
        if (topSaleLayout != null) {
            topSaleLayout.removeAllViews();
            topSaleLayout = null;
        }
        if (actuaryLayout != null) {
            actuaryLayout.removeAllViews();
            actuaryLayout = null;
        }
        if (activeLayout != null) {
            activeLayout.removeAllViews();
            activeLayout = null;
        }
        if (onlineLayout != null) {
            onlineLayout.removeAllViews();
            onlineLayout = null;
        }
        if (specialContainer != null) {
            specialContainer.removeAllViews();
            specialContainer = null;
        }
        if (staffLayout != null) {
            staffLayout.removeAllViews();
            staffLayout = null;
        }
        if (guaranteeLayout != null) {
            guaranteeLayout.removeAllViews();
            guaranteeLayout = null;
        }
        if (commonServiceLayout != null) {
            commonServiceLayout.removeAllViews();
            commonServiceLayout = null;
        }
    }

    /**
     * Does nothing without a stored refresh token. A successful exchange loads user info; error
     * code 40007 re-initialises the domain cookies.
     */
    private void refreshToken() {
        String refreshToken = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_refresh_token", null);
        if (refreshToken != null) {
            JSONObject tabObj = new JSONObject();
            try {
                tabObj.put("refreshToken", refreshToken);
                tabObj.put("type", "app");
                tabObj.put("system", "hr");
                tabObj.put("appState", "start");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            analyticsApi.fetchToken(tabObj, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    loadUserInfo();
                }

                @Override
                public void onFail(ErrorDTO error) {
                    if (error != null && error.getErrorCode() == 40007) {
                        AppConfigHelper.initDomainCookies(getContext());
                    }
                }
            });
        }
    }

    /**
     * Successful loading refreshes staff visibility, which reads the user_is_staff preference.
     * Error code 40007 re-initialises the domain cookies, as in refreshToken.
     */
    private void loadUserInfo() {
        userInfoApi.loadUserInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                UserDTO userInfo = (UserDTO) data;
                if (userInfo != null) {
                    updateStaffVisibility();
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                if (error != null && error.getErrorCode() == 40007) {
                    AppConfigHelper.initDomainCookies(getContext());
                }
            }
        });
    }

    /**
     * Resets refreshCount so the first completed content request stops the pull spinner.
     */
    private void reloadHomeModules() {
        refreshCount = 0;
        // Content is fetched only when at least one content module exists.
        if (topSaleLayout != null || activeLayout != null || onlineLayout != null || actuaryLayout != null || specialContainer != null || staffLayout != null) {
            loadHomeContent();
        } else {
            finishRefresh();
        }
        // loginPending here consumes the skip set by the guarantee open button; otherwise the
        // section reloads in full mode "1".
        if (loginPending) {
            loginPending = false;
        } else {
            loadGuaranteeSection("1");
        }
    }

    public void setPageCallback(BiCallback<Integer, String> callback) {
        pageResultCallback = callback;
    }

    /**
     * Requests home-module content. A non-blank response is cached first, so the next launch's
     * restoreCachedModules replays it. It is then bound and the display mode synced.
     */
    private void loadHomeContent() {
        JSONObject tabObj = new JSONObject();
        try {
            tabObj.put("moduleType", "home");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        homeApi.getPageContent(tabObj, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                String respJson = (String) data;
                LogUtils.debug(this, "responseJson====" + respJson);
                if (!ValueUtils.isBlank(respJson)) {
                    homeConfig.setDataHome(respJson);
                    dispatchModules(respJson);
                    syncDisplayMode();
                }
                // Success and failure both call finishRefresh so a pull refresh always ends.
                finishRefresh();
            }

            @Override
            public void onFail(ErrorDTO error) {
                finishRefresh();
            }
        });
    }

    /**
     * Uses the first staff entry for the image and the click. The jump passes true so jumpToPage
     * adds the grade and held types as parameters.
     */
    private void bindStaffImage(List<PageContentDTO> pageContents) {
        if (staffLayout != null) {
            updateStaffVisibility();
            Glide.with(getContext()).load(baseUrl + pageContents.get(0).getImgsrc()).placeholder(R.mipmap.zhanwei_home_zhuanti).into(staffImage);
            staffImage.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Stored before the gesture check so the check's result handlers can finish
                    // the jump with this entry.
                    pendingStaffItem = pageContents.get(0);
                    if (!AppConstants.statusFlagEW) {
                        checkGestureBeforeJump(33363);
                    } else {
                        jumpToPage(baseUrl + pageContents.get(0).getUrl(), pageContents.get(0).getEventId(), pageContents.get(0).getServiceData(), true);
                    }
                }
            });
        }
    }

    /**
     * Loads imageUrl into imgView with the jumpCode mipmap resource also handed to Glide. A click
     * jumps to imgsrcOld with eventId and jumpType tracked, if the module's version is supported.
     */
    private void bindClickableImage(ImageView imgView, String imageUrl, String imgsrcOld, String eventId, ModuleDTO module, String jumpType, int jumpCode, boolean flag) {
        Glide.with(getContext()).load(imageUrl).placeholder(jumpCode).into(imgView);
        imgView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (homeConfig.isSupportedVersion(module)) {
                    jumpToPage(imgsrcOld, eventId, jumpType, flag);
                } else {
                    homeConfig.checkVersionUpdate(module, pageRouter);
                }
            }
        });
    }

    /**
     * The image address must already be in inviteImageUrl; dispatchModules sets it before calling
     * this method.
     */
    private void bindInviteImage(PageContentDTO pageContent) {
        Glide.with(getContext()).load(inviteImageUrl).placeholder(R.mipmap.zhanwei_home_bottom).into(invitedImg);
        invitedImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                pendingInviteItem = pageContent;
                // Logged-in users pass the gesture check or jump at once. Others log in first.
                String refreshToken = CommonUtils.getUserRefreshToken(getContext());
                if (!ValueUtils.isBlank(refreshToken)) {
                    if (!AppConstants.statusFlagEW) {
                        checkGestureBeforeJump(33365);
                    } else {
                        jumpToPage(baseUrl + pageContent.getUrl(), pageContent.getEventId(), pageContent.getServiceData(), false);
                    }
                } else {
                    // This login starts from the activity, so its result reaches the activity's
                    // onActivityResult rather than this fragment. The jump can then finish in
                    // onPageResume's pending-login branch.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 33365);
                }
            }
        });
    }

    /**
     * Picks the alternate image source in oldOpenKey mode, else the normal one. Only the first
     * entry is used.
     */
    private void bindSpecialImage(List<PageContentDTO> pageContents, ModuleDTO module, String mode) {
        if (specialContainer != null) {
            String imgsrcOld;
            if (AppConstants.oldOpenKey.equals(mode)) {
                imgsrcOld = pageContents.get(0).getImgsrcOld();
            } else {
                imgsrcOld = pageContents.get(0).getImgsrc();
            }
            // Addresses that start with "http" are used as they are; relative paths get baseUrl in
            // front, so "/img/a.png" becomes baseUrl + "/img/a.png".
            String imageUrl = imgsrcOld != null && imgsrcOld.startsWith("http") ? imgsrcOld : baseUrl + imgsrcOld;
            String urlPath = pageContents.get(0).getUrl() != null && pageContents.get(0).getUrl().startsWith("http") ? pageContents.get(0).getUrl() : baseUrl + pageContents.get(0).getUrl();
            bindLayoutImage(specialImageLayout, specialImage, imageUrl, urlPath, pageContents.get(0).getEventId(), module, pageContents.get(0).getServiceData());
        }
    }

    /**
     * The click goes on the surrounding layout, so the whole area is tappable, not only the image.
     */
    private void bindLayoutImage(LinearLayout layout, ImageView imgView, String imageUrl, String urlPath, String eventId, ModuleDTO module, String serviceData) {
        Glide.with(getContext()).load(imageUrl).into(imgView);
        layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (homeConfig.isSupportedVersion(module)) {
                    jumpToPage(urlPath, eventId, serviceData, false);
                } else {
                    homeConfig.checkVersionUpdate(module, pageRouter);
                }
            }
        });
    }

    /**
     * The actuary image always gets baseUrl in front of its image and page paths.
     */
    private void bindActuaryImage(List<PageContentDTO> pageContents, ModuleDTO module) {
        if (actuaryLayout != null) {
            bindClickableImage(actuaryImage, baseUrl + pageContents.get(0).getImgsrc(), baseUrl + pageContents.get(0).getUrl(),
                    pageContents.get(0).getEventId(), module, pageContents.get(0).getServiceData(), R.mipmap.zhanwei_jingsuan, false);
        }
    }

    /**
     * Builds the four parallel lists for the banner from every entry. Absolute addresses are kept
     * and relative ones prefixed, as in bindSpecialImage.
     */
    private void bindActiveBanner(List<PageContentDTO> pageContents, ModuleDTO module) {
        if (activeLayout != null && !ValueUtils.isListEmpty(pageContents)) {
            int count = pageContents.size();
            List<String> imageList = new ArrayList<>();
            List<String> urlList = new ArrayList<>();
            List<String> eventList = new ArrayList<>();
            List<String> dataList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                imageList.add(pageContents.get(i).getImgsrc() != null && pageContents.get(i).getImgsrc().startsWith("http") ? pageContents.get(i).getImgsrc() : baseUrl + pageContents.get(i).getImgsrc());
                urlList.add(pageContents.get(i).getUrl() != null && pageContents.get(i).getUrl().startsWith("http") ? pageContents.get(i).getUrl() : baseUrl + pageContents.get(i).getUrl());
                eventList.add(pageContents.get(i).getEventId());
                dataList.add(pageContents.get(i).getServiceData());
            }
            setupBanner(imageList, urlList, eventList, dataList, module);
        }
    }

    /**
     * Besides the image and click, the first entry's description becomes the online module's
     * subtitle.
     */
    private void bindOnlineImage(List<PageContentDTO> pageContents, ModuleDTO module) {
        if (onlineLayout != null) {
            bindClickableImage(onlineImage, baseUrl + pageContents.get(0).getImgsrc(), baseUrl + pageContents.get(0).getUrl(),
                    pageContents.get(0).getEventId(), module, pageContents.get(0).getServiceData(), R.mipmap.zhanwei_home_zhuanti, false);
            onlineSubtitle.setText(pageContents.get(0).getDesc());
        }
    }

    private void preloadServiceImages(List<PageContentDTO> pageContents, ModuleDTO module, String mode) {
        if (!ValueUtils.isListEmpty(pageContents) && serviceLayout != null) {
            for (int i = 0; i < pageContents.size(); i++) {
                ValueUtils.isBlank(pageContents.get(i).getImgsrc());
            }
        }
    }

    /**
     * Passes the items and mode to the adapter and turns a row click into handleModuleClick for
     * the entry at that position.
     */
    private void bindCommonServiceList(List<PageContentDTO> pageContents, ModuleDTO module, String mode) {
        if (commonServiceLayout != null) {
            commonServiceAdapter.setItems(pageContents, mode);
            commonServiceAdapter.notifyDataSetChanged();
            commonServiceAdapter.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    handleModuleClick(module, pageContents.get(position));
                }
            });
        }
    }

    /**
     * For supported versions the entry's auth, login, page and tracking fields are copied into an
     * IconInfoDTO and handed to IconApi. Results for the screens in that flow come back with 33371
     * and 33382 to 33384.
     */
    private void handleModuleClick(ModuleDTO module, PageContentDTO pageContents) {
        if (homeConfig.isSupportedVersion(module)) {
            LogUtils.debug(this, "实名认证：" + pageContents.getIsAuth());
            IconInfoDTO iconsInfoDTO = new IconInfoDTO();
            iconsInfoDTO.setIsAuth(pageContents.getIsAuth());
            iconsInfoDTO.setPageCode(pageContents.getPageCode());
            iconsInfoDTO.setIsLogin(pageContents.getIsLogin());
            iconsInfoDTO.setAppCode(pageContents.getAppCode());
            iconsInfoDTO.setEventId(pageContents.getEventId());
            iconsInfoDTO.setServiceData(pageContents.getServiceData());
            identityHelper.onIconClick(iconsInfoDTO);
        } else {
            homeConfig.checkVersionUpdate(module, pageRouter);
        }
    }

    /**
     * Unlike the banner, top-sale image and page paths always get baseUrl in front, even if they
     * are already absolute.
     */
    private void bindTopSaleList(List<PageContentDTO> pageContents, ModuleDTO module) {
        if (topSaleLayout != null) {
            topSaleItems = pageContents;
            int count = topSaleItems.size();
            List<String> imageList = new ArrayList<>();
            List<String> urlList = new ArrayList<>();
            List<String> eventList = new ArrayList<>();
            List<String> dataList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                imageList.add(baseUrl + topSaleItems.get(i).getImgsrc());
                urlList.add(baseUrl + topSaleItems.get(i).getUrl());
                eventList.add(topSaleItems.get(i).getEventId());
                dataList.add(topSaleItems.get(i).getServiceData());
            }
            bindTopSaleItems(urlList, imageList, eventList, dataList, module);
        }
    }

    /**
     * The adapter receives only the images; a click's position indexes the URL, event and data
     * lists, so all four lists must have the same order.
     */
    private void bindTopSaleItems(List<String> urlList, List<String> imageList, List<String> eventList, List<String> dataList, ModuleDTO module) {
        topSaleAdapter.setItems(imageList);
        topSaleAdapter.notifyDataSetChanged();
        topSaleAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (homeConfig.isSupportedVersion(module)) {
                    jumpToPage(urlList.get(position), eventList.get(position), dataList.get(position), false);
                } else {
                    homeConfig.checkVersionUpdate(module, pageRouter);
                }
            }
        });
    }

    /**
     * Opens urlValue as a primary page and tracks eventId with jumpType. When flag is true and the
     * guarantee is opened, it adds the stored grade and held types as page parameters.
     */
    private void jumpToPage(String urlValue, String eventId, String jumpType, boolean flag) {
        LogUtils.debug(this, "jumpUrl===" + urlValue);
        LogUtils.debug(this, "jumpUrl===" + eventId);
        LogUtils.debug(this, "jumpUrl===" + jumpType);
        LogUtils.debug(this, "jumpUrl===" + flag);
        if (flag) {
            String typeStr = PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeTypes", "");
            String typesVal = "";
            // Turns the comma-joined types into '%'-joined text:
            // "LIFE_INSURANCE,ACCIDENT_INSURANCE" becomes "LIFE_INSURANCE%ACCIDENT_INSURANCE", and
            // an empty preference gives "".
            while (typeStr.indexOf(",") != -1) {
                String typeVal = typeStr.trim();
                typesVal += typeVal.substring(0, typeVal.indexOf(","));
                typesVal += "%";
                typeStr = typeVal.substring(typeVal.indexOf(",") + 1, typeVal.length());
            }
            typesVal += typeStr.trim();
            JSONObject paramObj = null;
            // Without an opened guarantee paramObj stays null, so the page opens with no
            // parameters even when flag is true.
            if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGrade", "").equals("1")) {
                try {
                    paramObj = new JSONObject();
                    paramObj.put("grade", PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", ""));
                    paramObj.put("from", typesVal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), paramObj, urlValue, null, new String[0]);
        } else {
            pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, urlValue, null, new String[0]);
        }
        analyticsApi.trackEvent(eventId, jumpType);
    }

    /**
     * Counts completed content requests. Only the first one after a reset stops the pull refresh;
     * later completions just increment the count.
     */
    private void finishRefresh() {
        refreshCount++;
        if (refreshCount == 1) {
            pullScrollView.refreshComplete();
        }
    }

    /**
     * Restyles only on a change of the old-mode switch. Turning it on applies oldOpenKey; turning
     * it off applies oldCloseKey but stores oldNormalKey as the current mode.
     */
    public void syncDisplayMode() {
        if (analyticsApi.isOldSwitch()) {
            if (AppConstants.oldNormalKey.equals(pageMode)) {
                switchDisplayMode(AppConstants.oldOpenKey);
                pageMode = AppConstants.oldOpenKey;
            }
        } else if (AppConstants.oldOpenKey.equals(pageMode)) {
            switchDisplayMode(AppConstants.oldCloseKey);
            pageMode = AppConstants.oldNormalKey;
        }
    }

    /**
     * Re-applies text scaling and rebinds service, common-service and special content in the new
     * mode. The bottom text is looked up from rootView, so initViews must have run.
     */
    private void switchDisplayMode(String mode) {
        if (serviceLayout != null) {
            TextView[] texts = {serviceTitle};
            scaleTextViews(texts, mode);
            preloadServiceImages(serviceItems, serviceModule, mode);
        }
        if (commonServiceLayout != null) {
            bindCommonServiceList(commonServiceItems, commonServiceModule, mode);
        }
        if (specialContainer != null) {
            TextView[] titles = {specialTitle};
            scaleTextViews(titles, mode);
            if (specialItems != null) {
                bindSpecialImage(specialItems, specialModule, mode);
            }
        }
        TextView bottomText = rootView.findViewById(R.id.home_bottom_dixian_tv);
        TextView[] bottomTexts = {bottomText};
        scaleTextViews(bottomTexts, mode);
    }

    /**
     * Only results of -1 (Activity.RESULT_OK) are handled; cancelled or failed screens are
     * ignored. 33371 goes back to IconApi and the other codes carry on the action that started the
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            if (requestCode == 33371) {
                identityHelper.checkClaimService();
            } else {
                switch (requestCode) {
                    // A successful identity check goes straight on to opening the guarantee.
                    case REQUEST_ID_AUTH:
                        openGuarantee();
                        break;
                    // The face-check screen returns "0" for failure, which opens the failure
                    // screen with a retry code, or "1" for success, which records the check time.
                    // A missing result or any other value does nothing.
                    case REQUEST_FACE_AUTH:
                    case REQUEST_FACE_AUTH_RETRY:
                        if (data != null) {
                            String result = data.getStringExtra("result");
                            if ("0".equals(result)) {
                                Intent intent = new Intent(getContext(), LIvenessFailActivity.class);
                                intent.putExtra("where_fail", AppConstants.sceneIdentityAuth);
                                intent.putExtra("need_face_auth_flag", true);
                                // Failures from the level-icon path retry with REQUEST_FAIL_RETRY.
                                // Failures from the open-button path retry with
                                // REQUEST_DETECTION_RETRY, which returns to the REQUEST_DETECTION
                                // case.
                                int code = 0;
                                if (requestCode == REQUEST_FACE_AUTH) {
                                    code = REQUEST_FAIL_RETRY;
                                } else {
                                    code = REQUEST_DETECTION_RETRY;
                                }
                                HomeTestFragment.this.startActivityForResult(intent, code);
                                break;
                            } else if ("1".equals(result)) {
                                AppConstants.livenessVerified = true;
                                PrefsUtil.putLong(getActivity(), "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
                                // the face check started from the open button continues with opening the guarantee
                                if (requestCode == REQUEST_FACE_AUTH_RETRY) {
                                    openGuarantee();
                                    break;
                                } else {
                                    jumpToGuaranteePage();
                                    break;
                                }
                            }
                        }
                        break;
                    // A passed retry stamps the check time. The open-button retry opens the
                    // guarantee, and the level-icon retry opens the introduction page.
                    case REQUEST_FAIL_RETRY:
                    case REQUEST_DETECTION:
                        PrefsUtil.putLong(getActivity(), "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
                        if (requestCode == REQUEST_DETECTION) {
                            openGuarantee();
                            break;
                        } else {
                            jumpToGuaranteePage();
                            break;
                        }
                    default:
                        switch (requestCode) {
                            // Codes 33362 to 33365 mean a login or gesture check finished for the
                            // open button, staff image, grade badge and invite image. Each repeats
                            // the action that started it.
                            case 33362:
                                checkIdentityAndJump(false);
                                break;
                            case 33363:
                                // pendingStaffItem must have been set by the staff click that
                                // started this code, and the jump runs only for staff users.
                                if ("1".equals(PrefsUtil.getString(getContext(), "hrinsurance_user", "user_is_staff", ""))) {
                                    jumpToPage(baseUrl + pendingStaffItem.getUrl(), pendingStaffItem.getEventId(), pendingStaffItem.getServiceData(), true);
                                }
                                break;
                            case 33364:
                                checkIdentityAndJump(true);
                                break;
                            case 33365:
                                jumpToPage(baseUrl + pendingInviteItem.getUrl(), pendingInviteItem.getEventId(), pendingInviteItem.getServiceData(), false);
                                break;
                            case 33382:
                                identityHelper.openWebPage();
                                break;
                            // Face-check result for the IconApi flow. A failure retries with
                            // 33384, and a success there stamps the time and resumes the icon
                            // jump.
                            case 33383:
                                handleFaceResult(data, 33384);
                                break;
                            case 33384:
                                PrefsUtil.putLong(getContext(), "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
                                identityHelper.openWebPage();
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Same pass or fail handling as the guarantee face check, but success resumes IconApi's jump
     * and failure retries with the given code.
     */
    private void handleFaceResult(Intent data, int requestCode) {
        if (data != null) {
            String result = data.getStringExtra("result");
            if ("0".equals(result)) {
                Intent intent = new Intent(getContext(), LIvenessFailActivity.class);
                intent.putExtra("where_fail", AppConstants.sceneIdentityAuth);
                intent.putExtra("need_face_auth_flag", true);
                startActivityForResult(intent, requestCode);
            } else if ("1".equals(result)) {
                AppConstants.livenessVerified = true;
                PrefsUtil.putLong(getActivity(), "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
                identityHelper.openWebPage();
            }
        }
    }

    /**
     * Uses the introduction path saved by dispatchModules. It is empty if no home_guarantee
     * content has been seen.
     */
    private void jumpToGuaranteePage() {
        pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, PrefsUtil.getString(getContext(), "no_delete_config", "jumpGuaranteePath", ""), null, new String[0]);
    }

    /**
     * Asks the server for the user's identity status, then either opens a dialog or carries on.
     * flag true ends at the introduction page, false at openGuarantee.
     */
    private void checkIdentityAndJump(boolean flag) {
        showLoading();
        JSONObject tabObj = new JSONObject();
        try {
            tabObj.put("isUserId", "1");
            // When the guarantee is not yet opened, the request is tagged with the guaranteeGrade
            // scene.
            if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGrade", "").equals("0")) {
                tabObj.put("applyScene", "guaranteeGrade");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userInfoApi.postUserInfo(tabObj, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                UserDTO userInfo = (UserDTO) data;
                hideLoading();
                if (userInfo != null) {
                    // idAuth "0" means identity is not verified, so the identity dialog opens. Any
                    // value other than "0" or "1" does nothing.
                    switch (userInfo.getIdAuth()) {
                        case "0":
                            showAuthDialog(userInfo.getRealName(), userInfo.getIdNo(), "idAuth");
                            break;
                        case "1":
                            // For verified users a needed face check comes first. Otherwise the
                            // action runs now, and an isNeedIDVerify of "1" leads to the update
                            // dialog instead.
                            if ("0".equals(userInfo.getIsNeedIDVerify())) {
                                if ("1".equals(userInfo.getIsNeedFaceAuth())) {
                                    String flagValue = flag ? "face_jump" : "face_open";
                                    showAuthDialog(userInfo.getRealName(), userInfo.getIdNo(), flagValue);
                                } else if (flag) {
                                    jumpToGuaranteePage();
                                } else {
                                    openGuarantee();
                                }
                            } else if ("1".equals(userInfo.getIsNeedIDVerify())) {
                                // Any other isNeedIDVerify value leaves the user with no dialog
                                // and no jump.
                                showUpdateAuthDialog();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                hideLoading();
            }
        });
    }

    /**
     * flag is "idAuth", "face_jump" or "face_open". The confirm button starts the matching screen,
     * and its request code decides which action onActivityResult carries on with.
     */
    private void showAuthDialog(String realName, String idNo, String flag) {
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        CommonDialog dialog = builder.create();
        String title;
        String content;
        String nba;
        String nbb;
        // The identity text depends on whether an ID number is on file: upload the document, or
        // verify first.
        if (!ValueUtils.isBlank(idNo)) {
            title = "实名认证提醒";
            content = "您已实名认证，但还未上传身份证件。为确保您的账户安全，请您上传实名认证本人的身份证件。";
            nba = "立即上传";
            nbb = "暂不上传";
        } else {
            title = "实名认证提醒";
            content = "为确保您的账户安全，请您先进行实名认证。";
            nba = "立即认证";
            nbb = "暂不认证";
        }
        // Any face flag replaces both identity texts with the face-check text.
        if (!flag.equals("idAuth")) {
            title = "人脸识别";
            content = "为保证您的账号安全，请先进行人脸识别。";
            nba = "立即识别";
            nbb = "暂不识别";
        }
        builder.initTwoButtonTitle(title, content, nba, nbb);
        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                analyticsApi.trackEvent("guarantee_grade_home_ID", "guarantee_grade_home_authentication");
                if (!flag.equals("idAuth")) {
                    Intent intent = new Intent(getContext(), LivenessPrepareActivity.class);
                    intent.putExtra("where_from", "from_idauth");
                    intent.putExtra("need_face_auth_flag", true);
                    int code = 0;
                    // face_jump leads to the introduction page after the check; face_open leads to
                    // openGuarantee.
                    if (flag.equals("face_jump")) {
                        code = REQUEST_FACE_AUTH;
                    } else {
                        code = REQUEST_FACE_AUTH_RETRY;
                    }
                    HomeTestFragment.this.startActivityForResult(intent, code);
                } else {
                    // The stored name and ID number are passed to the identity screen so it can
                    // pre-fill them. Its OK result calls openGuarantee.
                    Intent intent = new Intent(getContext(), IdAuthActivity.class);
                    intent.putExtra("user_real_name", realName);
                    intent.putExtra("user_real_idno", idNo);
                    HomeTestFragment.this.startActivityForResult(intent, REQUEST_ID_AUTH);
                }
                dialog.dismiss();
            }
        });
        // Declining only tracks the event and closes the dialog; the pending action is dropped.
        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                analyticsApi.trackEvent("guarantee_grade_home_ID", "guarantee_grade_home_not_authentication");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown when the ID needs re-verification; its confirm button starts the identity screen with
     * no pre-filled data and the same REQUEST_ID_AUTH code.
     */
    private void showUpdateAuthDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        CommonDialog dialog = builder.create();
        builder.initTwoButtonTitle("更新您的实名认证信息", "证件有效期出了点小问题，需要更新下证件喔。", "立即更新", "暂不更新");
        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                analyticsApi.trackEvent("guarantee_grade_home_ID", "guarantee_grade_home_update_authentication");
                HomeTestFragment.this.startActivityForResult(new Intent(getContext(), IdAuthActivity.class), REQUEST_ID_AUTH);
                dialog.dismiss();
            }
        });
        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                analyticsApi.trackEvent("guarantee_grade_home_ID", "guarantee_grade_home_not_update_authentication");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns null when no token is stored, which loadGuaranteeSection treats as logged out.
     */
    private String getRefreshToken() {
        return PrefsUtil.getString(getContext(), "hrinsurance_user", "user_refresh_token", null);
    }

    /**
     * Fetches the user's gesture settings and lets CommonUtils decide whether an unlock screen is
     * needed, passing on the request code.
     */
    private void checkGestureBeforeJump(int requestCode) {
        gestureApi.getGestureInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                CustomerGestureInfoDTO gestureInfo = (CustomerGestureInfoDTO) data;
                String status = CommonUtils.checkGestureOrFingerLogin(getContext(), gestureInfo, requestCode);
                // "gestureOff" means no unlock is needed, so the action for this request code runs
                // at once. Other statuses do nothing here, and the same codes are handled again in
                // onActivityResult.
                if ("gestureOff".equals(status)) {
                    if (requestCode == 33362) {
                        checkIdentityAndJump(false);
                    } else if (requestCode == 33364) {
                        checkIdentityAndJump(true);
                    } else if (requestCode == 33363) {
                        if ("1".equals(PrefsUtil.getString(getContext(), "hrinsurance_user", "user_is_staff", ""))) {
                            jumpToPage(baseUrl + pendingStaffItem.getUrl(), pendingStaffItem.getEventId(), pendingStaffItem.getServiceData(), true);
                        }
                    } else if (requestCode == 33365) {
                        jumpToPage(baseUrl + pendingInviteItem.getUrl(), pendingInviteItem.getEventId(), pendingInviteItem.getServiceData(), false);
                    }
                }
            }

            // If the gesture query fails, login is started with the same request code and an
            // extra that marks the failed query.
            @Override
            public void onFail(ErrorDTO error) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("userQueryFail", "userNull");
                startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Shows exactly one of the four state containers, runs the loading image only in the loading
     * state, and always hides the list. In the result state it lays out the type icons and the
     * upgrade button.
     */
    private synchronized void showGuaranteeState(int state) {
        for (int i = 0; i < 4; i++) {
            if (state == guaranteeButtonIds[i]) {
                layoutFather.findViewById(guaranteeButtonIds[i]).setVisibility(View.VISIBLE);
            } else {
                layoutFather.findViewById(guaranteeButtonIds[i]).setVisibility(View.GONE);
            }
        }
        // Index 1 of guaranteeButtonIds is the loading state, so any other state clears the
        // loading image.
        if (state != guaranteeButtonIds[1]) {
            Glide.clear((ImageView) guaranteeLayout.findViewById(R.id.home_loading_iv));
        } else {
            Glide.with(getContext()).load(Integer.valueOf(R.mipmap.level_loading)).asGif().into((ImageView) guaranteeLayout.findViewById(R.id.home_loading_iv));
        }
        // The list is hidden here, so showGuaranteeList must run after the state change to show it
        // again.
        guaranteeList.setVisibility(View.GONE);
        if (state == R.id.home_guarantee_view) {
            guaranteeIconContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Widths are known only after layout, so the icons are built in a one-time
                    // layout callback that removes itself first.
                    guaranteeIconContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ImageView fakeIcon = layoutFather.findViewById(R.id.home_icon_alpha);
                    guaranteeIconContainer.removeAllViews();
                    // The hidden home_icon_alpha view gives the icon width. dx is the gap that
                    // spreads four icons across the container: with width 600 and icon 120, dx is
                    // 40 and the offsets are 0, 160, 320 and 480.
                    int containerWidth = guaranteeIconContainer.getWidth();
                    int iconWidth = fakeIcon.getWidth();
                    int dx = (containerWidth - iconWidth * 4) / 3;
                    int offset = 0;
                    // Pass 0 places the held types (style "1") in colour and pass 1 the missing
                    // types (style "0") in grey, so held types always come first.
                    for (int k = 0; k < 2; k++) {
                        for (int m = 0; m < 4; m++) {
                            boolean found = false;
                            int iconId;
                            String targetStyle;
                            if (k == 0) {
                                iconId = levelIconIds[m];
                                targetStyle = "1";
                            } else {
                                iconId = levelGrayIconIds[m];
                                targetStyle = "0";
                            }
                            for (int n = 0; n < 4; n++) {
                                if (insuranceCodes[m].equals(guaranteeTable[1][n]) && guaranteeTable[0][n].equals(targetStyle)) {
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                ImageView iconImg = new ImageView(getContext());
                                iconImg.setBackgroundResource(iconId);
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(offset, 0, 0, 0);
                                guaranteeIconContainer.addView(iconImg, lp);
                                // The offset moves only when an icon is placed, so the placed
                                // icons stay packed from the left.
                                offset += iconWidth + dx;
                            }
                        }
                    }
                }
            });
            guaranteeLayout.findViewById(R.id.home_guarantee_gray_line).setVisibility(View.VISIBLE);
            // Grade "A" hides the upgrade button by making it transparent, since its click does
            // nothing for that grade. The divider then gets an x30 right margin instead of x40.
            if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", "").equals("A")) {
                guaranteeLayout.findViewById(R.id.home_level_up_btn).setAlpha(0);
                View guaranteeLine = guaranteeLayout.findViewById(R.id.home_guarantee_line);
                RelativeLayout.LayoutParams lineLp = (RelativeLayout.LayoutParams) guaranteeLine.getLayoutParams();
                int marginValue = (int) getResources().getDimension(R.dimen.x30);
                lineLp.setMargins(marginValue, 0, (int) getResources().getDimension(R.dimen.x30), 0);
                guaranteeLine.setLayoutParams(lineLp);
            } else {
                guaranteeLayout.findViewById(R.id.home_level_up_btn).setAlpha(1);
                View guaranteeLine = guaranteeLayout.findViewById(R.id.home_guarantee_line);
                RelativeLayout.LayoutParams lineLp = (RelativeLayout.LayoutParams) guaranteeLine.getLayoutParams();
                int marginValue = (int) getResources().getDimension(R.dimen.x30);
                lineLp.setMargins(marginValue, 0, (int) getResources().getDimension(R.dimen.x40), 0);
                guaranteeLine.setLayoutParams(lineLp);
            }
        }
    }

    /**
     * Returns when no guarantee module exists. Otherwise it parks the list off-screen, resets the
     * container height, and either loads the grade or shows the open button when logged out or not
     * opened.
     */
    private void loadGuaranteeSection(String uploadFlag) {
        if (guaranteeLayout == null) {
            return;
        }
        // A y of -1000 keeps a stale list out of sight until showGuaranteeList places it again at
        // x170.
        guaranteeList.setVisibility(View.GONE);
        guaranteeList.setY(-1000);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.BELOW, R.id.home_top_guarantee_title);
        guaranteeListContainer.setLayoutParams(p);
        // uploadFlag is "0" from initViews and onPageResume and "1" from a pull refresh.
        if (!ValueUtils.isBlank(getRefreshToken())) {
            if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGrade", "").equals("1")) {
                loadGuaranteeInfo(uploadFlag);
            } else {
                showGuaranteeState(R.id.home_guarantee_button);
            }
        } else {
            showGuaranteeState(R.id.home_guarantee_button);
        }
    }

    public void showGuaranteeButton() {
        showGuaranteeState(R.id.home_guarantee_button);
    }

    /**
     * Asks for the app popup. It is shown only when the response says isShow and has a non-blank
     * image address; failures are ignored.
     */
    private void loadPopup() {
        JSONObject tabObj = new JSONObject();
        try {
            tabObj.put("popType", "app");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userInfoApi.getHomePop(tabObj, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject json = (JSONObject) data;
                if (json != null) {
                    String jumUrl = json.optString("jumpUrl");
                    String imgUrl = json.optString("imageUrl");
                    // A missing jumpUrl becomes an empty string through optString and is still
                    // passed to the dialog builder.
                    if (json.optBoolean("isShow") && !ValueUtils.isBlank(imgUrl)) {
                        HomeImgDialog.Builder builder = new HomeImgDialog.Builder(getContext(), jumUrl, imgUrl);
                        popupDialog = builder.create();
                        popupDialog.show();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
    }

    /**
     * Posts a tick every POLL_INTERVAL_MS while pollFinished is false, then one done message.
     */
    private class PollThread extends Thread {
        @Override
        public void run() {
            // The handler sets pollFinished after MAX_POLL_STEPS ticks. The loop checks it only
            // after each sleep and post, so one extra tick may arrive after it is set.
            while (!pollFinished) {
                try {
                    // An interrupt is printed and the loop goes on with the next tick at once.
                    sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = uiHandler.obtainMessage();
                msg.what = MSG_POLL_TICK;
                uiHandler.sendMessage(msg);
            }
            // The done message is posted once the loop ends, including when pollFinished was
            // already true at start.
            Message msg = uiHandler.obtainMessage();
            msg.what = MSG_POLL_DONE;
            uiHandler.sendMessage(msg);
        }
    }

    private void addCommonServiceModule(View view, ModuleDTO module) {
    }


}
