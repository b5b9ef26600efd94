/*
 * Lets the user add images to a grid of slots, where each group of slots has a text counter out of
 * 20. Tapping an entry first checks camera and storage permissions. It then shows a bottom list
 * for taking a photo or choosing from the album, and starts ImageGridActivity with request code
 * 1100. onActivityResult copies the returned items into the current group's free slots, refreshes
 * that group's counter and posts message 400 to the handler. The fields currentGroup, takingPhoto,
 * pickedImages, cachedImages, imagePaths and imageDirty are shared state that must be set before
 * the picker returns. While uploading is true, the back key does nothing, and finish() always
 * releases the signature API.
 */
package com.calvatra.bhl.business.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.h5.common.ClaimWebActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ui.ImageGridActivity;
import com.calvatra.bhl.widget.dialog.BottomListDialog;
import com.calvatra.bhl.widget.dialog.InsuranceTipDialog;
import com.calvatra.bhl.widget.dialog.LoadingDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.yanzhenjie.permission.AndPermission;
import java.util.ArrayList;

public class NewReUploadImageActivity extends BaseFragmentActivity implements DataListener {

    private static final int DEFAULT_DELAY_MS = 500;
    private View contentView;
    private Context context;

    private int columnCount;
    private String[] slotLabels;

    /**
     * Both arrays are indexed [group][column], with columnCount columns per group. The photo path
     * treats an imagePaths entry of "" as an empty slot, while the album path treats a slot as
     * free when its imageDirty entry is false.
     */
    private boolean[][] imageDirty;
    private String[][] imagePaths;

    protected InsuranceApi eventTracker;

    private Handler handler;

    /**
     * count and maxCount make up the loading dialog's progress text "count/maxCount", for example
     * "3/100".
     */
    private int count = 0;
    private int maxCount = 100;

    /**
     * Set by the options dialog and read in onActivityResult: true appends the returned images to
     * the group, false replaces the group's list with them.
     */
    private boolean takingPhoto;
    /**
     * pickedImages holds each group's images picked in this activity, and cachedImages each
     * group's earlier images. The counter shows their sum out of 20.
     */
    private ArrayList<ImageItem>[] pickedImages;
    private ArrayList<ImageItem>[] cachedImages;
    private ArrayList<String> selectedPaths;

    /**
     * Index into every per-group array, so it must point at the target group before the picker is
     * launched.
     */
    private int currentGroup;

    private SignatureAPI signatureApi;

    private TextView[] countLabels;
    private TextView hintView;
    private TextView subtitleView;
    private Dialog dialog;

    private LoadingDialog loadingDialog;
    private String permissionMessage;

    private PermissionTipsDialog permissionDialog;
    private PermissionTipsDialog.Builder permissionDialogBuilder;
    /**
     * While true, onKeyDown consumes the back key.
     */
    private boolean uploading;
    InsuranceTipDialog insuranceTipDialog;

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // 检查所需要的所有权限
    private void checkPermissionsThenShowOptions() {
        // Below API 23, permissions are granted at install time, so the options list is shown
        // straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            //如果没有权限,去请求权限
            dialog = null;

            if (!hasCameraPermission() || !hasStoragePermission()) {
                permissionMessage = "";
                if (!hasCameraPermission() && !hasStoragePermission()) {//没有相机&没有存储
                    // When the rationale flag is true for both permissions, a new system request
                    // for both is made under code 100.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        permissionMessage = getResources().getString(R.string.camera_storage_permission);
                        showPermissionDialog();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                            } else {
                                permissionMessage = getResources().getString(R.string.camera_permission);
                                showPermissionDialog();
                            }
                            //给读取内容的权限
                            if (!hasStoragePermission()) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                                } else {
                                    permissionMessage = getResources().getString(R.string.storage_permission);
                                    showPermissionDialog();
                                }
                            }
                        }
                    }
                } else if (!hasCameraPermission()) {//没有相机
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                    } else {
                        permissionMessage = getResources().getString(R.string.camera_permission);
                        showPermissionDialog();
                    }
                } else if (!hasStoragePermission()) {//没有存储
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    } else {
                        permissionMessage = getResources().getString(R.string.storage_permission);
                        showPermissionDialog();
                    }
                }

            } else {
                //如果有权限,弹出选择对话框
                ArrayList<String> datalist = new ArrayList<>();
                datalist.add("拍照");
                datalist.add("从手机相册选择");
                datalist.add("取消");
                showPickOptionsDialog(datalist);
            }
        } else {
            //6.0以下版本无需动态权限,直接弹出选择对话框
            ArrayList<String> datalist = new ArrayList<>();
            datalist.add("拍照");
            datalist.add("从手机相册选择");
            datalist.add("取消");
            showPickOptionsDialog(datalist);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only request code 100, used by every request in checkPermissionsThenShowOptions, is
        // handled here.
        if (requestCode == 100) {
            int successCount = 0;
            // Counts the granted entries. For example, if two permissions were asked for and one
            // was granted, successCount is 1, not 2, so the tip dialog is shown.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    successCount++;
                }
            }

            // If grantResults is empty, successCount is 0 and equals the length, so the options
            // list is shown.
            if (successCount == grantResults.length) {
                //代表赋予所有的权限
                //调用相应方法,弹出相应提示框
                ArrayList<String> datalist = new ArrayList<>();
                datalist.add("拍照");
                datalist.add("从手机相册选择");
                datalist.add("取消");
                showPickOptionsDialog(datalist);
            } else {
                // The tip message is chosen by checking the current permission state again, not by
                // reading grantResults.
                if (!AndPermission.hasPermission(context, Manifest.permission.CAMERA) && !AndPermission.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionMessage = getResources().getString(R.string.camera_storage_permission);
                } else if (!AndPermission.hasPermission(context, Manifest.permission.CAMERA)) {
                    permissionMessage = getResources().getString(R.string.camera_permission);
                } else if (!AndPermission.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionMessage = getResources().getString(R.string.storage_permission);
                }
                showPermissionDialog();
            }
        }
    }


    private void showPermissionDialog() {
        // A new builder is made on every call, but the dialog is only created on the first call
        // and reused after that. Its positive button opens the system settings screen.
        permissionDialogBuilder = new PermissionTipsDialog.Builder(context, permissionMessage);
        if (permissionDialog == null) {
            permissionDialog = permissionDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(settingsIntent);
                    dialog.dismiss();
                }
            }).create();
        }
        permissionDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)//选择完回调
    {

        // Only result code 1004 is handled, and the request code is not checked. Every returned
        // item gets badImage "0" and an empty thumPath.
        if (resultCode == 1004) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            for (int k = 0; k < images.size(); k++) {
                images.get(k).badImage = "0";
                images.get(k).thumPath = "";
            }
            if (images != null) {
                // For album picks, the group's list is cleared first, because the picker was given
                // that list as IMAGES and returns the full selection.
                if (!takingPhoto) {
                    pickedImages[currentGroup].clear();
                }
                pickedImages[currentGroup].addAll(images);
                if (takingPhoto) {
                    // 拍照只新增一张,放入第一个空位
                    for (int j = 0; j < columnCount; j++) {
                        if (imagePaths[currentGroup][j].equals("")) {
                            imagePaths[currentGroup][j] = pickedImages[currentGroup].get(pickedImages[currentGroup].size() - 1).path;
                            addImageItem(j, pickedImages[currentGroup].get(pickedImages[currentGroup].size() - 1).path);
                            break;
                        }
                    }


                    // Group 0 uses updateFirstGroupCount; other groups write their label directly.
                    // For example, 3 cached plus 2 picked gives "5/20".
                    if (currentGroup == 0) {
                        updateFirstGroupCount(cachedImages[currentGroup].size() + pickedImages[currentGroup].size(), 20);
                    } else {
                        countLabels[currentGroup].setText(cachedImages[currentGroup].size() + pickedImages[currentGroup].size() + "/20");
                    }


                    // Message 400 tells the handler that the slots have changed.
                    Message message = handler.obtainMessage();
                    message.what = 400;
                    handler.sendMessage(message);
                } else {
                    boolean needAdd;
                    // needAdd becomes true when an image's path already fills a slot, and that
                    // image is then skipped. Any other image goes into the first slot whose
                    // imageDirty entry is false. For example, with slot paths [a, "", ""] and
                    // picks [a, b], a is skipped and b goes to the first slot that is not dirty.
                    for (int i = 0; i < pickedImages[currentGroup].size(); i++) {
                        needAdd = false;
                        for (int j = 0; j < columnCount; j++) {
                            if (imagePaths[currentGroup][j].equals(pickedImages[currentGroup].get(i).path)) {
                                needAdd = true;
                                break;
                            }
                        }
                        if (!needAdd) {
                            for (int k = 0; k < columnCount; k++) {
                                if (!imageDirty[currentGroup][k]) {
                                    imagePaths[currentGroup][k] = pickedImages[currentGroup].get(i).path;
                                    addImageItem(k, pickedImages[currentGroup].get(i).path);
                                    break;
                                }
                            }
                        }

                    }


                    if (currentGroup == 0) {
                        updateFirstGroupCount(cachedImages[currentGroup].size() + pickedImages[currentGroup].size(), 20);
                    } else {
                        countLabels[currentGroup].setText(cachedImages[currentGroup].size() + pickedImages[currentGroup].size() + "/20");
                    }

                    Message message = handler.obtainMessage();
                    message.what = 400;
                    handler.sendMessage(message);
                }
            }
        }
    }

    private void showPickOptionsDialog(final ArrayList<String> options) {
        final BottomListDialog.Builder builder = new BottomListDialog.Builder(this);
        final BottomListDialog listDialog = builder.create();
        builder.init(options);
        builder.setOnItemClickListner(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The list is dismissed before acting, so the picker opens over a screen with no
                // dialog.
                listDialog.dismiss();

                if ("拍照".equals(options.get(position)) || options.get(position).contains("相机") || options.get(position).contains("拍照")) {
                    // The "TAKE" extra makes ImageGridActivity open the camera directly.
                    // takingPhoto must be true by the time the result arrives.
                    takingPhoto = true;
                    Intent intent = new Intent(NewReUploadImageActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                    startActivityForResult(intent, 1100);
                } else if ("从手机相册选择".equals(options.get(position)) || options.get(position).contains("相册")) {
                    // Tells the picker how many images the group already has from earlier, and
                    // passes in the current picks so they show as preselected.
                    selectedPaths.clear();
                    takingPhoto = false;

                    ImagePicker.getInstance().setExistingCount(cachedImages[currentGroup].size());
                    Intent intent = new Intent(NewReUploadImageActivity.this, ImageGridActivity.class);
                    intent.putExtra("IMAGES", pickedImages[currentGroup]);
                    startActivityForResult(intent, 1100);

                }

            }
        });
        listDialog.show();

    }


    /**
     * Only builds a dialog when none is stored, so calling it again while one is showing does
     * nothing.
     */
    private void showLoadingDialog() {
        if (dialog == null) {
            loadingDialog = new LoadingDialog();
            dialog = loadingDialog.createLoadingDialog(this, maxCount);
            dialog.show();
        }

    }

    /**
     * The text uses the count field, not currentCount. For example, count 3 with maxCount 100
     * gives "3/100".
     */
    private void updateLoadingProgress(int currentCount) {
        if (loadingDialog != null) {
            loadingDialog.setProgress(currentCount, count + "/" + maxCount);
        }

    }

    /**
     * The failure event is only tracked when a dialog was actually showing and exception is true.
     */
    private void dismissProgressDialog(boolean exception) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            if (exception) {
                eventTracker.trackEvent("private_claim_reprot_reupload_fail");
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While uploading, the back key is consumed and does nothing else.
        if (uploading && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Otherwise the give-up dialog is shown, and the key is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showGiveUpDialog();
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * The dialog is built once and cannot be cancelled. "继续" just dismisses it. "离开" sets
     * ClaimWebActivity.cacheEnabled to false before finishing.
     */
    private void showExitConfirmDialog() {
        InsuranceTipDialog.Builder builder = new InsuranceTipDialog.Builder(this);
        if (insuranceTipDialog == null) {
            insuranceTipDialog = builder.setMessageTwo("当前环境不稳定是否继续上传影像?")
                    .setTitle("退出")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //通知webview退出时不进行缓存
                            ClaimWebActivity.cacheEnabled = false;
                            finish();
                        }
                    }).create();
            insuranceTipDialog.setCancelable(false);
        }
        // The isShowing check keeps repeated calls from showing the same dialog again on top of
        // itself.
        if (!insuranceTipDialog.isShowing()) {
            insuranceTipDialog.show();
        }
    }

    @Override
    public void finish() {
        // Every finish path, including the "离开" button, passes through here, so the signature API
        // is released before the activity closes.
        if (signatureApi != null) {
            signatureApi.finalizeAPI();
        }
        super.finish();
    }


}
