/*
 * Displays the result of a bank card binding that the launching screen passes in as two intent
 * extras, and lets the user leave only through the confirm button. The result text is shown and
 * also decides the icon and the outcome: if it contains "成功" it counts as success. On success the
 * confirm tap reports RESULT_OK to the caller, and any other non-blank text just closes the
 * screen. The back arrow is hidden and a plain back press is swallowed, so the confirm button is
 * the way out.
 */
package com.calvatra.bhl.activity.nat.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.CommonUtils;

/**
 * 绑定银行卡结果 activity
 */


public class BindCardResultActivity extends BaseFragmentActivity {

    private TextView confirmButton;
    private TextView messageView;
    private TextView tipView;
    private TextView resultImage;
    private String resultMessage;
    private String bindResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_card_result_activity);
        initPage(BHLPageCodeEnum.BANK_CARD_RESULT.getValue());
        setTitleText(getResources().getString(R.string.common_tip));
        showNoticeIfNeeded();
    }
    @Override
    public void initViews() {
        // The title's back arrow is hidden so that confirm is the exit.
        findViewById(R.id.common_title_goback).setVisibility(View.GONE);
        this.confirmButton = (TextView) findViewById(R.id.bind_result_btn_confirm);
        this.messageView = (TextView) findViewById(R.id.band_result_tv_message);
        this.tipView = (TextView) findViewById(R.id.band_result_tv_tip);
        this.resultImage = (TextView)findViewById(R.id.bind_result_tv_img);
        this.bindResult = getIntent().getStringExtra("bind_result");
        this.resultMessage =  getIntent().getStringExtra("result_message");
        this.messageView.setText(bindResult);
        this.tipView.setText(resultMessage);
        // A blank or missing "bind_result" leaves the icon with no background and shows empty
        // text.
        if (!ValueUtils.isBlank(bindResult)) {
            if (bindResult.contains("成功")){
                this.resultImage.setBackgroundResource(R.mipmap.bank_result_success);
            } else {
                this.resultImage.setBackgroundResource(R.mipmap.bank_result_failed);
            }
        }

    }

    @Override
    public void initData() {
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank result makes the tap do nothing, so the user stays on this screen.
                if (!ValueUtils.isBlank(bindResult)) {
                    if (bindResult.contains("成功")){
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // No result is set here, so the caller receives the default
                        // RESULT_CANCELED.
                        finish();
                    }
                }
            }
        });
    }

    private void showNoticeIfNeeded() {
        // This runs after setContentView, so every text view in the layout already exists to be
        // resized.
        if (new InsuranceApi(this).isOldSwitch()) {
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first back press returns without calling super, so the default back handling
                // never starts. Key-repeat events still reach the superclass.
                if(event.getRepeatCount() == 0){
                    return false;
                }
                break;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }
}
