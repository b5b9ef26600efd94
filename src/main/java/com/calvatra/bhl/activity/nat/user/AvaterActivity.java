/*
 * Lets the user replace their avatar. Tapping the round image opens a three-item bottom sheet, and
 * both the camera path and the gallery path first clear runtime permissions before they start an
 * external activity. Any chosen or captured image goes as a URI string in the "image_uri" extra to
 * AvaterClipActivity. When that screen returns OK, the cropped image is read back from external
 * media storage into the shared bit field. That bitmap is Base64-encoded and uploaded through
 * UserService, then user info is reloaded and the avatar is redrawn from the head_img preference
 * URL.
 */
package com.calvatra.bhl.activity.nat.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.util.Base64Codec;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.FileUtils;
import com.calvatra.bhl.util.ImageUtils;
import com.calvatra.bhl.util.PermissionTipsHelper;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.RoundImageView;
import com.calvatra.bhl.widget.dialog.BottomListDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AvaterActivity extends BaseFragmentActivity {

    private RoundImageView avatarView;
    /**
     * Request codes for startActivityForResult. REQUEST_CLIP_IMAGE is public and the other two are
     * private; all three differ from the permission codes 100–102 below.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CAMERA_IMAGE = 2;
    public static final int REQUEST_CLIP_IMAGE = 3;
    private UserService userService;
    /**
     * Holds the most recently decoded cropped avatar. Only loadLocalAvatar sets it;
     * onActivityResult uploads it and onDestroy recycles it.
     */
    Bitmap bit;
    /**
     * Built on the first avatar tap and reused on every later tap.
     */
    private BottomListDialog pickerDialog;
    private PermissionTipsDialog permissionDialog;

    private Context context;

    /**
     * Permission request codes matched in onRequestPermissionsResult. Each one maps to a single
     * permission and a single follow-up action.
     */
    private static final int PERMISSION_CAMERA = 100;
    private static final int PERMISSION_READ_STORAGE = 101;
    private static final int PERMISSION_WRITE_STORAGE = 102;

    private PermissionTipsDialog.Builder permissionDialogBuilder;
    /**
     * Text for showPermissionSettingsDialog. Callers must set it before calling, because the
     * builder reads it when it is constructed.
     */
    private String dialogMessage;
    /**
     * Explanation popup shown while a system permission prompt is pending.
     * onRequestPermissionsResult dismisses whichever popup was created last.
     */
    private PermissionTipsHelper rationaleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portrait_select);
        userService = new UserService(this);
        initPage(BHLPageCodeEnum.UPLOAD_HEADER_IMAGE.getValue());
        setTitleText(BHLPageCodeEnum.UPLOAD_HEADER_IMAGE.getValue());
        context = this;
        dialogMessage = "";
        setupBackButton();
        showGuideIfNeeded();
    }

    @Override
    public void initViews() {
        avatarView = findViewById(R.id.roundImageView);
        // Shows the stored avatar as soon as the view is found, before any new image is chosen.
        loadAvatar();
    }

    @Override
    public void initData() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAvatarSourceDialog();
            }
        });
    }

    /**
     * When the permission status reads "allow", the capture intent starts only if external storage
     * is mounted; otherwise nothing happens. Without permission, the popup is shown and CAMERA is
     * requested, and the capture resumes from onRequestPermissionsResult.
     */
    private void openCamera() {
        String status = CommonUtils.getPermissionStatus(this, Manifest.permission.CAMERA);
        if (status.equals("allow")) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
            }
        } else {

            rationaleDialog = new PermissionTipsHelper(this, "相机权限使用说明", "为正常使用理赔、保全、实名认证、银行卡识别、人脸识别等功能中的拍照功能，我们需要您授权开启相机权限");
            rationaleDialog.show();
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
        }
    }

    /**
     * First gallery step. Read access must be allowed before pickImageFromGallery checks write
     * access, so a user who has granted neither can face two prompts in a row.
     */
    private void requestReadStorage() {
        String status = CommonUtils.getPermissionStatus(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if ("allow".equals(status)) {
            pickImageFromGallery();
        } else {
            rationaleDialog = new PermissionTipsHelper(this, "存储权限", "为了确保app登录后的正常运行、缓存图文信息及访问设备媒体照片功能，我们需要您授权开启储存权限。");
            rationaleDialog.show();
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_STORAGE);
        }
    }

    /**
     * Second gallery step. Write access is also required, and once it is allowed the image picker
     * opens with REQUEST_PICK_IMAGE.
     */
    private void pickImageFromGallery() {
        String status = CommonUtils.getPermissionStatus(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if ("allow".equals(status)) {

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else {
            rationaleDialog = new PermissionTipsHelper(this, "存储权限", "为了确保app登录后的正常运行、缓存图文信息及访问设备媒体照片功能，我们需要您授权开启储存权限。");
            rationaleDialog.show();
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_READ_STORAGE) {
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                dialogMessage = getResources().getString(R.string.storage_permission);
                permissionDialog = null;
                showPermissionSettingsDialog();
            } else {
                pickImageFromGallery();
            }
        } else if (requestCode == PERMISSION_CAMERA) {
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                dialogMessage = getResources().getString(R.string.camera_permission);
                permissionDialog = null;
                showPermissionSettingsDialog();
            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
                }
            }

        } else if (requestCode == PERMISSION_WRITE_STORAGE) {
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                dialogMessage = getResources().getString(R.string.storage_permission);
                permissionDialog = null;
                showPermissionSettingsDialog();
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        }
        // Runs for every request code, so the explanation popup is dismissed once the system
        // prompt it accompanied has returned.
        if (rationaleDialog != null) {
            rationaleDialog.dismiss();
        }
    }

    /**
     * Rebuilt on every call with the current dialogMessage. Its positive button opens the general
     * system settings screen.
     */
    private void showPermissionSettingsDialog() {
        permissionDialogBuilder = new PermissionTipsDialog.Builder(context, dialogMessage);

        permissionDialog = permissionDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        }).create();
        permissionDialog.show();
    }

    @Override
    protected void onRestart() {
        // Drops the dialog reference when the user comes back to this screen, for example from
        // settings.
        permissionDialog = null;
        super.onRestart();
    }

    /**
     * Items are matched by their label text rather than by position, so a renamed label must be
     * renamed in the click handler too. Every choice, cancel included, dismisses the sheet.
     */
    private void showAvatarSourceDialog() {
        if (pickerDialog == null) {
            final List<String> items = new ArrayList<>();
            items.add("拍照");
            items.add("从手机相册选择");
            items.add("取消");
            BottomListDialog.Builder bottomListDialogBuilder =
                    new BottomListDialog.Builder(this);
            pickerDialog = bottomListDialogBuilder.create();
            bottomListDialogBuilder.init(items);
            bottomListDialogBuilder.setOnItemClickListner(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if ("拍照".equals(items.get(position))) {
                        openCamera();
                    } else if ("从手机相册选择".equals(items.get(position))) {
                        requestReadStorage();
                    } else if ("取消".equals(items.get(position))) {
                    }

                    pickerDialog.dismiss();
                }
            });
        }
        pickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any of the three requests stop here and change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data != null) {
                Uri selectedImage = data.getData();
                final Intent intent = new Intent(this, AvaterClipActivity.class);
                // The URI travels as a string, and AvaterClipActivity parses it back.
                String uriTest = selectedImage.toString();
                intent.putExtra("image_uri", uriTest);
                startActivityForResult(intent, REQUEST_CLIP_IMAGE);

            }
        } else if (requestCode == REQUEST_CAMERA_IMAGE) {
            // A camera result without data cannot be used, so the user is asked to shoot again.
            if (data == null) {
                CommonUtils.showToast(this, "图片解析异常，请重新拍照");
                return;
            }
            Uri selectedImage = data.getData();

            if (selectedImage != null) {
                Intent intent = new Intent(this, AvaterClipActivity.class);
                String uriTest = selectedImage.toString();
                intent.putExtra("image_uri", uriTest);
                startActivityForResult(intent, REQUEST_CLIP_IMAGE);
            } else {

                // With no URI returned, the capture's small bitmap is read from the "data" extra.
                // It is saved to pictures and inserted as a content URI so the crop screen gets
                // the same "image_uri" input as on the other paths.
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                Bitmap photo = (Bitmap) bundle.get("data");
                String photoPath = ImageUtils.saveBitmapToPictures(this, photo);
                Uri imageUri = FileUtils.insertImageUri(this, new File(photoPath));
                final Intent intent = new Intent(this, AvaterClipActivity.class);
                String uriTest = imageUri.toString();
                intent.putExtra("image_uri", uriTest);
                startActivityForResult(intent, REQUEST_CLIP_IMAGE);

            }
        } else if (requestCode == REQUEST_CLIP_IMAGE) {
            // AvaterClipActivity returns a non-null Intent with RESULT_OK on confirm. The image
            // itself comes from the file that screen wrote, not from the Intent.
            if (data != null) {
                loadLocalAvatar();
                // bit is set only when the cached file existed and decoded, so a missing file
                // skips the upload.
                if (bit != null && !bit.isRecycled()) {
                    uploadAvatar(bit);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing when head_img is blank, leaving the current image in place. A failed load falls
     * back to R.mipmap.my_head.
     */
    private void loadAvatar() {
        String headerImageUrl = PrefsUtil.getString(this, "hrinsurance_user", "head_img", null);
        if (!ValueUtils.isBlank(headerImageUrl)) {
            ImageLoader.getInstance().displayImage(headerImageUrl, avatarView, buildAvatarDisplayOptions());
        }
    }

    /**
     * Reads Download/BHL/<name>.png under the first external media directory. The name is the user
     * id passed through replaceSlashWithUnderscore, the same conversion the crop screen applies
     * when it saves. A missing directory or file leaves bit unchanged, and exceptions are only
     * printed.
     */
    private void loadLocalAvatar() {
        File externalMediaDir = getExternalMediaDirs()[0];
        File dir = new File(externalMediaDir.getAbsolutePath(), "Download/BHL");
        if (dir.exists()) {
            Bitmap bitmap = null;
            try {
                String userId = PrefsUtil.getString(this, "hrinsurance_user", "user_id", null);
                File cacheFile = new File(dir + "/" + CommonUtils.replaceSlashWithUnderscore(userId) + ".png");
                if (cacheFile.exists()) {
                    FileInputStream in = new FileInputStream(dir + "/" + CommonUtils.replaceSlashWithUnderscore(userId) + ".png");
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    avatarView.setImageBitmap(bitmap);
                    bit = bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private DisplayImageOptions buildAvatarDisplayOptions() {
        return new DisplayImageOptions.Builder().cacheOnDisk(true).showImageOnFail(R.mipmap.my_head).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * The whole bitmap is sent as a Base64 string under base64HeadImage. If the put throws, the
     * request still goes out with the object as it stands. onFail is empty, so a failed upload
     * shows nothing.
     */
    private void uploadAvatar(Bitmap bitmap) {
        JSONObject s = new JSONObject();
        try {
            String avatarBase64 = Base64Codec.encodeBitmap(bitmap);
            s.put("base64HeadImage", avatarBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userService.uploadHeadImage(s, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                CommonUtils.showToast(AvaterActivity.this, "头像设置成功");
                refreshUserInfo();
            }

            @Override
            public void onFail(ErrorDTO errorDTO) { }
        });
    }

    /**
     * The avatar is redrawn only for a non-null user, and it re-reads head_img from preferences. A
     * failure leaves the old image on screen.
     */
    private void refreshUserInfo() {
        userService.loadUserInfo(new ResultCallback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO userDTO) {
                if (userDTO != null) {
                    loadAvatar();
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
            }
        });
    }

    /**
     * When the InsuranceApi switch reports true, every TextView collected from this screen is
     * passed to adjustTextSizeList with AppConstants.oldOpenKey.
     */
    private void showGuideIfNeeded() {
        InsuranceApi api = new InsuranceApi(this);
        if (api.isOldSwitch()) {
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the cropped avatar's pixels. The isRecycled check prevents a second recycle.
        if (bit != null && !bit.isRecycled()) {
            bit.recycle();
        }
        super.onDestroy();
    }

}
