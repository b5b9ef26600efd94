/*
 * Checks the user's identity by ID number and reports the outcome to the caller. The trimmed input
 * is compared with the string stored under "id_no_star" in the "hrinsurance_user" preferences, and
 * the activity always finishes with RESULT_OK, putting a pass or fail code in the "auth_result"
 * extra.
 */
package com.calvatra.bhl.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.PrefsUtil;

public class LivenessIdAuthActivity extends BaseFragmentActivity {

    /**
     * These values are what LIvenessFailActivity compares the "auth_result" extra against.
     */
    protected static final int AUTH_PASS = 1;
    protected static final int AUTH_FAIL = 2;

    @BindView(R.id.id_others_tv_id)
    EditText etId;
    private String idNo;//身份证号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_auth_others);
        ButterKnife.bind(this);
        initPage(null);
        setTitleText(getString(R.string.liveness_face_others));
        setupBackButton();
        showFaceAuthTipIfNeeded();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // Read from preferences with an empty-string default, so idNo is never null when it is
        // compared on submit.
        idNo = PrefsUtil.getString(this, "hrinsurance_user", "id_no_star", "");
    }

    private void showFaceAuthTipIfNeeded() {
        InsuranceApi faceAuthHelper = new InsuranceApi(this);
        if(faceAuthHelper.isOldSwitch()){
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }

    @OnClick(R.id.id_others_tv_submit)
    public void onViewClicked() {
        // Surrounding whitespace in the typed value is removed before an exact comparison.
        if(idNo.equals(etId.getText().toString().trim())){
            Intent intent = new Intent();
            // The literals 1 and 2 equal AUTH_PASS and AUTH_FAIL; both branches return RESULT_OK,
            // so the caller tells them apart only through this extra.
            intent.putExtra("auth_result",1);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }else{
            Intent intent = new Intent();
            intent.putExtra("auth_result",2);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }
}
