/*
 * Fingerprint login screen that shows the stored mobile number. As soon as its views are set up,
 * it launches FingerPwdVerifyActivity for a result with where_from "verify_login". A RESULT_OK
 * reply for request 100 is passed on to this screen's own caller before it closes. The close
 * button only finishes, the fingerprint button starts verification again, and the other-login
 * button logs out and then either returns a result to an "h5HandClose" caller or opens
 * LoginActivity. FLAG_SECURE and the text resizing in showFingerprintPrompt are applied in
 * onCreate.
 */
package com.calvatra.bhl.activity.nat.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 指纹登陆页
 */

public class FingerPwdLoginActivity extends BaseFragmentActivity implements View.OnClickListener,DataListener{

    /**
     * Created in initData and used only by exitToLogin to send the logout request.
     */
    private UserService userService;
    private FingerprintManagerCompat fingerprintManager;
    TextView finishButton,otherLoginButton;
    /**
     * Request code for FingerPwdVerifyActivity; onActivityResult compares against the literal 100,
     * so the two must stay equal.
     */
    private final int requestCode=100;
    /**
     * Both are read from the launching Intent in initViews. whereFrom "h5HandClose" makes
     * exitToLogin return a result instead of opening LoginActivity, and a non-blank handLoginFlag
     * is handed on through AppConstants.pendingValue.
     */
    private String whereFrom,handLoginFlag;
    private RelativeLayout closeLayout,goBackLayout;
    private TextView mobileText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.finger_pwd_login_activity);
        initPage(BHLPageCodeEnum.HAND_PASSWORD_SET.getValue());
        setTitleText(getResources().getString(R.string.hand_code_welcom_title));
        // Runs after setContentView so that CommonUtils.getAllTextViews can find the inflated
        // TextViews.
        showFingerprintPrompt();
    }

    /**
     * Events delivered through DataListener are ignored on this screen.
     */
    @Override
    public void onEvent(String eventName, Object data) {
    }

    @Override
    public void initViews() {
        // initData writes into mobileText, so this lookup must happen before initData runs.
        mobileText= (TextView) findViewById(R.id.finger_pwd_mob_tv);
        Intent intent = getIntent();
        whereFrom = intent.getStringExtra("where_from");
        handLoginFlag=intent.getStringExtra("handLoginFlag");
    }

    @Override
    public void initData() {
        closeLayout= (RelativeLayout) findViewById(R.id.common_title_close);
        goBackLayout= (RelativeLayout) findViewById(R.id.common_title_goback);
        goBackLayout.setVisibility(View.GONE);
        closeLayout.setVisibility(View.VISIBLE);
        closeLayout.setOnClickListener(this);

        userService=new UserService(this);
        finishButton= (TextView) findViewById(R.id.finger_pwd_fin_btn);
        otherLoginButton= (TextView) findViewById(R.id.finger_pwd_oth_btn);
        finishButton.setOnClickListener(this);
        otherLoginButton.setOnClickListener(this);
        // Reads user_mobile from the hrinsurance_user preferences; when nothing is stored the
        // label is left empty.
        mobileText.setText(PrefsUtil.getString(this, "hrinsurance_user", "user_mobile", ""));
        // Verification starts as soon as the screen is set up, without waiting for a tap.
        startFingerprintVerify();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_title_close: {
                finish();
            };break;
            case R.id.finger_pwd_fin_btn:{
                startFingerprintVerify();
            };break;
            case R.id.finger_pwd_oth_btn:{
                // statusFlagEW is set before leaving for another login method, the same flag
                // FingerPwdVerifyActivity sets on a successful match.
                AppConstants.statusFlagEW = true;
                exitToLogin();
            }break;
            default:break;

        }
    }



    /**
     * 开始指纹识别
     */
    private void startFingerprintVerify() {
        // Enrollment is checked again on every attempt, so fingerprints removed in system settings
        // produce the toast instead of a launch.
        fingerprintManager = FingerprintManagerCompat.from(this);
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            CommonUtils.showToast(this, "指纹解锁不可用,请您检查系统设置相关功能是否开启。");
        } else {
            Intent intent = new Intent(this, FingerPwdVerifyActivity.class);
            intent.putExtra("where_from", "verify_login");
            startActivityForResult(intent, requestCode);
        }
    }



    /**
     * 退出到登录界面
     */
    private void exitToLogin() {
        AppConfigHelper.initDomainCookies(this);
        JSONObject obj = new JSONObject();
        try {
            // The logout body carries isUnbind as an empty string. A JSONException is only
            // printed, so the logout is still sent.
            obj.put("isUnbind", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener is null, so navigation below proceeds without waiting for the logout
        // outcome.
        userService.logout(obj, null);
        // An "h5HandClose" caller receives result code -1, the value of RESULT_OK, with
        // otherLogin=finger so that it can switch login methods itself.
        if(!ValueUtils.isBlank(whereFrom)&&whereFrom.equals("h5HandClose")){
            Intent intent=new Intent();
            intent.putExtra("otherLogin","finger");
            setResult(-1,intent);
        }else{
            if(!ValueUtils.isBlank(handLoginFlag)){
                AppConstants.pendingValue=handLoginFlag;
            }
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishes in both branches, so this screen never stays under LoginActivity.
        finish();
    }

    private void showFingerprintPrompt(){
        InsuranceApi api = new InsuranceApi(this);
        boolean isTrue=api.isOldSwitch();
        if(isTrue){
            List<TextView> list= CommonUtils.getAllTextViews(this);
            adjustTextSizeList(list,AppConstants.oldOpenKey);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only success for request 100 is forwarded. A cancelled or failed verification leaves
        // this screen open, so the user can retry or choose another login.
        if(resultCode== RESULT_OK){
            if(requestCode==100){
                //指纹解锁成功
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}
