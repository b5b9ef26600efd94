/*
 * Runs a face liveness check and returns its outcome to the activity that started it. A consent
 * dialog comes first, then a camera permission check. After that, a signed request fetches a
 * business token, the liveness SDK prepares and runs detection, and the captured data is posted
 * for verification. On a passing verification, the first filtered video is uploaded and the
 * confidence is compared with a server-configured threshold. The face may then be saved, and the
 * activity finishes. The launch extra where_from picks both the reporting scene and the shape of
 * the result Intent in every finish method.
 */
package com.calvatra.bhl.activity.nat.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.PermissionTipsHelper;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.CommonDialogCus;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.megvii.livenesslib.a_2;
import com.megvii.livenesslib.b_2;
import com.megvii.livenesslib.c;
import com.megvii.meglive_sdk.listener.MegliveLocalFileInfo;
import com.megvii.meglive_sdk.listener.a;
import com.megvii.meglive_sdk.listener.b;
import com.megvii.meglive_sdk.listener.g;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for SDK callbacks. The three-argument a() handles the prepare result, the
 * four- and five-argument a() handle detection results, and the empty a(), b() and f() are the
 * remaining interface methods.
 */
public class LivenessPrepareActivity extends BaseFragmentActivity
        implements g, a, b {

    /**
     * Compared with the where_from extra. Claim-online and ID-auth callers get result plus cause
     * extras, and any other or missing value gets result plus message.
     */
    public static final String WHERE_FROM_CLAIM_ONLINE = "claim_online";
    public static final String WHERE_FROM_ID_AUTH = "from_idauth";
    public static final String WHERE_FROM_H5 = "fromH5";

    /**
     * Values written to the "result" extra. finishWithResult and finishNotSamePerson also write a
     * literal "2" for callers outside the two named origins.
     */
    public static final String RESULT_SUCCESS = "1";
    public static final String RESULT_FAIL = "0";
    public static final String RESULT_CANCEL = "3";

    /**
     * Matched in onRequestPermissionsResult to decide which denial message to show.
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_STORAGE = 101;
    private static final int REQUEST_CODE_PHONE_STATE = 102;

    /**
     * MSG_START_VERIFY moves the verify upload onto the handler's thread. MSG_VERIFY_ERROR only
     * hides the loading view.
     */
    private static final int MSG_START_VERIFY = 1;
    private static final int MSG_VERIFY_ERROR = 2;

    /**
     * Passed with sign to both the token request and the verify request.
     */
    private static final String SIGN_ALGORITHM = "hmac_sha1";
    private static final String BIZ_TOKEN_URL = "https://api.megvii.com/faceid/v3/sdk/get_biz_token";
    private static final String VERIFY_URL = "https://api.megvii.com/faceid/v3/sdk/verify";
    private static final String API_BASE_URL = "https://api.megvii.com";
    private static final String LANGUAGE = "zh";

    /**
     * Every report goes through reportFaceFailure with flowType, including steps that succeeded.
     */
    private ClaimApi detectionLogger;
    private PermissionTipsHelper permissionDialog;

    /**
     * May be null, in which case every origin check falls through to its last branch.
     */
    private String whereFrom;
    /**
     * When true, checkAuthBeforeFinish saves the face before reporting success.
     */
    private boolean needFaceAuth;
    /**
     * Set only by the five-argument detection callback on code 1000. handleVerifyResult reads its
     * file path to find the recorded video.
     */
    private MegliveLocalFileInfo localFileInfo;
    private String flowType;
    private FaceApi faceConfigRepository;
    private String faceBusinessType;
    private com.megvii.meglive_sdk.manager.a livenessManager;
    /**
     * Built once in initLiveness and reused by both the token request and the verify upload.
     */
    private String sign;
    PermissionTipsDialog permissionTipsDialog4;
    private CommonDialog serviceBusyDialog;
    private String singleFlag;
    /**
     * bizToken and imageData carry the detection result from the SDK callback to the
     * MSG_START_VERIFY handler, which passes them to uploadVerify.
     */
    private String bizToken;
    private byte[] imageData;
    private String realName;
    private String idNo;
    /**
     * Created in initLiveness. The detection callbacks post MSG_START_VERIFY to it, so they rely
     * on initLiveness having run first.
     */
    private Handler messageHandler;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Only loads state here. Liveness setup waits until the user accepts the consent dialog
        // opened at the end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveness_prepare_layout);
        
        // 初始化 API 实例
        detectionLogger = new ClaimApi(this);
        faceConfigRepository = new FaceApi(this);
        
        // 初始化用户信息
        realName = PrefsUtil.getString(this, "hrinsurance_user", "user_real_name", "");
        idNo = PrefsUtil.getString(this, "hrinsurance_user", "id_no_star", "");

        // 获取传入的用户信息（优先使用传入的信息）
        String paramRealName = getIntent().getStringExtra("user_real_name");
        String paramIdNo = getIntent().getStringExtra("user_real_idno");
        faceBusinessType = getIntent().getStringExtra("face_business_type");
        singleFlag = getIntent().getStringExtra("singleFlag");
        // faceBusinessType later selects the key inside the server threshold object in
        // checkFaceScore, so a blank extra falls back to the idVerify threshold.
        if (ValueUtils.isBlank(faceBusinessType)) {
            faceBusinessType = "idVerify";
        }
        if (!ValueUtils.isBlank(paramRealName)) {
            realName = paramRealName;
        }
        if (!ValueUtils.isBlank(paramIdNo)) {
            idNo = paramIdNo;
        }
        
        // 获取跳转来源页面
        whereFrom = getIntent().getStringExtra("where_from");
        needFaceAuth = getIntent().getBooleanExtra("need_face_auth_flag", false);
        
        // 根据来源设置流程类型
        if (WHERE_FROM_CLAIM_ONLINE.equals(whereFrom)) {
            flowType = AppConstants.sceneOnlineClaim;
        } else if (WHERE_FROM_ID_AUTH.equals(whereFrom)) {
            flowType = AppConstants.sceneIdentityAuth;
        } else {
            flowType = AppConstants.scenePreserveService;
        }

        // The user must accept this dialog before anything else can start. Declining it finishes
        // with a cancel result.
        showPrivacyAgreement();
        
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }
    /**
     * Called only from the consent dialog's confirm button, so the signature and SDK manager exist
     * only after consent.
     */
    private void initLiveness() {
        // 生成签名，有效期360秒
        long timeStart = System.currentTimeMillis() / 1000L;
        long expire = ((System.currentTimeMillis() + (long) (1000 * 360))) / 1000L;
        sign = a_2.a(com.megvii.livenesslib.a.a.a,com.megvii.livenesslib.a.a.b,
                timeStart,expire);
         // This manager instance prepares detection, starts it and later extracts the recorded
         // video by path and key.
         livenessManager = com.megvii.meglive_sdk.manager.a.a();

         requestCameraPermission();
        // The no-argument Handler binds to the looper of the calling thread. Here that is the UI
        // thread, because the call comes from a click listener.
        messageHandler = new android.os.Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_START_VERIFY:
                        uploadVerify(bizToken, imageData);
                        break;
                    case MSG_VERIFY_ERROR:
                        hideLoading();
                        break;
                }
            }
        };
    }

    /**
     * 显示隐私协议
     */
    private void showPrivacyAgreement() {
        CommonDialogCus.Builder builder = new CommonDialogCus.Builder(this);
        CommonDialogCus commonDialog = builder.create();
        builder.initTwoButtonTitle("温馨提示", "我们会通过人脸识别功能获取您的人脸图像信息以便进行身份验证和身份识别，以便为您提供相应的服务",
                false, "确定", "取消");
        builder.setTitleBlod(false);
        builder.initSpan();
        builder.setTitleColor(CommonUtils.getColorCompat(this, R.color.standard_text_black_no_alpha));
        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The confirm button does nothing until the dialog's agreement box is checked. The
                // dialog then stays open and a toast asks for consent.
                if (builder.isCheck()) {
                    commonDialog.dismiss();
                    initLiveness();
                } else {
                    CommonUtils.showToast(LivenessPrepareActivity.this, "请先同意协议");
                    return;
                }

            }
        });
        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                commonDialog.dismiss();
                // Reports the cancel under the recognition scene and returns the cancel result
                // code to the caller.
                finishCancelled("USER_CANCEL");
            }
        });
        commonDialog.show();
    }
    /**
     * 申请相机权限
     */
    private void requestCameraPermission() {
        String cameraPermissionStatus = CommonUtils.getPermissionStatus(this, "android.permission.CAMERA");

        // With camera access already granted, verification starts at once. A refused status shows
        // the explanation dialog next to the system prompt, and onRequestPermissionsResult
        // continues the flow.
        if ("allow".equals(cameraPermissionStatus)) {
            beginFaceVerification();
        } else if ("refuse".equals(cameraPermissionStatus)) {
            // Kept in the permissionDialog field so onRequestPermissionsResult can dismiss it once
            // the system prompt returns.
            permissionDialog = new PermissionTipsHelper(this,
                    "相机权限使用说明",
                    "为正常使用理赔、保全、实名认证、银行卡识别、人脸识别等功能中的拍照功能，我们需要您授权开启相机权限");
            permissionDialog.show();
            requestPermissions(new String[]{"android.permission.CAMERA"}, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * 申请存储权限
     */
    private void requestStoragePermission() {
        String storagePermissionStatus = CommonUtils.getPermissionStatus(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        
        if ("allow".equals(storagePermissionStatus)) {
            beginFaceVerification();
        } else {
            permissionDialog = new PermissionTipsHelper(this,
                    "存储权限",
                    "为了确保app登录后的正常运行、缓存图文信息及访问设备媒体照片功能，我们需要您授权开启储存权限。");
            permissionDialog.show();
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_CODE_STORAGE);
        }
    }

    /**
     * 申请电话状态权限
     */
    private void requestPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String phonePermissionStatus = CommonUtils.getPermissionStatus(this, "android.permission.READ_PHONE_STATE");
            
            if ("allow".equals(phonePermissionStatus)) {
                beginFaceVerification();
            } else {
                permissionDialog = new PermissionTipsHelper(this,
                        "电话权限",
                        "为了确保人脸识别正常运行，我们需要访问您的电话网络，即需要您授权开启电话权限。");
                permissionDialog.show();
                requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, REQUEST_CODE_PHONE_STATE);
            }
        } else {
            beginFaceVerification();
        }
    }

    /**
     * 开始人脸识别验证流程
     */
    private void beginFaceVerification() {
        fetchBizToken("still", 1, realName, idNo);
    }

    /**
     * 获取BizToken
     * @param livenessType 活体类型
     * @param name 姓名
     * @param idNo 身份证号
     */
    private void fetchBizToken(String livenessType, int isCrop, String name, String idNo) {
        showLoading();
        c.a().a(
                this,
                BIZ_TOKEN_URL,
                sign,
                SIGN_ALGORITHM,
                livenessType,
                isCrop,
                name,
                idNo,
                null,
                null,
                singleFlag,
                new b_2() {
                    /**
                     * 请求成功
                     * 用返回的BizToken准备调起人脸识别
                     */

                    @Override
                    public void a(String result) {
                        hideLoading();
                        // A successful token fetch is reported as a step before detection is
                        // prepared.
                        recordStep(AppConstants.sceneFaceAuthorize, "人脸识别阶段:获取BizToken,code:200,description:成功");
                        String bizToken = "";
                        try {
                            JSONObject obj = new JSONObject(result);
                            // optString gives an empty string when biz_token is absent, and that
                            // empty string is still passed on to the SDK.
                            bizToken = obj.optString("biz_token");
                            livenessManager.a(LivenessPrepareActivity.this, bizToken, LANGUAGE, API_BASE_URL, LivenessPrepareActivity.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparseable token response ends the activity with the generic
                            // failure code "2".
                            finishWithResult( e.getMessage(), "2");
                        }
                    }

                    /**
                     *请求错误
                     */
                    @Override
                    public void a(int code, byte[] responseBody) {
                        hideLoading();
                        // The error body is decoded with the platform default charset and copied
                        // into the failure message.
                        String errStr = new String(responseBody);
                        finishWithResult( "人脸识别阶段:获取BizToken,code:" + code + ",description:"
                                + errStr, "2");

                        if (code == 403) {
                            showServiceBusyDialog();
                            recordStep(AppConstants.sceneDetectorInitFailed, AppConstants.sceneDetectorInitFailed);
                        }
                    }
                }
        );
    }

    /**
     * 记录人脸识别步骤
     */
    private void recordStep(String step, String failureReason) {
        // Tags the report with flowType, so one log line records both the flow and the step.
        detectionLogger.reportFaceFailure(flowType, step, failureReason);
    }

    /**
     * 开始人脸识别验证
     * @param bizToken 业务令牌
     * @param bestImage 人脸识别返回的数据
     */
    private void uploadVerify(String bizToken, byte[] bestImage) {
        showLoading();

        c.a().a(this, VERIFY_URL, sign, SIGN_ALGORITHM, bizToken,
                bestImage, new b_2() {
                    @Override
                    public void a(String result) {
                        hideLoading();
                        handleVerifyResult(result);
                    }

                    @Override
                    public void a(int code, byte[] responseBody) {
                        String errStr = new String(responseBody);
                        finishWithResult( errStr, "2");
                        hideLoading();
                    }
                });
    }

    @Override
    public void a(String token, int errorCode, String errorMessage, String data) {
        if (errorCode == 1000) {
            recordStep(AppConstants.sceneFaceAuthorize, "人脸识别阶段:已经完成人脸识别,code:" + errorCode + ",description:成功");
            bizToken = token;
            // getBytes uses the platform default charset to turn the SDK's data string into the
            // bytes that are uploaded.
            imageData = data.getBytes();
            messageHandler.sendEmptyMessage(MSG_START_VERIFY);
        } else if (errorCode == 4200) {
            finishWithResult("人脸识别阶段:已经完成人脸识别,code:" + errorCode + ",description:" + errorMessage, "2");
        } else if (errorCode == 6000) {
            if (errorMessage != null) {
                if (errorMessage.equals("USER_CANCEL")) {
                    finishCancelled(errorMessage);
                } else if (errorMessage.equals("LIVENESS_FAILURE")) {
                    finishWithResult("人脸识别阶段:已经完成人脸识别,code:" + errorCode + ",description:" + errorMessage, "2");
                } else {
                    finishWithResult("人脸识别阶段:已经完成人脸识别,code:" + errorCode + ",description:" + errorMessage, "2");
                }
            }
        } else if (errorCode == 9000) {
            finishWithResult("人脸识别阶段:已经完成人脸识别,code:" + errorCode + ",description:" + errorMessage, "2");
        } else {
            finishWithResult("人脸识别阶段:已经完成人脸识别,code:" + errorCode + ",description:" + errorMessage, "2");
        }
    }

    @Override
    public void a(String token, int errorCode, String errorMessage, String data, MegliveLocalFileInfo megliveLocalFileInfo) {
        // Cleared first, so a result other than 1000 never leaves file info from an earlier run.
        localFileInfo = null;
        if (errorCode == 1000) {
            recordStep(AppConstants.sceneFaceAuthorize, "人脸识别阶段:已经完成人脸识别,code:" + errorCode + ",description:成功");
            bizToken = token;
            imageData = data.getBytes();
            // Needed later: handleVerifyResult looks up the recorded video through this file path.
            localFileInfo = megliveLocalFileInfo;
            messageHandler.sendEmptyMessage(MSG_START_VERIFY);
        }else if (errorCode == 4200) {
            finishWithResult( "人脸识别阶段:已经完成人脸识别,code:" + errorCode + ",description:" + errorMessage,
                    "2");
        } else if (errorCode == 6000) {
            if (errorMessage != null) {
                if (errorMessage.equals("USER_CANCEL")) {
                    finishCancelled(errorMessage);
                } else if (errorMessage.equals("LIVENESS_FAILURE")) {
                    finishWithResult( "人脸识别阶段:已经完成人脸识别,code:" + errorCode + ",description:" + errorMessage,
                            "2");
                } else {
                    finishWithResult("人脸识别阶段:已经完成人脸识别,code:" + errorCode + ",description:" + errorMessage,
                            "2");
                }
            }
        } else if (errorCode == 9000) {
            finishWithResult( "人脸识别阶段:已经完成人脸识别,code:" + errorCode + ",description:" + errorMessage,
                    "2");
        } else {
            finishWithResult( "人脸识别阶段:已经完成人脸识别,code:" + errorCode + ",description:" + errorMessage,
                    "2");
        }
    }

    /**
     * 处理人脸检测结果
     */
    private void handleVerifyResult(String result) {
        try {
            JSONObject jsonResult = new JSONObject(result);
            int resultCode = jsonResult.optInt("result_code");
            String resultDescription = jsonResult.optString("result_message");

            switch (resultCode) {
                case 1000:
                case 2000:
                    final JSONObject normalData = jsonResult;
                    final String videoKey = normalData.optString("video_key");
                    // The confidence is read from verification.idcard.confidence and kept as a
                    // string, then parsed to a double in checkFaceScore.
                    final String resultScore = normalData.optJSONObject("verification").optJSONObject("idcard").optString("confidence");
                    // Asks the SDK manager for the video stored under the local file path and the
                    // key returned by the verify response.
                    com.megvii.meglive_sdk.j.b videoResult = livenessManager.b(localFileInfo.getFilePath(), videoKey);
                    if (videoResult != null) {
                        com.megvii.meglive_sdk.j.a[] filterVideos = videoResult.c();
                        if (filterVideos != null && filterVideos.length > 0) {
                            // Only the first filtered video is uploaded, even when there are
                            // several.
                            com.megvii.meglive_sdk.j.a filterVideo = filterVideos[0];
                            File liveFile = new File(filterVideo.a());
                            faceConfigRepository.uploadFaceVideo(new ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleResponse((String) o);
                                }

                                public void handleResponse(String s) {
                                    try {
                                        // A blank upload response adds no video object, but the
                                        // score check still runs with the unmodified response.
                                        if (!ValueUtils.isBlank(s)) {
                                            JSONObject videoJson = new JSONObject(s);
                                            JSONObject videoObj = new JSONObject();
                                            videoObj.put("videoKey",videoJson.optString("key"));
                                            // Adds {"videoKey": key} under "video", so the JSON
                                            // returned to the caller carries the uploaded video's
                                            // key.
                                            normalData.put("video", videoObj);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs after any JSON error in the block above too, because
                                    // the catch only logs.
                                    checkFaceScore(resultScore,normalData.toString());

                                }

                                @Override
                                public void onFail(ErrorDTO e) {
                                    finishWithResult("人脸识别阶段:已经完成人脸识别,description:上传人脸视频失败", "2");
                                }
                            }, liveFile);
                        } else {
                            finishWithResult("人脸识别阶段:已经完成人脸识别,description:未获取到人脸视频", "2");
                        }
                    } else {
                        finishWithResult("人脸识别阶段:已经完成人脸识别,description:未获取到人脸视频", "2");
                    }

                    break;
                default:
                    finishWithResult( "人脸识别阶段:已经完成人脸识别,code:" + resultCode + ",description:" + resultDescription,
                            "2");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when the verify body itself is not valid JSON.
            finishWithResult( "人脸识别阶段:已经完成人脸识别,description:旷世返回结果解析异常",
                    "2");
        }
    }

    /**
     * 校验比分
     * @param resultScore 活体检测比分
     * @param result 返回给调用方的结果数据
     */
    public void checkFaceScore(String resultScore, String result){
        faceConfigRepository.getAppFace(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String s) {
                if (!ValueUtils.isBlank(s)){
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        if (jsonArray.length() > 0){
                            for (int i = 0; i < jsonArray.length();i++){
                                JSONObject obj = jsonArray.optJSONObject(i);
                                String code = obj.optString("code");
                                JSONObject threshold = obj.optJSONObject("threshold");
                                if (!ValueUtils.isBlank(code) && code.equals("Raw-Verify") && threshold != null){

                                    // When the key is missing, optString yields an empty string.
                                    // parseDouble then throws NumberFormatException, which the
                                    // catch below turns into a parse failure.
                                    String resultScoreFromServer = threshold.optString(faceBusinessType);
                                    int i1 = compareScore(Double.parseDouble(resultScore), Double.parseDouble(resultScoreFromServer));
                                   //获取的活体检测比分大于配置的比分
                                    if (1 == i1){
                                        checkAuthBeforeFinish(result);
                                    }else {
                                        finishNotSamePerson(result);
                                    }
                                    // The return stops the fallback failure below from also
                                    // running after a decision.
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finishWithResult("人脸识别阶段:已经完成人脸识别,description:请求人脸配置比分接口解析异常",
                                "2");
                        return;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        finishWithResult("人脸识别阶段:已经完成人脸识别,description:请求人脸配置比分接口解析异常",
                                "2");
                        return;
                    }
                }
                // Reached when the body is blank, the array is empty, or no entry matches
                // Raw-Verify with a threshold.
                finishWithResult("人脸识别阶段:已经完成人脸识别,description:未获取到人脸配置比分",
                        "2");
            }

            @Override
            public void onFail(ErrorDTO e) {
                finishWithResult("人脸识别阶段:已经完成人脸识别,description:请求人脸配置比分接口失败",
                        "2");
            }
        });
    }

    /**
     * Returns -1, 0 or 1. Both doubles are converted by the same exact BigDecimal constructor, so
     * values that are equal as doubles, such as 80 and 80.0, compare as 0.
     */
    private int compareScore(double resultScore, double resultScoreFromServer) {
        BigDecimal m1 = new BigDecimal(resultScore);
        BigDecimal m2 = new BigDecimal(resultScoreFromServer);
        return m1.compareTo(m2);
    }

    @Override
    public void a(String token, int errorCode, String errorMessage) {
        if (errorCode == 1000) {
            livenessManager.a((b) this);
            recordStep(AppConstants.sceneFaceAuthorize, "人脸识别阶段:准备调起人脸识别,code:" + errorCode + ",description:成功");
        } else {
            finishWithResult( "人脸识别阶段:准备调起人脸识别,code:" + errorCode + ",description:" + errorMessage,
                    "2");
        }
    }

    /**
     * 人脸识别失败时返回结果
     * @param message 结果消息
     * @param resultCode 结果代码
     */
    private void finishWithResult(String message, String resultCode) {
              
        // Every failure is reported under the recognition scene with the same message that is
        // returned to the caller.
        detectionLogger.reportFaceFailure(flowType, AppConstants.sceneFaceRecognize, message);
        
        // Claim-online and ID-auth callers get result "0" with the message as cause. Other callers
        // get the given resultCode, which every call here passes as "2", with the message as
        // message.
        if (WHERE_FROM_CLAIM_ONLINE.equals(whereFrom)) {
            Intent intent = new Intent();
            intent.putExtra("result", RESULT_FAIL);
            intent.putExtra("cause", message);
            setResult(RESULT_OK, intent);
            finish();
        } else if (WHERE_FROM_ID_AUTH.equals(whereFrom)) {
            Intent intent = new Intent();
            intent.putExtra("result", RESULT_FAIL);
            intent.putExtra("cause", message);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", resultCode);
            resultIntent.putExtra("message", message);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * 处理不是本人的情况
     * @param message 结果消息
     */
    private void finishNotSamePerson(String message) {
        // Claim-online and ID-auth callers get result "0" and a fixed cause. Other callers get
        // result "2" with the full verification JSON as message.
        detectionLogger.reportFaceFailure(flowType, AppConstants.sceneFaceRecognize, "不是本人");
        
        if (WHERE_FROM_CLAIM_ONLINE.equals(whereFrom)) {
            Intent intent = new Intent();
            intent.putExtra("result", RESULT_FAIL);
            intent.putExtra("cause", "不是本人");
            setResult(RESULT_OK, intent);
            finish();
        } else if (WHERE_FROM_ID_AUTH.equals(whereFrom)) {
            Intent intent = new Intent();
            intent.putExtra("result", RESULT_FAIL);
            intent.putExtra("cause", "不是本人");
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent retryIntent = new Intent();
            retryIntent.putExtra("result", "2");
            retryIntent.putExtra("message", message);
            setResult(RESULT_OK, retryIntent);
            finish();
        }
    }

    /**
     * 用户取消人脸识别时返回结果
     * @param cause 原因
     */
    private void finishCancelled(String cause) {

        // All three branches return result "3". Only the last replaces the cause with a fixed
        // user-cancel message.
        detectionLogger.reportFaceFailure(flowType, AppConstants.sceneFaceRecognize, cause);
        
        if (WHERE_FROM_CLAIM_ONLINE.equals(whereFrom)) {
            Intent intent = new Intent();
            intent.putExtra("result", RESULT_CANCEL);
            intent.putExtra("cause", cause);
            setResult(RESULT_OK, intent);
            finish();
        } else if (WHERE_FROM_ID_AUTH.equals(whereFrom)) {
            Intent intent = new Intent();
            intent.putExtra("result", RESULT_CANCEL);
            intent.putExtra("cause", cause);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", RESULT_CANCEL);
            intent.putExtra("message", "用户点击取消");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 显示服务繁忙对话框
     */
    private void showServiceBusyDialog() {
        // Built once and reused on later calls. Its only button dismisses the dialog and finishes
        // the activity.
        if (serviceBusyDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            serviceBusyDialog = builder.create();
            builder.initOneButtonTitle("温馨提示",
                    "人脸识别掉线中，我们正在努力的建立联系，一会再来试试吧！",
                    "我知道了");
            builder.setMidButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    serviceBusyDialog.dismiss();
                    finish();
                }
            });
        }
        serviceBusyDialog.show();
    }

    /**
     * 需要时先保存人脸信息，再返回成功结果
     * @param result 结果数据
     */
    private void checkAuthBeforeFinish(final String result) {
        // When saving is needed, any successful save response leads to finishWithSuccess, even a
        // blank one, and only a failed call reports a save failure.
        if (needFaceAuth){
            faceConfigRepository.saveFace(new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResponse((String) o);
                }

                public void handleResponse(String s) {
                    finishWithSuccess(result);
                }

                @Override
                public void onFail(ErrorDTO e) {
                    finishWithResult("人脸识别阶段:已经完成人脸识别,description:保存人脸信息失败", "2");
                }
            });
        }else {
            finishWithSuccess(result);
        }
    }

    private void finishWithSuccess(String result) {
        // Claim-online and ID-auth callers set the global livenessVerified flag, store the current
        // time under call_detection_time, and return result "1". Other callers receive the
        // verification JSON, including any video key, under message.
        if (WHERE_FROM_CLAIM_ONLINE.equals(whereFrom)) {
            AppConstants.livenessVerified = true;
            PrefsUtil.putLong(LivenessPrepareActivity.this, "hrinsurance_user",
                    "call_detection_time", System.currentTimeMillis());
            Intent intent = new Intent();
            intent.putExtra("result", RESULT_SUCCESS);
            setResult(RESULT_OK, intent);
            finish();
        } else if (WHERE_FROM_ID_AUTH.equals(whereFrom)) {
            AppConstants.livenessVerified = true;
            PrefsUtil.putLong(LivenessPrepareActivity.this, "hrinsurance_user",
                    "call_detection_time", System.currentTimeMillis());
            Intent intent = new Intent();
            intent.putExtra("result", RESULT_SUCCESS);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", RESULT_FAIL);
            resultIntent.putExtra("message", result);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // A granted storage or camera request goes straight to beginFaceVerification. A denied one
        // shows a tips dialog naming the permission.
        if (requestCode == REQUEST_CODE_STORAGE) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                beginFaceVerification();
            } else {
                showPermissionTips(getResources().getString(R.string.storage_permission));
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                beginFaceVerification();
            } else {
                showPermissionTips(getResources().getString(R.string.camera_permission));
            }
        }
        
        // The explanation dialog is dismissed in every case, once the system prompt has answered.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    /**
     * 显示权限提示对话框
     * @param message 权限提示消息
     */
    private void showPermissionTips(String message) {
        // A new builder is made on each call, but the dialog is built only the first time, so
        // later calls show the first dialog and its first message.
        PermissionTipsDialog.Builder builder = new PermissionTipsDialog.Builder(this, message);
        
        if (permissionTipsDialog4 == null) {
            permissionTipsDialog4 = builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system settings screen and finishes this activity, so the caller
                    // gets no result from this activity after returning from settings.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                    finish();
                }
            }).setNagetiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create();
        }
        
        permissionTipsDialog4.show();
    }

    /**
     * Interface callbacks that this activity does not act on.
     */
    @Override
    public void a() {}

    @Override
    public void b() {}

    @Override
    public void f() {}
}
