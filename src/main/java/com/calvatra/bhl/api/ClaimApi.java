/*
 * Wraps the claim-related HTTP endpoints. Each public method builds or receives JSON parameters
 * and picks a URL that loadUrls made from a base URL plus a string resource. It passes both to the
 * shared HttpManager together with an anonymous ResultCallback. That inner callback unpacks the
 * raw string reply, usually through SimpleJsonDTO, where code "0" means success and "-1" becomes
 * an ErrorDTO with code 213. It then forwards a typed result to the caller's callback. Some
 * helpers chain these calls or keep small caches in preferences: the claim detail address and a
 * most-recent-first hospital history.
 */
package com.calvatra.bhl.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.business.dto.ClaimDetailDTO;
import com.calvatra.bhl.business.dto.ClaimImageDetailDTO;
import com.calvatra.bhl.business.dto.DetailAddressDTO;
import com.calvatra.bhl.business.dto.RecordDTO;
import com.calvatra.bhl.dto.BankSupportDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.SimpleJsonDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理赔基础接口类
 */
public class ClaimApi extends BaseRequest {

    /**
     * The endpoint URLs are static, so every ClaimApi instance shares them, and each run of
     * loadUrls overwrites the values for all instances. Request methods read them directly, so
     * loadUrls must have run before the first request or the URL passed on is null.
     */
    private static String customerBaseUrl2;
    private static String cardUpdateDefaultAccountUrl;
    private static String claimAccessoryPeopleUrl;
    private static String claimBankInfoUrl;
    private static String claimGroupUrl;
    private static String claimSaveDataUrl;
    private static String claimSaveElecsignUrl;
    private static String detailAddressUrl;
    private static String faceFailUrl;
    private static String idVerifyUrl;
    private static String claimImageDetailUrl;
    private static String claimAccountChangeUrl;
    private static String claimSinglePolicyUrl;
    private static String claimUploadFailUrl;

    /**
     * The user-info and bank-card endpoints, all built on customerBaseUrl2 in loadUrls.
     */
    private static String queryUserInfoUrl;
    private static String cardListUrl;
    private static String cardDeleteUrl;
    private static String cardBindUrl;

    public ClaimApi(Context context) {
        super(context);
    }

    /**
     * Joins each endpoint path from string resources to a base URL. ibpBaseUrl serves the claim
     * endpoints, the base_customer resource serves identity and card endpoints, restfulBaseUrl
     * serves the address lookup, and dataGatherUrl serves the two failure reports. The record,
     * detail and hospital-search URLs are not built here; those methods build them on each call.
     */
    @Override
    protected void loadUrls(){
        claimBankInfoUrl = ibpBaseUrl + getResources().getString(R.string.url_claim_bank_info);
        claimGroupUrl = ibpBaseUrl + getResources().getString(R.string.url_claim_group);
        claimSaveDataUrl = ibpBaseUrl + getResources().getString(R.string.url_claim_save_data);
        claimAccessoryPeopleUrl = ibpBaseUrl + getResources().getString(R.string.url_claim_accessory_people);

        // Unlike the other bases, the customer base comes straight from a resource string rather
        // than a BaseRequest field, and is kept in its own static field so the card URLs below can
        // be built from it.
        customerBaseUrl2 = getResources().getString(R.string.base_customer);
        idVerifyUrl = customerBaseUrl2 + getResources().getString(R.string.url_id_verify);
        cardListUrl = customerBaseUrl2 + getResources().getString(R.string.url_card_list);
        cardUpdateDefaultAccountUrl = customerBaseUrl2 + getResources().getString(R.string.url_card_update_default_account);
        cardDeleteUrl = customerBaseUrl2 + getResources().getString(R.string.url_card_delete);
        cardBindUrl = customerBaseUrl2 + getResources().getString(R.string.url_card_bind);
        claimSaveElecsignUrl = ibpBaseUrl + getResources().getString(R.string.url_claim_save_elecsign);

        queryUserInfoUrl = customerBaseUrl2 + getResources().getString(R.string.url_query_user_info);

        detailAddressUrl = restfulBaseUrl + getResources().getString(R.string.detail_address);
        faceFailUrl = dataGatherUrl + getResources().getString(R.string.url_face_fail);
        claimUploadFailUrl = dataGatherUrl + getResources().getString(R.string.url_claim_upload_fail);

        claimImageDetailUrl = ibpBaseUrl + getResources().getString(R.string.url_claim_image_detail);
        claimAccountChangeUrl = ibpBaseUrl + getResources().getString(R.string.url_claim_account_change);
        claimSinglePolicyUrl = ibpBaseUrl + getResources().getString(R.string.url_claim_single_policy);
    }


    /**
     * Sends a GET with the caller's token. A non-blank reply parsed as SimpleJsonDTO with code "0"
     * passes its data string on. Code "-1" becomes an ErrorDTO with code 213 and the server
     * message. Any other code fails with an empty ErrorDTO. A blank reply calls neither onSuccess
     * nor onFail on the caller's callback. Transport failures from HttpManager are forwarded unchanged.
     */
    public void getClaimGroup(JSONObject params, String token, ResultCallback<String> callback){
        HttpManager.getInstance(getContext()).sendRequest("GET", params, claimGroupUrl, token, getContext(), new ResultCallback(){

            @Override
            public void onSuccess(Object result) {
                // The raw result is cast to String, so HttpManager must deliver the body as text;
                // any other type throws ClassCastException here.
                handleGroupResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleGroupResponse(String result){
                if(!ValueUtils.isBlank(result)){
                    SimpleJsonDTO dto = JSON.parseObject(result, SimpleJsonDTO.class);
                    if ("0".equals(dto.getCode())) {
                        callback.onSuccess(dto.getData());
                    }else if ("-1".equals(dto.getCode())){
                        ErrorDTO error = new ErrorDTO();
                        error.setErrorMessage(dto.getMessage());
                        error.setErrorCode(213);
                        callback.onFail(error);
                    }else{
                        callback.onFail(new ErrorDTO());
                    }
                }
            }
        });
    }

    /**
     * Returns only the weChatPersonalContResInfos field of the reply as a string and checks no
     * result code. A reply without that field gives optString's empty string. JSON that fails to
     * parse is only logged, so the callback is not invoked at all.
     */
    public void getSinglePolicy(JSONObject params, String token, ResultCallback<String> callback){
        HttpManager.getInstance(getContext()).sendRequest("GET", params, claimSinglePolicyUrl, token, getContext(), new ResultCallback(){

            @Override
            public void onSuccess(Object result) {
                handleSinglePolicyResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleSinglePolicyResponse(String result){
                if(!ValueUtils.isBlank(result)){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        callback.onSuccess(jsonObject.optString("weChatPersonalContResInfos"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Sent without a token. Success depends on the reply's result field, not its code field.
     */
    public void getBankInfo(JSONObject params, ResultCallback<List<BankSupportDTO>> callback){
        HttpManager.getInstance(getContext()).sendRequest("GET", params, claimBankInfoUrl, null, getContext(), new ResultCallback(){

            @Override
            public void onSuccess(Object result) {
                handleBankInfoResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleBankInfoResponse(String result){
                if(!ValueUtils.isBlank(result)){
                    SimpleJsonDTO dto = JSON.parseObject(result, SimpleJsonDTO.class);
                    try {
                        // Only result "0" counts as success. The bankInfoList array is then
                        // re-read through org.json and parsed into BankSupportDTO items. Any other
                        // result, or a JSONException, yields an empty ErrorDTO. A blank reply
                        // reaches no callback.
                        if ("0".equals(dto.getResult())) {
                            JSONObject jsonObject = new JSONObject(result);
                            List<BankSupportDTO> list = JSON.parseArray(jsonObject.optString("bankInfoList"), BankSupportDTO.class);
                            callback.onSuccess(list);
                        } else {
                            callback.onFail(new ErrorDTO());
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        callback.onFail(new ErrorDTO());
                    }
                }
            }
        });
    }

    /**
     * Posts the claim data with the token from AppConfigHelper. The reply is unpacked as in
     * getClaimGroup: code "0" passes data on, and "-1" becomes an ErrorDTO with code 213 and the
     * server message.
     */
    public void saveClaimData(JSONObject params, ResultCallback<String> callback){
        HttpManager.getInstance(getContext()).sendRequest("POST", params, claimSaveDataUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback(){

            @Override
            public void onSuccess(Object result) {
                handleSaveDataResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleSaveDataResponse(String response){
                if(!ValueUtils.isBlank(response)){
                    SimpleJsonDTO dto = JSON.parseObject(response, SimpleJsonDTO.class);
                    if ("0".equals(dto.getCode())) {
                        callback.onSuccess(dto.getData());
                    }else if ("-1".equals(dto.getCode())) {
                        ErrorDTO error = new ErrorDTO();
                        error.setErrorCode(213);
                        error.setErrorMessage(dto.getMessage());
                        callback.onFail(error);
                    }else{
                        callback.onFail(new ErrorDTO());
                    }
                }
            }
        });
    }

    /**
     * GET for the accessory-people data with the AppConfigHelper token. The reply is unpacked with
     * the same "0" and "-1" rules as saveClaimData.
     */
    public void getAccessoryPeople(JSONObject params, ResultCallback<String> callback){
        HttpManager.getInstance(getContext()).sendRequest("GET", params, claimAccessoryPeopleUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback(){

            @Override
            public void onSuccess(Object result) {
                handleAccessoryResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleAccessoryResponse(String response){
                if(!ValueUtils.isBlank(response)){
                    SimpleJsonDTO dto = JSON.parseObject(response, SimpleJsonDTO.class);
                    if ("0".equals(dto.getCode())) {
                        callback.onSuccess(dto.getData());
                    }else if ("-1".equals(dto.getCode())) {
                        ErrorDTO error = new ErrorDTO();
                        error.setErrorCode(213);
                        error.setErrorMessage(dto.getMessage());
                        callback.onFail(error);
                    }else{
                        callback.onFail(new ErrorDTO());
                    }
                }
            }
        });
    }

    /**
     * Posts the identity parameters and passes the raw reply through unchanged, blank or not. The
     * caller has to interpret the body, because no code field is checked here.
     */
    public void verifyId(JSONObject params, ResultCallback<String> callback){
        HttpManager.getInstance(getContext()).sendRequest("POST", params, idVerifyUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback(){

            @Override
            public void onSuccess(Object result) {
                handleVerifyIdResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleVerifyIdResponse(String response){
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Reads the token straight from the hrinsurance_user preferences instead of AppConfigHelper,
     * and always asks for bindType "5". A non-blank reply is forwarded raw, and a blank one
     * reaches no callback.
     */
    public void getCardList(ResultCallback<String> callback){
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);
        JSONObject param = new JSONObject();
        try {
            // A failure to add the key is only logged, and the request below still goes out with
            // whatever params holds.
            param.put("bindType", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpManager.getInstance(getContext()).sendRequest("POST", param, cardListUrl, token, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleCardListResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleCardListResponse(String result){
                if(!ValueUtils.isBlank(result)){
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Marks one stored card as the default by code and type, with the same bindType "5" as
     * getCardList. The reply is forwarded as is, even when blank.
     */
    public void setDefaultCard(String cardBookCode, String cardBookType, ResultCallback<String> callback){
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);
        JSONObject params = new JSONObject();
        try {
            params.put("cardBookCode", cardBookCode);
            params.put("cardBookType", cardBookType);
            params.put("bindType", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpManager.getInstance(getContext()).sendRequest("POST", params, cardUpdateDefaultAccountUrl, token, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSetDefaultResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleSetDefaultResponse(String result){
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Posts the delete request with the preference token. A non-blank reply is passed through raw
     * for the caller to interpret.
     */
    public void deleteCard(JSONObject params, ResultCallback<String> callback){
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);

        HttpManager.getInstance(getContext()).sendRequest("POST", params, cardDeleteUrl, token, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleDeleteCardResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                // Error code 40008 re-issues deleteCard with the same params and callback, so the
                // caller only sees the outcome of a later attempt. Each retry reads the token from
                // preferences again, so a token stored in between is used. Any other error is
                // forwarded. A null ErrorDTO leads to no callback.
                if(null != errorDto){
                    if(40008 == errorDto.getErrorCode()){
                        deleteCard(params, callback);
                    }else{
                        callback.onFail(errorDto);
                    }
                }
            }

            public void handleDeleteCardResponse(String result){
                if(!ValueUtils.isBlank(result)){
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Binds a card using the caller's parameters and the preference token. A non-blank reply is
     * forwarded raw.
     */
    public void bindCard(JSONObject param, ResultCallback<String> callback){
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);

        HttpManager.getInstance(getContext()).sendRequest("POST", param, cardBindUrl, token, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleBindCardResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                // As in deleteCard, code 40008 starts a fresh bindCard call with the same
                // arguments, and all other non-null errors go to the caller.
                if(null != errorDto){
                    if(40008 == errorDto.getErrorCode()){
                        bindCard(param, callback);
                    }else{
                        callback.onFail(errorDto);
                    }
                }
            }

            public void handleBindCardResponse(String result){
                if(!ValueUtils.isBlank(result)){
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Posts the electronic signature data with the AppConfigHelper token and forwards the raw
     * reply only when it is non-blank.
     */
    public void saveElectronicSign(JSONObject params, ResultCallback<String> callback){
        HttpManager.getInstance(getContext()).sendRequest("POST", params, claimSaveElecsignUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback(){

            @Override
            public void onSuccess(Object result) {
                handleElectronicSignResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleElectronicSignResponse(String response){
                if(!ValueUtils.isBlank(response)){
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Posts the caller's params with the preference token and maps the whole reply body onto
     * UserDTO with fastjson. No code field is checked first, and a blank reply leads to no
     * callback.
     */
    public void getUserInfo(JSONObject params, ResultCallback<UserDTO> callback){
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);

        HttpManager.getInstance(getContext()).sendRequest("POST", params, queryUserInfoUrl, token, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleUserInfoResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleUserInfoResponse(String result){
                if(!ValueUtils.isBlank(result)){
                    UserDTO user = JSON.parseObject(result, UserDTO.class);
                    callback.onSuccess(user);
                }
            }
        });
    }

    /*<---------------------------------------------------------------------start--精确地址获取--------------------------------------------------------------------------------------------------------->*/
    public void fetchDetailAddress(final ResultCallback<DetailAddressDTO> callback){

        // Fetches the claim address with no parameters and no token. The callback may be null, so
        // every use of it below is guarded, which lets this method just refresh the cache.
        HttpManager.getInstance(getContext()).sendRequest("GET", null, detailAddressUrl, null, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleDetailAddressResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                if (callback != null) {
                    callback.onFail(errorDto);
                }
            }

            public void handleDetailAddressResponse(String result){
                if(!ValueUtils.isBlank(result)){
                    try {
                        JSONObject obj = new JSONObject(result);
                        // optInt returns 0 when resultCode is absent, so a reply without that key
                        // takes the success branch. claimAddress then comes back as an empty
                        // string.
                        int resultCode = obj.optInt("resultCode");
                        if (0 == resultCode) {
                            String claimAddress = obj.optString("claimAddress");
                            DetailAddressDTO d = JSON.parseObject(claimAddress, DetailAddressDTO.class);
                            // The raw claimAddress JSON is stored under hrinsurance_common and
                            // claim_detail_address, where getDetailAddress reads it back before
                            // making any request.
                            PrefsUtil.putString(getContext(),"hrinsurance_common", "claim_detail_address", claimAddress);
                            if (callback != null) {
                                callback.onSuccess(d);
                            }
                        } else if (1 == resultCode) {
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(213);
                            error.setErrorMessage(obj.optString("errorMessage"));
                            if (callback != null) {
                                callback.onFail(error);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Cache-first lookup. A non-blank stored address is parsed and delivered at once, without a
     * request. Otherwise fetchDetailAddress runs and fills the cache on success. Nothing here
     * expires the stored value, so it is served until the preference is overwritten.
     */
    public void getDetailAddress(final ResultCallback<DetailAddressDTO> callback){
        String address = PrefsUtil.getString(getContext(), "hrinsurance_common", "claim_detail_address", null);
        if(!ValueUtils.isBlank(address)){
            DetailAddressDTO add = JSON.parseObject(address, DetailAddressDTO.class);
            callback.onSuccess(add);
        }else {
            fetchDetailAddress(callback);
        }
    }
    /*<---------------------------------------------------------------------end--精确地址获取--------------------------------------------------------------------------------------------------------->*/

    // 异常数据收集[人脸识别失败]
    public void reportFaceFailure(String type, String errorTime, String errorCause) {
        // Builds a flat report: the failure type, time and cause plus device details, with
        // recordTime as the current epoch milliseconds. The report is posted with an empty token,
        // and the reply and any failure are both ignored.
        JSONObject params = new JSONObject();

        try {
            params.put("type", type);
            // An empty string is sent when no real mobile number is stored.
            params.put("userPhone", PrefsUtil.getString(getContext(), "hrinsurance_user", "user_real_mobile",""));
            params.put("deviceType","android");
            params.put("systemVersion", android.os.Build.VERSION.RELEASE);
            params.put("deviceModel",android.os.Build.MODEL);
            params.put("version",CommonUtils.getVersionCode(getContext()));
            params.put("recordTime", System.currentTimeMillis());
            params.put("errorTime", errorTime);
            params.put("errorCause", errorCause);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.getInstance(getContext()).sendRequest("POST", params, faceFailUrl, "", getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleFaceFailResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {

            }

            public void handleFaceFailResponse(String result){

            }
        });
    }

    // 异常数据收集[上传影像失败]
    public void reportUploadFailure(String type, String claimNo, String errorCause) {
        // Nests device details under errorDataMb and the failure itself under errorData. Here
        // recordTime is a formatted date string, whereas reportFaceFailure sends epoch
        // milliseconds.
        JSONObject params = new JSONObject();

        try {
            // If the package lookup throws NameNotFoundException, none of the fields below are
            // set, and the request is sent with an empty params object.
            getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            JSONObject errorDataMb = new JSONObject();
            errorDataMb.put("userPhone", PrefsUtil.getString(getContext(), "hrinsurance_user", "user_real_mobile",""));
            errorDataMb.put("deviceType","android");
            errorDataMb.put("systemVersion", android.os.Build.VERSION.RELEASE);
            errorDataMb.put("deviceModel",android.os.Build.MODEL);
            errorDataMb.put("version",CommonUtils.getVersionCode(getContext()));
            errorDataMb.put("recordTime", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));

            JSONObject errorData = new JSONObject();
            // type and errorCause are URL-encoded with the single-argument URLEncoder.encode,
            // which uses the platform default charset. claimNo is sent as is.
            errorData.put("type", URLEncoder.encode(type));
            errorData.put("claimNo",claimNo);
            errorData.put("errorCause",URLEncoder.encode(errorCause));

            params.put("errorDataMb", errorDataMb);
            params.put("errorData", errorData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent as a GET with an empty token, like reportFaceFailure, and the outcome is ignored.
        HttpManager.getInstance(getContext()).sendRequest("GET", params, claimUploadFailUrl, "", getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleUploadFailResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {

            }

            public void handleUploadFailResponse(String result){

            }
        });
    }

    /**********************************************************
     * 查看理赔影像
     ***********************************************************/
    public void getClaimImageDetails(JSONObject params, ResultCallback<List<ClaimImageDetailDTO>> callback){
        // GET for the image details of a claim with the AppConfigHelper token. The data string of
        // a code "0" reply is parsed as an array of ClaimImageDetailDTO.
        HttpManager.getInstance(getContext()).sendRequest("GET", params, claimImageDetailUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback(){

            @Override
            public void onSuccess(Object result) {
                handleImageDetailResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleImageDetailResponse(String response){
                if(!ValueUtils.isBlank(response)){
                    SimpleJsonDTO dto = JSON.parseObject(response, SimpleJsonDTO.class);
                    if ("0".equals(dto.getCode())) {
                        List<ClaimImageDetailDTO> list = JSON.parseArray(dto.getData(), ClaimImageDetailDTO.class);
                        callback.onSuccess(list);
                    }else {
                        ErrorDTO error = new ErrorDTO();
                        error.setErrorCode(213);
                        error.setErrorMessage(dto.getMessage());
                        callback.onFail(error);
                    }

                }
            }
        });
    }

    /**********************************************************
     * 理赔账号变更
     ***********************************************************/
    public void submitAccountChange(JSONObject params, ResultCallback<String> callback){
        // Posts the account change and reports only the reply's code field as the success value,
        // so the caller must inspect it to learn whether the change was accepted.
        HttpManager.getInstance(getContext()).sendRequest("POST", params, claimAccountChangeUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback(){

            @Override
            public void onSuccess(Object result) {
                handleAccountChangeResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleAccountChangeResponse(String response){
                if(!ValueUtils.isBlank(response)){
                    JSONObject jsonObject = null;
                    // Unparseable JSON is only logged, so the callback is skipped in that case. A
                    // blank reply, handled in the else branch, fails with an empty ErrorDTO.
                    try {
                        jsonObject = new JSONObject(response);
                        callback.onSuccess(jsonObject.optString("code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    callback.onFail(new ErrorDTO());
                }
            }
        });
    }

    /**********************************************************
     * 理赔历史就医信息缓存
     ***********************************************************/
    public void saveHospitalHistory(String hospital, List<String> hospitalList){
        // Keeps a most-recent-first list of at most ten hospitals. When hospitalList has entries
        // it is changed in place, so the caller's list changes too. Example: ["A","B","C"] plus
        // "B" removes B, puts it first as ["B","A","C"], and stores "B;A;C".
        List<String> newHosp = hospitalList;
        if(ValueUtils.isListEmpty(newHosp)){
            newHosp = new ArrayList<String>();
        }else{
            // 判断是否已存在就医医院，存在则删除原记录
            for (int i = 0; i < newHosp.size(); i++) {
                // Only the first equal entry is removed. hospital must be non-null, because equals
                // is called on it.
                if(hospital.equals(newHosp.get(i))){
                    newHosp.remove(i);
                    break;
                }
            }
        }

        newHosp.add(0, hospital);

        // 最大记录数10条
        if(newHosp.size() > 10){
            newHosp.remove(newHosp.size()-1);
        }

        // Entries are joined with ';' and no escaping, so hospital names must not contain ';'.
        // getHospitalHistory splits on that character.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < newHosp.size(); i++) {
            if(i != 0){
                sb.append(";" + newHosp.get(i));
            }else{
                sb.append(newHosp.get(i));
            }
        }
        PrefsUtil.putString(getContext(), "hrinsurance_common", "hospital_history", sb.toString());
    }

    /**
     * Splits the stored string on ';'. For example, "B;A;C" yields ["B","A","C"]. Returns null
     * rather than an empty list when nothing is stored, or after clearHospitalHistory wrote an
     * empty string.
     */
    public List<String> getHospitalHistory(){
        String hosps = PrefsUtil.getString(getContext(), "hrinsurance_common", "hospital_history", null);
        List<String> list = null;
        if(!ValueUtils.isBlank(hosps)){
            String[] array = hosps.split(";");
            if(null != array && array.length > 0){
                list = new ArrayList<>();
                for (int i = 0; i < array.length; i++) {
                    list.add(array[i]);
                }
            }
        }
        return list;
    }

    /**
     * Writes an empty string instead of removing the key. getHospitalHistory treats it as blank
     * and returns null.
     */
    public void clearHospitalHistory(){
        PrefsUtil.putString(getContext(), "hrinsurance_common", "hospital_history", "");
    }

    // 获取理赔分组保单列表
    public void getPolicyList(final FaceApi faceApi, final ResultCallback<String> callback){
        // Wraps getClaimGroup, sending the current AppConfigHelper token both as a parameter and
        // as the request token. A blank data string is turned into a failure.
        String token = AppConfigHelper.getUserToken(getContext());

        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getClaimGroup(params, token, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handlePolicyListResponse(result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                // Any non-null error is logged through faceApi.reportUploadFail and replaced by an
                // empty ErrorDTO, so the server's message and code do not reach the caller. A null
                // error produces no callback.
                if(null != errorDto){
                    faceApi.reportUploadFail("理赔报案获取保单列表失败");
                    callback.onFail(new ErrorDTO());
                }
            }

            public void handlePolicyListResponse(String result) {
                if(!ValueUtils.isBlank(result)){
                    callback.onSuccess(result);
                }else{
                    callback.onFail(new ErrorDTO());
                }
            }
        });
    }

    // 理赔报案获取保单列表
    public void getSinglePolicyList(final FaceApi faceApi, final ResultCallback<String> callback){
        // Same chain as getPolicyList, but over getSinglePolicy. Its success value is the
        // weChatPersonalContResInfos string, which is empty when that field is missing and is then
        // reported as a failure.
        String token = AppConfigHelper.getUserToken(getContext());

        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getSinglePolicy(params, token, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleSinglePolicyListResponse(result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                // Unlike getPolicyList, a failure also shows the common interface-error toast
                // before reporting through faceApi and failing with an empty ErrorDTO.
                if(null != errorDto){
                    CommonUtils.showToast(getContext(),getResources().getString(R.string.common_interface_error));
                    faceApi.reportUploadFail("理赔报案获取保单列表失败");
                    callback.onFail(new ErrorDTO());
                }
            }

            public void handleSinglePolicyListResponse(String result) {
                if(!ValueUtils.isBlank(result)){
                    callback.onSuccess(result);
                }else{
                    callback.onFail(new ErrorDTO());
                }
            }
        });
    }

    // 理赔记录查询
    public void getClaimRecords(final ResultCallback<List<RecordDTO>> callback){
        // Reads the token from preferences and sends it both as a parameter and as the request
        // token.
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL is rebuilt on every call from the claim_his_query resource, rather than taken
        // from a field filled by loadUrls.
        String url = ibpBaseUrl + getResources().getString(R.string.claim_his_query);

        HttpManager.getInstance(getContext()).sendRequest("GET", params, url, token, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleRecordsResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleRecordsResponse(String result){
                // Code "0" parses data into a list of RecordDTO. Any other code yields an empty
                // ErrorDTO without the server message.
                SimpleJsonDTO dto = parseSimpleJson(result);
                if (dto == null) {
                    callback.onFail(new ErrorDTO());
                    return;
                }
                if ("0".equals(dto.getCode())) {
                    List<RecordDTO> list = JSON.parseArray(dto.getData(), RecordDTO.class);
                    callback.onSuccess(list);
                }else {
                    callback.onFail(new ErrorDTO());
                }
            }
        });
    }

    // 理赔记录详情查询
    public void getClaimDetail(String claimNo, final ResultCallback<ClaimDetailDTO> callback){
        // Requests one claim by claimNo, with the preference token both as a parameter and as the
        // request token. The URL is built per call from the claim_query resource.
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
            params.put("claimNo", claimNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ibpBaseUrl + getResources().getString(R.string.claim_query);

        HttpManager.getInstance(getContext()).sendRequest("GET", params, url, token, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleClaimDetailResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleClaimDetailResponse(String result){
                SimpleJsonDTO dto = parseSimpleJson(result);
                if (dto == null) {
                    callback.onFail(new ErrorDTO());
                    return;
                }
                // On code "0", a null or empty data string leads to onSuccess(null), so callers
                // must handle a missing detail. Any other code fails with an empty ErrorDTO.
                if ("0".equals(dto.getCode())) {
                    ClaimDetailDTO list = null;
                    String data = dto.getData();
                    if(null != data && data.length() > 0){
                        list = JSON.parseObject(data, ClaimDetailDTO.class);
                    }
                    callback.onSuccess(list);
                }else {
                    callback.onFail(new ErrorDTO());
                }
            }
        });
    }

    // 理赔报案医院搜索
    public void searchHospital(JSONObject params, final ResultCallback<String> callback){
        // Sent without a token, and the URL is built per call from the url_claim_search_hospital
        // resource.
        String url = ibpBaseUrl + getResources().getString(R.string.url_claim_search_hospital);

        HttpManager.getInstance(getContext()).sendRequest("GET", params, url, null, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSearchResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleSearchResponse(String result){
                SimpleJsonDTO dto = parseSimpleJson(result);
                if (dto == null) {
                    callback.onFail(new ErrorDTO());
                    return;
                }
                // Success hands back the whole raw reply, not just its data field. A code other
                // than "0" is reported as onSuccess(null) rather than onFail, so the caller tells
                // "no results" apart by the null.
                if ("0".equals(dto.getCode())) {
                    callback.onSuccess(result);
                }else {
                    callback.onSuccess(null);
                }
            }
        });
    }
}
