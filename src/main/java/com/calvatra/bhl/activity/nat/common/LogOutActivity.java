/*
 * Confirms and performs a logout of the current user. The tip is filled with the stored user name,
 * and tapping confirm tracks an event and sends a logout request carrying an "isUnbind" field.
 * Whether the request succeeds or fails, domain cookies are reset, LoginActivity is opened,
 * AppConstants.statusFlagFD is cleared, RESULT_OK is set and the screen finishes. Only success
 * also broadcasts "close_editactivity" through EventDispatcher and tags the login intent with
 * where_from 9. onActivityResult passes a login_result of 10 or 11 back to the caller.
 */
package com.calvatra.bhl.activity.nat.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

//注销页面
public class LogOutActivity extends BaseFragmentActivity{
    private TextView confirmText,tipText;
    private View goBackView;
    private UserService logoutApi;
    private InsuranceApi pageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_activity);
        // Registers this screen with the USER_LOGOUT page code instead of null.
        initPage(BHLPageCodeEnum.USER_LOGOUT.getValue());
        setupBackButton();
        setTitleText(getResources().getString(R.string.logout_title));
        // pageHelper is assigned in initViews, so this call depends on initPage having already run
        // it.
        showAnnouncement();
    }

    @Override
    public void initViews() {
        confirmText = (TextView)findViewById(R.id.logout_confrim);
        goBackView = findViewById(R.id.common_title_goback);
        tipText = (TextView)findViewById(R.id.logout_tip);
        // The empty default makes the tip show a blank name instead of the text "null".
        String userName = PrefsUtil.getString(this,"hrinsurance_user","user_name", "");
        tipText.setText(String.format(getResources().getString(R.string.logout_tip),userName));
        logoutApi = new UserService(this);
        pageHelper = new InsuranceApi(this);
    }

    @Override
    public void initData() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageHelper.trackEvent("system_logout_confirm");
                requestLogout();
            }
        });
    }

    private void requestLogout() {
        JSONObject json = new JSONObject();
        try {
            // The request body always carries isUnbind as an empty string.
            json.put("isUnbind", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logoutApi.logout(json, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleLogoutSuccess((String) data);
            }

            private void handleLogoutSuccess(String result) {
                AppConfigHelper.initDomainCookies(LogOutActivity.this);
                //打开登录页面
                Intent intent = new Intent(LogOutActivity.this,LoginActivity.class);
                intent.putExtra("where_from",9);
                startActivity(intent);
                // The login intent is also used as the result data returned to the caller with
                // RESULT_OK.
                setResult(Activity.RESULT_OK,intent);
                //重置状态标志
                AppConstants.statusFlagFD = false;
                //通知关闭编辑页面
                EventDispatcher.getInstance().onValueChanged("close_editactivity",null);
                finish();
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                AppConfigHelper.initDomainCookies(LogOutActivity.this);
                //打开登录页面
                Intent intent = new Intent(LogOutActivity.this,LoginActivity.class);
                // Uses request code 1, the code that onActivityResult checks.
                startActivityForResult(intent,1);
                if(errorDTO != null) {
                    CommonUtils.showToast(LogOutActivity.this,errorDTO.getErrorMessage());
                }
                setResult(Activity.RESULT_OK,intent);
                AppConstants.statusFlagFD = false;
                finish();
            }
        });
    }

    private void showAnnouncement() {
        if(pageHelper.isOldSwitch()) {
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            //登录结果
            if(requestCode == 1) {
                // The default of -1 matches neither branch, so any other value leaves this
                // screen's result unchanged.
                int loginResult = data.getIntExtra("login_result", -1);
                // Both 10 and 11 are returned unchanged under login_result with RESULT_OK, and
                // then the screen finishes.
                if(loginResult == 11) {
                    Intent intent = new Intent();
                    intent.putExtra("login_result",loginResult);
                    setResult(RESULT_OK,intent);
                    finish();
                } else if(loginResult == 10) {
                    Intent intent = new Intent();
                    intent.putExtra("login_result",loginResult);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        }
    }
}
