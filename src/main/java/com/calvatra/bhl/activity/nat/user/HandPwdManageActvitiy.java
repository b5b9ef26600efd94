/*
 * The security page behind page code HAND_CODE_SWITCH (PageRouter opens it by this name): the
 * gesture password switch, a row to draw a new gesture, and the fingerprint unlock switch. The
 * gesture state is read with GestureApi.getGestureInfo each time the page shows. Turning the
 * gesture off or on asks for the current pattern first (HandPwdVerifyActivity with where_from
 * "open_close" and the current status, which then sends the new status); with no pattern stored
 * the switch opens HandPwdEditActivity to set one. The fingerprint row runs
 * FingerPwdVerifyActivity with where_from "open", which flips "<userId>/is_open_finger_verify";
 * it shows only when the device has a fingerprint sensor. A re-login from the gesture check
 * (result 10001) closes this page.
 */
package com.calvatra.bhl.activity.nat.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.GestureApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;

/**
 * 手势密码管理
 */
public class HandPwdManageActvitiy extends BaseFragmentActivity implements View.OnClickListener {

    private static final int REQUEST_SWITCH = 1;
    private static final int REQUEST_EDIT = 2;
    private static final int REQUEST_FINGER = 3;

    private RelativeLayout gestureLayout, modifyLayout, fingerLayout;
    private ToggleButton gestureToggle, fingerToggle;
    private GestureApi gestureApi;
    private CustomerGestureInfoDTO gestureInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_pwd_manage_activity);
        initPage(BHLPageCodeEnum.HAND_CODE_SWITCH.getValue());
        setTitleText(BHLPageCodeEnum.HAND_CODE_SWITCH.getValue());
        setupBackButton();
    }

    @Override
    public void initViews() {
        gestureLayout = (RelativeLayout) findViewById(R.id.hand_manage_gesture_rl);
        gestureToggle = (ToggleButton) findViewById(R.id.hand_manage_gesture_tb);
        modifyLayout = (RelativeLayout) findViewById(R.id.hand_manage_modify_rl);
        fingerLayout = (RelativeLayout) findViewById(R.id.hand_manage_finger_rl);
        fingerToggle = (ToggleButton) findViewById(R.id.hand_manage_finger_tb);
        gestureApi = new GestureApi(this);
        if (!FingerprintManagerCompat.from(this).isHardwareDetected()) {
            fingerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        gestureLayout.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        fingerLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fingerToggle.setChecked("0".equals(PrefsUtil.getString2(this, CommonUtils.getUserId(this), "is_open_finger_verify", "")));
        gestureApi.getGestureInfo(new ResultCallback<CustomerGestureInfoDTO>() {
            @Override
            public void onSuccess(CustomerGestureInfoDTO info) {
                gestureInfo = info;
                gestureToggle.setChecked(isGestureOn());
                modifyLayout.setVisibility(isGestureOn() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(ErrorDTO error) {
                if (error != null) {
                    CommonUtils.showToast(HandPwdManageActvitiy.this, error.getErrorMessage());
                }
            }
        });
    }

    private boolean isGestureOn() {
        return gestureInfo != null && "0".equals(gestureInfo.getGestureStatus()) && !ValueUtils.isBlank(gestureInfo.getGesturePwd());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hand_manage_gesture_rl:
                if (gestureInfo == null || ValueUtils.isBlank(gestureInfo.getGesturePwd())) {
                    startActivityForResult(new Intent(this, HandPwdEditActivity.class), REQUEST_EDIT);
                } else {
                    Intent intent = new Intent(this, HandPwdVerifyActivity.class);
                    intent.putExtra("getGesturePwd", gestureInfo.getGesturePwd());
                    intent.putExtra("where_from", "open_close");
                    intent.putExtra("status", gestureInfo.getGestureStatus());
                    startActivityForResult(intent, REQUEST_SWITCH);
                }
                break;
            case R.id.hand_manage_modify_rl:
                startActivityForResult(new Intent(this, HandPwdEditActivity.class), REQUEST_EDIT);
                break;
            case R.id.hand_manage_finger_rl:
                Intent finger = new Intent(this, FingerPwdVerifyActivity.class);
                finger.putExtra("where_from", "open");
                startActivityForResult(finger, REQUEST_FINGER);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SWITCH && resultCode == 10001) {
            finish();
        }
    }
}
