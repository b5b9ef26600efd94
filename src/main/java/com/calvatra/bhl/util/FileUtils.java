/*
 * Storage locations of the app and MediaStore registration of saved pictures. The folders are
 * derived from the external storage root and the application id rather than from the context,
 * because several activities read them in field initialisers, before their context is attached;
 * they are the same folders Context.getExternalMediaDirs()[0] and getExternalFilesDir(null) name.
 */
package com.calvatra.bhl.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calvatra.bhl.BuildConfig;

import java.io.File;

public class FileUtils {

    /**
     * <external storage>/Android/media/<application id>, created if missing; the app keeps its
     * cached claim images in its "bhl" subfolder.
     */
    public static File getExternalMediaDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/media/" + BuildConfig.APPLICATION_ID);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The app's own external folder for cached claim images; the same folder as
     * getExternalMediaDir, so the settings screen sizes and clears it.
     */
    public static File getAppDir(Context context) {
        return getExternalMediaDir(context);
    }

    /**
     * <external storage>/Android/data/<application id>/files, created if missing.
     */
    public static File getAppFilesDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + BuildConfig.APPLICATION_ID + "/files");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Registers an image file with the MediaStore and returns its content URI, or null when the
     * insert is refused.
     */
    public static Uri insertImageUri(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
