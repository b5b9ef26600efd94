/*
 * Builds the account page: initViews creates the API helpers, hides the sections that depend on
 * configuration, sets up the icon grid and replays any cached shelf JSON, and setListeners wires
 * the header, policy, level, floating-button and pull-to-refresh handlers. Data arrives along two
 * asynchronous paths. refreshUserInfo (token-gated profile, level and policy counts) and
 * fetchShelfConfig (the "bohai_my" page content, cached and parsed to show or hide sections) both
 * report to checkRefreshDone, which uses the shared loadedCount to close the pull indicator. The
 * currentState field records which old-mode key was last applied, so updateLoginState restyles
 * texts only on a transition. Activity and permission results are routed back into IconApi
 * callbacks and the call dialog.
 */
package com.calvatra.bhl.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.activity.nat.common.SetOldModeActivity;
import com.calvatra.bhl.activity.nat.user.AvaterActivity;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.ModuleConfig;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.business.activity.LIvenessFailActivity;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.IconInfoDTO;
import com.calvatra.bhl.dto.LevelDTO;
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.dto.PageContentDataDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.PermissionTipsHelper;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.temp.BookShelfAdapter;
import com.calvatra.bhl.util.temp.RecyclerLayouts;
import com.calvatra.bhl.util.temp.ShelfActionListener;
import com.calvatra.bhl.widget.FloatButtonLayout;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.RoundImageView;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.calvatra.bhl.widget.listview.GridItemDecoration;
import com.calvatra.widget.scrollview.PullNestedScrollview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the "My" page.
 * Displays user profile, policy summary, tool icons, and a floating customer-service menu.
 */
public class UserFragment extends BaseFragment implements ShelfActionListener {
    @BindView(R.id.customer_service_layout)
    View customServiceLayout;
    /**
     * Hidden in initViews and shown only when parseShelfConfig finds a shelved customerService
     * section. Its click callback delivers the tapped item's index as an Integer.
     */
    @BindView(R.id.float_button_layout)
    FloatButtonLayout floatButtonLayout;
    @BindView(R.id.user_head_img)
    RoundImageView headImg;
    @BindView(R.id.user_head_layout)
    RelativeLayout headLayout;
    /**
     * Made visible by updatePullProgress on every scroll callback and hidden again in
     * onRefreshFinished.
     */
    @BindView(R.id.user_layout_pull)
    View layoutPull;
    @BindView(R.id.user_member_level)
    ImageView levelImg;
    @BindView(R.id.user_list_function)
    RecyclerView listViewFunction;

    @BindView(R.id.user_policy_all_layout)
    View policyAllLayout;
    @BindView(R.id.user_policy_force_layout)
    View policyEnsuerLayout;
    @BindView(R.id.user_policy_layout)
    View policyLayout;
    @BindView(R.id.user_policy_lose_layout)
    View policyLoseLayout;
    /**
     * Receives the rotation, the background alpha and the refresh animation. pullIcon2 below only
     * has its background alpha changed.
     */
    @BindView(R.id.user_tv_pull_icon)
    TextView pullIcon;
    @BindView(R.id.user_tv_pull_icon_2)
    TextView pullIcon2;
    @BindView(R.id.user_pull)
    PullNestedScrollview pullScrollView;
    private static final int SPAN_COUNT = 9;
    private static final int DEFAULT_PAGE_SIZE = 10;
    // Top margin of the pull scroll view, in dp
    private static final int MARGIN_TOP_DP = 30;
    /**
     * Number of checkRefreshDone calls needed before refreshComplete. With 1, after refreshData
     * resets loadedCount to 0, the first callback raises it to 1 and 1 >= 1 closes the indicator.
     * It is static, so every instance of this fragment shares it.
     */
    private static int refreshThreshold = 1;
    /**
     * Reset to zero only in refreshData. reloadOnVisible and direct refreshUserInfo calls keep
     * incrementing it, so later counts stay at or above the threshold.
     */
    private int loadedCount;
    /**
     * Loaded once in initViews, started by onRefresh and cleared by onRefreshFinished.
     */
    private Animation pullAnimation;
    /**
     * Created with a null second argument. Icon clicks, icon lists, settings navigation and the
     * activity-result follow-ups are all delegated to this object.
     */
    private IconApi functionManager;
    private UserService userService;
    /**
     * Used for the old-mode settings (getOldSwitchNew, isOldSwitch) and for the "bohai_my"
     * page-content query.
     */
    private InsuranceApi sessionStore;
    /**
     * Holds the last non-blank shelf JSON written by fetchShelfConfig. loadLocalConfig reads it
     * back so the sections can appear before the network answers.
     */
    private ModuleConfig localCache;
    private PageRouter webNavigator;
    /**
     * Created in setupFunctionGrid via initData. refreshUserInfo, refreshFunctionList and
     * applyPageState dereference it, so initViews must have run first.
     */
    private BookShelfAdapter adapter;
    /**
     * Set by parseShelfConfig to the "yunPolicy" item of a shelved myPolicy section. When null,
     * the shortcut is hidden and its click does nothing.
     */
    private PageContentDTO yunBaoDanContent;
    /**
     * Set to the "textRobot" item of a shelved customerService section. When null, the floating
     * button's top image is hidden and item 0 does nothing.
     */
    private PageContentDTO customerServiceContent;
    /**
     * Starts as oldNormalKey in initViews and is changed only by updateLoginState. It never holds
     * oldCloseKey, because closing stores oldNormalKey.
     */
    private String currentState;
    @BindView(R.id.user_tool_layout)
    View toolLayout;
    @BindView(R.id.custom_service_title)
    TextView tvCustomServiceTitle;
    @BindView(R.id.user_function_title)
    TextView tvFunctionTitle;
    @BindView(R.id.user_go_login)
    TextView tvGoLogin;
    @BindView(R.id.user_idAuth)
    TextView tvIdAuth;
    @BindView(R.id.user_member_level_text)
    TextView tvLevelText;
    @BindView(R.id.user_nickname)
    TextView tvNickName;
    @BindView(R.id.user_home_tv_old)
    TextView tvOld;
    @BindView(R.id.user_policy_all)
    TextView tvPolicyAll;
    @BindView(R.id.user_policy_all_text)
    TextView tvPolicyAllText;
    @BindView(R.id.user_policy_force)
    TextView tvPolicyEnsure;
    @BindView(R.id.user_policy_force_text)
    TextView tvPolicyEnsureText;
    @BindView(R.id.user_policy_drop)
    TextView tvPolicyLose;
    @BindView(R.id.user_policy_drop_text)
    TextView tvPolicyLoseText;
    @BindView(R.id.user_policy_title)
    TextView tvPolicyTitle;
    @BindView(R.id.user_home_tv_setting)
    TextView tvSetting;
    @BindView(R.id.user_home_title)
    TextView tvTitle;
    @BindView(R.id.user_tv_yunbaodan)
    TextView tvYunBaoDan;

    /**
     * Replaced on every permission request and dismissed in onRequestPermissionsResult, whatever
     * the request code.
     */
    private PermissionTipsHelper permissionTips;
    /**
     * Built lazily once in showPermissionDenied; later denials reshow the same instance.
     */
    private PermissionTipsDialog permissionDialog;
    private PermissionTipsDialog.Builder permissionDialogBuilder;
    /**
     * Built lazily once in showCallDialog and reused for every later call tap.
     */
    private CommonDialog callDialog;
    private CommonDialog.Builder callDialogBuilder;
    /**
     * Selectors for refreshFunctionList: 1 loads the default icons and ignores an empty list, 2
     * loads the user icons unconditionally.
     */
    private final int FIRST_TYPE = 1;
    private final int SECOND_TYPE = 2;
    /**
     * Makes reloadOnVisible fetch the shelf configuration only on its first call.
     */
    private boolean firstShow=true;
    /**
     * Initialize all view components and configure initial state
     */
    @Override
    public void initViews(View rootView) {
        // The 30 dp constant is converted to pixels with DensityUtils.dpToPx before the scroll
        // view receives it.
        pullScrollView.setMarginTop(DensityUtils.dpToPx(getContext(), MARGIN_TOP_DP));
        pullAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pull_scroll_rotate);

        // All helpers must exist before initData, because setupFunctionGrid and loadIcons both
        // call functionManager.
        functionManager = new IconApi(getContext(), null);
        sessionStore = new InsuranceApi(getContext());
        userService = new UserService(getContext());
        localCache = new ModuleConfig(this.getContext());
        webNavigator = new PageRouter(this.getContext());

        // Hide all dynamic sections until shelf configuration is loaded
        policyLayout.setVisibility(View.GONE);
        toolLayout.setVisibility(View.GONE);
        floatButtonLayout.setVisibility(View.GONE);
        // Starting in the normal state means that, if the old-mode switch is on, the first
        // updateLoginState call applies oldOpenKey.
        currentState = AppConstants.oldNormalKey;

        // initData creates the adapter, and loadLocalConfig may call setupCustomServiceBanner,
        // which reads currentState, so both must follow the assignment above.
        initData();
        loadLocalConfig();
    }

    /**
     * Each handler reads the token and the content fields at tap time rather than when it is
     * wired, so later refreshes change their behaviour without re-registering.
     */
    @Override
    public void setListeners() {
        // Pull-to-refresh callbacks for the custom scroll view
        pullScrollView.setOnRefreshListener(new PullNestedScrollview.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The animation keeps running until refreshData's callbacks reach refreshComplete
                // through checkRefreshDone, which triggers onRefreshFinished.
                pullIcon.startAnimation(pullAnimation);
                refreshData();
            }

            @Override
            public void onRefreshFinished() {
                // Hides the pull area that updatePullProgress made visible during scrolling.
                layoutPull.setVisibility(View.GONE);
                // Stop the loading animation
                pullIcon.clearAnimation();
            }
        });

        // Update pull indicator alpha/rotation based on scroll position
        pullScrollView.setOnScrollListener(new PullNestedScrollview.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Scale the scroll distance by 1.5 for the indicator
                long progress = Math.round(scrollY * 1.5d);
                // For example, scrollY 100 gives progress 150, and scrollY 170 gives 255, the last
                // value that still changes the alpha. Beyond that only the rotation keeps growing.
                updatePullProgress((int) progress);
            }
        });

        // FAB menu items: index 0 = robot chat, otherwise phone call
        floatButtonLayout.setMyClickListener(new SingleCallback() {
            @Override
            public void onCallback(Object result) {
                // Unboxes the index. A null result would throw at the comparison in handleClick.
                handleClick((Integer) result);
            }

            public void handleClick(Integer itemIndex) {
                if (itemIndex == 0) {
                    // Open the robot chat page
                    if (customerServiceContent != null) {
                        functionManager.onIconClick(functionManager.toIconInfo(customerServiceContent));
                    }
                } else {
                    // Check phone permission before making a call
                    String phonePermission = CommonUtils.getPermissionStatus(
                            UserFragment.this.getContext(), "android.permission.CALL_PHONE");
                    // Only the exact string "allow" goes straight to the dialog. equals is called
                    // on the returned status, so it must not be null.
                    if (phonePermission.equals("allow")) {
                        showCallDialog();
                    } else {
                        permissionTips = new PermissionTipsHelper(
                                UserFragment.this.getActivity(),
                                "拨打电话权限",
                                "为了方便拨打app中的客服电话，我们需要您授权开启拨打电话权限");
                        permissionTips.show();
                        // Request code 100 is the value onRequestPermissionsResult matches to show
                        // the call dialog or the denial prompt.
                        requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 100);
                    }
                }
            }
        });

        // Header click: navigate to login or profile depending on login state
        headLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The token is read on each tap, so a login or logout since the last refresh is
                // respected.
                String token = AppConfigHelper.getUserToken(UserFragment.this.getContext());
                if (ValueUtils.isBlank(token)) {
                    startActivity(new Intent(UserFragment.this.getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(UserFragment.this.getContext(), AvaterActivity.class));
                }
            }
        });

        tvSetting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserFragment.this.functionManager.openSystemSettings();
            }
        });
        levelImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The level image and the level text both open the VIP center, so whichever is
                // visible stays clickable.
                UserFragment.this.openVipCenter();
            }
        });
        tvLevelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserFragment.this.openVipCenter();
            }
        });
        tvGoLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(UserFragment.this.getContext(), LoginActivity.class));
            }
        });

        // Real-name authentication badge click navigates to ID type selection page
        tvIdAuth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Compares against the exact label that showUserInfo sets for verified users. Any
                // other text, including either unverified label or an empty label, opens the
                // ID-type selection page.
                if (!"已实名".equals(tvIdAuth.getText().toString())) {
                    // The page URL is R.string.new_base_url plus "/vh5/idTypeSelect", opened under
                    // the PRIMARY_PAGE code.
                    webNavigator.openPage(
                            BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                            UserFragment.this.getContext().getResources().getString(R.string.new_base_url)
                                    + "/vh5/idTypeSelect",
                            null, new String[0]);
                }
            }
        });

        tvOld.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(UserFragment.this.getContext(), SetOldModeActivity.class));
            }
        });

        // "My Policy" / yun-bao-dan shortcut
        tvYunBaoDan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (yunBaoDanContent != null) {
                    functionManager.onIconClick(functionManager.toIconInfo(yunBaoDanContent));
                }
            }
        });

        // Policy summary buttons: group 0=all, 1=active, 2=lapsed
        policyAllLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Group codes are passed as strings and appended verbatim as the showIndex query
                // value.
                UserFragment.this.openPolicyList("0");
            }
        });
        policyEnsuerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserFragment.this.openPolicyList("1");
            }
        });
        policyLoseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserFragment.this.openPolicyList("2");
            }
        });
    }

    /**
     * Runs on every resume, not only the first. Each check is independent, and a matching value
     * reopens its page every time the fragment resumes. The value returned by getOldSwitchNew is
     * dereferenced, so it must not be null.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluate the old-mode setting each time the fragment becomes visible
        String oldModeState = sessionStore.getOldSwitchNew();
        if (oldModeState.equals(AppConstants.oldOpenKey)) {
            openMyOld();
        }
        if (oldModeState.equals(AppConstants.oldEnKey)) {
            openEnIndex();
        }
    }

    /**
     * Inflates without attaching to the container, which only supplies layout params. The view
     * returned by initViews2 becomes the fragment's content.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.user_fragment, container, false);
        return initViews2(contentView);
    }

    /**
     * Open the policy list page with the given group filter
     * @param groupCode "0"=all, "1"=active, "2"=lapsed
     */
    private void openPolicyList(String groupCode) {
        // Builds a login-required icon and lets IconApi handle navigation. For example, groupCode
        // "1" yields new_base_url + "/vh5/policyList?showIndex=1".
        IconInfoDTO iconInfo = new IconInfoDTO();
        iconInfo.setIsLogin("1");
        iconInfo.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
        iconInfo.setUrl(getResources().getString(R.string.new_base_url) + "/vh5/policyList?showIndex=" + groupCode);
        functionManager.onIconClick(iconInfo);
    }

    /**
     * Open the VIP / membership center page
     */
    private void openVipCenter() {
        // Carries no URL, so the target comes from the VIP_CENTER page code. It requires both
        // login and authentication ("1") and tags the click with the event id.
        IconInfoDTO iconInfo = new IconInfoDTO();
        iconInfo.setPageCode(BHLPageCodeEnum.VIP_CENTER.getName());
        iconInfo.setIsLogin("1");
        iconInfo.setIsAuth("1");
        iconInfo.setEventId("private_my_center");
        functionManager.onIconClick(iconInfo);
    }

    /**
     * Update the pull-to-refresh indicator's visual state
     * @param progress used as alpha while at most 255, also drives rotation angle
     */
    private void updatePullProgress(int progress) {
        // Shown on every scroll callback, including progress 0, and hidden again only by
        // onRefreshFinished.
        layoutPull.setVisibility(View.VISIBLE);
        // Alpha accepts 0 to 255. Above 255 the last alpha set stays in place while the rotation
        // continues, so at progress 300 the icon is turned 300 degrees at its previous alpha.
        if (progress <= 255) {
            pullIcon.setVisibility(View.VISIBLE);
            // Drive background alpha and rotation from the same progress value
            pullIcon.getBackground().setAlpha(progress);
            pullIcon2.getBackground().setAlpha(progress);
        }
        pullIcon.setRotation(progress);
    }

    /**
     * Trigger a full data refresh: user info (if logged in) and shelf config
     */
    private void refreshData() {
        // Reset the completion counter so we wait for all async tasks
        this.loadedCount = 0;
        // User data is requested only when a token exists. Without one, only the shelf callback
        // reaches checkRefreshDone.
        if (!ValueUtils.isBlank(AppConfigHelper.getUserToken(this.getContext()))) {
            refreshUserInfo();
        }
        fetchShelfConfig();
    }

    /**
     * On the first call it fetches the shelf configuration. Later calls reload icons only when the
     * stored "allIconInfoJSON" value under "no_delete_config" is empty. User info is refreshed
     * every time. loadedCount is not reset here.
     */
    public void reloadOnVisible() {
        if(firstShow){
            fetchShelfConfig();
            firstShow = false;
        }else{
            String bohai_my = PrefsUtil.getString(this.getContext(), "no_delete_config", "allIconInfoJSON","");
            if(bohai_my.equals("")){
                functionManager.loadIcons();
            }
        }
        refreshUserInfo();
        
    }

    /**
     * Load shelf configuration cached from a previous server response, if any
     */
    private void loadLocalConfig() {
        // A blank cache leaves the sections hidden as set in initViews until fetchShelfConfig
        // succeeds.
        String cachedConfig = localCache.getDataCustomer();
        if (!ValueUtils.isBlank(cachedConfig)) {
            parseShelfConfig(cachedConfig);
        }
    }

    /**
     * Fetch user profile and insurance status; updates all user-facing sections
     */
    public void refreshUserInfo() {
        // The logged-out branch resets the header and counts synchronously. The logged-in branch
        // renders cached data first and then issues two independent server calls, each of which
        // reports to checkRefreshDone.
        String token = AppConfigHelper.getUserToken(this.getContext());

        if (ValueUtils.isBlank(token)) {
            // Show logged-out state: default avatar, login prompt, zeroed policy stats
            tvNickName.setText("");
            tvIdAuth.setVisibility(View.GONE);
            tvNickName.setVisibility(View.GONE);
            levelImg.setVisibility(View.GONE);
            tvGoLogin.setVisibility(View.VISIBLE);
            tvLevelText.setVisibility(View.GONE);
            // Resets the head image to the user_head_men resource.
            Glide.with(this.getContext()).load(Integer.valueOf(R.mipmap.user_head_men)).asBitmap().into(this.headImg);
            // Reloads the user icon list, which also runs updateLoginState.
            refreshFunctionList(SECOND_TYPE);
            tvPolicyAll.setText("0");
            tvPolicyEnsure.setText("0");
            tvPolicyLose.setText("0");
        } else {
            // Apply the old-mode text state once the grid has icons
            if (!ValueUtils.isListEmpty(adapter.getIcons())) {
                // Restyling is skipped while the grid is empty. showUserInfo later calls
                // refreshFunctionList, which runs updateLoginState anyway.
                updateLoginState();
            }

            // Show cached user data first
            UserDTO cachedUser = userService.getUserDto();
            // Shows the cached user straight away so the header isn't blank. The server response
            // below overwrites it.
            if (cachedUser != null) {
                showUserInfo(cachedUser);
            }

            // Fetch fresh user data from server
            userService.loadUserInfo(new ResultCallback() {
                public void onSuccess(Object result) {
                    UserDTO user = (UserDTO) result;
                    if (user != null) {
                        // Policy counts are fetched only for users whose idAuth is "1". Everyone
                        // else sees zeros.
                        UserFragment.this.showUserInfo(user);
                        // Only load policy stats if the user has completed ID verification
                        if ("1".equals(user.getIdAuth())) {
                            loadPolicyStats();
                        } else {
                            tvPolicyAll.setText("0");
                            tvPolicyEnsure.setText("0");
                            tvPolicyLose.setText("0");
                        }
                    }
                    // Counted on success even when the user is null, so the refresh indicator can
                    // still close.
                    checkRefreshDone();
                }

                @Override
                public void onFail(ErrorDTO error) {
                    // An error with code 40007 launches the login flow through AppConfigHelper.
                    // Any other failure, or a null error, is only counted.
                    if (error != null && error.getErrorCode() == 40007) {
                        AppConfigHelper.startLoginActivity(UserFragment.this.getContext());
                    }
                    checkRefreshDone();
                }
            });

            // Fetch user membership level
            userService.getLevel(new ResultCallback() {
                public void onSuccess(Object result) {
                    LevelDTO levelDto = (LevelDTO) result;
                    // Counted before parsing, so the early return for a blank level still reports
                    // completion.
                    checkRefreshDone();

                    String grade = levelDto.getLevel();
                    boolean changeFlag = levelDto.isChangeFlag();
                    // A blank level leaves the image and text visibility exactly as before.
                    if (ValueUtils.isBlank(grade)) {
                        return;
                    }

                    // By default the image is shown and the text hidden. The drawableId sentinel
                    // -1 means no image is loaded.
                    levelImg.setVisibility(View.VISIBLE);
                    tvLevelText.setVisibility(View.GONE);
                    int drawableId = -1;

                    // For example, grade "7" maps to level_bojin when changeFlag is false. With
                    // changeFlag true it matches nothing, so drawableId stays -1 and the visible
                    // image keeps whatever it showed before.
                    if (!changeFlag) {
                        // Levels 6-9 share the icons of levels 2-5
                        if ("0".equals(grade)) {
                            // Grade "0" swaps the image for the text label.
                            levelImg.setVisibility(View.GONE);
                            tvLevelText.setVisibility(View.VISIBLE);
                        } else if ("1".equals(grade)) {
                            drawableId = R.mipmap.level_putong;
                        } else if ("2".equals(grade) || "6".equals(grade)) {
                            drawableId = R.mipmap.level_huangjin;
                        } else if ("3".equals(grade) || "7".equals(grade)) {
                            drawableId = R.mipmap.level_bojin;
                        } else if ("4".equals(grade) || "8".equals(grade)) {
                            drawableId = R.mipmap.level_jinzuan;
                        } else if ("5".equals(grade) || "9".equals(grade)) {
                            drawableId = R.mipmap.level_bozuan;
                        }
                    } else {
                        // Level 6 has its own icon
                        if ("0".equals(grade)) {
                            levelImg.setVisibility(View.GONE);
                            tvLevelText.setVisibility(View.VISIBLE);
                        } else if ("1".equals(grade)) {
                            drawableId = R.mipmap.level_putong;
                        } else if ("2".equals(grade)) {
                            drawableId = R.mipmap.level_huangjin;
                        } else if ("3".equals(grade)) {
                            drawableId = R.mipmap.level_bojin;
                        } else if ("4".equals(grade)) {
                            drawableId = R.mipmap.level_jinzuan;
                        } else if ("5".equals(grade)) {
                            drawableId = R.mipmap.level_bozuan;
                        } else if ("6".equals(grade)) {
                            drawableId = R.mipmap.level_heizuan;
                        }
                    }

                    // Only grades that mapped to a drawable trigger a load, so "0" and unmatched
                    // grades leave levelImg untouched.
                    if (drawableId != -1) {
                        Glide.with(UserFragment.this.getContext()).load(Integer.valueOf(drawableId))
                                .into(UserFragment.this.levelImg);
                    }
                }

                @Override
                public void onFail(ErrorDTO error) {
                    checkRefreshDone();
                }
            });
        }
    }

    /**
     * Fetch the shelf (tool icons and section configuration) from the server
     */
    private void fetchShelfConfig() {
        // A blank success response writes nothing to the cache and changes no sections. Success
        // and failure are both counted.
        sessionStore.queryPageContent("bohai_my", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                String jsonConfig = (String) result;
                if (!ValueUtils.isBlank(jsonConfig)) {
                    // The cache is written before parsing, so the next initViews replays this JSON
                    // through loadLocalConfig.
                    localCache.setDataCustomer(jsonConfig);
                    parseShelfConfig(jsonConfig);
                }
                checkRefreshDone();
            }

            @Override
            public void onFail(ErrorDTO error) {
                checkRefreshDone();
            }
        });
    }

    /**
     * Parse the JSON shelf configuration and show/hide sections accordingly
     * @param jsonConfig JSON array of PageContentDataDTO
     */
    private void parseShelfConfig(String jsonConfig) {
        // If parseArray returns null, every visibility stays as it was, but
        // setupCustomServiceBanner still runs below.
        List<PageContentDataDTO> sections = JSON.parseArray(jsonConfig, PageContentDataDTO.class);
        if (sections != null) {
            // Records only the sections that are shelved. An absent key is treated the same as
            // false.
            Map<String, Boolean> visibilityMap = new HashMap<>();
            for (int i = 0; i < sections.size(); i++) {
                // A section counts only when isShelf is "1". If a parent code appears more than
                // once, the later entry overwrites the title and content.
                if ("myPolicy".equals(sections.get(i).getAppParentCode())
                        && "1".equals(sections.get(i).getIsShelf())) {
                    visibilityMap.put("myPolicy", true);
                    // Reassigned only when myPolicy is shelved. Otherwise the previous value
                    // remains, but policyLayout is hidden below.
                    yunBaoDanContent = findContentByCode("yunPolicy", sections.get(i).getContent());
                    tvPolicyTitle.setText(sections.get(i).getAppParentName());
                } else if ("commonService".equals(sections.get(i).getAppParentCode())
                        && "1".equals(sections.get(i).getIsShelf())) {
                    visibilityMap.put("commonService", true);
                    tvFunctionTitle.setText(sections.get(i).getAppParentName());
                } else if ("customerService".equals(sections.get(i).getAppParentCode())
                        && "1".equals(sections.get(i).getIsShelf())) {
                    visibilityMap.put("customerService", true);
                    customerServiceContent = findContentByCode("textRobot", sections.get(i).getContent());
                    if (customerServiceContent == null) {
                        // The floating button's top image is shown only when a textRobot item
                        // exists, matching the null guard in handleClick.
                        floatButtonLayout.setTopImageShow(false);
                    } else {
                        floatButtonLayout.setTopImageShow(true);
                    }
                }
            }

            // "My Policy" section shows when shelved; its yun-bao-dan link needs a content item
            if (visibilityMap.get("myPolicy") == null || !visibilityMap.get("myPolicy")) {
                policyLayout.setVisibility(View.GONE);
            } else {
                policyLayout.setVisibility(View.VISIBLE);
                if (yunBaoDanContent != null) {
                    // The label is the item's appName followed by " >".
                    tvYunBaoDan.setText(yunBaoDanContent.getAppName() + " >");
                    tvYunBaoDan.setVisibility(View.VISIBLE);
                } else {
                    tvYunBaoDan.setText("");
                    tvYunBaoDan.setVisibility(View.GONE);
                }
            }

            // Common services (tool grid) visibility
            if (visibilityMap.get("commonService") == null || !visibilityMap.get("commonService")) {
                toolLayout.setVisibility(View.GONE);
            } else {
                toolLayout.setVisibility(View.VISIBLE);
            }

            // Customer service / FAB visibility
            if (visibilityMap.get("customerService") == null || !visibilityMap.get("customerService")) {
                floatButtonLayout.setVisibility(View.GONE);
            } else {
                floatButtonLayout.setVisibility(View.VISIBLE);
            }
        }

        // Runs on every parse, so the banner is rebuilt after each successful config load.
        setupCustomServiceBanner();
    }

    /**
     * Configure the custom service banner: indicator dots and card clicks
     */
    private void setupCustomServiceBanner() {
        // The banner title follows currentState on every rebuild.
        scaleTextViews(new TextView[]{tvCustomServiceTitle}, currentState);

        final ViewGroup cardsLayout = (ViewGroup) customServiceLayout.findViewById(R.id.custom_service_layout);
        final ViewGroup indicatorLayout = (ViewGroup) customServiceLayout.findViewById(R.id.customer_service_layout_indicator);

        // Clearing first keeps repeated parses from piling up extra dots.
        indicatorLayout.removeAllViews();
        // Create two indicator dots: first is active (black), second is inactive (white)
        ImageView dotActive = new ImageView(getContext());
        // Both dots share this one params object: x10 in size with a 5 dp left margin.
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.x10),
                (int) getResources().getDimension(R.dimen.x10));
        dotParams.leftMargin = DensityUtils.dpToPx(getContext(), 5);
        dotParams.rightMargin = 0;
        dotActive.setLayoutParams(dotParams);
        dotActive.setScaleType(ImageView.ScaleType.FIT_XY);
        dotActive.setImageResource(R.mipmap.dot_black);

        ImageView dotInactive = new ImageView(getContext());
        dotInactive.setLayoutParams(dotParams);
        dotInactive.setScaleType(ImageView.ScaleType.FIT_XY);
        dotInactive.setImageResource(R.mipmap.dot_white);

        indicatorLayout.addView(dotActive);
        indicatorLayout.addView(dotInactive);
        ((ImageView) indicatorLayout.getChildAt(0)).setImageResource(R.mipmap.dot_black);

        // Update active indicator dot as user scrolls between the service cards
        HorizontalScrollView scrollView = (HorizontalScrollView) customServiceLayout.findViewById(R.id.customer_service_scroll);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every matching card clears all dots and marks its own, so the last match wins.
                // With a 1080 px screen, half is 540. Card 0 at x=0 always matches, and a card at
                // x=900 matches once scrollX exceeds 360. The dot index is taken to equal the card
                // index.
                for (int index = 0; index < cardsLayout.getChildCount(); index++) {
                    View card = cardsLayout.getChildAt(index);
                    // Mark the card's dot when the card starts left of the screen middle, before or after scrolling
                    if (card.getX() < (UserFragment.this.getResources().getDisplayMetrics().widthPixels / 2)
                            || card.getX() - scrollX < (UserFragment.this.getResources().getDisplayMetrics().widthPixels / 2)) {
                        for (int dotIdx = 0; dotIdx < indicatorLayout.getChildCount(); dotIdx++) {
                            ((ImageView) indicatorLayout.getChildAt(dotIdx)).setImageResource(R.mipmap.dot_white);
                        }
                        ((ImageView) indicatorLayout.getChildAt(index)).setImageResource(R.mipmap.dot_black);
                    }
                }
            }
        });

        // Bind click handlers to the service cards
        cardsLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // First card: VIP customer activation page
                IconInfoDTO iconInfo = new IconInfoDTO();
                // The first card requires login and resolves its page from VIP_CUSTOMER_ACTIVE.
                iconInfo.setIsLogin("1");
                iconInfo.setPageCode(BHLPageCodeEnum.VIP_CUSTOMER_ACTIVE.getName());
                functionManager.onIconClick(iconInfo);
            }
        });
        // The second card is optional, and it gets a listener only when present.
        if (cardsLayout.getChildAt(1) != null) {
            cardsLayout.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Second card: coverage information page
                    IconInfoDTO iconInfo = new IconInfoDTO();
                    iconInfo.setIsLogin("1");
                    iconInfo.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
                    iconInfo.setUrl(getResources().getString(R.string.new_base_url) + "/vh5/coverageInfor");
                    functionManager.onIconClick(iconInfo);
                }
            });
        }
    }

    /**
     * Search a list of PageContentDTO by code
     * @param code     App code to look for
     * @param contents list to search within
     * @return matching PageContentDTO, or null if not found
     */
    private PageContentDTO findContentByCode(String code, List<PageContentDTO> contents) {
        // A linear scan returns the first item whose appCode equals code. A null or empty list, or
        // no match, yields null. Items with a null appCode never match, because equals is called
        // on code.
        if (!ValueUtils.isListEmpty(contents)) {
            for (int i = 0; i < contents.size(); i++) {
                if (code.equals(contents.get(i).getAppCode())) {
                    return contents.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Load policy count statistics and update the three policy summary labels
     */
    private void loadPolicyStats() {
        // For example, a result of "12,8,4" sets all=12, active=8, lapsed=4. A failure leaves the
        // labels unchanged. This call does not report to checkRefreshDone.
        userService.getPolicyStats(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                String counts = (String) result;
                if (!ValueUtils.isBlank(counts)) {
                    // Format: "all,active,lapsed"
                    String[] parts = counts.split(",");
                    tvPolicyAll.setText(parts[0]);
                    tvPolicyEnsure.setText(parts[1]);
                    tvPolicyLose.setText(parts[2]);
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
    }

    /**
     * Set up the function grid and load its icons.
     */
    private void initData() {
        // The grid and adapter must exist before icons are loaded into them.
        setupFunctionGrid();
        functionManager.loadIcons();
    }

    /**
     * Render the user profile data into the UI
     * @param user user data
     */
    private void showUserInfo(UserDTO user) {
        // Switches the header to its logged-in layout before filling in the fields.
        tvIdAuth.setVisibility(View.VISIBLE);
        tvNickName.setVisibility(View.VISIBLE);
        tvGoLogin.setVisibility(View.GONE);

        tvNickName.setText(user.getName());
        // idAuth "1" gives the verified label. Otherwise a blank idNo gives the first unverified
        // label, and a present idNo gives the second one.
        tvIdAuth.setText("1".equals(user.getIdAuth()) ? "已实名"
                : (ValueUtils.isBlank(user.getIdNo()) ? "去实名>" : "待上传>"));

        if ("1".equals(user.getIdAuth())) {
            tvIdAuth.setBackgroundResource(R.drawable.round_corner_77cd8d_4);
            tvIdAuth.setTextColor(CommonUtils.getColorCompat(getContext(), R.color.white));
        } else {
            tvIdAuth.setBackgroundResource(R.drawable.round_corner_f6f6f6_4);
            tvIdAuth.setTextColor(CommonUtils.getColorCompat(getContext(), R.color.standard_gray_no_alpha));
        }

        if (ValueUtils.isBlank(user.getHeadImageUrl())) {
            // Use gender-specific default avatar
            if ("女".equals(user.getSex())) {
                Glide.with(getContext()).load(Integer.valueOf(R.mipmap.user_head_women)).asBitmap().into(this.headImg);
            } else {
                Glide.with(getContext()).load(Integer.valueOf(R.mipmap.user_head_men)).asBitmap().into(this.headImg);
            }
        } else {
            // Avatar URL may be absolute (http...) or a relative path
            String avatarUrl;
            // Anything starting with "http" (which also covers https) is used as is. Otherwise the
            // base URL plus "/staticImg" is prefixed with no separator added, so "/a/b.png"
            // becomes new_base_url + "/staticImg/a/b.png".
            if (user.getHeadImageUrl().startsWith("http")) {
                avatarUrl = user.getHeadImageUrl();
            } else {
                avatarUrl = getResources().getString(R.string.new_base_url) + "/staticImg" + user.getHeadImageUrl();
            }
            Glide.with(getContext()).load(avatarUrl).asBitmap().placeholder(R.mipmap.user_head_men).into(this.headImg);
        }

        // Reloads the user icons and applies the old-mode state after the header is rendered.
        refreshFunctionList(SECOND_TYPE);
    }

    /**
     * Configure the RecyclerView as a three-column grid with the BookShelfAdapter.
     */
    private void setupFunctionGrid() {
        // Three columns, with the item width and offset computed by IconApi. The adapter starts
        // with a null icon list, and this fragment is its ShelfActionListener, so grid taps come
        // back to onItemClick.
        RecyclerLayouts.applyGridLayout(getContext(), 3, listViewFunction);
        listViewFunction.setHasFixedSize(true);
        int itemWidth = functionManager.calcIconWidth();
        float offset = functionManager.calcIconOffset(itemWidth);
        listViewFunction.addItemDecoration(new GridItemDecoration(3, 0, false));
        adapter = new BookShelfAdapter(getContext(), null, 0, this, offset, itemWidth, true);
        listViewFunction.setAdapter(adapter);
    }

    /**
     * Update the function grid icons, then the old-mode state
     * @param listType FIRST_TYPE (1) = default icons, SECOND_TYPE (2) = user icons
     */
    private void refreshFunctionList(int listType) {
        // The default list is applied only when non-empty. The user list is applied even when
        // empty or null. Both paths end in updateLoginState.
        if (FIRST_TYPE == listType) {
            List<IconInfoDTO> defaultIcons = this.functionManager.getDefaultIcons();
            if (!ValueUtils.isListEmpty(defaultIcons)) {
                adapter.setIcons(defaultIcons);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (SECOND_TYPE == listType) {
                List<IconInfoDTO> userIcons = this.functionManager.getUserIcons();
                adapter.setIcons(userIcons);
                adapter.notifyDataSetChanged();
            }
        }

        updateLoginState();
    }

    /**
     * Track completion of async tasks; once all are done, dismiss the refresh indicator
     */
    private void checkRefreshDone() {
        // Once the threshold is reached, refreshComplete is called again on every later increment
        // as well.
        loadedCount++;
        if (loadedCount >= refreshThreshold) {
            pullScrollView.refreshComplete();
        }
    }

    /**
     * The "my_more" item is rewritten in place as a login-required PRIMARY_PAGE link to
     * "/mall/allService" before IconApi handles it. That mutates the DTO the adapter passed in.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, IconInfoDTO iconInfo) {
        if ("my_more".equals(iconInfo.getAppCode())) {
            iconInfo.setIsLogin("1");
            iconInfo.setUrl("/mall/allService");
            iconInfo.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
        }
        functionManager.onIconClick(iconInfo);
    }

    /**
     * Add and delete shelf actions have no effect on this page.
     */
    @Override
    public void onAddClick(RecyclerView.ViewHolder holder, IconInfoDTO iconInfo) {
    }

    @Override
    public void onDeleteClick(RecyclerView.ViewHolder holder, IconInfoDTO iconInfo) {
    }

    /**
     * Switch the page text style when the old-mode setting has changed.
     */
    public void updateLoginState() {
        // There are only two transitions. When the switch is on and the state is normal, open mode
        // is applied. When the switch is off and the state is open, close mode is applied and
        // normal is stored. Every other combination returns without restyling, so repeated calls
        // are harmless.
        if (this.sessionStore.isOldSwitch()) {
            if (AppConstants.oldNormalKey.equals(this.currentState)) {
                applyPageState(AppConstants.oldOpenKey);
                this.currentState = AppConstants.oldOpenKey;
                return;
            }
            return;
        }
        if (AppConstants.oldOpenKey.equals(this.currentState)) {
            applyPageState(AppConstants.oldCloseKey);
            this.currentState = AppConstants.oldNormalKey;
        }
    }

    /**
     * Apply the given old-mode state to the page texts and the icon grid
     * @param stateKey one of the AppConstants old-mode keys
     */
    private void applyPageState(String stateKey) {
        // The same key is applied to these texts and to the grid icons through the adapter.
        // tvCustomServiceTitle is also rescaled whenever the banner is rebuilt.
        TextView[] textViewsToScale = {this.tvGoLogin, this.tvNickName, this.tvIdAuth, this.tvTitle,
                this.tvLevelText, this.tvPolicyTitle, this.tvFunctionTitle, this.tvYunBaoDan, this.tvPolicyAll,
                this.tvPolicyAllText, this.tvPolicyEnsure, this.tvPolicyEnsureText, this.tvPolicyLose,
                this.tvPolicyLoseText, this.tvCustomServiceTitle};
        scaleTextViews(textViewsToScale, stateKey);
        adapter.applyOldMode(stateKey);
    }

    /**
     * Handle results returned from child activities
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled results are ignored for every request code.
        if (resultCode == -1) {
            // 33372 and 33383 first check the face result and continue with 33377 and 33384. Those
            // two codes also arrive directly when the failure page returns OK.
            if (requestCode == 33371) {
                functionManager.checkClaimService();
            } else if (requestCode == 33347 || requestCode == 33357) {
                functionManager.checkIdAuthThen(22);
            } else if (requestCode == 33372) {
                // Check the face-auth result, then continue with 33377
                handleFaceAuthResult(data, 33377);
            } else if (requestCode == 33383) {
                // Check the face-auth result, then continue with 33384
                handleFaceAuthResult(data, 33384);
            } else if (requestCode == 33377 || requestCode == 33384) {
                // Records the current time under "call_detection_time" in "hrinsurance_user", the
                // same write as a successful face check.
                PrefsUtil.putLong(getContext(), "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
                handleAuthDone(requestCode);
            } else if (requestCode == 33382) {
                functionManager.openWebPage();
            }
        }
    }

    /**
     * Parse the facial recognition result from the intent and respond accordingly.
     * A result of "0" means authentication failed; "1" means it succeeded.
     * @param data        result intent (may be null)
     * @param successCode callback code to pass to handleAuthDone on success
     */
    private void handleFaceAuthResult(Intent data, int successCode) {
        // Null data, or a result other than "0" or "1", does nothing.
        if (data != null) {
            String faceResult = data.getStringExtra("result");
            if ("0".equals(faceResult)) {
                // Face auth rejected - show failure page
                Intent intent2 = new Intent(getContext(), LIvenessFailActivity.class);
                intent2.putExtra("where_fail", AppConstants.sceneIdentityAuth);
                intent2.putExtra("need_face_auth_flag", true);
                // The failure page is started with the follow-up code, so its OK result comes back
                // through the 33377/33384 branch of onActivityResult.
                startActivityForResult(intent2, successCode);
            } else if ("1".equals(faceResult)) {
                // Face auth passed - mark flag and proceed
                AppConstants.livenessVerified = true;
                PrefsUtil.putLong(getActivity(), "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
                handleAuthDone(successCode);
            }
        }
    }

    /**
     * Notify the icon API that the required authentication step has completed
     */
    private void handleAuthDone(int authRequestCode) {
        // Any other code is ignored.
        if (authRequestCode == 33377) {
            functionManager.openIdentification();
        } else if (authRequestCode == 33384) {
            functionManager.openWebPage();
        }
    }

    /**
     * Handle permission results.
     * requestCode 100 = CALL_PHONE permission from the FAB call action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 0 is PackageManager.PERMISSION_GRANTED. An empty or null grantResults counts as denied.
        // The tips helper is dismissed for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                // Permission granted - show the call confirmation dialog
                showCallDialog();
            } else {
                // Permission denied - prompt user to enable it in device settings
                showPermissionDenied();
            }
        }
        if (this.permissionTips != null) {
            this.permissionTips.dismiss();
        }
    }

    /**
     * Show a dialog directing the user to the device settings to manually enable phone permission
     */
    private void showPermissionDenied() {
        // A new builder is made on each call, but only the first is used to create the dialog.
        // Later denials reshow that same dialog.
        permissionDialogBuilder = new PermissionTipsDialog.Builder(getContext(), getResources().getString(R.string.phone_permission));
        if (permissionDialog == null) {
            permissionDialog = permissionDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Open the device settings page so the user can enable the permission
                    Intent settingsIntent = new Intent("android.settings.SETTINGS");
                    startActivity(settingsIntent);
                    dialog.dismiss();
                }
            }).create();
        }
        permissionDialog.show();
    }

    /**
     * Show a confirmation dialog before dialing the customer service number
     */
    private void showCallDialog() {
        // R.string.about_phone serves both as the dialog text and as the number dialled. Both
        // buttons dismiss the shared dialog.
        if (callDialog == null) {
            callDialogBuilder = new CommonDialog.Builder(getContext());
            callDialog = callDialogBuilder.create();
            // Set dialog text and buttons
            callDialogBuilder.initTwoButtonNoTitle(getResources().getString(R.string.about_phone));
            callDialogBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
                public void onNoDoubleClick(View v) {
                    CommonUtils.dialPhone(UserFragment.this.getContext(),
                            UserFragment.this.getResources().getString(R.string.about_phone));
                    callDialog.dismiss();
                }
            });
            // Cancel button: dismiss dialog without calling
            callDialogBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
                public void onNoDoubleClick(View v) {
                    UserFragment.this.callDialog.dismiss();
                }
            });
        }
        callDialog.show();
    }

    /**
     * Called from onResume when the old-mode value is oldOpenKey. It opens the myOld page with
     * isZoom=1 under PRIMARY_PAGE.
     */
    private void openMyOld() {
        webNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                getResources().getString(R.string.new_base_url) + "/mall/myOld?isZoom=1", null, new String[0]);
    }

    /**
     * Called from onResume when the old-mode value is oldEnKey. It opens the enIndex page under
     * PRIMARY_PAGE.
     */
    private void openEnIndex() {
        webNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                getResources().getString(R.string.new_base_url) + "/mall/enIndex", null, new String[0]);
    }
}
