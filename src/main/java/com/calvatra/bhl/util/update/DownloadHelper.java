/*
 * Lazily created singleton around the system DownloadManager. startDownload turns a
 * DownloadRequest into a system request, enqueues it and saves the returned id under the
 * "apk_download_id" preference that ApkInstallReceiver and UpdateManager read back, while
 * getStatus looks up a download by that id. The manager is cached after the first lookup.
 */
package com.calvatra.bhl.util.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calvatra.bhl.util.PrefsUtil;

public class DownloadHelper {
    private static DownloadHelper instance = null;

    private DownloadManager downloadManager = null;

    private DownloadHelper() {
    }

    public static DownloadHelper getInstance() {
        if (instance == null) instance = new DownloadHelper();
        return instance;
    }

    /**
     * Fetched through the application context and cached, so the context passed on later calls is
     * not used.
     */
    public DownloadManager getDownloadManager(Context mContext) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) mContext.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    /**
     * Called from UpdateManager.startDownload; the file is written under the app's external files
     * directory in the destinationType subfolder with fileName, the same folder and name
     * UpdateManager used for the path in pendingDto.
     */
    long startDownload(DownloadRequest downloadRequest) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadRequest.getUrl()));
        request.setAllowedNetworkTypes(downloadRequest.getAllowedNetworkTypes());
        request.setAllowedOverRoaming(downloadRequest.isAllowedOverRoaming());
        if (downloadRequest.isAllowScanning()) {
            request.allowScanningByMediaScanner();
        }
        // The system notification shows progress and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(downloadRequest.isVisibleInDownloadsUi());
        request.setDestinationInExternalFilesDir(downloadRequest.getContext(), downloadRequest.getDestinationType(), downloadRequest.getFileName());
        request.setTitle(downloadRequest.getTitle());
        request.setDescription(downloadRequest.getDescription());
        DownloadManager downloadManager = getDownloadManager(downloadRequest.getContext());
        long downloadId = downloadManager.enqueue(request);
        // Overwrites any earlier id, so only the latest download is tracked for the receiver and
        // for status checks.
        PrefsUtil.putLong(downloadRequest.getContext(), "hrinsurance_common", "apk_download_id", downloadId);
        return downloadId;
    }

    private String queryLocalUri(Context CListcontext, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        DownloadManager downloadManager = getDownloadManager(CListcontext);
        Cursor cursorCListcontext = downloadManager.query(query);
        if (cursorCListcontext != null) {
            try {
                if (cursorCListcontext.moveToFirst()) {
                    int columnIndex = cursorCListcontext.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
                    return cursorCListcontext.getString(columnIndex);
                }
            } finally {
                cursorCListcontext.close();
            }
        }
        return null;
    }

    public Uri getDownloadedUri(Context context, long downloadId) {
        DownloadManager downloadManager = getDownloadManager(context);
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        return uri;
    }

    /**
     * Returns one of the DownloadManager.STATUS_* values from the first row for this id, or -1
     * when the query yields no cursor or no row, e.g. after the task was removed; callers compare
     * this -1 with UpdateManager's NO_ID.
     */
    public int getStatus(Context context, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        DownloadManager downloadManager = getDownloadManager(context);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int statusIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(statusIndex);
                    return status;

                }
            } finally {
                // Closing in finally releases the cursor on both the return and exception paths.
                cursor.close();
            }
        }

        return -1;

    }
}
