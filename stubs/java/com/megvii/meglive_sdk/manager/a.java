/*
 * Stand-in for the MegLive liveness SDK manager (MegLiveManager, obfuscated as manager.a). It
 * stands in for the face camera device, which is not present here. Preparation with a biz token
 * succeeds (listener g gets a() and then code 1000), but detection cannot run: startDetect
 * reports code 6000 "DEVICE_NOT_SUPPORT" to the detection callback, so the caller's own error
 * path runs. b(path, videoKey) lists the video files found at the path of a detection record.
 */
package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.b;
import com.megvii.meglive_sdk.listener.g;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class a {

    private static final int CODE_SUCCESS = 1000;
    /** Detection did not finish; the message names the reason. */
    private static final int CODE_DETECT_FAILED = 6000;

    private static a instance;

    private String bizToken;

    private a() {
    }

    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** preDetect: prepares a detection for the given biz token. */
    public void a(Context context, String bizToken, String language, String host, g listener) {
        this.bizToken = bizToken;
        listener.a();
        listener.a(bizToken, CODE_SUCCESS, "SUCCESS");
    }

    /** startDetect: there is no face camera here, so the detection ends at once with a failure. */
    public void a(b listener) {
        listener.a(bizToken, CODE_DETECT_FAILED, "DEVICE_NOT_SUPPORT", null);
    }

    /**
     * Gives the video files of the detection record at filePath: the file itself, or the files in
     * it when it is a directory; null when nothing is there.
     */
    public com.megvii.meglive_sdk.j.b b(String filePath, String videoKey) {
        if (filePath == null) {
            return null;
        }
        File record = new File(filePath);
        List<com.megvii.meglive_sdk.j.a> videos = new ArrayList<com.megvii.meglive_sdk.j.a>();
        if (record.isFile()) {
            videos.add(new com.megvii.meglive_sdk.j.a(record.getAbsolutePath()));
        } else if (record.isDirectory()) {
            File[] files = record.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        videos.add(new com.megvii.meglive_sdk.j.a(f.getAbsolutePath()));
                    }
                }
            }
        }
        if (videos.isEmpty()) {
            return null;
        }
        return new com.megvii.meglive_sdk.j.b(videos.toArray(new com.megvii.meglive_sdk.j.a[0]));
    }
}
