/*
 * Shows a non-cancelable update prompt when the launching intent carries an AppUploadDTO under
 * "common_dto", and finishes the activity whichever button is pressed. onCreate reads the DTO and
 * builds the event tracker before showUpdateDialog wires both buttons. Each button logs its own
 * event, dismisses the dialog and finishes; the install button first passes an already-downloaded
 * APK to CommonUtils.installApk if one exists at the expected path.
 */
package com.calvatra.bhl.activity.nat.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calvatra.bhl.R;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.dto.AppUploadDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ZipHelper;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.UpdateDialog;

import java.io.File;

/**
 * 更新APK的弹窗Activity
 */
public class UpdateAPKDialogActivity extends Activity {
    private AppUploadDTO appUpload;
    private InsuranceApi tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_layout);
        appUpload = (AppUploadDTO) getIntent().getSerializableExtra("common_dto");
        tracker = new InsuranceApi(this);
        // With no DTO the method returns before any dialog is built, so showUpdateDialog can
        // always read appUpload without a null check.
        if (appUpload == null) {
            return;
        }
        showUpdateDialog();
    }

    private void showUpdateDialog() {
        final UpdateDialog updateDialog = new UpdateDialog(this, appUpload.getVersionName(), appUpload.getCopyWriting(), 0);
        // Back presses and outside touches can't close the dialog, so the two buttons are the only
        // way out.
        updateDialog.setCancelable(false);
        updateDialog.setOnPositiveListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                tracker.trackEvent("android_silence_btn_install");
                // Path is the external files dir plus "/apk/", then the environment name, "-", the
                // version and ".apk"; environment E and version V give <dir>/apk/E-V.apk.
                File file = new File(ZipHelper.EXTERNAL_FILES_DIR + "/apk/" + AppConfigHelper.getEnvironmentName(UpdateAPKDialogActivity.this) + "-" + appUpload.getVersion() + ".apk");
                // A missing or zero-length file skips installation, but the dialog is still
                // dismissed and the activity finished.
                if (file.exists() && file.length() > 0) {
                    CommonUtils.installApk(UpdateAPKDialogActivity.this, file);
                }
                updateDialog.dismiss();
                finish();
            }
        });
        updateDialog.setOnNagetiveListenr(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                tracker.trackEvent("android_silence_btn_cancel");
                updateDialog.dismiss();
                finish();
            }
        });
        updateDialog.show();
    }
}
