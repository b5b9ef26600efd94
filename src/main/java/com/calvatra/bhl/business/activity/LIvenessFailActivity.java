/*
 * Runs the screen shown after a face liveness check fails, offering either another face check or
 * an ID-number check instead. onCreate reads where the failure came from and whether face auth is
 * required from the launching intent, and hides the ID-number option for the identity-auth scene.
 * The two buttons start LivenessPrepareActivity and LivenessIdAuthActivity for a result, and
 * onActivityResult either finishes with RESULT_OK after setting AppConstants.livenessVerified or
 * switches the page to its retry layout. That layout fetches a service address and phone number,
 * and tapping the number goes through a CALL_PHONE permission check before a call dialog.
 */
package com.calvatra.bhl.business.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.common.LivenessPrepareActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.business.dto.DetailAddressDTO;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LIvenessFailActivity extends BaseFragmentActivity {

    /**
     * Page layouts chosen in applyFailState; only STATE_RETRY is applied within this class.
     */
    private static final int STATE_RETRY = 1;
    private static final int STATE_OTHER = 2;

    /**
     * Request code for LivenessIdAuthActivity, matched in onActivityResult.
     */
    private final static int REQUEST_ID_AUTH = 10;

    private TextView continueView;
    private TextView addressView;
    private TextView tipsView;
    private TextView guideView;
    private  TextView otherContinueView;
    private TextView iconView;
    private TextView mobileTipView;

    private EditText inputField;
    private TextView phoneView;

    ClaimApi addressService;
    InsuranceApi faceAuthHelper;

    /**
     * Both dialogs are built on first use and then reused for later taps.
     */
    private PermissionTipsDialog permissionDialog;
    private CommonDialog callDialog;


    private String failType;//从哪里跳转到失败页面
    private boolean needFaceAuth;//是否需要刷脸验证

    /**
     * Request code for LivenessPrepareActivity; the same number 100 is also used for the phone
     * permission request, but that result arrives in onRequestPermissionsResult, so the two do not
     * collide.
     */
    private static final int REQUEST_LIVENESS = 100;
    private Context activityContext;

    private String oldTitle, oldTitle2;
    private CommonDialog.Builder dialogBuilder;
    private CommonDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveness_fail);
        activityContext = this;
        initPage(null);
        setupBackButton();
        // Compared with AppConstants.sceneIdentityAuth to decide whether the ID-number option is
        // hidden and which where_from value is passed to the face check.
        failType = getIntent().getStringExtra("where_fail");  //从哪里跳转到失败页面
        needFaceAuth = getIntent().getBooleanExtra("need_face_auth_flag",false);
        setTitleText(getResources().getString(R.string.id_auth_others_title));
        // Needs faceAuthHelper, which is created in initViews, to be set by this point.
        showFaceAuthTipIfNeeded();
        if (AppConstants.sceneIdentityAuth.equals(failType)){
            otherContinueView.setVisibility(View.GONE);
        }

    }

    @Override
    public void initViews() {

        addressService = new ClaimApi(activityContext);
        faceAuthHelper = new InsuranceApi(activityContext);

        continueView = findViewById(R.id.liveness_continue_tv);
        addressView = findViewById(R.id.liveness_tv_address);
        guideView = findViewById(R.id.liveness_fail_guide);
        tipsView = findViewById(R.id.liveness_fail_tips);
        otherContinueView = findViewById(R.id.liveness_other_continue_tv);
        iconView = findViewById(R.id.liveness_tv_icon);
        mobileTipView = findViewById(R.id.liveness_tv_mobile_tip);
        phoneView = findViewById(R.id.id_auth_others_phone);
        // Underlined so the number reads as tappable; the click handler below starts a call.
        phoneView.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
        phoneView.getPaint().setAntiAlias(true);

    }

    @Override
    public void initData() {

        continueView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The button label shows which layout is active, since applyFailState STATE_RETRY
                // sets exactly this text, and that picks which tracking event is sent.
                if(continueView.getText().toString().equals(getString(R.string.id_auth_others_face_continue))){
                    faceAuthHelper.trackEvent("private_claim_face_renew_failed_on");
                }else {
                    faceAuthHelper.trackEvent("private_claim_face_recognition_failed_on");
                }
                Intent i = new Intent(LIvenessFailActivity.this, LivenessPrepareActivity.class); //跳到人脸识别的开始页
                // Only the identity-auth scene sends "from_idauth"; every other source sends an
                // empty string.
                i.putExtra("where_from",AppConstants.sceneIdentityAuth.equals(failType)?"from_idauth":"");
                i.putExtra("need_face_auth_flag", needFaceAuth);
                String realName = getIntent().getStringExtra("user_real_name");
                String realIdNo = getIntent().getStringExtra("user_real_idno");
                // Name and ID number are forwarded only when both are non-blank, so a half-filled
                // pair is never passed on.
                if(!ValueUtils.isBlank(realName) && !ValueUtils.isBlank(realIdNo)){
                    i.putExtra("user_real_name", realName);
                    i.putExtra("user_real_idno", realIdNo);
                }

                startActivityForResult(i,REQUEST_LIVENESS);
            }
        });
        otherContinueView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivityForResult(new Intent(LIvenessFailActivity.this,LivenessIdAuthActivity.class),REQUEST_ID_AUTH);
                if(otherContinueView.getText().toString().equals(getResources().getString(R.string.id_auth_others_again))){
                    faceAuthHelper.trackEvent("private_claim_face_renew_failed_other");
                }else{
                    faceAuthHelper.trackEvent("private_claim_face_recognition_failed_other");
                }
            }
        });
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phoneView.getText().toString();
                // The phone text stays empty until an address has been loaded, so a tap before
                // that does nothing.
                if (mobile.length()==0) return ;

                // When the permission is already granted the call dialog opens at once; otherwise
                // the system prompt's answer is handled in onRequestPermissionsResult under code
                // 100.
                if ("allow" .equals(CommonUtils.getPermissionStatus(LIvenessFailActivity.this, Manifest.permission.CALL_PHONE))) {
                    showCallDialog(mobile);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
                }
            }
        });
    }


    private void showPermissionTips() {
        PermissionTipsDialog.Builder builder = new PermissionTipsDialog.Builder(this, getResources().getString(R.string.phone_permission));
        if (permissionDialog == null) {
            permissionDialog = builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the general system settings so the user can grant the phone permission
                    // there.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }).create();
        }
        permissionDialog.show();
    }

    private void showCallDialog(String phone) {
        if (callDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            callDialog = builder.create();
            builder.initTwoButtonNoTitle(phone);
            builder.setRightButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    CommonUtils.dialPhone(LIvenessFailActivity.this, phone);
                    callDialog.dismiss();
                }
            });
            builder.setLeftButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    callDialog.dismiss();
                }
            });

        }
        callDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
            {
                // Only one permission was requested, so the first entry of grantResults decides; a
                // denial or an empty array shows the settings tip.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCallDialog(phoneView.getText().toString());
                } else {
                    showPermissionTips();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing intent or a non-OK result code from the face check leaves the page unchanged.
        if(requestCode == REQUEST_LIVENESS){
            if(data != null && resultCode == Activity.RESULT_OK){
                String result = data.getStringExtra("result");        //人脸认证的结果
                // Results "0" and "3" keep the user on this page, and "1" counts as a pass; any
                // other value is ignored.
                if("0".equals(result) || "3".equals(result)){
                } else if("1".equals(result)){

                    // A global flag is set before returning RESULT_OK so that other screens can
                    // see the pass.
                    AppConstants.livenessVerified = true;
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }else if(requestCode == REQUEST_ID_AUTH){
            if(resultCode == Activity.RESULT_OK){
                // The -1 default matches neither AUTH_FAIL nor AUTH_PASS, so a missing extra
                // leaves the page unchanged.
                int authResult = data.getIntExtra("auth_result",-1);
                if(LivenessIdAuthActivity.AUTH_FAIL == authResult){
                    // A wrong ID number switches the page to the retry layout, which also shows
                    // the service address and phone.
                    applyFailState(STATE_RETRY);
                }else if(LivenessIdAuthActivity.AUTH_PASS == authResult){
                    AppConstants.livenessVerified = true;
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * 根据失败类型切换页面内容
     * @param type
     */
    private void applyFailState(int type){
        // The retry layout relabels both buttons, which changes the tracking events they send on
        // later taps.
        if(type == STATE_RETRY){
            iconView.setBackgroundResource(R.mipmap.liveness_id_failed_img);
            continueView.setText(getResources().getString(R.string.id_auth_others_face_continue));
            otherContinueView.setText(getResources().getString(R.string.id_auth_others_again));
            tipsView.setText(getResources().getString(R.string.id_auth_others_tips));
            guideView.setVisibility(View.VISIBLE);
            loadAddress();
        }else if(type == STATE_OTHER){
            iconView.setBackgroundResource(R.mipmap.liveness_failed_img);
            continueView.setText(getResources().getString(R.string.liveness_face_go_on));
            otherContinueView.setText(getResources().getString(R.string.liveness_face_others));
            tipsView.setText(getResources().getString(R.string.liveness_failed_tips));
            guideView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            mobileTipView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
        }


    }

    private void loadAddress(){
        // A non-empty address means an earlier fetch succeeded, so the views are shown again
        // without another request.
        if (addressView.getText().toString().length() > 0) {
            addressView.setVisibility(View.VISIBLE);
            mobileTipView.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.VISIBLE);
            return ;
        }

        // Asynchronous fetch; the views stay hidden until showAddress parses a result.
        addressService.getDetailAddress(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((DetailAddressDTO) o);
            }

            public void handleSuccess(DetailAddressDTO extra) {
                if (extra!=null) {
                    showAddress(extra);
                }
            }

            @Override
            public void onFail(ErrorDTO info) {
                // Only error code 1 shows its message as a toast; other errors and a null error
                // are ignored silently.
                if (info == null || info.getErrorCode() != 1) { return; }
                CommonUtils.showToast(LIvenessFailActivity.this, info.getErrorMessage());
            }
        });
    }

    private void showAddress(DetailAddressDTO extra) {
        try{
            // getAddress2 holds a JSON string; if it fails to parse, the exception is printed and
            // the address views stay as they were, and a missing key gives an empty string from
            // optString.
            JSONObject json = new JSONObject(extra.getAddress2());
            addressView.setVisibility(View.VISIBLE);
            mobileTipView.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.VISIBLE);
            addressView.setText(json.optString("name"));
            phoneView.setText(json.optString("phone"));

        } catch (JSONException e){
            e.printStackTrace();
        }
    }


    private void showFaceAuthTipIfNeeded() {
        // When isOldSwitch is on, every TextView on the page has its size adjusted using
        // AppConstants.oldOpenKey.
        if(faceAuthHelper.isOldSwitch()){
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }

}
