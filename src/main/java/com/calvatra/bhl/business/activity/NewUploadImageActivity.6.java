/*
 * Lets the user attach photos to a claim in several sections, one grid row of image slots per
 * section, uploads them one at a time and then submits the claim report with the image list.
 * Picking, deleting and previewing images all work on the row chosen by the shared `currentSlot`
 * index, and `onEvent` receives picker and deletion events. Uploads run as a sequential queue:
 * `uploadNextPending` picks the next pending cell into `currentRow`/`currentColumn`, and the
 * upload callbacks read those fields and then call it again. Submission must run in order:
 * `submitReport` saves the report first, and only its returned id lets `submitImages` send the
 * image records.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.business.dto.AccessoryInfoDTO;
import com.calvatra.bhl.business.dto.ClaimCont;
import com.calvatra.bhl.business.dto.ClaimDraft;
import com.calvatra.bhl.business.dto.ClaimSession;
import com.calvatra.bhl.business.util.ScaledBitmapLoader;
import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.ImageUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.RetrofitFactory;
import com.calvatra.bhl.util.ProgressRequestBody;
import com.calvatra.bhl.util.UploadApi;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ui.ImagePreviewActivity;
import com.calvatra.bhl.util.ProgressHandler;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;

import java.io.File;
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
import retrofit2.Callback;
import retrofit2.Response;

public class NewUploadImageActivity extends BaseFragmentActivity implements DataListener {

    /**
     * Message code for restarting uploads; `previewImage` and the retry dialog send the literal
     * 400, which equals this value.
     */
    private static final int MSG_RESTART_UPLOAD = 400;

    public static final int REQUEST_CODE_IMAGE = 1100;

    private Context context;
    private Handler handler;
    private ClaimApi reportApi;
    protected InsuranceApi analytics;
    private String claimNo;
    private ArrayList<String> selectedPaths;
    /**
     * Index of the section row the user is acting on. The add buttons, `getPathById` and
     * `previewImage` set it, and `onEvent` only handles deletion when it is within 0..11.
     */
    private int currentSlot;
    private int progressValue;
    /**
     * Number of image cells per row in the grids. It also bounds the add-button position in
     * `addImageSlot`.
     */
    private int columnCount;
    private int rowCount;
    /**
     * Row bound used only by `submitImages`, while the upload queue and lookups use `rowCount`.
     */
    private int rowCount2;
    private String whereFrom;
    private String claimId;
    private int[] anchorIds;
    private int columnGap;
    private int[] addButtonIds;
    /**
     * View ids per [row][column]; `previewImage` matches a clicked view against this grid and
     * `grayViewIds`.
     */
    private int[][] imageViewIds;
    private int[][] deleteButtonIds;
    private int[][] grayViewIds;
    private int[] layoutIds;
    private String[] categoryCodes;

    private TextView firstTipView;
    private TextView lastLineView;
    private TextView guardianLabel;
    private TextView claimFormLabel;

    /**
     * One list of picked items per section row; `addImageSlot` sizes the row from it and
     * `previewImage` builds the preview list from it.
     */
    ArrayList<ImageItem>[] imageItemLists;
    /**
     * Local file path of the image in each [row][column] cell. The upload queue matches pending
     * paths against it or against `imageNames`.
     */
    private String[][] imagePaths;
    /**
     * Names of uploaded images per cell; `submitImages` skips cells whose name is the empty
     * string.
     */
    private String[][] imageNames;
    /**
     * Per-cell status read by `previewImage`: -1 means the upload failed and can be retried, and 0
     * means it is uploaded and can be previewed.
     */
    private int[][] imageCounts;
    /**
     * Pending paths per row, in the order `uploadNextPending` scans them.
     */
    private ArrayList<String>[] pathLists;
    /**
     * Cells marked true here are ignored by `uploadNextPending` even when their path is pending.
     */
    private boolean[][] skipGrid;
    private int currentRow;
    /**
     * Together with `currentRow`, names the cell being uploaded. The asynchronous upload callbacks
     * read both fields, so only one upload may be in flight at a time.
     */
    private int currentColumn;
    private PageRouter claimRequest;
    /**
     * Set once the upload queue finds nothing left to upload.
     */
    private boolean initialized;
    /**
     * True while an upload is running. `uploadNextPending` sets it and the network callbacks clear
     * it.
     */
    private boolean isPaused;
    /**
     * Checked by the success callback before it records the returned image URL.
     */
    private boolean isEnabled;
    private CommonDialog commonDialog;
    private CommonDialog.Builder commonDialogBuilder;
    private CommonDialog.Builder confirmDialogBuilder;
    private CommonDialog confirmDialog;
    private AccessoryInfoDTO insuredInfo;
    private int imageItemSize;
    private String accountType;
    private static String guardianProofTitle = "出险人与法定监护人关系证明";
    private static String guardianNoteText = "（户口本或其他能确认存在法定监护关系的证明文件）";
    private static String hintReporterProof = "出险人与监护人（报案人）关系证明";
    private static String bracketPrefix = "（";

    /**
     * Re-creates the add button of row `currentSlot` at grid position `index`, four cells per row.
     * It then resizes the row's FrameLayout to fit. The old button is removed and a fresh one with
     * the same id is added, so `findViewById` keeps finding it. Example: index 5 falls in column 5
     * % 4 = 1 and grid row 5 / 4 = 1. Its left is 1 × (imageItemSize + columnGap) + x45 and its
     * top is 1 × (imageItemSize + x18) + x18. Synchronized because it changes shared layout state
     * for `currentSlot`.
     */
    private synchronized void addImageSlot(int index) {
        // 查找当前的FrameLayout，并重新添加加号的ImageView
        FrameLayout frameLayout = (FrameLayout) findViewById(layoutIds[currentSlot]);

        ImageView addImageView = (ImageView) findViewById(addButtonIds[currentSlot]);
        frameLayout.removeView(addImageView);

        final ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.mipmap.icon_addpic_unfocused);
        imageView.setId(addButtonIds[currentSlot]);
        imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The click maps the button id back to its row, so later picker results land in
                // that section.
                for (int i = 0; i < addButtonIds.length; i++) {
                    if (v.getId() == addButtonIds[i]) {
                        currentSlot = i;
                        checkPermissionsAndShowPicker();
                        break;
                    }
                }
            }
        });

        // 每行4个，按位置计算加号的偏移
        int left = index % 4 * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45);
        int top = index / 4 * (imageItemSize + (int) getResources().getDimension(R.dimen.x18))
                + (int) getResources().getDimension(R.dimen.x18);

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(imageItemSize, imageItemSize);
        param.setMargins(left, top, 0, 0);

        frameLayout.addView(imageView, param);

        // At this index the row is full, so the button is built and placed but hidden.
        if (index == columnCount + 1) {
            imageView.setVisibility(View.GONE);
        }

        //设置平面元素大小
        int line;
        // A full row needs no extra line for the add button. If columnCount were 8, eight items
        // give 8 / 4 = 2 lines, while five items give 5 / 4 + 1 = 2 lines, leaving space for the
        // button.
        if (imageItemLists[currentSlot].size() == columnCount) {
            line = imageItemLists[currentSlot].size() / 4;
        } else {
            line = imageItemLists[currentSlot].size() / 4 + 1;
        }

        int relativeHeight = line * (imageItemSize + (int) getResources().getDimension(R.dimen.x18))
                + (int) getResources().getDimension(R.dimen.x18);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, relativeHeight);
        // Keeps the grid placed below the row's anchor view inside the RelativeLayout parent.
        param2.addRule(RelativeLayout.BELOW, anchorIds[currentSlot]);
        param2.bottomMargin = (int) getResources().getDimension(R.dimen.x20);
        param2.topMargin = (int) getResources().getDimension(R.dimen.x20);
        frameLayout.setLayoutParams(param2);
        frameLayout.invalidate();
    }


    /**
     * Finds the cell whose delete button has this id and returns its local path. As a side effect
     * it points `currentSlot` at that row. It returns the empty string when no cell matches, and
     * then `currentSlot` is unchanged.
     */
    private String getPathById(int id) {
        // 查找与当前id对应的图片路径
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                if (deleteButtonIds[row][column] == id) {
                    currentSlot = row;
                    return imagePaths[row][column];
                }
            }
        }
        return "";
    }

    /**
     * 提交报案
     */
    private void submitReport() {
        // Builds the report body from the draft or the session, chosen by `whereFrom`. It sends
        // the body, and on success stores the returned report id and starts image submission.
        JSONObject body = new JSONObject();

        ClaimCont claimCont = null;
        BankCardDTO bankCard = null;
        if ("from_major".equals(whereFrom)) {
            claimCont = ClaimDraft.getInstance().getClaimContext();
            bankCard = ClaimDraft.getInstance().getBankCard();
        } else if ("from_accessory".equals(whereFrom)) {
            claimCont = ClaimSession.getInstance().getClaimContext();
            bankCard = ClaimSession.getInstance().getBankCard();
        }
        try {
            body.put("contType", claimCont.getContType());
            body.put("grpContNo", claimCont.getGrpContNo());
            body.put("contNo", claimCont.getContNo());

            body.put("claimType", "00");
            body.put("accidentReason", claimCont.getInputClaimType());
            body.put("accDate", claimCont.getInputClaimDate());
            body.put("hospital", claimCont.getInputHospitalCode());
            body.put("location", claimCont.getInputClaimPlace());
            body.put("isOriginalAccount", "1");
            body.put("accountProvince", bankCard.getProvinceCode());
            body.put("accountCity", bankCard.getCityCode());
            body.put("accountBankCode", bankCard.getBankCode());
            body.put("accountNo", bankCard.getCardBookCode());
            body.put("accidentDescreption", claimCont.getInputClaimDesc());
            body.put("relationToInsured", claimCont.getInputRelation());
            body.put("accidentProvince", claimCont.getProvinceCode());
            body.put("accidentCity", claimCont.getCityCode());
            body.put("accidentDistrict", claimCont.getAreaCode());

            body.put("accountType", bankCard.getCardBookType());

            body.put("pushState", claimCont.getPushState());
            body.put("reportId", claimId);
            body.put("manageCom", claimCont.getManageCom());

            // Relation "00" takes the insured person from the claim context. Any other relation
            // uses `insuredInfo`, which `onEvent` loads from the session on "update_layout" and
            // which also supplies the identity fields.
            if ("00".equals(claimCont.getInputRelation())) {
                body.put("insuredName", claimCont.getInsuredName());
                body.put("insuredCustomerNo", claimCont.getInsuredNo());
            } else {
                body.put("insuredName", insuredInfo.getName());
                body.put("insuredCustomerNo", insuredInfo.getInsuredNo());
                body.put("insuredIdType", insuredInfo.getIDType());
                body.put("insuredIdNo", insuredInfo.getIDNO());
                body.put("insuredSex", insuredInfo.getSex());
                body.put("insuBirthday", insuredInfo.getBirthDay());

            }

        } catch (JSONException e) {
            // A JSON error only stops filling the body; the request below is still sent with the
            // fields added so far.
            e.printStackTrace();
        }
        showLoading();
        reportApi.saveClaimData(body, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onReportSaved((String) response);
            }

            public void onReportSaved(String response) {
                // The saved report id replaces `claimId`, so the image records sent next belong to
                // this report.
                claimId = response;
                submitImages();
            }

            @Override
            public void onFail(ErrorDTO error) {
                // The loading indicator is hidden here on failure. On success it stays up while
                // the images are submitted.
                hideLoading();
                if (error != null)
                    CommonUtils.showToast(NewUploadImageActivity.this, error.getErrorMessage());
            }
        });
    }


    /**
     * Collects one record per named image in visible sections and passes the array to
     * `submitClaimImages`. A JSON error skips submission entirely, with no message shown.
     */
    private void submitImages() {
        JSONArray imgReqInfo = null;

        try {
            imgReqInfo = new JSONArray();
            for (int row = 0; row < rowCount2; row++) {

                for (int column = 0; column < columnCount; column++) {
                    // A section counts only if the RelativeLayout holding its grid is visible.
                    // Rows hidden by "update_layout", such as the adult-only rows for minors, are
                    // left out.
                    RelativeLayout parent = (RelativeLayout) findViewById(layoutIds[row]).getParent();
                    if (imageNames[row][column].equals("") || parent.getVisibility() != View.VISIBLE) {
                        continue;
                    }

                    JSONObject object = new JSONObject();
                    object.put("oper", "01");
                    object.put("code", "");
                    object.put("imageType", categoryCodes[row]);
                    object.put("path", imageNames[row][column]);
                    // Only these five section layouts get a business type. Records from other rows
                    // carry no such key.
                    if (layoutIds[row] == R.id.rl_fl_8) {
                        object.put("bussinessType", "BANK");
                    } else if (layoutIds[row] == R.id.rl_fl_12) {
                        object.put("bussinessType", "AUTHBOOK");
                    } else if (layoutIds[row] == R.id.rl_fl_9) {
                        object.put("bussinessType", "SUBINS1");
                    } else if (layoutIds[row] == R.id.rl_fl_10) {
                        object.put("bussinessType", "SUBINS2");
                    } else if (layoutIds[row] == R.id.rl_fl_11) {
                        object.put("bussinessType", "SUBINS3");
                    }

                    imgReqInfo.put(object);
                }
            }

            submitClaimImages(imgReqInfo);
        } catch (JSONException e) {
        }
    }

    /**
     * Finds the first pending path, in row order and then list order, that matches a non-skipped
     * cell. It makes that cell current and prepares the image directory for it. Synchronized
     * because the network callbacks call it, while it rewrites the shared
     * `currentRow`/`currentColumn`.
     */
    private synchronized void uploadNextPending() {

        if (this.isFinishing()) {
            return;
        }

        // Marks work in progress before the search. If nothing is pending, the branch below clears
        // the flag again.
        isPaused = true;
        isEnabled = true;

        int row = 0;
        int column = 0;

        boolean hasNextItem = false;

        // 查找下一张尚未处理的图片
        outer1:
        for (row = 0; row < rowCount; row++) {
            int index = 0;
            for (index = 0; index < pathLists[row].size(); index++) {
                String pendingPath = pathLists[row].get(index);
                for (column = 0; column < columnCount; column++) {

                    if (skipGrid[row][column]) {
                        continue;
                    }

                    if (imagePaths[row][column].equals(pendingPath) || imageNames[row][column].equals(pendingPath)) {

                        hasNextItem = true;
                        // The labelled break leaves `row` and `column` on the matching cell.
                        // Without a match the loops run out and those values are not used.
                        break outer1;
                    }
                }
            }
        }


        // An empty queue ends the run: `initialized` records completion and nothing further is
        // scheduled.
        if (!hasNextItem) {
            initialized = true;
            isPaused = false;
            return;
        }

        currentRow = row;
        currentColumn = column;

        // The cell's path is passed in, but this method only makes sure the image directory exists
        // under external storage.
        createImageDir(imagePaths[currentRow][currentColumn]);
    }


    /**
     * Sends one file as a multipart upload with fixed form fields. Progress events go to
     * `handler`, tagged with the current cell. On each outcome the cell's state is updated and
     * `uploadNextPending` moves on. Any exception while building the request is swallowed, so the
     * queue stops without a message.
     */
    private void uploadFile(final String path) {
        UploadApi server;
        try {
            server = RetrofitFactory.createService(UploadApi.class, getResources().getString(R.string.upload_url));
            Map<String, RequestBody> params = new HashMap<>();

            final File file = new File(path);
            progressValue = 0;

            /*添加文件*/
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(file, new ProgressHandler(handler, currentRow * 100 + currentColumn));
            // Putting the filename inside the part name is the common Retrofit PartMap way to get
            // a file part with a filename in its Content-Disposition header.
            params.put("file\"; filename=\"" + file.getName(), progressRequestBody);
            /*默认添加的参数*/
            params.put("imageType", RequestBody.create(null, categoryCodes[currentRow]));
            params.put("businessType", RequestBody.create(null, "LP"));
            params.put("businessNo", RequestBody.create(null, ""));


            params.put("platType", RequestBody.create(null, "android"));
            params.put("version", RequestBody.create(null, CommonUtils.getVersionCode(context) + ""));
            params.put("systemType", RequestBody.create(null, "1"));
            params.put("uuid", RequestBody.create(null, CommonUtils.getDefaultString(context)));

            try {
                server.uploadImages(params).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        JSONObject jObj = null;
                        try {
                            // If the body cannot be read or parsed, `jObj` stays null. Then none
                            // of the branches below run, `uploadNextPending` is not called, and
                            // the queue halts here.
                            jObj = new JSONObject(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isPaused = false;
                        if (jObj != null) {
                            // A non-zero outer code skips straight to the next item and leaves
                            // this cell's state unchanged.
                            if (jObj.optInt("code") == 0) {
                                //正常返回数据

                                String content = jObj.optString("content");
                                if (!ValueUtils.isBlank(content)) {
                                    JSONObject object = null;
                                    try {

                                        // The `content` field is itself a JSON string, parsed a
                                        // second time to reach `responseObject`.
                                        object = new JSONObject(content);
                                        JSONObject response2 = object.optJSONObject("responseObject");

                                        // resultCode 0 means stored, 1 and 2 are reported failures
                                        // with different cell states, and any other value leaves
                                        // the cell as it is and stops the queue.
                                        switch (response2.optInt("resultCode")) {
                                            case 0:
                                                JSONArray array = response2.optJSONArray("imgList");
                                                // An empty or missing image list also halts the
                                                // queue, because `uploadNextPending` is only reached
                                                // inside this check.
                                                if (array != null && array.length() > 0) {
                                                    if (isEnabled) {
                                                        String imageUrl = array.optString(0);

                                                        updateItemState(currentRow, currentColumn, 0, 100, "", imageUrl);

                                                        // 保存压缩后的图片
                                                        String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
                                                        ImageUtils.saveBitmapToImageDir(imageName, ScaledBitmapLoader.decodeScaled(file.getAbsolutePath()));

                                                    }
                                                    uploadNextPending();
                                                }
                                                break;
                                            case 1:
                                                reportApi.reportUploadFailure("理赔影像上传失败", claimNo, jObj.optString("errorMessage"));
                                                // -1 marks a failure that can be retried, since
                                                // `previewImage` and the retry dialog reset -1 cells
                                                // to 4.
                                                updateItemState(currentRow, currentColumn, -1, 0, "", "");
                                                uploadNextPending();

                                                break;
                                            case 2:
                                                reportApi.reportUploadFailure("理赔影像上传失败", claimNo, jObj.optString("errorMessage"));
                                                // -2 is a separate failure state that the retry
                                                // paths never reset.
                                                updateItemState(currentRow, currentColumn, -2, 0, "", "");
                                                uploadNextPending();

                                                break;
                                            default:
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                uploadNextPending();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure marks the cell as retryable with -1 and keeps the
                        // queue going, so one bad file does not block the rest.
                        isPaused = false;
                        updateItemState(currentRow, currentColumn, -1, 0, "", "");
                        uploadNextPending();
                    }
                });
            } catch (Exception ex) {
                CommonUtils.showToast(context, ex.getMessage());
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Handles a tap on an image or its gray overlay. A failed cell (-1) is set to 4 and an upload
     * restart message is sent. An uploaded cell (0) opens the preview on the row's uploaded
     * images. Any other status is ignored.
     */
    private void previewImage(int id) {
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                if (imageViewIds[row][col] == id || grayViewIds[row][col] == id) {
                    currentSlot = row;
                    int status = imageCounts[row][col];
                    if (status == -1) {
                        // 上传失败的图片重新上传
                        updateItemState(row, col, 4, 0, "", "");
                        Message message = handler.obtainMessage();
                        message.what = 400;
                        handler.sendMessage(message);
                        return;
                    } else if (status == 0) {
                        //处理所有已上传图片（只处理有图片的）
                        ArrayList<ImageItem> newArray = new ArrayList<>();
                        // Keeps the order of `imageItemLists` and takes only items whose cell is
                        // uploaded. An item whose path sits in two uploaded cells is added twice.
                        for (int index = 0; index < imageItemLists[row].size(); index++) {
                            for (int column = 0; column < columnCount; column++) {
                                if (imageItemLists[row].get(index).path.equals(imagePaths[row][column]) && imageCounts[row][column] == 0) {
                                    ImageItem item = imageItemLists[row].get(index);
                                    newArray.add(item);
                                }
                            }
                        }

                        // Defaults to the first image if the tapped cell's path is not in the
                        // filtered list.
                        int selectedIndex = 0;
                        for (int index = 0; index < newArray.size(); index++) {
                            if (newArray.get(index).path.equals(imagePaths[row][col])) {
                                selectedIndex = index;

                                break;
                            }
                        }

                        Intent intent = new Intent(NewUploadImageActivity.this, ImagePreviewActivity.class);
                        intent.putExtra("selected_image_position", selectedIndex);
                        intent.putExtra("extra_image_items", newArray);
                        intent.putExtra("isOrigin", false);
                        intent.putExtra("extra_from_items", true);
                        intent.putExtra("extra_visible", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                    }

                    return;
                }
            }
        }

    }

    /**
     * Builds the one-button dialog on first use and reuses it afterwards, resetting its texts
     * before each show. The middle button only dismisses it.
     */
    private void showOneButtonDialog(String title, String left, String middle) {
        if (commonDialog == null) {
            commonDialogBuilder = new CommonDialog.Builder(context);
            commonDialog = commonDialogBuilder.create();
            commonDialogBuilder.setMidButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    commonDialog.dismiss();
                }
            });
        }
        commonDialogBuilder.initOneButtonTitle(title, left, middle);
        commonDialog.show();
    }

    /**
     * The retry dialog is built once with fixed texts. "Retry" resets every -1 cell to 4, sends
     * the restart message and logs an event for the current origin. "Cancel" only logs and
     * dismisses.
     */
    private void showRetryDialog() {
        if (confirmDialog == null) {
            confirmDialogBuilder = new CommonDialog.Builder(context);
            confirmDialog = confirmDialogBuilder.create();
            confirmDialogBuilder.initTwoButtonTitle("温馨提示",
                    "图片上传失败,请重新上传", "重新上传",
                    "取消");
            confirmDialogBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    for (int row = 0; row < rowCount; row++) {
                        for (int col = 0; col < columnCount; col++) {
                            if (imageCounts[row][col] == -1) {
                                updateItemState(row, col, 4, 0, "", "");
                            }
                        }
                    }

                    Message message = handler.obtainMessage();
                    message.what = 400;
                    handler.sendMessage(message);
                    confirmDialog.dismiss();

                    if ("from_major".equals(whereFrom)) {
                        analytics.trackEvent("private_claim_report_upload_again");
                    } else if ("from_accessory".equals(whereFrom)) {
                        analytics.trackEvent("private_claim_report_nonage_upload_again");
                    }
                }
            });
            confirmDialogBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if ("from_major".equals(whereFrom)) {
                        analytics.trackEvent("private_claim_report_upload_cancel");
                    } else if ("from_accessory".equals(whereFrom)) {
                        analytics.trackEvent("private_claim_report_nonage_upload_cancel");
                    }
                    confirmDialog.dismiss();
                }
            });
        }
        confirmDialog.show();
    }

    /**
     * Uses `mkdir`, which creates only the last directory level, and ignores its result. The
     * `path` argument does not affect what is created.
     */
    private void createImageDir(String path) {

        File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ImageUtils.imageDir);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
    }

    @Override
    public void onEvent(String type, Object args) {
        // The checks below run in sequence. "exit_claim" and "update_layout" also reach the
        // `currentSlot` guard, but match none of the later branches.
        if (type.equals("exit_claim")) {
            finish();
        } else if (type.equals("update_layout")) {
            String claimType;
            // A claim taken from the draft uses only its claim type. The session path also loads
            // `insuredInfo` and adapts the guardian section to the insured's age.
            if (ClaimDraft.getInstance().isEnabled()) {
                claimType = ClaimDraft.getInstance().getClaimContext().getInputClaimType();
            } else {
                claimType = ClaimSession.getInstance().getClaimContext().getInputClaimType();
                insuredInfo = ClaimSession.getInstance().getAccessoryInfo();
                LogUtils.debug(this, insuredInfo.getAge() + insuredInfo.getName());
                //修改组件显示
                int position = -1;
                for (int i = 0; i < layoutIds.length; i++) {
                    if (layoutIds[i] == R.id.rl_fl_10) {
                        position = i;
                    }
                }
                // The age string must parse as an integer, or `parseInt` throws. Under 18, the
                // rows `rl_11` and `rl_12` are hidden, so `submitImages` also skips their images,
                // and the label asks for proof of legal guardianship. Otherwise the rows show and
                // the label asks for proof of relation to the reporter.
                if (Integer.parseInt(insuredInfo.getAge()) < 18) {
                    findViewById(R.id.rl_11).setVisibility(View.GONE);
                    findViewById(R.id.line_11).setVisibility(View.GONE);
                    findViewById(R.id.rl_12).setVisibility(View.GONE);
                    findViewById(R.id.line_12).setVisibility(View.GONE);
                    int flatNum = imageItemLists[position].size();
                    setStyledCountText(guardianLabel, flatNum, 20, guardianProofTitle, guardianNoteText, bracketPrefix, true);
                } else {
                    findViewById(R.id.rl_11).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_11).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_12).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_12).setVisibility(View.VISIBLE);
                    int flatNum = imageItemLists[position].size();
                    setStyledCountText(guardianLabel, flatNum, 20, hintReporterProof, "", null, true);
                }
            }
            // Claim type "2" hides the last section and its divider, which also leaves that
            // section's images out of `submitImages`.
            if ("2".equals(claimType)) {
                lastLineView.setVisibility(View.GONE);
                findViewById(R.id.rl_lastOne).setVisibility(View.GONE);
            } else {
                lastLineView.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_lastOne).setVisibility(View.VISIBLE);
            }
        }
        // The deletion events below index per-row arrays with `currentSlot`, so an index outside
        // 0..11 ends handling here.
        if (currentSlot < 0 || currentSlot >= 12)
            return;
        if (type.equals("deletePhoto")) {
            // 再次选中同一张图片时取消选择
            for (int i = 0; i < imageItemLists[currentSlot].size(); i++) {
                // Toggles the path's selection, but only for paths belonging to the current row.
                // Tapping the same image twice removes it from `selectedPaths` again.
                if (imageItemLists[currentSlot].get(i).path.equals((String) args)) {
                    if (selectedPaths.indexOf(args) == -1) {
                        selectedPaths.add((String) args);
                    } else {
                        selectedPaths.remove((String) args);
                    }

                }
            }
        } else if (type.equals("deleteOver")) {
            //处理移除图片
            for (int index = 0; index < selectedPaths.size(); index++) {
                // Removes every selected path through `removeImageByPath`, then sends message 500
                // to the handler. `selectedPaths` is not cleared here.
                removeImageByPath(selectedPaths.get(index));
            }

            Message message = handler.obtainMessage();
            message.what = 500;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view for each resume, named by the page's origin. The null checks skip
        // logging while `analytics` is unset.
        if ("from_major".equals(whereFrom)) {
            if (analytics != null) {
                analytics.trackEvent("private_claim_report_upload_page");
            }
        } else if ("from_accessory".equals(whereFrom)) {
            if (analytics != null) {
                analytics.trackEvent("private_claim_report_nonage_upload_page");
            }
        }
    }

    private void refreshSlot(int slot) {
    }

}
