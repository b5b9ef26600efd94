/*
 * Steps of the app-shell tests: launching StartActivity as the launcher does, the dialogs the user
 * answers, System.exit trapped as a status, and the host's part of an APK download (the system's
 * DownloadManager fetching the file, its package parser reading the archive, the task list showing
 * the app in front, the DOWNLOAD_COMPLETE broadcast).
 */
package com.calvatra.bhl.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.MainActivity;
import com.calvatra.bhl.activity.nat.common.StartActivity;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ZipHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Collections;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

abstract class ShellSteps extends AppTestSupport {

    @Before
    public void deviceWithStorageAndDownloadManager() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ZipHelper keeps the storage root it saw first in this JVM; a device has only one root.
        String files = ZipHelper.EXTERNAL_FILES_DIR;
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(files.substring(0, files.indexOf("/Android/data/"))));
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app().getPackageManager()).installPackage(downloads);
    }

    static StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static void tap(int viewId) {
        tapInDialog(viewId);
        idleFor(100);
    }

    /** A first start: the user agrees to the privacy policy and closes the permission notice. */
    static StartActivity consent() {
        StartActivity start = launch();
        tap(R.id.private_button_agree);
        tap(R.id.dialog_permission_button);
        return start;
    }

    /** MainActivity created from the intent the app started, after its 10 ms launch handling. */
    static MainActivity main(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idleFor(100);
        return main;
    }

    /** The page the main screen shows. */
    static Fragment page(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.home_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idleFor(100);
    }

    /** The status the action passed to System.exit (the exit itself is stopped). */
    static int exitStatus(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            action.run();
        } catch (ExitTrapped e) {
            return e.status;
        } finally {
            System.setSecurityManager(before);
        }
        fail("the app did not exit");
        return -1;
    }

    static final class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    static DownloadManager.Request enqueuedDownload() {
        long id = PrefsUtil.getLong(app(), "hrinsurance_common", "apk_download_id", -1L);
        ShadowDownloadManager dm = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        return id < 0 ? null : dm.getRequest(id);
    }

    /** Does the system's part of the enqueued download and reports it complete; the app is in front. */
    static void completeDownload() throws Exception {
        DownloadManager.Request request = enqueuedDownload();
        assertNotNull("no download enqueued", request);
        byte[] apk;
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            apk = readAll(in);
        }
        // On a device getExternalFilesDir("apk") is <external storage>/Android/data/<package>/files/apk;
        // Robolectric puts the request's destination elsewhere, so the file goes where a device has it.
        File file = new File(ZipHelper.EXTERNAL_FILES_DIR + "/apk", shadowOf(request).getDestination().getLastPathSegment());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), apk);
        Properties manifest = new Properties();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(apk))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().equals("AndroidManifest.txt")) manifest.load(zip);
            }
        }
        PackageInfo archive = new PackageInfo();
        archive.packageName = manifest.getProperty("package");
        archive.versionCode = Integer.parseInt(manifest.getProperty("versionCode"));
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(file.getPath(), archive);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), StartActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));

        long id = PrefsUtil.getLong(app(), "hrinsurance_common", "apk_download_id", -1L);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleFor(100);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
