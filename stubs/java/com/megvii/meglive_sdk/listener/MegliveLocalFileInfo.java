/*
 * Stand-in for the MegLive SDK record of the file a detection wrote locally
 * (listener.MegliveLocalFileInfo).
 */
package com.megvii.meglive_sdk.listener;

public class MegliveLocalFileInfo {

    private final String filePath;

    public MegliveLocalFileInfo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
