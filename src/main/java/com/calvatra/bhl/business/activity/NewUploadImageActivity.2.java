/*
 * Runs the screen for uploading claim images. It styles the count labels for each image group,
 * sets up the shared multi-select image picker, and checks camera and storage permissions before
 * the user can pick images. Picking starts at checkPermissionsAndShowPicker, which either shows
 * the photo-source list at once or asks for permissions with request code 100.
 * onRequestPermissionsResult then shows that list or a settings prompt, and currentTitle carries
 * the prompt text between these methods. Submitting goes through a confirmation dialog, and
 * submitClaimImages posts the images, then opens the success screen or reports the failure.
 */
package com.calvatra.bhl.business.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.imageloader.PhotoPickerImageLoader;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.yanzhenjie.permission.a_2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUploadImageActivity extends BaseFragmentActivity implements DataListener {
    /**
     * Public request code for image results; 1100 stays apart from the permission request code 100
     * used by the permission methods.
     */
    public static final int REQUEST_CODE_IMAGE = 1100;
    private static final int RESERVED_CODE = 400;

    /**
     * 设置带颜色的タイトル
     *
     * @param textView  设置控件
     * @param count     张数
     * @param type      提交or最多
     * @param maxCount  最多值
     * @param important 是否必须提交
     */
    private void setStyledCountText(TextView textView, int count, int maxCount, String title, String type, String claimApplicationNote, boolean important) {
        // Builds the plain label first, e.g. title "T", count 1, maxCount 5, type "N" gives "T 1/5
        // N"; all spans below index into this string.
        String content = title + " " + count + "/" + maxCount + " " + type;
        SpannableString sb;
        if (important) {
            //必須の時、「*」を赤に、太字、
            content = "*" + content;
            sb = new SpannableString(content);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // AbsoluteSizeSpan with dip=false takes pixels, so the 15dp size goes through
            // DensityUtils.dp2px first; the same applies to the 12dp size below.
            sb.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(this, 15f), false), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sb = new SpannableString(content);
        }
        if (!ValueUtils.isBlank(claimApplicationNote)) {
            // The note is expected to occur inside content (through title or type). Text before it
            // gets the dark bold 15dp style and the note itself the grey normal 12dp style.
            // Example: "T 1/5 N" with note "N" gives index 6, so 0..6 is dark and 6..7 is grey.
            int index = content.indexOf(claimApplicationNote);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                    important ? 1 : 0,//「*」の分、　1
                    index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new StyleSpan(Typeface.BOLD), important ? 1 : 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(this, 15f), false), important ? 1 : 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new StyleSpan(Typeface.NORMAL), index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(this, 12f), false), index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // With no note, the whole label after the optional star gets the dark bold 15dp style.
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), important ? 1 : 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new StyleSpan(Typeface.BOLD), important ? 1 : 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(this, 15f), false), important ? 1 : 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(sb);
    }

    /**
     * 多图选择器配置
     */
    private void configureImagePicker() {
        // ImagePicker is a shared instance, so these settings stay in effect for any later picker
        // use until something sets them again.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PhotoPickerImageLoader());
        imagePicker.setShowCamera(false);// 显示拍照按钮
        imagePicker.setCrop(false);// 允许裁剪
        imagePicker.setMultiMode(true);// 允许多选
        imagePicker.setSaveRectangle(true);// 是否按矩形区域保存
        // Multi-select mode with at most 20 images per pick; the camera entry and cropping are
        // turned off, and the focus size is set to 1000 by 1000.
        imagePicker.setSelectLimit(20);// 选中数量限制
        imagePicker.setFocusWidth(1000);// 裁剪框的宽度
        imagePicker.setFocusHeight(1000);// 裁剪框的高度
    }

    /**
     * 显示提交提示
     */
    private void showSubmitConfirmDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        // The dialog is created before the title and listeners are set, and both click listeners
        // capture this same dialog instance to dismiss it.
        CommonDialog dialog = builder.create();
        builder.initTwoButtonTitle("温馨提示"
                , getResources().getString(R.string.claim_upload_img_tips_content)
                , "提交"
                , "再看看");
        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The confirm button records the submit event, closes the dialog, then calls
                // submitReport; the other button only closes the dialog.
                analytics.trackEvent("private_claim_submit_upload");
                dialog.dismiss();
                submitReport();
            }
        });
        builder.setCanCancle(false);
        dialog.show();
    }

    /**
     * Network and event-tracking object: it sends the image submission and records every success
     * and failure event on this screen.
     */
    protected InsuranceApi analytics;

    /**
     * Compared with "from_major" and "from_accessory" to choose which success or failure event is
     * tracked; any other value records no event.
     */
    private String whereFrom;
    private String accountType;
    private FaceApi faceApi;
    private View contentView;
    private String claimId;
    private String extraValue;
    private TextView firstTipView;
    private TextView claimFormLabel;
    private TextView guardianLabel;
    private Handler handler;
    /**
     * Static, so the text is shared by every instance; setStyledCountText takes the note as its
     * own parameter of the same name.
     */
    private static String claimApplicationNote = "（理赔申请书请先下载-打印-填写-拍照上传，要清晰）";
    /**
     * Used for the permission checks and the permission dialog, so it must be set before
     * checkPermissionsAndShowPicker runs.
     */
    private Context context;

    /**
     * 提交图片
     */
    private void submitClaimImages(JSONArray array) {
        try {
            // Request body is {"claimId": claimId, "claimImageLst": array}; the array is passed on
            // exactly as the caller built it.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("claimId", claimId);
            jsonObject.put("claimImageLst", array);
            analytics.submitClaimImage(jsonObject, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The result is cast to String, so the callback is expected to deliver the raw
                    // response text.
                    handleUploadResult((String) result);
                }

                public void handleUploadResult(String result) {
                    // The loading indicator is hidden first on every outcome, success or not.
                    hideLoading();
                    if (!ValueUtils.isBlank(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.optJSONObject("data");
                            String reportNo = data.optString("reportNo");

                            // Message 10000 is sent to handler before the success event is tracked
                            // and the screen is switched.
                            Message message = handler.obtainMessage();
                            message.what = 10000;
                            handler.sendMessage(message);
                            if ("from_major".equals(whereFrom)) {
                                analytics.trackEvent("private_claim_reprot_group_success");
                            } else if ("from_accessory".equals(whereFrom)) {
                                analytics.trackEvent("private_claim_reprot_nonage_success");
                            }
                            Intent intent = new Intent(NewUploadImageActivity.this, ClaimResultSuccessActivity.class);
                            intent.putExtra("reportNo", reportNo);
                            // This screen finishes and the success screen opens with the report
                            // number taken from the "data" object of the response.
                            NewUploadImageActivity.this.finish();
                            startActivity(intent);
                        } catch (JSONException e) {
                            // A parse failure here only prints the stack trace: no failure event
                            // and no toast are produced on this path.
                            e.printStackTrace();
                        }
                    } else {
                        // A blank response counts as failure: a failure event matching whereFrom
                        // is tracked and a toast is shown, the same as in onFail.
                        if ("from_major".equals(whereFrom)) {
                            analytics.trackEvent("private_claim_reprot_group_fail");
                        } else if ("from_accessory".equals(whereFrom)) {
                            analytics.trackEvent("private_claim_reprot_nonage_fail");
                        }
                        CommonUtils.showToast((Context) NewUploadImageActivity.this, "影像上传失败");
                    }
                }

                @Override
                public void onFail(ErrorDTO error) {
                    hideLoading();
                    if ("from_major".equals(whereFrom)) {
                        analytics.trackEvent("private_claim_reprot_group_fail");
                    } else if ("from_accessory".equals(whereFrom)) {
                        analytics.trackEvent("private_claim_reprot_nonage_fail");
                    }
                    CommonUtils.showToast((Context) NewUploadImageActivity.this, "影像上传失败");
                }
            });
        } catch (JSONException e) {
            // Reached when building the request body throws, so no request was sent; the user gets
            // the same failure event and toast as a failed upload.
            e.printStackTrace();
            if ("from_major".equals(whereFrom)) {
                analytics.trackEvent("private_claim_reprot_group_fail");
            } else if ("from_accessory".equals(whereFrom)) {
                analytics.trackEvent("private_claim_reprot_nonage_fail");
            }

            CommonUtils.showToast((Context) NewUploadImageActivity.this, "影像上传失败");
            hideLoading();
        }
    }


    /**
     * Title for the permission prompt, written by the permission methods just before
     * showPermissionDialog reads it.
     */
    private String currentTitle;
    private PermissionTipsDialog permissionDialog;
    private PermissionTipsDialog.Builder permissionDialogBuilder;

    /**
     * 检测app是否有权限调起相机和读取手机相册
     */
    private void checkPermissionsAndShowPicker() {
        //检测相机、读取存储权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Both permissions already granted means the source list ("拍照", "从手机相册选择", "取消") is
            // shown directly.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                ArrayList<String> listitems = new ArrayList<>();
                listitems.add("拍照");
                listitems.add("从手机相册选择");
                listitems.add("取消");
                showImageSourceDialog(listitems);
            } else {
                // Cleared so that a title left over from an earlier check is not reused.
                currentTitle = "";
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // When both are missing, a runtime request is made for whichever permissions
                    // have a rationale to show. If neither has one, the settings prompt with the
                    // combined title is shown instead of a request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        currentTitle = getResources().getString(R.string.camera_storage_permission);
                        showPermissionDialog();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                        } else {
                            currentTitle = getResources().getString(R.string.camera_permission);
                            showPermissionDialog();
                        }

                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                            } else {
                                currentTitle = getResources().getString(R.string.storage_permission);
                                showPermissionDialog();
                            }
                        }
                    }
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                    } else {
                        currentTitle = getResources().getString(R.string.camera_permission);
                        showPermissionDialog();
                    }
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    } else {
                        currentTitle = getResources().getString(R.string.storage_permission);
                        showPermissionDialog();
                    }
                }
            }
        } else {
            // Below API 23 there are no runtime permissions to check, so the source list is shown
            // at once.
            ArrayList<String> listitems = new ArrayList<>();
            listitems.add("拍照");
            listitems.add("从手机相册选择");
            listitems.add("取消");
            showImageSourceDialog(listitems);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode即所声明的权限请求码，permissions为请求的权限，grantResults为权限请求结果
        if (requestCode == 100) {
            int result = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    result++;
                }
            }
            // Counts granted entries against the total. For example, [GRANTED, DENIED] gives 1 of
            // 2 and leads to the prompt. Empty arrays give 0 of 0 and still show the source list.
            if (result == grantResults.length) {
                //获取权限成功后执行
                ArrayList<String> listitems = new ArrayList<>();
                listitems.add("拍照");
                listitems.add("从手机相册选择");
                listitems.add("取消");
                showImageSourceDialog(listitems);
            } else {
                //获取权限失败后执行
                //如果只拒绝了一个权限请求，只需要弹出相机或者相册对应权限的提示框
                if (!a_2.a(context, Manifest.permission.CAMERA) && !a_2.a(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    currentTitle = getResources().getString(R.string.camera_storage_permission);
                } else {
                    if (!a_2.a(context, Manifest.permission.CAMERA)) {
                        currentTitle = getResources().getString(R.string.camera_permission);
                    } else if (!a_2.a(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        currentTitle = getResources().getString(R.string.storage_permission);
                    }
                }
                //弹出提示框，显示不同的提示内容
                showPermissionDialog();
            }
        }
    }


    private void showPermissionDialog() {
        // A new builder is made on every call, but the dialog is built only on the first call and
        // then reused, so later calls show that first instance.
        permissionDialogBuilder = new PermissionTipsDialog.Builder(context, currentTitle);
        if (null == permissionDialog) {
            permissionDialog = permissionDialogBuilder
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //跳转到系统设置界面
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                            dialogInterface.dismiss();
                        }
                    }).create();
        }
        permissionDialog.show();
    }

    /**
     * Only calls the superclass; nothing here runs again when the screen restarts.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

}
