/*
 * Builds the app's backend endpoint URLs and wraps each backend call. Each request method sends
 * through the HttpManager singleton and passes an anonymous ResultCallback<String> that parses the
 * raw body. That callback then turns it into a typed success, or an ErrorDTO failure, on the
 * caller's callback. Several methods share state through PrefsUtil stores: fetchToken writes the
 * user token that getBooks reads, syncTabConfig keeps the module version, and queryPageParam
 * caches the service phone. The file also drives the in-app update dialog, the app-store chooser
 * and the analytics reporting. The URL fields are static and stay null until loadUrls has run, so
 * requests depend on it having run first.
 */
package com.calvatra.bhl.api;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.AppInfoDTO;
import com.calvatra.bhl.dto.AppUploadDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.SimpleJsonDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.UserInfoHelper;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.ZipHelper;
import com.calvatra.bhl.util.analytics.ParamsBuilder;
import com.calvatra.bhl.util.update.DownloadHelper;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.BottomListDialog;
import com.calvatra.bhl.widget.dialog.CommonDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method returns at once, and its outcome arrives later through the caller's
 * callback. Some paths call neither onSuccess nor onFail, so callers must not rely on always
 * getting exactly one callback.
 */
public class InsuranceApi extends BaseRequest {

    /**
     * Endpoint URLs are static, so every instance shares them and each run of loadUrls overwrites
     * them. They stay null until that first run.
     */
    private static String loginUrl;
    private static String quickLoginUrl;
    private static String thirdLoginUrl;
    private static String validatePhoneUrl;
    private static String getCodeUrl;
    private static String registerUrl;
    private static String loginAuthUrl;
    private static String authMobileUrl;
    private static String loginMergeUrl;
    private static String authorizeUrl;
    private static String modifyInfoUrl;
    private static String guaranteeInfoUrl;
    private static String graphIdUrl;
    /**
     * This is the only public endpoint field and the only one whose base comes from the
     * new_base_url string resource rather than an inherited base field.
     */
    public static String graphValueUrl;
    private static String queryConfigUrl;
    private static String tokenUrl;
    private static String modelListUrl;
    private static String appVersionUrl;
    private static String configDataUrl;
    private static String pageTypeUrl;
    private static String welcomeDataUrl;
    private static String noticeDataUrl;
    private static String valueByKeyUrl;
    private static String uploadImgUrl;
    private static String dataRestfulUrl;
    private static String dataRestfulWechatUrl;
    private static String phoneDataRestfulUrl;
    private static String claimSaveImageUrl;
    private static String claimDownloadImageUrl;
    private static String aboutUsUrl;
    private static String bookUrl;
    private static int buildNumber = 2017111401;
    private static String privacyVersionUrl;
    private static String pageContentUrl;
    private static String pageParamUrl;
    private static String appVersionUpdateUrl;
    private static String wxIdTypeUrl;

    /**
     * All requests and preference reads below use the context handed to the base class here,
     * obtained through getContext().
     */
    public InsuranceApi(Context context) {
        super(context);
    }

    /**
     * Each URL is a plain concatenation of an inherited base prefix and a path string resource,
     * with no separator inserted, so the resources must already form a valid join. Account calls
     * use customerBaseUrl, configuration calls configUrl, analytics dataGatherUrl, uploads
     * uploadUrl, page content restfulBaseUrl, and books, claims, privacy, page parameters and the
     * WeChat id use ibpBaseUrl.
     */
    @Override
    protected void loadUrls() {
        bookUrl = ibpBaseUrl + getResources().getString(R.string.url_book);
        loginUrl = customerBaseUrl + getResources().getString(R.string.url_login);
        quickLoginUrl = customerBaseUrl + getResources().getString(R.string.url_login_quick);
        validatePhoneUrl = customerBaseUrl + getResources().getString(R.string.url_validate_phone);
        getCodeUrl = customerBaseUrl + getResources().getString(R.string.url_get_code);
        registerUrl = customerBaseUrl + getResources().getString(R.string.register_url);
        loginAuthUrl = customerBaseUrl + getResources().getString(R.string.url_login_auth);
        authorizeUrl = customerBaseUrl + getResources().getString(R.string.url_auth_orize);
        authMobileUrl = customerBaseUrl + getResources().getString(R.string.url_auth_mobile);
        loginMergeUrl = customerBaseUrl + getResources().getString(R.string.url_login_merge);
        thirdLoginUrl = customerBaseUrl + getResources().getString(R.string.url_third_login);
        graphIdUrl = customerBaseUrl + getResources().getString(R.string.url_graph_id);
        // This base comes from a resource rather than a field, so changing the inherited bases
        // doesn't move this endpoint.
        graphValueUrl = getResources().getString(R.string.new_base_url) + getResources().getString(R.string.url_graph_value);
        tokenUrl = customerBaseUrl + getResources().getString(R.string.url_token);
        // configUrl is the inherited configuration base; queryConfigUrl is the specific query-config
        // endpoint built on it.
        queryConfigUrl = configUrl + getResources().getString(R.string.url_quary_config);
        modelListUrl = configUrl + getResources().getString(R.string.url_model_list);
        appVersionUrl = configUrl + getResources().getString(R.string.url_app_version);
        configDataUrl = configUrl + getResources().getString(R.string.url_config_data);
        pageTypeUrl = configUrl + getResources().getString(R.string.url_page_type);
        welcomeDataUrl = configUrl + getResources().getString(R.string.url_welcome_data);
        noticeDataUrl = configUrl + getResources().getString(R.string.url_notice_data);
        valueByKeyUrl = configUrl + getResources().getString(R.string.url_value_by_key);
        uploadImgUrl = uploadUrl + getResources().getString(R.string.url_upload_img);
        dataRestfulUrl = dataGatherUrl + getResources().getString(R.string.data_restful);
        dataRestfulWechatUrl = dataGatherUrl + getResources().getString(R.string.data_restful_wechat);
        phoneDataRestfulUrl = dataGatherUrl + getResources().getString(R.string.phone_data_restful);
        claimSaveImageUrl = ibpBaseUrl + getResources().getString(R.string.claim_save_image);
        claimDownloadImageUrl = ibpBaseUrl + getResources().getString(R.string.claim_download_image);
        aboutUsUrl = configUrl + getResources().getString(R.string.get_about_us);
        modifyInfoUrl = customerBaseUrl + getResources().getString(R.string.url_modify_info);
        guaranteeInfoUrl = customerBaseUrl + getResources().getString(R.string.url_guaranteeInfo);
        privacyVersionUrl = ibpBaseUrl + getResources().getString(R.string.get_privacy_version);
        pageContentUrl = restfulBaseUrl + getResources().getString(R.string.get_page_content_new);
        pageParamUrl = ibpBaseUrl + getResources().getString(R.string.get_page_param);
        appVersionUpdateUrl = customerBaseUrl + getResources().getString(R.string.app_version_update);
        wxIdTypeUrl = ibpBaseUrl + getResources().getString(R.string.query_wx_id_type);
    }

    /**
     * 检查升级状态
     *
     * @param appVersion 客户端版本号
     * @param callback   回调
     */
    public void checkAppUpdate(String appVersion, final ResultCallback<String> callback) {
        // If put fails, the JSONException is only logged and the request still goes out without
        // the appVersion key.
        JSONObject params = new JSONObject();
        try {
            params.put("appVersion", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike most calls here, this one sends the logged-in user's token from AppConfigHelper.
        HttpManager.getInstance(getContext()).sendRequest("POST", params, appVersionUpdateUrl,
                AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        handleResponse(data);
                    }

                    public void handleResponse(String response) {
                        // A blank body calls neither callback.
                        if (!ValueUtils.isBlank(response)) {
                            try {
                                // The body is parsed only to check that it is valid JSON, and the
                                // parsed object is dropped. So onSuccess gets null, and invalid
                                // JSON gives onFail(null) with no ErrorDTO.
                                new JSONObject(response);
                                callback.onSuccess(null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDto) {
                        callback.onFail(errorDto);
                    }

                });
    }

    /**
     * The token is read from the same "hrinsurance_user"/"user_token" entry that fetchToken
     * writes. If no token has been stored yet, it is null.
     */
    public void getBooks(JSONObject params, final ResultCallback<String> callback) {
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user",
                "user_token", null);
        HttpManager.getInstance(getContext()).sendRequest("POST", params, bookUrl, token, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                // The body is forwarded unparsed and unchecked, even when blank, so the caller
                // does all interpretation.
                callback.onSuccess(response);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }


    /**
     * 查询配置
     */

    public void queryConfig(JSONObject params, final ResultCallback<JSONObject> callback) {
        // postRequest carries the method string but no token argument. The body is parsed twice:
        // once into SimpleJsonDTO to read resultCode, then with org.json to hand the caller a
        // JSONObject. There is no blank check, and only org.json's checked JSONException is caught
        // here.
        HttpManager.getInstance(getContext()).postRequest("POST", queryConfigUrl, params, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                try {
                    SimpleJsonDTO simpleJsonDto = JSON.parseObject(response, SimpleJsonDTO.class);
                    if (simpleJsonDto == null) {
                        callback.onFail(new ErrorDTO());
                        return;
                    }
                    // Only the exact string "0" counts as success. Any other resultCode, including
                    // a missing one, becomes error code 213 carrying the server's errorMessage.
                    if ("0".equals(simpleJsonDto.getResultCode())) {
                        JSONObject json = new JSONObject(response);
                        callback.onSuccess(json);
                    } else {
                        ErrorDTO errorDto = new ErrorDTO();
                        errorDto.setErrorCode(213);
                        errorDto.setErrorMessage(simpleJsonDto.getErrorMessage());
                        callback.onFail(errorDto);
                    }
                } catch (JSONException e) {
                    // A JSONException here is only logged, so the caller receives no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }


    /**
     * 查询appVersion
     */

    public void queryAppVersion(JSONObject params, final ResultCallback<String> callback) {
        // Same resultCode "0" rule as queryConfig, but the caller gets the raw body text rather
        // than a parsed object.
        HttpManager.getInstance(getContext()).postRequest("POST", appVersionUrl, params, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    SimpleJsonDTO simpleJsonDto = JSON.parseObject(response, SimpleJsonDTO.class);
                    if ("0".equals(simpleJsonDto.getResultCode())) {
                        callback.onSuccess(response);
                    } else {
                        ErrorDTO errorDto = new ErrorDTO();
                        errorDto.setErrorCode(213);
                        errorDto.setErrorMessage(simpleJsonDto.getErrorMessage());
                        callback.onFail(errorDto);
                    }
                }

            }

            // Transport failures are not forwarded, so a caller of queryAppVersion hears nothing
            // when the request itself fails.
            @Override
            public void onFail(ErrorDTO errorDto) {
            }
        });
    }


    /**
     * 查询数据
     */

    public void queryConfigData(JSONObject params, final ResultCallback<String> callback) {
        // Same flow as queryAppVersion: a non-blank body with resultCode "0" is passed through
        // raw, and any other code becomes error 213.
        HttpManager.getInstance(getContext()).postRequest("POST", configDataUrl, params, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    SimpleJsonDTO simpleJsonDto = JSON.parseObject(response, SimpleJsonDTO.class);
                    if ("0".equals(simpleJsonDto.getResultCode())) {
                        callback.onSuccess(response);
                    } else {
                        ErrorDTO errorDto = new ErrorDTO();
                        errorDto.setErrorCode(213);
                        errorDto.setErrorMessage(simpleJsonDto.getErrorMessage());
                        callback.onFail(errorDto);
                    }
                }

            }

            // As in queryAppVersion, transport failures stop here and never reach the caller.
            @Override
            public void onFail(ErrorDTO errorDto) {
            }
        });
    }


    /**
     * 查询原生配置
     */

    public void queryPageType(JSONObject params, final ResultCallback<String> callback) {
        // Reads resultCode with org.json's optInt, which defaults to 0, so a body without
        // resultCode is treated as success.
        HttpManager.getInstance(getContext()).postRequest("POST", pageTypeUrl, params, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        // Only 0 and 1 are handled. A resultCode of 2, for example, leads to no
                        // callback at all.
                        int resultCode = json.optInt("resultCode");
                        if (resultCode == 0) {
                            // nativeH5 is read as text and reparsed as an array. If the field is
                            // absent, the empty text fails to parse, the JSONException is
                            // swallowed below, and no callback runs.
                            JSONArray array = new JSONArray(json.optString("nativeH5"));
                            if (array.length() > 0) {
                                // Stored page entries are only added or overwritten here, never
                                // cleared. Pages dropped from the server list keep their earlier
                                // stored values.
                                saveActivityPages(array);
                            }
                            // onSuccess always gets null: the useful result is what
                            // saveActivityPages stored, not the callback value.
                            callback.onSuccess(null);
                        } else if (resultCode == 1) {
                            ErrorDTO errorDto = new ErrorDTO();
                            errorDto.setErrorCode(213);
                            errorDto.setErrorMessage(json.optString("errorMessage"));
                            callback.onFail(errorDto);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }

    /**
     * 保存活动页面配置
     */
    private void saveActivityPages(JSONArray array) {
        // Each array element is stored as its full JSON text in the "hrinsurance_activity" store,
        // keyed by its pageCode. A later element with the same pageCode replaces an earlier one,
        // e.g. two entries with pageCode "A" leave only the second.
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            PrefsUtil.putString(getContext(), "hrinsurance_activity", json.optString("pageCode"), json.toString());
        }
    }

    /**
     * 查询欢迎页数据
     */

    public void queryWelcomeData(JSONObject params, final ResultCallback<String> callback) {
        // Same resultCode "0" pass-through as queryConfigData, except that transport failures are
        // forwarded to the caller here.
        HttpManager.getInstance(getContext()).postRequest("POST", welcomeDataUrl, params, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    SimpleJsonDTO simpleJsonDto = JSON.parseObject(response, SimpleJsonDTO.class);
                    if ("0".equals(simpleJsonDto.getResultCode())) {
                        callback.onSuccess(response);
                    } else {
                        ErrorDTO errorDto = new ErrorDTO();
                        errorDto.setErrorCode(213);
                        errorDto.setErrorMessage(simpleJsonDto.getErrorMessage());
                        callback.onFail(errorDto);
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }

    /**
     * 查询模块列表
     */

    public void queryModelList(JSONObject params, final ResultCallback<JSONObject> callback) {
        // Produces the JSONObject that syncTabConfig reads module definitions from. Success
        // requires resultCode "0"; any other code gives error 213.
        HttpManager.getInstance(getContext()).postRequest("POST", modelListUrl, params, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    SimpleJsonDTO simpleJsonDto = JSON.parseObject(response, SimpleJsonDTO.class);
                    if ("0".equals(simpleJsonDto.getResultCode())) {
                        try {
                            JSONObject json = new JSONObject(response);
                            callback.onSuccess(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ErrorDTO errorDto = new ErrorDTO();
                        errorDto.setErrorCode(213);
                        errorDto.setErrorMessage(simpleJsonDto.getErrorMessage());
                        callback.onFail(errorDto);
                    }
                }

            }

            // Transport failures are dropped, so syncTabConfig just keeps its old module
            // configuration when this request fails.
            @Override
            public void onFail(ErrorDTO errorDto) {
            }
        });
    }

    /**
     * 获取图形验证码id
     */
    public void getGraphId(final ResultCallback<String> callback) {
        // GET with no parameters and no token.
        HttpManager.getInstance(getContext()).sendRequest("GET", null, graphIdUrl, null, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    try {
                        // optString yields an empty string rather than null when graphId is
                        // absent, so the caller must check for that itself.
                        String id = new JSONObject(response).optString("graphId");
                        callback.onSuccess(id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }

    /**
     * 登录结果
     */
    public void login(JSONObject params, final ResultCallback<JSONObject> callback) {
        // Endpoint selection: a loginflag of exactly "loginPassword" uses loginUrl. Any other
        // value, including a missing flag, uses quickLoginUrl.
        String url = "loginPassword".equals(params.optString("loginflag")) ? loginUrl : quickLoginUrl;
        HttpManager.getInstance(getContext()).sendRequest("POST", params, url, null, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    try {
                        SimpleJsonDTO simpleJsonDto = JSON.parseObject(response, SimpleJsonDTO.class);
                        // This checks the result field, not resultCode as the configuration calls
                        // do. Only "1" is a failure (code 213 with resultMessage); every other
                        // value, including a missing one, is reported as success with the whole
                        // body.
                        if ("1".equals(simpleJsonDto.getResult())) {
                            ErrorDTO errorDto = new ErrorDTO();
                            errorDto.setErrorCode(213);
                            errorDto.setErrorMessage(simpleJsonDto.getResultMessage());
                            callback.onFail(errorDto);
                        } else {
                            JSONObject json = new JSONObject(response);
                            callback.onSuccess(json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }


    /**
     * 第三方登录
     */

    public void thirdPartyLogin(JSONObject params, final ResultCallback<JSONObject> callback) {
        // No status field is checked. Any body that parses as JSON is success, so the caller must
        // inspect the result itself.
        HttpManager.getInstance(getContext()).sendRequest("POST", params, thirdLoginUrl, null, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        callback.onSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }

    /**
     * 获取token
     */

    public void fetchToken(JSONObject params, final ResultCallback<String> callback) {
        // Adds the Android id as "device" to the caller's own params object, which must therefore
        // be non-null and is changed in place.
        try {
            params.put("device", CommonUtils.getAndroidId(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.getInstance(getContext()).sendRequest("GET", params, tokenUrl, null, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    SimpleJsonDTO simpleJsonDto = JSON.parseObject(response, SimpleJsonDTO.class);
                    // Result "0" stores the returned token under "hrinsurance_user"/"user_token",
                    // where getBooks reads it, and signals success with null.
                    if ("0".equals(simpleJsonDto.getResult())) {
                        PrefsUtil.putString(getContext(), "hrinsurance_user",
                                "user_token", simpleJsonDto.getToken());
                        callback.onSuccess(null);
                    } else if ("2".equals(simpleJsonDto.getResult())) {
                        ErrorDTO errorDto = new ErrorDTO();
                        errorDto.setErrorCode(40007);
                        callback.onFail(errorDto);
                    }
                }

            }

            // Transport failures are passed on to the caller of fetchToken.
            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }

    /**
     * 验证手机号
     */
    public void validatePhone(JSONObject params, final ResultCallback<JSONObject> callback) {
        // There is no blank check and no status check: any body that parses as JSON goes to
        // onSuccess, and unparseable text only gets logged.
        HttpManager.getInstance(getContext()).sendRequest("POST", params, validatePhoneUrl, null, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    callback.onSuccess(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }

    /**
     * 获取短信验证码
     */
    public void requestSmsCode(JSONObject params, final ResultCallback<String> callback) {
        // Maps the result field to three outcomes: "0" passes smsId to onSuccess, and "1" fails
        // with code 213.
        HttpManager.getInstance(getContext()).sendRequest("POST", params, getCodeUrl, null, getContext(), new ResultCallback<String>() {

            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    SimpleJsonDTO simpleJsonDto = JSON.parseObject(response, SimpleJsonDTO.class);
                    if ("0".equals(simpleJsonDto.getResult())) {
                        callback.onSuccess(simpleJsonDto.getSmsId());
                    } else if ("1".equals(simpleJsonDto.getResult())) {
                        ErrorDTO errorDto = new ErrorDTO();
                        errorDto.setErrorCode(213);
                        errorDto.setErrorMessage(simpleJsonDto.getResultMessage());
                        callback.onFail(errorDto);
                    } else {

                        ErrorDTO errorDto = new ErrorDTO();
                        errorDto.setErrorCode(217);
                        errorDto.setErrorMessage(simpleJsonDto.getResultMessage());
                        callback.onFail(errorDto);
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }

    /**
     * 用户注册
     */
    public void register(JSONObject params, final ResultCallback<String> callback) {
        // Result "0" returns the refresh token, "1" fails with 213 and "2" fails with 216, each
        // with the server's resultMessage. Any other value calls neither callback.
        HttpManager.getInstance(getContext()).sendRequest("POST", params, registerUrl, null, getContext(), new ResultCallback<String>() {

            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    SimpleJsonDTO simpleJsonDto = JSON.parseObject(response, SimpleJsonDTO.class);
                    String result = simpleJsonDto.getResult();
                    if ("0".equals(result)) {
                        callback.onSuccess(simpleJsonDto.getRefreshToken());
                    } else if ("1".equals(result)) {
                        ErrorDTO errorDto = new ErrorDTO();
                        errorDto.setErrorCode(213);
                        errorDto.setErrorMessage(simpleJsonDto.getResultMessage());
                        callback.onFail(errorDto);
                    } else if ("2".equals(result)) {
                        ErrorDTO errorDto = new ErrorDTO();
                        errorDto.setErrorCode(216);
                        errorDto.setErrorMessage(simpleJsonDto.getResultMessage());
                        callback.onFail(errorDto);
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }


    /**
     * 图片上传到服务器
     */
    public void uploadImage(File file, JSONObject params, final ResultCallback<String> callback) {
        // Sends the file with params as an upload. The interesting fields sit inside a
        // responseObject wrapper rather than at the top level.
        HttpManager.getInstance(getContext()).uploadImageWithResponse(params, uploadImgUrl, file, getContext(), new ResultCallback<String>() {

            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    try {
                        JSONObject j = new JSONObject(response);
                        JSONObject responseObject = j.getJSONObject("responseObject");
                        int resultCode = responseObject.optInt("resultCode");
                        // On resultCode 0 only the first imgList entry is returned. With a missing
                        // or empty imgList, neither callback runs.
                        if (resultCode == 0) {
                            JSONArray array = responseObject.optJSONArray("imgList");
                            if (array != null && array.length() > 0) {
                                String url = array.optString(0);
                                callback.onSuccess(url);
                            }
                        } else if (resultCode == 1) {
                            ErrorDTO errorDto = new ErrorDTO();
                            errorDto.setErrorMessage(responseObject.optString("errorMessage"));
                            errorDto.setErrorCode(213);
                            callback.onFail(errorDto);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }


    /**
     * 识别银行卡号
     */
    public void recognizeBankCard(File file, JSONObject params, final ResultCallback<String> callback) {
        // Uploads the card image to a URL taken from an external static field rather than one
        // built in loadUrls, and doesn't use the uploadImageWithResponse variant.
        HttpManager.getInstance(getContext()).uploadImage(params, com.megvii.livenesslib.a.a.d, file, getContext(), new ResultCallback<String>() {

            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    try {
                        JSONObject j = new JSONObject(response);
                        int resultCode = j.optInt("result");
                        // Only result 1001 counts as recognised and yields the number text. Every
                        // other result fails with a localised resource message and no error code
                        // set.
                        if (resultCode == 1001) {
                            callback.onSuccess(j.optString("number"));
                        } else {
                            ErrorDTO errorDto = new ErrorDTO();
                            errorDto.setErrorMessage(getResources().getString(R.string.ocr_bank_card_fail));
                            callback.onFail(errorDto);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });

    }

    /**
     * 进行埋点
     */
    public void trackEvent(String eventId) {
        // A blank eventId is ignored. Otherwise each analytics channel is checked on its own, so
        // an event can go to both, one or neither.
        if (ValueUtils.isBlank(eventId)) {
            return;
        }

        if (AppConfigHelper.isAnalyticsEnabled("bohai", getContext())) {
            JSONObject params = new JSONObject();
            try {
                // The first channel gets the id with an "android_" prefix, e.g. "login" becomes
                // "android_login", plus user info as eventData.
                params.put("eventId", "android_" + eventId);
                params.put("eventData", UserInfoHelper.buildUserInfo(getContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reportData(params);
        }

        if (AppConfigHelper.isAnalyticsEnabled("umeng", getContext())) {
            // The second channel receives the raw eventId without the prefix.
            ParamsBuilder.buildBaseParams(getContext(), eventId);
        }
    }

    /**
     * 用于跟踪页面统计或自定义Event统计
     */
    public void trackEvent(String eventId, String pageName) {
        // Same two-channel logic as the single-argument overload, but pageName is folded into the
        // user info for the first channel and passed as a separate argument to the second.
        if (ValueUtils.isBlank(eventId)) {
            return;
        }

        if (AppConfigHelper.isAnalyticsEnabled("bohai", getContext())) {
            JSONObject params = new JSONObject();
            try {
                params.put("eventId", "android_" + eventId);
                params.put("eventData", UserInfoHelper.buildUserInfoWithExtra(getContext(), pageName));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            reportData(params);
        }

        if (AppConfigHelper.isAnalyticsEnabled("umeng", getContext())) {
            ParamsBuilder.buildBusinessParams(getContext(), eventId, pageName);
        }
    }

    /**
     * 上报数据
     */
    public void reportData(JSONObject params) {
        // Fire-and-forget: with a null callback and no token, the response and any failure are
        // ignored.
        HttpManager.getInstance(getContext()).sendRequest("POST", params, dataRestfulUrl, null, getContext(), null);
    }


    /**
     * Same fire-and-forget send as reportData, aimed at the WeChat data endpoint.
     */
    public void reportWechatData(JSONObject params) {
        HttpManager.getInstance(getContext()).sendRequest("POST", params, dataRestfulWechatUrl, null, getContext(), null);
    }

    /**
     * 查询手机号码信息
     */
    public void queryPhoneData(JSONObject params, final ResultCallback<String> callback) {
        // The success body is discarded by the empty handleResponse, so the caller's onSuccess is
        // never invoked. Only transport failures reach it.
        HttpManager.getInstance(getContext()).sendRequest("GET", params, phoneDataRestfulUrl, null, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleResponse(String response) {

            }
        });
    }

    /**
     * 获取需要更新的App信息
     */
    public AppUploadDTO getNeedUpdateApp() {
        // Works purely from the cached "app_data" JSON; this method makes no network call.
        String appData = PrefsUtil.getString(getContext(), "hrinsurance_common", "app_data", null);
        if (!ValueUtils.isBlank(appData)) {
            AppUploadDTO appUploadDto = JSON.parseObject(appData, AppUploadDTO.class);
            // Returns the cached DTO only when innerUpdateSwitch is exactly "1" and the server
            // version is strictly greater than the installed versionCode. For example, 12 over 11
            // returns the DTO, while 12 against 12 returns null.
            if ("1".equals(appUploadDto.getInnerUpdateSwitch())) {
                int version = appUploadDto.getVersion();
                try {
                    int localVersion = CommonUtils.getVersionCode(getContext());
                    if (version > localVersion) {
                        return appUploadDto;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    /**
     * 应用内更新应用
     */
    public void showUpdateDialog(final AppUploadDTO appUploadDto, final Context context) {
        // The downloaded APK is looked up once, when the dialog is built. The buttons use that
        // snapshot even if a download finishes while the dialog is open.
        final File apkFile = getDownloadedApk(appUploadDto, context);
        final CommonDialog.Builder builder = new CommonDialog.Builder(context);
        final CommonDialog dialog = builder.create();
        // The dialog gets four texts: a title, a message with the update's versionName spliced
        // into the middle, and the two button labels.
        builder.initTwoButtonTitle("\u66f4\u65b0\u65b0\u7248\u672c",
                "\u8fdb\u884c\u7406\u8d54\u7533\u8bf7\u524d\uff0c\u8bf7\u66f4\u65b0\u65b0\u7248\u672c\uff1bV" + appUploadDto.getVersionName()
                        + "\u4ee5\u4e0b\u7248\u672c\u65e0\u6cd5\u8fdb\u884c\u62a5\u6848\u3002\u5efa\u8baeWifi\u73af\u5883\u4e0b\u8f7d\u3002",
                "\u7acb\u5373\u5b89\u88c5", "\u4ee5\u540e\u518d\u8bf4");
        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each path logs a different event. Without a finished APK, the store chooser is
                // opened and is given this dialog to close. When installing, this dialog is not
                // dismissed here.
                if (apkFile != null) {
                    trackEvent("private_claim_report_btn_install");
                    CommonUtils.installApk(context, apkFile);
                } else {
                    trackEvent("private_claim_report_not_install");
                    showAppStoreDialog(dialog, context);
                }
            }
        });
        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The dialog is dismissed before the event is logged, and the event name again
                // depends on whether a finished APK was found.
                dialog.dismiss();
                if (apkFile != null) {
                    trackEvent("private_claim_report_btn_cancel");
                } else {
                    trackEvent("private_claim_report_not_btn_cancel");
                }
            }
        });

        dialog.show();
    }

    /**
     * 获取下载好的apk文件
     */
    private File getDownloadedApk(AppUploadDTO appUploadDto, Context context) {
        // The path is the external files dir, then "/apk/", then environment name, a hyphen and
        // version, then ".apk". For environment "env" and version 12, that gives
        // ".../apk/env-12.apk".
        File file = new File(ZipHelper.EXTERNAL_FILES_DIR + "/apk/" +
                AppConfigHelper.getEnvironmentName(context) + "-" + appUploadDto.getVersion() + ".apk");
        // An existing, non-empty file is not enough. The download id stored under
        // "apk_download_id" must also report STATUS_SUCCESSFUL, so a file whose download hasn't
        // completed is not returned.
        if (file.exists() && file.length() > 0) {

            long downloadId = PrefsUtil.getLong(context, "hrinsurance_common", "apk_download_id", -1L);
            if (DownloadHelper.getInstance().getStatus(context, downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                return file;
            }

        }

        return null;
    }


    /**
     * 查找本地已安装的应用宝列表,其中应用程序的顺序与集合一致
     *
     * @param context      上下文
     * @param appPackages  应用包名list
     * @param lstInstalled 查找到已下载的应用对象
     */
    public ArrayList<String> findInstalledPackages(Context context, List<String> appPackages, List<AppInfoDTO> lstInstalled) {
        // Null context, null list or empty list returns an empty list and leaves lstInstalled
        // untouched.
        ArrayList<String> lstFindPkgName = new ArrayList<String>();
        if (context == null || appPackages == null || appPackages.size() == 0) {
            return lstFindPkgName;
        }

        // The installed-package list is fetched once, outside the loops, and then scanned for each
        // requested name.
        List<PackageInfo> lstPackageInfo = context.getPackageManager().getInstalledPackages(0);
        int installedCnt = lstPackageInfo.size();
        int appPkgCnt = appPackages.size();
        // The outer loop runs over the requested names, so results follow appPackages order rather
        // than install order. The break stops at the first match, and a name listed twice in
        // appPackages is reported twice.
        for (int i = 0; i < appPkgCnt; i++) {
            for (int j = 0; j < installedCnt; j++) {
                String checkPkg = appPackages.get(i);
                PackageInfo installedChk = lstPackageInfo.get(j);

                // If reading the package name throws, temp stays empty and the package is skipped
                // rather than aborting the scan.
                String temp = "";
                try {
                    temp = installedChk.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(temp) && temp.equals(checkPkg)) {
                    AppInfoDTO dto = new AppInfoDTO();
                    // Label and icon are loaded through the PackageManager. The DTO is appended to
                    // the caller's lstInstalled, which is never cleared, and kept parallel to the
                    // returned name list.
                    dto.setAppName(installedChk.applicationInfo.loadLabel(context.getPackageManager()).toString());
                    dto.setAppIcon(installedChk.applicationInfo.loadIcon(context.getPackageManager()));
                    dto.setPackageName(installedChk.packageName);
                    dto.setVersionCode(installedChk.versionCode);
                    dto.setVersionName(installedChk.versionName);
                    lstInstalled.add(dto);
                    lstFindPkgName.add(temp);
                    break;
                }
            }
        }

        return lstFindPkgName;
    }

    /**
     * 应用商店对话框
     */
    public void showAppStoreDialog(Dialog dialog, final Context context) {
        final List<AppInfoDTO> lstInstalled = new ArrayList<AppInfoDTO>();
        // 1: 根据应用商店的应用包名判断应用商店是否安装
        List<String> lstPackage = new ArrayList<String>();
        // The candidate store packages are fixed here, and their order becomes the order of rows
        // in the chooser.
        lstPackage.add("com.tencent.android.qqdownloader");     /*腾讯应用宝    */
        lstPackage.add("com.sec.android.app.samsungapps");    /*三星应用商店  */
        lstPackage.add("com.huawei.appmarket");               /*华为应用商店  */
        lstPackage.add("com.bbk.appstore");                   /*vivo应用商店 */
        lstPackage.add("com.smartisan.appstore");             /*锤子应用商店  */

        // 2: 查询本地安装的 lstPackage 包名对应的应用程序，放入queryList列表中
        ArrayList<String> queryList = findInstalledPackages(context, lstPackage, lstInstalled);
        if (queryList.size() == 0) {
            // With no store installed, only a toast is shown, and the passed-in dialog stays open.
            CommonUtils.showToastCenter(context, "你还没有合适的应用商店哦，快去下载一个应用商店吧！");
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (ValueUtils.isListEmpty(lstInstalled)) {
                return;
            }
            // Names and icons are built in lockstep from lstInstalled. The added cancel row has a
            // name but no icon, so the icon list is one shorter.
            final List<String> lstStr = new ArrayList<String>();
            final List<Drawable> lstDrawable = new ArrayList<Drawable>();
            for (int idx = 0; idx < lstInstalled.size(); idx++) {
                lstStr.add(lstInstalled.get(idx).getAppName());
                lstDrawable.add(lstInstalled.get(idx).getAppIcon());
            }
            lstStr.add("取消");

            final BottomListDialog.Builder builder = new BottomListDialog.Builder(context);
            final BottomListDialog m_Dialog = builder.create();
            builder.init(lstStr, lstDrawable);
            builder.setOnItemClickListner(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The cancel row sits just past the stores. With two stores installed, rows 0
                    // and 1 open a store and row 2 dismisses the sheet.
                    if (position == lstInstalled.size()) {
                        m_Dialog.dismiss();
                    } else {
                        // Opens this app's own page inside the chosen store. The sheet itself
                        // stays open.
                        openAppMarket(context.getPackageName(), lstInstalled.get(position).getPackageName(), context);
                    }
                }
            });
            m_Dialog.show();
        }

    }

    /**
     * 打开应用商店
     */
    public void openAppMarket(String appPackage, String marketPackage, Context context) {
        try {
            // Without a target app package there is nothing to show, so the method returns
            // silently.
            if (TextUtils.isEmpty(appPackage)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Setting the package restricts the VIEW intent to that store. An empty marketPackage
            // lets the system pick any handler for the market URI.
            if (!TextUtils.isEmpty(marketPackage)) {
                // 如果指定了包名，那么也要到这个包名对应的应用市场去找。
                intent.setPackage(marketPackage);
            }
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            //处理如果手机上没有应用市场应用的异常
            e.printStackTrace();
        }
    }


    /**
     * 读取流中的内容
     *
     * @param stream 流
     */
    public static String readStream(InputStream stream) {
        // Lines are joined with no separator, so "a\nb" becomes "ab". The platform default charset
        // is used for decoding.
        StringBuilder sb = new StringBuilder();
        BufferedReader isr = null;
        try {
            isr = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = isr.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // On an IOException, whatever was read before the error is still returned.
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * 保存理赔影像件
     */
    public void saveClaimImage(JSONObject params, final ResultCallback<Boolean> callback) {
        // Maps the numeric code field to a Boolean outcome, and sends the user token.
        HttpManager.getInstance(getContext()).sendRequest("POST", params, claimSaveImageUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    try {
                        if (response.equals("404")) {
                            callback.onSuccess(false);
                        } else {
                            JSONObject j = new JSONObject(response);
                            int code = j.optInt("code");
                            // optInt defaults to 0, so a body without code counts as saved (true).
                            // Code 1 fails with 213 and the message, and any other code gives
                            // success with false.
                            if (code == 0) {
                                callback.onSuccess(true);
                            } else if (code == 1) {
                                ErrorDTO errorDto = new ErrorDTO();
                                errorDto.setErrorCode(213);
                                errorDto.setErrorMessage(j.optString("message"));
                                callback.onFail(errorDto);
                            } else {
                                callback.onSuccess(false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }

    /**
     * 提交理赔申请
     */
    public void submitClaimImage(JSONObject params, final ResultCallback<String> callback) {
        // Posts to the same claimSaveImageUrl as saveClaimImage; only the mapping of the result
        // differs.
        HttpManager.getInstance(getContext()).sendRequest("POST", params, claimSaveImageUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    try {
                        if (response.equals("404")) {
                            callback.onSuccess(null);
                        } else {
                            JSONObject j = new JSONObject(response);
                            int code = j.optInt("code");
                            // Code 0, or a missing code, passes the raw body on. Codes 1 and -1
                            // both fail with 213 and the server message, and other codes give
                            // success with null.
                            if (code == 0) {
                                callback.onSuccess(response);
                            } else if (code == 1) {
                                ErrorDTO errorDto = new ErrorDTO();
                                errorDto.setErrorCode(213);
                                errorDto.setErrorMessage(j.optString("message"));
                                callback.onFail(errorDto);
                            } else if (code == -1) {
                                ErrorDTO errorDto = new ErrorDTO();
                                errorDto.setErrorCode(213);
                                errorDto.setErrorMessage(j.optString("message"));
                                callback.onFail(errorDto);
                            } else {
                                callback.onSuccess(null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }

    /**
     * 取原生定位信息中的城市并上报
     */
    public void reportLocationInfo(String action) {
        // Asks the native layer for data under the given action. The city is read from the result
        // and reported as phone info.
        AppConfigHelper.handleNativeRequest(action, getContext(), null, new SingleCallback<JSONObject>() {
            @Override
            public void onCallback(JSONObject data) {
                handleResponse(data);
            }

            public void handleResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // If nativeData or locationInfo is missing, the chained call throws. The
                        // broad catch below swallows it, so nothing is reported.
                        String city = response.optJSONObject("nativeData").optJSONObject("locationInfo").optString("city");
                        reportPhoneInfo(city, "phoneinfo");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 上报带城市信息的手机信息
     */
    private void reportPhoneInfo(String city, String eventId) {
        // Reports only through the first analytics channel. Unlike trackEvent, the eventId carries
        // no "android_" prefix.
        if (AppConfigHelper.isAnalyticsEnabled("bohai", getContext())) {
            JSONObject params = new JSONObject();
            try {
                params.put("eventId", eventId);
                // The phone-info text contains a "[location]" placeholder, which is replaced with
                // the city before sending.
                params.put("eventData", UserInfoHelper.buildLocationInfo(getContext()).replace("[location]", city));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent through queryPhoneData, so the request is a GET. Both callbacks here ignore the
            // outcome.
            queryPhoneData(params, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    handleResponse(data);
                }

                public void handleResponse(String response) {
                }

                @Override
                public void onFail(ErrorDTO errorDto) {
                }
            });
        }
    }


    /**
     * 关于我们
     */

    public void queryAboutUs(final ResultCallback<String> callback) {
        // Sends null params and returns the "android" field of a resultCode 0 body.
        HttpManager.getInstance(getContext()).postRequest("POST", aboutUsUrl, null, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        int resultCode = json.optInt("resultCode");
                        if (resultCode == 0) {
                            callback.onSuccess(json.optString("android"));
                        } else if (resultCode == 1) {
                            ErrorDTO errorDto = new ErrorDTO();
                            callback.onFail(errorDto);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }

    /**
     * 同步tab配置
     */
    public void syncTabConfig(final ModuleConfig moduleConfig) {
        // Two steps: read the remote moduleVersion through queryConfig, then fetch module
        // definitions only when it differs from the stored one. Failures at either step are
        // ignored, which leaves moduleConfig and the stored version as they were.
        queryConfig(null, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                handleResponse(data);
            }

            public void handleResponse(JSONObject response) {
                // Declared final so the nested callback can persist this exact value once the
                // module list arrives.
                final String moduleVersion = response.optString("moduleVersion");
                String localVersion = PrefsUtil.getString(getContext(), "hrinsurance_common", "module_version", null);
                // A blank stored version always triggers a fetch. Otherwise, stored "3" against
                // remote "4" fetches, and "4" against "4" does nothing.
                if (ValueUtils.isBlank(localVersion) || !localVersion.equals(moduleVersion)) {
                    // 本地版本号为空，或者本地版本号和远端版本号不一致，调用模块接口查询
                    queryModelList(null, new ResultCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            handleResponse(data);
                        }

                        public void handleResponse(JSONObject modelData) {
                            if (modelData != null) {
                                // The six server keys map onto ModuleConfig setters. Note that
                                // "insurance" feeds setModuleProduct and "my" feeds
                                // setModuleCustomer.
                                moduleConfig.setModuleHome(modelData.optString("home"));
                                moduleConfig.setModuleFind(modelData.optString("find"));
                                moduleConfig.setModuleProduct(modelData.optString("insurance"));
                                moduleConfig.setModuleCustomer(modelData.optString("my"));
                                moduleConfig.setModuleLogin(modelData.optString("login"));
                                moduleConfig.setModuleTab(modelData.optString("tab"));

                                // The version is saved only after the module data is applied. A
                                // failed module fetch therefore leaves the old version, and the
                                // next sync tries again.
                                PrefsUtil.putString(getContext(), "hrinsurance_common", "module_version", moduleVersion);
                            }
                        }

                        @Override
                        public void onFail(ErrorDTO errorDto) {
                        }
                    });
                }
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
            }
        });
    }

    /**
     * 获取模块的状态
     */
    public int getModuleStatus() {
        // Reads the tab entry from a fresh ModuleConfig rather than from an instance filled by
        // syncTabConfig.
        com.alibaba.fastjson.JSONObject json = new ModuleConfig(getContext()).getModuleTab();
        if (json != null) {
            // Returns 0 when there is no tab entry, 1 when its status is exactly "1", and 3 for
            // any other status, including a missing one.
            if ("1".equals(json.getString("status"))) {
                return 1;
            } else {
                return 3;
            }
        }

        return 0;
    }


    /**
     * 获取页面缩放比例
     */
    public float getOldSize() {
        // Falls back to 1.0f when no scale has been stored.
        return PrefsUtil.getFloat(getContext(), "hrinsurance_common", "old_size", 1.0f);
    }

    /**
     * 保存页面缩放比例
     */
    public void setOldSize(float oldSize) {
        PrefsUtil.putFloat(getContext(), "hrinsurance_common", "old_size", oldSize);
    }

    /**
     * 保存页面缩放开关状态
     */
    public void setOldSwitch(boolean isOnOpen) {
        PrefsUtil.putBoolean(getContext(), "hrinsurance_common", "old_switch", isOnOpen);
    }

    /**
     * 获取页面缩放开关状态
     */
    public boolean isOldSwitch() {
        return PrefsUtil.getBoolean(getContext(), "hrinsurance_common", "old_switch", false);
    }

    /**
     * 保存页面缩放比例的key
     */
    public void setOldSwitchNew(String key) {
        PrefsUtil.putString(getContext(), "hrinsurance_common", "old_switch_new", key);
    }

    /**
     * 获取页面缩放比例的key
     */
    public String getOldSwitchNew() {
        // Falls back to AppConstants.oldNormalKey when no key has been stored.
        return PrefsUtil.getString(getContext(), "hrinsurance_common", "old_switch_new", AppConstants.oldNormalKey);
    }


    /**
     * 保存设备ID
     */
    public void saveDeviceId() {
        // Runs only when the permission status string is exactly "allow". Otherwise nothing is
        // stored and any earlier "device_id" stays.
        if (CommonUtils.getPermissionStatus(getContext(), "android.permission.READ_PHONE_STATE").equals("allow")) {
            final TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            // Prefixing "" turns a null return into the text "null", so the hashCode calls below
            // never hit a null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            // The UUID's high 64 bits come from the Android id hash. The low 64 bits combine the
            // device id hash, shifted into the upper half, with the SIM serial hash. The same
            // three inputs always give the same id.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            PrefsUtil.putString(getContext(), "hrinsurance_common", "device_id", deviceUuid.toString());
        }

    }

    /**
     * 查询隐私版本号
     */
    public void queryPrivacyVersion(final ResultCallback<String> callback) {
        JSONObject params = new JSONObject();
        try {
            // The only parameter is a fixed businessNo; a failure to add it is ignored and the
            // request still goes out.
            params.put("businessNo", "privacyVersion");
        } catch (JSONException e) {
            // 异常不做处理
        }
        HttpManager.getInstance(getContext()).sendRequest("GET", params, privacyVersionUrl, null, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                // The raw body is passed on, blank or not, with no status check.
                callback.onSuccess(response);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }

    /**
     * 查询页面拆分内容
     */
    public void queryPageContent(String code, final ResultCallback<String> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", "app");
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through postRequest even though the method string is "GET". The response's
        // contentList is extracted through SimpleJsonDTO.
        HttpManager.getInstance(getContext()).postRequest("GET", pageContentUrl, params, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    SimpleJsonDTO simpleJsonDto = JSON.parseObject(response, SimpleJsonDTO.class);
                    callback.onSuccess(simpleJsonDto.getContentList());
                } else {
                    callback.onFail(new ErrorDTO());
                }


            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }
        });
    }

    /**
     * 查询微信ID配置
     */
    public void queryWxId(final ResultCallback<String> callback) {
        // Sends a fixed path parameter and returns the "prd" field of the reply.
        JSONObject params = new JSONObject();
        try {
            params.put("path", "WXsecretID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.getInstance(getContext()).sendRequest("GET", params, wxIdTypeUrl, null, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    callback.onSuccess(json.optString("prd"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Transport failures are not forwarded, and a body that isn't JSON only gets logged,
            // so the caller may hear nothing.
            @Override
            public void onFail(ErrorDTO errorDto) {
            }
        });
    }

    /**
     * 查询页面参数
     */
    public void queryPageParam(final ResultCallback<String> callback) {
        // Cache first: a non-blank stored service phone is returned synchronously, before this
        // method returns, and no request is sent.
        String servicePhone = getServicePhone();
        if (!ValueUtils.isBlank(servicePhone)) {
            callback.onSuccess(servicePhone);
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("page", "serDesc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.getInstance(getContext()).sendRequest("GET", params, pageParamUrl, null, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    JSONObject page = json.optJSONObject("page");
                    // optString never returns null, so this check only guards against a missing
                    // page object. An empty desc is cached too, but because blank counts as a
                    // cache miss, the next call fetches again.
                    if (page != null && page.optString("desc") != null) {
                        // The value is cached before the callback runs, so later calls take the
                        // synchronous path.
                        saveServicePhone(page.optString("desc"));
                        callback.onSuccess(page.optString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
            }
        });

    }

    /**
     * 保存服务电话
     */
    public void saveServicePhone(String phone) {
        // Writes the same "service_phone_info" entry that getServicePhone reads as
        // queryPageParam's cache.
        PrefsUtil.putString(getContext(), "hrinsurance_common", "service_phone_info", phone);
    }

    /**
     * 获取服务电话
     */
    private String getServicePhone() {
        // Returns null when nothing has been stored yet, which queryPageParam treats as a cache
        // miss.
        return PrefsUtil.getString(getContext(), "hrinsurance_common", "service_phone_info", null);
    }
}
