/*
 * Backs the home-screen icon grid. It builds two URLs, computes column width and icon offset from
 * screen metrics, and rebuilds the user's chosen icons from codes stored in preferences against a
 * cached catalogue. It also uploads a new icon selection. Every navigation and auth action is
 * forwarded to a HomeMenuPresenter created once in the constructor. Icon taps enter through
 * onIconClick, which routes identity verification to handleIdAuthIcon and everything else to the
 * presenter's onIconClick.
 */
package com.calvatra.bhl.api;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.IconInfoDTO;
import com.calvatra.bhl.dto.IconListDTO;
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.LoadingView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IconApi extends BaseRequest {

    /**
     * Unlike the sibling APIs, these URL fields are per-instance and are filled by loadUrls.
     */
    String pageContentUrl;


    String iconListUrl;

    private HomeMenuPresenter iconPresenter;

    public IconApi(Context context, LoadingView loadingView) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException. The presenter
        // receives pageContentUrl as it stands at this moment, so it gets the URL only if loadUrls
        // has already run during the super constructor.
        iconPresenter = new HomeMenuPresenter((Activity) getContext(), loadingView, pageContentUrl);
    }

    @Override
    protected void loadUrls() {
        // These URLs start from string-resource bases rather than the base URL fields used by the
        // other APIs.
        pageContentUrl = getResources().getString(R.string.base_apprestful) + getResources().getString(R.string.get_page_content_new);
        iconListUrl = getResources().getString(R.string.base_customer) + getResources().getString(R.string.url_update_icon_list);
    }

    public void loadIcons() {
        iconPresenter.loadIconList(null);
    }

    public void uploadCustomerApps(String iconCodes, final ResultCallback<String> callback) {
        JSONObject jsonObject = new JSONObject();
        // iconCodes is sent as one string under customerApps; a JSONException here is ignored, and
        // the object is posted without it.
        try {
            jsonObject.put("customerApps", iconCodes);
        } catch(JSONException ex) {

        }
        HttpManager.getInstance(getContext()).sendRequest("POST", jsonObject, iconListUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String)result);
            }

            public void handleResponse(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
                // The toast shows after the caller's onFail returns, using the error's message.
                CommonUtils.showToast(getContext(), error.getErrorMessage());
            }
        });
    }

    public int calcIconWidth() {

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int paddingWidth = DensityUtils.dpToPx(getContext(), 15.0f) * 2;

        int colSpace = DensityUtils.dpToPx(getContext(), 5.0f) * 3;

        // Four columns share the width left after 15dp padding on each side and three 5dp gaps,
        // and integer division drops the remainder. For example, a 720px screen where 15dp is 30px
        // and 5dp is 10px gives (720 - 60 - 30) / 4 = 157.
        int colWidth = (screenWidth - paddingWidth - colSpace) / 4;

        return colWidth;
    }

    public float calcIconOffset(int colWidth) {
        int offWidth = colWidth - DensityUtils.dpToPx(getContext(), 4.5f);
        BigDecimal bigOffWidth = new BigDecimal(offWidth);
        // The column width less 4.5dp is split into six and rounded half-up to two decimals; with
        // colWidth 157 and 4.5dp as 9px, 148 / 6 gives 24.67.
        BigDecimal bigOffset = bigOffWidth.divide(new BigDecimal(6), 2, BigDecimal.ROUND_HALF_UP);
        return bigOffset.floatValue();
    }

    public List<IconInfoDTO> getUserIcons() {
        // The user's own selection is read first. When it is missing or empty, the stored default
        // list is parsed straight into icon objects and returned.
        String userIcons = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_function", null);
        if (userIcons == null || userIcons.length() == 0) {
            userIcons = PrefsUtil.getString(getContext(), "no_delete_config", "defaultIconListJSON", "");
            if (!ValueUtils.isBlank(userIcons)) {
                return JSON.parseArray(userIcons, IconInfoDTO.class);
            }
        }
        // Arriving here with an empty string (no selection and no default) falls through to the
        // final return null, as does any value not wrapped in brackets.
        if (userIcons == null || userIcons.equals("[]")) {
            return null;
        } else if (userIcons.startsWith("[") && userIcons.endsWith("]")) {
            List<IconInfoDTO> icons = null;
            // The selection is a bracketed, comma-separated list of app codes, not JSON objects.
            // For example, "[a, b]" becomes "a, b", then the parts "a" and " b", each trimmed
            // before matching.
            userIcons = userIcons.substring(1, userIcons.length() - 1);
            String[] userIconsArr = userIcons.split(",");
            String allIcon = PrefsUtil.getString(getContext(), "no_delete_config", "allIconInfoJSON", "");
            // allIconInfoJSON holds the full catalogue as an array of groups, each with a content
            // list of icons.
            JSONArray iconArray = JSONArray.parseArray(allIcon);
            if (userIconsArr != null && iconArray != null) {
                icons = new ArrayList<>();
                // The outer loop walks the user's codes, so results keep the user's order. An app
                // code found in several groups is added once per group, and codes with no match
                // are skipped.
                for (int i = 0; i < userIconsArr.length; i++) {
                    for (int j = 0; j < iconArray.size(); j++) {
                        IconListDTO iconListDTO = JSON.parseObject(iconArray.get(j).toString(), IconListDTO.class);
                        if (!ValueUtils.isListEmpty(iconListDTO.getContent())) {
                            for (int k = 0; k < iconListDTO.getContent().size(); k++) {
                                // Every catalogue icon must have a non-null appCode, or equals
                                // throws here.
                                if (iconListDTO.getContent().get(k).getAppCode().equals(userIconsArr[i].trim())) {
                                    icons.add(iconListDTO.getContent().get(k));
                                }
                            }
                        }
                    }
                }

            }
            return icons;
        }

        return null;
    }

    public List<IconInfoDTO> getDefaultIcons() {
        // Returns null when no default list is stored.
        String defaultIcons = PrefsUtil.getString(getContext(), "no_delete_config", "defaultIconListJSON", "");
        if (!ValueUtils.isBlank(defaultIcons)) {
            return JSON.parseArray(defaultIcons, IconInfoDTO.class);
        }
        return null;
    }

    public void refreshIcons() {
        iconPresenter.onClaimReportClick();
    }

    public IconInfoDTO toIconInfo(PageContentDTO dto) {

        // Copies only the ten fields shared with PageContentDTO; every other field of the new icon
        // keeps its default.
        IconInfoDTO iconInfoDTO = new IconInfoDTO();
        iconInfoDTO.setEventId(dto.getEventId());
        iconInfoDTO.setServiceData(dto.getServiceData());
        iconInfoDTO.setIsAuth(dto.getIsAuth());
        iconInfoDTO.setIsLogin(dto.getIsLogin());
        iconInfoDTO.setPageCode(dto.getPageCode());
        iconInfoDTO.setAppCode(dto.getAppCode());
        iconInfoDTO.setUrl(dto.getUrl());
        iconInfoDTO.setApplyScene(dto.getApplyScene());
        iconInfoDTO.setIsWord(dto.getIsWord());
        iconInfoDTO.setIsJoint(dto.getIsJoint());
        return iconInfoDTO;
    }

    public void onIconClick(IconInfoDTO dto) {
        // A null appCode throws NullPointerException, as Java's switch on a String does. Only
        // "idVertify" is handled here; every other code goes to the presenter.
        switch (dto.getAppCode()) {
            case "idVertify":
                handleIdAuthIcon(dto);
                break;
            default:
            iconPresenter.onIconClick(dto);
        }
    }

    public void queryClaimProgress() {
        iconPresenter.onClaimProcessClick();
    }

    public void openClaimHospital() {
        iconPresenter.onHospitalClick();
    }

    public void openClaimProgress() {
        iconPresenter.onClaimProgressClick();
    }

    public void openPreservation() {
        iconPresenter.onPreservationServiceClick();
    }

    public void openPreservationProgress() {
        iconPresenter.openPreservationProgress();
    }

    public void openBankCardList() {
        iconPresenter.openBankCardList();
    }

    public void openInviteFriends() {
        iconPresenter.onInviteFriendsClick();
    }

    public void openRobotService() {
        iconPresenter.onRobotClick();
    }

    public void openContactUs() {
        iconPresenter.onContactUsClick();
    }

    public void openPersonalSettings() {
        iconPresenter.onPersonalSettingsClick();
    }

    public void openSystemSettings() {
        iconPresenter.onSystemSettingsClick();
    }

    public void ensureConfigThenEdit() {
        iconPresenter.onIconEditClick();
    }

    public void handleIdAuthIcon(IconInfoDTO iconInfo) {
        iconPresenter.onIdentificationIconClick(iconInfo);
    }

    public void openBankCardAuth() {
        iconPresenter.onBankCardClick();
    }

    public void checkClaimFileAuth() {
        iconPresenter.startOnlineClaim();
    }

    public void checkClaimService() {
        iconPresenter.checkGestureForIcon();
    }

    public void openWebPage() {
        iconPresenter.openIconTarget();
    }

    public void checkClaimQuery() {
        iconPresenter.startClaimProgress();
    }

    public void checkIdAuthThen(int iconIndex) {
        iconPresenter.checkIdAuth(iconIndex);
    }

    public void openClaimRecord() {
        iconPresenter.openClaimRecords();
    }

    public void openGroupReport() {
        iconPresenter.openGroupReport();
    }

    public void openPreservationService() {
        iconPresenter.openPreservationService();
    }

    public void openPreservationProcess() {
        iconPresenter.onPreservationProgressClick();
    }

    public void openEditPage() {
        iconPresenter.openIconEdit();
    }

    public void openInviteFriendPage() {
        iconPresenter.openInviteFriend();
    }

    /**
     * Forwards to the same presenter call as checkIdAuthThen.
     */
    public void checkIdAuthThenAt(int iconIndex) {
        iconPresenter.checkIdAuth(iconIndex);
    }

    public void openClaimApply() {
        iconPresenter.onClaimApplyClick();
    }

    public void openClaimApplyPdf() {
        iconPresenter.openClaimApplyPdf();
    }

    public void openClaimAuthBook() {
        iconPresenter.onAuthBookClick();
    }

    public void openClaimAuthPdf() {
        iconPresenter.openAuthBookPdf();
    }

    public void openIdentification() {
        iconPresenter.openIdentification();
    }

    public void openVipCenter() {
        iconPresenter.openVipCenter();
    }
}
