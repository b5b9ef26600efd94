/*
 * Runs the claim-document upload screen. It lays out upload sections, each a row of up to 20 image
 * slots, and hides sections depending on the entry path, the insured's age and the claim type. It
 * checks every required section before it lets the user submit. Per-slot state is kept in parallel
 * two-dimensional arrays indexed by section row and slot column. A Handler created in the
 * constructor turns messages into progress updates, next-upload steps and upload checks. onCreate
 * reads the intent extras and session data and then sizes the grid; the submit listener set up in
 * initViews reads pathLists and uploadStates, so both must already exist when the user taps it.
 */
package com.calvatra.bhl.business.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.business.dto.AccessoryInfoDTO;
import com.calvatra.bhl.business.dto.ClaimCont;
import com.calvatra.bhl.business.dto.ClaimDraft;
import com.calvatra.bhl.business.dto.ClaimSession;
import com.calvatra.bhl.business.util.ResourceHelper;
import com.calvatra.bhl.business.util.ScaledBitmapLoader;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.ImageUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.ProgressHandler;
import com.calvatra.bhl.util.ProgressRequestBody;
import com.calvatra.bhl.util.RetrofitFactory;
import com.calvatra.bhl.util.UploadApi;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.imageloader.PhotoPickerImageLoader;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ui.ImageGridActivity;
import com.calvatra.bhl.util.imagepicker.ui.ImagePreviewActivity;
import com.calvatra.bhl.widget.CircleProgressBar;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.WhiteCircleProgressBar;
import com.calvatra.bhl.widget.dialog.BottomListDialog;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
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
     * Section titles and bracketed notes are passed to setStyledCountText as a title, a note and a
     * marker, so that the note part can be styled apart from the title.
     */
    private static String addBankCardPhotoTitle = "添加银行卡正反面照片";
    private static String bankCardConsistencyNote = "（与已添加银行卡保持一致，理赔金打入的银行卡）";
    private static String hintIdCardFront = "被保人（出险人）身份证人像面国徽面";
    private static String insuredIdFrontHint = "（如无身份证可上传户口证明）";
    private static String guardianProofTitle = "出险人与法定监护人关系证明";
    private static String guardianNoteText = "（户口本或其他能确认存在法定监护关系的证明文件）";
    private static String hintReporterProof = "出险人与监护人（报案人）关系证明";
    private static String hintIncapacityProof = "被保险人-出险人为无民事或限制民事行为能力人证明材料";
    private static String bracketPrefix = "（";
    private static String noIdCardHint = "（如无身份证";
    private static final int MSG_PROGRESS_START = 1000;
    private static final int MSG_PROGRESS_STEP = 2000;
    private static final int MSG_PROGRESS_FINISH = 10000;
    private static final int MSG_RETRY_DELAY = 200;
    private static final int MSG_SCAN_DELAY = 300;
    private static final int MSG_UPLOAD_NEXT = 400;
    private static final int MSG_CHECK_UPLOADS = 500;
    private static final int MSG_PROGRESS_BASE = 1000;
    public static final int REQUEST_CODE_IMAGE = 1100;
    private static String hintMedicalBills = "医疗费用原始凭证";
    private static String hospitalizationInvoiceNote = "（如仅申请住院津贴类责任，可上传发票复印件）";
    private static String hintMedicalList = "医疗费用明细清单/处方";
    private static String medicalDetailHint = "（如医院单独出具医疗费用清单，该材料为必传）";
    private static String claimApplicationTitle = "理赔申请书上传";
    private static String claimApplicationNote = "（理赔申请书请先下载-打印-填写-拍照上传，要清晰）";
    /**
     * Each two-dimensional array here is indexed [section row][slot column] and is sized by
     * rowCount and columnCount (12 by 20 as the constructor sets them).
     */
    private int[][] progressValues;
    private int[][] retryCounts;
    private int[][] uploadStates;
    private boolean[][] slotFilled;
    private boolean[][] uploadedFlags;
    private String[][] imagePaths;
    private String[][] imageUrls;
    private int[] layoutIds;
    private int[] addButtonIds;
    private ArrayList<String>[] pathLists;
    private String[] categoryCodes;
    private RelativeLayout[] sectionLayouts;
    private int[] sectionCounts;
    private ArrayList<ImageItem> selectedImages;
    private ArrayList<String> uploadedPaths;
    private int columnGap;
    private int screenWidth;
    private int imageItemSize;
    private int currentSlot;
    private boolean hasPendingChanges;
    private String claimId;
    private String whereFrom;
    private boolean hasNextRecord;
    private String claimNo;
    private String accountType;
    private AccessoryInfoDTO insuredInfo;
    private int retryCount;
    private SignatureAPI signatureApi;
    private ClaimApi reportApi;
    private String pushState;
    private int selectedSection;
    private Context context;
    private String cameraPhotoPath;
    private PermissionTipsDialog permissionDialog;
    private PermissionTipsDialog.Builder permissionDialogBuilder;
    private CommonDialog commonDialog;
    private CommonDialog.Builder commonDialogBuilder;
    private CommonDialog.Builder confirmDialogBuilder;
    private CommonDialog confirmDialog;
    private int progressValue;
    private int[][] imageViewIds;
    private int[][] deleteButtonIds;
    private int[][] progressBarIds;
    private TextView[] titleViews;
    private int[] titleIds;
    protected InsuranceApi analytics;
    private PageRouter claimRequest;
    private FaceApi helper;
    private View contentView;
    private String currentTitle;
    private String nextHint;
    private TextView hintLabel;
    private TextView billListView;
    private TextView firstTipView;
    private TextView lastLineView;
    private TextView claimFormLabel;
    private TextView bankCardLabel;
    private TextView idCardView;
    private TextView guardianLabel;
    private TextView incapacityView;
    private int pendingUploads = 0;
    private int uploadCount = 0;
    private int maxProgress = 100;
    /**
     * Slot states stored in uploadStates. The submit check treats STATUS_FAILED, STATUS_CANCELLED
     * and any other non-idle value as three different blocking cases, so STATUS_IDLE is the only
     * state that allows submission.
     */
    private final int STATUS_FAILED;
    private final int STATUS_CANCELLED;
    private final int STATUS_IDLE;
    private final int STATUS_WAITING;
    private final int STATUS_UPLOADING;
    private final int STATUS_UPLOADED;
    private final int STATUS_SUBMITTED;
    ArrayList<ImageItem>[] imageLists;
    private byte[] buffer;
    private boolean initialized;
    private boolean uploadStopped;
    private int finishedCount;
    private int failedCount;
    private boolean firstLoad;
    private int rowCount;
    private int columnCount;
    private int rowCount2;
    private Handler handler;

    public NewUploadImageActivity() {
        STATUS_FAILED = -2;
        STATUS_CANCELLED = -1;
        STATUS_IDLE = 0;
        STATUS_WAITING = 1;
        STATUS_UPLOADING = 2;
        STATUS_UPLOADED = 3;
        STATUS_SUBMITTED = 4;
        imageLists = null;
        buffer = null;
        initialized = false;
        uploadStopped = false;
        finishedCount = 0;
        failedCount = 0;
        firstLoad = true;
        // rowCount and columnCount size the slot grid, and rowCount2 bounds the rows that the
        // submit check walks.
        rowCount = 12;
        columnCount = 20;
        rowCount2 = 12;
        // A Handler built with no arguments uses the looper of the constructing thread, which is
        // the main thread for an activity, so handleMessage may touch views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // While uploadStopped is set, queued next-upload messages are dropped, and this
                // breaks the upload chain until something posts a new one.
                if (what == MSG_UPLOAD_NEXT) {
                    if (!uploadStopped) {
                        uploadNextPending();
                    }
                } else if (what == MSG_CHECK_UPLOADS) {
                    refreshImageGrid();
                } else if (what == MSG_PROGRESS_FINISH) {
                    updateProgress(100);
                } else if (what != MSG_PROGRESS_START && what != MSG_PROGRESS_STEP) {
                    // arg1 carries the slot as row * 100 + column
                    if (message.what == -1) {
                        progressValue = -1;
                        // Row and column come from the packed arg1 value. For example, 305 gives
                        // row 305/100 = 3 and column 305%20 = 5, which works because 100 is a
                        // multiple of 20 and columns stay below 20.
                        updateItemState(message.arg1 / 100, message.arg1 % 20, -1, progressValue, "", "");
                    } else {
                        // keep the shown progress below 100 until the upload is confirmed
                        if (progressValue >= 100) {
                            progressValue = 99;
                        } else if (progressValue >= 90) {
                            if (message.what > progressValue + 1) {
                                progressValue = message.what - 1;
                            }
                        } else {
                            progressValue = message.what;
                        }
                        // State 2 matches STATUS_UPLOADING, so the slot is shown as in progress
                        // with the capped percentage.
                        updateItemState(message.arg1 / 100, message.arg1 % 20, 2, progressValue, "", "");
                    }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = new InsuranceApi(this);
        claimRequest = new PageRouter(this);
        helper = new FaceApi(this);
        whereFrom = getIntent().getStringExtra("where_from");
        claimNo = getIntent().getStringExtra("claim_no");
        pushState = getIntent().getStringExtra("push_state");
        insuredInfo = ClaimSession.getInstance().getAccessoryInfo();
        accountType = getIntent().getStringExtra("accountType");
        // ResourceHelper is initialised before the layout is inflated, in case anything during
        // view setup uses it.
        ResourceHelper.init(this);
        contentView=getLayoutInflater().inflate(R.layout.activity_upload_image_new, null);
        setContentView(contentView);
        // initPage runs before the rest of onCreate, because lines further down use idCardView,
        // guardianLabel, incapacityView and lastLineView, and those are only assigned in
        // initViews.
        initPage((String) null);
        setTitleText(getString(R.string.claim_upload_titile));
        setupTitleQaButton();
        context=this;
        String claimType = "";
        // The major-claim path hides sections 9 to 12 and their divider lines. Those sections are
        // then skipped by the submit scan, because it only checks slots whose section layout is
        // visible.
        if ("from_major".equals(whereFrom)) {
            ClaimDraft.getInstance().setEnabled(true);
            claimType=ClaimDraft.getInstance().getClaimContext().getInputClaimType();
            findViewById(R.id.rl_9).setVisibility(View.GONE);
            findViewById(R.id.line_9).setVisibility(View.GONE);
            findViewById(R.id.rl_10).setVisibility(View.GONE);
            findViewById(R.id.line_10).setVisibility(View.GONE);
            findViewById(R.id.rl_11).setVisibility(View.GONE);
            findViewById(R.id.line_11).setVisibility(View.GONE);
            findViewById(R.id.rl_12).setVisibility(View.GONE);
            findViewById(R.id.line_12).setVisibility(View.GONE);
        }else if("from_accessory".equals(whereFrom)){
            ClaimSession.getInstance().setEnabled(true);
            claimType=ClaimSession.getInstance().getClaimContext().getInputClaimType();
            // The final true flag and the marker string are passed the same way as for the other
            // section titles.
            setStyledCountText(idCardView, 0, 20, hintIdCardFront, insuredIdFrontHint, noIdCardHint, true);

            // getAge must be a numeric string, because Integer.parseInt throws
            // NumberFormatException otherwise. Under 18, sections 11 and 12 are hidden and the
            // guardian-relationship wording is used. From 18 up, the reporter-relationship and
            // incapacity wordings are used.
            if (Integer.parseInt(insuredInfo.getAge()) < 18) {
                findViewById(R.id.rl_11).setVisibility(View.GONE);
                findViewById(R.id.line_11).setVisibility(View.GONE);
                findViewById(R.id.rl_12).setVisibility(View.GONE);
                findViewById(R.id.line_12).setVisibility(View.GONE);
                setStyledCountText(guardianLabel, 0, 20, guardianProofTitle, guardianNoteText, bracketPrefix, true);
                
            } else {
                setStyledCountText(guardianLabel, 0, 20, hintReporterProof, "", null, true);
                setStyledCountText(incapacityView, 0, 20, hintIncapacityProof, "", null, true);
                
            }
        }
        // Sends a "finish" value event and hands this activity, as a DataListener, to the
        // dispatcher's failure and result callbacks.
        EventDispatcher.getInstance().onValueChanged("finish", null);
        EventDispatcher.getInstance().onFailure(this);
        EventDispatcher.getInstance().onResult(this);
        // Claim type "2" hides the last upload section and its divider line. claimType stays empty
        // when where_from matches neither path, so the last section then stays visible.
        if("2".equals(claimType)){
            findViewById(R.id.rl_lastOne).setVisibility(View.GONE);
            lastLineView.setVisibility(View.GONE);
        }
        // A currentSlot value of -1 means that no slot is selected yet.
        currentSlot = -1;
        columnGap = (int) getResources().getDimension(R.dimen.x20);
        this.screenWidth = CommonUtils.getScreenWidth(this);
        // Four thumbnails share the width left after three inner gaps and two x45 side margins.
        // For example, with a width of 1080, a gap of 20 and a margin of 45, the size is (1080 -
        // 60 - 90) / 4 = 232, because integer division drops the .5.
        imageItemSize = (this.screenWidth - this.columnGap * 3 - (int) getResources().getDimension(R.dimen.x45) * 2) / 4;
        initialized = true;
        // The view arrays are built only after imageItemSize is known, in case the slot views are
        // sized from it.
        initViewArrays();
        initAddButtons();
    }

    /**
     * Shows the title bar's right-hand image as a help button. NoDoubleClickListener is used so
     * that a quick second tap does not open the Q&A page twice.
     */
    private void setupTitleQaButton() {
        ImageView qaView = (ImageView) findViewById(R.id.common_titile_right_image);
        qaView.setVisibility(View.VISIBLE);
        qaView.setBackgroundResource(R.mipmap.bank_support_right_icon);
        qaView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                JSONObject json = new JSONObject();
                try {
                    json.put("from", "noticeImageUpload");
                    // The "from" key tells the Q&A page which screen opened it. The analytics
                    // event is recorded only if building the JSON and opening the page complete
                    // without an exception.
                    claimRequest.openPage(BHLPageCodeEnum.JUMP_TO_QA.getName(), json, null, null);
                    analytics.trackEvent("private_claim_report_upload_qa");
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    public void initData() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.common_title_goback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the signature API, but only if one was created, before the screen moves
                // on.
                if(signatureApi!=null){
                    signatureApi.finalizeAPI();
                }
                // Back opens ClaimBankInfoActivity with the same where_from value. This activity
                // is not finished here, so it stays on the back stack.
                Intent intent = new Intent(NewUploadImageActivity.this, ClaimBankInfoActivity.class);
                intent.putExtra("where_from", whereFrom);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {
        billListView = (TextView) findViewById(R.id.tv_title_5);
        firstTipView = (TextView) findViewById(R.id.tv_title_1);
        lastLineView = (TextView) findViewById(R.id.line_lastOne);
        hintLabel = (TextView) findViewById(R.id.upload_next);
        claimFormLabel = (TextView) findViewById(R.id.tv_title_7);
        bankCardLabel = (TextView) findViewById(R.id.tv_title_8);
        idCardView = (TextView) findViewById(R.id.tv_title_9);
        guardianLabel = (TextView) findViewById(R.id.tv_title_10);
        incapacityView = (TextView) findViewById(R.id.tv_title_11);
        // On submit, the listener first checks that each required section has at least one path,
        // in a fixed order, and stops at the first empty one with a one-button dialog. It then
        // scans the visible slots for upload problems.
        hintLabel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if ("from_major".equals(whereFrom)) {
                    ClaimDraft.getInstance().getClaimContext().getInputClaimType();
                    analytics.trackEvent("private_claim_reprot_upload");
                } else if ("from_accessory".equals(whereFrom)) {
                    ClaimSession.getInstance().getClaimContext().getInputClaimType();
                    analytics.trackEvent("private_claim_reprot_nonage_upload");
                }
                // Sections 0, 1 and 2 (medical receipts, the claim application form and the bank
                // card) are required on every path. Sections 3 and 4 are also required on the
                // accessory path.
                if(pathLists[0].size()==0){
                    showOneButtonDialog("温馨提示", "医疗费用原始凭证不能为空", "我知道了");
                    return;
                }
                if(pathLists[1].size()==0){
                    showOneButtonDialog("温馨提示", "请您先下载理赔申请书，打印填写并拍照上传。", "我知道了");
                    return;
                }
                if(pathLists[2].size()==0){
                    showOneButtonDialog("温馨提示", "请您上传银行卡正反面照片，确保与绑定银行卡保持一致。", "我知道了");
                    return;
                }
                if("from_accessory".equals(whereFrom)){
                    if(pathLists[3].size()==0){
                        showOneButtonDialog("温馨提示", "请上传被保人（出险人）身份证人像面国徽面照片", "我知道了");
                        return;
                    }
                    if(pathLists[4].size()==0){
                        // The wording of the missing-relationship message uses the same under-18
                        // split as onCreate.
                        if (Integer.parseInt(insuredInfo.getAge()) < 18) {
                            showOneButtonDialog("温馨提示", "请上传被保人（出险人）与法定监护人的关系证明照片。", "我知道了");
                        } else {
                            showOneButtonDialog("温馨提示", "请上传被保人（出险人）与监护人的关系证明照片。", "我知道了");
                        }

                        return;
                    }
                    // Sections 5 and 6 are required only for insured persons aged 18 or over on
                    // the accessory path. This matches onCreate, which hides sections 11 and 12
                    // for those under 18.
                    if (Integer.parseInt(insuredInfo.getAge()) >= 18) {
                        if(pathLists[5].size()==0){
                            showOneButtonDialog("温馨提示", "请上传被保险人-出险人为无民事或限制民事行为能力人证明材料照片。", "我知道了");
                            return;
                        }
                        if(pathLists[6].size()==0){
                            showOneButtonDialog("温馨提示", "请上传填写好的理赔授权委托书照片。", "我知道了");
                            return;
                        }
                    }

                }
                // The three flags collect every problem found across the grid, and the checks
                // after the loop report only the most serious one.
                boolean imageTooSmall = false;
                boolean imageLoadFailed = false;
                boolean imageUploading = false;
                for (int row = 0; row < rowCount2; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        // A section's visibility is read from the parent of its layoutIds view, so
                        // slots in sections hidden in onCreate are ignored even when marked in
                        // slotFilled.
                        RelativeLayout rva = (RelativeLayout) findViewById(layoutIds[row]).getParent();
                        if (slotFilled[row][col] && rva.getVisibility() == View.VISIBLE) {
                            if (uploadStates[row][col] == STATUS_FAILED) {
                                imageTooSmall = true;
                            } else if (uploadStates[row][col] == STATUS_CANCELLED) {
                                imageLoadFailed = true;
                            } else if (uploadStates[row][col] != STATUS_IDLE) {
                                imageUploading = true;
                            }
                        }
                    }
                }
                // The checks run in priority order. A too-small file (STATUS_FAILED) comes first,
                // then a failed load that can be retried (STATUS_CANCELLED), then any upload still
                // in progress. The confirm dialog appears only when none of these is found.
                if (imageTooSmall) {
                    showOneButtonDialog("温馨提示", "您所上传的文件太小,请删除后重新上传", "我知道了");
                } else if (imageLoadFailed) {
                    showRetryDialog();
                } else if (imageUploading) {
                    showOneButtonDialog("温馨提示", "图片正在上传,请稍后再试", "我知道了");
                } else {
                    showSubmitConfirmDialog();
                }
            }
        });
        // reportApi is created here, so it exists only after initViews has run.
        reportApi = new ClaimApi(this);
        configureImagePicker();

        // The medical-list title passes false, unlike the other titles. The incapacity title is
        // set here as well as in onCreate, and the later call's text is the one that stays.
        setStyledCountText(firstTipView, 0, 20, hintMedicalBills, hospitalizationInvoiceNote, bracketPrefix, true);
        setStyledCountText(billListView, 0, 20, hintMedicalList, medicalDetailHint, bracketPrefix, false);
        setStyledCountText(claimFormLabel, 0, 20, claimApplicationTitle, claimApplicationNote, bracketPrefix, true);
        setStyledCountText(bankCardLabel, 0, 20, addBankCardPhotoTitle, bankCardConsistencyNote, bracketPrefix, true);
        setStyledCountText(incapacityView, 0, 20, hintIncapacityProof, "", null, true);

    }

    /**
     * 将当前上传中图片的进度更新为指定值
     */
    private void updateProgress(int progress) {
        updateProgress(currentRow, currentColumn, progress);
    }

    /*
     * Runs the screen for uploading claim images. It styles the count labels for each image group,
     * sets up the shared multi-select image picker, and checks camera and storage permissions before
     * the user can pick images. Picking starts at checkPermissionsAndShowPicker, which either shows
     * the photo-source list at once or asks for permissions with request code 100.
     * onRequestPermissionsResult then shows that list or a settings prompt, and currentTitle carries
     * the prompt text between these methods. Submitting goes through a confirmation dialog, and
     * submitClaimImages posts the images, then opens the success screen or reports the failure.
     */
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

    private FaceApi faceApi;
    private String extraValue;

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
                        CommonUtils.showToast(NewUploadImageActivity.this, "影像上传失败");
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
                    CommonUtils.showToast(NewUploadImageActivity.this, "影像上传失败");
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

            CommonUtils.showToast(NewUploadImageActivity.this, "影像上传失败");
            hideLoading();
        }
    }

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
                    // When both are missing, both are requested if both or neither have a
                    // rationale to show, otherwise the one that has. A denial then leads to the
                    // settings prompt in onRequestPermissionsResult.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            == ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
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
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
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
                if (!AndPermission.hasPermission(context, Manifest.permission.CAMERA) && !AndPermission.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    currentTitle = getResources().getString(R.string.camera_storage_permission);
                } else {
                    if (!AndPermission.hasPermission(context, Manifest.permission.CAMERA)) {
                        currentTitle = getResources().getString(R.string.camera_permission);
                    } else if (!AndPermission.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        currentTitle = getResources().getString(R.string.storage_permission);
                    }
                }
                //弹出提示框，显示不同的提示内容
                showPermissionDialog();
            }
        }
    }


    private void showPermissionDialog() {
        // A new builder and dialog are made on every call, so each prompt shows the current title.
        permissionDialogBuilder = new PermissionTipsDialog.Builder(context, currentTitle);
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
        permissionDialog.show();
    }

    /**
     * Only calls the superclass; nothing here runs again when the screen restarts.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /*
     * Claim image upload screen: for each document slot it keeps a row of image paths and names
     * (indexed by currentSlot, then by column up to columnCount). It lets the user add photos by
     * camera or gallery through ImageGridActivity, and merges returned images into the slot's columns
     * and count label. After each merge it posts message 400 to handler. It also forwards a successful
     * submission (request 1000) to the success screen, sends the back key to the bank info screen, and
     * finalizes the signature API before the activity closes.
     */
    /**
     * 理赔上传图片页
     */

    /**
     * Indexed [slot][column]. In camera mode a column counts as free only when both its path and
     * its name are empty.
     */
    private String[][] imageNames;
    /**
     * Cleared just before the gallery picker is opened.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Set to true when the camera is chosen and false when the gallery is chosen; onActivityResult
     * uses it to either append one new photo or replace the whole list.
     */
    private boolean needsReload;
    private String auxText;
    /**
     * Per-slot labels for slots that have no styled text; they show plain "count/20".
     */
    private TextView[] countLabels;
    private String infoText;
    /**
     * Per-slot lists of picked items. The current slot's list is sent to the gallery picker as its
     * preselection, which is why a gallery result replaces the list.
     */
    ArrayList<ImageItem>[] imageItemLists;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 200 fills the first column whose path is empty with cameraPhotoPath. If every
        // column is taken, the photo is not placed.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                for (int i = 0; i < columnCount; i++) {
                    if (imagePaths[currentSlot][i].equals("")) {
                        imagePaths[currentSlot][i] = cameraPhotoPath;
                        addImageView(i, imagePaths[currentSlot][i]);
                        break;
                    }
                }
            }
        } else if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {

                // A successful submission result passes its result code (default 0) and address
                // DTO to the success screen, then closes this one.
                Intent intent = new Intent(this, ClaimResultSuccessActivity.class);
                intent.putExtra("result_code", data.getIntExtra("result_code", 0));
                intent.putExtra("detail_address_dto", data.getSerializableExtra("detail_address_dto"));
                startActivity(intent);
                finish();
            }
        }

        // Picker results are recognised by the result code 1004 and checked separately from the
        // request-code branches above.
        if (resultCode == 1004) {
            if (data != null && requestCode == 1100) {
                // Unchecked cast; the picker is expected to return an ArrayList of ImageItem under
                // this key.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                if (images != null) {
                    // In gallery mode the picker received the current list as its preselection, so
                    // its result replaces the list. In camera mode the single new photo is
                    // appended, e.g. 3 items plus 1 gives 4.
                    if (!needsReload) {
                        imageItemLists[currentSlot].clear();
                    }
                    imageItemLists[currentSlot].addAll(images);

                    if (needsReload) {

                        // 把最新拍的照片放入第一个空位
                        for (int j = 0; j < columnCount; j++) {
                            // The appended photo is the last list item. For example, with paths
                            // ["a","",""] and names ["x","",""], it lands in column 1.
                            if (imagePaths[currentSlot][j].equals("") && imageNames[currentSlot][j].equals("")) {
                                imagePaths[currentSlot][j] = imageItemLists[currentSlot].get(imageItemLists[currentSlot].size() - 1).path;
                                addImageView(j, imageItemLists[currentSlot].get(imageItemLists[currentSlot].size() - 1).path);
                                break;
                            }
                        }
                        // The label to refresh is chosen by the slot's layout id, and the count
                        // shown is the list size against a limit of 20.
                        if (layoutIds[currentSlot] == R.id.rl_fl_5) {
                            setStyledCountText(billListView, imageItemLists[currentSlot].size(),
                                    20, hintMedicalList, medicalDetailHint, bracketPrefix,
                                    false);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_1) {
                            setStyledCountText(firstTipView, imageItemLists[currentSlot].size(),
                                    20, hintMedicalBills, hospitalizationInvoiceNote,
                                    bracketPrefix, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_7) {
                            setStyledCountText(claimFormLabel, imageItemLists[currentSlot].size(),
                                    20, claimApplicationTitle, claimApplicationNote,
                                    bracketPrefix, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_8) {
                            setStyledCountText(bankCardLabel, imageItemLists[currentSlot].size(),
                                    20, addBankCardPhotoTitle, bankCardConsistencyNote,
                                    bracketPrefix, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_9) {
                            // For the ID card slot the third argument is noIdCardHint, unlike
                            // bracketPrefix in the other slots.
                            setStyledCountText(idCardView, imageItemLists[currentSlot].size(),
                                    20, hintIdCardFront, insuredIdFrontHint, noIdCardHint, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_10) {
                            // Under 18 shows the guardian relationship title and note; 18 or older
                            // shows the reporter proof title with an empty note and a null third
                            // argument.
                            int age = Integer.parseInt(insuredInfo.getAge());
                            if (age < 18) {
                                setStyledCountText(guardianLabel, imageItemLists[currentSlot].size(),
                                        20, guardianProofTitle, guardianNoteText,
                                        bracketPrefix, true);
                            } else {
                                setStyledCountText(guardianLabel, imageItemLists[currentSlot].size(),
                                        20, hintReporterProof, "", null, true);
                            }
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_11) {
                            setStyledCountText(incapacityView, imageItemLists[currentSlot].size(),
                                    20, hintIncapacityProof, "", null, true);
                        } else {
                            // Any other slot gets plain text, e.g. 3 items shows "3/20".
                            countLabels[currentSlot].setText(imageItemLists[currentSlot].size() + "/20");
                        }
                        // Posted only after the label is updated, so the handler sees the new
                        // count.
                        Message msg = handler.obtainMessage();
                        msg.what = 400;
                        handler.sendMessage(msg);

                    } else {
                        // 把尚未显示的照片放入未占用的位置
                        for (int i = 0; i < imageItemLists[currentSlot].size(); i++) {
                            boolean nameExsis = false;
                            for (int j = 0; j < columnCount; j++) {
                                if (imagePaths[currentSlot][j].equals(imageItemLists[currentSlot].get(i).path)) {
                                    nameExsis = true;
                                    break;
                                }
                            }

                            // If no column is free, the item stays in the list (and in the count)
                            // but gets no column.
                            if (!nameExsis) {
                                for (int j = 0; j < columnCount; j++) {
                                    if (!slotFilled[currentSlot][j]) {
                                        imagePaths[currentSlot][j] = imageItemLists[currentSlot].get(i).path;
                                        addImageView(j, imageItemLists[currentSlot].get(i).path);
                                        break;
                                    }
                                }
                            }
                        }

                        // Label refresh, the same as in the camera branch, so both modes show the
                        // same count text.
                        if (layoutIds[currentSlot] == R.id.rl_fl_5) {
                            setStyledCountText(billListView, imageItemLists[currentSlot].size(),
                                    20, hintMedicalList, medicalDetailHint, bracketPrefix,
                                    false);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_1) {
                            setStyledCountText(firstTipView, imageItemLists[currentSlot].size(),
                                    20, hintMedicalBills, hospitalizationInvoiceNote,
                                    bracketPrefix, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_7) {
                            setStyledCountText(claimFormLabel, imageItemLists[currentSlot].size(),
                                    20, claimApplicationTitle, claimApplicationNote,
                                    bracketPrefix, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_8) {
                            setStyledCountText(bankCardLabel, imageItemLists[currentSlot].size(),
                                    20, addBankCardPhotoTitle, bankCardConsistencyNote,
                                    bracketPrefix, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_9) {
                            setStyledCountText(idCardView, imageItemLists[currentSlot].size(),
                                    20, hintIdCardFront, insuredIdFrontHint, noIdCardHint, true);
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_10) {
                            int age = Integer.parseInt(insuredInfo.getAge());
                            if (age < 18) {
                                setStyledCountText(guardianLabel, imageItemLists[currentSlot].size(),
                                        20, guardianProofTitle, guardianNoteText,
                                        bracketPrefix, true);
                            } else {
                                setStyledCountText(guardianLabel, imageItemLists[currentSlot].size(),
                                        20, hintReporterProof, "", null, true);
                            }
                        } else if (layoutIds[currentSlot] == R.id.rl_fl_11) {
                            setStyledCountText(incapacityView, imageItemLists[currentSlot].size(),
                                    20, hintIncapacityProof, "", null, true);
                        } else {
                            countLabels[currentSlot].setText(imageItemLists[currentSlot].size() + "/20");
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 400;
                        handler.sendMessage(msg);

                    }
                }
            }
        } else if (resultCode == 1005) {

            // Delete result: the returned items replace the slot's list. The path arrays and
            // labels are not changed here.
            if (data != null && requestCode == 1003) {

                ArrayList<ImageItem> delImage = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                imageItemLists[currentSlot].clear();
                imageItemLists[currentSlot].addAll(delImage);
            }
        }
    }


    private void showImageSourceDialog(final ArrayList<String> items) {
        // The dialog is created from the builder before init and the listener are set on that
        // builder.
        final BottomListDialog.Builder builder = new BottomListDialog.Builder(this);
        final BottomListDialog dialog = builder.create();
        builder.init(items);
        builder.setOnItemClickListner(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Items are matched by their text: one that equals or contains 拍照, or contains 相机,
                // opens the camera. One that equals 从手机相册选择 or contains 相册 opens the gallery. Any
                // other item only dismisses the dialog.
                if ("拍照".equals(items.get(position)) || items.get(position).contains("相机") ||
                        items.get(position).contains("拍照")) {
                    needsReload = true;
                    Intent intent = new Intent(NewUploadImageActivity.this, ImageGridActivity.class);
                    // TAKE tells the picker to open the camera directly; both modes return through
                    // request 1100.
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                    startActivityForResult(intent, 1100);
                } else if ("从手机相册选择".equals(items.get(position)) || items.get(position).contains("相册")) {
                    selectedPaths.clear();
                    needsReload = false;
                    Intent intent = new Intent(NewUploadImageActivity.this, ImageGridActivity.class);
                    // The current slot's list is sent as the preselection, so the gallery result
                    // comes back as the full new list.
                    intent.putExtra("IMAGES",
                            imageItemLists[currentSlot]);
                    startActivityForResult(intent, 1100);
                }
            }

        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key the signature API is finalized and the bank info screen is opened before
        // the event goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (signatureApi != null){
                signatureApi.finalizeAPI();
            }
            Intent intent= new Intent(this, ClaimBankInfoActivity.class);
            intent.putExtra("where_from",whereFrom);
            startActivity(intent);
        }


        // Every key, back included, is passed on to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Covers every way of closing the activity, including after a successful submission, so
        // the signature API is finalized on each path.
        if (signatureApi != null) {
            signatureApi.finalizeAPI();
        }
        super.finish();
    }

    /*
     * Sets up the per-cell bookkeeping for an activity whose layout shows twelve image categories,
     * each a row of up to twenty cells. initViewArrays fills parallel lookup tables that map a
     * [row][column] cell to layout view ids. It allocates rowCount-by-columnCount state grids and
     * gives every row its own path list and image-item list. Every per-row table uses one row order
     * (layout suffixes 1, 7, 8, 9, 10, 11, 12, then 2, 3, 4, 5, 6), so index i means the same category
     * in every array. rowCount, columnCount and the content view must all be ready before
     * initViewArrays runs, because it sizes arrays from the counts and looks up text views with
     * findViewById.
     */
    /**
     * Activity that keeps all category and cell state in parallel arrays sharing one [row][column]
     * indexing. Because it implements DataListener, its instances can be passed wherever a
     * DataListener is expected.
     */
    /**
     * Same shape as slotFilled but every cell starts true, the opposite default, so code that reads
     * both grids must not assume they agree.
     */
    private boolean uploadFinished[][];
    /**
     * Allocated with rowCount null slots, and initViewArrays fills none of them, so each entry
     * must be assigned before it is dereferenced.
     */
    private RelativeLayout[] rl_content;// 分类内容布局
    /**
     * Row i holds rl_content with the shared suffix order, so anchorIds[7] is R.id.rl_content_2,
     * not rl_content_8.
     */
    private int anchorIds[];// 分类内容布局ID数组
    /**
     * 12 rows by 20 columns, aligned cell for cell with imageViewIds.
     */
    private int[][] grayViewIds;// 灰色渐层ID二维数组
    /**
     * 12 rows by 20 columns, aligned cell for cell with imageViewIds.
     */
    private int[][] whiteProgressBarIds;// 白色圆点ID二维数组
    /**
     * Row 10 holds -1 instead of an id, which is why that row gets no text view.
     */
    private int[] numberTextViewIds;// 数量提示栏数量ID数组
    /**
     * Starts at 0 when the activity is constructed; initViewArrays does not reset it.
     */
    private int num = 0;

    // 初始化各分类格子的视图ID表和状态数组
    private void initViewArrays(){

        //网格
        imageViewIds=new int[][]{{R.id.iamgeView1_1,R.id.iamgeView1_2,R.id.iamgeView1_3,R.id.iamgeView1_4,R.id.iamgeView1_5,R.id.iamgeView1_6,
                R.id.iamgeView1_7,R.id.iamgeView1_8,R.id.iamgeView1_9,R.id.iamgeView1_10,R.id.iamgeView1_11,R.id.iamgeView1_12,R.id.iamgeView1_13,
                R.id.iamgeView1_14,R.id.iamgeView1_15,R.id.iamgeView1_16,R.id.iamgeView1_17,R.id.iamgeView1_18,R.id.iamgeView1_19,R.id.iamgeView1_20},
                {R.id.iamgeView7_1,R.id.iamgeView7_2,R.id.iamgeView7_3,R.id.iamgeView7_4,R.id.iamgeView7_5,R.id.iamgeView7_6,R.id.iamgeView7_7,
                        R.id.iamgeView7_8,R.id.iamgeView7_9,R.id.iamgeView7_10,R.id.iamgeView7_11,R.id.iamgeView7_12,R.id.iamgeView7_13,R.id.iamgeView7_14,
                        R.id.iamgeView7_15,R.id.iamgeView7_16,R.id.iamgeView7_17,R.id.iamgeView7_18,R.id.iamgeView7_19,R.id.iamgeView7_20},
                {R.id.iamgeView8_1,R.id.iamgeView8_2,R.id.iamgeView8_3,R.id.iamgeView8_4,R.id.iamgeView8_5,R.id.iamgeView8_6,R.id.iamgeView8_7,
                        R.id.iamgeView8_8,R.id.iamgeView8_9,R.id.iamgeView8_10,R.id.iamgeView8_11,R.id.iamgeView8_12,R.id.iamgeView8_13,R.id.iamgeView8_14,
                        R.id.iamgeView8_15,R.id.iamgeView8_16,R.id.iamgeView8_17,R.id.iamgeView8_18,R.id.iamgeView8_19,R.id.iamgeView8_20},
                {R.id.iamgeView9_1,R.id.iamgeView9_2,R.id.iamgeView9_3,R.id.iamgeView9_4,R.id.iamgeView9_5,R.id.iamgeView9_6,R.id.iamgeView9_7,
                        R.id.iamgeView9_8,R.id.iamgeView9_9,R.id.iamgeView9_10,R.id.iamgeView9_11,R.id.iamgeView9_12,R.id.iamgeView9_13,R.id.iamgeView9_14,
                        R.id.iamgeView9_15,R.id.iamgeView9_16,R.id.iamgeView9_17,R.id.iamgeView9_18,R.id.iamgeView9_19,R.id.iamgeView9_20},
                {R.id.iamgeView10_1,R.id.iamgeView10_2,R.id.iamgeView10_3,R.id.iamgeView10_4,R.id.iamgeView10_5,R.id.iamgeView10_6,R.id.iamgeView10_7,
                        R.id.iamgeView10_8,R.id.iamgeView10_9,R.id.iamgeView10_10,R.id.iamgeView10_11,R.id.iamgeView10_12,R.id.iamgeView10_13,R.id.iamgeView10_14,
                        R.id.iamgeView10_15,R.id.iamgeView10_16,R.id.iamgeView10_17,R.id.iamgeView10_18,R.id.iamgeView10_19,R.id.iamgeView10_20},
                {R.id.iamgeView11_1,R.id.iamgeView11_2,R.id.iamgeView11_3,R.id.iamgeView11_4,R.id.iamgeView11_5,R.id.iamgeView11_6,R.id.iamgeView11_7,
                        R.id.iamgeView11_8,R.id.iamgeView11_9,R.id.iamgeView11_10,R.id.iamgeView11_11,R.id.iamgeView11_12,R.id.iamgeView11_13,R.id.iamgeView11_14,
                        R.id.iamgeView11_15,R.id.iamgeView11_16,R.id.iamgeView11_17,R.id.iamgeView11_18,R.id.iamgeView11_19,R.id.iamgeView11_20},
                {R.id.iamgeView12_1,R.id.iamgeView12_2,R.id.iamgeView12_3,R.id.iamgeView12_4,R.id.iamgeView12_5,R.id.iamgeView12_6,R.id.iamgeView12_7,
                        R.id.iamgeView12_8,R.id.iamgeView12_9,R.id.iamgeView12_10,R.id.iamgeView12_11,R.id.iamgeView12_12,R.id.iamgeView12_13,R.id.iamgeView12_14,
                        R.id.iamgeView12_15,R.id.iamgeView12_16,R.id.iamgeView12_17,R.id.iamgeView12_18,R.id.iamgeView12_19,R.id.iamgeView12_20},
                {R.id.iamgeView2_1,R.id.iamgeView2_2,R.id.iamgeView2_3,R.id.iamgeView2_4,R.id.iamgeView2_5,R.id.iamgeView2_6,R.id.iamgeView2_7,
                        R.id.iamgeView2_8,R.id.iamgeView2_9,R.id.iamgeView2_10,R.id.iamgeView2_11,R.id.iamgeView2_12,R.id.iamgeView2_13,R.id.iamgeView2_14,
                        R.id.iamgeView2_15,R.id.iamgeView2_16,R.id.iamgeView2_17,R.id.iamgeView2_18,R.id.iamgeView2_19,R.id.iamgeView2_20},
                {R.id.iamgeView3_1,R.id.iamgeView3_2,R.id.iamgeView3_3,R.id.iamgeView3_4,R.id.iamgeView3_5,R.id.iamgeView3_6,R.id.iamgeView3_7,
                        R.id.iamgeView3_8,R.id.iamgeView3_9,R.id.iamgeView3_10,R.id.iamgeView3_11,R.id.iamgeView3_12,R.id.iamgeView3_13,R.id.iamgeView3_14,
                        R.id.iamgeView3_15,R.id.iamgeView3_16,R.id.iamgeView3_17,R.id.iamgeView3_18,R.id.iamgeView3_19,R.id.iamgeView3_20},
                {R.id.iamgeView4_1,R.id.iamgeView4_2,R.id.iamgeView4_3,R.id.iamgeView4_4,R.id.iamgeView4_5,R.id.iamgeView4_6,R.id.iamgeView4_7,
                        R.id.iamgeView4_8,R.id.iamgeView4_9,R.id.iamgeView4_10,R.id.iamgeView4_11,R.id.iamgeView4_12,R.id.iamgeView4_13,R.id.iamgeView4_14,
                        R.id.iamgeView4_15,R.id.iamgeView4_16,R.id.iamgeView4_17,R.id.iamgeView4_18,R.id.iamgeView4_19,R.id.iamgeView4_20},
                {R.id.iamgeView5_1,R.id.iamgeView5_2,R.id.iamgeView5_3,R.id.iamgeView5_4,R.id.iamgeView5_5,R.id.iamgeView5_6,R.id.iamgeView5_7,
                        R.id.iamgeView5_8,R.id.iamgeView5_9,R.id.iamgeView5_10,R.id.iamgeView5_11,R.id.iamgeView5_12,R.id.iamgeView5_13,R.id.iamgeView5_14,
                        R.id.iamgeView5_15,R.id.iamgeView5_16,R.id.iamgeView5_17,R.id.iamgeView5_18,R.id.iamgeView5_19,R.id.iamgeView5_20},
                {R.id.iamgeView6_1,R.id.iamgeView6_2,R.id.iamgeView6_3,R.id.iamgeView6_4,R.id.iamgeView6_5,R.id.iamgeView6_6,R.id.iamgeView6_7,
                        R.id.iamgeView6_8,R.id.iamgeView6_9,R.id.iamgeView6_10,R.id.iamgeView6_11,R.id.iamgeView6_12,R.id.iamgeView6_13,R.id.iamgeView6_14,
                        R.id.iamgeView6_15,R.id.iamgeView6_16,R.id.iamgeView6_17,R.id.iamgeView6_18,R.id.iamgeView6_19,R.id.iamgeView6_20}
        };

        //删除视图
        deleteButtonIds=new int[][]{{R.id.delevtView1_1,R.id.delevtView1_2,R.id.delevtView1_3,R.id.delevtView1_4,R.id.delevtView1_5,R.id.delevtView1_6,
                R.id.delevtView1_7,R.id.delevtView1_8,R.id.delevtView1_9,R.id.delevtView1_10,R.id.delevtView1_11,R.id.delevtView1_12,
                R.id.delevtView1_13,R.id.delevtView1_14,R.id.delevtView1_15,R.id.delevtView1_16,R.id.delevtView1_17,R.id.delevtView1_18,
                R.id.delevtView1_19,R.id.delevtView1_20},
                {R.id.delevtView7_1,R.id.delevtView7_2,R.id.delevtView7_3,R.id.delevtView7_4,R.id.delevtView7_5,R.id.delevtView7_6,
                        R.id.delevtView7_7,R.id.delevtView7_8,R.id.delevtView7_9,R.id.delevtView7_10,R.id.delevtView7_11,R.id.delevtView7_12,
                        R.id.delevtView7_13,R.id.delevtView7_14,R.id.delevtView7_15,R.id.delevtView7_16,R.id.delevtView7_17,R.id.delevtView7_18,
                        R.id.delevtView7_19,R.id.delevtView7_20},
                {R.id.delevtView8_1,R.id.delevtView8_2,R.id.delevtView8_3,R.id.delevtView8_4,R.id.delevtView8_5,R.id.delevtView8_6,
                        R.id.delevtView8_7,R.id.delevtView8_8,R.id.delevtView8_9,R.id.delevtView8_10,R.id.delevtView8_11,R.id.delevtView8_12,
                        R.id.delevtView8_13,R.id.delevtView8_14,R.id.delevtView8_15,R.id.delevtView8_16,R.id.delevtView8_17,R.id.delevtView8_18,
                        R.id.delevtView8_19,R.id.delevtView8_20},
                {R.id.delevtView9_1,R.id.delevtView9_2,R.id.delevtView9_3,R.id.delevtView9_4,R.id.delevtView9_5,R.id.delevtView9_6,
                        R.id.delevtView9_7,R.id.delevtView9_8,R.id.delevtView9_9,R.id.delevtView9_10,R.id.delevtView9_11,R.id.delevtView9_12,
                        R.id.delevtView9_13,R.id.delevtView9_14,R.id.delevtView9_15,R.id.delevtView9_16,R.id.delevtView9_17,R.id.delevtView9_18,
                        R.id.delevtView9_19,R.id.delevtView9_20},
                {R.id.delevtView10_1,R.id.delevtView10_2,R.id.delevtView10_3,R.id.delevtView10_4,R.id.delevtView10_5,R.id.delevtView10_6,
                        R.id.delevtView10_7,R.id.delevtView10_8,R.id.delevtView10_9,R.id.delevtView10_10,R.id.delevtView10_11,R.id.delevtView10_12,
                        R.id.delevtView10_13,R.id.delevtView10_14,R.id.delevtView10_15,R.id.delevtView10_16,R.id.delevtView10_17,R.id.delevtView10_18,
                        R.id.delevtView10_19,R.id.delevtView10_20},
                {R.id.delevtView11_1,R.id.delevtView11_2,R.id.delevtView11_3,R.id.delevtView11_4,R.id.delevtView11_5,R.id.delevtView11_6,
                        R.id.delevtView11_7,R.id.delevtView11_8,R.id.delevtView11_9,R.id.delevtView11_10,R.id.delevtView11_11,R.id.delevtView11_12,
                        R.id.delevtView11_13,R.id.delevtView11_14,R.id.delevtView11_15,R.id.delevtView11_16,R.id.delevtView11_17,R.id.delevtView11_18,
                        R.id.delevtView11_19,R.id.delevtView11_20},
                {R.id.delevtView12_1,R.id.delevtView12_2,R.id.delevtView12_3,R.id.delevtView12_4,R.id.delevtView12_5,R.id.delevtView12_6,
                        R.id.delevtView12_7,R.id.delevtView12_8,R.id.delevtView12_9,R.id.delevtView12_10,R.id.delevtView12_11,R.id.delevtView12_12,
                        R.id.delevtView12_13,R.id.delevtView12_14,R.id.delevtView12_15,R.id.delevtView12_16,R.id.delevtView12_17,R.id.delevtView12_18,
                        R.id.delevtView12_19,R.id.delevtView12_20},
                {R.id.delevtView2_1,R.id.delevtView2_2,R.id.delevtView2_3,R.id.delevtView2_4,R.id.delevtView2_5,R.id.delevtView2_6,
                        R.id.delevtView2_7,R.id.delevtView2_8,R.id.delevtView2_9,R.id.delevtView2_10,R.id.delevtView2_11,R.id.delevtView2_12,
                        R.id.delevtView2_13,R.id.delevtView2_14,R.id.delevtView2_15,R.id.delevtView2_16,R.id.delevtView2_17,R.id.delevtView2_18,
                        R.id.delevtView2_19,R.id.delevtView2_20},
                {R.id.delevtView3_1,R.id.delevtView3_2,R.id.delevtView3_3,R.id.delevtView3_4,R.id.delevtView3_5,R.id.delevtView3_6,
                        R.id.delevtView3_7,R.id.delevtView3_8,R.id.delevtView3_9,R.id.delevtView3_10,R.id.delevtView3_11,R.id.delevtView3_12,
                        R.id.delevtView3_13,R.id.delevtView3_14,R.id.delevtView3_15,R.id.delevtView3_16,R.id.delevtView3_17,R.id.delevtView3_18,
                        R.id.delevtView3_19,R.id.delevtView3_20},
                {R.id.delevtView4_1,R.id.delevtView4_2,R.id.delevtView4_3,R.id.delevtView4_4,R.id.delevtView4_5,R.id.delevtView4_6,
                        R.id.delevtView4_7,R.id.delevtView4_8,R.id.delevtView4_9,R.id.delevtView4_10,R.id.delevtView4_11,R.id.delevtView4_12,
                        R.id.delevtView4_13,R.id.delevtView4_14,R.id.delevtView4_15,R.id.delevtView4_16,R.id.delevtView4_17,R.id.delevtView4_18,
                        R.id.delevtView4_19,R.id.delevtView4_20},
                {R.id.delevtView5_1,R.id.delevtView5_2,R.id.delevtView5_3,R.id.delevtView5_4,R.id.delevtView5_5,R.id.delevtView5_6,
                        R.id.delevtView5_7,R.id.delevtView5_8,R.id.delevtView5_9,R.id.delevtView5_10,R.id.delevtView5_11,R.id.delevtView5_12,
                        R.id.delevtView5_13,R.id.delevtView5_14,R.id.delevtView5_15,R.id.delevtView5_16,R.id.delevtView5_17,R.id.delevtView5_18,
                        R.id.delevtView5_19,R.id.delevtView5_20},
                {R.id.delevtView6_1,R.id.delevtView6_2,R.id.delevtView6_3,R.id.delevtView6_4,R.id.delevtView6_5,R.id.delevtView6_6,
                        R.id.delevtView6_7,R.id.delevtView6_8,R.id.delevtView6_9,R.id.delevtView6_10,R.id.delevtView6_11,R.id.delevtView6_12,
                        R.id.delevtView6_13,R.id.delevtView6_14,R.id.delevtView6_15,R.id.delevtView6_16,R.id.delevtView6_17,R.id.delevtView6_18,
                        R.id.delevtView6_19,R.id.delevtView6_20}
        };

        //灰色渐层
        grayViewIds=new int[][]{{R.id.imageGrayView1_1,R.id.imageGrayView1_2,R.id.imageGrayView1_3,R.id.imageGrayView1_4,R.id.imageGrayView1_5,
                R.id.imageGrayView1_6,R.id.imageGrayView1_7,R.id.imageGrayView1_8,R.id.imageGrayView1_9,R.id.imageGrayView1_10,R.id.imageGrayView1_11,
                R.id.imageGrayView1_12,R.id.imageGrayView1_13,R.id.imageGrayView1_14,R.id.imageGrayView1_15,R.id.imageGrayView1_16,R.id.imageGrayView1_17,
                R.id.imageGrayView1_18,R.id.imageGrayView1_19,R.id.imageGrayView1_20},
                {R.id.imageGrayView7_1,R.id.imageGrayView7_2,R.id.imageGrayView7_3,R.id.imageGrayView7_4,R.id.imageGrayView7_5,
                        R.id.imageGrayView7_6,R.id.imageGrayView7_7,R.id.imageGrayView7_8,R.id.imageGrayView7_9,R.id.imageGrayView7_10,R.id.imageGrayView7_11,
                        R.id.imageGrayView7_12,R.id.imageGrayView7_13,R.id.imageGrayView7_14,R.id.imageGrayView7_15,R.id.imageGrayView7_16,R.id.imageGrayView7_17,
                        R.id.imageGrayView7_18,R.id.imageGrayView7_19,R.id.imageGrayView7_20},
                {R.id.imageGrayView8_1,R.id.imageGrayView8_2,R.id.imageGrayView8_3,R.id.imageGrayView8_4,R.id.imageGrayView8_5,
                        R.id.imageGrayView8_6,R.id.imageGrayView8_7,R.id.imageGrayView8_8,R.id.imageGrayView8_9,R.id.imageGrayView8_10,R.id.imageGrayView8_11,
                        R.id.imageGrayView8_12,R.id.imageGrayView8_13,R.id.imageGrayView8_14,R.id.imageGrayView8_15,R.id.imageGrayView8_16,R.id.imageGrayView8_17,
                        R.id.imageGrayView8_18,R.id.imageGrayView8_19,R.id.imageGrayView8_20},
                {R.id.imageGrayView9_1,R.id.imageGrayView9_2,R.id.imageGrayView9_3,R.id.imageGrayView9_4,R.id.imageGrayView9_5,
                        R.id.imageGrayView9_6,R.id.imageGrayView9_7,R.id.imageGrayView9_8,R.id.imageGrayView9_9,R.id.imageGrayView9_10,R.id.imageGrayView9_11,
                        R.id.imageGrayView9_12,R.id.imageGrayView9_13,R.id.imageGrayView9_14,R.id.imageGrayView9_15,R.id.imageGrayView9_16,R.id.imageGrayView9_17,
                        R.id.imageGrayView9_18,R.id.imageGrayView9_19,R.id.imageGrayView9_20},
                {R.id.imageGrayView10_1,R.id.imageGrayView10_2,R.id.imageGrayView10_3,R.id.imageGrayView10_4,R.id.imageGrayView10_5,
                        R.id.imageGrayView10_6,R.id.imageGrayView10_7,R.id.imageGrayView10_8,R.id.imageGrayView10_9,R.id.imageGrayView10_10,R.id.imageGrayView10_11,
                        R.id.imageGrayView10_12,R.id.imageGrayView10_13,R.id.imageGrayView10_14,R.id.imageGrayView10_15,R.id.imageGrayView10_16,R.id.imageGrayView10_17,
                        R.id.imageGrayView10_18,R.id.imageGrayView10_19,R.id.imageGrayView10_20},
                {R.id.imageGrayView11_1,R.id.imageGrayView11_2,R.id.imageGrayView11_3,R.id.imageGrayView11_4,R.id.imageGrayView11_5,
                        R.id.imageGrayView11_6,R.id.imageGrayView11_7,R.id.imageGrayView11_8,R.id.imageGrayView11_9,R.id.imageGrayView11_10,R.id.imageGrayView11_11,
                        R.id.imageGrayView11_12,R.id.imageGrayView11_13,R.id.imageGrayView11_14,R.id.imageGrayView11_15,R.id.imageGrayView11_16,R.id.imageGrayView11_17,
                        R.id.imageGrayView11_18,R.id.imageGrayView11_19,R.id.imageGrayView11_20},
                {R.id.imageGrayView12_1,R.id.imageGrayView12_2,R.id.imageGrayView12_3,R.id.imageGrayView12_4,R.id.imageGrayView12_5,
                        R.id.imageGrayView12_6,R.id.imageGrayView12_7,R.id.imageGrayView12_8,R.id.imageGrayView12_9,R.id.imageGrayView12_10,R.id.imageGrayView12_11,
                        R.id.imageGrayView12_12,R.id.imageGrayView12_13,R.id.imageGrayView12_14,R.id.imageGrayView12_15,R.id.imageGrayView12_16,R.id.imageGrayView12_17,
                        R.id.imageGrayView12_18,R.id.imageGrayView12_19,R.id.imageGrayView12_20},
                {R.id.imageGrayView2_1,R.id.imageGrayView2_2,R.id.imageGrayView2_3,R.id.imageGrayView2_4,R.id.imageGrayView2_5,
                        R.id.imageGrayView2_6,R.id.imageGrayView2_7,R.id.imageGrayView2_8,R.id.imageGrayView2_9,R.id.imageGrayView2_10,R.id.imageGrayView2_11,
                        R.id.imageGrayView2_12,R.id.imageGrayView2_13,R.id.imageGrayView2_14,R.id.imageGrayView2_15,R.id.imageGrayView2_16,R.id.imageGrayView2_17,
                        R.id.imageGrayView2_18,R.id.imageGrayView2_19,R.id.imageGrayView2_20},
                {R.id.imageGrayView3_1,R.id.imageGrayView3_2,R.id.imageGrayView3_3,R.id.imageGrayView3_4,R.id.imageGrayView3_5,
                        R.id.imageGrayView3_6,R.id.imageGrayView3_7,R.id.imageGrayView3_8,R.id.imageGrayView3_9,R.id.imageGrayView3_10,R.id.imageGrayView3_11,
                        R.id.imageGrayView3_12,R.id.imageGrayView3_13,R.id.imageGrayView3_14,R.id.imageGrayView3_15,R.id.imageGrayView3_16,R.id.imageGrayView3_17,
                        R.id.imageGrayView3_18,R.id.imageGrayView3_19,R.id.imageGrayView3_20},
                {R.id.imageGrayView4_1,R.id.imageGrayView4_2,R.id.imageGrayView4_3,R.id.imageGrayView4_4,R.id.imageGrayView4_5,
                        R.id.imageGrayView4_6,R.id.imageGrayView4_7,R.id.imageGrayView4_8,R.id.imageGrayView4_9,R.id.imageGrayView4_10,R.id.imageGrayView4_11,
                        R.id.imageGrayView4_12,R.id.imageGrayView4_13,R.id.imageGrayView4_14,R.id.imageGrayView4_15,R.id.imageGrayView4_16,R.id.imageGrayView4_17,
                        R.id.imageGrayView4_18,R.id.imageGrayView4_19,R.id.imageGrayView4_20},
                {R.id.imageGrayView5_1,R.id.imageGrayView5_2,R.id.imageGrayView5_3,R.id.imageGrayView5_4,R.id.imageGrayView5_5,
                        R.id.imageGrayView5_6,R.id.imageGrayView5_7,R.id.imageGrayView5_8,R.id.imageGrayView5_9,R.id.imageGrayView5_10,R.id.imageGrayView5_11,
                        R.id.imageGrayView5_12,R.id.imageGrayView5_13,R.id.imageGrayView5_14,R.id.imageGrayView5_15,R.id.imageGrayView5_16,R.id.imageGrayView5_17,
                        R.id.imageGrayView5_18,R.id.imageGrayView5_19,R.id.imageGrayView5_20},
                {R.id.imageGrayView6_1,R.id.imageGrayView6_2,R.id.imageGrayView6_3,R.id.imageGrayView6_4,R.id.imageGrayView6_5,
                        R.id.imageGrayView6_6,R.id.imageGrayView6_7,R.id.imageGrayView6_8,R.id.imageGrayView6_9,R.id.imageGrayView6_10,R.id.imageGrayView6_11,
                        R.id.imageGrayView6_12,R.id.imageGrayView6_13,R.id.imageGrayView6_14,R.id.imageGrayView6_15,R.id.imageGrayView6_16,R.id.imageGrayView6_17,
                        R.id.imageGrayView6_18,R.id.imageGrayView6_19,R.id.imageGrayView6_20}
        };

        //进度视图
        progressBarIds=new int[][]{{R.id.progressView1_1,R.id.progressView1_2,R.id.progressView1_3,R.id.progressView1_4,R.id.progressView1_5,
                R.id.progressView1_6,R.id.progressView1_7,R.id.progressView1_8,R.id.progressView1_9,R.id.progressView1_10,R.id.progressView1_11,
                R.id.progressView1_12,R.id.progressView1_13,R.id.progressView1_14,R.id.progressView1_15,R.id.progressView1_16,R.id.progressView1_17,
                R.id.progressView1_18,R.id.progressView1_19,R.id.progressView1_20},
                {R.id.progressView7_1,R.id.progressView7_2,R.id.progressView7_3,R.id.progressView7_4,R.id.progressView7_5,
                        R.id.progressView7_6,R.id.progressView7_7,R.id.progressView7_8,R.id.progressView7_9,R.id.progressView7_10,R.id.progressView7_11,
                        R.id.progressView7_12,R.id.progressView7_13,R.id.progressView7_14,R.id.progressView7_15,R.id.progressView7_16,R.id.progressView7_17,
                        R.id.progressView7_18,R.id.progressView7_19,R.id.progressView7_20},
                {R.id.progressView8_1,R.id.progressView8_2,R.id.progressView8_3,R.id.progressView8_4,R.id.progressView8_5,
                        R.id.progressView8_6,R.id.progressView8_7,R.id.progressView8_8,R.id.progressView8_9,R.id.progressView8_10,R.id.progressView8_11,
                        R.id.progressView8_12,R.id.progressView8_13,R.id.progressView8_14,R.id.progressView8_15,R.id.progressView8_16,R.id.progressView8_17,
                        R.id.progressView8_18,R.id.progressView8_19,R.id.progressView8_20},
                {R.id.progressView9_1,R.id.progressView9_2,R.id.progressView9_3,R.id.progressView9_4,R.id.progressView9_5,
                        R.id.progressView9_6,R.id.progressView9_7,R.id.progressView9_8,R.id.progressView9_9,R.id.progressView9_10,R.id.progressView9_11,
                        R.id.progressView9_12,R.id.progressView9_13,R.id.progressView9_14,R.id.progressView9_15,R.id.progressView9_16,R.id.progressView9_17,
                        R.id.progressView9_18,R.id.progressView9_19,R.id.progressView9_20},
                {R.id.progressView10_1,R.id.progressView10_2,R.id.progressView10_3,R.id.progressView10_4,R.id.progressView10_5,
                        R.id.progressView10_6,R.id.progressView10_7,R.id.progressView10_8,R.id.progressView10_9,R.id.progressView10_10,R.id.progressView10_11,
                        R.id.progressView10_12,R.id.progressView10_13,R.id.progressView10_14,R.id.progressView10_15,R.id.progressView10_16,R.id.progressView10_17,
                        R.id.progressView10_18,R.id.progressView10_19,R.id.progressView10_20},
                {R.id.progressView11_1,R.id.progressView11_2,R.id.progressView11_3,R.id.progressView11_4,R.id.progressView11_5,
                        R.id.progressView11_6,R.id.progressView11_7,R.id.progressView11_8,R.id.progressView11_9,R.id.progressView11_10,R.id.progressView11_11,
                        R.id.progressView11_12,R.id.progressView11_13,R.id.progressView11_14,R.id.progressView11_15,R.id.progressView11_16,R.id.progressView11_17,
                        R.id.progressView11_18,R.id.progressView11_19,R.id.progressView11_20},
                {R.id.progressView12_1,R.id.progressView12_2,R.id.progressView12_3,R.id.progressView12_4,R.id.progressView12_5,
                        R.id.progressView12_6,R.id.progressView12_7,R.id.progressView12_8,R.id.progressView12_9,R.id.progressView12_10,R.id.progressView12_11,
                        R.id.progressView12_12,R.id.progressView12_13,R.id.progressView12_14,R.id.progressView12_15,R.id.progressView12_16,R.id.progressView12_17,
                        R.id.progressView12_18,R.id.progressView12_19,R.id.progressView12_20},
                {R.id.progressView2_1,R.id.progressView2_2,R.id.progressView2_3,R.id.progressView2_4,R.id.progressView2_5,
                        R.id.progressView2_6,R.id.progressView2_7,R.id.progressView2_8,R.id.progressView2_9,R.id.progressView2_10,R.id.progressView2_11,
                        R.id.progressView2_12,R.id.progressView2_13,R.id.progressView2_14,R.id.progressView2_15,R.id.progressView2_16,R.id.progressView2_17,
                        R.id.progressView2_18,R.id.progressView2_19,R.id.progressView2_20},
                {R.id.progressView3_1,R.id.progressView3_2,R.id.progressView3_3,R.id.progressView3_4,R.id.progressView3_5,
                        R.id.progressView3_6,R.id.progressView3_7,R.id.progressView3_8,R.id.progressView3_9,R.id.progressView3_10,R.id.progressView3_11,
                        R.id.progressView3_12,R.id.progressView3_13,R.id.progressView3_14,R.id.progressView3_15,R.id.progressView3_16,R.id.progressView3_17,
                        R.id.progressView3_18,R.id.progressView3_19,R.id.progressView3_20},
                {R.id.progressView4_1,R.id.progressView4_2,R.id.progressView4_3,R.id.progressView4_4,R.id.progressView4_5,
                        R.id.progressView4_6,R.id.progressView4_7,R.id.progressView4_8,R.id.progressView4_9,R.id.progressView4_10,R.id.progressView4_11,
                        R.id.progressView4_12,R.id.progressView4_13,R.id.progressView4_14,R.id.progressView4_15,R.id.progressView4_16,R.id.progressView4_17,
                        R.id.progressView4_18,R.id.progressView4_19,R.id.progressView4_20},
                {R.id.progressView5_1,R.id.progressView5_2,R.id.progressView5_3,R.id.progressView5_4,R.id.progressView5_5,
                        R.id.progressView5_6,R.id.progressView5_7,R.id.progressView5_8,R.id.progressView5_9,R.id.progressView5_10,R.id.progressView5_11,
                        R.id.progressView5_12,R.id.progressView5_13,R.id.progressView5_14,R.id.progressView5_15,R.id.progressView5_16,R.id.progressView5_17,
                        R.id.progressView5_18,R.id.progressView5_19,R.id.progressView5_20},
                {R.id.progressView6_1,R.id.progressView6_2,R.id.progressView6_3,R.id.progressView6_4,R.id.progressView6_5,
                        R.id.progressView6_6,R.id.progressView6_7,R.id.progressView6_8,R.id.progressView6_9,R.id.progressView6_10,R.id.progressView6_11,
                        R.id.progressView6_12,R.id.progressView6_13,R.id.progressView6_14,R.id.progressView6_15,R.id.progressView6_16,R.id.progressView6_17,
                        R.id.progressView6_18,R.id.progressView6_19,R.id.progressView6_20}
        };

        //白色圆点
        whiteProgressBarIds=new int[][]{{R.id.whiteCircleView1_1,R.id.whiteCircleView1_2,R.id.whiteCircleView1_3,R.id.whiteCircleView1_4,R.id.whiteCircleView1_5,
                R.id.whiteCircleView1_6,R.id.whiteCircleView1_7,R.id.whiteCircleView1_8,R.id.whiteCircleView1_9,R.id.whiteCircleView1_10,R.id.whiteCircleView1_11,
                R.id.whiteCircleView1_12,R.id.whiteCircleView1_13,R.id.whiteCircleView1_14,R.id.whiteCircleView1_15,R.id.whiteCircleView1_16,R.id.whiteCircleView1_17,
                R.id.whiteCircleView1_18,R.id.whiteCircleView1_19,R.id.whiteCircleView1_20},
                {R.id.whiteCircleView7_1,R.id.whiteCircleView7_2,R.id.whiteCircleView7_3,R.id.whiteCircleView7_4,R.id.whiteCircleView7_5,
                        R.id.whiteCircleView7_6,R.id.whiteCircleView7_7,R.id.whiteCircleView7_8,R.id.whiteCircleView7_9,R.id.whiteCircleView7_10,R.id.whiteCircleView7_11,
                        R.id.whiteCircleView7_12,R.id.whiteCircleView7_13,R.id.whiteCircleView7_14,R.id.whiteCircleView7_15,R.id.whiteCircleView7_16,R.id.whiteCircleView7_17,
                        R.id.whiteCircleView7_18,R.id.whiteCircleView7_19,R.id.whiteCircleView7_20},
                {R.id.whiteCircleView8_1,R.id.whiteCircleView8_2,R.id.whiteCircleView8_3,R.id.whiteCircleView8_4,R.id.whiteCircleView8_5,
                        R.id.whiteCircleView8_6,R.id.whiteCircleView8_7,R.id.whiteCircleView8_8,R.id.whiteCircleView8_9,R.id.whiteCircleView8_10,R.id.whiteCircleView8_11,
                        R.id.whiteCircleView8_12,R.id.whiteCircleView8_13,R.id.whiteCircleView8_14,R.id.whiteCircleView8_15,R.id.whiteCircleView8_16,R.id.whiteCircleView8_17,
                        R.id.whiteCircleView8_18,R.id.whiteCircleView8_19,R.id.whiteCircleView8_20},
                {R.id.whiteCircleView9_1,R.id.whiteCircleView9_2,R.id.whiteCircleView9_3,R.id.whiteCircleView9_4,R.id.whiteCircleView9_5,
                        R.id.whiteCircleView9_6,R.id.whiteCircleView9_7,R.id.whiteCircleView9_8,R.id.whiteCircleView9_9,R.id.whiteCircleView9_10,R.id.whiteCircleView9_11,
                        R.id.whiteCircleView9_12,R.id.whiteCircleView9_13,R.id.whiteCircleView9_14,R.id.whiteCircleView9_15,R.id.whiteCircleView9_16,R.id.whiteCircleView9_17,
                        R.id.whiteCircleView9_18,R.id.whiteCircleView9_19,R.id.whiteCircleView9_20},
                {R.id.whiteCircleView10_1,R.id.whiteCircleView10_2,R.id.whiteCircleView10_3,R.id.whiteCircleView10_4,R.id.whiteCircleView10_5,
                        R.id.whiteCircleView10_6,R.id.whiteCircleView10_7,R.id.whiteCircleView10_8,R.id.whiteCircleView10_9,R.id.whiteCircleView10_10,R.id.whiteCircleView10_11,
                        R.id.whiteCircleView10_12,R.id.whiteCircleView10_13,R.id.whiteCircleView10_14,R.id.whiteCircleView10_15,R.id.whiteCircleView10_16,R.id.whiteCircleView10_17,
                        R.id.whiteCircleView10_18,R.id.whiteCircleView10_19,R.id.whiteCircleView10_20},
                {R.id.whiteCircleView11_1,R.id.whiteCircleView11_2,R.id.whiteCircleView11_3,R.id.whiteCircleView11_4,R.id.whiteCircleView11_5,
                        R.id.whiteCircleView11_6,R.id.whiteCircleView11_7,R.id.whiteCircleView11_8,R.id.whiteCircleView11_9,R.id.whiteCircleView11_10,R.id.whiteCircleView11_11,
                        R.id.whiteCircleView11_12,R.id.whiteCircleView11_13,R.id.whiteCircleView11_14,R.id.whiteCircleView11_15,R.id.whiteCircleView11_16,R.id.whiteCircleView11_17,
                        R.id.whiteCircleView11_18,R.id.whiteCircleView11_19,R.id.whiteCircleView11_20},
                {R.id.whiteCircleView12_1,R.id.whiteCircleView12_2,R.id.whiteCircleView12_3,R.id.whiteCircleView12_4,R.id.whiteCircleView12_5,
                        R.id.whiteCircleView12_6,R.id.whiteCircleView12_7,R.id.whiteCircleView12_8,R.id.whiteCircleView12_9,R.id.whiteCircleView12_10,R.id.whiteCircleView12_11,
                        R.id.whiteCircleView12_12,R.id.whiteCircleView12_13,R.id.whiteCircleView12_14,R.id.whiteCircleView12_15,R.id.whiteCircleView12_16,R.id.whiteCircleView12_17,
                        R.id.whiteCircleView12_18,R.id.whiteCircleView12_19,R.id.whiteCircleView12_20},
                {R.id.whiteCircleView2_1,R.id.whiteCircleView2_2,R.id.whiteCircleView2_3,R.id.whiteCircleView2_4,R.id.whiteCircleView2_5,
                        R.id.whiteCircleView2_6,R.id.whiteCircleView2_7,R.id.whiteCircleView2_8,R.id.whiteCircleView2_9,R.id.whiteCircleView2_10,R.id.whiteCircleView2_11,
                        R.id.whiteCircleView2_12,R.id.whiteCircleView2_13,R.id.whiteCircleView2_14,R.id.whiteCircleView2_15,R.id.whiteCircleView2_16,R.id.whiteCircleView2_17,
                        R.id.whiteCircleView2_18,R.id.whiteCircleView2_19,R.id.whiteCircleView2_20},
                {R.id.whiteCircleView3_1,R.id.whiteCircleView3_2,R.id.whiteCircleView3_3,R.id.whiteCircleView3_4,R.id.whiteCircleView3_5,
                        R.id.whiteCircleView3_6,R.id.whiteCircleView3_7,R.id.whiteCircleView3_8,R.id.whiteCircleView3_9,R.id.whiteCircleView3_10,R.id.whiteCircleView3_11,
                        R.id.whiteCircleView3_12,R.id.whiteCircleView3_13,R.id.whiteCircleView3_14,R.id.whiteCircleView3_15,R.id.whiteCircleView3_16,R.id.whiteCircleView3_17,
                        R.id.whiteCircleView3_18,R.id.whiteCircleView3_19,R.id.whiteCircleView3_20},
                {R.id.whiteCircleView4_1,R.id.whiteCircleView4_2,R.id.whiteCircleView4_3,R.id.whiteCircleView4_4,R.id.whiteCircleView4_5,
                        R.id.whiteCircleView4_6,R.id.whiteCircleView4_7,R.id.whiteCircleView4_8,R.id.whiteCircleView4_9,R.id.whiteCircleView4_10,R.id.whiteCircleView4_11,
                        R.id.whiteCircleView4_12,R.id.whiteCircleView4_13,R.id.whiteCircleView4_14,R.id.whiteCircleView4_15,R.id.whiteCircleView4_16,R.id.whiteCircleView4_17,
                        R.id.whiteCircleView4_18,R.id.whiteCircleView4_19,R.id.whiteCircleView4_20},
                {R.id.whiteCircleView5_1,R.id.whiteCircleView5_2,R.id.whiteCircleView5_3,R.id.whiteCircleView5_4,R.id.whiteCircleView5_5,
                        R.id.whiteCircleView5_6,R.id.whiteCircleView5_7,R.id.whiteCircleView5_8,R.id.whiteCircleView5_9,R.id.whiteCircleView5_10,R.id.whiteCircleView5_11,
                        R.id.whiteCircleView5_12,R.id.whiteCircleView5_13,R.id.whiteCircleView5_14,R.id.whiteCircleView5_15,R.id.whiteCircleView5_16,R.id.whiteCircleView5_17,
                        R.id.whiteCircleView5_18,R.id.whiteCircleView5_19,R.id.whiteCircleView5_20},
                {R.id.whiteCircleView6_1,R.id.whiteCircleView6_2,R.id.whiteCircleView6_3,R.id.whiteCircleView6_4,R.id.whiteCircleView6_5,
                        R.id.whiteCircleView6_6,R.id.whiteCircleView6_7,R.id.whiteCircleView6_8,R.id.whiteCircleView6_9,R.id.whiteCircleView6_10,R.id.whiteCircleView6_11,
                        R.id.whiteCircleView6_12,R.id.whiteCircleView6_13,R.id.whiteCircleView6_14,R.id.whiteCircleView6_15,R.id.whiteCircleView6_16,R.id.whiteCircleView6_17,
                        R.id.whiteCircleView6_18,R.id.whiteCircleView6_19,R.id.whiteCircleView6_20}
        };

        // Array.newInstance with two lengths builds a rectangular rowCount-by-columnCount array in
        // one call, the same as new boolean[rowCount][columnCount]. It returns Object, so the cast
        // is required.
        slotFilled = (boolean[][]) Array.newInstance(boolean.class, rowCount, columnCount);
        // New grid on every call, so running initViewArrays again discards all earlier flags.
        uploadFinished = (boolean[][]) Array.newInstance(boolean.class, rowCount, columnCount);
        // The String grid starts with null in every cell; the loop below replaces each null with
        // "".
        imagePaths = (String[][]) Array.newInstance(String.class, rowCount, columnCount);
        // Same shape as imagePaths, so both path grids can be read with the same [i][j].
        imageNames = (String[][]) Array.newInstance(String.class, rowCount, columnCount);

        // Row i's code follows the shared row order; for example, row 10 (suffix 5) gets "040302"
        // and row 0 (suffix 1) gets "040301".
        categoryCodes = new String[]{"040301", "040501", "040803", "040601", "040601", "040601", "040803", "040402", "040404", "040406", "040302", "040504"};
        // Zero-filled by Array.newInstance; the loop writes 0 again.
        uploadStates = (int[][]) Array.newInstance(int.class, rowCount, columnCount);
        // Raw generic array creation, so the compiler gives an unchecked warning; each slot stays
        // null until the loop assigns a list.
        pathLists = new ArrayList[rowCount];
        // Like pathLists, one slot per row, filled inside the loop below.
        imageItemLists = new ArrayList[rowCount];
        // Sized by rowCount, but the loop only fills the rows whose entry in numberTextViewIds is
        // not -1.
        countLabels = new TextView[rowCount];
        // -1 表示该分类没有数量文本
        numberTextViewIds = new int[]{R.id.tv_num_1, R.id.tv_num_7, R.id.tv_num_8, R.id.tv_num_9, R.id.tv_num_10, R.id.tv_num_11, R.id.tv_num_12, R.id.tv_num_2, R.id.tv_num_3, R.id.tv_num_4, -1, R.id.tv_num_6};

        // 分类内容布局
        rl_content = new RelativeLayout[rowCount];
        // Only stores ids; no RelativeLayout is looked up here, so rl_content stays empty until
        // other code resolves these ids.
        anchorIds = new int[]{R.id.rl_content_1, R.id.rl_content_7, R.id.rl_content_8, R.id.rl_content_9, R.id.rl_content_10, R.id.rl_content_11,
                R.id.rl_content_12, R.id.rl_content_2, R.id.rl_content_3, R.id.rl_content_4, R.id.rl_content_5, R.id.rl_content_6};

        // Replaced rather than cleared, so any earlier reference to the old list keeps its old
        // contents.
        selectedImages = new ArrayList<>();
        // Same replacement as selectedImages, keeping the two activity-wide lists in step.
        selectedPaths = new ArrayList<>();
        // Visits only rows 0 to rowCount-1. If rowCount is below 12, the trailing entries of the
        // id tables are never paired with any state.
        for(int i = 0; i < rowCount; i++) {
            for(int j = 0; j < columnCount; j++) {
                // false and 0 match the values Array.newInstance already gives. The true and ""
                // writes in this loop are the ones that change the defaults.
                slotFilled[i][j] = false;
                // Differs from the boolean default, so a fresh cell reads true here and false in
                // slotFilled.
                uploadFinished[i][j] = true;

                // Without this the cell would stay null from Array.newInstance, and a call like
                // imagePaths[i][j].equals(...) would throw NullPointerException.
                imagePaths[i][j] = "";
                imageNames[i][j] = "";
                // Every cell's counter starts at zero.
                uploadStates[i][j]=0;
            }
            // Each row gets its own empty list, so rows never share list instances and an empty
            // row still has a non-null list.
            pathLists[i] = new ArrayList<>();
            imageItemLists[i] = new ArrayList<>();
            // -1 marks a row with no count text view; for row 10 the lookup is skipped and
            // countLabels[10] stays null.
            if (numberTextViewIds[i] != -1) {
                // findViewById searches the current content view, so the layout must already be
                // set; if the id is not found the slot gets null, and the cast throws
                // ClassCastException if the found view is not a TextView.
                countLabels[i] = (TextView) findViewById(numberTextViewIds[i]);
            }
        }

        //数量提示栏布局ID
        layoutIds=new int[]{R.id.rl_fl_1,R.id.rl_fl_7,R.id.rl_fl_8,R.id.rl_fl_9,R.id.rl_fl_10,R.id.rl_fl_11,
                R.id.rl_fl_12,R.id.rl_fl_2,R.id.rl_fl_3,R.id.rl_fl_4,R.id.rl_fl_5,R.id.rl_fl_6
        };

        //添加图片按钮ID
        addButtonIds=new int[]{
                R.id.addImageView1,R.id.addImageView7,R.id.addImageView8,R.id.addImageView9,R.id.addImageView10,
                R.id.addImageView11,R.id.addImageView12,R.id.addImageView2,R.id.addImageView3,R.id.addImageView4,
                R.id.addImageView5,R.id.addImageView6
        };
    }

    /*
     * Builds and maintains the photo-upload grid of a claim screen, where each section is a
     * FrameLayout holding up to columnCount picked images, each with a gray mask, two ring progress
     * views and a delete button. Parallel two-dimensional arrays indexed by [section][index] hold both
     * the view ids and the per-image upload state, and most methods act on the section in currentSlot,
     * so that field must be set before they run. A section's add button sets currentSlot and opens the
     * picker. addImageView then creates the views for one image and puts it in state 1, and
     * updateItemState moves it through progress, success, failure or deletion. Deleting an image calls
     * removeImageByPath and then refreshImageGrid, which updates the section's count label and moves
     * the remaining images back into a four-column grid.
     */
    /**
     * 理赔证件上传页面
     */

    public static final int REQUEST_CODE_UPLOAD = 1100;

    private static final int REQUEST_CODE_PERMISSION = 400;

    private static String MEDICAL_RECEIPT_TITLE = "医疗费用原始凭证";
    private static String MEDICAL_RECEIPT_HINT = "（如仅申请住院津贴类责任，可上传发票复印件）";

    private static String EXPENSE_LIST_TITLE = "医疗费用明细清单/处方";
    private static String EXPENSE_LIST_HINT = "（如医院单独出具医疗费用清单，该材料为必传）";

    private static String CLAIM_FORM_TITLE = "理赔申请书上传";
    private static String CLAIM_FORM_HINT = "（理赔申请书请先下载-打印-填写-拍照上传，要清晰）";

    private static String BANK_CARD_TITLE = "添加银行卡正反面照片";
    private static String BANK_CARD_HINT = "（与已添加银行卡保持一致，理赔金打入的银行卡）";

    private static String ID_CARD_TITLE = "被保人（出险人）身份证人像面国徽面";
    private static String ID_CARD_HINT = "（如无身份证可上传户口证明）";
    private static String LEGAL_GUARDIAN_TITLE = "出险人与法定监护人关系证明";
    private static String LEGAL_GUARDIAN_HINT = "（户口本或其他能确认存在法定监护关系的证明文件）";
    private static String GUARDIAN_TITLE = "出险人与监护人（报案人）关系证明";
    private static String INCAPACITY_TITLE = "被保险人-出险人为无民事或限制民事行为能力人证明材料";

    /**
     * Each marker is passed to setStyledCountText together with its hint. The ID card section
     * passes its own longer marker, and the guardian-type sections that have no hint pass null.
     */
    private static String HINT_MARKER = "（";
    private static String ID_CARD_HINT_MARKER = "（如无身份证";

    /**
     * Cleared whenever an image is added, marking the section as changed.
     */
    private boolean saved;
    /**
     * Progress is drawn only while this is true. Deleting a slot that is mid-progress (state 2)
     * clears it. uploadNextPending sets it, and the success callback records the returned image
     * URL only while it is true.
     */
    private boolean isUploading;

    /**
     * 更新图片状态：-2、-1 显示错误图标，0 上传完成，1 开始上传，2 更新进度，3 删除图片，4 重新上传
     */
    private void updateItemState(int section, int index, int state, int progress, String path, String result) {
        // Locks on the activity, the same monitor used by the synchronized removeImageByPath and
        // refreshImageGrid, so the state arrays are not changed by two of these at once.
        synchronized (this) {
            FrameLayout frameLayout = (FrameLayout) findViewById(layoutIds[currentSlot]);
            ImageView imageView = (ImageView) findViewById(imageViewIds[section][index]);
            ImageView deleteButton = (ImageView) findViewById(deleteButtonIds[section][index]);
            ImageView grayView = (ImageView) findViewById(grayViewIds[section][index]);
            WhiteCircleProgressBar stateView = (WhiteCircleProgressBar) findViewById(whiteProgressBarIds[section][index]);
            CircleProgressBar progressView = (CircleProgressBar) findViewById(progressBarIds[section][index]);
            switch (state) {
                // Both error codes (-2 and -1) end the upload and hide the rings, and differ only
                // in the icon shown on the gray mask. The null checks skip views that are already
                // gone.
                case -2:
                    uploadStates[section][index] = state;
                    uploadFinished[section][index] = true;
                    if (grayView != null) {
                        grayView.setVisibility(View.VISIBLE);
                        grayView.setBackgroundResource(R.mipmap.file_low);
                    }
                    if (stateView != null) {
                        stateView.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        progressView.setProgress(0);
                    }
                    break;
                case -1:
                    uploadStates[section][index] = state;
                    uploadFinished[section][index] = true;
                    if (grayView != null) {
                        grayView.setVisibility(View.VISIBLE);
                        grayView.setBackgroundResource(R.mipmap.upload_fail);
                    }
                    if (stateView != null) {
                        stateView.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        progressView.setProgress(0);
                    }
                    break;
                // updateProgress runs before the state becomes 0, while the slot may still be in
                // state 2. This lets the final progress value draw before the rings are hidden.
                // The result string is kept as the image's name.
                case 0:
                    updateProgress(section, index, progress);
                    uploadStates[section][index] = state;
                    uploadFinished[section][index] = true;
                    imageNames[section][index] = result;
                    if (grayView != null) {
                        grayView.setVisibility(View.GONE);
                    }
                    if (stateView != null) {
                        stateView.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        progressView.setProgress(0);
                    }
                    break;
                // Starting an upload records the path, appends it to the section's ordered path
                // list and shows both rings at zero progress under the gray mask.
                case 1:
                    uploadStates[section][index] = state;
                    uploadFinished[section][index] = false;
                    slotFilled[section][index] = true;
                    imagePaths[section][index] = path;
                    pathLists[section].add(imagePaths[section][index]);
                    if (grayView != null) {
                        grayView.setVisibility(View.VISIBLE);
                        grayView.setBackgroundResource(R.mipmap.gray_img);
                    }
                    if (stateView != null) {
                        stateView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setProgress(0);
                    }
                    break;
                case 2:
                    // Progress that arrives for a slot already marked failed (-1) is dropped, so
                    // it cannot overwrite the error state. Only filled slots are moved to state 2.
                    if (slotFilled[section][index] && uploadStates[section][index] == -1) {
                        break;
                    }
                    if (slotFilled[section][index]) {
                        uploadStates[section][index] = state;
                    }
                    updateProgress(section, index, progress);
                    break;
                case 3:
                    // Deleting a slot clears every per-slot value, takes the path out of the path
                    // and picker lists, and removes all five views from the section frame.
                    if (uploadStates[section][index] == 2) {
                        isUploading = false;
                    }
                    uploadStates[section][index] = 0;
                    uploadFinished[section][index] = true;
                    slotFilled[section][index] = false;
                    imagePaths[section][index] = "";
                    imageNames[section][index] = "";
                    pathLists[currentSlot].remove(path);
                    // Removes every picker item whose path matches the deleted image's path.
                    for (int j = 0; j < imageItemLists[section].size(); j++) {
                        if (path.equals(imageItemLists[section].get(j).path)) {
                            imageItemLists[section].remove(j);
                        }
                    }
                    frameLayout.removeView(imageView);
                    frameLayout.removeView(deleteButton);
                    frameLayout.removeView(stateView);
                    frameLayout.removeView(grayView);
                    frameLayout.removeView(progressView);
                    break;
                // A re-upload reuses the stored path and views. It resets the slot to state 1
                // without adding the path to pathLists again.
                case 4:
                    uploadStates[section][index] = 1;
                    uploadFinished[section][index] = false;
                    slotFilled[section][index] = true;
                    if (grayView != null) {
                        grayView.setVisibility(View.VISIBLE);
                        grayView.setBackgroundResource(R.mipmap.gray_img);
                    }
                    if (stateView != null) {
                        stateView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setProgress(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传中时更新图片的进度条
     */
    private void updateProgress(int section, int index, int progress) {
        // Progress is drawn only while three things hold: the slot holds an image, an upload is
        // running, and the slot is in state 2. At other times the call does nothing.
        if (slotFilled[section][index] && isUploading && uploadStates[section][index] == 2) {
            ((CircleProgressBar) findViewById(progressBarIds[section][index])).setProgress(progress, false);
        }
    }

    /**
     * 初始化添加图片加号按钮
     */
    private void initAddButtons() {
        // Each section starts with only its add button, so the frame height is one cell plus the
        // x18 padding above and below: imageItemSize + 2 * x18.
        for (int i = 0; i < rowCount; i++) {
            final FrameLayout frameLayout = (FrameLayout) findViewById(layoutIds[i]);
            final ImageView addImg = new ImageView(context);

            addImg.setBackgroundResource(R.mipmap.icon_addpic_unfocused);
            addImg.setId(addButtonIds[i]);

            addImg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // This inner loop variable hides the outer one. It finds which section's
                    // button was clicked by comparing the view id with addButtonIds, then stores
                    // that section in currentSlot before opening the picker.
                    for(int i = 0;i < addButtonIds.length;i++) {
                        if(v.getId() == addButtonIds[i]){
                            currentSlot = i;
                            checkPermissionsAndShowPicker();
                            break;
                        }
                    }
                }
            });

            // Places the add button at the first grid cell (column 0, row 0), using the same x45
            // and x18 offsets that image cells use.
            FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(imageItemSize, imageItemSize);

            btnParams.setMargins((int) getResources().getDimension(R.dimen.x45), (int) getResources().getDimension(R.dimen.x18),
                    0, 0);
            frameLayout.addView(addImg, btnParams);

            // The section's RelativeLayout params are replaced so the frame stays BELOW its anchor
            // with x20 margins above and below. refreshImageGrid later rebuilds them with the same
            // rule.
            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    imageItemSize + (int) getResources().getDimension(R.dimen.x18) * 2);
            frameParams.addRule(RelativeLayout.BELOW, anchorIds[i]);
            frameParams.bottomMargin = (int) getResources().getDimension(R.dimen.x20);
            frameParams.topMargin = (int) getResources().getDimension(R.dimen.x20);

            frameLayout.setLayoutParams(frameParams);
        }
    }

    /**
     * 按路径删除当前区域中的图片
     */
    private synchronized void removeImageByPath(String path) {
        // Only the first slot of the current section whose path matches is cleared. When no slot
        // matches, nothing changes.
        for (int i = 0; i < columnCount; i++) {
            if (imagePaths[currentSlot][i].equals(path)) {
                updateItemState(currentSlot, i, 3, 0, path, "");
                return;
            }
        }
    }

    /**
     * 添加图片到界面
     * 
     * @param position 图片在数组中的位置
     * @param filePath 图片文件路径
     */
    private void addImageView(final int position, String filePath) {
        // Counting the filled slots before this image is marked filled (state 1 below) gives the
        // next free grid cell. For example, with 5 filled slots, columnIndex is 5, which is column
        // 5 % 4 = 1 on row 5 / 4 = 1.
        saved = false;
        int columnIndex = 0;
        for(int j = 0;j < columnCount;j++){
            if(slotFilled[currentSlot][j]){
                columnIndex++;
            }
        }

        try {
            // Decodes the path already stored for this position. All views for the image are
            // created with ids from the per-slot id arrays, which lets later lookups find them.
            Bitmap bitmap = ScaledBitmapLoader.decodeScaled(imagePaths[currentSlot][position]);
            FrameLayout frameLayout = (FrameLayout) findViewById(layoutIds[currentSlot]);
            ImageView imageView_1 = new ImageView(context);
            imageView_1.setImageBitmap(bitmap);
            imageView_1.setId(imageViewIds[currentSlot][position]);
            imageView_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageItemSize, imageItemSize);
            imageView_1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    previewImage(v.getId());
                }
            });

            // Cell origin: x = column * (imageItemSize + columnGap) + x45 and y = row *
            // (imageItemSize + x18) + x18. The gray mask uses the same cell so it covers the image
            // exactly.
            layoutParams.setMargins((columnIndex % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45),
                    columnIndex / 4 * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18), 0, 0);
            frameLayout.addView(imageView_1, layoutParams);

            ImageView grayView = new ImageView(context);
            grayView.setBackgroundResource(R.mipmap.gray_img);
            grayView.setId(grayViewIds[currentSlot][position]);

            grayView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(imageItemSize, imageItemSize);
            grayView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    previewImage(v.getId());
                }
            });

            layoutParams1.setMargins((columnIndex % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45),
                    columnIndex / 4 * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18), 0, 0);
            frameLayout.addView(grayView, layoutParams1);

            WhiteCircleProgressBar stateView = new WhiteCircleProgressBar(context);
            stateView.setId(whiteProgressBarIds[currentSlot][position]);
            stateView.setFirstColor(0x20FFFFFF);
            stateView.setSecondColor(R.color.white);
            stateView.setCircleWidth(4);
            // The rings are 8/15 of the cell and are offset by 7/30 of it on each side: 7/30 +
            // 16/30 + 7/30 = 1, so they are centred. For example, a 150 px cell gives an 80 px
            // ring at offset 35.
            FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(8 * imageItemSize / 15, 8 * imageItemSize / 15);
            statusParams.setMargins((columnIndex % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45) + imageItemSize * 7 / 30,
                    columnIndex / 4 * (imageItemSize + (int) getResources().getDimension(R.dimen.x18))
                            + (int) getResources().getDimension(R.dimen.x18) + imageItemSize * 7 / 30, 0, 0);
            frameLayout.addView(stateView, statusParams);

            CircleProgressBar progressView = new CircleProgressBar(context);
            progressView.setId(progressBarIds[currentSlot][position]);
            progressView.setFirstColor(0xFF666666);
            progressView.setSecondColor(R.color.red);
            progressView.setCircleWidth(4);
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(8 * imageItemSize / 15, 8 * imageItemSize / 15);
            progressParams.setMargins((columnIndex % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45) + imageItemSize * 7 / 30,
                    columnIndex / 4 * (imageItemSize + (int) getResources().getDimension(R.dimen.x18))
                            + (int) getResources().getDimension(R.dimen.x18) + imageItemSize * 7 / 30, 0, 0);
            frameLayout.addView(progressView, progressParams);

            // Measuring with UNSPECIFIED specs gives the delete icon's natural size. That width is
            // used for a square button whose x is set to imageItemSize - width, putting it in the
            // top-right corner of the cell.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            ImageView deleteButton = new ImageView(context);
            deleteButton.setBackgroundResource(R.mipmap.delete_image);
            deleteButton.measure(w, h);
            int width = deleteButton.getMeasuredWidth();
            deleteButton.setId(deleteButtonIds[currentSlot][position]);
            FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(width, width);
            deleteButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The clicked button's id is turned back into its image path, that image is
                    // removed, and then the section's grid is repacked and its counts are
                    // refreshed.
                    removeImageByPath(getPathById(v.getId()));
                    refreshImageGrid();
                }
            });

            btnParams.setMargins((columnIndex % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45) + imageItemSize - width,
                    columnIndex / 4 * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18), 0, 0);
            frameLayout.addView(deleteButton, btnParams);

        } catch (IOException e) {
            // If decoding fails, no views are added, but the slot is still put into state 1 and
            // the add slot still moves on by one position.
            e.printStackTrace();
        }

        // Marks the slot as filled and uploading. The count passed to addImageSlot includes the
        // new image.
        updateItemState(currentSlot, position, 1, 0, filePath, "");
        addImageSlot(columnIndex + 1);
    }

    /**
     * 图片展示区域重新排列
     */
    private synchronized void refreshImageGrid() {
        // The filled-slot count is taken before any relabelling and is passed to addImageSlot at
        // the end, so the add slot follows the remaining images.
        int imgCount = 0;

        for(int i = 0;i < columnCount;i++){
            if(slotFilled[currentSlot][i]){
                imgCount++;
            }
        }

        // The section is identified by its layout id so the matching title, hint and label can be
        // chosen. The count shown is the size of the picker list, out of 20.
        if (layoutIds[currentSlot] == R.id.rl_fl_5) {
            setStyledCountText(billListView, imageItemLists[currentSlot].size(), 20, EXPENSE_LIST_TITLE, EXPENSE_LIST_HINT, HINT_MARKER, false);
        } else if (layoutIds[currentSlot] == R.id.rl_fl_1) {
            setStyledCountText(firstTipView, imageItemLists[currentSlot].size(), 20, MEDICAL_RECEIPT_TITLE, MEDICAL_RECEIPT_HINT, HINT_MARKER, true);
        } else if (layoutIds[currentSlot] == R.id.rl_fl_7) {
            setStyledCountText(claimFormLabel, imageItemLists[currentSlot].size(), 20, CLAIM_FORM_TITLE, CLAIM_FORM_HINT, HINT_MARKER, true);
        } else if (layoutIds[currentSlot] == R.id.rl_fl_8) {
            setStyledCountText(bankCardLabel, imageItemLists[currentSlot].size(), 20, BANK_CARD_TITLE, BANK_CARD_HINT, HINT_MARKER, true);
        } else if (layoutIds[currentSlot] == R.id.rl_fl_9) {
            setStyledCountText(idCardView, imageItemLists[currentSlot].size(), 20, ID_CARD_TITLE, ID_CARD_HINT, ID_CARD_HINT_MARKER, true);
        } else if (layoutIds[currentSlot] == R.id.rl_fl_10) {
            // When the insured person is under 18, the legal-guardian wording with its hint is
            // shown; otherwise the general guardian title is shown without a hint. parseInt throws
            // NumberFormatException if the age is not a plain integer.
            if (Integer.parseInt(insuredInfo.getAge()) < 18) {
                setStyledCountText(guardianLabel, imageItemLists[currentSlot].size(), 20, LEGAL_GUARDIAN_TITLE, LEGAL_GUARDIAN_HINT, HINT_MARKER, true);
            } else {
                setStyledCountText(guardianLabel, imageItemLists[currentSlot].size(), 20, GUARDIAN_TITLE, "", null, true);
            }
        } else if (layoutIds[currentSlot] == R.id.rl_fl_11) {
            setStyledCountText(incapacityView, imageItemLists[currentSlot].size(), 20, INCAPACITY_TITLE, "", null, true);
        } else {
            countLabels[currentSlot].setText(imageItemLists[currentSlot].size() + "/20");
        }

        // One row is added beyond the filled rows unless the section is full. For example, 5
        // images give 5 / 4 + 1 = 2 rows. The frame height is then rowNum * (imageItemSize + x18)
        // + x18.
        int rowNum = imageItemLists[currentSlot].size() == columnCount ? imageItemLists[currentSlot].size() / 4
                : imageItemLists[currentSlot].size() / 4 + 1;
        FrameLayout frameLayout = (FrameLayout) findViewById(layoutIds[currentSlot]);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                rowNum * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18));
        params.addRule(RelativeLayout.BELOW, anchorIds[currentSlot]);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.x20);
        params.topMargin = (int) getResources().getDimension(R.dimen.x20);

        frameLayout.setLayoutParams(params);

        String path;

        // Walks the paths in the order they were added and finds each one's slot index by matching
        // imagePaths. The i-th remaining image moves to cell i, which closes gaps left by
        // deletions.
        for (int i = 0; i < pathLists[currentSlot].size(); i++) {
            path = pathLists[currentSlot].get(i);
            int pos = columnCount;

            for (int j = 0; j < columnCount; j++) {
                if (imagePaths[currentSlot][j].equals(path)) {
                    pos = j;
                    break;
                }
            }

            ImageView imageView = (ImageView) findViewById(imageViewIds[currentSlot][pos]);
            ImageView delButton = (ImageView) findViewById(deleteButtonIds[currentSlot][pos]);
            ImageView grayView = (ImageView) findViewById(grayViewIds[currentSlot][pos]);
            WhiteCircleProgressBar circleView = (WhiteCircleProgressBar) findViewById(whiteProgressBarIds[currentSlot][pos]);
            CircleProgressBar circularProgress = (CircleProgressBar) findViewById(progressBarIds[currentSlot][pos]);

            // setX and setY set each view's on-screen position directly, replacing the
            // margin-based placement from addImageView without creating new layout params. The
            // same cell arithmetic as addImageView is used, with i as the cell index.
            imageView.setX((i % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45));
            imageView.setY((i / 4) * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18));

            grayView.setX((i % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45));
            grayView.setY((i / 4) * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18));

            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            delButton.measure(w, h);
            int width = delButton.getMeasuredWidth();

            // The delete button is measured again to get its natural width, so it lines up with
            // the top-right corner of its new cell, matching its placement in addImageView.
            delButton.setX((i % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45) + imageItemSize
                    - width);
            delButton.setY((i / 4) * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18));
            delButton.invalidate();
            circleView.setX((i % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45) + 7 * imageItemSize / 30);
            circleView.setY((i / 4) * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18)
                    + 7 * imageItemSize / 30);

            circularProgress.setX((i % 4) * (imageItemSize + columnGap) + (int) getResources().getDimension(R.dimen.x45) + 7 * imageItemSize / 30);
            circularProgress.setY((i / 4) * (imageItemSize + (int) getResources().getDimension(R.dimen.x18)) + (int) getResources().getDimension(R.dimen.x18)
                    + 7 * imageItemSize / 30);
        }

        frameLayout.invalidate();
        // The add slot is placed after the images that are still filled, using the count taken at
        // the start of the method.
        addImageSlot(imgCount);
    }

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

    /**
     * Message code for restarting uploads; `previewImage` and the retry dialog send the literal
     * 400, which equals this value.
     */
    private static final int MSG_RESTART_UPLOAD = 400;

    private int currentRow;
    /**
     * Together with `currentRow`, names the cell being uploaded. The asynchronous upload callbacks
     * read both fields, so only one upload may be in flight at a time.
     */
    private int currentColumn;
    /**
     * True while an upload is running. `uploadNextPending` sets it and the network callbacks clear
     * it.
     */
    private boolean isPaused;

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
        if (index == columnCount) {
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
     * cell. It makes that cell current, prepares the image directory and uploads its file. Synchronized
     * because the network callbacks call it, while it rewrites the shared
     * `currentRow`/`currentColumn`.
     */
    private synchronized void uploadNextPending() {

        if (this.isFinishing() || isPaused) {
            return;
        }

        // Marks work in progress before the search. If nothing is pending, the branch below clears
        // the flag again.
        isPaused = true;
        isUploading = true;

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

                    if (uploadFinished[row][column]) {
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

        // The image directory under external storage is made sure to exist, then the cell's file
        // is uploaded.
        createImageDir(imagePaths[currentRow][currentColumn]);
        uploadFile(imagePaths[currentRow][currentColumn]);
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
                            // If the body cannot be read or parsed, `jObj` stays null, and the
                            // cell is marked as a retryable failure before the queue moves on.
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
                                        JSONObject response2 = object.getJSONObject("responseObject");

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
                                                    if (isUploading) {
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
                        } else {
                            updateItemState(currentRow, currentColumn, -1, 0, "", "");
                            uploadNextPending();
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
                isPaused = false;
                CommonUtils.showToast(context, ex.getMessage());
            }
        } catch (Exception ex) {
            isPaused = false;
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
                    int status = uploadStates[row][col];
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
                                if (imageItemLists[row].get(index).path.equals(imagePaths[row][column]) && uploadStates[row][column] == 0) {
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
                            if (uploadStates[row][col] == -1) {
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
