/*
 * Process-wide settings and state of the image picker. A screen configures the shared instance
 * (loader, camera tile, single or multi selection, limit) and then starts ImageGridActivity; the
 * grid and the preview read the settings and keep the current selection here. The limit a screen
 * sets is reduced by setExistingCount, the number of images the caller already holds. The crop
 * settings (IdAuthActivity and NewReUploadImageActivity switch cropping on) are kept as given, but
 * no crop step exists: the picked file is returned as it is.
 * Results go back with resultCode RESULT_CODE_ITEMS and the ArrayList<ImageItem> under
 * EXTRA_RESULT_ITEMS. Photos are taken into DCIM/camera through the app's FileProvider.
 */
package com.calvatra.bhl.util.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.util.imagepicker.bean.ImageFolder;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图片选择器配置
 */
public class ImagePicker {

    public static final int REQUEST_CODE_TAKE = 1001;
    public static final int REQUEST_CODE_PREVIEW = 1003;
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_BACK = 1005;

    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_FROM_ITEMS = "extra_from_items";
    public static final String EXTRA_VISIBLE = "extra_visible";
    public static final String EXTRA_TAKE = "TAKE";
    public static final String EXTRA_IMAGES = "IMAGES";

    /**
     * FileProvider authority declared in AndroidManifest.xml for ImagePickerProvider.
     */
    public static final String PROVIDER_AUTHORITY = "com.calvatra.bhl.provider";

    private static volatile ImagePicker instance;

    private boolean multiMode = true;      //图片选择模式
    private int selectLimit = 9;           //最大选择图片数量
    private int existingCount = 0;         //调用方已有的图片数量
    private boolean showCamera = true;     //显示相机
    private boolean previewEnabled = true; //多选时点击图片进入预览
    private boolean crop = false;          //裁剪
    private boolean saveRectangle = false; //裁剪后的图片是否是矩形
    private int outPutX = 800;             //裁剪保存宽度
    private int outPutY = 800;             //裁剪保存高度
    private int focusWidth = 280;          //焦点框的宽度
    private int focusHeight = 280;         //焦点框的高度
    private ImageLoader imageLoader;       //图片加载器
    private File takeImageFile;            //拍照保存的文件

    private ArrayList<ImageItem> selectedImages = new ArrayList<>();   //选中的图片集合

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    /**
     * The number still free for this pick: the limit less what the caller already holds, at
     * least 1.
     */
    public int getSelectLimit() {
        return Math.max(1, selectLimit - existingCount);
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
        this.existingCount = 0;
    }

    public void setExistingCount(int existingCount) {
        this.existingCount = existingCount;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setCropEnabled(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public void setOutputWidth(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutputHeight(int outPutY) {
        this.outPutY = outPutY;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    /**
     * LocalImageLoader publishes the folders it read here; ImageGridActivity takes them from the
     * loader's callback, so the picker keeps no copy.
     */
    public void setImageFolders(List<ImageFolder> imageFolders) {
    }

    public int getSelectImageCount() {
        return selectedImages.size();
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Copies the caller's list, so later changes to the selection do not touch the caller's own
     * list before the result comes back.
     */
    public void setSelectedImages(List<ImageItem> images) {
        selectedImages = new ArrayList<>();
        if (images != null) {
            selectedImages.addAll(images);
        }
    }

    public boolean isSelect(ImageItem item) {
        return selectedImages.contains(item);
    }

    /**
     * Adds or removes one image. Adding past the limit is refused and returns false.
     */
    public boolean addSelectedImageItem(ImageItem item, boolean isAdd) {
        if (isAdd) {
            if (selectedImages.contains(item)) {
                return true;
            }
            if (selectedImages.size() >= getSelectLimit()) {
                return false;
            }
            selectedImages.add(item);
        } else {
            selectedImages.remove(item);
        }
        return true;
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /**
     * 拍照的方法
     */
    public void takePicture(Activity activity, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) == null) {
            CommonUtils.showToast(activity, "未找到可用的相机");
            return;
        }
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory(), "/DCIM/camera/");
        } else {
            dir = Environment.getDataDirectory();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        takeImageFile = createFile(dir, "IMG_", ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(takeImageFile);
        } else {
            uri = FileProvider.getUriForFile(activity, PROVIDER_AUTHORITY, takeImageFile);
            // 相机应用需要写入权限
            List<android.content.pm.ResolveInfo> resInfoList = activity.getPackageManager()
                    .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (android.content.pm.ResolveInfo resolveInfo : resInfoList) {
                activity.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(takePictureIntent, requestCode);
    }

    /**
     * 根据系统时间、前缀、后缀产生一个文件
     */
    public static File createFile(File folder, String prefix, String suffix) {
        String filename = prefix + DateUtils.formatDate(new Date(), "yyyyMMdd_HHmmss_SSS") + suffix;
        return new File(folder, filename);
    }

    /**
     * 扫描图片，使新拍的照片出现在相册中
     */
    public static void galleryAddPic(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
    }
}
