/*
 * Shows the outcome of an identity-authentication submission: a blank or missing resultMessage
 * extra gives the success texts, and anything else gives the failure texts and icon. The continue
 * button's label doubles as state. When where_from is bank the label reads 返回我的银行卡, and both exit
 * handlers compare against it to decide whether to only finish or also open EditActivity or
 * MainActivity. The hotline view gets its number from InsuranceApi.queryPageParam and, after a
 * CALL_PHONE check, opens a confirm dialog that dials R.string.about_phone. statsTracker is
 * created in initViews and must exist before showPhoneTips, requestPhoneNumber and the click
 * handlers run.
 */
package com.calvatra.bhl.business.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.common.MainActivity;
import com.calvatra.bhl.activity.nat.user.EditActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;

//实名认证结果页面
public class IdAuthResultActivity extends BaseFragmentActivity {

    private RelativeLayout gobackLayout;
    private TextView continueTv;//继续报案
    private TextView titleTv;//页面内顶部title
    private TextView tipsTv;//提示文字
    private TextView boldTitleTv;//结果描述
    private Context context;
    private ImageView resultImg;//结果icon

    /**
     * Filled by ButterKnife.bind in onCreate, unlike the other views, which initViews looks up
     * with findViewById.
     */
    @BindView(R.id.claim_result_phone)
    TextView claimResultPhoneTv;

    /**
     * The where_from extra; only the value "bank" changes the continue label, and only on the
     * failure path.
     */
    private String whereFrom;

    private CommonDialog callDialog;
    private CommonDialog.Builder callDialogBuilder;

    private PermissionTipsDialog permissionDialog;
    private PermissionTipsDialog.Builder permissionDialogBuilder;

    private InsuranceApi statsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claim_result_activity);
        ButterKnife.bind(this);
        context = this;
        initPage(null);
    }

    @Override
    public void initViews() {
        resultImg = (ImageView) findViewById(R.id.claim_result_img);
        titleTv = (TextView) findViewById(R.id.claim_result_title);
        boldTitleTv = (TextView) findViewById(R.id.claim_result_bold_title);
        gobackLayout = (RelativeLayout) findViewById(R.id.claim_title_goback);
        continueTv = (TextView) findViewById(R.id.claim_result_continue_tv);
        tipsTv = (TextView) findViewById(R.id.claim_result_tips_content);

        statsTracker = new InsuranceApi(this);

        String resultMessage = getIntent().getStringExtra("resultMessage");
        whereFrom = getIntent().getStringExtra("where_from");
        // Success keeps the layout's icon and bold title. Failure sets the message as the bold
        // title, hides tipsTv after giving it text, and swaps in the failed icon.
        if (ValueUtils.isBlank(resultMessage)) {
            titleTv.setText("受理信息提交成功");
            continueTv.setText("继续报案");
        } else {
            titleTv.setText("失败页面");
            continueTv.setText("返回在线理赔");
            tipsTv.setText("您可致电示例保险统一客服电话");
            tipsTv.setVisibility(View.GONE);
            boldTitleTv.setText(resultMessage);
            resultImg.setBackgroundResource(R.mipmap.commen_failed);
            // The click handlers test this label, so changing the text here also changes where
            // both buttons lead.
            if (!ValueUtils.isBlank(whereFrom)) {
                if (whereFrom.equals("bank")) {
                    continueTv.setText("返回我的银行卡");
                }
            }
        }

        showPhoneTips();
        requestPhoneNumber();
    }

    @Override
    public void initData() {
        gobackLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // finish() runs first, so with the bank label nothing else starts and the user
                // returns to the screen below. Otherwise the next screen is EditActivity when
                // myKey equals editKey, or MainActivity with main_index taken from
                // getModuleStatus().
                finish();
                if ("返回我的银行卡".equals(continueTv.getText().toString())) {

                } else {
                    if (AppConstants.myKey.equals(AppConstants.editKey)){
                        startActivity(new Intent(IdAuthResultActivity.this, EditActivity.class));
                    }else {
                        Intent intent = new Intent(IdAuthResultActivity.this, MainActivity.class);
                        intent.putExtra("main_index", statsTracker.getModuleStatus());
                        startActivity(intent);
                    }
                }
            }
        });

        continueTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Same routing as the back arrow; the two handlers must be kept in step.
                finish();
                if ("返回我的银行卡".equals(continueTv.getText().toString())) {

                } else {
                    if (AppConstants.myKey.equals(AppConstants.editKey)){
                        startActivity(new Intent(IdAuthResultActivity.this, EditActivity.class));
                    }else {
                        Intent intent = new Intent(IdAuthResultActivity.this, MainActivity.class);
                        intent.putExtra("main_index", statsTracker.getModuleStatus());
                        startActivity(intent);
                    }
                }
            }
        });

        claimResultPhoneTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // If the permission status is already "allow", the dialog opens directly;
                // otherwise the system prompt runs with request code 100, which
                // onRequestPermissionsResult matches.
                if ("allow".equals(CommonUtils.getPermissionStatus(IdAuthResultActivity.this, Manifest.permission.CALL_PHONE))) {
                    showCallDialog();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            //请求失败
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionTips();
            } else {
                showCallDialog();
            }
        }
    }

    private void showPermissionTips() {
        // The builder is rebuilt on every call, but the dialog is created only once, so later
        // calls reuse the first dialog and its Settings button.
        permissionDialogBuilder = new PermissionTipsDialog.Builder(context, getResources().getString(R.string.phone_permission));
        if (permissionDialog == null) {
            permissionDialog = permissionDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the general system Settings screen, where the user can grant the phone
                    // permission by hand.
                    Intent localIntent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(localIntent);
                    dialog.dismiss();
                }
            }).create();
        }
        permissionDialog.show();
    }

    private void showCallDialog() {
        // Built on first use and reused afterwards. Both buttons re-enable the hotline view and
        // dismiss the dialog; only the right one dials R.string.about_phone.
        if (callDialog == null) {
            callDialogBuilder = new CommonDialog.Builder(context);
            callDialog = callDialogBuilder.create();
            callDialogBuilder.initTwoButtonNoTitle(getResources().getString(R.string.about_phone));
            callDialogBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    claimResultPhoneTv.setClickable(true);
                    claimResultPhoneTv.setEnabled(true);
                    CommonUtils.dialPhone(context, getResources().getString(R.string.about_phone));
                    callDialog.dismiss();
                }
            });
            callDialogBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    claimResultPhoneTv.setClickable(true);
                    claimResultPhoneTv.setEnabled(true);
                    callDialog.dismiss();
                }
            });
        }
        callDialog.show();
    }

    private void requestPhoneNumber() {
        // Touches no phone number. When isOldSwitch() is true, it passes every TextView from
        // CommonUtils.getAllTextViews to adjustTextSizeList with oldOpenKey.
        if (statsTracker.isOldSwitch()) {
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }

    private void showPhoneTips() {
        // The result is cast to String and substituted into R.string.claim_new_result_tips_bottom;
        // on failure the view keeps its layout text.
        statsTracker.queryPageParam(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                showPhoneTips((String) object);
            }

            public void showPhoneTips(String phone) {
                claimResultPhoneTv.setText(String.format(getResources().getString(R.string.claim_new_result_tips_bottom), phone));
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {

            }
        });
    }


    //屏蔽back 键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The initial press, with repeat count 0, returns false without reaching super, so the
        // default back handling never starts from it; repeated key events and other keys still go
        // to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
