/*
 * Lets a user re-upload the images for an insurance claim and decides whether the claim can be
 * submitted. onCreate reads the claim details and an intent_value JSON from the intent. initViews
 * wires the next button, sizes the grid and asks ClaimImageApi for the claim's image list, which
 * is parsed into ClaimImageInfo objects. Each image slot's state is kept in parallel row-by-column
 * arrays indexed the same way. A main-thread Handler takes upload progress and queue steps as
 * message codes and updates those arrays and the slot views.
 */
package com.calvatra.bhl.business.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.ClaimImageApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.business.dto.ClaimImageInfo;
import com.calvatra.bhl.business.util.ImageData;
import com.calvatra.bhl.business.util.ResourceHelper;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ClaimPhotoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.FileUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonBottomDialog;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.InsuranceTipDialog;
import com.calvatra.bhl.widget.dialog.LoadingDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as a DataListener to the shared EventDispatcher in onCreate.
 */
public class NewReUploadImageActivity extends BaseFragmentActivity implements DataListener {

	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_ALBUM = 2;
	/**
	 * Handled by setting the current progress display to 100.
	 */
	private static final int MSG_PROGRESS_COMPLETE = 10000;
	private static final int REQUEST_CODE_PREVIEW = 11;
	private static final int MAX_IMAGE_COUNT = 12;
	private static final int MSG_IMAGE_LOADED = 500;
	private static final int MSG_START_UPLOAD = 400;
	private static final int STATE_ONE = 1;
	private static final int STATE_UPLOADING = 2;
	public static final int REQUEST_CODE = 1100;

	private String mClaimId;
	private int signResultCode;
	private String signFlag;
	private boolean mIsInitialized;
	private String mUserRealName;
	private String mIdNoStar;
	private ClaimApi claimApi;
	private FaceApi faceApi;
	private String mClaimName;
	private String mClaimAge;
	private String mClaimIdNo;
	private String[][] imagePaths;
	private String[][] imageUrls;
	private String[][] imageKeys;
	private String[][] fileNames;
	private int[] addButtonIds;
	private int[] layoutIds;
	private int[] dividerIds;
	private ArrayList<String>[] imageNameLists;
	private String[] labels;
	private ArrayList<ClaimPhotoDTO> claimPhotos;
	private ArrayList<ClaimPhotoDTO> uploadedPhotos;
	private ArrayList<ClaimPhotoDTO> failedPhotos;
	private List<ClaimImageInfo> claimImageInfos;
	private String[][] imageCodes;
	// 每一行图片的提示文案
	private String[][] reasonTipTexts;
	private boolean[][] checkedFlags;
	private boolean[][] skippedFlags;
	private int imageTotal;
	private List<List<String>> mMaterialLists;
	private int pendingCount;
	private int completedCount;
	private List<ImageData> mImageDataList;
	private boolean hasLoaded;
	private int errorCount;
	private Context context;
	private String mSelectedPath;
	private PermissionTipsDialog permissionDialog;
	private PermissionTipsDialog.Builder permissionDialogBuilder;
	// 当前图片的上传进度
	private int uploadProgress;
	private int[][] imageViewIds;
	private int[][] deleteButtonIds;
	private int[][] progressBarIds;
	private int[][] progressTextIds;
	private int[][] imageGrayViewIds;
	/**
	 * Holds one of the MSG_STATUS_* codes per slot; the next button reads it to decide whether
	 * submission may go ahead.
	 */
	private int[][] statusCodes;
	private int[][] borderIds;
	private int[][] imageMaskIds;
	private String[][] currentPaths;
	/**
	 * Marks slots that take part in the submit check; the next button skips slots where this is
	 * false, and the abandoned and rejected handlers set it.
	 */
	private boolean[][] imageDirty;
	private boolean[][] uploadChecked;
	private boolean[][] emptySlots;
	private String[][] imageDates;
	private String[][] extraTexts;
	private CommonDialog.Builder reuploadDialogBuilder;
	private CommonDialog reuploadDialog;
	private TextView[] countLabels;
	private int[] reasonLayoutIds;
	private int[] reasonTextIds;
	private boolean[][] selectedFlags;
	private boolean[][] lockedFlags;
	// 待处理图片的行号和列号
	private ArrayList<Integer> queuedRows;
	/**
	 * Kept parallel to queuedRows; MSG_QUEUE_ITEM_DONE removes the head of both lists together so
	 * each row stays paired with its column.
	 */
	private ArrayList<Integer> queuedColumns;
	private TextView mTitleTextView;
	private int finishedCount;
	private int uploadCount;
	private SignatureAPI signatureApi;
	private String workOrderNo;
	private int gap;
	private int mScreenWidth;
	private int itemSize;
	private int currentGroup;
	private boolean takingPhoto;
	private ArrayList<ImageItem> imageItems;
	private ArrayList<String> selectedPaths;
	private CommonDialog oneButtonDialog;
	private CommonDialog.Builder oneButtonBuilder;
	private TextView mLastLineTextView;
	private TextView[] reasonTitleViews;
	private LinearLayout[] reasonLayouts;
	private CommonDialog.Builder giveUpBuilder;
	private CommonDialog giveUpDialog;
	protected InsuranceApi eventTracker;
	CommonBottomDialog bottomDialog;
	CommonBottomDialog.Builder bottomDialogBuilder;
	InsuranceTipDialog insuranceTipDialog;
	private PageRouter pageRouter;
	private ClaimImageApi claimImageApi;
	private View mContentView;
	private Map<String, String> paramMap;
	private String mIntentValue;
	private String mBusinessNo;
	private String mBusinessType;
	private String mClaimNo;
	private String mEncryClaimNo;
	private TextView mNextView;
	private TextView mTipCloseView;
	private View mTipsLayout;
	private String[] materialNames;
	private String[] materialCodes;
	private LoadingDialog loadingDialog;
	private Dialog dialog;
	private int currentCount = 0;
	private int doneCount = 0;
	private int maxCount = 100;
	private final int MSG_UPLOAD_NEXT = 600;
	private final int MSG_UPLOAD_ABANDONED = 700;
	private final int MSG_UPLOAD_REJECTED = 800;
	private final int MSG_PROCESS_QUEUE = 900;
	private final int MSG_QUEUE_ITEM_DONE = 1000;
	private boolean mIsCancelled = false;
	private boolean uploadStopped = false;
	private int selectedRow = 0;
	private int selectedColumn = 0;
	private int currentRow = 0;
	private int currentColumn = 0;
	private String curImageType = "";
	private boolean mUploadEnable = true;
	/**
	 * Six reason rows, up to 20 columns each; typeCount is the number of rows the next button
	 * scans and drops to 5 for claim type "2".
	 */
	private int rowCount = 6;
	private int columnCount = 20;
	private int typeCount = 6;
	ArrayList<ImageItem>[] pickedImages = null;
	ArrayList<ImageItem>[] cachedImages = null;
	/**
	 * Negative codes are error states and 0 means an empty slot; the next button ignores -3, -4
	 * and -5, blocks on -2 and -1, and treats any other nonzero code as in progress.
	 */
	private final int MSG_STATUS_ERROR_SIZE = -5;
	private final int MSG_STATUS_ERROR_UPLOAD = -4;
	private final int MSG_STATUS_ERROR_IO = -3;
	private final int MSG_STATUS_TOO_SMALL = -2;
	private final int MSG_STATUS_FAILED = -1;
	private final int MSG_STATUS_NONE = 0;
	private final int MSG_STATUS_PROCESSING = 1;
	private final int MSG_STATUS_UPLOADING = 2;
	private final int MSG_STATUS_FINISHED = 3;
	private final int MSG_STATUS_CANCEL = 4;
	private final int MSG_STATUS_RETRY = 5;
	private int minRequired = 10;
	private int missingCount = 0;
	private boolean allLoaded = false;
	private String cacheDirPath = FileUtils.getAppDir(this).getAbsolutePath() + "/bhl/";
	private byte[] contractBytes = null;
	/**
	 * Known what codes trigger upload or queue steps; any other what is taken as a progress
	 * percentage for the slot encoded in arg1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_START_UPLOAD:
					// Once uploadStopped is set, a queued start message is dropped and no further
					// upload begins from it.
					if (!uploadStopped) {
						continueUpload();
					}
					break;
				case MSG_IMAGE_LOADED:
					handleImagesLoaded();
					break;
				case MSG_UPLOAD_NEXT:
					uploadNext();
					break;
				// A failed slot still counts as finished and is marked dirty and checked with an
				// error status, and uploadNext runs so the rest of the batch is not held up.
				case MSG_UPLOAD_ABANDONED:
					++finishedCount;
					imageDirty[currentRow][currentColumn] = true;
					uploadChecked[currentRow][currentColumn] = true;
					updateSlot(currentRow, currentColumn, MSG_STATUS_ERROR_UPLOAD, 0, "", "");
					uploadNext();
					break;
				// Same as the abandoned case but with the size-error status.
				case MSG_UPLOAD_REJECTED:
					++finishedCount;
					imageDirty[currentRow][currentColumn] = true;
					uploadChecked[currentRow][currentColumn] = true;
					updateSlot(currentRow, currentColumn, MSG_STATUS_ERROR_SIZE, 0, "", "");
					uploadNext();
					break;
				case MSG_PROCESS_QUEUE:
					processQueue();
					break;
				case MSG_QUEUE_ITEM_DONE:
					// The head pair is removed before handleNextQueued runs so that method sees
					// the next pending slot at index 0.
					queuedRows.remove(0);
					queuedColumns.remove(0);
					handleNextQueued();
					break;
				case MSG_PROGRESS_COMPLETE:
					updateProgress(100);
					break;
				default:
					// arg1 为 行号 * 100 + 列号，what 为进度
					if (msg.what == -1) {
						uploadProgress = -1;
						updateSlot(msg.arg1 / 100, msg.arg1 % 20, MSG_STATUS_FAILED, uploadProgress, "", "");
					} else {
						// From 90 upward the shown value only moves when the report is more than
						// one ahead, and then lands one below it: at 92, a report of 93 leaves 92
						// and 95 gives 94. From this branch the value therefore stops at 99 once
						// it has reached 90.
						if (uploadProgress >= 90) {
							if (msg.what > uploadProgress + 1) {
								uploadProgress = msg.what - 1;
							}
						} else {
							// Below 90 the reported value is copied as is, so a first report of
							// 100 would show 100.
							uploadProgress = msg.what;
						}
						updateSlot(msg.arg1 / 100, msg.arg1 % 20, MSG_STATUS_UPLOADING, uploadProgress, "", "");
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		claimApi = new ClaimApi(this);
		eventTracker = new InsuranceApi(this);
		pageRouter = new PageRouter(this);
		faceApi = new FaceApi(this);
		claimImageApi = new ClaimImageApi(this);

		mIntentValue = getIntent().getStringExtra("intent_value");
		mImageDataList = new ArrayList<>();
		pendingCount = 0;
		completedCount = 0;
		errorCount = 0;
		finishedCount = 0;
		EventDispatcher.getInstance().onResult(this);
		context = this;
		ResourceHelper.init(NewReUploadImageActivity.this);
		mContentView = getLayoutInflater().inflate(R.layout.activity_reupload_image, null);
		setContentView(mContentView);
		mClaimAge = getIntent().getStringExtra("claim_age");
		mClaimName = getIntent().getStringExtra("claim_name");
		mClaimIdNo = getIntent().getStringExtra("claim_idNo");
		mClaimNo = getIntent().getStringExtra("claim_No");
		mEncryClaimNo = getIntent().getStringExtra("encryClaimNo");
		initPage(null);
		setTitleText(getString(R.string.claim_upload_titile));
		initTitleRightButton();
		// The real name defaults to null when not stored; the masked ID number defaults to an
		// empty string.
		mUserRealName = PrefsUtil.getString(NewReUploadImageActivity.this, "hrinsurance_user", "user_real_name", null);
		mIdNoStar = PrefsUtil.getString(NewReUploadImageActivity.this, "hrinsurance_user", "id_no_star", "");
	}

	private void initTitleRightButton() {
		ImageView right = (ImageView) this.findViewById(R.id.common_titile_right_image);

		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.mipmap.bank_support_right_icon);
		right.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				JSONObject jsonObject = new JSONObject();
				try {
					// Tells the QA page which screen opened it; an event is tracked only after the
					// page was opened without exception.
					jsonObject.put("from", "noticeImageReload");
					pageRouter.openPage(BHLPageCodeEnum.JUMP_TO_QA.getName(),
							jsonObject,
							null, null, new String[0]);
					eventTracker.trackEvent("private_claim_report_reupload_qa");
				} catch (JSONException e) {
				}
			}
		});
	}

	@Override
	public void initData() {

		RelativeLayout common_titile_goback = (RelativeLayout) this.findViewById(R.id.common_title_goback);
		// Going back asks for confirmation through the give-up dialog instead of closing the
		// screen directly.
		common_titile_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showGiveUpDialog();
			}
		});

		// Needs mTipCloseView and mTipsLayout, which are assigned in initViews; initData must
		// therefore run after initViews.
		mTipCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTipsLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 初始化View
	 */
	@Override
	public void initViews() {

		mNextView = (TextView) this.findViewById(R.id.upload_next);
		mLastLineTextView = (TextView) this.findViewById(R.id.tv_last_line);

		mTipCloseView = (TextView) this.findViewById(R.id.claim_re_tip_close);
		mTipsLayout = this.findViewById(R.id.reupload_img_tips_ll);
		mTitleTextView = (TextView) findViewById(R.id.reload_tv_title_1);

		mNextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				eventTracker.trackEvent("private_claim_reprot_reupload");
				String claimTYpe = getIntent().getStringExtra("claim_type");
				// Claim type "2" scans only the first five rows, matching initViews, which hides
				// the last row for that type.
				if ("2".equals(claimTYpe)) {
					typeCount = 5;
				} else {
					typeCount = 6;
				}
				// All slots are scanned first and the flags are checked afterwards in fixed
				// priority, so a too-small file is reported before a failure and a failure before
				// an upload in progress.
				boolean isTooSmall = false, isFailed = false, isUploading = false;
				for (int i = 0, m = typeCount; i < m; i++) {
					for (int ii = 0, count = columnCount; ii < count; ii++) {
						if (!imageDirty[i][ii])
							continue;
						// Slots with an error status are skipped here and do not block submission.
						if (statusCodes[i][ii] == MSG_STATUS_ERROR_IO || statusCodes[i][ii] == MSG_STATUS_ERROR_UPLOAD
								|| statusCodes[i][ii] == MSG_STATUS_ERROR_SIZE) {
							continue;
						}
						if (statusCodes[i][ii] == MSG_STATUS_TOO_SMALL) {
							isTooSmall = true;
							continue;
						}
						if (statusCodes[i][ii] == MSG_STATUS_FAILED) {
							isFailed = true;
							continue;
						}

						// Any remaining nonzero status is taken as still in progress.
						if (statusCodes[i][ii] != MSG_STATUS_NONE) {
							isUploading = true;
						}
					}
				}
				if (isTooSmall) {
					showOneButtonDialog("温馨提示", "您所上传的文件太小,请删除后重新上传", "我知道了");
					return;
				}
				if (isFailed) {
					showReuploadDialog();
					return;
				}
				if (isUploading) {
					showOneButtonDialog("温馨提示", "图片正在上传,请稍后再试", "我知道了");
					return;
				}
				// Reached only when no scanned slot set a blocking flag.
				showSubmitConfirmDialog();
			}
		});

		// The loading indicator is hidden in onClaimImagesFailed when the image list cannot be
		// fetched.
		showLoading();
		currentGroup = -1;

		gap = (int) getResources().getDimension(R.dimen.x20);
		mScreenWidth = CommonUtils.getScreenWidth(this);
		// Four items per row with three gaps and two side margins: for a width of 1080, a gap of
		// 20 and a margin of 45, this gives (1080 - 60 - 90) / 4 = 232 pixels.
		itemSize = (mScreenWidth - gap * 3 - (int) getResources().getDimension(R.dimen.x45) * 2) / 4;

		initFields();
		initAddButtons();
		initReasonViews();

		String claimType = getIntent().getStringExtra("claim_type");
		if ("2".equals(claimType)) {
			findViewById(R.id.reload_rl_lastOne).setVisibility(View.GONE);
			mLastLineTextView.setVisibility(View.GONE);
		}
		initImagePicker();
		// The title counter starts at 0/20 before any image information arrives.
		setTitleSpans(0, 20);
		loadClaimImages();
	}


	private void loadClaimImages() {
		// A blank intent_value skips the request and shows the failure toast straight away.
		if (!ValueUtils.isBlank(mIntentValue)) {
			try {
				JSONObject signObject = new JSONObject(mIntentValue);
				mBusinessNo = signObject.optString("businessNo");
				mBusinessType = signObject.optString("businessType");
				signFlag = signObject.optString("signFlag");
				String param = signObject.optString("param");
				JSONObject paramObj = new JSONObject();
				paramObj.put("claimNo", mEncryClaimNo);
				// A blank param sends an empty string; otherwise param must parse as a JSON array,
				// and a malformed one ends the method in the catch below before any request is
				// sent.
				paramObj.put("materialInfoLst", ValueUtils.isBlank(param) ? "" : new JSONArray(param));
				paramObj.put("imageFlag", "1");
				paramObj.put("channel", "01");
				claimImageApi.getClaimImages(paramObj,
						new ResultCallback() {
							@Override
							public void onSuccess(Object result) {
								parseImageInfos((String) result);
							}

							public void parseImageInfos(String s) {
								JSONObject obj = null;
								try {
									obj = new JSONObject(s);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// fastjson maps the imageInfoLst string onto ClaimImageInfo
								// objects, which fillImageInfos then puts into the grid.
								claimImageInfos = com.alibaba.fastjson.JSONObject.parseArray(obj.optString("imageInfoLst"), ClaimImageInfo.class);
								fillImageInfos();
							}

							@Override
							public void onFail(ErrorDTO errorDTO) {
								onClaimImagesFailed();
							}
						});
			} catch (JSONException e) {
			}

		} else {
			onClaimImagesFailed();
		}
	}

	private void onClaimImagesFailed() {
		hideLoading();
		// Records that no image information was loaded for this screen.
		hasLoaded = false;
		CommonUtils.showToast(this, "暂未获取影像重传信息");
	}

	/**
	 * 设置标题文案
	 */
	private void setTitleSpans(int imageLength, int titleLength) {
		// The full-width parenthesis marks where the styles split: for 3 and 20, "医疗费用原始凭证 3/20 "
		// is shown bold, dark and 15sp, and the note in brackets grey and 12sp.
		String content = "医疗费用原始凭证 " + imageLength + "/" + titleLength + " （如仅申请住院津贴类责任，可上传发票复印件）";
		int index = content.indexOf("（");
		SpannableString spannableString = new SpannableString(content);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(this, 15.0F), false), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.NORMAL), index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(this, 12.0F), false), index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTitleTextView.setText(spannableString);
	}

	private void updateReasonTexts() {

		for (int i = 0; i < rowCount; i++) {
			String[] reasonTips = reasonTipTexts[i];
			// A null or empty tip array for a row hides that row's reason layout.
			if (reasonTips != null && reasonTips.length > 0) {
				// 展示图片提示信息
				reasonLayouts[i].setVisibility(View.VISIBLE);
				StringBuffer sp = new StringBuffer();
				for (int j = 0; j < reasonTips.length; j++) {
					// Blank tips are skipped and the rest are joined with newlines, so {"a", "",
					// "b"} shows "a\nb"; if every tip is blank the layout is hidden.
					if (ValueUtils.isBlank(reasonTips[j])) {
						continue;
					}
					if (sp.toString().equals("")) {
						sp.append(reasonTips[j]);
					} else {
						sp.append("\n" + reasonTips[j]);
					}
				}
				String reason = sp.toString();
				if (!ValueUtils.isBlank(reason)) {
					reasonTitleViews[i].setText(reason);
				} else {
					reasonLayouts[i].setVisibility(View.GONE);
				}
			} else {
				reasonLayouts[i].setVisibility(View.GONE);
			}
		}
	}
}
