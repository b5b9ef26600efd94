/*
 * Shows the about screen with the app version, the latest release text and a customer service
 * number, and lets the user call that number or check for an update. initViews binds the views and
 * starts two asynchronous InsuranceApi loads that fill the text views from their callbacks, and
 * initData attaches the click handlers. Tapping the service phone checks CALL_PHONE; if it is
 * missing, the permission is requested with code 100, and onRequestPermissionsResult then shows
 * either the call confirmation or a tip that links to system settings. Tapping update compares the
 * cached app record's version with the installed version code, and checkUpdate chooses between a
 * busy toast, an install prompt for an APK already downloaded, a mobile-network warning and a
 * download prompt handed to UpdateManager.
 */
package com.calvatra.bhl.activity.nat.common;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.AppUploadDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.PermissionTipsHelper;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.ZipHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.update.DownloadHelper;
import com.calvatra.bhl.util.update.UpdateManager;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.calvatra.bhl.widget.dialog.UpdateDialog;

import java.io.File;

//关于页面
public class AboutActivity extends BaseFragmentActivity{
    private TextView versionText,versionIntroTitle,copywritingText,emptyText,phoneText;
    private RelativeLayout updateLayout,servicePhoneLayout;
    private Context context;
    /**
     * Serves the two remote queries, event tracking and the old-switch text-size check, so it must
     * be created before any of those run.
     */
    private InsuranceApi pageHelper;
    /**
     * Built on the first permission denial and then reused for every later denial.
     */
    private PermissionTipsDialog permissionTipsDialog;
    private CommonDialog callDialog;
    private CommonDialog.Builder callDialogBuilder;
    private PermissionTipsDialog.Builder permissionTipsBuilder;
    /**
     * Holds the explanation shown alongside the system permission prompt, so the result callback
     * can dismiss it afterwards.
     */
    private PermissionTipsHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_about);
        context = this;
        initPage(null);
        setupBackButton();
        setTitleText(getResources().getString(R.string.about_version_title));
    }

    @Override
    public void initViews() {
        servicePhoneLayout = (RelativeLayout)findViewById(R.id.about_service_phone_rl);
        phoneText = (TextView)findViewById(R.id.about_phone_tv);
        versionIntroTitle = (TextView)findViewById(R.id.version_intreduce_title);
        copywritingText = (TextView)findViewById(R.id.new_version_tv);
        emptyText = (TextView)findViewById(R.id.about_tv_nothing);
        updateLayout = (RelativeLayout)findViewById(R.id.about_layout_update);
        pageHelper = new InsuranceApi(this);
        versionText = (TextView) findViewById(R.id.about_tv_version);
        // Both labels are set in one try block, so if reading the version name throws, neither
        // label is updated and the stack trace is only printed.
        try {
            versionIntroTitle.setText(CommonUtils.getVersionName(this)+"版本更新说明");
            versionText.setText(String.format(getResources().getString(R.string.setting_version),CommonUtils.getVersionName(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both loads return asynchronously, and showAnnouncement runs after all views are bound so
        // the size adjustment reaches every text view.
        loadCopywriting();
        loadServicePhone();
        showAnnouncement();
    }

    @Override
    public void initData() {
        servicePhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageHelper.trackEvent("private_system_info_about_service");
                // Only the exact string "allow" counts as granted; any other status goes down the
                // request path.
                String phonePermission = CommonUtils.getPermissionStatus(AboutActivity.this, "android.permission.CALL_PHONE");
                if(phonePermission.equals("allow")) {
                    showCallDialog();
                } else {
                    // The tip is shown before the system request so the two appear together; 100
                    // is the request code that onRequestPermissionsResult checks.
                    permissionHelper = new PermissionTipsHelper(AboutActivity.this,"拨打电话权限",
                            "为了方便拨打app中的客服电话，我们需要您授权开启拨打电话权限");
                    permissionHelper.show();
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},100);
                }
            }
        });
        updateLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The check uses only the app record cached under "app_data"; if nothing is
                // cached, the tap does nothing, with no toast and no network call.
                String oldData = PrefsUtil.getString(AboutActivity.this,"hrinsurance_common","app_data",null);
                if(!ValueUtils.isBlank(oldData)) {
                    AppUploadDTO appDto = JSON.parseObject(oldData,AppUploadDTO.class);
                    int newVersion = appDto.getVersion();
                    try {
                        int localVersion = CommonUtils.getVersionCode(AboutActivity.this);
                        // Example: a cached version of 25 against an installed version code of 24
                        // goes to checkUpdate, while 24 or lower shows the already-latest toast.
                        if(newVersion > localVersion) {
                            //有新版本
                            checkUpdate(appDto);
                        } else {
                            CommonUtils.showToast(AboutActivity.this,"此版本已为最新版本");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 100) {
            // A null or empty grantResults array, as when the request is interrupted, counts as a
            // denial, so the settings tip appears instead of the call dialog.
            if(grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionTips();
            } else {
                showCallDialog();
            }
        }
        // The tip from the click handler is dismissed for any request code once the system prompt
        // has returned.
        if(permissionHelper != null) {
            permissionHelper.dismiss();
        }
    }

    //显示权限提示
    private void showPermissionTips() {
        // A new builder is made on every call, but only the first call's builder produces the
        // dialog, which is then kept.
        permissionTipsBuilder  = new PermissionTipsDialog.Builder(context,getResources().getString(R.string.phone_permission));
        if(permissionTipsDialog == null) {
            permissionTipsDialog = permissionTipsBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the general settings screen, so the user has to find the app's
                    // permission from there.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }).create();
        }
        permissionTipsDialog.show();
    }

    private void showCallDialog() {
        // The dialog and its listeners are built once; both listeners refer to callDialog, which
        // is assigned before either button can be pressed.
        if(callDialog == null) {
            callDialogBuilder = new CommonDialog.Builder(context);
            callDialog = callDialogBuilder.create();
            callDialogBuilder.initTwoButtonNoTitle(getResources().getString(R.string.about_phone));
            callDialogBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Dials the number from the string resource, which is the same text shown in
                    // the dialog and not the value loaded into phoneText from the server.
                    CommonUtils.dialPhone(context,getResources().getString(R.string.about_phone));
                    callDialog.dismiss();
                }
            });

            callDialogBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    callDialog.dismiss();
                }
            });
        }
        callDialog.show();
    }

    //检查更新
    private void checkUpdate(final AppUploadDTO appDto) {
        // The expected APK path joins the external files directory, the environment name and the
        // target version, for example apk/<env>-25.apk, so a file for another version or
        // environment is not taken for this one.
        final File apkFile = new File(ZipHelper.EXTERNAL_FILES_DIR+"/apk/"+ AppConfigHelper.getEnvironmentName(this)+"-"+appDto.getVersion()+".apk");
        // The id of the last download is kept in preferences; when none is recorded, -1 is passed
        // to getStatus as it is.
        long downloadId = PrefsUtil.getLong(this,"hrinsurance_common","apk_download_id",-1L);
        int downloadStatus = DownloadHelper.getInstance().getStatus(AboutActivity.this,downloadId);
        if(downloadStatus == DownloadManager.STATUS_RUNNING) {
            // While a download is running, no second download starts and only a toast is shown.
            CommonUtils.showToast(this, "安装包正在下载中，请稍后");
        } else if(downloadStatus == DownloadManager.STATUS_SUCCESSFUL
                && apkFile.exists() && apkFile.length()>0){
            //安装包已下载，显示安装弹框
            showUpdateDialog(appDto, true, apkFile);
        } else {
            //判断是否使用移动网络进行下载
            if(CommonUtils.isMobileNetwork(this)) {
                // Without a stored true value for "upload_apk_mobile", a mobile connection always
                // leads to the warning dialog.
                boolean downMobile = PrefsUtil.getBoolean(this,"hrinsurance_common","upload_apk_mobile",false);
                if(!downMobile) {
                    //询问用户是否使用移动网络下载
                    showWifiWarningDialog(appDto);
                } else {
                    //已允许移动网络下载，显示更新弹框
                    showUpdateDialog(appDto, false, null);
                }
            } else {
                //非移动网络，显示更新弹框
                showUpdateDialog(appDto, false, null);
            }
        }
    }

    /**
     * Confirming here starts the download directly instead of going through showUpdateDialog, and
     * marks the record with setMobileDownSuport(true) before passing it to UpdateManager.
     */
    private void showWifiWarningDialog(final AppUploadDTO appDto) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        final CommonDialog dialog = builder.create();
        builder.initTwoButtonTitle("温馨提示", "您当前处于非WIFI环境下，是否进行更新操作？", "立即更新", "取消");
        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                appDto.setWhereFrom("fromSetting");
                appDto.setMobileDownSuport(true);
                UpdateManager.getInstance(AboutActivity.this).startUpdate(appDto);
                dialog.dismiss();
            }
        });
        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * isNewApk chooses what the positive button does: true installs apkFile, which must then be
     * non-null, and false starts a download through UpdateManager and ignores apkFile.
     */
    private void showUpdateDialog(final AppUploadDTO appDto, final boolean isNewApk, final File apkFile) {
        final UpdateDialog dialog = new UpdateDialog(AboutActivity.this,appDto.getVersionName(),appDto.getCopyWriting(),0);
        // Not cancelable, so the back key and taps outside the dialog cannot close it; only its
        // two buttons dismiss it.
        dialog.setCancelable(false);
        dialog.setOnPositiveListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(isNewApk) {
                    CommonUtils.installApk(AboutActivity.this, apkFile);
                } else {
                    appDto.setWhereFrom("fromSetting");
                    UpdateManager.getInstance(AboutActivity.this).startUpdate(appDto);
                }
                dialog.dismiss();
            }
        });
        dialog.setOnNagetiveListenr(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void loadServicePhone() {
        pageHelper.queryPageParam(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The result is cast to String, and a failed query leaves the phone text from the
                // layout in place.
                handleServicePhone((String) data);
            }

            private void handleServicePhone(String result) {
                phoneText.setText(result);
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {

            }
        });
    }

    private void loadCopywriting() {
        pageHelper.queryAboutUs(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
               handleCopywriting((String) data);
            }

            // Uses only the "copywriting" field of the first array element; for example,
            // [{"copywriting":"text"}] fills copywritingText.
            public void handleCopywriting(String result) {
                if(!ValueUtils.isBlank(result)) {
                    JSONArray ja = JSON.parseArray(result);
                    if(ja != null && ja.size()>0) {
                        JSONObject jo = ja.getJSONObject(0);
                        // If the first object has no "copywriting" key, neither copywritingText
                        // nor emptyText changes.
                        if(jo.containsKey("copywriting")) {
                            String text = jo.getString("copywriting");
                            if(!ValueUtils.isBlank(text)) {
                                copywritingText.setText(text);
                            } else {
                                // A blank value, an empty array, a blank result and a failed
                                // request all show the empty-state text instead.
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    //开关开启时调整页面文字大小
    private void showAnnouncement() {
        // When the old switch is on, every text view on the screen is resized with the oldOpenKey
        // setting.
        if(pageHelper.isOldSwitch()) {
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }
}
