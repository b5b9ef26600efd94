/*
 * Locates and unpacks the downloaded H5 bundle on external storage. File paths are built from
 * EXTERNAL_FILES_DIR, a separator, the environment name from AppConfigHelper and then a relative
 * path such as HOME_PAGE_PATH. unzipFile opens the zip with zip4j, applies the password if the
 * archive is encrypted, rejects any entry that would land outside the output directory and
 * extracts everything. Only after that does it record the new H5 version in preferences and set
 * four AppConstants flags. Failures are printed and swallowed, so the version and flags stay
 * unchanged.
 */
package com.calvatra.bhl.util;

import android.content.Context;
import android.os.Environment;

import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.service.AppConfigHelper;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/**
 * zip处理
 */
public class ZipHelper {

    public static final String ZIP_FILE_NAME = "/dist.zip";
    /**
     * Each page path begins with '/', because hasExtractedFile appends dir directly after the
     * environment name without adding a separator.
     */
    public static final String HOME_PAGE_PATH = "/dist/home/homeBH.html";
    public static final String DAILY_SELECTION_PATH = "/dist/content/dailySelectionList.html";
    public static final String PRODUCT_LIST_PATH = "/dist/home/productLst.html";
    public static final String SHARE_INDEX_PATH = "/dist/content/shareIndex.html";
    public static final String ROBOT_PATH = "/dist/robot/robot.html";


    public static final String FILE_URL_PREFIX = "file:///";
    public static final String ASSET_DIR_NAME = "android_asset";

    private static String TAG = "ZipUtil";

    /**
     * 存放路径
     */
    public static final String EXTERNAL_FILES_DIR = Environment.getExternalStorageDirectory() + "/Android/data/com.calvatra.bhl/files";
    /**
     * These are computed once, when the class loads, from the external storage root at that
     * moment.
     */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/Android/data/com.calvatra.bhl/cache";
    public static final String DATABASE_DIR = Environment.getExternalStorageDirectory() + "/Android/data/com.calvatra.bhl/database";

    /**
     * 是否已经解压好h5文件
     *
     * @param dir     相对路径
     * @param context 上下文
     * @return 文件是否存在
     */
    public static boolean hasExtractedFile(String dir, Context context) {
        try {
            // Each environment name gets its own directory, so each environment keeps its own
            // extracted copy. Any exception while building the path counts as not extracted.
            File file = new File(ZipHelper.EXTERNAL_FILES_DIR + File.separator + AppConfigHelper.getEnvironmentName(context) + dir);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Runs the same check as hasExtractedFile and gives the same result for the same arguments.
     */
    public static boolean hasExtractedFileCheck(String dir, Context context) {
        try {
            File file = new File(ZipHelper.EXTERNAL_FILES_DIR + File.separator + AppConfigHelper.getEnvironmentName(context) + dir);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 文件解压
     *
     * @param destFile      zip文件
     * @param outputDirName 最终文件路径
     * @param password      密码
     * @param h5NewVersion  解压后记录的h5版本号
     * @param context       上下文
     */
    public static void unzipFile(File destFile, String outputDirName, String password, String h5NewVersion, Context context) {

        try {
            ZipFile zip4j = null;

            // init
            zip4j = new ZipFile(destFile);
            // Entry names are decoded as GBK, so non-ASCII names stored in that encoding extract
            // with the right file names.
            zip4j.setFileNameCharset("GBK");

            // check zip file
            zip4j.isValidZipFile();

            File file2 = new File(outputDirName);
            if (file2.isDirectory() && !file2.exists()) {
                file2.mkdir();
            }

            // if it's encrypted, set password
            if (zip4j.isEncrypted()) {
                // password must be non-null for an encrypted archive. Otherwise the
                // NullPointerException is caught below and nothing is extracted.
                zip4j.setPassword(password.toCharArray());
            }

            // every entry must stay inside the output dir
            checkEntries(zip4j, outputDirName);

            // unzip file
            zip4j.extractAll(outputDirName);

            /**
             * H5文件解压完之后 更新
             */
            PrefsUtil.putInt(context, "h5_version", "version", Integer.parseInt(h5NewVersion));
            // Reached only when extraction and the parseInt above succeed. A non-numeric
            // h5NewVersion leaves the files extracted but updates neither the version nor the
            // flags.
            AppConstants.statusFlagEK = true;
            AppConstants.statusFlagEL = true;
            AppConstants.statusFlagEM = true;
            AppConstants.statusFlagEN = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every entry is checked before anything is written. Both paths are canonicalized, so '..'
     * segments and symlinks are resolved. With output /x/out, the entry "../evil" resolves to
     * /x/evil, which fails the prefix test and aborts the unzip. The trailing separator in
     * basePath stops a sibling such as /x/out2 from passing.
     */
    private static void checkEntries(ZipFile zip4j, String outputDirName) throws Exception {
        File outputDir = new File(outputDirName).getCanonicalFile();
        String basePath = outputDir.getPath() + File.separator;
        for (Object header : zip4j.getFileHeaders()) {
            String name = ((FileHeader) header).getFileName();
            File target = new File(outputDir, name).getCanonicalFile();
            if (!target.equals(outputDir) && !target.getPath().startsWith(basePath)) {
                throw new IOException("Entry is outside of the target dir: " + name);
            }
        }
    }

}
