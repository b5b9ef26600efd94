/*
 * Shows the discover page: a pull-to-refresh list of page content taken first from a local cache
 * and then from the "bohai_find" page query, with icon clicks handed to IconApi. The list items
 * and the adapter both follow pageMode, which is brought in line with InsuranceApi.isOldSwitch
 * whenever the page is shown again or new data arrives. onActivityResult chains several activity
 * results through handleFaceResult and handleAuthResult, recording a detection time and asking
 * IconApi to refresh.
 */
package com.calvatra.bhl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.adapter.FindAdapter;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.ModuleConfig;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.business.activity.LIvenessFailActivity;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.dto.PageContentDataDTO;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.temp.RecyclerLayouts;
import com.calvatra.widget.scrollview.PullNestedScrollview;

import java.util.List;

/**
 * 发现
 */
public class FindFragment extends BaseFragment {

    @BindView(R.id.find_content_list)
    RecyclerView contentList;
    @BindView(R.id.home_pull)
    PullNestedScrollview pullScrollView;
    @BindView(R.id.home_tv_pull_icon)
    View pullIcon;
    @BindView(R.id.home_tv_pull_icon_2)
    TextView pullIcon2;
    @BindView(R.id.home_layout_pull)
    View pullLayout;

    private FindAdapter contentAdapter;
    private Animation pullAnimation;
    private ModuleConfig cacheManager;
    private InsuranceApi apiRequest;
    private IconApi faceAuthManager;
    /**
     * Mode copied onto every list item in showList; starts as AppConstants.oldNormalKey and only
     * moves between that and oldOpenKey.
     */
    private String pageMode;
    /**
     * True until the first onShown call, which is the only one that reads the cache.
     */
    private boolean firstLoad = true;

    @Override
    public void initViews(View container) {
        // Helpers and the adapter are built here; setListeners attaches a listener to
        // contentAdapter, so it relies on this having run first.
        pullAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pull_scroll_rotate);
        cacheManager = new ModuleConfig(getContext());
        apiRequest = new InsuranceApi(getContext());
        faceAuthManager = new IconApi(getContext(), null);
        // The adapter starts with no items; showList supplies them later.
        contentAdapter = new FindAdapter(null, getContext());
        RecyclerLayouts.applyVerticalLayout(getContext(), contentList);
        contentList.setAdapter(contentAdapter);
        pageMode = AppConstants.oldNormalKey;

    }

    @Override
    public void setListeners() {
        pullScrollView.setOnRefreshListener(new PullNestedScrollview.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The icon spins until onRefreshFinished clears it; fetchFindData calls
                // refreshComplete on both success and failure, so a reply always ends the refresh.
                pullIcon.startAnimation(pullAnimation);
                fetchFindData();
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
                // Scroll distance is scaled by 1.5 and rounded, e.g. 100 becomes 150; from about
                // 170 upward the value passes 255.
                long progress = Math.round(scrollValue * 1.5);
                updatePullAlpha((int)progress);
            }
        });

        contentAdapter.setListener(new SingleCallback() {

            @Override
            public void onCallback(Object arg) {
                handleIconClick((PageContentDTO)arg);
            }

            public void handleIconClick(PageContentDTO pageContentDTO) {
                faceAuthManager.onIconClick(faceAuthManager.toIconInfo(pageContentDTO));
            }

        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.find_fragment, container, false);
        return initViews2(contentView);
    }

    private void updatePullAlpha(int alpha) {
        pullLayout.setVisibility(View.VISIBLE);
        // Drawable alpha runs 0 to 255, so larger values keep the last alpha while the rotation
        // below keeps following the scroll.
        if (alpha <= 255) {
            pullIcon.setVisibility(View.VISIBLE);
            pullIcon.getBackground().setAlpha(alpha);
            pullIcon2.getBackground().setAlpha(alpha);
        }
        pullIcon.setRotation(alpha);
    }

    public void onShown() {
        // The first showing paints cached content and fetches fresh data; later showings only
        // bring the mode in line with the current switch.
        if (firstLoad) {
            loadCachedData();
            firstLoad = false;
        } else {
            refreshPageMode();
        }
    }

    private void loadCachedData() {
        String json = cacheManager.getDataFind();
        if (!ValueUtils.isBlank(json)) {
            // Cached data is shown before the network call so the list has content while the call
            // runs.
            showList(JSON.parseArray(json, PageContentDataDTO.class));
        }
        fetchFindData();
    }

    private void fetchFindData() {
        apiRequest.queryPageContent("bohai_find", new ResultCallback() {

            @Override
            public void onSuccess(Object arg) {
                handleFindData((String)arg);
            }

            public void handleFindData(String json) {
                // Only a non-blank reply overwrites the cache, so a blank one keeps the last
                // stored content on screen and on disk.
                if (!ValueUtils.isBlank(json)) {
                    cacheManager.setDataFind(json);
                    showList(JSON.parseArray(json, PageContentDataDTO.class));
                    refreshPageMode();
                }
                pullScrollView.refreshComplete();
            }

            @Override
            public void onFail(ErrorDTO result) {
                pullScrollView.refreshComplete();
            }
        });
    }

    private void showList(List<PageContentDataDTO> items) {
        if (!ValueUtils.isListEmpty(items)) {
            // A placeholder row coded "my_top_diver" is put at the head unless some item is coded
            // "companyInfo" with isShelf "1"; e.g. a list whose only companyInfo item has isShelf
            // "0" still gets the placeholder.
            boolean hasMyDiver = false;
            for (int i = 0; i < items.size(); i++) {
                if ("companyInfo".equals(items.get(i).getAppParentCode())) {
                    if ("1".equals(items.get(i).getIsShelf())) {
                        hasMyDiver = true;
                    }
                }
            }
            if (!hasMyDiver) {
                PageContentDataDTO pageContentDataDTO = new PageContentDataDTO();
                pageContentDataDTO.setAppParentCode("my_top_diver");
                pageContentDataDTO.setIsShelf("1");
                // Changes the list passed in; that same list is then handed to the adapter.
                items.add(0, pageContentDataDTO);
            }

            for (int i = 0; i < items.size(); i++) {
                items.get(i).setOldMode(pageMode);
            }
        }
        // A list with no items skips the steps above and is still passed to the adapter as is.
        contentAdapter.setItems(items);
        contentAdapter.notifyDataSetChanged();
    }

    private void refreshPageMode() {
        // Acts only on a change of switch state: switching on gives the adapter oldOpenKey,
        // switching off gives it oldCloseKey while pageMode returns to oldNormalKey, so a later
        // switch-on opens again.
        if (apiRequest.isOldSwitch()) {
            if (AppConstants.oldNormalKey.equals(pageMode)) {
                setAdapterMode(AppConstants.oldOpenKey);
                pageMode = AppConstants.oldOpenKey;
            }
        } else {
            if (AppConstants.oldOpenKey.equals(pageMode)) {
                setAdapterMode(AppConstants.oldCloseKey);
                pageMode = AppConstants.oldNormalKey;
            }
        }
    }

    private void setAdapterMode(String mode) {
        contentAdapter.setOldMode(mode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; any other result code does nothing here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 33371) {
                faceAuthManager.checkClaimService();
            } else if (requestCode == 33347
                    || requestCode == 33357) {
                faceAuthManager.checkIdAuthThen(22);
            } else if (requestCode == 33372) {
                // Face results for 33372 and 33383 are checked with follow-up codes 33377 and
                // 33384, which come back through this method when the fail screen started by
                // handleFaceResult returns OK.
                handleFaceResult(data, 33377);
            } else if (requestCode == 33383) {
                handleFaceResult(data, 33384);
            } else if (requestCode == 33377
                    || requestCode == 33384) {
                // Stores the current time as "call_detection_time" in the "hrinsurance_user" prefs
                // before the matching refresh.
                long now = System.currentTimeMillis();
                PrefsUtil.putLong(getContext(), "hrinsurance_user", "call_detection_time", now);
                handleAuthResult(requestCode);
            } else if (requestCode == 33382) {
                faceAuthManager.openWebPage();
            }
        }
    }

    private void handleFaceResult(Intent data, int requestCode) {
        // A null intent, or a result other than "0" or "1", does nothing.
        if (data != null) {
            String string = data.getStringExtra("result");
            if ("0".equals(string)) {
                Intent intent = new Intent(getContext(), LIvenessFailActivity.class);
                // The fail screen is started with the follow-up code, so its OK result reaches the
                // 33377/33384 branch of onActivityResult.
                intent.putExtra("where_fail", AppConstants.sceneIdentityAuth);
                intent.putExtra("need_face_auth_flag", true);
                startActivityForResult(intent, requestCode);
            } else if ("1".equals(string)) {
                // Sets a shared static flag in AppConstants, seen by any other code that reads
                // livenessVerified.
                AppConstants.livenessVerified = true;
                long now = System.currentTimeMillis();
                PrefsUtil.putLong(getActivity(), "hrinsurance_user", "call_detection_time", now);
                handleAuthResult(requestCode);
            }
        }
    }

    private void handleAuthResult(int requestCode) {
        // 33377 leads to openIdentification and 33384 to openWebPage; any other code does
        // nothing.
        if (requestCode == 33377) {
            faceAuthManager.openIdentification();
        } else if (requestCode == 33384) {
            faceAuthManager.openWebPage();
        }
    }

}
