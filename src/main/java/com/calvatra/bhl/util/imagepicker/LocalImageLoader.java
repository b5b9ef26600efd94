/*
 * Queries the MediaStore for images through the support LoaderManager and groups the results into
 * folders for the picker. The constructor starts either an all-images query or a query for one
 * path. When the cursor arrives, onLoadFinished hands it to buildFolderList, which builds
 * ImageItem objects and groups them by parent directory. It then prepends an all-images folder and
 * publishes the list to ImagePicker and the FoldersCallback. The same folders list is cleared and
 * refilled on every load.
 */
package com.calvatra.bhl.util.imagepicker;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.calvatra.bhl.R;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.util.imagepicker.bean.ImageFolder;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalImageLoader implements LoaderManager.LoaderCallbacks {

    public static final int TYPE_ALL_IMAGES = 0;
    public static final int TYPE_FOLDER_IMAGES = 1;

    /**
     * Column order matters because the code reads columns by index: 1 is the file path and 6 is
     * the added date used for sorting.
     */
    private final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED};

    private FragmentActivity activity;
    private FoldersCallback callback;
    private ArrayList<ImageFolder> folders = new ArrayList<>();
    private ClaimApi reporter;

    public LocalImageLoader(FragmentActivity activity, String path, FoldersCallback callback, ClaimApi reporter) {
        this.activity = activity;
        this.callback = callback;
        this.reporter = reporter;

        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // A null path selects the all-images loader with no arguments; otherwise the path travels
        // in the Bundle under "path", which onCreateLoader reads back. initLoader reuses an
        // existing loader with the same id.
        if (path == null) {
            loaderManager.initLoader(TYPE_ALL_IMAGES, null, this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            loaderManager.initLoader(TYPE_FOLDER_IMAGES, bundle, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        if (id == TYPE_ALL_IMAGES) {
            // The DESC sort on the added date puts the newest images first.
            cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, PROJECTION[6] + " DESC");
        }
        if (id == TYPE_FOLDER_IMAGES) {
            String path = args.getString("path");
            // 路径作为参数传入，避免拼接进查询语句
            String selection = PROJECTION[1] + " like ?";
            // The pattern matches the path anywhere in DATA, so "/DCIM" also matches
            // "/sdcard/DCIM/Camera/a.jpg" and other nested folders.
            String[] selectionArgs = {"%" + path + "%"};
            cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, PROJECTION[6] + " DESC");
        }
        // An id other than the two types returns null.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks type delivers Object, which is cast to the Cursor the
        // CursorLoader produces.
        final Cursor cursor = (Cursor) data;
        buildFolderList(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Prints a marker only; the folders list is left as it is.
        System.out.println("--------");
    }

    public void buildFolderList(Loader<Cursor> loader, Cursor cursor) {
        // Clearing first keeps a reload from duplicating the folders built from the previous
        // cursor.
        folders.clear();
        if (cursor != null) {
            ArrayList<ImageItem> imagesAll = new ArrayList<>();
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                // 文件不存在或为空时跳过
                File file = new File(path);
                if (!file.exists() || file.length() == 0) {
                    continue;
                }
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                int width = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[3]));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[5]));
                long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[6]));

                ImageItem imageItem = new ImageItem();
                imageItem.name = name;
                imageItem.path = path;
                imageItem.size = size;
                imageItem.width = width;
                imageItem.height = height;
                imageItem.mimeType = mimeType;
                imageItem.addTime = addTime;
                // The image joins the all-images list before the parent check, so an image whose
                // parent is rejected still appears under all images but in no folder.
                imagesAll.add(imageItem);

                File parentFile = new File(path).getParentFile();
                // 父目录无效时上报并跳过
                if (parentFile == null || !parentFile.exists() || !parentFile.isDirectory()) {
                    String chineseStatusEY = AppConstants.sceneOnlineClaim;
                    String chineseStatusFG = AppConstants.sceneUploadFromAlbum;
                    String description = "父目录获取失败，图像路径为:" + path;
                    reporter.reportFaceFailure(chineseStatusEY, chineseStatusFG, description);
                    continue;
                }
                ImageFolder imageFolder = new ImageFolder();
                imageFolder.name = parentFile.getName();
                imageFolder.path = parentFile.getAbsolutePath();

                // contains and indexOf rely on ImageFolder.equals, so one directory's images merge
                // into one folder only if that equality matches them. The first image seen, which
                // is the newest given the sort, becomes the folder cover.
                if (!folders.contains(imageFolder)) {
                    ArrayList<ImageItem> images = new ArrayList<>();
                    images.add(imageItem);
                    imageFolder.cover = imageItem;
                    imageFolder.images = images;
                    folders.add(imageFolder);
                } else {
                    ImageFolder folder = folders.get(folders.indexOf(imageFolder));
                    folder.images.add(imageItem);
                }
            }

            // The all-images folder, with path "/", is inserted at index 0 only when at least one
            // image passed the file checks, and its cover is the newest image.
            if (cursor.getCount() > 0 && imagesAll.size() > 0) {
                ImageFolder imageFolderAll = new ImageFolder();
                imageFolderAll.name = activity.getResources().getString(R.string.ip_all_images);
                imageFolderAll.path = "/";
                imageFolderAll.cover = imagesAll.get(0);
                imageFolderAll.images = imagesAll;
                folders.add(0, imageFolderAll);
            }
        }
        // Even with a null cursor the empty list is published, so the picker and the callback
        // receive the same list object that later loads clear and refill.
        ImagePicker.getInstance().setImageFolders((List) folders);
        callback.onFoldersLoaded(folders);
    }


    public interface FoldersCallback {
        void onFoldersLoaded(List<ImageFolder> folders);
    }
}
