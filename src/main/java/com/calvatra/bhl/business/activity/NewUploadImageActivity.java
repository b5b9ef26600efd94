/*
 * Runs the claim-document upload screen. It lays out upload sections, each a row of up to 20 image
 * slots, and hides sections depending on the entry path, the insured's age and the claim type. It
 * checks every required section before it lets the user submit. Per-slot state is kept in parallel
 * two-dimensional arrays indexed by section row and slot column. A Handler created in the
 * constructor turns messages into progress updates, next-upload steps and upload checks. onCreate
 * reads the intent extras and session data and then sizes the grid; the submit listener set up in
 * initViews reads pathLists and imageCounts, so both must already exist when the user taps it.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.calvatra.bhl.business.dto.ClaimDraft;
import com.calvatra.bhl.business.dto.ClaimSession;
import com.calvatra.bhl.business.util.ResourceHelper;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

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
    private int[][] imageCounts;
    private boolean[][] skipGrid;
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
    private int[][] progressViewIds;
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
     * Slot states stored in imageCounts. The submit check treats STATUS_FAILED, STATUS_CANCELLED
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
    private Handler progressHandler;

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
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // While uploadStopped is set, queued next-upload messages are dropped, and this
                // breaks the upload chain until something posts a new one.
                if (what == MSG_UPLOAD_NEXT) {
                    if (!uploadStopped) {
                        uploadNext();
                    }
                } else if (what == MSG_CHECK_UPLOADS) {
                    checkUploads();
                } else if (what == MSG_PROGRESS_FINISH) {
                    updateProgress(100);
                } else if (what != MSG_PROGRESS_START && what != MSG_PROGRESS_STEP) {
                    // arg1 carries the slot as row * 100 + column
                    if (message.what == -1) {
                        progressValue = -1;
                        // Row and column come from the packed arg1 value. For example, 305 gives
                        // row 305/100 = 3 and column 305%20 = 5, which works because 100 is a
                        // multiple of 20 and columns stay below 20.
                        updateSlotState(message.arg1 / 100, message.arg1 % 20, -1, progressValue, "", "");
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
                        updateSlotState(message.arg1 / 100, message.arg1 % 20, 2, progressValue, "", "");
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
                        // skipGrid.
                        RelativeLayout rva = (RelativeLayout) findViewById(layoutIds[row]).getParent();
                        if (skipGrid[row][col] && rva.getVisibility() == View.VISIBLE) {
                            if (imageCounts[row][col] == STATUS_FAILED) {
                                imageTooSmall = true;
                            } else if (imageCounts[row][col] == STATUS_CANCELLED) {
                                imageLoadFailed = true;
                            } else if (imageCounts[row][col] != STATUS_IDLE) {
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
}
