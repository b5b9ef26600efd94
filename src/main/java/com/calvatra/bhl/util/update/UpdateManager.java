/*
 * Runs the app's self-update download. startUpdate stores the update details in the static
 * pendingDto and derives the APK file name and path, then the download manager and external
 * storage are checked before the last recorded download is inspected to reuse it, restart it or
 * start a fresh one, subject to the mobile-network rule. The origin in pendingDto (FROM_FORCE,
 * FROM_INNER or FROM_SETTING) decides which toasts appear and whether a finished APK is installed
 * directly or shown in UpdateAPKDialogActivity. ApkInstallReceiver reads the same pendingDto and
 * the "apk_download_id" preference once the system reports completion.
 */
package com.calvatra.bhl.util.update;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.UpdateAPKDialogActivity;
import com.calvatra.bhl.dto.AppUploadDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ZipHelper;

import java.io.File;
import java.util.List;

/**
 * APP升级终极方法类
 */
public class UpdateManager {
    public static final String FROM_FORCE = "fromForce";
    public static final String FROM_INNER = "fromInner";
    public static final String FROM_SETTING = "fromSetting";
    public static final int TYPE_NORMAL = 0x1;
    public static final int TYPE_SILENT = 0x2;
    public static final int TYPE_MANUAL = 0x3;
    public static final String KEY_DOWN_URL = "app_down_url";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_DOWN_TYPE = "app_down_type";
    public static final String KEY_FILE_NAME = "app_file_name";
    public static final String KEY_VERSION_CODE = "app_version_code";
    /**
     * Static so ApkInstallReceiver can reach it; each startUpdate replaces it, and a null DTO
     * leaves it null so later steps and the receiver do nothing.
     */
    public static AppUploadDTO pendingDto = null;
    public static boolean installing = false;
    /**
     * Same -1 as the preference default for a missing download id and as DownloadHelper.getStatus
     * for an unknown download.
     */
    private static final int NO_ID = -1;
    private static UpdateManager instance;
    private static Context appContext;
    private static ProgressDialog progressDialog;
    private static Intent serviceIntent;
    private static int retryCount = 0;
    private String downloadUrl;// 下载URL
    private String apkFileName;// APK文件名
    private String apkDirName = "apk";

    /**
     * Each call replaces appContext with the given context's application context; the instance
     * itself is created once.
     */
    public static UpdateManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Entry point for an update; every step after it runs synchronously on the caller's thread up
     * to enqueueing the download.
     */
    public void startUpdate(AppUploadDTO appUploadDTO) {

            pendingDto = appUploadDTO;
            if (pendingDto == null) {
                return;
            }
            String niceVersion = "" + pendingDto.getVersion();
            //加环境名字和.apk
        apkFileName = AppConfigHelper.getEnvironmentName(appContext) + "-" + niceVersion + ".apk";
        File apkFile = new File(ZipHelper.EXTERNAL_FILES_DIR + "/" + apkDirName + "/" + apkFileName);
        // Kept on the DTO so ApkInstallReceiver and the successful-download branch can find the
        // file; it has to point where DownloadHelper saves it, the "apk" subfolder plus
        // apkFileName.
        pendingDto.setApkFilePath(apkFile.getAbsolutePath());
        resolveDownloadUrl();


    }

    /**
     * 解析下载链接
     */
    private void resolveDownloadUrl() {

        //下载地址
        if (!TextUtils.isEmpty(pendingDto.getDownUrl())) {
            downloadUrl = pendingDto.getDownUrl();
        }
        checkAndDownload();
    }

    /**
     * 调用系统浏览器打开APK下载链接
     */
    private void openDownloadUrlInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(downloadUrl));
        appContext.startActivity(intent);
    }

    private void checkAndDownload() {
        if (pendingDto == null) {
            return;
        }
        if (!isDownloadManagerEnabled(appContext)) {  //下载管理器不可用，则提示用户打开
            // In-app checks give up quietly; other origins get a toast and, when some activity can
            // show it, the downloads provider's app details page.
            if (FROM_INNER.equals(pendingDto.getWhereFrom())) {
                return;
            }
            CommonUtils.showToast(appContext, "请您先前往<设置>开启下载管理器再进行下载更新");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
            // Required because appContext is an application context, not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (canHandleIntent(appContext, intent)) {  //判断系统设置页面Intent能否处理
                appContext.startActivity(intent);
            }
            return;
        }
        //判断SD卡存在并且可以进行读写操作
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String filePath = ZipHelper.EXTERNAL_FILES_DIR + "/" + apkDirName;
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Passes the apk folder itself on; the download state is checked only if that
                // folder exists after mkdirs.
                ensureDirectory(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void ensureDirectory(final File directory) {
        prepareApkFile(directory);
    }

    /**
     * 检查下载目录，存在则检查下载状态
     */
    private void prepareApkFile(File file) {
        if (file == null) {
            return;
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();//创建文件夹
        }
        if (file.exists()) {
            //查询上次下载的状态以便下一步操作
            checkDownloadState();
        }
    }

    /**
     * 检查下载状态
     */
    private void checkDownloadState() {
        // destinationType and fileName reuse apkDirName and apkFileName, the same parts
        // startUpdate built pendingDto's path from; network types stay at the all-networks
        // default.
        DownloadRequest request = new DownloadRequest.Builder(appContext)
                .title(appContext.getResources().getString(R.string.app_name))
                .url(pendingDto.getDownUrl())
                .allowScanning(true)
                .allowedOverRoaming(true)
                .destinationType(apkDirName)
                .fileName(apkFileName).build();
        // No stored id, or a stored id the system no longer knows, starts a new download; pending
        // is left alone; running is left and, for forced updates, toasted; failed or paused tasks
        // are removed and restarted; a successful one reuses its file.
        long downloadId = PrefsUtil.getLong(appContext, "hrinsurance_common", "apk_download_id", -1L);
        //如果已经有下载过，
        if (downloadId != NO_ID) {
            DownloadHelper downloadHelper = DownloadHelper.getInstance();
            int downloadState = downloadHelper.getStatus(request.getContext(), downloadId);

            if (downloadState == NO_ID) {
                LogUtils.log(this, "downloadId=" + downloadId + " ,status = STATUS_UN_FIND");
                // 下载记录不存在
                startDownloadIfAllowed(request);
            } else {
                switch (downloadState) {
                    case DownloadManager.STATUS_PENDING:
                        LogUtils.log(this, "downloadId=" + downloadId + " ,status = STATUS_PENDING");
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        LogUtils.log(this, "downloadId=" + downloadId + " ,status = STATUS_RUNNING");
                        //如果是强制下载则提示用户一下
                        if (FROM_FORCE.equals(pendingDto.getWhereFrom())) {
                            CommonUtils.showToast(appContext, "安装包正在下载中，请稍后");
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        LogUtils.log(this, "download failed " + downloadId);
                        //删除旧的下载任务
                        downloadHelper.getDownloadManager(request.getContext()).remove(downloadId);
                        startDownloadIfAllowed(request);
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        LogUtils.log(this, "downloadId=" + downloadId + " ,status = STATUS_PAUSED");
                        //删除旧的下载任务
                        downloadHelper.getDownloadManager(request.getContext()).remove(downloadId);
                        startDownloadIfAllowed(request);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        //安装包是否存在
                        File file = new File(pendingDto.getApkFilePath());
                        // The old record is not removed here, and the new id replaces the stored
                        // one.
                        if (!file.exists()) {//如果下载完的文件并未找到，则重新下载
                            startDownloadIfAllowed(request);
                        } else {
                            String whereFrom = pendingDto.getWhereFrom();
                            // Any origin other than these three does nothing with a finished file.
                            if (FROM_INNER.equals(whereFrom) || FROM_SETTING.equals(whereFrom)) {
                                openUpdateDialogActivity();
                            } else if (FROM_FORCE.equals(whereFrom)) {//如果是强制更新，则直接安装apk
                                LogUtils.log(this, "++++++++++++apk存在路径：" + pendingDto.getApkFilePath());
                                if (isNewerVersionArchive(appContext, pendingDto.getApkFilePath())) {
                                    CommonUtils.installApk(appContext, new File(pendingDto.getApkFilePath()));
                                } else {
                                    LogUtils.log(this, "apk package or version mismatch: " + pendingDto.getApkFilePath());
                                }
                            }
                        }
                        break;
                    default:
                        LogUtils.log(this, "downloadId=" + downloadId + " ,status = " + downloadState);
                        break;
                }
            }
        } else {
            startDownloadIfAllowed(request);
        }
    }

    /**
     * Downloads when not on a mobile network, when the user's "upload_apk_mobile" preference is
     * on, or when the DTO allows mobile download; otherwise only forced updates proceed, e.g. an
     * in-app check on mobile data with both flags off starts nothing and shows nothing.
     */
    private void startDownloadIfAllowed(DownloadRequest request) {
        //移动网络下只有允许移动网络下载或强制更新时才下载
        if (!CommonUtils.isMobileNetwork(appContext) || PrefsUtil.getBoolean(appContext, "hrinsurance_common", "upload_apk_mobile", false)
                || pendingDto.isMobileDownSuport()) {
            startDownload(request);
        } else if (FROM_FORCE.equals(pendingDto.getWhereFrom())) {//如果是强制更新
            startDownload(request);
        }

    }

    /**
     * 开始下载
     */
    private void startDownload(DownloadRequest request) {
        //重置已记录的安装包大小
        PrefsUtil.putLong(appContext, "hrinsurance_common", "apk_size", 0L);
        if (FROM_SETTING.equals(pendingDto.getWhereFrom()) || FROM_FORCE.equals(pendingDto.getWhereFrom())) {
            CommonUtils.showToast(appContext, "安装包下载中");
        }
        DownloadHelper.getInstance().startDownload(request);
    }

    public void stopUpdateService() {
        if (appContext != null && serviceIntent != null) {
            appContext.stopService(serviceIntent);
            serviceIntent = null;
        }
    }

    /**
     * 显示更新对话框
     */
    private static void showUpdateDialog() {
        Intent updateIntent = new Intent(appContext, UpdateAPKDialogActivity.class);
        updateIntent.putExtra("common_dto", pendingDto);
        appContext.startActivity(updateIntent);
    }


    /**
     * Only the disabled states count as off, so default and enabled both return true; any
     * exception, such as an unknown package name, counts as off.
     */
    private boolean isDownloadManagerEnabled(Context mcontext) {
        int appDownloads;
        try {
            appDownloads = mcontext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return appDownloads != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && appDownloads != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && appDownloads != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断系统设置页面Intent能否处理
     */
    private boolean canHandleIntent(Context mcontext, Intent mIntent) {
        // Checked before startActivity so a device without a matching settings screen does not
        // raise ActivityNotFoundException.
        PackageManager mPackageManager = mcontext.getPackageManager();
        List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(mIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos.size() > 0;
    }

    /**
     * 校验安装包的包名与版本
     */
    private boolean isNewerVersionArchive(Context mContext, String filePath) {
        boolean result = false;
        PackageManager pm = mContext.getPackageManager();
        PackageInfo newApkInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (newApkInfo == null) {
            return result;
        }
        String localPackage = mContext.getPackageName();

        try {
            PackageInfo localInfo = mContext.getPackageManager().getPackageInfo(
                    localPackage, 0);
            if (newApkInfo.packageName.equals(localPackage)) {
                if (newApkInfo.versionCode > localInfo.versionCode) {
                    result = true;    // 安装包版本比当前版本高
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void openUpdateDialogActivity() {
        Intent updateIntent = new Intent(appContext, UpdateAPKDialogActivity.class);
        updateIntent.putExtra("common_dto", pendingDto);
        // Needed because the activity is started from the application context.
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(updateIntent);
    }


    /**
     * 取消正在运行的后台下载
     */
    public void cancelRunningDownload() {
        long downloadId = PrefsUtil.getLong(appContext, "hrinsurance_common", "apk_download_id", -1L);
        if (downloadId != NO_ID) {
            DownloadHelper downloadHelper = DownloadHelper.getInstance();
            int status = downloadHelper.getStatus(appContext, downloadId);
            if (status == DownloadManager.STATUS_RUNNING) {
                //正在下载则移除下载任务
                downloadHelper.getDownloadManager(appContext).remove(downloadId);
            }
        }
    }


}
