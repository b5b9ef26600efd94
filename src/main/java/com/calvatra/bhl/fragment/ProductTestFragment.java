/*
 * Shows the insurance product screen: a ViewPager with one ProductFragmentContent page per product
 * category, a tab strip, a drop-down tab picker, a staff shortcut and a message shortcut.
 * initViews builds eight empty pages with fixed titles, and setListeners then fills them from the
 * module JSON cached in ModuleConfig. onRefresh starts network loads through loadProducts. Each
 * reply is cached and passed to parseProductData, which rebuilds the titles, the pages, the staff
 * image and the tracking list. The firstLoad and loading flags, together with the global flags in
 * AppConstants, decide whether a refresh reloads products, and they stop requests from
 * overlapping.
 */
package com.calvatra.bhl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.adapter.FragmentTabAdapter;
import com.calvatra.bhl.api.GestureApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.MasterApi;
import com.calvatra.bhl.api.ModuleConfig;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.BiCallback;
import com.calvatra.bhl.callback.ItemClickListener;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.dto.PageContentDataDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ScreenUtils;
import com.calvatra.bhl.util.StatusBarUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.dialog.PopProductTabWindow;
import com.calvatra.widget.offset.OnOffsetChangedListener;
import com.calvatra.widget.tab.CategoryTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductTestFragment extends BaseFragment implements DataListener {

    /**
     * Entries of the insurance_staff module; the staff icon image, and the event id and URL used
     * by openStaffPage, all come from its first entry only.
     */
    private List<PageContentDTO> contentList;
    /**
     * Entries of the insurance_type module in tab order; the tab strip listener indexes it by page
     * position to pick the tracking event.
     */
    private List<PageContentDTO> typeList;
    /**
     * Starts as the fixed list from initViews and is replaced with the insurance_type descriptions
     * each time parseProductData runs.
     */
    private ArrayList<String> titles;
    private UserService userService;
    private ModuleConfig cacheService;

    @BindView(R.id.product_test_viewpager)
    ViewPager viewPager;
    @BindView(R.id.product_tv_tabs)
    RelativeLayout tvTabs;
    @BindView(R.id.product_tv_status_bar)
    TextView tvStatusBar;
    @BindView(R.id.category_strip)
    CategoryTabStrip tab;

    @BindView(R.id.product_image_staff)
    ImageView imageStaff;

    @BindView(R.id.product_tv_pop)
    TextView tvPop;
    @BindView(R.id.product_tv_message)
    TextView tvMessage;

    private BiCallback<Integer, String> selectionListener;
    private PopProductTabWindow tabPopup;
    private FragmentTabAdapter pagerAdapter;
    private MasterApi moduleService;
    private GestureApi gestureService;
    private PageRouter navigator;
    private InsuranceApi actionService;
    /**
     * True until the first onRefresh, which always loads page 0 whatever the pending flag says.
     */
    private boolean firstLoad;
    /**
     * Set while a page-content request is in flight; loadProducts drops any call made in the
     * meantime, and both reply callbacks clear it.
     */
    private boolean loading;
    /**
     * Request code for the login screen opened from the message button; onActivityResult opens the
     * mail page when that screen returns RESULT_OK.
     */
    private static final int LOGIN_REQUEST_CODE = 4;

    @Override
    public void initViews(View parent) {
        userService = new UserService(getContext());
        cacheService = new ModuleConfig(getContext());
        actionService = new InsuranceApi(getContext());
        gestureService = new GestureApi(getContext());
        firstLoad = true;
        loading = false;
        moduleService = new MasterApi(getContext());
        navigator = new PageRouter(getContext());

        // Must run before the page loop below, because each page is given the value tabCallback
        // holds at that moment; if it ran later, every page would get null.
        initPageCallback();
        // Tab名称
        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("重疾险");
        titles.add("定期寿险");
        titles.add("意外险");
        titles.add("防癌险");
        titles.add("医疗险");
        titles.add("终身寿险");
        titles.add("年金险");

        // Eight pages with no product or ad lists, so the pager has content before any data is
        // parsed; parseProductData replaces them.
        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            ProductFragmentContent content = new ProductFragmentContent(null, null, i);
            content.setCallback(tabCallback);
            list.add(content);
        }
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), list, titles);
        viewPager.setAdapter(pagerAdapter);
        tab.setViewPager(viewPager);
        // Keeps two pages on each side of the current one alive, so nearby tabs keep their state
        // when swiped away.
        viewPager.setOffscreenPageLimit(2);
        setupStatusBar();
    }

    @Override
    public void setListeners() {
        // Shows the last cached response at once, before any network load that onRefresh starts.
        loadCachedData();
        tvTabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTabPopup(viewPager.getCurrentItem(), tvPop);
            }
        });
        imageStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 33363 is the request code passed to the gesture check and matched again in
                // onActivityResult when that check returns RESULT_OK.
                if (!AppConstants.statusFlagEW) {
                    checkGesture(33363);
                } else {
                    openStaffPage();
                }
            }
        });
        tab.setOnPageSelectListner(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(int i) {
                // i is used as the selected page index. Nothing is tracked until typeList has
                // arrived, or when the entry's event id is blank.
                if (!ValueUtils.isListEmpty(typeList)) {
                    PageContentDTO dto = typeList.get(i);
                    String eventId = dto.getEventId();
                    String serviceData = dto.getServiceData();
                    if (!ValueUtils.isBlank(eventId)) {
                        actionService.trackEvent(eventId, serviceData);
                    }
                }
            }

        });

        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-blank user token counts as logged in. Otherwise the login screen opens for
                // a result, and the mail page opens only after it returns RESULT_OK.
                if (!ValueUtils.isBlank(AppConfigHelper.getUserToken(getContext()))) {
                    openMailPage();
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REQUEST_CODE);
                }

            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View content = inflater.inflate(R.layout.product_test_fragment, container, false);
        return initViews2(content);
    }

    private void openMailPage() {
        actionService.trackEvent("message");
        navigator.openPage(BHLPageCodeEnum.MAIL_PAGE.getName(), null, null, null);
    }

    private void setupStatusBar() {
        // Sets the spacer view at the top to exactly the status bar height and colours it, so the
        // layout below starts under the bar.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams lp = tvStatusBar.getLayoutParams();
        lp.height = statusBarHeight;
        tvStatusBar.setLayoutParams(lp);
        tvStatusBar.setBackgroundColor(CommonUtils.getColorCompat(getActivity(), R.color.about_content));
        StatusBarUtil.setStatusBarMode(false, getActivity());
    }

    private void loadCachedData() {
        String data = cacheService.getDataProduct();
        parseProductData(data);
    }

    /**
     * 解析Tab数据
     */
    private void parseProductData(String data) {
        // Blank input, such as an empty cache on first launch, leaves the current pages and titles
        // as they are.
        if (ValueUtils.isBlank(data)) {
            return;
        }
        List<PageContentDataDTO> source = JSON.parseArray(data, PageContentDataDTO.class);
        List<List<PageContentDTO>> mainList = new ArrayList<>();
        List<List<PageContentDTO>> adsList = new ArrayList<>();
        // Titles are rebuilt from scratch. If no insurance_type module is present they stay empty,
        // so no list or ad module can match below and the pager is given no pages.
        titles = new ArrayList<>();
        if (tabPopup != null) {
            tabPopup.dismiss();
            tabPopup = null;
        }
        for (PageContentDataDTO _dto : source) {
            String moduleName = _dto.getModuleName();
            List<PageContentDTO> dtoList = _dto.getContentDate();
            // The staff icon is loaded from the new_base_url string resource plus the image path
            // of the first entry.
            if ("insurance_staff".equals(moduleName)) {
                if (!ValueUtils.isListEmpty(dtoList)) {
                    contentList = dtoList;
                    loadStaffImage(getResources().getString(R.string.new_base_url) + dtoList.get(0).getImgsrc());
                }
            } else if ("insurance_type".equals(moduleName)) {
                if (!ValueUtils.isListEmpty(dtoList)) {
                    typeList = dtoList;
                    for (PageContentDTO dto : dtoList) {
                        titles.add(dto.getDesc());
                    }
                    pagerAdapter.setTitles(titles);
                }
            }
        }
        if (!ValueUtils.isListEmpty(source)) {
            for (PageContentDataDTO _dto : source) {
                String moduleName = _dto.getModuleName();
                List<PageContentDTO> dtoList = _dto.getContentDate();
                // With an empty user token, every entry of every module has its guarantee tips
                // cleared before the lists reach the pages.
                if (AppConfigHelper.getUserToken(getContext()).equals("") && dtoList != null) {
                    for (int k = 0; k < dtoList.size(); k++) {
                        String guaranteeTips = "";
                        dtoList.get(k).setGuaranteeTips(guaranteeTips);
                    }
                }
                // Module names carry the page index as a suffix. With eight titles,
                // insurance_list3 becomes the product list of page 3 and insurance_ad3 its ad
                // list, and an empty list is replaced by a new empty one. Names whose suffix is
                // not below the title count are ignored.
                for (int i = 0; i < titles.size(); i++) {
                    if (("insurance_list" + i).equals(moduleName)) {
                        if (ValueUtils.isListEmpty(dtoList)) {
                            dtoList = new ArrayList<>();
                        }
                        // add(i, ...) inserts at index i, which needs i to be no larger than the
                        // list's current size, so modules are expected in ascending suffix order
                        // starting at 0.
                        mainList.add(i, dtoList);
                        break;
                    }
                    if (("insurance_ad" + i).equals(moduleName)) {
                        if (ValueUtils.isListEmpty(dtoList)) {
                            dtoList = new ArrayList<>();
                        }
                        adsList.add(i, dtoList);
                        break;
                    }
                }

            }
        }
        List<Fragment> list = new ArrayList<>();

        // One page per product list; adsList.get(i) needs an ad list at every index that has a
        // product list.
        for (int i = 0; i < mainList.size(); i++) {
            ProductFragmentContent content = new ProductFragmentContent(mainList.get(i), adsList.get(i), i);
            content.setCallback(tabCallback);
            list.add(content);
        }
        pagerAdapter.replaceFragments(list);
        pagerAdapter.notifyDataSetChanged();
        tab.notifyDataSetChanged();
    }

    /**
     * Shared by every page. A page calls it with its own index, which runs loadProducts for that
     * index.
     */
    private SingleCallback<Integer> tabCallback;

    /**
     * 初始化Tab动作回调
     */
    private void initPageCallback() {
        tabCallback = new SingleCallback<Integer>() {
            @Override
            public void onCallback(Integer i) {
                loadProducts(i);
            }
        };
    }

    /**
     * 顶部TABLE栏改变
     */
    private void showTabPopup(int currIndex, View view) {
        // The popup is reused until the titles are rebuilt, and it keeps the titles list it was given here.
        if (tabPopup == null) {
            tabPopup = new PopProductTabWindow(getContext(), titles, new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    tabPopup.dismiss();
                    viewPager.setCurrentItem(position);
                }
            });
            tabPopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        tabPopup.dismiss();
                    }
                }
            });
            // A focusable popup with a background drawable and outside touch closes on a tap
            // outside it, and losing focus also dismisses it.
            tabPopup.setFocusable(true);
            tabPopup.setBackgroundDrawable(new BitmapDrawable());
            tabPopup.setOutsideTouchable(true);
        }
        tabPopup.showAsDropDown(view, 0, 0);
        tabPopup.setPosition(currIndex);
    }

    /**
     * 员工标志
     */
    private void updateStaffVisibility() {
        // The staff icon shows only for a user with a non-blank id whom UserService reports as
        // staff.
        if (ValueUtils.isBlank(userService.getUserId()) || !userService.isStaff()) {
            imageStaff.setVisibility(View.GONE);
        } else {
            imageStaff.setVisibility(View.VISIBLE);
        }
    }

    private void loadStaffImage(String imageUrl) {

        if (!ValueUtils.isBlank(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, imageStaff);
        }
    }

    private void openStaffPage() {
        // Does nothing until the insurance_staff module has been parsed.
        if (!ValueUtils.isListEmpty(contentList)) {
            String eventId = contentList.get(0).getEventId();
            if (!ValueUtils.isBlank(eventId)) {
                actionService.trackEvent(eventId);
            }
            String u = PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeTypes", "");
            String typeg = "";
            String g = "";
            String t = "";
            // 将逗号分隔的类型转换为以%分隔
            while (u.indexOf(",") != -1) {
                t = u.trim();
                t = t.substring(0, t.indexOf(","));
                typeg += t;
                typeg += "%";
                u = u.substring(u.indexOf(",") + 1, u.length());
            }
            typeg += u.trim();
            JSONObject from = null;
            // The grade and type data is sent only when the guaranteeGrade preference equals "1";
            // otherwise the page opens with null.
            if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGrade", "").equals("1")) {
                try {
                    from = new JSONObject();
                    g = PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", "");
                    from.put("grade", g);
                    from.put("from", typeg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            navigator.openPage(
                    BHLPageCodeEnum.PRIMARY_PAGE.getName(), from, getResources().getString(R.string.new_base_url) + contentList.get(0).getUrl(), null);
        }
    }

    /**
     * The first call always loads page 0. Later calls reload only when
     * AppConstants.productRefreshPending has been set elsewhere, and otherwise just update the
     * staff icon. Either load clears that flag.
     */
    public void onRefresh() {
        if (firstLoad) {
            loadProducts(0);
            firstLoad = false;
            AppConstants.productRefreshPending = false;
        } else if (AppConstants.productRefreshPending) {
            AppConstants.productRefreshPending = false;
            loadProducts(0);
        } else {
            updateStaffVisibility();
        }
        // A pending action equal to loginStaffKey is consumed once, and the staff page then opens
        // only if the stored user_is_staff value is "1".
        if (!ValueUtils.isBlank(AppConstants.pendingValue) && AppConstants.pendingValue.equals(AppConstants.loginStaffKey)) {
            AppConstants.pendingValue = "";
            if ("1".equals(PrefsUtil.getString(getContext(), "hrinsurance_user", "user_is_staff", ""))) {
                openStaffPage();
            }
        }
        try {
            JSONObject c = null;
            // When staffRefresh config is present, a switch of "1" runs a token refresh, which
            // then chains to refreshUser; any other switch calls refreshUser directly. The return
            // stops the fallback below from loading the user a second time. With no config, or
            // with JSON that cannot be parsed, only refreshUser runs.
            if (AppConfigHelper.getConfigValue("staffRefresh", getContext()) != null) {
                c = new JSONObject(AppConfigHelper.getConfigValue("staffRefresh", getContext()));
                if (c.optString("switch").equals("1")) {
                    refreshToken();
                } else {
                    refreshUser();
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        refreshUser();
    }

    private void refreshToken() {
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_refresh_token", null);
        // Without a stored refresh token nothing is sent, and the user info is not reloaded
        // either.
        if (token != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("refreshToken", token);
                jsonObject.put("type", "app");
                jsonObject.put("system", "hr");
                jsonObject.put("appState", "start");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            actionService.fetchToken(jsonObject, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    refreshUser();
                }

                @Override
                public void onFail(ErrorDTO error) {
                    // Error code 40007 re-initialises the domain cookies; every other failure is
                    // ignored.
                    if (error != null && error.getErrorCode() == 40007) {
                        AppConfigHelper.initDomainCookies(getContext());
                    }
                }
            });
        }
    }

    private void refreshUser() {
        userService.loadUserInfo(new ResultCallback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO data) {
                if (data != null) {
                    updateStaffVisibility();
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                // Handles error code 40007 the same way as refreshToken does.
                if (error != null && error.getErrorCode() == 40007) {
                    AppConfigHelper.initDomainCookies(getContext());
                }
            }
        });
    }

    /**
     * position names the page whose pull-to-refresh is finished when the reply arrives, whether it
     * succeeds or fails.
     */
    public void loadProducts(final int position) {
        if (loading) {
            ((ProductFragmentContent) pagerAdapter.getFragments().get(position)).finishRefresh();
            return;
        }
        loading = true;
        JSONObject jsonObject = new JSONObject();
        // The request always asks for moduleType insurance. The grade level and grade type
        // preferences are added only when the grade level is non-empty.
        if (PrefsUtil.getString(getActivity(), "hrinsurance_user", "guaranteeGradeLevel", "").equals("")) {
            try {
                jsonObject.put("moduleType", "insurance");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject.put("moduleType", "insurance");
                jsonObject.put("guaranteeGrade", PrefsUtil.getString(getActivity(), "hrinsurance_user", "guaranteeGradeLevel", ""));
                jsonObject.put("guaranteeTypes", PrefsUtil.getString(getActivity(), "hrinsurance_user", "guaranteeGradeTypes", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        moduleService.getPageContent(jsonObject, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                loading = false;
                // The raw reply is cached before it is parsed, so loadCachedData can show it on
                // the next start.
                cacheService.setDataProduct(data);
                parseProductData(data);
                ((ProductFragmentContent) pagerAdapter.getFragments().get(position)).finishRefresh();
            }

            @Override
            public void onFail(ErrorDTO error) {
                // Cleared on failure as well; otherwise every later load would be dropped.
                loading = false;
                ((ProductFragmentContent) pagerAdapter.getFragments().get(position)).finishRefresh();
            }
        });
    }

    private void checkGesture(final int requestCode) {
        gestureService.getGestureInfo(new ResultCallback<CustomerGestureInfoDTO>() {
            @Override
            public void onSuccess(CustomerGestureInfoDTO data) {
                // Only a gestureOff result opens the staff page directly; any other result is left
                // to the helper, which is given requestCode.
                String flag = CommonUtils.checkGestureOrFingerLogin(getContext(), data, requestCode);
                if ("gestureOff".equals(flag)) {
                    openStaffPage();
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                // If gesture info cannot be fetched, the login screen opens with the userQueryFail
                // extra and request code 1.
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("userQueryFail", "userNull");
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onEvent(String flag, Object target) {
        if (flag.equals("showGuaranteeView")) {

        }
    }

    public void setSelectionListener(BiCallback<Integer, String> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Return from the gesture check started by the staff icon; the staff page opens only
            // when the stored user_is_staff value is "1".
            case 33363: {
                if ("1".equals(PrefsUtil.getString(getContext(), "hrinsurance_user", "user_is_staff", ""))) {
                    openStaffPage();
                }
            }
            break;
            case LOGIN_REQUEST_CODE:
                openMailPage();
                break;
            default:
                break;
        }
    }

}
