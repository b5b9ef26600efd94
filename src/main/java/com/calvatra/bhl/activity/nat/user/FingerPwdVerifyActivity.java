/*
 * Runs one fingerprint authentication and reports the outcome according to the where_from extra.
 * onCreate first checks for a sensor and enrolled fingerprints. startListening then builds a
 * Handler, gives it to FingerprintCallback and calls authenticate with a CancellationSignal.
 * Handler messages send a success to updateFingerprintSetting and then finishWithResult(true), a
 * failed match to a three-attempt counter, and error codes to handleErrorCode. Every exit goes
 * through finishActivity, which for "register" also notifies listeners through EventDispatcher.
 * cancelSignal is shared by these paths and is cancelled and cleared on cancel, on success, on
 * lockout and on the third failure.
 */
package com.calvatra.bhl.activity.nat.user;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.fingerprint.CryptoObjectBuilder;
import com.calvatra.bhl.util.fingerprint.FingerprintCallback;
import com.calvatra.bhl.widget.NoDoubleClickListener;

import java.util.List;

public class FingerPwdVerifyActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Values acted on are "open", "verify_login" and "register". It must be non-null, because
     * finishWithResult, finishActivity, handleResult and updateFingerprintSetting all call equals
     * on it.
     */
    private String whereFrom;
    private TextView titleText,cancelText;
    private FingerprintManagerCompat fingerprintManager;
    private RelativeLayout cancelLayout;
    /**
     * Unmatched fingers in this session, reset to 0 in onCreate; the third one closes the screen.
     */
    private int failCount;

    private Handler handler;
    private FingerprintCallback authCallback;
    /**
     * Passed to authenticate, and cancelling it stops the sensor. Null means nothing is listening
     * or the signal has already been released.
     */
    private CancellationSignal cancelSignal;

    /**
     * The what codes handled by the Handler built in startListening. For MSG_ERROR and MSG_HELP,
     * arg1 carries the framework's error or help code.
     */
    public static final int MSG_VERIFY_SUCCESS = 100;
    public static final int MSG_VERIFY_FAIL = 101;
    public static final int MSG_ERROR = 102;
    public static final int MSG_HELP = 103;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.finger_pwd_verify_activity);
        initPage(BHLPageCodeEnum.HAND_PASSWORD_SET.getValue());
        // Read before checkFingerprintAvailable, because the failure paths there call
        // finishActivity, which compares whereFrom.
        whereFrom=CommonUtils.getIntentExtra(this, "where_from");
        failCount=0;
        // Authentication starts from onCreate. A missing sensor or enrollment closes the screen
        // with a toast and no explicit result, so the caller receives RESULT_CANCELED.
        checkFingerprintAvailable();
        showFingerprintPrompt();
    }

    private void checkFingerprintAvailable(){
        fingerprintManager = FingerprintManagerCompat.from(this);
        if (!fingerprintManager.isHardwareDetected()) {
            CommonUtils.showToastCenter(this, "指纹识别功能异常 设备不支持");
            finishActivity();
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            CommonUtils.showToastCenter(this, "指纹识别功能异常 无指纹信息");
            finishActivity();
        } else {
            //开始指纹识别
            try{
                // This is a second guard: startListening already catches failures thrown by
                // authenticate itself.
                startListening();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }



    @Override
    public void initViews() {
        titleText= (TextView) findViewById(R.id.finger_pwd_ver_title_tv);
        cancelText= (TextView) findViewById(R.id.finger_pwd_ver_cancel_tv);
        cancelLayout= (RelativeLayout) findViewById(R.id.finger_pwd_ver_cancel_rl);


    }

    @Override
    public void initData() {
        cancelLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Cancel reports RESULT_CANCELED and releases the sensor through
                // finishWithResult(false).
                finishWithResult(false);
            }
        });


    }


    @Override
    public void onClick(View v) {
        // No cases are handled; the cancel tap is wired in initData instead.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back reports a cancel and releases the sensor first; super.onKeyDown still runs
            // afterwards.
            finishWithResult(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param isClose 指纹验证是否通过
     */
    private void finishWithResult(boolean isClose) {
        LogUtils.log(this,"isClose===" + isClose);
        LogUtils.log(this,"from===" + whereFrom);
        // RESULT_OK is set only for "open" and "verify_login". For "register" or any other value a
        // match sets no result, so the caller sees the default RESULT_CANCELED.
        if (isClose) {
            if (whereFrom.equals("open") || whereFrom.equals("verify_login")) {
                AppConstants.statusFlagEW = true;
                setResult(RESULT_OK);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        // Stops the pending authentication. Nulling the field keeps a later exit from cancelling
        // the same signal twice.
        if(cancelSignal!=null){
            cancelSignal.cancel();
            cancelSignal=null;
        }
        finishActivity();
    }

    private void finishActivity() {
        finish();
        // Zero animation ids make the screen close without a transition.
        overridePendingTransition(0, 0);
        // For "register" this blocks the calling thread for 500 ms, then sets statusFlagEW and
        // dispatches "RegisterActivity_Finish_ForResult". Any exception, including an interrupted
        // sleep, is swallowed.
        if (whereFrom.equals("register")) {
            try {
                Thread.sleep(500);
                AppConstants.statusFlagEW = true;
                EventDispatcher.getInstance().onValueChanged("RegisterActivity_Finish_ForResult", null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 开始监听
     */
    private void startListening(){
        // A Handler with no Looper argument binds to the thread running startListening, here the
        // main thread from onCreate, so handleMessage can update views.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogUtils.log(this,"msg: " + msg.what + " ,arg1: " + msg.arg1);
                switch (msg.what){
                    case MSG_VERIFY_SUCCESS: {
                        // The preference is written before finishing, so it is already stored when
                        // the caller resumes.
                        updateFingerprintSetting();
                        handleResult("verify_success");
                        // finishWithResult has already cancelled and cleared the signal; this
                        // keeps it null.
                        cancelSignal=null;
                        break;
                    }
                    case MSG_VERIFY_FAIL:
                        handleResult("verify_fail");
                        break;
                    case MSG_ERROR:
                        handleErrorCode(msg.arg1);
                        break;
                    case MSG_HELP:
                        onHelp(msg.arg1);
                        break;

                }
            }
        };
        // The callback receives this Handler, and the MSG_* cases above are how its reports reach
        // the activity.
        authCallback=new FingerprintCallback(handler);

        try{
            CryptoObjectBuilder cryptoOB=new CryptoObjectBuilder();
            // A live signal is reused; otherwise a new one is created for this attempt.
            if(cancelSignal==null){
                cancelSignal=new CancellationSignal();
            }
            // Flags are 0 and the handler argument is null. Any exception from build or
            // authenticate shows a toast and ends the screen with RESULT_CANCELED.
            fingerprintManager.authenticate(cryptoOB.build(), 0, cancelSignal, authCallback, null);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.log(this,"异常！！！");
            CommonUtils.showToastCenter(FingerPwdVerifyActivity.this, "指纹识别功能异常");
            finishWithResult(false);
        }

    }

    /**
     * Help codes from MSG_HELP are received but not shown.
     */
    private void onHelp(int helpMsgId) {
    }

    private void handleErrorCode(int errMsgId) {
        // Only lockout and timeout close the screen. The strings for hardware unavailable, unable
        // to process, no space and canceled fall through to the final else of handleResult and are
        // only logged. Codes not listed here are dropped.
        switch (errMsgId) {
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                // 多次尝试尝试失败导致系统停止传感器
                handleResult("locked");
                break;
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                handleResult("错误222");
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                handleResult("time_out");
                break;
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                handleResult("错误555");
                break;
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                handleResult("错误333");
                break;
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                handleResult("错误111");
                break;
        }
    }

    private void handleResult(String result) {
        if ("verify_success".equals(result)) {
            finishWithResult(true);
        } else if ("verify_fail".equals(result)) {
            titleText.setText("再试一次");
            failCount++;
            // Exact comparison: failures 1 and 2 only show "再试一次". The third cancels the sensor,
            // shows a toast (which suggests another login method for "verify_login") and finishes
            // with no setResult, so the caller gets RESULT_CANCELED.
            if (failCount == 3) {
                //多次尝试失败
                if(cancelSignal!=null){
                    cancelSignal.cancel();
                    cancelSignal=null;
                }
                if(whereFrom.equals("verify_login")){
                    CommonUtils.showToastCenter(this, "指纹不匹配,请更换其他方式登录");
                }else{
                    CommonUtils.showToastCenter(this, "指纹不匹配,请稍后再试");
                }
                finishActivity();
            }
        } else if ("locked".equals(result)) {
            // Lockout ends the screen at once, whatever failCount is.
            titleText.setText("再试一次");
            if(cancelSignal!=null){
                cancelSignal.cancel();
                cancelSignal=null;
            }
            CommonUtils.showToastCenter(this, "指纹验证失败，请使用系统中已有指纹进行验证");
            finishActivity();
        } else if ("time_out".equals(result)) {
            // The timeout path finishes without touching cancelSignal.
            CommonUtils.showToastCenter(this, "指纹验证超时，请稍后再试");
            finishActivity();
        } else {
            LogUtils.log(this,result + "验证失败");
        }
    }


    private void updateFingerprintSetting() {
        // Nothing is written without a user_id in hrinsurance_user; the flag itself is stored in
        // the preferences named by CommonUtils.getUserId.
        String userId = PrefsUtil.getString(this, "hrinsurance_user", "user_id", "");
        if (userId.equals("")) {
            return;
        }

        PrefsUtil.getString(this, CommonUtils.getUserId(this), "is_open_finger_verify", "");


        // "register" always writes "0". "open" toggles the flag: a stored "" or "1" becomes "0"
        // with 设置成功, and any other value, such as "0", becomes "1" with 关闭成功. "verify_login"
        // writes nothing.
        if (whereFrom.equals("register")) {
            PrefsUtil.putString(this, CommonUtils.getUserId(this), "is_open_finger_verify", "0");

        } else if (whereFrom.equals("open")) {
            if (PrefsUtil.getString(this, CommonUtils.getUserId(this), "is_open_finger_verify", "").equals("1") || PrefsUtil.getString(this, CommonUtils.getUserId(this), "is_open_finger_verify", "").equals("")) {
                PrefsUtil.putString(this, CommonUtils.getUserId(this), "is_open_finger_verify", "0");
                CommonUtils.showToastCenter(this,"设置成功");
            } else {
                PrefsUtil.putString(this, CommonUtils.getUserId(this), "is_open_finger_verify", "1");

                CommonUtils.showToastCenter(this,"关闭成功");
            }
        }
    }
    private void showFingerprintPrompt(){
        // When isOldSwitch() is true, every TextView found on the screen is resized with
        // AppConstants.oldOpenKey.
        InsuranceApi api = new InsuranceApi(this);
        boolean isTrue=api.isOldSwitch();
        if(isTrue){
            List<TextView> list= CommonUtils.getAllTextViews(this);
            adjustTextSizeList(list, AppConstants.oldOpenKey);
        }

    }


}
