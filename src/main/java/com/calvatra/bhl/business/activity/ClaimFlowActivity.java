/*
 * Shows the claim-flow screen, whose one actionable view, claimFlowReportOne, leads to a phone
 * call to the number in the about_phone string resource. A tap first goes through a runtime
 * CALL_PHONE permission check. The answer to that request comes back in onRequestPermissionsResult
 * under request code 100. Every path ends in either the call-confirmation dialog or a dialog that
 * sends the user to system settings, and both dialogs are built once and then reused. Every
 * touch-down also resets focus on the six tip text views before the event is dispatched as usual.
 */
package com.calvatra.bhl.business.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CallPhoneDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;

public class ClaimFlowActivity extends BaseFragmentActivity {
    /**
     * Set to this in onCreate and used as the Context for permission checks and dialog builders;
     * it is null until onCreate runs.
     */
    Context context;
    @BindView(R.id.claim_flow_report_tip1)
    TextView claimFlowTips1Tv;
    @BindView(R.id.claim_flow_report_tip2)
    TextView claimFlowTips2Tv;
    @BindView(R.id.claim_flow_report_tip3)
    TextView claimFlowTips3Tv;
    @BindView(R.id.claim_flow_report_tip4)
    TextView claimFlowTips4Tv;
    @BindView(R.id.claim_flow_report_tip5)
    TextView claimFlowTips5Tv;
    @BindView(R.id.claim_flow_report_other)
    TextView claimFlowReportAllTv;
    @BindView(R.id.claim_flow_report_one)
    TextView claimFlowReportOne;


    /**
     * Created on the first showCallPhoneDialog call and reused afterwards, so its button listeners
     * are attached only once.
     */
    private CallPhoneDialog callPhoneDialog;
    private CallPhoneDialog.Builder callPhoneDialogBuilder;

    /**
     * A new builder is made on every showPhonePermissionDialog call, but only the first one is
     * ever used, because create runs only while permissionTipsDialog is null.
     */
    private PermissionTipsDialog.Builder permissionTipsDialogBuilder;
    private PermissionTipsDialog permissionTipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claim_flow_activity);
        // Binding has to follow setContentView so the @BindView fields are filled before initPage
        // and the click listener touch them.
        ButterKnife.bind(this);
        context = this;
        setupBackButton();
        setTitleText(getResources().getString(R.string.claim_flow));
        initPage(null);
    }

    /**
     * Left empty; all view wiring lives in initData.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        claimFlowReportOne.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Below API 23 the CALL_PHONE permission is granted at install time, so the
                // confirmation dialog opens directly.
                if (Build.VERSION.SDK_INT >= 23 ) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // The system permission prompt is raised every time; a refusal, including
                        // one the system gives without asking, comes back as denied and leads to
                        // the settings dialog. Request code 100 has to match the case in
                        // onRequestPermissionsResult, or the answer is ignored.
                        ActivityCompat.requestPermissions(ClaimFlowActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                    } else {
                        showCallPhoneDialog();
                    }
                } else {
                    showCallPhoneDialog();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any other request code falls to the default branch and does nothing.
        switch (requestCode) {
            case 100:
                // Only the first result is read, since request 100 asks for CALL_PHONE alone.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCallPhoneDialog();
                } else {
                    showPhonePermissionDialog();
                }
                break;

            default:
                break;
        }
    }

    private void showPhonePermissionDialog() {
        permissionTipsDialogBuilder = new PermissionTipsDialog.Builder(context, getResources().getString(R.string.phone_permission));
        if (permissionTipsDialog == null) {
            permissionTipsDialog = permissionTipsDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_SETTINGS opens the general settings screen, not this app's page, so
                    // the user must find the permission there; the dialog is dismissed after the
                    // launch.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }).create();
        }
        permissionTipsDialog.show();
    }

    private void showCallPhoneDialog() {
        callPhoneDialogBuilder = new CallPhoneDialog.Builder(context);
        if (callPhoneDialog == null) {
            callPhoneDialog = callPhoneDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons restore the clickable and enabled state of claimFlowReportOne
                    // before closing, so it can be tapped again.
                    claimFlowReportOne.setClickable(true);
                    claimFlowReportOne.setEnabled(true);
                    CommonUtils.dialPhone(ClaimFlowActivity.this,getResources().getString(R.string.about_phone));
                    // The cached field is dismissed rather than the dialog argument; the field is
                    // assigned by create before the dialog can ever be shown, so it is set when a
                    // button is pressed.
                    callPhoneDialog.dismiss();
                }
            }).setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    claimFlowReportOne.setClickable(true);
                    claimFlowReportOne.setEnabled(true);
                    callPhoneDialog.dismiss();
                }
            }).create();
        }
        callPhoneDialog.show();
    }

    /**
     * 还原tips活动焦点
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs at the start of every gesture, before any child view sees it, so focus is reset
        // wherever the tap lands.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //还原焦点
            CommonUtils.resetTextFocus(claimFlowTips1Tv);
            CommonUtils.resetTextFocus(claimFlowTips2Tv);
            CommonUtils.resetTextFocus(claimFlowTips3Tv);
            CommonUtils.resetTextFocus(claimFlowTips4Tv);
            CommonUtils.resetTextFocus(claimFlowTips5Tv);
            CommonUtils.resetTextFocus(claimFlowReportAllTv);
        }
        // The event is passed on unchanged so normal touch handling continues; returning early
        // here would swallow all input.
        return super.dispatchTouchEvent(ev);
    }
}
