/*
 * Builds and drives a scrolling discovery page whose sections are created at runtime from a stored
 * module configuration, then filled from cached and freshly fetched content. setupModules reads
 * the configuration and adds each visible section to layoutFather. A null layout field marks a
 * section that is absent, and every refresh and click path checks that field first.
 * loadCachedContent and requestModules both feed applyModuleData. Pull-to-refresh and onPageShown
 * start per-section requests whose callbacks report to onRequestFinished, which stops the refresh
 * spinner once the counted requests are done. Scroll position drives the title bar's transparency,
 * and updateFollowState switches text and adapters between two display modes.
 */
package com.calvatra.bhl.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.adapter.ExpandItemAdapter;
import com.calvatra.bhl.adapter.SpecialAdapter;
import com.calvatra.bhl.adapter.MasterListAdapter;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.MasterApi;
import com.calvatra.bhl.api.ModuleConfig;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.BiCallback;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.MasterListDTO;
import com.calvatra.bhl.dto.ModuleDTO;
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.dto.PageContentDataDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ScreenUtils;
import com.calvatra.bhl.util.StatusBarUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.ObservableScrollView;
import com.calvatra.bhl.widget.ScrollViewListener;
import com.calvatra.bhl.widget.listview.SpaceItemDecoration;
import com.calvatra.widget.scrollview.PullNestedScrollview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters: createContentView inflates the layout, initViews creates the helpers
 * and the sections, setListeners attaches the handlers and shows cached data, and onPageShown
 * starts the network requests.
 */
public class FindTestFragment extends BaseFragment {

    /**
     * Supplies the stored module configuration and cached content, and decides for each section's
     * ModuleDTO whether clicks open pages or go to checkVersionUpdate.
     */
    private ModuleConfig moduleManager;

    private boolean hasLoaded;
    private UserService messageManager;

    private Animation rotateAnimation;
    private boolean firstLoad;

    Banner banner;
    private List<PageContentDTO> bannerContent;

    private LinearLayout insuranceLayout;
    private LinearLayout expandLayout;
    private LinearLayout signLayout;
    private LinearLayout taskLayout;
    private LinearLayout talkLayout;
    private LinearLayout bannerLayout;
    private LinearLayout specialLayout;

    private RecyclerView expandList;
    private ExpandItemAdapter expandAdapter;
    private List<PageContentDTO> expandContent;

    private String baseUrl;

    LinearLayout signRow;

    private ImageView insuranceImage1,insuranceImage2,insuranceImage3;
    private List<ImageView> insuranceImages;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private List<PageContentDTO> insuranceContent;
    ImageView placeholderImage;

    View rootView;


    /**
     * Extra top offset in dp for the pull area. initViews converts it to pixels for both
     * pullScrollView and layoutPull, so the two stay aligned.
     */
    private int marginTop = 30;
    /**
     * Holds only oldNormalKey or oldOpenKey. It starts as oldNormalKey in initViews and is changed
     * only by updateFollowState.
     */
    private String followState;
    
    private MasterApi requestManager;
    private InsuranceApi statisticsManager;
    private PageRouter pageNavigator;

    private TextView talkValue2;
    private TextView talkValue;
    private RecyclerView talkList;
    private MasterListAdapter masterAdapter;

    private TextView specialTitle;
    private RecyclerView specialList;
    private SpecialAdapter specialAdapter;
    private List<PageContentDTO> specialContent;


    ProgressBar taskProgress;
    TextView taskText;
    private FrameLayout signFrame;
    
    private List<MasterListDTO> masterList;
    /**
     * Display mode saved by applyStateToViews when the master list is still empty.
     * refreshMasterView applies it once data arrives, and only when it equals oldOpenKey.
     */
    private String pendingState;
    /**
     * Module version read at startup. reloadIfVersionChanged compares it with the stored value to
     * decide whether to rebuild the sections.
     */
    private String lastModuleVersion;

    private static final int REQUEST_SIGN = 2;
    private static final int bannerImageCount = 3;
    private static final int REQUEST_MESSAGE = 4;

    /**
     * Static, so every instance of this fragment shares it. refreshAll resets it to the number of
     * requests it is about to start.
     */
    private static int requestCount;
    /**
     * Completions reported through onRequestFinished since the last reset in refreshAll.
     */
    private int finishedCount;

    /**
     * Kept so the sign area's click listener, set up once in buildSignView, reads the module
     * descriptor from this field when it is clicked.
     */
    private ModuleDTO mSignModuleDTO;
    private BiCallback<Integer, String> changeListener;
    @BindView(R.id.find_title_bar_rl)
    RelativeLayout findTitleBarRl;
    @BindView(R.id.find_title_bar_status_rl)
    RelativeLayout findTitleBarStatusRl;

    @BindView(R.id.find_title_bar_status_view)
    View titleBarBlackView;

    @BindView(R.id.common_top_white_tv)
    View topDiver;
    
    @BindView(R.id.find_message_tv)
    TextView redMessageTv;

    @BindView(R.id.find_title_bar_message_rl)
    RelativeLayout toumingBarRl;

    @BindView(R.id.find_message)
    TextView tvMessage;

    @BindView(R.id.find_scroll)
    ObservableScrollView scrollView;

    @BindView(R.id.find_title_bar_message_status_view)
    View toumingView;

    @BindView(R.id.find_pull)
    PullNestedScrollview pullScrollView;

    @BindView(R.id.find_layout_father)
    LinearLayout layoutFather;

    @BindView(R.id.find_layout_pull)
    View layoutPull;

    @BindView(R.id.find_tv_pull_icon)
    TextView pullIcon;
    @BindView(R.id.find_tv_pull_icon_2)
    TextView pullIcon2;

    @BindView(R.id.find_title_bar_biaoti_tv)
    TextView titleBarBiaotiTv;


    /**
     * Creates the API helpers first, because setupModules and the section builders it calls use
     * moduleManager, statisticsManager and pageNavigator inside their click handlers.
     */
    @Override
    public void initViews(View view) {
        rootView=view;
        this.requestManager = new MasterApi(this.getContext());
        this.moduleManager = new ModuleConfig(this.getContext());
        this.messageManager = new UserService(this.getContext());
        this.statisticsManager = new InsuranceApi(this.getContext());
        this.pageNavigator = new PageRouter(this.getContext());
        this.followState = AppConstants.oldNormalKey;
        // Needs layoutFather to be bound already, because each section is added to it and then
        // looked up from the root view.
        setupModules(view);
        rotateAnimation =
                AnimationUtils.loadAnimation(this.getContext(), R.anim.pull_scroll_rotate);
        // Shifts the pull area down by marginTop dp, for example 30 dp becomes 90 px at density
        // 3.0. layoutPull gets the same top margin so the rotating icon lines up with it.
        pullScrollView.setMarginTop(DensityUtils.dpToPx(this.getContext(), marginTop));
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) layoutPull.getLayoutParams();
        layoutParams.setMargins(0, DensityUtils.dpToPx(this.getContext(), marginTop), 0, 0);
        layoutPull.setLayoutParams(layoutParams);
        // Makes the next onPageShown call take its first-load branch, which starts every section's
        // request without checking the module version.
        firstLoad = true;
        tvMessage.setFocusable(true);
        tvMessage.setFocusableInTouchMode(true);
        tvMessage.requestFocus();
        
        imageLoader = ImageLoader.getInstance();
        // Must run before any insurance images are loaded, because updateInsuranceImages passes
        // displayOptions to every displayImage call.
        this.initImageOptions();

        // Saves the version at build time, so a later change in the stored value makes
        // reloadIfVersionChanged rebuild the sections.
        lastModuleVersion =
                PrefsUtil.getString(this.getContext(), "hrinsurance_common", "module_version", null);
        topDiver.setVisibility(View.GONE);
    }
    
    /**
     * Attaches the pull, scroll and message handlers after filling sections from cache.
     */
    @Override
    public void setListeners() {
        // Shows the last stored module content right away, so sections have data before any
        // network request returns.
        this.loadCachedContent();

        pullScrollView.setOnRefreshListener(new PullNestedScrollview.OnRefreshListener() {
            @Override public void onRefresh() {
                // Starts rotating the pull icon and then starts every section's request.
                // refreshComplete is called later by onRequestFinished, once the counted requests
                // are done.
                pullIcon.startAnimation(rotateAnimation);
                FindTestFragment.this.refreshAll();
            }

            // Hides the pull area and stops the rotation started in onRefresh.
            @Override public void onRefreshFinished() {
                layoutPull.setVisibility(View.GONE);
                pullIcon.clearAnimation();
            }
        });
        pullScrollView.setOnScrollListener(new PullNestedScrollview.OnScrollListener() {
            @Override public void onScroll(int y) {
                // Scales the pull distance by 1.5 before using it as both alpha and rotation. For
                // example, y = 100 gives 150.
                long data = Math.round((double) y * 1.5);
                FindTestFragment.this.updatePullIcon((int) data);
            }
        });
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A blank token means nobody is logged in. The login screen is then opened with
                // REQUEST_MESSAGE, and onActivityResult opens the message page after a successful
                // login.
                if (!ValueUtils.isBlank(AppConfigHelper.getUserToken(FindTestFragment.this.getContext()))) {
                    FindTestFragment.this.openMessagePage();
                } else {
                    FindTestFragment.this.startActivityForResult(
                            new Intent(FindTestFragment.this.getContext(), LoginActivity.class),
                            REQUEST_MESSAGE);
                }
            }
        });
        // Same behavior as the tvMessage handler, so both message icons act alike whichever title
        // bar is showing.
        redMessageTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!ValueUtils.isBlank(AppConfigHelper.getUserToken(FindTestFragment.this.getContext()))) {
                    FindTestFragment.this.openMessagePage();
                } else {
                    FindTestFragment.this.startActivityForResult(
                            new Intent(FindTestFragment.this.getContext(), LoginActivity.class),
                            REQUEST_MESSAGE);
                }
            }
        });
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx,
                    int oldy) {
                // Within the first 9 px of scroll, only the transparent overlay bar is shown, and
                // the solid bar is hidden.
                if (y <= 9) {
                    toumingBarRl.setVisibility(View.VISIBLE);
                    findTitleBarRl.setVisibility(View.GONE);
                    tvMessage.getBackground().setAlpha(255);
                    // Posted so the status-bar spacer is resized on a later pass of the UI thread,
                    // to the status bar's height, and cleared to transparent.
                    toumingView.post(new Runnable() {
                        @Override public void run() {
                            RelativeLayout.LayoutParams params;
                            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ScreenUtils.getStatusBarHeight(FindTestFragment.this.getContext()));
                            toumingView.setLayoutParams(params);
                            toumingView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    });
                } else {
                    toumingBarRl.setVisibility(View.GONE);
                    // Gives the spacer above the solid bar the status bar's height and a solid
                    // color, and sets the status bar to light text.
                    titleBarBlackView.post(new Runnable() {
                        @Override public void run() {
                            RelativeLayout.LayoutParams params;
                            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ScreenUtils.getStatusBarHeight(FindTestFragment.this.getContext()));
                            titleBarBlackView.setLayoutParams(params);
                            titleBarBlackView.setBackgroundColor(CommonUtils.getColorCompat(
                                    FindTestFragment.this.getActivity(), R.color.about_content));

                            StatusBarUtil.setStatusBarDarkText(false, FindTestFragment.this.getActivity());
                        }
                    });
                    findTitleBarRl.setVisibility(View.VISIBLE);
                    // Between 10 and 135 px the bar fades in linearly. For example, y = 68 gives
                    // calcAlpha = 68 / 136 * 255 = 127.5, which is cast to 127.
                    if (y < 136) {
                        double alpha = FindTestFragment.this.calcAlpha(Double.parseDouble(y + ""),
                                Integer.parseInt(136 + ""));
                        FindTestFragment.this.updateTitleAlpha(alpha);
                    } else {
                        // From 136 px on, the background, the message icon and the title are all
                        // fully opaque.
                        FindTestFragment.this.findTitleBarStatusRl.getBackground()
                                .mutate()
                                .setAlpha(255);
                        FindTestFragment.this.redMessageTv.getBackground().mutate().setAlpha(255);
                        FindTestFragment.this.titleBarBiaotiTv.setTextColor(Color.argb(255, 0, 0, 0));
                    }
                }
            }
        });
    }

    /**
     * Shows the pull area. Alpha follows data only while data is at most 255; past that the icon
     * keeps its last alpha but keeps rotating by data degrees.
     */
    private void updatePullIcon(int data) {

        layoutPull.setVisibility(View.VISIBLE);
        if (data <= 255) {
            pullIcon.setVisibility(View.VISIBLE);
            // mutate keeps this alpha change from reaching other drawables loaded from the same
            // resource.
            pullIcon.getBackground().mutate().setAlpha(data);
            pullIcon2.getBackground().mutate().setAlpha(data);
        }

        pullIcon.setRotation(data);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root) {
        // Reads the base URL before inflating. Every relative image path and page path from the
        // content data is later prefixed with it.
        baseUrl = this.getContext().getResources()
                .getString(R.string.new_base_url);
        return initViews2(inflater.inflate(R.layout.find_test_fragment, root, false));
    }
    /**
     * Holds 6 ids for the connector lines and 7 ids for the dots. buildSignView assigns these ids
     * to the views it creates, and refreshSignStatus finds the views again by them. Line i - 1
     * sits between dot i - 1 and dot i.
     */
    int[] signLineIds;
    int[] signDotIds;

    /**
     * Builds sections in configuration order. A blank configuration adds all seven sections with a
     * null descriptor. A non-blank configuration that parses to an empty list adds none.
     */
    private void setupModules(View view) {
        String moduleJson = this.moduleManager.getModuleFind();
        if (!ValueUtils.isBlank(moduleJson)) {
            List<ModuleDTO> moduleList = com.alibaba.fastjson.JSON.parseArray(moduleJson, ModuleDTO.class);
            if (!ValueUtils.isListEmpty(moduleList)) {
                // Sorts by ascending moduleId, because sections are appended to layoutFather in
                // list order. For example, ids 3 and 1 give 3 - 1 = 2, so id 1 comes first.
                Collections.sort(moduleList, new Comparator() {
                    @Override public int compare(Object o1, Object o2) {
                        return this.compareModules((ModuleDTO) o1, (ModuleDTO) o2);
                    }

                    public int compareModules(ModuleDTO module1, ModuleDTO module2) {
                        return module1.getModuleId() - module2.getModuleId();
                    }
                });
                // visible 为 0 时显示该模块
                for (int i = 0; i < moduleList.size(); i++) {
                    ModuleDTO module = moduleList.get(i);
                    String moduleName = module.getModuleName();
                    if ("find_banner".equals(moduleName)) {
                        if (module.getVisible() == 0) {
                            addBannerModule(view, module);
                        }
                    } else if ("find_day_sign".equals(moduleName)) {
                        if (module.getVisible() == 0) {
                            addSignModule(view, module);
                        }
                    } else if ("find_task_center".equals(moduleName)) {
                        if (module.getVisible() == 0) {
                            addTaskModule(view, module);
                        }
                    } else if ("find_expand_service".equals(moduleName)) {
                        if (module.getVisible() == 0) {
                            addExpandModule(view, module);
                        }
                    } else if ("find_special".equals(moduleName)) {
                        if (module.getVisible() == 0) {
                            addSpecialModule(view, module);
                        }
                    } else if ("find_bh_talk".equals(moduleName)) {
                        if (module.getVisible() == 0) {
                            addTalkModule(view, module);
                        }
                    } else if ("find_insurance_add".equals(moduleName)) {
                        if (module.getVisible() == 0) {
                            addInsuranceModule(view, module);
                        }
                    }
                }
            }
        } else {
            // Default order when no configuration is stored. Insurance comes before special and
            // talk here, unlike the order of the branches above.
            this.addBannerModule(view, null);
            this.addSignModule(view, null);
            this.addTaskModule(view, null);
            this.addExpandModule(view, null);
            this.addInsuranceModule(view, null);
            this.addSpecialModule(view, null);
            this.addTalkModule(view, null);
        }
    }

    private void addBannerModule(View view, ModuleDTO module) {
        bannerLayout = (LinearLayout) LayoutInflater.from(this.getContext())
                .inflate(R.layout.find_include_banner, null);
        // The section is attached before the lookup below. The lookup searches the root view,
        // which finds find_banner only after this inflated layout is inside layoutFather.
        layoutFather.addView(bannerLayout);
        banner = (Banner) view.findViewById(R.id.find_banner);
    }

    private void addSignModule(View view, final ModuleDTO dto) {
        signLayout = (LinearLayout) LayoutInflater.from(this.getContext())
                .inflate(R.layout.find_include_sign, null);
        layoutFather.addView(signLayout);
        signFrame = (FrameLayout) view.findViewById(R.id.find_layout_sign_views_fl);
        TextView tv = (TextView) this.signLayout.findViewById(R.id.find_sign_day);
        // Turns a dimension resource into a text size. The pixel value is cast to int and set
        // as a pixel size.
        int value = (int) this.getResources().getDimension(R.dimen.y34);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
        signLineIds = new int[] {
                R.id.findFragment_line1, R.id.findFragment_line2,
                R.id.findFragment_line3, R.id.findFragment_line4,
                R.id.findFragment_line5, R.id.findFragment_line6
        };
        signDotIds = new int[] {
                R.id.findFragment_sign1, R.id.findFragment_sign2,
                R.id.findFragment_sign3, R.id.findFragment_sign4,
                R.id.findFragment_sign5, R.id.findFragment_sign6,
                R.id.findFragment_sign7
        };
        // Runs after both id arrays are filled, because buildSignView assigns these ids to the
        // views it creates.
        this.buildSignView(dto);
    }

    private void addTaskModule(View view, final ModuleDTO dto) {
        taskLayout = (LinearLayout) LayoutInflater.from(this.getContext())
                .inflate(R.layout.find_include_task, null);
        layoutFather.addView(taskLayout);
        taskText = (TextView) view.findViewById(R.id.find_tv_task);
        taskProgress = (ProgressBar) view.findViewById(R.id.find_progress);
        TextView tv = (TextView) this.taskLayout.findViewById(R.id.find_task_center);
        int spValue = (int) this.getResources().getDimension(R.dimen.y34);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, spValue);
        this.taskLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opens the task list only when the app version supports this module. Otherwise it
                // hands off to checkVersionUpdate with the same descriptor.
                if (FindTestFragment.this.moduleManager.isSupportedVersion(dto)) {
                    FindTestFragment.this.statisticsManager.trackEvent("find_model_task");
                    FindTestFragment.this.pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(),
                            null, FindTestFragment.this.getResources()
                                    .getString(R.string.new_base_url) + "/h5/activity/task/taskList" +
                                    ".html", null);
                } else {
                    FindTestFragment.this.moduleManager.checkVersionUpdate(dto, FindTestFragment.this.pageNavigator);
                }
            }
        });
    }

    private void addExpandModule(View view, final ModuleDTO dto) {
        // Each item gets a quarter of the screen width, so the four default entries fill one row.
        int width = CommonUtils.getScreenWidth(this.getContext());
        expandLayout = (LinearLayout) LayoutInflater.from(this.getContext())
                .inflate(R.layout.find_include_expand, null);
        layoutFather.addView(expandLayout);
        expandList = (RecyclerView) view.findViewById(R.id.find_expand_list);
        
        // Local placeholder items with a text and an image resource. They show until
        // applyModuleData replaces them with server content.
        List<PageContentDTO> content = new ArrayList();
        
        content.add(this.buildContentDto(this.getResources().getString(R.string.find_expand_points), R.mipmap.find_point_mall));
        content.add(this.buildContentDto(this.getResources().getString(R.string.find_expand_game), R.mipmap.find_game_center));
        content.add(this.buildContentDto(this.getResources().getString(R.string.find_expand_knowledge), R.mipmap.find_knowlege));
        content.add(this.buildContentDto(this.getResources().getString(R.string.find_expand_healthy), R.mipmap.find_active_all));
        expandAdapter = new ExpandItemAdapter(this.getContext(), content, width / 4);
        LinearLayoutManager mgr = new LinearLayoutManager(this.getContext());
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        expandList.setLayoutManager(mgr);
        expandList.setAdapter(expandAdapter);
        expandAdapter.setOnClickCallback(new SingleCallback() {
            @Override public void onCallback(Object obj) {
                this.onItemClick((Integer) obj);
            }

            public void onItemClick(Integer pos) {
                if (FindTestFragment.this.moduleManager.isSupportedVersion(dto)) {
                    // expandContent stays null until server content arrives, so taps on the local
                    // placeholder items do nothing. pos indexes the same list the adapter was
                    // given.
                    if (!ValueUtils.isListEmpty(FindTestFragment.this.expandContent)) {
                        String eventId = ((PageContentDTO) FindTestFragment.this.expandContent.get(pos)).getEventId();
                        String url = ((PageContentDTO) FindTestFragment.this.expandContent.get(pos)).getServiceData();
                        if (!ValueUtils.isBlank(eventId)) {
                            FindTestFragment.this.statisticsManager.trackEvent(eventId, url);
                        }
                        // The target page is baseUrl plus the item's relative url, opened as a
                        // primary page.
                        FindTestFragment.this.pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(),
                                null, FindTestFragment.this.baseUrl + ((PageContentDTO) FindTestFragment.this.expandContent.get(pos)).getUrl(), null);
                    }
                } else {
                    FindTestFragment.this.moduleManager.checkVersionUpdate(dto, FindTestFragment.this.pageNavigator);
                }
            }
        });
    }

    private PageContentDTO buildContentDto(String desc, int resourceId) {
        PageContentDTO contentDTO = new PageContentDTO();
        contentDTO.setDesc(desc);
        contentDTO.setResourceId(resourceId);
        return contentDTO;
    }

    private void addSpecialModule(View view, final ModuleDTO dto) {
        specialLayout = (LinearLayout) LayoutInflater.from(this.getContext())
                .inflate(R.layout.find_include_special, null);
        layoutFather.addView(specialLayout);
        specialList = (RecyclerView) view.findViewById(R.id.find_special_list);
        specialTitle = (TextView) this.specialLayout.findViewById(R.id.find_special_value);
        int value = (int) this.getResources().getDimension(R.dimen.y34);
        this.specialTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
        // Two empty URLs give the list two items before real image URLs come from applyModuleData.
        List<String> imageUrls = new ArrayList();
        imageUrls.add("");
        imageUrls.add("");
        specialAdapter = new SpecialAdapter(this.getContext(), imageUrls);
        LinearLayoutManager mgr = new LinearLayoutManager(this.getContext());
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        specialList.setLayoutManager(mgr);
        // Adds 10 dp of spacing between items, through SpaceItemDecoration with 0 as its first
        // argument.
        specialList.addItemDecoration(new SpaceItemDecoration(0,
                DensityUtils.dpToPx(this.getContext(), 10.0f)));
        specialList.setAdapter(specialAdapter);
        specialAdapter.setListener(new SingleCallback() {
            public void onCallback(Object obj) {
                this.onItemClick((Integer) obj);
            }

            public void onItemClick(Integer pos) {
                if (FindTestFragment.this.moduleManager.isSupportedVersion(dto)) {
                    // specialContent is null until content arrives, so taps on the two placeholder
                    // items are ignored.
                    if (!ValueUtils.isListEmpty(FindTestFragment.this.specialContent)) {
                        String eventId = ((PageContentDTO) FindTestFragment.this.specialContent.get(pos)).getEventId();
                        String eventData = ((PageContentDTO) FindTestFragment.this.specialContent.get(pos)).getServiceData();
                        if (!ValueUtils.isBlank(eventId)) {
                            FindTestFragment.this.statisticsManager.trackEvent(eventId, eventData);
                        }
                        FindTestFragment.this.pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(),
                                null, FindTestFragment.this.baseUrl + ((PageContentDTO) FindTestFragment.this.specialContent.get(pos)).getUrl(), null);
                    }
                } else {
                    FindTestFragment.this.moduleManager.checkVersionUpdate(dto, FindTestFragment.this.pageNavigator);
                }
            }
        });
    }

    private void addTalkModule(View view, final ModuleDTO dto) {
        talkLayout = (LinearLayout) LayoutInflater.from(this.getContext())
                .inflate(R.layout.find_include_talk, null);
        layoutFather.addView(talkLayout);
        
        talkValue = (TextView) this.talkLayout.findViewById(R.id.find_talk_value);
        int value = (int) this.getResources().getDimension(R.dimen.y34);
        this.talkValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
        talkValue2 = (TextView) this.talkLayout.findViewById(R.id.find_talk_value_2);
        value  = (int) this.getResources().getDimension(R.dimen.y22);
        this.talkValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
        // Both views are looked up from the root view after talkLayout was attached, as in the
        // other sections.
        talkList = (RecyclerView) view.findViewById(R.id.find_test_list);
        placeholderImage = (ImageView) view.findViewById(R.id.find_test_zhanwei_img);
        masterAdapter = new MasterListAdapter(this.getContext());
        LinearLayoutManager mgr = new LinearLayoutManager(this.getContext());
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        talkList.setLayoutManager(mgr);
        talkList.setAdapter(masterAdapter);
        masterAdapter.setListener(new SingleCallback() {
            public void onCallback(Object obj) {
                this.onItemClick((Integer) obj);
            }

            public void onItemClick(Integer pos) {
                if (FindTestFragment.this.moduleManager.isSupportedVersion(dto)) {
                    // The page address is built from the tapped master's id.
                    if (!ValueUtils.isListEmpty(FindTestFragment.this.masterList)) {
                        FindTestFragment.this.statisticsManager.trackEvent("find_talk");
                        FindTestFragment.this.pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(),
                                null, FindTestFragment.this.baseUrl +
                                        "/h5/content/guest/guestIndex.html?attrId=" + ((MasterListDTO) FindTestFragment.this.masterList.get(pos)).getMasterConfig()
                                        .getMasterId() + "&type=page", null);
                    }
                } else {
                    FindTestFragment.this.moduleManager.checkVersionUpdate(dto, FindTestFragment.this.pageNavigator);
                }
            }
        });
    }

    private void addInsuranceModule(View view, final ModuleDTO dto) {
        insuranceLayout = (LinearLayout) LayoutInflater.from(this.getContext())
                .inflate(R.layout.find_include_insurance_add, null);
        layoutFather.addView(insuranceLayout);

        // Sized for the three fixed image views, which are stored in index order to match
        // onInsuranceItemClick's index argument.
        insuranceImages = new ArrayList<>(bannerImageCount);
        insuranceImage1 = (ImageView) this.insuranceLayout
                .findViewById(R.id.insurance_add_image_1);
        insuranceImage2 = (ImageView) this.insuranceLayout
                .findViewById(R.id.insurance_add_image_2);
        insuranceImage3 = (ImageView) this.insuranceLayout
                .findViewById(R.id.insurance_add_image_3);
        insuranceImages.add(insuranceImage1);
        insuranceImages.add(insuranceImage2);
        insuranceImages.add(insuranceImage3);
        TextView text = (TextView) this.insuranceLayout.findViewById(R.id.find_insurance_add);
        int spValue = (int) this.getResources().getDimension(R.dimen.y34);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, spValue);
        // Each image passes its fixed index 0, 1 or 2, so a tap maps to the content item at that
        // position.
        insuranceImage1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FindTestFragment.this.onInsuranceItemClick(0, dto);
            }
        });
        insuranceImage2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FindTestFragment.this.onInsuranceItemClick(1, dto);
            }
        });
        insuranceImage3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FindTestFragment.this.onInsuranceItemClick(2, dto);
            }
        });

    }

    private void onInsuranceItemClick(int index, ModuleDTO module) {
        // Ignores taps before content arrives, and taps on an image beyond the content list. For
        // example, with two items, a tap on index 2 does nothing.
        if (insuranceContent != null && index < insuranceContent.size()) {
            if (moduleManager.isSupportedVersion(module)) {
                if (!ValueUtils.isListEmpty(insuranceContent)) {
                    String eventId = insuranceContent.get(index).getEventId();
                    String eventData = insuranceContent.get(index).getServiceData();
                    if (!ValueUtils.isBlank(eventId)) {
                        statisticsManager.trackEvent(eventId, eventData);
                    }
                    pageNavigator.openPage(
                            BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                            baseUrl + insuranceContent.get(index).getUrl(), null);
                }
            } else {
                moduleManager.checkVersionUpdate(module, pageNavigator);
            }
        }
    }

    /**
     * 获取对话专家数据
     */
    private void loadMasterList() {
        // Sends type master. The JSONException catch only logs the stack trace, and the request is
        // sent either way.
        JSONObject param = new JSONObject();
        try {
            param.put("type", "master");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestManager.getMasterList(param, new ResultCallback<List<MasterListDTO>>() {
            @Override
            public void onSuccess(List<MasterListDTO> result) {
                this.handleResult(result);
            }

            public void handleResult(List<MasterListDTO> data) {
                // Replaces the stored list before redrawing. reloadIfVersionChanged later reuses
                // this list to redraw a rebuilt talk section without a new request.
                FindTestFragment.this.masterList = data;
                FindTestFragment.this.refreshMasterView();
                FindTestFragment.this.onRequestFinished();
            }

            @Override
            public void onFail(ErrorDTO error) {
                // On failure the previous list and views stay as they were. The request still
                // counts toward stopping the refresh.
                FindTestFragment.this.onRequestFinished();
            }
        });
    }

    /**
     * A non-empty list shows the list view and hides placeholderImage. An empty or null list does
     * the opposite.
     */
    private void refreshMasterView() {
        if (!ValueUtils.isListEmpty(masterList)) {
            masterAdapter.setMasterList(masterList);
            talkList.setVisibility(View.VISIBLE);
            placeholderImage.setVisibility(View.GONE);
            masterAdapter.notifyDataSetChanged();
            // Applies a mode saved while the list was empty, then clears it so the mode is applied
            // only once.
            if (!ValueUtils.isBlank(pendingState) && AppConstants.oldOpenKey.equals(pendingState)) {
                masterAdapter.updateOldMode(pendingState);
                pendingState = null;
            }
        } else {
            talkList.setVisibility(View.GONE);
            placeholderImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载缓存的模块内容
     */
    private void loadCachedContent() {
        // Cached content is whatever requestModules last stored through setDataFind.
        String data = this.moduleManager.getDataFind();
        if (!ValueUtils.isBlank(data)) {
            this.applyModuleData(data);
        } else {
            onDataEmpty(null);
        }

    }

    private void requestModules() {
        // The server returns the content for every section in one response, so one request serves
        // banner, expand, special and insurance.
        JSONObject param = new JSONObject();
        try {
            param.put("moduleType", "find");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestManager.getPageContent(param, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                this.handleResult(result);
            }

            public void handleResult(String data) {
                // A blank response leaves the cache and the sections unchanged.
                if (!ValueUtils.isBlank(data)) {
                    // Caches the content before applying it, so the next loadCachedContent shows
                    // this response.
                    FindTestFragment.this.moduleManager.setDataFind(data);
                    FindTestFragment.this.applyModuleData(data);
                    // Runs after applying content, so a mode switch also reaches the adapters just
                    // filled.
                    FindTestFragment.this.updateFollowState();
                }

                // Reported on both branches and on failure, so the refresh spinner can still stop.
                FindTestFragment.this.onRequestFinished();
            }

            @Override
            public void onFail(ErrorDTO error) {
                FindTestFragment.this.onRequestFinished();
            }
        });
    }

    /**
     * Each entry's moduleName selects the section. Entries for absent sections, or with empty
     * content lists, are skipped with continue.
     */
    private void applyModuleData(String data) {
        List<PageContentDataDTO> moduleList = com.alibaba.fastjson.JSON.parseArray(data,
                PageContentDataDTO.class);
        if (!ValueUtils.isListEmpty(moduleList)) {
            for (int i = 0; i < moduleList.size(); i++) {
                String moduleName = moduleList.get(i).getModuleName();
                List<PageContentDTO> contentList = moduleList.get(i).getContentDate();
                if ("find_banner".equals(moduleName)) {
                    if (bannerLayout == null) {
                        continue;
                    }

                    this.bannerContent = contentList;
                    if (!ValueUtils.isListEmpty(bannerContent)) {
                        List<String> imageUrls = new ArrayList();
                        for (int j = 0; j < bannerContent.size(); j++) {
                            // Image addresses are baseUrl plus each item's relative imgsrc.
                            imageUrls.add(baseUrl + bannerContent.get(j).getImgsrc());
                        }
                        onDataEmpty(imageUrls);
                    }
                } else if ("find_expand_service".equals(moduleName)) {
                    if (ValueUtils.isListEmpty(contentList) || expandLayout == null) {
                        continue;
                    }

                    // expandContent and the adapter share this list, so the removal below keeps
                    // tap positions matching the displayed items.
                    expandContent = contentList;
                    int j;

                    // Removes only the first item whose description contains the fixed text. The
                    // break stops the scan, so later matches stay.
                    for (j = 0; j < expandContent.size(); ++j) {
                        if (!ValueUtils.isBlank(expandContent.get(j).getDesc()) && expandContent.get(j).getDesc().contains("健康")) {
                            expandContent.remove(j);
                            break;
                        }
                    }

                    expandAdapter.setData(expandContent);
                    expandAdapter.notifyDataSetChanged();
                } else if ("find_special".equals(moduleName)) {
                    if (ValueUtils.isListEmpty(contentList) || specialLayout == null) {
                        continue;
                    }

                    this.specialContent = contentList;
                    if (!ValueUtils.isListEmpty(specialContent)) {
                        List<String> imageUrls = new ArrayList();
                        for (int j = 0; j < specialContent.size(); j++) {
                            imageUrls.add(baseUrl + specialContent.get(j).getImgsrc());
                        }
                        this.updateSpecialImages(imageUrls);
                    }
                } else if ("find_insurance_add".equals(moduleName)) {
                    if (ValueUtils.isListEmpty(contentList) || insuranceLayout == null) {
                        continue;
                    }
                    // Stored so onInsuranceItemClick can map image index 0 to 2 to these items.
                    this.insuranceContent=contentList;
                    if (!ValueUtils.isListEmpty(insuranceContent)) {
                        List<String> imageUrls = new ArrayList();
                        for (int j = 0; j < insuranceContent.size(); j++) {
                            imageUrls.add(baseUrl + insuranceContent.get(j).getImgsrc());
                        }
                        updateInsuranceImages(imageUrls);
                    }
                }
            }

        }
    }

    private void onDataEmpty(List<String> imageUrls) {

    }

    /**
     * Replaces the placeholder URLs set in addSpecialModule and redraws the list.
     */
    private void updateSpecialImages(List<String> imageUrls) {
        specialAdapter.setImageUrls(imageUrls);
        specialAdapter.notifyDataSetChanged();
    }

    private void updateInsuranceImages(List<String> imageUrls) {
        int i = 0;
        // Loads one URL into each image view in order.
        for (; i < imageUrls.size() && i < bannerImageCount; ++i) {
            imageLoader.displayImage(imageUrls.get(i), insuranceImages.get(i), this.displayOptions);
        }
        // Continues from where the loop above stopped, giving the remaining image views the blank
        // resource. For example, two URLs leave image 3 blank.
        for (; i < bannerImageCount; ++i) {
            insuranceImages.get(i)
                    .setImageDrawable(this.getResources().getDrawable(R.mipmap.blank11));
        }
        WindowManager wm = (WindowManager) this.getContext().getSystemService("window");
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Splits the screen width, less 120 px, into three. For example, 1080 px gives (1080 -
        // 120) / 3 = 320.
        int width = (outMetrics.widthPixels - 60 * 2) / 3;
        // Keeps a 210:110 width-to-height ratio. For example, 320 / 210 * 110 = 167.6, which is
        // cast to 167.
        int height = (int) ((float) width / (float) 210 * (float) 110);

        for(int j=0;j<bannerImageCount;++j){
            ViewGroup.LayoutParams layoutParams;
            layoutParams = insuranceImages.get(j).getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            insuranceImages.get(j).setLayoutParams(layoutParams);
        }

    }

    /**
     * Without a user id, no request is sent. The call still counts as finished so the spinner can
     * stop.
     */
    private void refreshSignStatus() {
        if (ValueUtils.isBlank(messageManager.getUserId())) {
            this.onRequestFinished();
        } else {
            requestManager.getInitSign(new ResultCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    this.handleResult(result);
                }

                public void handleResult(JSONObject current) {
                    // Resets all 6 lines and 7 dots to gray first, so a smaller count than the
                    // last one leaves no red behind.
                    if (current != null) {
                        int count = 7;
                        for (int i = 0; i < count; i++) {
                            // There is one line fewer than dots, so the line index stays below 6.
                            if (i < count - 1) {
                                signFrame.findViewById(signLineIds[i])
                                        .setBackgroundResource(R.mipmap.line_gray);
                            }
                            signFrame.findViewById(signDotIds[i])
                                    .setBackgroundResource(R.mipmap.sign_gray);
                        }

                        int times = current.optInt("signTimes");
                        boolean signStatus = current.optBoolean("signStatus");
                        int times2;
                        // A count that is a multiple of 7 shows no dots when signStatus is true,
                        // and all 7 when it is false. For example, 14 gives 0 or 7. Otherwise the
                        // remainder is used, so 9 gives 2 either way.
                        if (signStatus) {
                            times2 = times % 7;
                            times2 = (times2 == 0) ? 0 : times2 % 7;
                        } else {
                            times2 = times % 7;
                            times2 = (times2 == 0) ? 7 : times2 % 7;
                        }

                        for (int i = 0; i < times2; ++i) {
                            if (i == 0) {
                                signFrame.findViewById(signDotIds[i])
                                        .setBackgroundResource(R.mipmap.sign_red);
                            } else {
                                signFrame.findViewById(signLineIds[i - 1])
                                        .setBackgroundResource(R.mipmap.line_red);
                                signFrame.findViewById(signDotIds[i])
                                        .setBackgroundResource(R.mipmap.sign_red);
                            }
                        }
                    }

                    // Runs even when the response is null, so the refresh can still finish.
                    FindTestFragment.this.onRequestFinished();
                }

                @Override
                public void onFail(ErrorDTO error) {
                    FindTestFragment.this.onRequestFinished();
                }
            });
        }
    }

    private void markSignedToday(int n) {
        requestManager.doSign();
        TextView present = (TextView) signRow.getChildAt(n);
        present.setText("今日已签");
        present.setEnabled(false);
    }

    /**
     * Places 7 dots and 6 connectors in signFrame by absolute margins, spaced to span the screen
     * width less both side insets.
     */
    private void buildSignView(ModuleDTO module) {
        mSignModuleDTO = module;
        // Unspecified specs let the ImageView measure at the natural size of the gray dot image.
        // That size sets the spacing below.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        ImageView measureView = new ImageView(this.getContext());
        measureView.setBackgroundResource(R.mipmap.sign_gray);
        measureView.measure(widthSpec, heightSpec);
        int height = measureView.getMeasuredHeight();
        int width = measureView.getMeasuredWidth();
        int screenWidth = CommonUtils.getScreenWidth(this.getContext());
        int left = (int) this.getResources().getDimension(R.dimen.x26);
        // Width left for each of the 6 gaps. For example, screen 1080, inset 40 and dot 60 give
        // (1080 - 80 - 420) / 6 = 96.
        int middleMargin = (screenWidth - 2 * left - 7 * width) / 6;
        FrameLayout.LayoutParams layoutParams;

        for (int i = 0; i < 7; i++) {
            int mergin = (int) this.getResources().getDimension(R.dimen.x8);
            if (i != 0) {
                ImageView imageView = new ImageView(this.getContext());
                imageView.setBackgroundResource(R.mipmap.line_gray);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setId(signLineIds[i - 1]);
                // Each connector spans the whole gap, so it reaches from one dot to the next.
                layoutParams = new FrameLayout.LayoutParams(middleMargin,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int halfHeight = height / 2;
                // 连线纵向居中于签到图标
                mergin += halfHeight - this.dpToPx(this.getContext(), 1.0f);
                layoutParams.setMargins(left, mergin, 0, 0);
                signFrame.addView(imageView, layoutParams);
                // Restores the dot's top margin before the dot below is added, so all dots share
                // one top offset.
                mergin -= halfHeight - this.dpToPx(this.getContext(), 1.0f);
                // Advances past the gap. Each dot then advances by its own width, so with the
                // numbers above, dots start at 40, 196, 352 and so on.
                left += middleMargin;
            }

            ImageView imageView = new ImageView(this.getContext());
            imageView.setBackgroundResource(R.mipmap.sign_gray);
            imageView.setId(signDotIds[i]);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(left, mergin, 0, 0);
            signFrame.addView(imageView, layoutParams);
            left += width;
        }

        // Top of the divider, just below the dot row. It uses the same x8 offset as the dots plus
        // their height.
        int dividerTop = (int) this.getResources().getDimension(R.dimen.x8) + height;
        TextView divider = new TextView(this.getContext());
        divider.setBackgroundColor(CommonUtils.getColorCompat(this.getActivity(),
                R.color.sige_background_color));
        layoutParams = new FrameLayout.LayoutParams(1, (int) this.getResources().getDimension
                (R.dimen.x8));
        layoutParams.setMargins(0, dividerTop, 0, 0);
        signFrame.addView(divider, layoutParams);
        // Checks run in this order: unsupported version goes to checkVersionUpdate, a logged-out
        // user goes to login with REQUEST_SIGN, and otherwise the sign page opens.
        signFrame.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FindTestFragment.this.statisticsManager.trackEvent("find_model_sign");
                if (!FindTestFragment.this.moduleManager.isSupportedVersion(FindTestFragment.this.mSignModuleDTO)) {
                    FindTestFragment.this.moduleManager.checkVersionUpdate(FindTestFragment.this.mSignModuleDTO, FindTestFragment.this
                            .pageNavigator);
                } else if (ValueUtils.isBlank(AppConfigHelper.getUserToken(FindTestFragment.this.getContext()))) {
                    FindTestFragment.this.startActivityForResult(new Intent(FindTestFragment.this.getContext(), LoginActivity.class),
                            REQUEST_SIGN);
                } else {
                    FindTestFragment.this.openSignPage();
                }

            }
        });
    }

    public int dpToPx(Context context, float n) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest by adding 0.5 before truncating. For example, 1 dp at density 2.75
        // gives 3.25, which becomes 3 px.
        return (int) (n * scale + 0.5f);
    }

    /**
     * Images are stretched to the view size, decoded as ARGB_8888, and shown with the fallback
     * image on error. The Handler is bound to the looper of the thread that calls this method.
     */
    private void initImageOptions() {
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                . showImageOnFail(this.getResources().getDrawable(R.mipmap.zhanwei_jingsuan)) // 设置图片加载/解码过程中错误时候显示的图片
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler()).build();
    }


    /**
     * Also called from onActivityResult after a successful login started by a tap on the sign
     * area.
     */
    private void openSignPage() {
        pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, this
                .getResources().getString(R.string.new_base_url) + "/h5/activity/sign.html", null);
    }

    /**
     * Logs the message event before navigating, whether reached by a direct tap or after login.
     */
    private void openMessagePage() {
        statisticsManager.trackEvent("message");
        pageNavigator.openPage(BHLPageCodeEnum.MAIL_PAGE.getName(), null, null, null);
    }

    private void refreshMessageIcon() {
        // With no user id the default icons are shown, and no unread check is sent.
        if (ValueUtils.isBlank(messageManager.getUserId())) {
            this.onRequestFinished();
            tvMessage.setBackgroundResource(R.mipmap.message_white_default);
            redMessageTv.setBackgroundResource(R.mipmap.title_news);
        } else {
            messageManager.hasUnreadMessage(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    this.handleResult(result);
                }

                public void handleResult(Boolean hasUnread) {
                    // Both title bars get matching icons, so the badge looks the same whichever
                    // bar is visible.
                    if (hasUnread) {
                        FindTestFragment.this.tvMessage.setBackgroundResource(R.mipmap.message_white_dot);
                        FindTestFragment.this.redMessageTv.setBackgroundResource(R.mipmap.home_right_message_you);
                    } else {
                        FindTestFragment.this.tvMessage.setBackgroundResource(R.mipmap.message_white_default);
                        FindTestFragment.this.redMessageTv.setBackgroundResource(R.mipmap.title_news);
                    }

                    FindTestFragment.this.onRequestFinished();
                }

                @Override
                public void onFail(ErrorDTO error) {
                    FindTestFragment.this.onRequestFinished();
                }
            });
        }

    }

    /**
     * Each request callback calls this once, on success or failure.
     */
    private void onRequestFinished() {
        finishedCount++;
        // Uses >= rather than ==, so any completion at or past the counted total stops the
        // refresh.
        if (finishedCount >= requestCount) {
            pullScrollView.refreshComplete();
        }
    }

    private void refreshTaskProgress() {
        JSONObject param = new JSONObject();
        try {
            param.put("token", AppConfigHelper.getUserToken(this.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestManager.getCompleteTask(param, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
               this.handleResult(result);
            }

            public void handleResult(JSONObject data) {
                if (data != null) {
                    int completeNum = data.optInt("completeNum");
                    int totalTask = data.optInt("totalTask");
                    // Sets the maximum before the progress, because ProgressBar clamps progress to
                    // the current maximum. Missing keys read as 0 through optInt.
                    FindTestFragment.this.taskProgress.setMax(totalTask);
                    FindTestFragment.this.taskProgress.setProgress(completeNum);
                    FindTestFragment.this.taskText.setText(String.format(FindTestFragment.this
                            .getResources().getString(R.string.find_task_center_schedule),
                            completeNum, totalTask));
                }

                FindTestFragment.this.onRequestFinished();
            }

            @Override
            public void onFail(ErrorDTO error) {
                FindTestFragment.this.onRequestFinished();
            }

        });
    }

    /**
     * Counts every request it will start before starting any, so a callback that finishes early is
     * compared against the full total.
     */
    private void refreshAll() {
        finishedCount = 0;
        requestCount = 0;
        // One count covers banner, expand, special and insurance, because requestModules serves
        // all of them in a single call.
        if (bannerLayout != null || expandLayout != null || specialLayout != null
                || insuranceLayout != null) {
            ++requestCount;
        }

        // The message icon check always runs, so it is always counted.
        ++requestCount;

        if (signLayout != null) {
            ++requestCount;
        }

        if (taskLayout != null) {
            ++requestCount;
        }

        if (talkLayout != null) {
            ++requestCount;
        }

        if (bannerLayout != null || expandLayout != null || specialLayout != null
                || insuranceLayout != null) {
            this.requestModules();
        }

        if (signLayout != null) {
            this.refreshSignStatus();
        }

        if (taskLayout != null) {
            this.refreshTaskProgress();
        }

        if (talkLayout != null) {
            this.loadMasterList();
        }

        // Always runs, even when no sections exist, because the message icons are outside the
        // sections.
        this.refreshMessageIcon();
    }

    /**
     * Uses three paths: a full load on the first show, a full refresh when findRefreshFlag is set,
     * or otherwise a version check plus a sign, task and message refresh.
     */
    public void onPageShown() {
        if (firstLoad) {
            if (bannerLayout != null || expandLayout != null || specialLayout != null
                    || insuranceLayout != null) {
                this.requestModules();
            }

            if (signLayout != null) {
                this.refreshSignStatus();
            }

            if (taskLayout != null) {
                this.refreshTaskProgress();
            }

            if (talkLayout != null) {
                this.loadMasterList();
            }

            this.refreshMessageIcon();
            firstLoad = false;
            // Cleared here so the next show does not also run refreshAll for the same pending
            // request.
            AppConstants.findRefreshFlag = false;
        } else {
            if (AppConstants.findRefreshFlag) {
                AppConstants.findRefreshFlag = false;
                this.refreshAll();
            } else {
                // Runs before the sign and task refreshes. A rebuild assigns new sign and task
                // views, and those refreshes then update the new ones.
                this.reloadIfVersionChanged();
                if (signLayout != null) {
                    this.refreshSignStatus();
                }

                if (taskLayout != null) {
                    this.refreshTaskProgress();
                }

                this.refreshMessageIcon();
            }

            // Runs on every later show. The first-load branch leaves the mode switch to
            // requestModules' success callback.
            this.updateFollowState();
        }

    }

    /**
     * Rebuilds all sections when the stored module version differs from the one last applied. A
     * blank stored version never triggers a rebuild.
     */
    private void reloadIfVersionChanged() {
        String version =
                PrefsUtil.getString(this.getContext(), "hrinsurance_common", "module_version",
                        null);
        if (!ValueUtils.isBlank(version) && !version.equals(lastModuleVersion)) {
            // Records whether a talk section existed before the rebuild. If so, masterList already
            // holds data that can be redrawn without a request.
            boolean flag = talkLayout != null;
            // The sections are detached from layoutFather first. clearModuleViews then empties
            // them and nulls their fields, so setupModules starts with no sections marked present.
            if (layoutFather.getChildCount() > 0) {
                layoutFather.removeAllViews();
                clearModuleViews();
            }
            this.setupModules(rootView);
            this.loadCachedContent();
            // Rebuilt sections start in normal mode, so an active open mode is applied to them.
            if (AppConstants.oldOpenKey.equals(followState)) {
                if (expandLayout != null) {
                    expandAdapter.applyOldMode(followState);
                }
                if (specialLayout != null) {
                    this.scaleTextViews(new TextView[] {specialTitle}, followState);
                }
                if (talkLayout != null) {
                    this.scaleTextViews(new TextView[] {talkValue2, talkValue}, followState);
                    masterAdapter.updateOldMode(followState);
                    pendingState = followState;
                }
            }
            // A talk section that existed before is redrawn from the saved list. A newly added one
            // has no data yet, so the list is fetched.
            if (talkLayout != null) {
                if (flag) {
                    this.refreshMasterView();
                } else {
                    this.loadMasterList();
                }
            }

            // Updated last, so the same version does not rebuild again on the next show.
            lastModuleVersion = version;
        }

    }

    /**
     * Nulling each field is what marks its section absent for refreshAll, onPageShown,
     * applyModuleData and applyStateToViews.
     */
    private void clearModuleViews() {
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
            bannerLayout = null;
        }

        if (expandLayout != null) {
            expandLayout.removeAllViews();
            expandLayout = null;
        }

        if (insuranceLayout != null) {
            insuranceLayout.removeAllViews();
            insuranceLayout = null;
        }

        if (signLayout != null) {
            signLayout.removeAllViews();
            signLayout = null;
        }

        if (specialLayout != null) {
            specialLayout.removeAllViews();
            specialLayout = null;
        }

        if (talkLayout != null) {
            talkLayout.removeAllViews();
            talkLayout = null;
        }

        if (taskLayout != null) {
            taskLayout.removeAllViews();
            taskLayout = null;
        }
    }

    /**
     * Calls applyStateToViews only when the mode changes. Normal becomes open when isOldSwitch is
     * true, and open returns to normal when it is false.
     */
    public void updateFollowState() {
        if (statisticsManager.isOldSwitch()) {
            if (AppConstants.oldNormalKey.equals(followState)) {
                this.applyStateToViews(AppConstants.oldOpenKey);
                followState = AppConstants.oldOpenKey;
            }
        } else if (AppConstants.oldOpenKey.equals(followState)) {
            // Sends oldCloseKey to the views but stores oldNormalKey, so followState never holds
            // the close key.
            this.applyStateToViews(AppConstants.oldCloseKey);
            followState = AppConstants.oldNormalKey;
        }

    }

    /**
     * Only present sections are updated. The bottom text view is looked up from the root view on
     * every call and always scaled.
     */
    private void applyStateToViews(String sta) {
        if (expandLayout != null) {
            expandAdapter.applyOldMode(sta);
        }

        if (specialLayout != null) {
            this.scaleTextViews(new TextView[] {specialTitle}, sta);
        }

        if (talkLayout != null) {
            this.scaleTextViews(new TextView[] {talkValue2, talkValue}, sta);
            masterAdapter.updateOldMode(sta);
            // An empty adapter cannot show the mode yet. It is saved in pendingState, and
            // refreshMasterView applies it when the list arrives.
            if (ValueUtils.isListEmpty(masterAdapter.getMasterList())) {
                pendingState = sta;
            } else {
                pendingState = null;
            }
        }

        TextView bottomMsg = (TextView) rootView
                .findViewById(R.id.home_bottom_dixian_tv);
        this.scaleTextViews(new TextView[] {bottomMsg}, sta);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled login opens nothing. After a successful login,
        // the page whose tap required login is opened.
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_SIGN:
                    this.openSignPage();
                    break;
                case REQUEST_MESSAGE:
                    this.openMessagePage();
            }
        }

    }

    public void setChangeListener(BiCallback<Integer, String> callback) {
        changeListener = callback;
    }

    /**
     * 背景颜色渐变
     *
     * @param alpha alpha的范围是0-255，数字越小越透明。
     */
    private void updateTitleAlpha(double alpha) {
        // Resets the background to white before changing its alpha. mutate keeps the alpha change
        // from reaching other drawables loaded from the same resource.
        findTitleBarStatusRl.setBackgroundResource(R.color.white);
        findTitleBarStatusRl.getBackground().mutate().setAlpha((int) alpha);
        redMessageTv.getBackground().mutate().setAlpha((int) alpha);
        titleBarBiaotiTv.setTextColor(Color.argb((int) alpha, 0, 0, 0));
    }

    /**
     * 计算alpha值
     *
     * @param y                scrollView移动的距离
     * @param maxHeightToColor 渐变的最大距离
     */
    private double calcAlpha(double y, int maxHeightToColor) {
        // Linear mapping with no clamping. The scroll listener calls it only for y below 136, so
        // the result stays below 255. For example, y = 34 gives 34 / 136 * 255 = 63.75.
        return y / maxHeightToColor * 255;
    }

}
