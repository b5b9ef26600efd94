package com.calvatra.bhl.business.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.util.ImageUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.RetrofitFactory;
import com.calvatra.bhl.util.ProgressRequestBody;
import com.calvatra.bhl.util.UploadApi;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ui.ImagePreviewActivity;
import com.calvatra.bhl.util.ProgressHandler;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonBottomDialog;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.InsuranceTipDialog;
import com.calvatra.bhl.business.util.ScaledBitmapLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Each image slot is addressed by a row (image type) and a column, and the per-slot arrays below
 * are all indexed [row][column] with rowCount rows and columnCount columns.
 */
public class NewReUploadImageActivity extends BaseFragmentActivity implements DataListener {
    private static final int DEFAULT_DELAY_MS = 500;
    private static final int MAX_IMAGE_COUNT = 12;
    public static final int REQUEST_CODE = 1100;
    /**
     * The three dialogs are built lazily on first use and then reused, so each builder is kept
     * alongside the dialog it created.
     */
    private CommonDialog giveUpDialog;
    private CommonDialog.Builder giveUpBuilder;
    private CommonDialog oneButtonDialog;
    private CommonDialog.Builder oneButtonBuilder;

    private CommonDialog reuploadDialog;
    private CommonDialog.Builder reuploadDialogBuilder;

    /**
     * Receives upload failure reports together with claimId when the server answers resultCode 1
     * or 2.
     */
    private ClaimApi errorReporter;
    /**
     * Paths toggled by "deletePhoto" events and removed as a batch on "deleteOver".
     */
    private ArrayList<String> selectedPaths;
    /**
     * Per-slot flag that decides whether a cached image of that slot is included in the preview
     * list built by onImageClicked.
     */
    private boolean[][] selectedFlags;

    private String claimId;
    private String reportTitle;
    private String reportRemark;
    private int uploadCount;

    private boolean uploading;
    /**
     * currentRow and currentColumn name the slot being uploaded; the upload callbacks read them
     * only when the response arrives, so they must stay unchanged until findNextFailedImage moves
     * on.
     */
    private int currentRow;
    private int currentColumn;
    /**
     * One entry per row, sent as the "imageType" form field for every upload from that row.
     */
    private String[] imageTypes;
    /**
     * Local file path of each slot, compared against ImageItem.path to match picked and cached
     * images to slots.
     */
    private String[][] imagePaths ;
    /**
     * Gates whether a successful upload updates the slot and caches a scaled copy of the image.
     */
    private boolean hasLoaded;
    private boolean allLoaded;
    /**
     * Per-slot status; the shown code writes 0 on success, -1 and -2 on failures and 4 before a
     * retry, and reacts to -4 and -3 on click.
     */
    private int[][] statusCodes;
    private String[][] imageFlags;
    /**
     * View ids of each slot's image and gray overlay, scanned by onImageClicked to map a clicked
     * id back to its slot.
     */
    private int[][] imageViewIds ;
    private int[][] imageGrayViewIds;
    private int[][] borderIds;
    private final int totalSlots;
    private Context context;
    private int count2 = 0;

    protected InsuranceApi eventTracker;
    /**
     * Row of the last clicked slot; onEvent only acts while it lies in 0..5 and uses it to index
     * pickedImages.
     */
    private int currentGroup;
    InsuranceTipDialog insuranceTipDialog;
    /**
     * pickedImages and cachedImages hold one list per row, both used to assemble the preview list.
     */
    ArrayList<ImageItem>[] pickedImages;
    private int columnCount;
    private int rowCount;
    /**
     * Receives upload progress messages as well as messages 400 and 500 posted from this class.
     */
    private Handler handler;
    ArrayList<ImageItem>[] cachedImages;
    CommonBottomDialog bottomDialog;

    /**
     * Uploads one file for the slot at currentRow/currentColumn; every outcome of the callback
     * ends in findNextFailedImage, which chains the uploads one after another.
     */
    private void uploadImage(final String srcImagePath) {
        try {
            UploadApi uploadApi = RetrofitFactory.createService(
                    UploadApi.class, getResources().getString(R.string.upload_url));
            Map<String, RequestBody> params = new HashMap<>();
            final File imgFile = new File(srcImagePath);
            // Reset for each new upload.
            uploadCount = 0;
            // progress messages identify the slot as row * 100 + column
            ProgressRequestBody body = new ProgressRequestBody(imgFile,
                    new ProgressHandler(handler, currentRow * 100 + currentColumn));
            // Embedding the filename in the map key makes Retrofit write it into the part's
            // Content-Disposition header, so the file part is sent with its real name.
            params.put("file\"; filename=\"" + imgFile.getName(), body);
            params.put("imageType", RequestBody.create(null, imageTypes[currentRow]));
            params.put("businessType", RequestBody.create(null, "LP"));
            params.put("businessNo", RequestBody.create(null, ""));
            params.put("platType", RequestBody.create(null, "android"));
            params.put("version", RequestBody.create(null, CommonUtils.getVersionCode(context) + ""));
            params.put("systemType", RequestBody.create(null, "1"));
            params.put("uuid", RequestBody.create(null, CommonUtils.getDefaultString(context)));
            try {
                // enqueue runs the call asynchronously; the callbacks arrive on Android's main
                // thread, so they may touch views through updateSlot.
                uploadApi.uploadImages(params).enqueue(new retrofit2.Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // If the body cannot be read or parsed, json stays null and none of the
                        // branches below run, so neither the slot nor the upload chain advances.
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.body().string());

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        allLoaded = false;
                        if (json != null) {
                            // The outer envelope carries "code"; the actual result sits in
                            // "content" as a JSON string that must be parsed a second time.
                            if (json.optInt("code") == 0) {
                                String content = json.optString("content");
                                if (!ValueUtils.isBlank(content)) {
                                    try {
                                        JSONObject object = new JSONObject(content);
                                        JSONObject responseObject = object.optJSONObject("responseObject");
                                        int resultCode = responseObject.optInt("resultCode");
                                        switch (resultCode) {
                                            case 0:
                                                JSONArray imgList = responseObject.optJSONArray("imgList");
                                                // With an empty or missing imgList the slot is left
                                                // untouched and no next upload is started.
                                                if (imgList != null && imgList.length() > 0) {
                                                    // Only the first returned URL is used;
                                                    // findNextFailedImage is still called when hasLoaded
                                                    // is false, so the chain continues without marking
                                                    // the slot.
                                                    if (hasLoaded) {
                                                        String url = imgList.optString(0);
                                                        updateSlot(currentRow, currentColumn, 0, 100, "", url);
                                                        // The cache name is the text after the last '/',
                                                        // e.g. ".../img/a1.jpg" becomes "a1.jpg", and the
                                                        // stored bitmap is a scaled decode of the local file
                                                        // rather than the server copy.
                                                        ImageUtils.saveBitmapToImageDir(url.substring(url.lastIndexOf("/") + 1, url.length()),
                                                                ScaledBitmapLoader.decodeScaled(imgFile.getAbsolutePath()));
                                                    }
                                                    findNextFailedImage();
                                                }
                                                break;

                                            case 1:
                                                // resultCode 1 marks the slot -1, which a tap or the
                                                // reupload dialog can retry later.
                                                errorReporter.reportUploadFailure("理赔影像重传失败",claimId, json.optString("errorMessage"));
                                                updateSlot(currentRow, currentColumn, -1, 0, "", "");
                                                findNextFailedImage();

                                                break;

                                            case 2:
                                                // resultCode 2 marks the slot -2; onImageClicked
                                                // ignores -2 and the reupload dialog only resets -1,
                                                // so such slots are not retried from this screen.
                                                errorReporter.reportUploadFailure("理赔影像重传失败",claimId, json.optString("errorMessage"));
                                                updateSlot(currentRow, currentColumn, -2, 0, "", "");
                                                findNextFailedImage();
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A nonzero outer code leaves the slot status unchanged and just
                                // moves on to the next image.
                                findNextFailedImage();
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        // A transport failure is treated like resultCode 1: the slot becomes -1 so
                        // it can be retried.
                        allLoaded = false;
                        updateSlot(currentRow,currentColumn,-1,0,"","");
                        findNextFailedImage();
                    }
                });
            } catch (Exception e) {
                // Only exceptions thrown while enqueuing show a toast; exceptions raised while
                // building the service or request body reach the outer catch and are ignored.
                CommonUtils.showToast(context, e.getMessage());
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Finds the slot whose image or gray overlay has this id, acts on its status, and returns
     * after the first match.
     */
    private void onImageClicked(int id) {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (imageViewIds[i][j] == id || imageGrayViewIds[i][j] == id) {
                    currentGroup = i;
                    switch (statusCodes[i][j]) {
                        // Status -4 removes the gray overlay and loads the slot's thumbnail.
                        case -4:
                            findViewById(imageGrayViewIds[i][j]).setVisibility(View.GONE);
                            loadThumbnail(i, j);
                            break;
                        case -2:
                            break;
                        case -1:
                            // Tapping a failed slot sets it to 4 and posts message 400, the same
                            // sequence the reupload dialog runs for every -1 slot.
                            updateSlot(i, j, 4, 0, "", "");
                            Message mg = handler.obtainMessage();
                            mg.what = 400;
                            handler.sendMessage(mg);
                            return;
                        case -3:
                        case 0:


                            for (int m = 0; m < cachedImages[i].size(); m++) {
                                LogUtils.debug(this, "name============" + cachedImages[i].get(m).name);
                                LogUtils.debug(this, "path============" + cachedImages[i].get(m).path);
                            }


                            // Builds the preview list: cached images of the row whose slot has
                            // selectedFlags set, then picked images whose slot has status 0.
                            // Example: cached [A,B], slot paths [A,B,C], flags [true,false,false],
                            // picked [C] with C at status 0 gives [A,C].
                            ArrayList<ImageItem> images2 = new ArrayList<>();
                            for (int m = 0; m < cachedImages[i].size(); m++) {
                                for (int n = 0; n < columnCount; n++) {
                                    if (imagePaths[i][n].equals(cachedImages[i].get(m).path)) {
                                        if (selectedFlags[i][n]) {
                                            images2.add(cachedImages[i].get(m));
                                        }
                                    }
                                }
                            }

                            for (int m2 = 0; m2 < pickedImages[i].size(); m2++) {
                                for (int n = 0; n < columnCount; n++) {
                                    if (pickedImages[i].get(m2).path.equals(imagePaths[i][n]) && statusCodes[i][n] == 0) {
                                        images2.add(pickedImages[i].get(m2));
                                    }
                                }
                            }




                            // Index of the clicked slot's path in the list; in the example above,
                            // clicking C gives 1. It stays -1 if the path is not in the list.
                            int showpos = -1;
                            for (int m2 = 0; m2 < images2.size(); m2++) {
                                if (images2.get(m2).path.equals(imagePaths[i][j])) {
                                    showpos = m2;
                                    break;
                                }
                            }

                            LogUtils.debug(this, "list===" + images2.size());


                            Intent intent = new Intent(NewReUploadImageActivity.this, ImagePreviewActivity.class);
                            intent.putExtra("selected_image_position", showpos);
                            intent.putExtra("isOrigin", false);
                            intent.putExtra("extra_from_items", true);
                            intent.putExtra("extra_image_items", images2);
                            intent.putExtra("extra_visible", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in_from_right,
                                    R.anim.activity_out_to_left);
                            break;


                    }
                    return;
                }
            }
        }
    }

    /**
     * The dialog is created once, but title, content and button text are set again on every call,
     * so each call shows its own text.
     */
    private void showOneButtonDialog(String title, String content, String button) {
        if (oneButtonDialog == null) {
            oneButtonBuilder = new CommonDialog.Builder(context);
            oneButtonDialog = oneButtonBuilder.create();
            oneButtonBuilder.setMidButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    oneButtonDialog.dismiss();
                }
            });
        }

        oneButtonBuilder.initOneButtonTitle(title, content, button);
        oneButtonDialog.show();
    }

    private void showGiveUpDialog() {
        if (giveUpDialog == null) {
            giveUpBuilder = new CommonDialog.Builder(context);
            giveUpDialog = giveUpBuilder.create();
            // The right button records the quit event and closes the activity, while the left one
            // only dismisses the dialog.
            giveUpBuilder.initTwoButtonTitle("温馨提示", "返回上一步将放弃本次修改", "放弃", "取消");
            giveUpBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    eventTracker.trackEvent("private_claim_report_reupload_quit");
                    giveUpDialog.dismiss();
                    finish();
                }
            });
            giveUpBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    eventTracker.trackEvent("private_claim_report_reupload_cancel");

                    giveUpDialog.dismiss();

                }
            });

        }
        giveUpDialog.show();
    }

    private void showReuploadDialog() {
        if (reuploadDialog == null) {
            reuploadDialogBuilder = new CommonDialog.Builder(context);
            reuploadDialog = reuploadDialogBuilder.create();
            reuploadDialogBuilder.initTwoButtonTitle("温馨提示", "图片上传失败,请重新上传", "重新上传", "取消");
            reuploadDialogBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Resets every slot at -1 to 4 and then posts one 400 message for the whole
                    // batch; slots at -2 are left as they are.
                    for (int i = 0; i < rowCount; i++) {
                        for (int j = 0; j < columnCount; j++) {
                            if (statusCodes[i][j] == -1) {
                                updateSlot(i, j, 4, 0, "", "");
                            }
                        }
                    }
                    eventTracker.trackEvent("private_claim_report_reupload_submit_again");
                    Message msg = handler.obtainMessage();
                    msg.what = 400;
                    handler.sendMessage(msg);
                    reuploadDialog.dismiss();
                }
            });
            reuploadDialogBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    eventTracker.trackEvent("private_claim_report_reupload_submit_cancel");
                    reuploadDialog.dismiss();
                }
            });

        }
        reuploadDialog.show();
    }


    //在根目录创建图片文件夹
    private void createImageDir(String name) {
        // mkdir creates only the last directory level, so it relies on the external storage root
        // existing.
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ImageUtils.imageDir);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
    }


    @Override
    public void onEvent(String event, Object value) {
        // Events are ignored unless currentGroup is between 0 and 5, because it indexes
        // pickedImages.
        if (currentGroup >= 0 && currentGroup < 6) {
            if (event.equals("deletePhoto")) {
                for (int j = 0; j < pickedImages[currentGroup].size(); j++) {

                    // Toggles membership: the first "deletePhoto" for a path adds it and a second
                    // one removes it, and only paths among the current row's picked images count.
                    if (pickedImages[currentGroup].get(j).path.equals((String) value)) {
                        String path = (String) value;
                        if (selectedPaths.indexOf(path) == -1) {
                            selectedPaths.add((String) value);
                        } else {
                            selectedPaths.remove(path);
                        }
                    }
                }

            } else if (event.equals("deleteOver")) {

                // Removes each collected path through removeByPath, then posts message 500 once.
                for (int j = 0; j < selectedPaths.size(); j++) {
                    removeByPath(selectedPaths.get(j));
                }

                Message mg = handler.obtainMessage();
                mg.what = 500;
                handler.sendMessage(mg);

            } else if (event.equals("previewImage")) {
                // The value is unboxed as an int position.
                showPreview((int) value);
            }
        }

    }

    /**
     * picName is used as a full file path; the image is written as JPEG at quality 100, and the
     * File is returned whether or not the write succeeded.
     */
    public File saveBitmap(Bitmap bm, String picName) {
        File f = new File(picName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return f;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because eventTracker may still be null when the page resumes.
        if(null != eventTracker) {
            eventTracker.trackEvent("private_claim_report_reupload_page");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity to the shared EventDispatcher after the superclass teardown has
        // run.
        EventDispatcher.getInstance().onFailure(this);
    }

    private void noOp() {}
}
