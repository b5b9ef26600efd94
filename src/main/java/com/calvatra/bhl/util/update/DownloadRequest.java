/*
 * Mutable set of options for one system download, filled through the nested Builder and read by
 * DownloadHelper.startDownload, which copies the URL, title, description, destination subfolder,
 * file name, network and roaming rules, media-scan and downloads-list flags into a
 * DownloadManager.Request. The constructor is private, so instances come only from Builder, which
 * starts them with the application context.
 */
package com.calvatra.bhl.util.update;

import android.content.Context;

public class DownloadRequest {
    private String title;
    private String description;

    /**
     * Passed as the subdirectory argument of setDestinationInExternalFilesDir; UpdateManager sets
     * it to "apk".
     */
    private String destinationType;    //外部文件目录下的子目录

    private String url;
    private String fileName;
    private boolean visibleInDownloadsUi = true;    //是否显示在系统的下载列表里
    private boolean silent;
    private int visibility;
    private boolean allowScanning;

    /**
     * ~0 sets every bit (0xFFFFFFFF), so both mobile (0x1) and Wi-Fi (0x2) are allowed unless
     * Builder.allowedNetworkTypes narrows it.
     */
    private int allowedNetworkTypes = ~0;

    private boolean allowedOverRoaming;
    /**
     * Given to DownloadManager to resolve the external files directory; Builder stores the
     * application context here.
     */
    private Context context;

    private DownloadRequest(Context context) {
        this.context = context;
    }


    public boolean getSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isVisibleInDownloadsUi() {
        return visibleInDownloadsUi;
    }

    public void setVisibleInDownloadsUi(boolean visibleInDownloadsUi) {
        this.visibleInDownloadsUi = visibleInDownloadsUi;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public boolean isAllowScanning() {
        return allowScanning;
    }

    public void setAllowScanning(boolean allowScanning) {
        this.allowScanning = allowScanning;
    }

    public boolean isAllowedOverRoaming() {
        return allowedOverRoaming;
    }

    public void setAllowedOverRoaming(boolean allowedOverRoaming) {
        this.allowedOverRoaming = allowedOverRoaming;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }



    public int getAllowedNetworkTypes() {
        return allowedNetworkTypes;
    }

    /**
     * Bit flags for allowedNetworkTypes, matching DownloadManager.Request.NETWORK_MOBILE and
     * NETWORK_WIFI; OR them to allow several, e.g. NETWORK_MOBILE | NETWORK_WIFI gives 0x3.
     */
    public interface NetworkType {

        int NETWORK_MOBILE = 0x1;
        int NETWORK_WIFI = 0x2;
    }


    public static class Builder {
        DownloadRequest request;


        public Builder(Context context) {
            // Taking the application context keeps the request from holding an Activity;
            // context(...) later stores whatever context it is given as is.
            request = new DownloadRequest(context.getApplicationContext());
        }

        public Builder silent(boolean silent) {
            request.setSilent(silent);
            return this;
        }

        public Builder title(String title) {
            request.setTitle(title);
            return this;
        }

        public Builder description(String description) {
            request.setDescription(description);
            return this;
        }


        public Builder destinationType(String destinationType) {
            request.setDestinationType(destinationType);
            return this;
        }

        public Builder fileName(String fileName) {
            request.setFileName(fileName);
            return this;
        }

        public Builder url(String url) {
            request.setUrl(url);
            return this;
        }

        public Builder visibleInDownloadsUi(boolean visibleInDownloadsUi) {
            request.setVisibleInDownloadsUi(visibleInDownloadsUi);
            return this;

        }

        public Builder visibility(int visibility) {
            // Several setters write the field directly, with the same effect as the matching
            // DownloadRequest setter.
            request.visibility = visibility;
            return this;
        }

        public Builder allowScanning(boolean allowScanning) {
            request.allowScanning = allowScanning;
            return this;
        }

        public Builder allowedOverRoaming(boolean allowedOverRoaming) {
            request.allowedOverRoaming = allowedOverRoaming;
            return this;
        }

        public Builder context(Context context) {
            request.context = context;
            return this;
        }

        public Builder allowedNetworkTypes(int types) {
            request .allowedNetworkTypes = types;
            return this;
        }

        /**
         * Returns the same instance every time with no checks, so Builder calls made after build
         * still change that request.
         */
        public DownloadRequest build() {
            return request;
        }
    }
}
