/*
 * Acts on the system's download-complete broadcast for the APK download whose id DownloadHelper
 * stored, once that download reports success, using the update details in UpdateManager's static
 * pendingDto. It records the file's size, then, only while the app is on top and in the
 * foreground, installs the APK if it is a newer build of this package, or opens the update dialog
 * for in-app and settings updates.
 */
package com.calvatra.bhl.util.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calvatra.bhl.activity.nat.common.UpdateAPKDialogActivity;
import com.calvatra.bhl.dto.AppUploadDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.PrefsUtil;

import java.io.File;

public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only completion is acted on; a tap on the download notification reaches the empty branch
        // and is ignored.
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            //下载完成
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            long downloadId = PrefsUtil.getLong(context, "hrinsurance_common", "apk_download_id", -1L);
            // The stored id is the latest APK download, so completions of other downloads, or
            // events when nothing was recorded (-1), are skipped.
            if (completeDownloadId == downloadId) {
                // A completion broadcast is also sent for failed downloads, so the status is
                // checked first.
                if (DownloadHelper.getInstance().getStatus(context, downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    handleDownloadComplete(context, downloadId);
                }

            }

        } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            //点击通知中的下载记录，不做处理
        }

    }

    private static void handleDownloadComplete(Context context, long completeDownloadId) {
        AppUploadDTO pendingDto = UpdateManager.getInstance(context).pendingDto;
        // pendingDto is only set by UpdateManager.startUpdate, so with no update started in this
        // process the event is dropped.
        if (pendingDto == null) {
            return;
        }
        File apkFile = new File(pendingDto.getApkFilePath());
        long size = apkFile.length();
        PrefsUtil.putLong(context, "hrinsurance_common", "apk_size", size);
        String whereFrom = pendingDto.getWhereFrom();
        // In the background nothing more happens; a later startUpdate finds the finished download
        // in checkDownloadState's successful branch.
        if (CommonUtils.isPackageOnTop(context, context.getPackageName(), 100)
                && CommonUtils.isAppInForeground(context)) {
            // Forced updates, and any other or null origin, install directly.
            if (!UpdateManager.FROM_INNER.equals(whereFrom)
                    && !UpdateManager.FROM_SETTING.equals(whereFrom)) {
                File downloadedApk = new File(pendingDto.getApkFilePath());
                if (isNewerVersionArchive(context, downloadedApk)) {
                    CommonUtils.installApk(context, downloadedApk);
                }
            } else {
                openUpdateDialog(context, UpdateManager.getInstance(context).pendingDto);
            }
        }
    }

    /**
     * True only when the archive parses, has this app's package name and a strictly higher
     * versionCode, e.g. 105 over installed 104; 104 against 104 is false.
     */
    private static boolean isNewerVersionArchive(Context context, File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        String localPackage = context.getPackageName();
        if (archiveInfo == null || !localPackage.equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo localInfo = pm.getPackageInfo(localPackage, 0);
            return archiveInfo.versionCode > localInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void openUpdateDialog(Context context, AppUploadDTO dto) {
        Intent updateIntent = new Intent(context, UpdateAPKDialogActivity.class);
        updateIntent.putExtra("common_dto", dto);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(updateIntent);
    }
}
