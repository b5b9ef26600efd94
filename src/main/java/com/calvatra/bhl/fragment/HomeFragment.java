/*
 * Renders the home screen from a page-content list, then keeps it in step with the server, login
 * state and the elder-friendly display mode. At start the list cached in moduleConfig is drawn at
 * once, then a remote query replaces it; a second query for the "bohai_my" content decides whether
 * the floating customer-service button appears. parseHomeContent sends each shelved section to its
 * builder, which inflates a block into contentLayout and keeps references that switchMode later
 * walks to reload images and rescale text. Each image view carries its normal and old-mode URLs as
 * tags, so a mode change can reload pictures without refetching data. The floating button, the
 * call-permission flow and onActivityResult route clicks and results to iconApi and pageRouter.
 */
package com.calvatra.bhl.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.addapp.pickers.e.e;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.SetOldModeActivity;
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
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.dto.PageContentDataDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.BannerImageLoader;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.PermissionTipsHelper;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.image.RoundedCornersTransformation;
import com.calvatra.bhl.widget.FloatButtonLayout;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.HomeImgDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.calvatra.widget.scrollview.PullNestedScrollview;
import com.google.android.flexbox.FlexboxLayout;
import com.youth.banner.Banner;
import com.youth.banner.a.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its section fields point at the blocks from the most recent parse, so switchMode touches only
 * the blocks now on screen.
 */
public class HomeFragment extends BaseFragment {

    @BindView(R.id.home_image_old)
    ImageView oldView;
    @BindView(R.id.home_image_message)
    ImageView messageView;
    @BindView(R.id.home_pull)
    PullNestedScrollview pullScrollView;
    @BindView(R.id.home_layout_pull)
    View pullLayout;
    @BindView(R.id.home_tv_pull_icon)
    View pullIcon;
    @BindView(R.id.home_tv_pull_icon_2)
    TextView pullIcon2;
    @BindView(R.id.home_tv_hello)
    TextView tvHello;
    @BindView(R.id.home_tv_hello2)
    TextView tvHello2;
    @BindView(R.id.home_content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.float_button_home_layout)
    FloatButtonLayout floatButtonLayout;

    @BindView(R.id.home_tv_message_dot)
    TextView tvMessageDot;//消息图标小红点

    /**
     * Loaded once in initViews and replayed on the pull icon for every refresh; onRefreshFinished
     * clears it.
     */
    private Animation rotateAnimation;

    /**
     * Filled by buildHotSale with at most three real cells, padded with blank cells up to three.
     */
    private LinearLayout topSaleLayout;//顶部三个商品
    private LinearLayout hotSaleLayout;//热门销售

    /**
     * Set by buildUsualServices; switchMode does nothing for this section while it is null.
     */
    private LinearLayout usualServiceLayout;//常用服务
    private FlexboxLayout usualFlexbox;
    /**
     * Set by buildServiceTools; stays null when the section has no items.
     */
    private LinearLayout serviceToolLayout;//服务工具tab
    private FlexboxLayout serviceToolFlexbox;//服务工具tab

    private LinearLayout activeLayout;//新活动

    /**
     * Filled once in initViews and used only to size the usual-service tiles.
     */
    private int screenWidth;

    private IconApi iconApi;
    private PageRouter pageRouter;

    /**
     * The "textRobot" entry from the "bohai_my" content; float button position 0 opens it, and a
     * click does nothing while it is null.
     */
    private PageContentDTO customerServiceDto;//智能客服·

    /**
     * Always AppConstants.oldNormalKey or AppConstants.oldOpenKey; refreshModeIfChanged flips it
     * after switchMode has redrawn the sections.
     */
    private String currentMode;

    //判断是否是第一次加载
    private boolean firstLoad = true;

    /**
     * These helpers are all built from the fragment context in initViews, so nothing may call them
     * before that method has run.
     */
    private InsuranceApi insuranceApi;
    private ModuleConfig moduleConfig;
    private UserService userService;

    /**
     * Created once in showSettingsDialog and reused on later denials.
     */
    private PermissionTipsDialog permissionTipsDialog;
    private PermissionTipsHelper permissionTipsHelper;
    private PermissionTipsDialog.Builder permissionTipsBuilder;
    /**
     * Lazily built in showCallDialog; the builder is kept so its button listeners can reach the
     * dialog.
     */
    private CommonDialog commonDialog;
    private CommonDialog.Builder commonDialogBuilder;


    /**
     * Set-up order matters: the helpers must exist before loadCachedData, updateMessageDot and
     * loadPopup issue their requests, and the float button starts hidden until the "bohai_my"
     * response decides otherwise.
     */
    @Override
    public void initViews(View view) {
        pageRouter = new PageRouter(getContext());
        insuranceApi = new InsuranceApi(getContext());
        moduleConfig = new ModuleConfig(getContext());
        userService = new UserService(getContext());
        iconApi = new IconApi(getContext(), null);

        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pull_scroll_rotate);

        // Stored for later use in the tile-size arithmetic of buildUsualServices.
        screenWidth = e.b(getContext());

        // Sections are first built in normal mode; refreshModeIfChanged switches them after the
        // remote load if the saved setting says otherwise.
        currentMode = AppConstants.oldNormalKey;

        // From here on refresh() will run refreshModeIfChanged; before initViews it only updates
        // the message dot.
        firstLoad = false;

        floatButtonLayout.setVisibility(View.GONE);

        // Draws the cached list (if any) and then starts the remote queries.
        loadCachedData();

        updateMessageDot();

        loadPopup();

        // The same stored value can send the user straight to the elder-friendly mall page or the
        // English index page; any other value stays on this screen.
        String oldMode = insuranceApi.getOldSwitchNew();
        if (oldMode.equals(AppConstants.oldOpenKey)) {
            openOldMall();
        }
        if (oldMode.equals(AppConstants.oldEnKey)) {
            openEnIndex();
        }
    }


    @Override
    public void setListeners() {
        // A pull starts the icon spin and reloads remote data; refreshComplete, called on both
        // success and failure, ends the pull and leads to onRefreshFinished.
        pullScrollView.setOnRefreshListener(new PullNestedScrollview.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullIcon.startAnimation(rotateAnimation);
                loadRemoteData();
            }

            @Override
            public void onRefreshFinished() {
                pullLayout.setVisibility(View.GONE);
                pullIcon.clearAnimation();
            }
        });
        pullScrollView.setOnScrollListener(new PullNestedScrollview.OnScrollListener() {
            @Override
            public void onScroll(int scrollValue) {
                // Scales the raw scroll distance by 1.5 and rounds it, so a 100-pixel pull becomes
                // 150 for alpha and rotation.
                long x = Math.round(scrollValue * 1.5);
                updatePullAnimation((int) x);
            }
        });

        oldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SetOldModeActivity.class));
            }
        });
        // The message page is opened through iconApi with the login flag "1", leaving any login
        // step to iconApi.
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IconInfoDTO iconInfoDTO = new IconInfoDTO();
                iconInfoDTO.setPageCode(BHLPageCodeEnum.MAIL_PAGE.getName());
                iconInfoDTO.setIsLogin("1");
                iconApi.onIconClick(iconInfoDTO);
            }
        });
        floatButtonLayout.setMyClickListener(new SingleCallback() {
            @Override
            public void onCallback(Object item) {
                // The layout reports the tapped button as an Integer position.
                handleFloatClick((Integer) item);
            }

            public void handleFloatClick(Integer position) {
                // Position 0 is the customer-service button; every other position takes the
                // phone-call path.
                if (position == 0) {

                    if (customerServiceDto != null) {
                        iconApi.onIconClick(iconApi.toIconInfo(customerServiceDto));
                    }
                } else {
                    //check权限
                    boolean hasPermission = CommonUtils.getPermissionStatus(getContext(), Manifest.permission.CALL_PHONE).equals("allow");
                    // Only the exact status string "allow" counts as granted.
                    if (hasPermission) {
                        showCallDialog();
                    } else {
                        // The tips helper stays visible while the system asks, and
                        // onRequestPermissionsResult dismisses it.
                        permissionTipsHelper = new PermissionTipsHelper(getActivity(), "拨打电话权限", "为了方便拨打app中的客服电话，我们需要您授权开启拨打电话权限");
                        permissionTipsHelper.show();
                        // Request code 100 is the one onRequestPermissionsResult checks before it
                        // shows the call or settings dialog.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
                    }
                }
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_fragment, parent, false);
        // The inflated view is passed on to initViews2, which returns the view this method hands
        // back.
        return initViews2(view);
    }

    /**
     * Receives the scaled scroll value; the pull layout is made visible on every scroll and hidden
     * again by onRefreshFinished.
     */
    private void updatePullAnimation(int value) {
        pullLayout.setVisibility(View.VISIBLE);

        // Background alpha only accepts 0 to 255, so past 255 the icons keep their last alpha
        // while rotation goes on, for example a value of 300 turns the icon 300 degrees without
        // changing its alpha.
        if (value <= 255) {
            pullIcon.setVisibility(View.VISIBLE);
            pullIcon.getBackground().setAlpha(value);
            pullIcon2.getBackground().setAlpha(value);
        }
        pullIcon.setRotation(value);
    }

    /**
     * Public entry point for the host to call when the screen becomes visible again; it updates
     * the dot and applies any mode change made elsewhere, such as in SetOldModeActivity.
     */
    public void refresh() {
        updateMessageDot();
        if (!firstLoad) {
            refreshModeIfChanged();
        }
    }

    private void updateMessageDot() {
        String userToken = AppConfigHelper.getUserToken(getContext());
        // With no saved token the dot is hidden without a request; otherwise the server answer
        // decides, and a failed request leaves the dot as it was.
        if (ValueUtils.isBlank(userToken)) {
            tvMessageDot.setVisibility(View.GONE);
        } else {
            userService.hasUnreadMessage(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The callback data is cast to Boolean.
                    showDot((Boolean) data);
                }

                private void showDot(Boolean data) {
                    if (data) {
                        tvMessageDot.setVisibility(View.VISIBLE);
                    } else {
                        tvMessageDot.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(ErrorDTO errorDTO) {

                }
            });
        }
    }

    /**
     * The cached list is drawn first so the screen is filled before the network answers; the
     * remote load later clears and rebuilds it.
     */
    private void loadCachedData() {
        String dataCache = moduleConfig.getDataHome();
        if (!ValueUtils.isBlank(dataCache)) {
            parseHomeContent(dataCache);
        }

        loadRemoteData();
    }


    /**
     * Issues two independent queries; their callbacks may arrive in either order, since each
     * touches only its own views.
     */
    private void loadRemoteData() {
        insuranceApi.queryPageContent("bohai_home", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleContent((String) data);
            }

            public void handleContent(String content) {
                // A blank response keeps the current views and cache, so a failed or empty load
                // never blanks a screen drawn from the cache.
                if (!ValueUtils.isBlank(content)) {
                    //存储在本地
                    moduleConfig.setDataHome(content);

                    //清空布局，重新加载
                    contentLayout.removeAllViews();

                    // contentLayout is cleared first, because each builder appends a new block and
                    // parsing twice would otherwise show every section twice.
                    parseHomeContent(content);

                    // New sections are built in currentMode, so this step applies a mode change
                    // saved elsewhere before the reload.
                    refreshModeIfChanged();
                }

                // Called on success and on a blank result, as is onFail below, so the pull
                // indicator always stops.
                pullScrollView.refreshComplete();
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                pullScrollView.refreshComplete();
            }
        });

        insuranceApi.queryPageContent("bohai_my", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleMyData((String) data);
            }

            public void handleMyData(String content) {
                if (!ValueUtils.isBlank(content)) {
                    // Saved whole for other screens to read through moduleConfig; only the
                    // customer-service entry is used here.
                    moduleConfig.setDataCustomer(content);
                    List<PageContentDataDTO> dataDTOList = JSON.parseArray(content, PageContentDataDTO.class);
                    if (dataDTOList != null) {
                        // The map records whether any shelved customerService entry arrived; with
                        // none, or with a null parse result, the float button is hidden or left as
                        // it was.
                        Map<String, Boolean> resultMap = new HashMap<>();
                        for (int i = 0; i < dataDTOList.size(); i++) {
                            String parentCode = dataDTOList.get(i).getAppParentCode();
                            String isShowStatus = dataDTOList.get(i).getIsShelf();
                            if ("customerService".equals(parentCode) && "1".equals(isShowStatus)) {
                                //智能客服·
                                resultMap.put("customerService", true);
                                List<PageContentDTO> contentDTOS = dataDTOList.get(i).getContent();
                                // Only an entry with appCode "textRobot" enables the top image;
                                // customerServiceDto is assigned only inside this branch, so a
                                // response with no customerService entry leaves the earlier value
                                // in place.
                                customerServiceDto = findContentByCode("textRobot", contentDTOS);
                                if (customerServiceDto == null) {
                                    floatButtonLayout.setTopImageShow(false);
                                } else {
                                    floatButtonLayout.setTopImageShow(true);
                                }
                            }
                        }

                        //控制悬浮按钮的显示
                        if (resultMap.get("customerService") != null && resultMap.get("customerService")) {
                            floatButtonLayout.setVisibility(View.VISIBLE);
                        } else {
                            floatButtonLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
            }
        });
    }

    //在返回内容中根据code找寻数据是否存在
    private PageContentDTO findContentByCode(String code, List<PageContentDTO> contentList) {
        // Returns the first entry whose appCode matches, or null for a null or empty list; the
        // code argument must not be null.
        if (!ValueUtils.isListEmpty(contentList)) {
            for (int j = 0; j < contentList.size(); j++) {
                if (code.equals(contentList.get(j).getAppCode())) {
                    return contentList.get(j);
                }
            }
        }
        return null;
    }


    /**
     * Only entries whose isShelf is "1" are drawn, in the server's order; unknown parent codes are
     * skipped, and a blank or empty list adds nothing.
     */
    private void parseHomeContent(String data) {
        List<PageContentDataDTO> dataList = JSON.parseArray(data, PageContentDataDTO.class);
        if (!ValueUtils.isListEmpty(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                String parentCode = dataList.get(i).getAppParentCode();
                String isShowStatus = dataList.get(i).getIsShelf();
                if ("hotService".equals(parentCode) && "1".equals(isShowStatus)) {
                    //服务工具
                    buildServiceTools(dataList.get(i).getContent());
                } else if ("commonService".equals(parentCode) && "1".equals(isShowStatus)) {
                    //常用服务
                    buildUsualServices(dataList.get(i));
                } else if ("banner".equals(parentCode) && "1".equals(isShowStatus)) {
                    //新活动
                    buildBanner(dataList.get(i).getContent());
                } else if ("hotProductInfo".equals(parentCode) && "1".equals(isShowStatus)) {
                    //热销爆品
                    buildHotSale(dataList.get(i));
                }
            }
        }
    }


    /**
     * An empty or null list adds no block and leaves serviceToolLayout as it was.
     */
    private void buildServiceTools(List<PageContentDTO> itemList) {
        if (ValueUtils.isListEmpty(itemList)) {
            return;
        }

        serviceToolLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_include_service_tool, null);
        contentLayout.addView(serviceToolLayout);

        serviceToolFlexbox = (FlexboxLayout) serviceToolLayout.findViewById(R.id.home_service_tool_layout);
        for (int i = 0; i < itemList.size(); i++) {
            final PageContentDTO item = itemList.get(i);
            LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_service_tool_item, null);
            TextView tv = (TextView) view.findViewById(R.id.home_item_tool_tv_text);
            ImageView img = (ImageView) view.findViewById(R.id.home_item_tool_img_tv);

            tv.setText(item.getAppName());

            // The two URLs stay on the view so loadImage and switchMode can pick one later.
            img.setTag(R.id.imageUrl, item.getImageUrl());
            img.setTag(R.id.imageOldUrl, item.getImageOldUrl());
            loadImage(img, currentMode);

            // Wrapped in an array because scaleTextViews takes several views at once.
            scaleTextViews(new TextView[]{tv}, currentMode);

            serviceToolFlexbox.addView(view);

            // The final item variable lets each cell's listener open its own entry.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openContentPage(item);
                }
            });
        }
    }

    /**
     * Lays out the tiles two per row; item.getContent() is read without a null check, so the
     * section needs a content list.
     */
    private void buildUsualServices(PageContentDataDTO item) {
        usualServiceLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_include_usual_service, null);
        contentLayout.addView(usualServiceLayout);

        TextView tvTopic = (TextView) usualServiceLayout.findViewById(R.id.home_usual_title);
        TextView tvSearch = (TextView) usualServiceLayout.findViewById(R.id.home_service_search);
        LinearLayout searchLayout = (LinearLayout) usualServiceLayout.findViewById(R.id.home_service_search_layout);
        usualFlexbox = (FlexboxLayout) usualServiceLayout.findViewById(R.id.home_usual_layout);

        tvTopic.setText(item.getAppParentName());

        scaleTextViews(new TextView[]{tvTopic, tvSearch}, currentMode);

        // The dimensions are read as float pixels and truncated to int before the arithmetic.
        int x10 = (int) getResources().getDimension(R.dimen.x10);
        int x20 = (int) getResources().getDimension(R.dimen.x20);

        // Two tiles share the screen width minus two x20 side margins and one x10 gap; with a
        // width of 1080, x20 of 40 and x10 of 20, each tile is (1080 - 80 - 20) / 2 = 490 wide.
        int width = (screenWidth - x20 * 2 - x10) / 2;
        int height = (int) ((screenWidth - x20 * 2 - x10) / 2 / 2.42f);
        // Height keeps a 2.42 to 1 ratio; the integer halving happens before the float division,
        // so the same numbers give 490 / 2.42 = 202 after truncation.
        for (int k = 0; k < item.getContent().size(); k++) {
            final PageContentDTO tmp = item.getContent().get(k);
            ImageView img = new ImageView(getContext());
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, height);
            params.topMargin = (int) getResources().getDimension(R.dimen.x10);
            // Even indexes are left-hand tiles and get the x10 gap on their right; odd ones sit at
            // the row's end with none.
            if (k % 2 == 0) {
                //左右
                params.rightMargin = x10;
            } else {
                params.rightMargin = 0;
            }
            //保存数据
            img.setTag(R.id.imageUrl, tmp.getImageUrl());
            img.setTag(R.id.imageOldUrl, tmp.getImageOldUrl());
            img.setLayoutParams(params);
            loadImage(img, currentMode);
            this.usualFlexbox.addView(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openContentPage(tmp);
                }
            });
        }

        // The search row opens the service-search page on the configured base URL, through iconApi
        // with the login flag "1".
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IconInfoDTO iconInfoDTO = new IconInfoDTO();
                iconInfoDTO.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
                iconInfoDTO.setIsLogin("1");
                iconInfoDTO.setUrl(getResources().getString(R.string.new_base_url) + "/mall/serviceSearch");
                iconApi.onIconClick(iconInfoDTO);
            }
        });
    }

    /**
     * The block is added even when the list is empty, in which case it shows no slides.
     */
    private void buildBanner(final List<PageContentDTO> slideItemList) {
        activeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_include_new_active_v2, null);
        contentLayout.addView(activeLayout);

        //轮播数据
        if (slideItemList != null && slideItemList.size() > 0) {
            List<String> bannerItems = new ArrayList<>();
            for (int i = 0; i < slideItemList.size(); i++) {
                String currentImage = pickImageUrl(slideItemList.get(i), currentMode);
                // Relative image paths get the configured base URL in front; absolute ones are
                // used as they are.
                if (!currentImage.startsWith("http")) {
                    currentImage = getResources().getString(R.string.new_base_url) + currentImage;
                }
                bannerItems.add(currentImage);
            }
            Banner banner = (Banner) activeLayout.findViewById(R.id.home_test_banner);
            banner.d(1);
            banner.a(new BannerImageLoader(DensityUtils.dpToPx(getContext(), 5)));
            banner.b(bannerItems);
            banner.a(1500);

            // The click callback's position indexes slideItemList, which lines up with bannerItems
            // because both are filled in the same order.
            banner.a(new b() {
                @Override
                public void a(int position) {
                    openContentPage(slideItemList.get(position));
                }
            });
            banner.a();
        }
    }

    /**
     * Uses the old-mode image only in oldOpenKey mode and only when that URL is not blank, so
     * items without an old-mode picture keep their normal image.
     */
    private String pickImageUrl(PageContentDTO item, String currentMode) {
        String currentImage;
        //适老版图片
        if (AppConstants.oldOpenKey.equals(currentMode) && !ValueUtils.isBlank(item.getImageOldUrl())) {
            currentImage = item.getImageOldUrl();
        } else {
            currentImage = item.getImageUrl();
        }
        return currentImage;
    }


    /**
     * Shows the first three products and pads the row with blank cells, so each cell keeps a third
     * of the width.
     */
    private void buildHotSale(final PageContentDataDTO item) {
        final List<PageContentDTO> itemList = item.getContent();
        hotSaleLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_include_hot_sale, null);
        contentLayout.addView(hotSaleLayout);

        TextView title = (TextView) hotSaleLayout.findViewById(R.id.home_service_title);
        TextView tvMore = (TextView) hotSaleLayout.findViewById(R.id.home_service_search);
        LinearLayout dataLayout = (LinearLayout) hotSaleLayout.findViewById(R.id.home_service_search_layout);

        title.setText(item.getAppParentName());

        scaleTextViews(new TextView[]{title, tvMore}, currentMode);
        topSaleLayout = (LinearLayout) hotSaleLayout.findViewById(R.id.home_top_sale_layout);

        if (!ValueUtils.isListEmpty(itemList)) {

            // Stops at three, so extra products from the server are ignored.
            for (int i = 0; i < itemList.size() && i < 3; i++) {
                final PageContentDTO tmp = itemList.get(i);
                LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_include_hot_sale_item, null);
                ImageView img = (ImageView) view.findViewById(R.id.find_product_image);
                img.setTag(R.id.imageUrl, tmp.getImageUrl());
                img.setTag(R.id.imageOldUrl, tmp.getImageOldUrl());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                params.setMargins(0, 0, (int) getActivity().getResources().getDimension(R.dimen.x20), 0);

                // The image is chosen by the section's own getOldMode value rather than
                // currentMode.
                String currentImageUrl = pickImageUrl(tmp, item.getOldMode());
                com.bumptech.glide.RequestManager bitmapRequestBuilder = Glide.with(getActivity());
                // Blank or relative URLs get the base URL in front before the image request.
                if (ValueUtils.isBlank(currentImageUrl) || !currentImageUrl.startsWith("http")) {
                    currentImageUrl = getActivity().getResources().getString(R.string.new_base_url) + currentImageUrl;
                }
                bitmapRequestBuilder.load(currentImageUrl)
                        .placeholder(R.mipmap.zhanwei_home_sell)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation(getActivity(), 2)})
                        .into(img);
                // Each cell has weight 1 and zero width plus an x20 right margin, so the cells
                // split the row evenly.
                topSaleLayout.addView(view, params);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openContentPage(tmp);
                    }
                });
            }

            //保证个数为3
            int currentCount = topSaleLayout.getChildCount();
            // Pads with empty cells; for example one product gives a child count of 1 and adds 3 -
            // 1 = 2 blanks.
            if (currentCount < 3) {
                for (int j = 0; j < 3 - currentCount; j++) {
                    LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_include_hot_sale_item, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    params.setMargins(0, 0, (int) getActivity().getResources().getDimension(R.dimen.x20), 0);
                    topSaleLayout.addView(view, params);
                }
            }
        }

        // The "more" row opens moreUrl, with the base URL in front when it does not start with
        // "http".
        dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageContentDTO pageContentDTO = new PageContentDTO();
                pageContentDTO.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
                pageContentDTO.setUrl(item.getMoreUrl().startsWith("http") ? item.getMoreUrl() :
                        HomeFragment.this.getActivity().getResources().getString(R.string.new_base_url) + item.getMoreUrl());
                openContentPage(pageContentDTO);
            }
        });
    }


    /**
     * Every content click goes through iconApi, which turns the entry into icon info and handles
     * the navigation.
     */
    private void openContentPage(PageContentDTO item) {
        iconApi.onIconClick(iconApi.toIconInfo(item));
    }

    //见切换模式
    private void refreshModeIfChanged() {
        // Acts only when the stored setting and currentMode disagree, so repeated calls with no
        // change redraw nothing.
        if (insuranceApi.isOldSwitch()) {
            //切换到老年模式
            if (AppConstants.oldNormalKey.equals(currentMode)) {
                switchMode(AppConstants.oldOpenKey);
                currentMode = AppConstants.oldOpenKey;
            }
        } else {
            //切换到普通模式
            if (AppConstants.oldOpenKey.equals(currentMode)) {
                // oldCloseKey is passed for drawing, and any mode other than oldOpenKey gives
                // normal images, but currentMode is stored as oldNormalKey.
                switchMode(AppConstants.oldCloseKey);
                currentMode = AppConstants.oldNormalKey;
            }
        }
    }

    //take sure currentMode is reverse to mode
    private void switchMode(String mode) {
        // Only sections that were built are touched; each reuses the URLs tagged on its views.
        if (usualServiceLayout != null) {
            TextView title = (TextView) usualServiceLayout.findViewById(R.id.home_usual_title);
            TextView tvMore = (TextView) usualServiceLayout.findViewById(R.id.home_service_search);
            scaleTextViews(new TextView[]{title, tvMore}, mode);

            //loadImage
            int n = this.usualFlexbox.getChildCount();
            for (int i = 0; i < n; i++) {
                loadImage((ImageView) this.usualFlexbox.getChildAt(i), mode);
            }
        }

        if (serviceToolLayout != null) {
            int n = serviceToolFlexbox.getChildCount();
            for (int i = 0; i < n; i++) {
                LinearLayout cell = (LinearLayout) serviceToolFlexbox.getChildAt(i);
                int m = cell.getChildCount();
                for (int j = 0; j < m; j++) {
                    // Checks every child of a tool cell and handles image and text children by
                    // their type.
                    if (cell.getChildAt(j) instanceof ImageView) {
                        loadImage((ImageView) cell.getChildAt(j), mode);
                    }
                    if (cell.getChildAt(j) instanceof TextView) {
                        scaleTextViews(new TextView[]{(TextView) cell.getChildAt(j)}, mode);
                    }
                }
            }
        }

        // Walks the images of the cells in topSaleLayout, the blank padding cells included.
        if (hotSaleLayout != null) {
            TextView title = (TextView) hotSaleLayout.findViewById(R.id.home_service_title);
            scaleTextViews(new TextView[]{title}, mode);
            int n = topSaleLayout.getChildCount();
            for (int i = 0; i < n; i++) {
                loadImage((ImageView) topSaleLayout.getChildAt(i).findViewById(R.id.find_product_image), mode);
            }
        }
        // The greeting texts are scaled even when no section exists.
        scaleTextViews(new TextView[]{tvHello, tvHello2}, mode);
    }


    /**
     * Reads the two URL tags set by the builders; the old-mode URL wins only in oldOpenKey mode
     * and when it is not blank.
     */
    private void loadImage(ImageView img, String currentMode) {
        String url = (String) img.getTag(R.id.imageUrl);
        String urlOld = (String) img.getTag(R.id.imageOldUrl);
        String currentImage;
        if (currentMode.equals(AppConstants.oldOpenKey) && !ValueUtils.isBlank(urlOld)) {
            currentImage = urlOld;
        } else {
            currentImage = url;
        }
        // A blank or relative URL gets the base URL in front, the same rule the banner and
        // hot-sale code use.
        if (ValueUtils.isBlank(currentImage) || !currentImage.startsWith("http")) {
            currentImage = getResources().getString(R.string.new_base_url) + currentImage;
        }
        // The placeholder image is shown until the picture has loaded.
        Glide.with(getContext()).load(currentImage).placeholder(R.mipmap.zhanwei_home_sell).into(img);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are routed; the request codes pair up so that one result can
        // start a second activity whose own result comes back here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 33371) {
                iconApi.checkClaimService();
            } else if (requestCode == 33347 || requestCode == 33357) {
                // Both request codes take the same refresh path with the argument 22.
                iconApi.checkIdAuthThen(22);
            } else if (requestCode == 33372) {
                // The first step of a check: its result may start a follow-up activity under
                // 33377, which then returns to the branch below.
                handleCallResult(data, 33377);
            } else if (requestCode == 33383) {
                // Same as the branch above but for the flow that ends in openWebPage, with
                // 33384 as the follow-up code.
                handleCallResult(data, 33384);
            } else if (requestCode == 33377 || requestCode == 33384) {
                // The follow-up succeeded, so the detection time is saved and the original flow
                // resumes through handleCallbackCode.
                long now = System.currentTimeMillis();
                PrefsUtil.putLong(getContext(), "hrinsurance_user", "call_detection_time", now);
                handleCallbackCode(requestCode);
            } else if (requestCode == 33382) {
                iconApi.openWebPage();
            }
        }
    }

    /**
     * A "0" result opens the failure screen with face authentication requested, using the
     * follow-up code; a "1" result saves the time and continues at once; any other value, or no
     * data, does nothing.
     */
    private void handleCallResult(Intent data, int call) {
        if (data != null) {
            String result = data.getStringExtra("result");
            if ("0".equals(result)) {
                Intent intent1 = new Intent(getContext(), LIvenessFailActivity.class);
                intent1.putExtra("where_fail", AppConstants.sceneIdentityAuth);
                intent1.putExtra("need_face_auth_flag", true);//跳转到面核项目
                startActivityForResult(intent1, call);
            } else if ("1".equals(result)) {
                // Sets the shared static flag, which any code reading AppConstants.livenessVerified
                // will see.
                AppConstants.livenessVerified = true;
                //设置通话检测配置
                long now = System.currentTimeMillis();
                PrefsUtil.putLong(getActivity(), "hrinsurance_user", "call_detection_time", now);
                // Passes the follow-up code straight to handleCallbackCode, skipping the second
                // activity.
                handleCallbackCode(call);
            }
        }
    }

    /**
     * 33377 continues the call-detection flow and 33384 the check flow; any other code is ignored.
     */
    private void handleCallbackCode(int call) {
        if (call == 33377) {
            iconApi.openIdentification();
        } else if (call == 33384) {
            iconApi.openWebPage();
        }
    }

    /**
     * Asks for the app-type home popup; the dialog is shown only when isShow is true and imageUrl
     * is not blank, and failures are ignored.
     */
    private void loadPopup() {

        JSONObject jsonObject = new JSONObject();
        try {
            // put can throw only for invalid keys or values, so the exception is just printed.
            jsonObject.put("popType", "app");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        userService.getHomePop(jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                //data: {isShow: true, imageUrl:"", jumpUrl:""}
                showPopup((JSONObject) data);
            }

            // optString and optBoolean return empty or false for missing keys, so a partial reply
            // shows no popup.
            public void showPopup(JSONObject data) {
                if (data != null) {
                    String jumpUrl = data.optString("jumpUrl");
                    String imageUrl = data.optString("imageUrl");
                    boolean isShow = data.optBoolean("isShow");
                    if (isShow && !ValueUtils.isBlank(imageUrl)) {
                        new HomeImgDialog.Builder(getContext(), jumpUrl, imageUrl).create().show();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the CALL_PHONE request from the float button: a grant opens the call dialog
        // and anything else, including an empty result, offers system settings.
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCallDialog();
            } else {
                showSettingsDialog();
            }
        }
        // The tips helper is dismissed after any permission result, not only code 100.
        if (permissionTipsHelper != null) {
            permissionTipsHelper.dismiss();
        }
    }

    /**
     * A new builder is made on each call, but the dialog is created only the first time and then
     * reused.
     */
    private void showSettingsDialog() {
        permissionTipsBuilder = new PermissionTipsDialog.Builder(getContext(), getResources().getString(R.string.phone_permission));
        // The positive button opens system settings and closes the dialog.
        if (permissionTipsDialog == null) {
            permissionTipsDialog = permissionTipsBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //点击打开设置
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    dialogInterface.dismiss();
                }
            }).create();
        }
        permissionTipsDialog.show();
    }

    private void showCallDialog() {
        // Built once; later calls show the same dialog, so its text and listeners are fixed at
        // first use.
        if (commonDialog == null) {
            commonDialogBuilder = new CommonDialog.Builder(getContext());
            commonDialog = commonDialogBuilder.create();
            // The phone number string shown in the dialog is also the number the right button
            // dials.
            commonDialogBuilder.initTwoButtonNoTitle(getResources().getString(R.string.about_phone));
            commonDialogBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    CommonUtils.dialPhone(getContext(), getResources().getString(R.string.about_phone));
                    commonDialog.dismiss();
                }
            });
            commonDialogBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    commonDialog.dismiss();
                }
            });
        }
        commonDialog.show();
    }

    /**
     * Opened from initViews when the stored setting equals oldOpenKey, with isZoom=1 on the URL.
     */
    private void openOldMall() {
        pageRouter.openPage(
                BHLPageCodeEnum.PRIMARY_PAGE.getName(),
                null,
                getResources().getString(R.string.new_base_url) + "/mall/myOld?isZoom=1",
                null);
    }

    /**
     * Opened from initViews when the stored setting equals oldEnKey.
     */
    private void openEnIndex() {
        pageRouter.openPage(
                BHLPageCodeEnum.PRIMARY_PAGE.getName(),
                null,
                getResources().getString(R.string.new_base_url) + "/mall/enIndex",
                null);
    }

}
