/*
 * Collects a new gesture password by having the user draw it twice on a HandContentView placed in
 * drawContainer, with HandLockIndicator previewing the first draw. Inputs shorter than four are
 * rejected. A matching second draw is MD5-hashed and sent through GestureApi.setGesture: a "0"
 * reply closes with RESULT_OK, and any other reply restarts the flow. Progress is held in
 * isFirstDraw and firstGesture, and resetGesture rebuilds the screen by running initViews and then
 * initData again. The back key is swallowed in verify mode and otherwise cancels.
 */
package com.calvatra.bhl.activity.nat.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.GestureApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.widget.hand.HandContentView;
import com.calvatra.bhl.widget.hand.HandDrawline;
import com.calvatra.bhl.widget.hand.HandLockIndicator;

import java.util.List;

/**
 * 新增/修改手势密码
 */
public class HandPwdEditActivity extends BaseFragmentActivity implements View.OnClickListener{

    private TextView hintText;
    private HandContentView contentView;
    /**
     * Comes from the "verify" extra; when it is true, the back key is consumed and cannot leave
     * the screen.
     */
    private boolean verifyMode;
    private FrameLayout drawContainer;
    private TextView skipText,refreshText;
    private HandLockIndicator lockIndicator;
    private InsuranceApi fingerprintChecker;
    private UserService userService;
    private GestureApi gestureService;

    /**
     * Stays true until a valid first draw. Invalid draws return before the flag is cleared, so
     * they never count as the first draw.
     */
    private boolean isFirstDraw=true;
    /**
     * From the "fromLogOut" extra; the value "logout" makes the skip action finish without setting
     * a result.
     */
    private String logoutSource;
    /**
     * Raw code of the first valid draw, compared against the second. A reset does not clear it,
     * but the next first draw overwrites it.
     */
    private String firstGesture=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.hand_password_edit_activity);
        initPage(BHLPageCodeEnum.FINGER_PWD_EDIT.getValue());
        setupBackButton();
        showFingerprintPrompt();
    }

    @Override
    public void initViews() {
        Intent intent=getIntent();
        logoutSource=intent.getStringExtra("fromLogOut");
        hintText= (TextView) findViewById(R.id.hand_text);
        skipText= (TextView) findViewById(R.id.hand_jump_over_tv);
        skipText.setOnClickListener(this);
        skipText.setVisibility(View.GONE);
        lockIndicator= (HandLockIndicator) findViewById(R.id.lock_indicator);
        drawContainer= (FrameLayout) findViewById(R.id.hand_password_draw);
        refreshText= (TextView) findViewById(R.id.refresh_hand_code_tv);
        refreshText.setOnClickListener(this);
        // Refresh stays hidden by alpha until a first draw has been recorded.
        refreshText.setAlpha(0f);

        userService=new UserService(this);
        verifyMode=getIntent().getBooleanExtra("verify",false);
        // Also used by showFingerprintPrompt and trackEvent, so initViews must run before either
        // of them.
        fingerprintChecker=new InsuranceApi(this);
        gestureService=new GestureApi(this);
    }
    @Override
    public void initData() {


        // A fresh HandContentView is built on every resetGesture, and this callback drives the
        // whole two-draw flow.
        contentView=new HandContentView(this,
                false, "",
                new HandDrawline.GestureCallBack() {
                    @Override
                    public void onGestureCodeInput(String inputCode) {
                        // For example, "123" has length 3: the red hint is shown, the board is
                        // cleared and isFirstDraw is left unchanged.
                        if (!isValidGesture(inputCode)) {
                            hintText.setText(Html.fromHtml("<font color='#ef1717'>请至少绘制四个点</font>"));
                            contentView.clearDrawlineState(0L);
                            return;
                        }

                        if (isFirstDraw) {
                            //首次绘制
                            firstGesture = inputCode;
                            // Shows the accepted first pattern on the indicator while the board is
                            // cleared for the second draw.
                            showPath(inputCode);
                            contentView.clearDrawlineState(0L);
                            hintText.setText(getString(R.string.hand_pwd_reset));
                            refreshText.setAlpha(1f);
                        } else {
                            if (inputCode.equals(firstGesture)) {

                                //两次绘制一致
                                contentView.clearDrawlineState(0L);
                                // Only the MD5 of the code is sent; the raw firstGesture stays in
                                // memory.
                                checkGestureRepeat(Md5Util.encryptMd5(inputCode));
                            } else {
                                hintText.setText(Html.fromHtml("<font color='#ef1717'>与上次绘制不一致，请再次绘制</font>"));
                                Animation shakeAnim = AnimationUtils.loadAnimation(HandPwdEditActivity.this, R.anim.shake);
                                hintText.startAnimation(shakeAnim);
                                // Clearing waits 500 ms so the wrong pattern stays visible.
                                // firstGesture is kept, so the next draw is compared against the
                                // same first one.
                                contentView.clearDrawlineState(500L);
                            }
                        }
                        // Reached by both branches of a valid draw, so every later draw is treated
                        // as a confirmation until resetGesture runs.
                        isFirstDraw = false;
                    }

                    @Override
                    public void checkedSuccess() {

                    }

                    @Override
                    public void checkedFail() {

                    }
                });
        contentView.setParentView(drawContainer);
        // An empty path clears the indicator.
        showPath("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(verifyMode){
                // Returning true consumes Back, so super.onKeyDown never sees it.
                return true;
            }else{
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPath(String path) {
        lockIndicator.setPath(path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hand_jump_over_tv:{
                // From logout the screen just finishes, and the caller gets the default
                // RESULT_CANCELED. Otherwise it returns result code 2 with jumpOver=1. The skip
                // event is tracked in both cases.
                if("logout".equals(logoutSource)){
                    finish();
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("jumpOver",1);
                    setResult(2,intent);
                    finish();
                }
                fingerprintChecker.trackEvent("private_info_security_gesture_over");
            }break;
            case R.id.refresh_hand_code_tv:{
                resetGesture();
            }
        }
    }

    private boolean isValidGesture(String inputCode) {
        if (TextUtils.isEmpty(inputCode)) {
            return false;
        }
        if (inputCode.length() < 4) {
            return false;
        }
        return true;
    }



    /**
     * 重置手势密码的初始化状态
     */
    public void resetGesture(){
        // Rerunning initViews re-reads the extras and recreates the services, and initData
        // attaches a new HandContentView and clears the indicator. The hint and flags are set
        // afterwards because neither method resets them.
        initViews();
        initData();
        hintText.setText(getResources().getString(R.string.hand_pwd_draw));
        isFirstDraw=true;
        refreshText.setAlpha(0f);
    }

    private void checkGestureRepeat(String pwd) {
        gestureService.setGesture(pwd, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to String and must be non-null, because checkResult calls
                // equals on it.
                checkResult((String) result);
            }

            @Override
            public void onFail(ErrorDTO error) {
                // A request failure closes the screen with RESULT_CANCELED rather than letting the
                // user redraw.
                CommonUtils.showToastCenter(HandPwdEditActivity.this,"验证失败,请稍后再试");
                setResult(RESULT_CANCELED);
                finish();
            }

            public void checkResult(String result) {
                LogUtils.log(this,"手势密码查询结果===手势密码：：：："+result);
                // "0" means the gesture was accepted. Any other value is treated as a repeat, and
                // both draws must be made again.
                if(result.equals("0")){
                    AppConstants.statusFlagEW = true;
                    setResult(RESULT_OK);
                    finish();
                }else{
                    CommonUtils.showToastCenter(HandPwdEditActivity.this,"手势密码不能重复");
                    resetGesture();
                }
            }
        });
    }
    private void showFingerprintPrompt(){
        // Requires fingerprintChecker, so this call depends on initViews having already run.
        boolean isTrue=fingerprintChecker.isOldSwitch();
        if(isTrue){
            List<TextView> list= CommonUtils.getAllTextViews(this);
            adjustTextSizeList(list,AppConstants.oldOpenKey);
        }

    }


}
