/*
 * Shows the details of one claim record and lets the user act on it. The record's identity comes
 * from the launching intent, and the claim detail is fetched through ClaimApi. bindClaimDetail
 * then turns the status code into visible rows, labels and buttons, and draws a four-step progress
 * chart by adding views to a FrameLayout. Click handlers set in initData cover opening the claim
 * note, viewing claim images, re-uploading material or signing electronically (both behind a
 * storage-permission check), and replacing the payout bank account. The bank flow runs
 * loadBankSupport, then loadBankCards, then showBankDialog or showBankTip, then modifyAccount, and
 * these share the card lists and flags held in fields. Request codes route permission and
 * child-activity results back to the step that asked for them.
 */
package com.calvatra.bhl.business.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.user.BHLBindCardActivity;
import com.calvatra.bhl.api.BankRequest;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.ClaimImageApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.business.adapter.ClaimRecordDetailAdapter;
import com.calvatra.bhl.business.dto.ClaimDetailDTO;
import com.calvatra.bhl.business.dto.ClaimDetailItemDTO;
import com.calvatra.bhl.business.dto.ClaimImageInfo;
import com.calvatra.bhl.business.dto.ClaimStateInfoDTO;
import com.calvatra.bhl.business.dto.DetailAddressDTO;
import com.calvatra.bhl.business.dto.RecordDTO;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.BankSupportDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.login.SignatureHelper;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.ClaimBankTipDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.calvatra.bhl.widget.dialog.UserBankDialog;
import com.yanzhenjie.permission.AndPermission;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClaimRecordDetailActivity extends BaseFragmentActivity {
    /**
     * claimActionService checks whether the note download is available and records tracking
     * events. claimService fetches the detail and the address tips, and also saves the electronic
     * signature and submits the account change. imageService and bankService below serve the image
     * list and the bank data.
     */
    InsuranceApi claimActionService;
    ClaimApi claimService;
    private ClaimImageApi imageService;
    /**
     * Assigned only when the detail request succeeds and stays null until then. The image-detail
     * handler guards against null. The other handlers read it through buttons that bindClaimDetail
     * makes visible only after this field is set.
     */
    private ClaimDetailDTO claimDetail;
    @BindView(R.id.claim_detail_case_nub_rl)
    RelativeLayout claimDetailCaseNubRl;
    @BindView(R.id.claim_detail_accept_data_rl)
    RelativeLayout claimDetailAcceptDataRl;
    @BindView(R.id.claim_detail_treat_date_rl)
    RelativeLayout claimDetailTreatDateRl;
    @BindView(R.id.claim_detail_name_rl)
    RelativeLayout claimDetailNameRl;
    @BindView(R.id.claim_detail_fail_reason_rl)
    RelativeLayout claimDetailFailReasonRl;
    @BindView(R.id.claim_detail_fail_reason_rl_tv)
    TextView claimDetailFailReasonRlTv;
    @BindView(R.id.claim_process_ll)
    LinearLayout claimProcessLl;
    @BindView(R.id.claim_record_detail_flow_fl)
    FrameLayout claimRecordDetailFlowFl;
    @BindView(R.id.claim_record_detail_down_apply_ly)
    LinearLayout claimRecordDetailDownApplyLy;
    @BindView(R.id.claim_record_detail_down_notify_ly)
    LinearLayout claimRecordDetailDownNotifyLy;
    @BindView(R.id.claim_detail_case_status_rl)
    RelativeLayout claimDetailCaseStatusRl;
    @BindView(R.id.claim_record_detail_layout_payout)
    LinearLayout layoutPayout;
    @BindView(R.id.claim_detail_listview)
    ListView realPayListView;
    @BindView(R.id.claim_detail_pay_for_rl)
    RelativeLayout claimDetailPayForRl;
    @BindView(R.id.claim_detail_rpt_mode_rl)
    RelativeLayout rptRl;
    @BindView(R.id.claim_detail_rpt_mode_tv)
    TextView rptMode;
    @BindView(R.id.claim_detail_over_reason_tv)
    TextView claimDetailOverReasonTv;
    private TextView payForTv;
    private TextView resultDownloadTv;
    @BindView(R.id.claim_apply_download_tv)
    TextView tvApplyDownload;
    @BindView(R.id.claim_image_detail_tv)
    TextView tvImageDetail;
    @BindView(R.id.claim_detail_tv_re_upload)
    TextView tvReupload;
    @BindView(R.id.claim_detail_tv_date)
    TextView tvDate;
    /**
     * Looked up in initViews only after recordDto proved non-null. They are used only from
     * bindClaimDetail, which runs only after the detail request that initViews itself starts.
     */
    private TextView caseNoTv;
    private TextView acceptDateTv;
    private TextView nameTv;
    private TextView treatDateTv;
    private TextView caseStatusTv;
    /**
     * Report mode text from the detail, displayed as-is in rptMode. Its row is hidden whenever the
     * value is blank.
     */
    private String reportMode;
    /**
     * Set only for statuses 07, 04 and 16. noteUrl is sent to getBooks when the note button is
     * pressed. noteDownloadUrl is the full link that the browser opens when that call answers "1".
     */
    private String noteUrl;
    private String noteDownloadUrl;
    private String noteDownloadUrlBase;
    private String userId;
    private Context context;
    /**
     * Identity of the record shown here: claim id, encrypted claim number, work order number and
     * insured person's data. The reupload and signature flows pass it on to the next screen or
     * request.
     */
    private RecordDTO recordDto;

    @BindView(R.id.claim_record_detail_bottom_tips_tv)
    TextView bootomTipsTv;

    @BindView(R.id.common_top_tips_tv)
    TextView topTipsTv;

    protected static final String FROM_RECORD_DETAIL = "from_record_detail";

    //最新流程的相关配置表

    private DetailAddressDTO detailAddress;
    /**
     * Maps a claim state number to a two-digit index. The ones digit is the last progress column
     * reached (2 to 5). A non-zero tens digit means a remark node is drawn under that column. The
     * image and colour maps are keyed by index and hold entries only for remark indices (10 and
     * above).
     */
    HashMap<Integer, Integer> stateToIndexMap;
    HashMap<Integer, Integer> stateToImageMap;
    HashMap<Integer, Integer> stateToColorMap;
    private PageRouter webNavigator;
    private String encryClaimNo;

    /**
     * These codes serve twice: as permission request codes in requestStoragePermission and
     * onRequestPermissionsResult, and as activity request codes in onActivityResult.
     * IMAGE_DETAIL_REQUEST_CODE is also used when launching the pay-password screen.
     */
    private static final int REUPLOAD_REQUEST_CODE = 100;
    private static final int IMAGE_DETAIL_REQUEST_CODE = 101;
    //电子签名
    private SignatureHelper signatureHelper;
    @BindView(R.id.claim_detail_layout_button)
    View layoutButton;
    @BindView(R.id.claim_detail_layout_failed_app)
    View layoutFailedApp;
    @BindView(R.id.claim_detail_layout_reason)
    View layoutFailedReason;
    @BindView(R.id.detail_tv_failed_account)
    TextView tvFailedAccount;
    @BindView(R.id.detail_tv_failed_reason)
    TextView tvFailedReason;
    @BindView(R.id.detail_tv_failed_modify)
    TextView tvModify;
    @BindView(R.id.detail_tv_failed_account_modify)
    TextView tvModifyAccount;
    @BindView(R.id.detail_layout_modify)
    RelativeLayout layoutModifyAccount;
    private static final int BIND_CARD_REQUEST_CODE = 102;
    /**
     * Passed from loadBankSupport through to loadBankCards. Only MODE_BIND_CARD makes the card
     * response open the confirmation tip for the first card; MODE_PAY_FAILED just fills the lists.
     */
    private static final int MODE_PAY_FAILED = 1;
    private static final int MODE_BIND_CARD = 2;
    /**
     * Parsed from the "intent_value_param" extra and read only once, to build recordDto.
     */
    private JSONObject recordJson;
    /**
     * bankSupportList holds the banks returned by getSupportedBanks. bankCardList is rebuilt on
     * each card load with usable cards first. The tvModify handler, showBankDialog and its item
     * listener all read both lists.
     */
    private List<BankSupportDTO> bankSupportList;
    private List<BankCardDTO> bankCardList;

    UserBankDialog.Builder userBankDialogBuilder;
    UserBankDialog userBankDialog;
    ClaimBankTipDialog.Builder bankTipDialogBuilder;
    ClaimBankTipDialog bankTipDialog;
    /**
     * Card currently shown in the bank tip dialog. The dialog's confirm listener is created only
     * once, so it reads this field to act on the latest card rather than on the one captured at
     * creation.
     */
    private BankCardDTO tipCard;
    /**
     * Set by loadBankCards. hasValidBankCard decides whether tvModify opens the card chooser or
     * the bind-card screen. hasUnsupportedCard decides whether the chooser shows its tip row.
     */
    private boolean hasValidBankCard;
    private boolean hasUnsupportedCard;
    private String permissionMessage;
    private PermissionTipsDialog.Builder permissionTipsBuilder;
    private PermissionTipsDialog permissionTipsDialog;
    private Dialog dialog;

    BankRequest bankService;
    //理赔时长
    @BindView(R.id.claim_detail_tv_total_time)
    TextView tvTakeTime;

    @BindView(R.id.claim_detail_total_time_rl)
    RelativeLayout layoutTakeTime;

    @BindView(R.id.claim_record_detail_image_detail_ly)
    LinearLayout imageDetailLayout;

    @BindView(R.id.claim_record_detail_info_layout)
    View infoLayout;

    /**
     * Service objects and context are assigned before initPage(null), so anything started from it
     * can already use them. The title is set last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.claim_record_detail_activity);
        ButterKnife.bind(this);

        claimActionService = new InsuranceApi(this);
        claimService = new ClaimApi(this);
        bankService = new BankRequest(this);
        imageService = new ClaimImageApi(this);
        webNavigator = new PageRouter(this);
        context = this;
        initPage(null);
        setupBackButton();
        setTitleText(getResources().getString(R.string.claim_recod_detail));
    }

    /**
     * Reads the record from the intent, resolves the detail text views, and starts both network
     * requests. Nothing is loaded when no record can be obtained.
     */
    @Override
    public void initViews() {
        payForTv = (TextView) findViewById(R.id.claim_detail_pay_for_tv);
        resultDownloadTv = (TextView) findViewById(R.id.claim_result_download_tv);
        Intent intent = getIntent();
        // Two launch forms are accepted. One is a JSON string in "intent_value_param" with the
        // listed keys; optString gives an empty string for missing keys. The other is a serialized
        // RecordDTO under "intent_value".
        String param = intent.getStringExtra("intent_value_param");
        if (!ValueUtils.isBlank(param)) {
            try {
                // If the JSON cannot be parsed, the exception is thrown before recordDto is
                // assigned. recordDto then stays null and the early return below ends initViews.
                recordJson = new JSONObject(param);
                recordDto = new RecordDTO();
                recordDto.setEncryClaimNo(recordJson.optString("encryClaimNo"));
                recordDto.setWoNo(recordJson.optString("woNo"));
                recordDto.setClaimId(recordJson.optString("claimId"));
                recordDto.setIdNo(recordJson.optString("idNo"));
                recordDto.setInsuredName(recordJson.optString("insuredName"));
                recordDto.setAge(recordJson.optString("age"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            recordDto = (RecordDTO) intent.getSerializableExtra("intent_value");
        }
        // With no record, the views stay unfilled and no request is sent. The handlers from
        // initData can still be attached.
        if (recordDto == null) return;
        this.encryClaimNo = recordDto.getEncryClaimNo();
        caseNoTv = (TextView) findViewById(R.id.claim_detail_case_nub_tv);
        acceptDateTv = (TextView) findViewById(R.id.claim_detail_accept_data_tv);
        nameTv = (TextView) findViewById(R.id.claim_detail_name_tv);
        treatDateTv = (TextView) findViewById(R.id.claim_detail_treat_date_tv);
        caseStatusTv = (TextView) findViewById(R.id.claim_detail_case_status_tv);

        // The maps are created empty here. initStateMaps fills them later inside bindClaimDetail,
        // just before the first lookup.
        stateToIndexMap = new HashMap<>();
        stateToImageMap = new HashMap<>();
        stateToColorMap = new HashMap<>();

        // Both requests run concurrently and their replies may arrive in either order.
        // bindClaimDetail uses detailAddress only if the address reply has already come back.
        loadDetailAddress();
        loadClaimDetail(encryClaimNo);

        topTipsTv.setText(R.string.claim_top_tips_jiuzhen_content);

    }

    /**
     * Stores the address/tips DTO for bindClaimDetail, which uses it only for the bottom tip of
     * statuses 05 and 06. A failure is not reported to the user; it only clears the loading state.
     */
    private void loadDetailAddress() {
        claimService.getDetailAddress(new ResultCallback() {

            @Override
            public void onSuccess(Object object) {
                setDetailAddress((DetailAddressDTO) object);
            }

            private void setDetailAddress(DetailAddressDTO object) {
                detailAddress = object;
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                hideLoading();//只是获取地址失败，跳过
            }
        });
    }

    /**
     * Shows loading and fetches the detail for the encrypted claim number. On success it stores
     * claimDetail and binds it; on failure it shows a network-error toast and hides the whole info
     * section.
     */
    private void loadClaimDetail(String encryClaimNo) {
        showLoading();
        claimService.getClaimDetail(encryClaimNo, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                showClaimDetail((ClaimDetailDTO) object);
            }

            private void showClaimDetail(ClaimDetailDTO object) {
                // infoLayout is made visible before binding, so the status-driven show and hide
                // calls inside bindClaimDetail apply to a visible section.
                infoLayout.setVisibility(View.VISIBLE);
                claimDetail = object;
                bindClaimDetail(claimDetail);
                hideLoading();
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                hideLoading();
                CommonUtils.showToast(ClaimRecordDetailActivity.this, getResources().getString(R.string.common_net_error));
                infoLayout.setVisibility(View.GONE);
            }
        });
    }


    //获取状态列表中最大的状态值
    private String getLatestClaimState(ClaimDetailDTO detailDTO) {

        // Parses every claimState as an integer and keeps the largest. Because the scan starts
        // from 0, an empty list yields "00", and a non-numeric state makes Integer.parseInt throw
        // NumberFormatException.
        int nResult = 0;
        for (int i = 0; i < detailDTO.getClaimStateList().size(); i++) {

            int nCurResult = Integer.parseInt(((ClaimStateInfoDTO) detailDTO.getClaimStateList().get(i)).getClaimState());
            if (nCurResult > nResult) {
                nResult = nCurResult;
            }
        }

        // Single-digit results are zero-padded, so 5 becomes "05". The caller parses the string
        // back to an int, so the padding does not affect the map lookup.
        if (nResult < 10) {
            return "0" + nResult;
        } else if (nResult == 17) { //需修改结点
            // A maximum of 17 becomes 20 when state 3 also appears in the history, so the chart
            // uses index 43 instead of 22. For example, states "02", "03", "17" give 17, then 20,
            // which is returned as "20".
            for (int i = 0; i < detailDTO.getClaimStateList().size(); i++) {
                int nCurState = Integer.parseInt(((ClaimStateInfoDTO) detailDTO.getClaimStateList().get(i)).getClaimState());
                if (nCurState == 3) {
                    nResult = 20;
                    break;
                }
            }
        } else if (nResult == 18) { // 已修改结点
            // Likewise, a maximum of 18 with state 3 in the history becomes 19, which maps to
            // index 33 instead of 32.
            for (int i = 0; i < detailDTO.getClaimStateList().size(); i++) {
                int nCurState = Integer.parseInt(((ClaimStateInfoDTO) detailDTO.getClaimStateList().get(i)).getClaimState());
                if (nCurState == 3) {
                    nResult = 19;
                    break;
                }
            }
        }
        return "" + nResult;
    }

    /**
     * Drives every status-dependent part of the page from claimDetailDTO.getClaimStatus(). It
     * fills or hides the optional rows, the payment section, the status label, the reason row, the
     * bottom tips and the progress chart, and finally sizes and aligns the action buttons
     * according to which ones ended up visible.
     */
    private void bindClaimDetail(ClaimDetailDTO claimDetailDTO) {

        String claimStatus = claimDetailDTO.getClaimStatus();
        // With a blank status the status row is hidden. None of the later status comparisons then
        // match, so no status label, payment section or reason text is shown.
        if (ValueUtils.isBlank(claimStatus)) {
            claimDetailCaseStatusRl.setVisibility(View.GONE);
        }
        reportMode = claimDetailDTO.getRptMode();

        // Each optional field follows the same rule: when the value is non-blank its text is set,
        // otherwise its whole row is hidden.
        if (!ValueUtils.isBlank(claimDetailDTO.getRptDate())) {
            acceptDateTv.setText(claimDetailDTO.getRptDate());
        } else {
            claimDetailAcceptDataRl.setVisibility(View.GONE);
        }

        if (!ValueUtils.isBlank(claimDetailDTO.getRgtNo())) {
            caseNoTv.setText(claimDetailDTO.getRgtNo());
        } else {
            claimDetailCaseNubRl.setVisibility(View.GONE);
        }

        if (!ValueUtils.isBlank(claimDetailDTO.getInsuredName())) {
            nameTv.setText(claimDetailDTO.getInsuredName());
        } else {
            claimDetailNameRl.setVisibility(View.GONE);
        }
        if (!ValueUtils.isBlank(claimDetailDTO.getConsultDate())) {
            String reason = claimDetailDTO.getAccidentReason();
            // An accident reason of "2" labels the date as a visit date; any other value labels it
            // as an accident date. The date text itself is the same field either way.
            tvDate.setText("2".equals(reason) ? "就诊日期：" : "出险日期：");
            treatDateTv.setText(claimDetailDTO.getConsultDate());
        } else {
            claimDetailTreatDateRl.setVisibility(View.GONE);
        }

        // The note-download button and its URL exist only for statuses 07, 04 and 16. For 16 the
        // button also needs a non-blank url, while 07 and 04 show it unconditionally.
        if ("07".equals(claimStatus) || "04".equals(claimStatus) || "16".equals(claimStatus)) {
            userId = PrefsUtil.getString(this, "hrinsurance_user", "user_id", null);
            noteUrl = claimDetailDTO.getUrl();
            noteDownloadUrlBase = getResources().getString(R.string.url_claim_note_download);
            // The URL is the resource base string, then the note url, then "&customerId=" and the
            // URL-encoded user id read from preferences. For example, a base ending in "?u=" with
            // url "X" and user id "7" gives "...?u=X&customerId=7".
            noteDownloadUrl = noteDownloadUrlBase + noteUrl + "&customerId=" + URLEncoder.encode(userId);
            if ("16".equals(claimStatus)) {
                if (!ValueUtils.isBlank(claimDetailDTO.getUrl())) {
                    claimRecordDetailDownNotifyLy.setVisibility(View.VISIBLE);
                } else {
                    claimRecordDetailDownNotifyLy.setVisibility(View.GONE);
                }
            } else {
                claimRecordDetailDownNotifyLy.setVisibility(View.VISIBLE);
            }

            // Report mode is handled the same way in both branches: shown when present, with its
            // row hidden when blank.
            if (!ValueUtils.isBlank(reportMode)) {
                rptMode.setText(reportMode);
            } else {
                rptRl.setVisibility(View.GONE);
            }
        } else {
            if (!ValueUtils.isBlank(reportMode)) {
                rptMode.setText(reportMode);
            } else {
                rptRl.setVisibility(View.GONE);
            }
            claimRecordDetailDownNotifyLy.setVisibility(View.GONE);
        }

        // Payment details (pay mode, payout list and take time) are shown only for statuses 07,
        // 04, 16 and 08. For other statuses these sections keep their layout defaults.
        if ("07".equals(claimStatus)//已结案
                || "04".equals(claimStatus)//付款中
                || "16".equals(claimStatus)//结束
                || "08".equals(claimStatus)) {//要显示付款列表

            //展示支付方式
            String payMode = claimDetailDTO.getPayMode();
            // Pay mode codes "1" to "9" each map to a fixed label. Any other non-blank code makes
            // the row visible but leaves payForTv with its layout text.
            if (!ValueUtils.isBlank(payMode)) {
                claimDetailPayForRl.setVisibility(View.VISIBLE);
                if ("1".equals(payMode)) {
                    payForTv.setText("现金");
                } else if ("2".equals(payMode)) {
                    payForTv.setText("现金支票");
                } else if ("3".equals(payMode)) {
                    payForTv.setText("转账支票");
                } else if ("4".equals(payMode)) {
                    payForTv.setText("银行转账");
                } else if ("5".equals(payMode)) {
                    payForTv.setText("内部转账");
                } else if ("6".equals(payMode)) {
                    payForTv.setText("银行柜面代收");
                } else if ("7".equals(payMode)) {
                    payForTv.setText("POS收款");
                } else if ("8".equals(payMode)) {
                    payForTv.setText("在线支付");
                }else if ("9".equals(payMode)) {
                    payForTv.setText("网银支付");
                }
            } else {
                claimDetailPayForRl.setVisibility(View.GONE);
            }

            //展示付款列表
            List<ClaimDetailItemDTO> payList = claimDetailDTO.getRealPayDetailList();
            // An empty or null payout list hides the payout section completely. A non-empty list
            // shows it either as the failed-payment panel or as the list adapter.
            if (!ValueUtils.isListEmpty(payList)) {
                layoutPayout.setVisibility(View.VISIBLE);
                //是否修改银行，如是则不展示付款列表
                if (claimDetailDTO.isShowModify()) {
                    // When the detail asks for an account change, the bank data is preloaded in
                    // MODE_PAY_FAILED, so that tvModify can choose between the card dialog and the
                    // bind-card screen. The failed panel replaces the list, and no adapter is set.
                    loadBankSupport(MODE_PAY_FAILED);
                    layoutFailedApp.setVisibility(View.VISIBLE);
                    // Only the first payout entry is shown in the failed panel. Its fail reason
                    // row is hidden when blank.
                    tvFailedAccount.setText(payList.get(0).getPayAccNo());
                    if (!ValueUtils.isBlank(payList.get(0).getPayFailReason())) {
                        tvFailedReason.setText(payList.get(0).getPayFailReason());
                    } else {
                        layoutFailedReason.setVisibility(View.GONE);
                    }
                } else {
                    ClaimRecordDetailAdapter detailAdapter = new ClaimRecordDetailAdapter(this, payList);
                    realPayListView.setAdapter(detailAdapter);
                }
            } else {
                layoutPayout.setVisibility(View.GONE);
            }
            //理赔时长展示
            if ("07".equals(claimStatus)) {//已结案
                // The processing time row appears only for status 07, and only when takeTime is
                // non-blank.
                String takeTime = claimDetailDTO.getTakeTime();
                if (!ValueUtils.isBlank(takeTime)) {
                    layoutTakeTime.setVisibility(View.VISIBLE);
                    tvTakeTime.setText(takeTime);
                } else {
                    layoutTakeTime.setVisibility(View.GONE);
                }
            }
        }

        //展示案件状态
        if ("07".equals(claimStatus)) {//已结案
            // Each known status gets a fixed label and colour: red for failure or
            // needs-modification states (06, 05, 17, 08) and the regular button colour otherwise.
            // An unlisted status leaves caseStatusTv unchanged.
            caseStatusTv.setText("已付款");
            caseStatusTv.setTextColor(CommonUtils.getColorCompat(this, R.color.dialog_button_text_color));
        } else if ("06".equals(claimStatus)) {
            caseStatusTv.setText("审核失败");
            caseStatusTv.setTextColor(CommonUtils.getColorCompat(this, R.color.claim_flow_red));
        } else if ("05".equals(claimStatus)) {
            caseStatusTv.setText("受理失败");
            caseStatusTv.setTextColor(CommonUtils.getColorCompat(this, R.color.claim_flow_red));
        } else if ("04".equals(claimStatus)) {
            caseStatusTv.setText("付款中");
            caseStatusTv.setTextColor(CommonUtils.getColorCompat(this, R.color.dialog_button_text_color));
        } else if ("03".equals(claimStatus)) {
            caseStatusTv.setText("审核中");
            // Status 03 also reveals the apply-download button. The layout check at the end of
            // this method counts it only through claimRecordDetailDownApplyLy, so on its own it
            // does not bring up the button bar.
            tvApplyDownload.setVisibility(View.VISIBLE);
            caseStatusTv.setTextColor(CommonUtils.getColorCompat(this, R.color.dialog_button_text_color));
        } else if ("02".equals(claimStatus)) {
            caseStatusTv.setText("受理中");
            caseStatusTv.setTextColor(CommonUtils.getColorCompat(this, R.color.dialog_button_text_color));
        } else if ("16".equals(claimStatus)) {
            caseStatusTv.setText("结束");
            caseStatusTv.setTextColor(CommonUtils.getColorCompat(this, R.color.dialog_button_text_color));
        } else if ("17".equals(claimStatus)) {
            caseStatusTv.setText("需修改");
            caseStatusTv.setTextColor(CommonUtils.getColorCompat(this, R.color.claim_flow_red));
        } else if ("18".equals(claimStatus)) {
            caseStatusTv.setText("已修改");
            caseStatusTv.setTextColor(CommonUtils.getColorCompat(this, R.color.dialog_button_text_color));
        } else if ("08".equals(claimStatus)) {
            caseStatusTv.setText("付款失败");
            caseStatusTv.setTextColor(CommonUtils.getColorCompat(this, R.color.claim_flow_red));
        }

        // The download-application container is switched on only by this server flag and is never
        // hidden here. A visible container takes part in the button alignment below.
        if (claimDetailDTO.isShowDownloadNotify()) {
            claimRecordDetailDownApplyLy.setVisibility(View.VISIBLE);
        }
        //根据不同审核状态，是否显示失败原因
        if ("05".equals(claimStatus) ||
                "06".equals(claimStatus) ||
                "16".equals(claimStatus)) {
            // For 05, 06 and 16 the reason row shows totalReason, hidden when blank. For every
            // other status it starts hidden, and the 17/18 branch below may show it again.
            if (!ValueUtils.isBlank(claimDetailDTO.getTotalReason())) {
                claimDetailFailReasonRl.setVisibility(View.VISIBLE);
                claimDetailFailReasonRlTv.setText(claimDetailDTO.getTotalReason());
            } else {
                claimDetailFailReasonRl.setVisibility(View.GONE);
            }
        } else {
            claimDetailFailReasonRl.setVisibility(View.GONE);
        }
        if ("16".equals(claimStatus)) {
            // Status 16 keeps totalReason but relabels the row as the case-end reason. 17 and 18
            // relabel it as modification advice and replace its content with batchNote, overriding
            // the visibility set above.
            claimDetailOverReasonTv.setText("案件结束原因：");
        } else if ("17".equals(claimStatus) ||
                "18".equals(claimStatus)) {
            tvReupload.setVisibility(View.VISIBLE);
            // The reupload button is visible for both 17 and 18, but only 17 gets the active
            // background. The click handler also refuses anything but 17.
            tvReupload.setBackgroundResource("17".equals(claimStatus)
                    ? R.mipmap.claim_re_upload : R.mipmap.claim_re_upload_gray);
            claimDetailOverReasonTv.setText("修改意见：");
            if (!ValueUtils.isBlank(claimDetailDTO.getBatchNote())) {
                claimDetailFailReasonRl.setVisibility(View.VISIBLE);
                claimDetailFailReasonRlTv.setText(claimDetailDTO.getBatchNote());
            } else {
                claimDetailFailReasonRl.setVisibility(View.GONE);
            }
        }

        // Every status except 05 and 06 shows the standard bottom tip. 05 and 06 instead get a
        // two-line tip numbered "1." that appends claim_tip3 from detailAddress.
        if (!"05".equals(claimStatus) &&
                !"06".equals(claimStatus)) {
            bootomTipsTv.setText(getResources().getString(R.string.claim_record_detail_bootom_tips_2));
            bootomTipsTv.setVisibility(View.VISIBLE);
        } else {
            // If the address reply has not arrived yet, or failed, the bottom tip keeps its layout
            // default for 05 and 06. Nothing redraws it later.
            if (detailAddress != null) {
                bootomTipsTv.setVisibility(View.VISIBLE);
                bootomTipsTv.setText("1." + getResources().getString(R.string.claim_record_detail_bootom_tips_2)
                        + "\n" + detailAddress.getClaim_tip3());
            }
        }


        if (!ValueUtils.isListEmpty(claimDetailDTO.getClaimStateList())) {
            claimProcessLl.setVisibility(View.VISIBLE);
            // The latest state must be one of the keys in initStateMaps. For example, a history
            // topped by "07" gives 7, then index 5: all four columns done and no remark.
            int latestState = Integer.parseInt(getLatestClaimState(claimDetailDTO));
            initStateMaps();
            int currentStateIndex = stateToIndexMap.get(latestState);
            drawClaimProcess(claimDetailDTO, currentStateIndex);
        }

        if (!ValueUtils.isBlank(claimDetailDTO.getCheckMaterialFlag())) {
            // The image-detail button appears only when checkMaterialFlag is non-blank.
            // displayFlag "03" shows the active button; "02" shows a grey one that only explains
            // itself when tapped.
            if ("03".equals(claimDetailDTO.getDisplayFlag())) {
                imageDetailLayout.setVisibility(View.VISIBLE);
                tvImageDetail.setBackgroundResource(R.mipmap.claim_image_detail_button);
            } else if ("02".equals(claimDetailDTO.getDisplayFlag())) {
                imageDetailLayout.setVisibility(View.VISIBLE);
                tvImageDetail.setBackgroundResource(R.mipmap.claim_image_button_gray);
            }
        }

        // The button bar appears when at least one action is visible. If image detail is visible,
        // the apply or notify button is sized and pushed right, or image detail is centred when it
        // is alone. Otherwise the single visible download button is centred.
        if (claimRecordDetailDownApplyLy.getVisibility() == View.VISIBLE
                || claimRecordDetailDownNotifyLy.getVisibility() == View.VISIBLE
                || imageDetailLayout.getVisibility() == View.VISIBLE
                || tvReupload.getVisibility() == View.VISIBLE) {
            layoutButton.setVisibility(View.VISIBLE);
            if (imageDetailLayout.getVisibility() == View.VISIBLE) {
                if (claimRecordDetailDownApplyLy.getVisibility() == View.VISIBLE) {
                    alignButtonRight(claimRecordDetailDownApplyLy, tvApplyDownload);
                } else if (claimRecordDetailDownNotifyLy.getVisibility() == View.VISIBLE) {
                    alignButtonRight(claimRecordDetailDownNotifyLy, resultDownloadTv);
                } else {
                    alignButtonCenter(imageDetailLayout, tvImageDetail);
                }
            } else {
                if (claimRecordDetailDownApplyLy.getVisibility() == View.VISIBLE) {
                    alignButtonCenter(claimRecordDetailDownApplyLy, tvApplyDownload);
                } else if (claimRecordDetailDownNotifyLy.getVisibility() == View.VISIBLE) {
                    alignButtonCenter(claimRecordDetailDownNotifyLy, resultDownloadTv);
                }
            }
        }
    }

    /**
     * Sizes the button to half the width left after two 15 dp side margins and a 9 dp gap, with an
     * aspect ratio of 4.94. For example, screenW 1080 with 15 dp = 45 px and 9 dp = 27 px gives
     * (1080 − 90 − 27) / 2 = 481, and 481 / 4.94 = 97.37, so height 97.
     */
    private void alignButtonRight(LinearLayout layout, TextView button) {
        int screenW = getResources().getDisplayMetrics().widthPixels;
        int lw = (screenW - DensityUtils.dipToPx(this, 15) * 2 - DensityUtils.dipToPx(this, 9)) / 2;
        int bw = new BigDecimal(lw).divide(new BigDecimal(4.94), 2, BigDecimal.ROUND_HALF_UP).intValue();
        ViewGroup.LayoutParams btnLp = button.getLayoutParams();
        btnLp.width = lw;
        btnLp.height = bw;
        button.setLayoutParams(btnLp);
        // The same LayoutParams object is installed on all three buttons. They therefore share one
        // width and height, and a later change to it affects all of them.
        tvImageDetail.setLayoutParams(btnLp);
        tvReupload.setLayoutParams(btnLp);
        RelativeLayout.LayoutParams layoutLp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // addRule on the container's existing params pushes that container to the right edge of
        // its RelativeLayout parent. This leaves the left half for the image-detail container.
        layoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.setLayoutParams(layoutLp);
    }

    /**
     * Same sizing as alignButtonRight, but tvImageDetail is not given the params and the container
     * is centred. It serves the single-button case.
     */
    private void alignButtonCenter(LinearLayout layout, TextView button) {
        int screenW = getResources().getDisplayMetrics().widthPixels;
        int lw = (screenW - DensityUtils.dipToPx(this, 15) * 2 - DensityUtils.dipToPx(this, 9)) / 2;
        int bw = new BigDecimal(lw).divide(new BigDecimal(4.94), 2, BigDecimal.ROUND_HALF_UP).intValue();
        ViewGroup.LayoutParams btnLp = button.getLayoutParams();
        btnLp.width = lw;
        btnLp.height = bw;
        button.setLayoutParams(btnLp);
        tvReupload.setLayoutParams(btnLp);
        RelativeLayout.LayoutParams layoutLp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(layoutLp);
    }

    /**
     * Every progress state a detail can produce is a key here; index 2 to 5 are plain steps and
     * two-digit values carry a remark. For example, 5 → 12 means column 2 reached with a remark,
     * and 20 → 43 means column 3 reached with a remark. The put calls simply overwrite on repeated
     * binding.
     */
    private void initStateMaps() {
        stateToIndexMap.put(2, 2);
        stateToIndexMap.put(3, 3);
        stateToIndexMap.put(4, 4);
        stateToIndexMap.put(5, 12);
        stateToIndexMap.put(6, 13);
        stateToIndexMap.put(7, 5);
        stateToIndexMap.put(16, 23);
        stateToIndexMap.put(17, 22);
        stateToIndexMap.put(18, 32);
        stateToIndexMap.put(8, 14);
        stateToIndexMap.put(19, 33);
        stateToIndexMap.put(20, 43);

        // Remark indices choose the icon drawn under the column. 33 and 43 reuse the modified and
        // needs-modification icons, as the existing notes say.
        stateToImageMap.put(12, R.mipmap.accept_fail_red);
        stateToImageMap.put(13, R.mipmap.verify_fail_red);
        stateToImageMap.put(22, R.mipmap.claim_process_modify);
        stateToImageMap.put(23, R.mipmap.over);
        stateToImageMap.put(32, R.mipmap.claim_process_modify_ed);
        stateToImageMap.put(14, R.mipmap.claim_process_pay_failed);
        stateToImageMap.put(33, R.mipmap.claim_process_modify_ed);//修改失败跟修改成功用一个
        stateToImageMap.put(43, R.mipmap.claim_process_modify);

        // Colours apply to the remark line and date text. Failure-type indices use red and the
        // others use the completed-step colour.
        stateToColorMap.put(12, R.color.claim_flow_red);
        stateToColorMap.put(13, R.color.claim_flow_red);
        stateToColorMap.put(22, R.color.claim_flow_red);
        stateToColorMap.put(23, R.color.dialog_button_text_color_alpha);
        stateToColorMap.put(32, R.color.dialog_button_text_color_alpha);
        stateToColorMap.put(14, R.color.claim_flow_red);
        stateToColorMap.put(33, R.color.dialog_button_text_color_alpha);//修改失败跟修改成功用一个
        stateToColorMap.put(43, R.color.claim_flow_red);
    }

    /**
     * Lays out four step columns inside claimRecordDetailFlowFl using absolute margins. Each
     * column has a two-line date block above an icon, joined by horizontal lines. When
     * currentState is 10 or more, a remark node (vertical line, date, icon) is added under column
     * currentState % 10. Views are only added, so calling it twice stacks duplicates.
     */
    private void drawClaimProcess(ClaimDetailDTO claimDetailDTO, int currentState) {
        // An UNSPECIFIED measure of an ImageView with the verify_gray background gives that
        // image's natural size. This size is then used for every step and remark icon.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.mipmap.verify_gray);
        imageView.measure(widthMeasureSpec, heightMeasureSpec);

        //start:先确定基准坐标
        int iconHeight = imageView.getMeasuredHeight();
        int iconWidth = imageView.getMeasuredWidth();
        int colNum = 4;
        int screenWidth = CommonUtils.getScreenWidth(this);
        getResources().getDimension(R.dimen.x44);
        int border = (int) getResources().getDimension(R.dimen.x44);
        // Spreads the four icons across the width between two borders. For example, screen 1080,
        // border 44 and icon 120 give (1080 − 88 − 480) / 3 = 170 px per gap.
        int colWidth = (screenWidth - border * 2 - (iconWidth * colNum)) / (colNum - 1);
        int leftMargin = border;
        int topMargin = 0;
        int base[] = {leftMargin, topMargin};
        //end:先确定基准坐标

        //start:定义图片资源Ids
        int res[][] = new int[4][2];//0-未完成  1-已完成
        // Row i − 2 holds one step's pair of images: column 0 is the pending image, column 1 the
        // done image.
        res[0][0] = R.mipmap.accept_gray;
        res[0][1] = R.mipmap.accept_org;
        res[1][0] = R.mipmap.verify_gray;
        res[1][1] = R.mipmap.verify_org;
        res[2][0] = R.mipmap.pay_gray;
        res[2][1] = R.mipmap.pay_org;
        res[3][0] = R.mipmap.have_pay_gray;
        res[3][1] = R.mipmap.have_pay_org;
        //End : 定义图片资源Ids

        //画流程
        leftMargin = base[0];
        topMargin = base[1];
        // i runs 2 to 5, matching the ones digit of the map indices, so currentState % 10 = 3
        // marks steps 2 and 3 as done. Before every column except the first, a connecting line is
        // drawn from the previous icon's right edge.
        for (int i = 2; i <= 5; i++) {
            // Reset to x55 for every column, so each date block starts on the same row whatever
            // the previous column added.
            topMargin = (int) getResources().getDimension(R.dimen.x55);
            if (i != 2) {
                //start:画线
                TextView textView = new TextView(context);
                if (i <= currentState % 10) {
                    textView.setBackgroundColor(CommonUtils.getColorCompat(this, R.color.dialog_button_text_color_alpha));
                } else {
                    textView.setBackgroundColor(CommonUtils.getColorCompat(this, R.color.claim_flow_gray));
                }
                FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(colWidth, dpToPx(context, 2));
                // Places the 2 dp line about a third of the way down the icon. It adds the
                // two-line date height and x2, then subtracts 1 dp so the line's middle sits on
                // that level. The same amount is subtracted after adding the line.
                topMargin += iconHeight * 0.33 - dpToPx(context, 1) + (int) (getResources().getDimension(R.dimen.x22) * 2) + (int) getResources().getDimension(R.dimen.x2);
                frameLp.setMargins(leftMargin, topMargin, 0, 0);
                claimRecordDetailFlowFl.addView(textView, frameLp);
                //end:画线

                //start:状态日期
                topMargin -= iconHeight * 0.33 - dpToPx(context, 1) + (int) (getResources().getDimension(R.dimen.x22) * 2) + (int) getResources().getDimension(R.dimen.x2);
                // After the line, leftMargin jumps over its width, so the next date block and icon
                // start where the line ends.
                leftMargin += colWidth;
            }
            LinearLayout ll = new LinearLayout(context);
            // Date block width equals the icon width and its height is two text lines of x22 px,
            // matching the "date\ntime" text built by getStateDateText.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(iconWidth, (int) (getResources().getDimension(R.dimen.x22) * 2));
            llp.setMargins(leftMargin, topMargin, 0, 0);
            ll.setLayoutParams(llp);
            TextView stateDateTv = new TextView(context);
            String textString = getStateDateText(claimDetailDTO, i);

            stateDateTv.setText(textString);
            stateDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x22));
            stateDateTv.setGravity(Gravity.CENTER_HORIZONTAL);
            ll.addView(stateDateTv);
            FrameLayout.LayoutParams dateFlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            dateFlp.setMargins(leftMargin, topMargin, 0, 0);
            claimRecordDetailFlowFl.addView(ll, dateFlp);
            // The icon goes below the date block, with an x6 gap.
            topMargin += (int) (getResources().getDimension(R.dimen.x22) * 2) + (int) getResources().getDimension(R.dimen.x6);
            //end:状态日期

            //start:画图标
            ImageView stateIcon = new ImageView(context);
            //0 受理， 1 审核 ， 2 付款， 3 已付款
            if (i <= currentState % 10) {
                // 已完成
                stateDateTv.setTextColor(CommonUtils.getColorCompat(this, R.color.dialog_button_text_color_alpha));
                // Completed steps (column number ≤ ones digit of currentState) get the done image
                // and colour. Later steps get the pending image and grey.
                stateIcon.setBackgroundResource(res[i - 2][1]);
            } else {
                // 未完成
                stateDateTv.setTextColor(CommonUtils.getColorCompat(this, R.color.claim_flow_gray));
                stateIcon.setBackgroundResource(res[i - 2][0]);
            }
            FrameLayout.LayoutParams iconFLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            iconFLp.setMargins(leftMargin, topMargin, 0, 0);
            claimRecordDetailFlowFl.addView(stateIcon, iconFLp);
            // After the icon, leftMargin sits at its right edge, which is where the next
            // connecting line starts.
            leftMargin += iconWidth;
            //end:画图标
        }
        //end:画流程

        if (currentState < 10) {//没有备注信息
            // An index under 10 has no remark. Only the divider is added, one icon height below
            // the last icon's top.
            topMargin += iconHeight;
            this.addFlowDivider(topMargin);
        } else {//有备注信息
            leftMargin = base[0];
            topMargin += iconHeight;
            topMargin += (int) getResources().getDimension(R.dimen.x12);
            // Remark indices always have image and colour entries, so these lookups succeed for
            // every currentState of 10 or more.
            int imageResId = stateToImageMap.get(currentState);//节点资源id
            // Moves to the column the remark belongs to. For index 43 with border 44, colWidth 170
            // and icon 120: 44 + (3 − 2) × 290 = 334, the left edge of the third icon.
            int leftMargin2 = leftMargin + ((currentState % 10 - 2) * (colWidth + iconWidth));

            //start:画连接到日期的线
            TextView infoLineTv = new TextView(context);
            infoLineTv.setBackgroundColor(getResources().getColor(stateToColorMap.get(currentState)));
            // The connector is 2 dp wide and a fixed 40 px tall. It is shifted to the icon's
            // centre by half the icon width minus 1 dp.
            FrameLayout.LayoutParams infoLineFLP = new FrameLayout.LayoutParams(dpToPx(context, 2), 40);
            leftMargin2 += ((iconWidth / 2) - dpToPx(context, 1));
            infoLineFLP.setMargins(leftMargin2, topMargin, 0, 0);
            claimRecordDetailFlowFl.addView(infoLineTv, infoLineFLP);
            topMargin += 40;
            //end:画连接到日期的线

            //start:日期
            topMargin += (int) getResources().getDimension(R.dimen.x12);
            // Undoes the centring shift, so the remark's date block and icon line up with the
            // column's icon again.
            leftMargin2 -= ((iconWidth / 2) - dpToPx(context, 1));
            LinearLayout ll = new LinearLayout(context);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(iconWidth, (int) (getResources().getDimension(R.dimen.x22) * 2));
            llp.setMargins(leftMargin2, topMargin, 0, 0);
            ll.setLayoutParams(llp);
            TextView stateDateTv = new TextView(context);
            // Passing the remark index makes getStateDateText look up the state behind it. For
            // example, index 43 gives state 20, then 17, so the date of state 17 is shown.
            stateDateTv.setText(getStateDateText(claimDetailDTO, currentState));
            stateDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x22));
            stateDateTv.setGravity(Gravity.CENTER_HORIZONTAL);
            stateDateTv.setTextColor(getResources().getColor(stateToColorMap.get(currentState)));
            ll.addView(stateDateTv);
            FrameLayout.LayoutParams dateFlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            dateFlp.setMargins(leftMargin2, topMargin, 0, 0);
            claimRecordDetailFlowFl.addView(ll, dateFlp);
            topMargin += (int) (getResources().getDimension(R.dimen.x22) * 2);
            topMargin += (int) getResources().getDimension(R.dimen.x6);
            //end:日期

            //start:画图标
            imageView = new ImageView(context);
            imageView.setBackgroundResource(imageResId);
            FrameLayout.LayoutParams imageFlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            imageFlp.setMargins(leftMargin2, topMargin, 0, 0);
            claimRecordDetailFlowFl.addView(imageView, imageFlp);
            //end:画图标

            //start:画分列线
            topMargin += iconHeight;
            // The divider goes one icon height below the remark icon's top, after the whole
            // remark.
            this.addFlowDivider(topMargin);
            //end:画分列线
        }
    }

    /**
     * Adds a 1 px wide, x55 tall white view at the left edge, starting at topMargin. It places a
     * child of the frame x55 below the lowest drawn item.
     */
    private void addFlowDivider(int topMargin) {
        TextView lineTextView = new TextView(context);
        lineTextView.setBackgroundColor(CommonUtils.getColorCompat(this, R.color.white));
        FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(1, (int) getResources().getDimension(R.dimen.x55));
        flp1.setMargins(0, topMargin, 0, 0);
        claimRecordDetailFlowFl.addView(lineTextView, flp1);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dpToPx(Context context, float dp) {
        // Multiplies by screen density and adds 0.5 before truncating, so the result is rounded.
        // For example, 2 dp at density 2.75 gives 5.5 + 0.5 = 6 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Returns "date\ntime" for the state behind a chart index, or an empty string when no state in
     * the history matches.
     */
    private String getStateDateText(ClaimDetailDTO claimDetailDTO, int index) {
        String text = "";
        int nClaimState = 0;
        // Reverse lookup of the state whose index equals the argument. Columns 2, 3 and 4 resolve
        // to the same state numbers, and column 5 resolves to state 7. An index with no key leaves
        // 0, which usually matches nothing.
        for (Integer key : stateToIndexMap.keySet()) {
            if (stateToIndexMap.get(key).equals(index)) {
                nClaimState = key;
                break;
            }
        }
        // States 19 and 20 exist only inside this screen and never appear in the history. They are
        // mapped back to the 18 and 17 entries they were derived from.
        if (nClaimState == 19) {
            nClaimState = 18;
        } else if (nClaimState == 20) {
            nClaimState = 17;
        }

        for (int i = 0; i < claimDetailDTO.getClaimStateList().size(); i++) {
            ClaimStateInfoDTO stateInfo = (ClaimStateInfoDTO) claimDetailDTO.getClaimStateList().get(i);
            // History entries may be written zero-padded or not, so both "07" and "7" match state
            // 7. For 17 only "17" can match. The first matching entry wins.
            if (("0" + nClaimState).equals(stateInfo.getClaimState())
                    || ("" + nClaimState).equals(stateInfo.getClaimState())) {
                text = stateInfo.getClaimStateDate() + "\n" +
                        stateInfo.getClaimStateTime();
                break;
            }
        }
        return text;
    }

    /**
     * Wires the action buttons. Most handlers need claimDetail, which only the detail request
     * fills in; several use NoDoubleClickListener to block rapid repeat taps.
     */
    @Override
    public void initData() {
        resultDownloadTv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // With no network, a toast is shown and no request
                                                    // is made.
                                                    if (!CommonUtils.isNetworkAvailable(ClaimRecordDetailActivity.this)) {
                                                        CommonUtils.showToast(ClaimRecordDetailActivity.this,
                                                                getResources().getString(R.string.common_net_error));
                                                        return;
                                                    }
                                                    showLoading();

                                                    JSONObject jsonObject = new JSONObject();
                                                    try {
                                                        // Sends the note url from the bound detail. If the
                                                        // status did not set it, noteUrl is null.
                                                        jsonObject.put("claimNoteUrl", noteUrl);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                    claimActionService.getBooks(jsonObject, new ResultCallback() {
                                                        @Override
                                                        public void onSuccess(Object o) {
                                                            handleNoteResponse((String) o);
                                                        }

                                                        private void handleNoteResponse(String object) {
                                                            hideLoading();
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(object);
                                                                String result = jsonObject.getString("data");
                                                                // A "data" value of "1" opens noteDownloadUrl in
                                                                // whatever app handles ACTION_VIEW. Any other value,
                                                                // a parse error or a request failure falls back to
                                                                // the claim-note page opened through PageRouter,
                                                                // apart from the toast shown on parse errors.
                                                                if ("1".equals(result)) {
                                                                    Intent intent = new Intent();
                                                                    intent.setAction("android.intent.action.VIEW");
                                                                    Uri content_url = Uri.parse(noteDownloadUrl);
                                                                    intent.setData(content_url);
                                                                    startActivity(intent);
                                                                } else {
                                                                    String url = getResources().getString(R.string.new_base_url) + "/h5/common/claim/claimNote.html";
                                                                    webNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(),
                                                                            null, url, null);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                CommonUtils.showToast(ClaimRecordDetailActivity.this,
                                                                        getResources().getString(R.string.common_net_error));
                                                            }
                                                        }

                                                        @Override
                                                        public void onFail(ErrorDTO errorDto) {
                                                            hideLoading();
                                                            String url = getResources().getString(R.string.new_base_url) + "/h5/common/claim/claimNote.html";
                                                            webNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                                                                    url, null);
                                                        }
                                                    });

                                                }
                                            }
        );
        tvApplyDownload.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Records a tracking event and then opens the claim-apply page through PageRouter
                // as a primary page.
                claimActionService.trackEvent("private_claim_btn_application");
                String url = getResources().getString(R.string.new_base_url) +
                        "/h5/common/claim/claimApply.html";
                String urlb = getResources().getString(R.string.new_base_url) + getResources().getString(R.string.claim_download_url);
                webNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, url, null);
            }
        });

        tvImageDetail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Tapping before the detail has loaded does nothing.
                if (claimDetail == null) return;
                claimActionService.trackEvent("private_claim_btn_duplicate _bills");
                // displayFlag "02" (grey button) only shows an explanatory toast. Any other value
                // goes through the storage permission check and then loadImageDetail.
                if ("02".equals(claimDetail.getDisplayFlag())) {
                    CommonUtils.showToast(ClaimRecordDetailActivity.this, "暂不支持查看2018年之前线下申请的案件票据");
                } else {
                    requestStoragePermission(IMAGE_DETAIL_REQUEST_CODE);
                }
            }
        });

        tvReupload.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Only status 17 may re-upload; 18 gets a toast saying the data was already
                // modified. The permission check then leads to handleReupload.
                if ("17".equals(claimDetail.getClaimStatus())) {
                    requestStoragePermission(REUPLOAD_REQUEST_CODE);
                } else {
                    CommonUtils.showToast(ClaimRecordDetailActivity.this, "您已修改理赔资料，请勿重复修改");
                }
            }
        });
        tvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored "user_has_pay" flag decides the path. Without it, the user goes to the
                // pay-password screen first. With it, a non-empty bank support list is required,
                // otherwise the tap does nothing.
                boolean isPay = PrefsUtil.getBoolean(ClaimRecordDetailActivity.this, "hrinsurance_user", "user_has_pay", false);
                if (isPay) {
                    if (!ValueUtils.isListEmpty(bankSupportList)) {
                        //判断当前有没有银行卡
                        if (!ValueUtils.isListEmpty(bankCardList)) {
                            // The chooser dialog opens only when there is at least one usable
                            // card. An empty card list, or one holding only unusable cards, sends
                            // the user to bind a card instead.
                            if (hasValidBankCard) {
                                showBankDialog(bankCardList, bankSupportList);
                            } else {//跳到银行卡页面

                                Intent intent = new Intent(ClaimRecordDetailActivity.this, BHLBindCardActivity.class);
                                startActivityForResult(intent, BIND_CARD_REQUEST_CODE);
                            }
                        } else {//跳到银行卡页面

                            Intent intent = new Intent(ClaimRecordDetailActivity.this, BHLBindCardActivity.class);
                            startActivityForResult(intent, BIND_CARD_REQUEST_CODE);
                        }
                    }
                } else {//跳到支付密码页面
                    // The OK result of the password screen comes back under
                    // IMAGE_DETAIL_REQUEST_CODE. onActivityResult then opens the bind-card screen.
                    Intent intent = new Intent(ClaimRecordDetailActivity.this, PayPwdSettingActivity.class);
                    startActivityForResult(intent, IMAGE_DETAIL_REQUEST_CODE);
                }
            }
        });
    }

    /**
     * Runs the action for requestCode directly when storage reading is already allowed, or when
     * the platform grants permissions at install time. Otherwise it asks the system, and a refusal
     * shows the settings tip dialog. The request code carries the action through to
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission(int requestCode) {
        // Below Android 6.0 permissions are granted at install, so the action runs at once (see
        // the else branch at the end).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // 已经获取到权限
                if (requestCode == REUPLOAD_REQUEST_CODE) {
                    handleReupload(recordDto);
                } else {
                    loadImageDetail();
                }
            } else {
                permissionMessage = "";
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // A rationale is available when the user has refused before without blocking
                    // further prompts, so the system dialog is shown again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // 使用ActivityCompat.requestPermissions请求权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);

                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // 使用ActivityCompat.requestPermissions请求权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);

                    } else {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // With no rationale (a first request, or "don't ask again") the system
                            // is asked too; a refusal shows the settings tips in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                        }
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // 使用ActivityCompat.requestPermissions请求权限
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                        } else {
                            String message = getResources().getString(R.string.storage_permission);
                            permissionMessage = message;
                            showPermissionTips();
                        }
                    }
                }
            }
        } else {
            if (requestCode == REUPLOAD_REQUEST_CODE) {
                handleReupload(recordDto);
            } else {
                loadImageDetail();
            }
        }
    }

    private void showPermissionTips() {
        // A new builder is made on every call, but the dialog is created only once and then
        // reused. Its positive button opens the system settings screen and dismisses the dialog.
        permissionTipsBuilder = new PermissionTipsDialog.Builder(context, permissionMessage);
        if (permissionTipsDialog == null) {
            permissionTipsDialog = permissionTipsBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }).create();
        }
        permissionTipsDialog.show();
    }

    /**
     * Builds the image-list request from the loaded detail and, on a non-empty reply, opens
     * NewClaimImageDetailActivity. It passes the list through preferences and imageFlag as an
     * extra. An empty list, a failed request or a JSON build error all end in the "no claim bills
     * yet" toast.
     */
    private void loadImageDetail() {
        showLoading();

        try {
            LogUtils.printLog(ClaimRecordDetailActivity.this, "claimDetailDTO.getRepeatImageInfoLst()===" +
                    claimDetail.getRepeatImageInfoLst());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("claimNo", recordDto.getEncryClaimNo());
            String imageFlag = "";
            String materialInfoLs = "";
            // imageFlag "2" means recoverable images are listed. Their JSON text is sent with
            // every "subType" key renamed to "imageType".
            if (!ValueUtils.isBlank(claimDetail.getRepeatImageInfoLst())) {//存在可恢复影像图像
                imageFlag = "2";
                // This is a plain text replacement on the serialized list. For example,
                // [{"subType":"A"}] becomes [{"imageType":"A"}], and values equal to "subType" in
                // quotes would change as well.
                materialInfoLs = this.claimDetail.getRepeatImageInfoLst()
                        .replaceAll("\"subType\"", "\"imageType\"");
            } else {
                // Without a repeat list the flag is "3", unless the status is "05" and the repeat
                // remark is non-empty, in which case it is "2".
                if (!this.claimDetail.getClaimStatus().equals("05") || this.claimDetail.getClaimRepeatRemark().equals("")) {
                    imageFlag = "3";
                } else {
                    imageFlag = "2";
                }
            }

            jsonObject.put("claimStatus", this.claimDetail.getClaimStatus());
            jsonObject.put("claimRepeatRemark", this.claimDetail.getClaimRepeatRemark());
            jsonObject.put("imageFlag", imageFlag);
            jsonObject.put("materialInfoLst", materialInfoLs);
            jsonObject.put("channel", this.claimDetail.getMode());

            // The flag is copied into a final local so the callback can pass it to the next
            // screen.
            final String finalImageFlag = imageFlag;
            imageService.getClaimImages(jsonObject, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleImageDetailResponse((String) o);
                }

                private void handleImageDetailResponse(String object) {
                    hideLoading();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // fastjson parses the "imageInfoLst" string into ClaimImageInfo objects. A
                    // missing key gives an empty string, which leads to the empty-list toast.
                    List<ClaimImageInfo> list = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.optString("imageInfoLst"), ClaimImageInfo.class);
                    if (ValueUtils.isListEmpty(list)) {
                        CommonUtils.showToast(ClaimRecordDetailActivity.this, "您暂时还没有理赔票据");
                        return;
                    }
                    Intent intent = new Intent(ClaimRecordDetailActivity.this, NewClaimImageDetailActivity.class);
                    // The list is handed over through the "no_delete_config" preferences entry
                    // "claim_image_info" instead of the intent. The receiving screen must read it
                    // from there.
                    PrefsUtil.putString(ClaimRecordDetailActivity.this, "no_delete_config", "claim_image_info", JSON.toJSONString(list));
                    intent.putExtra("intent_value_param", finalImageFlag);
                    startActivity(intent);
                }

                @Override
                public void onFail(ErrorDTO errorDto) {
                    hideLoading();
                    CommonUtils.showToast(ClaimRecordDetailActivity.this, "您暂时还没有理赔票据");
                }
            });
        } catch (JSONException e) {
            CommonUtils.showToast(this, "您暂时还没有理赔票据");
            hideLoading();
        }
    }

    /**
     * The signFlag from the detail picks the flow. "0" or "1" opens NewReUploadImageActivity with
     * the claim's image data. "2" starts an electronic signature. Any other value does nothing.
     */
    private void handleReupload(RecordDTO record) {

        if ("0".equals(claimDetail.getSignFlag()) || "1".equals(claimDetail.getSignFlag())) {//重传理赔资料
            claimActionService.trackEvent("private_claim_group_apply_revise_image");
            Intent intent = new Intent(ClaimRecordDetailActivity.this, NewReUploadImageActivity.class);
            // The JSON payload identifies the business by claim id with type "LP" and carries the
            // image list, sign flag and modification note. Identity fields travel as separate
            // extras.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("businessNo", record.getClaimId());
                jsonObject.put("businessType", "LP");
                jsonObject.put("param", claimDetail.getImageLst());
                jsonObject.put("signFlag", claimDetail.getSignFlag());
                jsonObject.put("batchNote", claimDetail.getBatchNote());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("intent_value", jsonObject.toString());
            intent.putExtra("claim_age", record.getAge());
            intent.putExtra("claim_name", record.getInsuredName());
            intent.putExtra("claim_idNo", record.getIdNo());
            intent.putExtra("claim_No", record.getClaimNo());
            intent.putExtra("encryClaimNo", record.getEncryClaimNo());
            intent.putExtra("claim_type", claimDetail.getAccidentReason());
            startActivity(intent);
        } else if ("2".equals(claimDetail.getSignFlag())) {//电子签名
            startSign(record);
        }
    }

    /**
     * The helper is built from the record's age (parsed as an integer), name, id number and work
     * order number. Only a finished signature triggers a request; cancel and dismiss are ignored.
     */
    private void startSign(final RecordDTO record) {
        signatureHelper = new SignatureHelper(this, Integer.parseInt(record.getAge()),
                record.getInsuredName(), record.getIdNo(), record.getWoNo(), new OnSignatureResultListener() {
            @Override
            public void onSignResult(SignResult signResult) {
                showLoading();
                // signPicture turns the captured signature into an encrypted string. A blank
                // result sends nothing, so loading is shown but no request follows.
                String encrypt = signatureHelper.signPicture(signResult.signature, signResult.signIndex);
                if (!ValueUtils.isBlank(encrypt)) {
                    submitSignature(record.getClaimId(), record.getWoNo(), encrypt);
                }
            }

            @Override
            public void onCancel(int code, SignatureType signatureType) {
            }

            @Override
            public void onDismiss(int code, SignatureType signatureType) {
            }
        });
        signatureHelper.startSign();
    }

    /**
     * Posts the encrypted signature, URL-encoded, with the claim id and work order number. It then
     * opens the success or failure screen depending on the reply's "code".
     */
    private void submitSignature(String claimId, String woNo, String encrypt) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("claimId", claimId);
            jsonObject.put("woNo", woNo);
            jsonObject.put("encrypt", URLEncoder.encode(encrypt));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        claimService.saveElectronicSign(jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleSignatureResponse((String) object);
            }

            private void handleSignatureResponse(String object) {
                hideLoading();
                if (!ValueUtils.isBlank(object)) {
                    int code = -2;
                    String result = null;
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        // optInt yields 0 when "code" is missing, which takes the success branch.
                        // The -2 initial value is only seen if parsing throws, and that path
                        // returns early.
                        code = jsonObject.optInt("code");
                        result = jsonObject.optString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideLoading();
                        return;
                    }
                    // 0 opens ClaimResultSuccessActivity with the "data" value as reportNo. -1
                    // opens ClaimResultFailedActivity. Other codes only clear the loading state.
                    if (code == 0) {
                        Intent intent = new Intent(ClaimRecordDetailActivity.this, ClaimResultSuccessActivity.class);
                        intent.putExtra("reportNo", result);
                        startActivity(intent);
                    } else if (code == -1) {
                        Intent intent = new Intent(ClaimRecordDetailActivity.this, ClaimResultFailedActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are acted on. The password screen (via IMAGE_DETAIL_REQUEST_CODE)
        // continues to card binding, and a finished binding reloads the banks and cards in
        // MODE_BIND_CARD, ending in the confirmation tip for the first card.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_DETAIL_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, BHLBindCardActivity.class);
                    startActivityForResult(intent, BIND_CARD_REQUEST_CODE);
                }
                break;
            case BIND_CARD_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    loadBankSupport(MODE_BIND_CARD);
                }
                break;
        }

    }

    /**
     * 获取支持的银行列表，再获取用户的银行卡；绑定银行卡后弹出第一张卡的确认框
     *
     * @param mode 1：付款失败 2：绑定银行卡
     */
    private void loadBankSupport(final int mode) {
        // Loading stays on across both requests. It is cleared here only on failure or an empty
        // bank list; otherwise loadBankCards clears it when its own reply arrives.
        showLoading();

        JSONObject json = new JSONObject();
        try {
            json.put("claim", "claim");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bankService.getSupportedBanks(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleBankSupport((List<BankSupportDTO>) object);
            }

            private void handleBankSupport(List<BankSupportDTO> object) {
                // An empty support list stops the chain before cards are loaded, and
                // bankSupportList keeps its previous value.
                if (!ValueUtils.isListEmpty(object)) {
                    bankSupportList = object;
                    loadBankCards(mode);
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                hideLoading();
            }
        });
    }


    //获取银行卡
    private void loadBankCards(final int mode) {
        JSONObject json = new JSONObject();
        try {
            json.put("businessType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaced before the request, so the old list is discarded even if the card request
        // fails.
        bankCardList = new ArrayList<>();
        bankService.getCardList(json, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleBankCards((List<BankCardDTO>) object);
            }

            private void handleBankCards(List<BankCardDTO> object) {
                hideLoading();
                List<BankCardDTO> unSupportedCardList = new ArrayList<>();
                if (!ValueUtils.isListEmpty(object)) {
                    for (int i = 0; i < object.size(); i++) {
                        BankCardDTO cardDTO = object.get(i);
                        boolean isValid = false;
                        // A card is supported when its bank code equals the code of some supported
                        // bank. It is usable only if it is also marked "0".
                        for (BankSupportDTO supportBank : bankSupportList) {
                            if (cardDTO.getBankCode().equals(supportBank.getBank())) {
                                isValid = true;
                                break;
                            }
                        }

                        if (isValid) {//银行支持
                            if ("0".equals(cardDTO.getIsValid())) {//有效卡
                                bankCardList.add(cardDTO);
                            } else {//银行卡失效
                                hasUnsupportedCard = true;
                                unSupportedCardList.add(cardDTO);
                            }
                        } else {//不支持的银行
                            hasUnsupportedCard = true;
                            unSupportedCardList.add(cardDTO);
                        }
                    }
                    if (!ValueUtils.isListEmpty(bankCardList)) {
                        hasValidBankCard = true;
                    }

                    // Usable cards come first and the rest follow in their original order. For
                    // example, cards A (supported, "0"), B (unsupported) and C (supported, "1")
                    // become [A, B, C]. Item positions in the dialog index this same list.
                    if (!ValueUtils.isListEmpty(unSupportedCardList)) {
                        //不可用的卡排在后面
                        bankCardList.addAll(unSupportedCardList);
                    }
                } else {
                    hasValidBankCard = false;
                }
                // After binding a card, the first entry is offered for confirmation. It is a
                // usable card whenever one exists, because usable cards are listed first.
                if (mode == MODE_BIND_CARD) {
                    if (!ValueUtils.isListEmpty(bankCardList)) {
                        BankCardDTO cardDTO = bankCardList.get(0);
                        showBankTip(cardDTO);
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
                hideLoading();
            }
        });
    }

    /**
     * The tip dialog and its confirm listener are built once. Each call updates tipCard and the
     * masked account text, so confirming always submits the card shown last.
     */
    private void showBankTip(final BankCardDTO cardDTO) {
        tipCard = cardDTO;
        if (bankTipDialog == null) {
            bankTipDialogBuilder = new ClaimBankTipDialog.Builder(this);
            bankTipDialogBuilder.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    modifyAccount(tipCard);
                }
            });
            bankTipDialog = bankTipDialogBuilder.create();
        }
        // The masked account is set on the builder after the dialog exists, relying on the builder
        // updating the dialog it created.
        bankTipDialogBuilder.setAccount(cardDTO.getCardBookCodeStar());
        bankTipDialog.show();
    }

    /**
     * Opens the card chooser for the current bankCardList. The dialog and its three listeners are
     * built on first use and reused. Either list being empty shows a "no data" toast instead.
     */
    private void showBankDialog(List<BankCardDTO> myCardList, List<BankSupportDTO> supportCardList) {
        if (ValueUtils.isListEmpty(myCardList) || ValueUtils.isListEmpty(supportCardList)) {
            CommonUtils.showToast(this, "暂无数据");
            return;
        }
        if (userBankDialog == null) {
            userBankDialogBuilder = new UserBankDialog.Builder(this);
            userBankDialog = userBankDialogBuilder.creat();
            userBankDialogBuilder.setOnItemClickListener(new SingleCallback() {//选择了银行卡
                @Override
                public void onCallback(Object object) {
                    Integer position = (Integer) object;
                    // The clicked position indexes the bankCardList field. That is the same list
                    // given to setData below, so position and card stay in step.
                    selectBankCard(position);
                }

                private void selectBankCard(Integer position) {
                    showBankTip(bankCardList.get(position));
                }
            });
            userBankDialogBuilder.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    userBankDialog.dismiss();
                    //添加银行卡
                    Intent intent = new Intent(ClaimRecordDetailActivity.this, BHLBindCardActivity.class);
                    // Adding a card goes to the bind-card screen. Its OK result reloads the cards
                    // and opens the tip for the first one.
                    startActivityForResult(intent, BIND_CARD_REQUEST_CODE);
                }
            });
            userBankDialogBuilder.setOnCloseListner(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    userBankDialogBuilder.refreshSelect();
                }
            });
        }
        // The current lists are set on every call, so the dialog shows the latest load. -1 is
        // passed as the selection and the tip row follows hasUnsupportedCard.
        userBankDialogBuilder.setData(bankCardList, bankSupportList, -1);
        userBankDialogBuilder.setTipVisible(hasUnsupportedCard ? View.VISIBLE : View.GONE);
        userBankDialog.setCanceledOnTouchOutside(true);
        userBankDialog.show();
    }

    /**
     * Submits the chosen card as the claim's new payout account, keyed by the case number rgtNo.
     * The reply string decides what the screen shows next.
     */
    private void modifyAccount(final BankCardDTO cardDTO) {
        showLoading();

        JSONObject json = new JSONObject();
        try {
            json.put("rgtNo", claimDetail.getRgtNo());
            json.put("accType", cardDTO.getCardBookType());
            json.put("accName", cardDTO.getCardHolder());
            json.put("accNo", cardDTO.getCardBookCode());
            json.put("bankCode", cardDTO.getBankCode());
            json.put("bankProvince", cardDTO.getProvinceCode());
            json.put("bankCity", cardDTO.getCityCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        claimService.submitAccountChange(json, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleModifyResult((String) o);
            }

            private void handleModifyResult(String object) {
                hideLoading();
                // "0" means success: a "claim_record_refresh" event goes to listeners, the chooser
                // closes and the masked new account replaces the modify button. "-1" asks the user
                // to try again. "3" hides the modify button. Other replies only clear the loading
                // state.
                if ("0".equals(object)) {
                    EventDispatcher.getInstance().onValueChanged("claim_record_refresh", null);
                    CommonUtils.showToast(ClaimRecordDetailActivity.this, "修改成功");
                    if (userBankDialog != null) {
                        userBankDialog.dismiss();
                    }
                    layoutModifyAccount.setVisibility(View.VISIBLE);
                    tvModify.setVisibility(View.GONE);
                    tvModifyAccount.setText(cardDTO.getCardBookCodeStar());
                } else if ("-1".equals(object)) {
                    CommonUtils.showToast(ClaimRecordDetailActivity.this, "当前案件银行卡修改失败，请重新修改");
                } else if ("3".equals(object)) {
                    CommonUtils.showToast(ClaimRecordDetailActivity.this, "您已在线下修改过银行卡啦，请不要重复修改");
                    tvModify.setVisibility(View.GONE);
                    if (userBankDialog != null) {
                        userBankDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                hideLoading();
                CommonUtils.showToast(ClaimRecordDetailActivity.this, getResources().getString(R.string.common_interface_error));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the two storage request codes are handled. The action runs only when every returned
        // result is PERMISSION_GRANTED.
        if (requestCode == REUPLOAD_REQUEST_CODE || requestCode == IMAGE_DETAIL_REQUEST_CODE) {
            int mark = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//成功
                    mark++;
                }
            }
            // The count is compared with the number of results, so an empty result array counts as
            // all granted and the action runs.
            if (mark == grantResults.length) {//全部允许了
                if (requestCode == REUPLOAD_REQUEST_CODE) {
                    handleReupload(recordDto);
                } else {
                    loadImageDetail();
                }
            } else if (!AndPermission.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //文件读取权限
                String message = getResources().getString(R.string.storage_permission);
                // When not every result was granted and AndPermission.hasPermission returns false for storage reading,
                // the settings tip dialog is shown. Otherwise nothing happens.
                permissionMessage = message;
                showPermissionTips();
            }
        }
    }
}
