/*
 * Sizes and clears the cache folders listed on the settings screen: folder size summed over all
 * files below it, a short size label, and recursive deletion.
 */
package com.calvatra.bhl.util;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    /**
     * Total length in bytes of all files under folder; a plain file gives its own length.
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files == null) {
            return folder.isFile() ? folder.length() : 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                size += getFolderSize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Deletes everything under filePath; the folder itself is deleted too only when deleteThisPath
     * is true. A plain file at filePath is deleted either way.
     */
    public static void deleteFile(String filePath, boolean deleteThisPath) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFile(child.getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    /**
     * Bytes as megabytes with one decimal and an "M", or gigabytes with "G" from 1024 MB up:
     * 2000000.0 gives "1.9M".
     */
    public static String formatSize(double size) {
        double megaByte = size / 1024 / 1024;
        if (megaByte < 1024) {
            return new BigDecimal(megaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double gigaByte = megaByte / 1024;
        return new BigDecimal(gigaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
    }
}
