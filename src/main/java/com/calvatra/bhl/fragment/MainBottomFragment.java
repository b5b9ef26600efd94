/*
 * Runs the app's bottom tab bar, which uses either a three-tab new layout or a four-tab old
 * layout. The layout is chosen once in initViews from the module tab config and recorded in
 * layoutVersion, and every other method branches on that field. A tap resets all tabs, highlights
 * the tapped one and reports a tab index to the TabListener. selectTab does the same highlighting
 * for a selection made in code, and in the old layout it also shows a pulsing dot. setListeners
 * must run before refresh, because it creates loginChecker and sets the starting titleMode that
 * updateTitleMode compares against.
 */
package com.calvatra.bhl.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.bhl.R;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.ModuleConfig;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.util.CommonUtils;

public class MainBottomFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These indices are what TabListener receives and what selectTab and showSelectedTab accept,
     * so the three-tab layout keeps the four-tab numbering, for example knowledge stays at 2.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_DAILY = 1;
    private static final int TAB_KNOWLEDGE = 2;
    private static final int TAB_MY = 3;

    /**
     * Only the views of the active layout get looked up; in the new layout the daily views and all
     * four dot views stay null.
     */
    private View homeTab, dailyTab, knowledgeTab, myTab;
    private ImageView homeIcon, dailyIcon, knowledgeIcon, myIcon;
    private TextView homeText, dailyText, knowledgeText, myText, homeDot, insuranceDot, findDot, customerDot;
    /**
     * Pulse animation for the dots; it is loaded only in the old layout, where the dots exist.
     */
    private Animation zoomAnimation;

    private TabListener tabListener;

    /**
     * Used only to read the old-user switch in updateTitleMode.
     */
    private InsuranceApi loginChecker;
    /**
     * Tracks whether tab titles are currently enlarged, so repeated refreshes scale the text only
     * when the switch actually changes.
     */
    private String titleMode;

    private RelativeLayout tab4Layout;
    private LinearLayout tab3Layout;
    // 兼容没有新的tab 2402的版本。1 表示有新布局不做兼容，0表示没有新布局
    private String layoutVersion = "1";

    @Override
    public void initViews(View view) {
        // Both bottom bars exist in the inflated layout, and the unused one is hidden below.
        tab4Layout = (RelativeLayout) view.findViewById(R.id.main_tab_4);
        tab3Layout = (LinearLayout) view.findViewById(R.id.main_tab_3);

        /** 此处需加入判断，判断是3个还是四个tab。
         *  通过2402获取获取模块接口获取版本判断
         */
        ModuleConfig moduleConfig = new ModuleConfig(getContext());
        JSONObject moduleTab = moduleConfig.getModuleTab();
        // If the config is missing, or its status is anything other than "0", layoutVersion keeps
        // its default "1" and the new layout is used.
        if (moduleTab != null) {
            if ("0".equals(moduleTab.getString("status"))) {
                layoutVersion = "0";
            }
        }

        if ("1".equals(layoutVersion)) {
            // 新的底部tab
            tab4Layout.setVisibility(View.GONE);
            // New-layout ids carry the _3 suffix; onClick handles both id sets in one switch, but
            // only the ids wired here can ever arrive.
            homeTab = view.findViewById(R.id.ll_menu_home_3);
            knowledgeTab = view.findViewById(R.id.ll_menu_knowledge_3);
            myTab = view.findViewById(R.id.ll_menu_my_3);

            homeIcon = (ImageView) view.findViewById(R.id.iv_menu_home_3);
            knowledgeIcon = (ImageView) view.findViewById(R.id.iv_menu_knowledge_3);
            myIcon = (ImageView) view.findViewById(R.id.iv_menu_my_3);

            homeText = (TextView) view.findViewById(R.id.tv_menu_home_3);
            knowledgeText = (TextView) view.findViewById(R.id.tv_menu_knowledge_3);
            myText = (TextView) view.findViewById(R.id.tv_menu_my_3);

            homeTab.setOnClickListener(this);
            knowledgeTab.setOnClickListener(this);
            myTab.setOnClickListener(this);
        } else {
            // Old layout: all four tabs plus the notification dots are looked up.
            tab3Layout.setVisibility(View.GONE);
            homeTab = view.findViewById(R.id.ll_menu_home);
            dailyTab = view.findViewById(R.id.ll_menu_daily);
            knowledgeTab = view.findViewById(R.id.ll_menu_knowledge);
            myTab = view.findViewById(R.id.ll_menu_my);

            homeIcon = (ImageView) view.findViewById(R.id.iv_menu_home);
            dailyIcon = (ImageView) view.findViewById(R.id.iv_menu_daily);
            knowledgeIcon = (ImageView) view.findViewById(R.id.iv_menu_knowledge);
            myIcon = (ImageView) view.findViewById(R.id.iv_menu_my);

            homeText = (TextView) view.findViewById(R.id.tv_menu_home);
            dailyText = (TextView) view.findViewById(R.id.tv_menu_daily);
            knowledgeText = (TextView) view.findViewById(R.id.tv_menu_knowledge);
            myText = (TextView) view.findViewById(R.id.tv_menu_my);

            homeDot = (TextView) view.findViewById(R.id.bottom_tv_dot_home);
            insuranceDot = (TextView) view.findViewById(R.id.bottom_tv_dot_insurance);
            findDot = (TextView) view.findViewById(R.id.bottom_tv_dot_find);
            customerDot = (TextView) view.findViewById(R.id.bottom_tv_dot_customer);

            homeTab.setOnClickListener(this);
            dailyTab.setOnClickListener(this);
            knowledgeTab.setOnClickListener(this);
            myTab.setOnClickListener(this);
            zoomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tab_anim_zoom);
        }
    }

    @Override
    public void setListeners() {
        // Starting from the normal mode means the first updateTitleMode enlarges titles only if
        // the switch is on.
        titleMode = AppConstants.oldNormalKey;
        loginChecker = new InsuranceApi(getContext());
        updateTitleMode();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated with attachToRoot set to true, so the inflated views are added to
        // the container straight away.
        return initViews2(inflater.inflate(R.layout.main_bottom_fragment_sor43, container, true));
    }

    @Override
    public void onClick(View v) {
        // Clearing every tab first guarantees that only the tapped tab ends up highlighted.
        resetTabs();
        switch (v.getId()) {
            case R.id.ll_menu_home:
                // The network check only shows a toast; the tab still switches and the listener is
                // still notified when offline.
                checkNetwork();
                homeIcon.setBackgroundResource(R.mipmap.tab_home_page_selected);
                // Old-layout tabs use tab_text_select as the highlight colour, while the _3 cases
                // below use tab_bottom_text_select.
                homeText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_text_select));
                notifyTabSelected(TAB_HOME);
                break;
            case R.id.ll_menu_daily:
                checkNetwork();
                dailyIcon.setBackgroundResource(R.mipmap.tab_daily_selected);
                dailyText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_text_select));
                notifyTabSelected(TAB_DAILY);
                break;
            case R.id.ll_menu_knowledge:
                checkNetwork();
                knowledgeIcon.setBackgroundResource(R.mipmap.tab_knowledge_selected);
                knowledgeText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_text_select));
                notifyTabSelected(TAB_KNOWLEDGE);
                break;
            case R.id.ll_menu_my:
                checkNetwork();
                myIcon.setBackgroundResource(R.mipmap.tab_my_selected);
                myText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_text_select));
                notifyTabSelected(TAB_MY);
                break;
            // New-layout tabs map onto the old indices, so listeners need no layout check: home 0,
            // knowledge 2.
            case R.id.ll_menu_home_3:
                checkNetwork();
                homeIcon.setBackgroundResource(R.mipmap.tab_home_page_selected_2402);
                homeText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_bottom_text_select));
                notifyTabSelected(TAB_HOME);
                break;
            case R.id.ll_menu_knowledge_3:
                checkNetwork();
                knowledgeIcon.setBackgroundResource(R.mipmap.tab_knowledge_selected_2402);
                knowledgeText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_bottom_text_select));
                notifyTabSelected(TAB_KNOWLEDGE);
                break;
            // The new layout highlights only the text of the my tab and reports index TAB_DAILY,
            // where the three-page pager holds the my page.
            case R.id.ll_menu_my_3:
                checkNetwork();
                myText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_bottom_text_select));
                notifyTabSelected(TAB_DAILY);
                break;

        }

    }

    /**
     * Checks connectivity on tab taps only to warn the user; it never blocks the switch.
     */
    private void checkNetwork() {
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            CommonUtils.showToastCenter(getContext(), getResources().getString(R.string.bottom_net_error));
        }
    }

    /**
     * Selection made in code: reset all tabs, then highlight the given index. For example,
     * selectTab(2) in the old layout shows the selected knowledge icon and starts the pulsing
     * findDot. Unlike onClick, this does not notify the listener.
     */
    public void selectTab(int selectedTabIndex) {
        resetTabs();
        showSelectedTab(selectedTabIndex);
    }

    public void notifyTabSelected(int tabIndex) {
        // With no listener set, taps only change the look of the tabs.
        if (getTabListener() != null)
            getTabListener().onTabSelected(tabIndex);
    }

    //重置底部标签，旧布局和新布局 ---> Start
    public void resetTabs() {
        // The new layout resets only its home and knowledge icons and the my text; the old layout
        // also resets daily and my, together with their text colours.
        if ("1".equals(layoutVersion)) {
            homeIcon.setBackgroundResource(R.mipmap.tab_home_page_unselected_2402);
            knowledgeIcon.setBackgroundResource(R.mipmap.tab_knowledge_unselected_2402);
            myText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_bottom_text_unselect));
        } else {
            homeIcon.setBackgroundResource(R.mipmap.tab_home_page_unselected);
            knowledgeIcon.setBackgroundResource(R.mipmap.tab_knowledge_unselected);
            myIcon.setBackgroundResource(R.mipmap.tab_my_unselected);
            dailyIcon.setBackgroundResource(R.mipmap.tab_daily_unselected);
            dailyText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_bottom_text_unselect));
            myText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.standard_gray_no_alpha));
        }
        // Home and knowledge text are reset the same way in both layouts.
        homeText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_bottom_text_unselect));
        knowledgeText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_bottom_text_unselect));
    }

    /**
     * Does nothing in the new layout, since its dot views were never looked up. In the old layout
     * it stops each dot's animation before hiding it.
     */
    private void hideDots() {
        if (!"1".equals(layoutVersion)) {
            homeDot.clearAnimation();
            findDot.clearAnimation();
            customerDot.clearAnimation();
            homeDot.setVisibility(View.GONE);
            findDot.setVisibility(View.GONE);
            customerDot.setVisibility(View.GONE);

            insuranceDot.clearAnimation();
            insuranceDot.setVisibility(View.GONE);
        }
    }

    /**
     * @param selectedTabIndex 0 1 2 3
     */
    public void showSelectedTab(int selectedTabIndex) {
        // Hiding every dot first leaves at most one dot visible after the switch.
        hideDots();
        if (selectedTabIndex == TAB_HOME) {
            if ("1".equals(layoutVersion)) {
                homeIcon.setBackgroundResource(R.mipmap.tab_home_page_selected_2402);
                homeText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_bottom_text_select));
            } else {
                homeIcon.setBackgroundResource(R.mipmap.tab_home_page_selected);
                homeText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_text_select));
                homeDot.setVisibility(View.VISIBLE);
                homeDot.startAnimation(zoomAnimation);
            }

        } else if (selectedTabIndex == TAB_DAILY) {
            // The new layout has no daily tab; index 1 is its my page, so the my text is highlighted.
            if (!"1".equals(layoutVersion)) {
                dailyIcon.setBackgroundResource(R.mipmap.tab_daily_selected);
                dailyText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_text_select));
                insuranceDot.setVisibility(View.VISIBLE);
                insuranceDot.startAnimation(zoomAnimation);
            } else {
                myText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_bottom_text_select));
            }

        } else if (selectedTabIndex == TAB_KNOWLEDGE) {
            if ("1".equals(layoutVersion)) {
                knowledgeIcon.setBackgroundResource(R.mipmap.tab_knowledge_selected_2402);
                knowledgeText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_bottom_text_select));
            } else {
                knowledgeIcon.setBackgroundResource(R.mipmap.tab_knowledge_selected);
                knowledgeText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_text_select));
                findDot.setVisibility(View.VISIBLE);
                findDot.startAnimation(zoomAnimation);
            }

        } else if (selectedTabIndex == TAB_MY) {
            // The new layout has no dots, so only the my text is highlighted there.
            if ("1".equals(layoutVersion)) {
                myText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_bottom_text_select));
            } else {
                myIcon.setBackgroundResource(R.mipmap.tab_my_selected);
                myText.setTextColor(CommonUtils.getColorCompat(getActivity(), R.color.tab_text_select));
                customerDot.setVisibility(View.VISIBLE);
                customerDot.startAnimation(zoomAnimation);
            }
        }
    }
    //重置底部标签，旧布局和新布局 ---> End

    public TabListener getTabListener() {
        // May be null until setTabListener is called; notifyTabSelected checks for that.
        return tabListener;
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Receives the index of the tab that was tapped, with the values TAB_HOME to TAB_MY.
     */
    public interface TabListener {
        /**
         * @param tabIndex 0 1 2 3
         */
        void onTabSelected(int tabIndex);
    }

    /**
     * Re-reads the old-user switch so the title size can follow a change made while this fragment
     * is alive.
     */
    public void refresh() {
        updateTitleMode();
    }

    private void updateTitleMode() {
        // Two-state toggle: when the switch is on and the mode is normal, titles are scaled with
        // oldOpenKey and the mode becomes open. When the switch is off and the mode is open,
        // titles are scaled with oldCloseKey and the mode returns to normal. Any other combination
        // does nothing, so titles are never scaled twice.
        if (loginChecker.isOldSwitch()) {
            if (AppConstants.oldNormalKey.equals(titleMode)) {
                scaleTextViews(new TextView[]{homeText, dailyText, knowledgeText, myText}, AppConstants.oldOpenKey);
                titleMode = AppConstants.oldOpenKey;
            }
        } else {
            if (AppConstants.oldOpenKey.equals(titleMode)) {
                scaleTextViews(new TextView[]{homeText, dailyText, knowledgeText, myText}, AppConstants.oldCloseKey);
                titleMode = AppConstants.oldNormalKey;
            }
        }
    }
}
