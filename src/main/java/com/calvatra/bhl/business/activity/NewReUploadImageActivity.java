/*
 * Lets a user re-upload the images for an insurance claim and decides whether the claim can be
 * submitted. onCreate reads the claim details and an intent_value JSON from the intent. initViews
 * wires the next button, sizes the grid and asks ClaimImageApi for the claim's image list, which
 * is parsed into ClaimImageInfo objects. Each image slot's state is kept in parallel row-by-column
 * arrays indexed the same way. A main-thread Handler takes upload progress and queue steps as
 * message codes and updates those arrays and the slot views.
 */
package com.calvatra.bhl.business.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.h5.common.ClaimWebActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.ClaimImageApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.business.dto.ClaimImageInfo;
import com.calvatra.bhl.business.util.ImageData;
import com.calvatra.bhl.business.util.ResourceHelper;
import com.calvatra.bhl.business.util.ScaledBitmapLoader;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ClaimPhotoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.FileUtils;
import com.calvatra.bhl.util.ImageUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ProgressHandler;
import com.calvatra.bhl.util.ProgressRequestBody;
import com.calvatra.bhl.util.RetrofitFactory;
import com.calvatra.bhl.util.UploadApi;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.codec.UrlCodec;
import com.calvatra.bhl.util.imageloader.PhotoPickerImageLoader;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ui.ImageGridActivity;
import com.calvatra.bhl.util.imagepicker.ui.ImagePreviewActivity;
import com.calvatra.bhl.widget.CircleProgressBar;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.WhiteCircleProgressBar;
import com.calvatra.bhl.widget.dialog.BottomListDialog;
import com.calvatra.bhl.widget.dialog.CommonBottomDialog;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.InsuranceTipDialog;
import com.calvatra.bhl.widget.dialog.LoadingDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.yanzhenjie.permission.AndPermission;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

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
	private ClaimApi errorReporter;
	private FaceApi errorLogger;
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
	private boolean[][] emptySlots;
	// 每一行图片的提示文案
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
	private ArrayList<Integer> missingRows;
	/**
	 * Kept parallel to missingRows; MSG_QUEUE_ITEM_DONE removes the head of both lists together so
	 * each row stays paired with its column.
	 */
	private ArrayList<Integer> missingCols;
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
	private String cacheDir = FileUtils.getAppDir(this).getAbsolutePath() + "/bhl/";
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
						findNextFailedImage();
					}
					break;
				case MSG_IMAGE_LOADED:
					updateLayout();
					break;
				case MSG_UPLOAD_NEXT:
					processPendingUploads();
					break;
				// A failed slot still counts as finished and is marked dirty and checked with an
				// error status, and processPendingUploads runs so the rest of the batch is not held up.
				case MSG_UPLOAD_ABANDONED:
					++finishedCount;
					imageDirty[curRow][curCol] = true;
					checkedFlags[curRow][curCol] = true;
					updateSlot(curRow, curCol, MSG_STATUS_ERROR_UPLOAD, 0, "", "");
					processPendingUploads();
					break;
				// Same as the abandoned case but with the size-error status.
				case MSG_UPLOAD_REJECTED:
					++finishedCount;
					imageDirty[curRow][curCol] = true;
					checkedFlags[curRow][curCol] = true;
					updateSlot(curRow, curCol, MSG_STATUS_ERROR_SIZE, 0, "", "");
					processPendingUploads();
					break;
				case MSG_PROCESS_QUEUE:
					collectMissingSlots();
					break;
				case MSG_QUEUE_ITEM_DONE:
					// The head pair is removed before loadNextMissing runs so that method sees
					// the next pending slot at index 0.
					missingRows.remove(0);
					missingCols.remove(0);
					loadNextMissing();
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
		errorReporter = new ClaimApi(this);
		eventTracker = new InsuranceApi(this);
		pageRouter = new PageRouter(this);
		errorLogger = new FaceApi(this);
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
				claimId = signObject.optString("businessNo");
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
									onClaimImagesFailed();
									return;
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
				onClaimImagesFailed();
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
			String[] reasonTips = imageDates[i];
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

	/**
	 * 将当前上传中图片的进度更新为指定值
	 */
	private void updateProgress(int process) {
		updateProgress(currentRow, currentColumn, process);
	}

    /*
     * Drives re-uploading claim images and, when the server asks for it, an electronic signature on
     * the claim. Image slots are kept in parallel grids indexed by row (one image type per row,
     * matched through imageTypes) and column (one slot per image within that type). fillImageInfos
     * places each server-returned image into the first free column of its row. Confirming the submit
     * dialog hands off to submitChangedImages, and submitClaimImages posts the image list with claimId
     * and signFlag. A signFlag of "1" starts the signing chain: initSignature, then addSignEvidence,
     * showSignatureDialog, the listener's saveSignPage, generateSignRequest and submitSignature, each
     * gated on signResultCode or isReadyToGen being 0. workOrderNo from the upload response is shared
     * by the contract content and the final signature request.
     */
    /**
     * 理赔影像重传.
     */

  private ClaimImageApi claimService;

  private PageRouter dialogHelper;

  private String claimId; //理赔报案号

  private String[] imageTypes;

  private String signTarget;

  private String[][] imageFlags;

  /**
   * Cleared once every returned image has been counted as completed.
   */
  private boolean uploading;
  private int count2 = 0;

  private String currentPath;

  /**
   * 初始化理赔说明控件
   * 激活 或 取消掉View
   */
  private void initReasonViews() {
    // Six views are looked up by fixed ids, so rowCount must be at least 6 or these assignments
    // throw ArrayIndexOutOfBoundsException.
    reasonTitleViews = new TextView[rowCount];
    reasonTitleViews[0] = (TextView) findViewById(R.id.reupload_tv_reason_1);
    reasonTitleViews[1] = (TextView) findViewById(R.id.reupload_tv_reason_2);
    reasonTitleViews[2] = (TextView) findViewById(R.id.reupload_tv_reason_3);
    reasonTitleViews[3] = (TextView) findViewById(R.id.reupload_tv_reason_4);
    reasonTitleViews[4] = (TextView) findViewById(R.id.reupload_tv_reason_5);
    reasonTitleViews[5] = (TextView) findViewById(R.id.reupload_tv_reason_6);

    reasonLayouts = new LinearLayout[rowCount];
    reasonLayouts[0] = (LinearLayout) findViewById(R.id.reupload_layout_reason_1);
    reasonLayouts[1] = (LinearLayout) findViewById(R.id.reupload_layout_reason_2);
    reasonLayouts[2] = (LinearLayout) findViewById(R.id.reupload_layout_reason_3);
    reasonLayouts[3] = (LinearLayout) findViewById(R.id.reupload_layout_reason_4);
    reasonLayouts[4] = (LinearLayout) findViewById(R.id.reupload_layout_reason_5);
    reasonLayouts[5] = (LinearLayout) findViewById(R.id.reupload_layout_reason_6);
  }

  /**
   * Configures the shared picker for a single cropped image with preview, no camera entry, and
   * 1000 by 1000 output.
   */
  private void initImagePicker() {
    ImagePicker imagePicker = ImagePicker.getInstance();
    imagePicker.setImageLoader(new PhotoPickerImageLoader());
    imagePicker.setShowCamera(false);
    imagePicker.setMultiMode(false);
    imagePicker.setPreviewEnabled(true);
    imagePicker.setCropEnabled(true);
    imagePicker.setSelectLimit(20);
    imagePicker.setOutputWidth(1000);
    imagePicker.setOutputHeight(1000);
  }

  /**
   * 弹出提示重传对话框
   */

  private void showSubmitConfirmDialog() {
    final CommonDialog.Builder builder = new CommonDialog.Builder(this);
    final CommonDialog commonDialog = builder.create();

    // The right button submits and the left one only closes the dialog, so nothing is sent unless
    // the user confirms.
    builder.initTwoButtonTitle("温馨提示", "您所提交的信息将作为理赔审核的重要依据，提交后无法修改", "提交", "再看看");
    builder.setRightButtonClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View view) {
        commonDialog.dismiss();
        // The dialog is dismissed first, so it is already gone when the submit work begins.
        NewReUploadImageActivity.this.submitChangedImages();
      }
    });
    builder.setLeftButtonClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View view) {
        commonDialog.dismiss();

      }
    });
    commonDialog.show();
  }

  /**
   * 页面显示
   * 获取对应的图片信息 跟条件判断
   */
  private void fillImageInfos() {
    // Each info fills at most one slot.
    for (int i = 0; i < claimImageInfos.size(); i++) {
      String imageType = claimImageInfos.get(i).getImageType();
      String reason = claimImageInfos.get(i).getReason();
      String errorNote = claimImageInfos.get(i).getErrorNote();
      String reasonTitle = claimImageInfos.get(i).getReasonTitle();
      String code = claimImageInfos.get(i).getCode();

      claimImageInfos.get(i).getPath();
      String pageUrl = claimImageInfos.get(i).getPageUrl();
      String thumUrl = claimImageInfos.get(i).getThumUrl();
      String imageName = claimImageInfos.get(i).getImageName();
      String flag = claimImageInfos.get(i).getFlag();

      // Linear search for the row whose type equals the info's type; it stops at rowCount when no
      // row matches.
      int index;
      // 找到对应索引
      for (index = 0; index < rowCount && !imageTypes[index].equals(imageType); index++) {
      }

      // With rowCount at 6, the size initReasonViews is built for, this check skips infos whose
      // type matches no row.
      if (index == 6) {
        continue;
      }

      // Example: two infos of the same type land in columns 0 and 1 of that row, because the loop
      // breaks after the first free column; an info whose row is already full is dropped.
      for (int y = 0; y < columnCount; y++) {

        if (!imagePaths[index][y].equals("")) {
          continue;
        }

        String thumbUrl = "";
        String pageUrl1 = "";
        try {
          // The URLs are encoded and then decoded again below. If encoding throws,
          // onClaimImagesFailed runs and both values stay empty, so the slot receives empty URLs.
          pageUrl1 = UrlCodec.encode(pageUrl);
          thumbUrl = UrlCodec.encode(thumUrl);
        } catch (Exception e) {
          onClaimImagesFailed();
        }
        //URL 解码
        String decodePageUrl = "";
        String decodeThumbUrl = "";
        try {
          // The single-argument URLDecoder.decode uses the platform default charset.
          decodePageUrl = URLDecoder.decode(pageUrl1);
          decodeThumbUrl = URLDecoder.decode(thumbUrl);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The thumbnail URL serves both as the displayed image and, via imagePaths below, as the
        // marker that this slot is taken; the full-size URL goes to imageKeys.
        imageUrls[index][y] = decodeThumbUrl; //生命图片路径
        imageKeys[index][y] = decodePageUrl;
        imageCodes[index][y] = code;

        // The description is written only when both title and reason are non-blank. Example: title
        // "A", reason "B" and note "C" give "A：B", a newline, then "C". Otherwise the slot's
        // previous description is kept.
        if (!ValueUtils.isBlank(reasonTitle) && !ValueUtils.isBlank(reason)) {
          if (!ValueUtils.isBlank(errorNote)) {
            imageDates[index][y] = reasonTitle + "：" + reason + "\n" + errorNote;
          } else {
            imageDates[index][y] = reasonTitle + "：" + reason;
          }
        }

        // A freshly loaded slot starts unmodified and unchecked, with its current path equal to
        // its original path.
        imageDirty[index][y] = false;
        checkedFlags[index][y] = false;
        imagePaths[index][y] = decodeThumbUrl;
        currentPaths[index][y] = imagePaths[index][y];
        statusCodes[index][y] = -3;
        fileNames[index][y] = imageName;
        imageFlags[index][y] = flag;

        emptySlots[index][y] = true;
        pendingCount++;
        break;
      }
    }
    // Views are refreshed once after all infos are placed, not once per info.
    updateReasonTexts();

    if (completedCount == claimImageInfos.size()) {

      hideLoading();
      uploading = false;
    } else {
      rebuildSlots();
    }
  }

  /**
   * 上传
   */
  private void submitClaimImages(JSONArray array) {
    try {
      JSONObject params = new JSONObject();
      // An empty list is sent as an empty string instead of an empty JSON array.
      if (array.length() == 0) {
        params.put("claimImageLst", "");
      } else {
        params.put("claimImageLst", array);
      }
      params.put("claimId", claimId);
      params.put("signFlag", signFlag);

      eventTracker.submitClaimImage(params,
        new ResultCallback() {
          @Override
          public void onSuccess(Object result) {
            handleResponse(((String) result));
          }

          public void handleResponse(String res) {
            hideLoading();
            // The static cacheEnabled flag is set on every response, including a blank one.
            ClaimWebActivity.cacheEnabled = true;
            if (!ValueUtils.isBlank(res)) {
              try {
                JSONObject resultObject = new JSONObject(res);
                JSONObject jsonObject = resultObject.getJSONObject("data");
                workOrderNo = jsonObject.optString("workOrder");
                String reportNo = jsonObject.optString("reportNo");

                dismissProgressDialog(false);
                eventTracker.trackEvent("private_claim_reprot_reupload_success");
                // Any signFlag other than "0" or "1" leaves the user on this page once the
                // progress dialog is closed.
                if ("0".equals(signFlag)) {
                  Intent intent = new Intent(NewReUploadImageActivity.this, ClaimResultSuccessActivity.class);
                  intent.putExtra("reportNo", reportNo);
                  finish();
                  startActivity(intent);
                } else if ("1".equals(signFlag)) {
                  // The signature objects must be set up before evidence is added, because
                  // addSignEvidence and showSignatureDialog do nothing while signatureApi is null.
                  initSignature();
                  addSignEvidence();
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            } else {
              // A blank response body counts as an upload failure.
              noOp();
              dismissProgressDialog(false);
              eventTracker.trackEvent("private_claim_reprot_reupload_fail");
              CommonUtils.showToast(NewReUploadImageActivity.this, "影像上传失败");
            }
          }

          @Override
          public void onFail(ErrorDTO fail) {
            dismissProgressDialog(false);
            eventTracker.trackEvent("private_claim_reprot_reupload_fail");
            CommonUtils.showToast(NewReUploadImageActivity.this, fail.getErrorMessage());
            hideLoading();
          }
        });
    } catch (JSONException je) {
      // Reached only if building the request parameters fails, before any network call is made.
      je.printStackTrace();
      eventTracker.trackEvent("private_claim_reprot_reupload_fail");
      CommonUtils.showToast(NewReUploadImageActivity.this, "影像保存异常");
    }
  }

  private void addSignEvidence() {
    if (null != signatureApi) {
      // The app launcher icon, compressed to PNG, is attached as evidence at indices 0 and 0; the
      // signature dialog opens only if the SDK returns 0.
      Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      b.compress(Bitmap.CompressFormat.PNG, 100, baos);
      byte[] pngEvidenceData = baos.toByteArray();

      signResultCode = signatureApi.addEvidence(0, 0, pngEvidenceData, DataType.IMAGE_PNG);//添加凭据证据

      if (signResultCode == 0) {
        showSignatureDialog();
      }
    }
  }

  /**
   * 弹出签名对话框，成功后提示签名说明
   */

  private void showSignatureDialog() {
    if (null != signatureApi) {

      // Index 0 is the only signature object that initSignature adds.
      signResultCode = signatureApi.showSignatureDialog(0);
      if (signResultCode == 0) {
        showAgeTipDialog();
      }
    }
  }

  //理赔CA认证tips
  private void showAgeTipDialog() {
    // Integer.parseInt throws NumberFormatException if mClaimAge is not numeric. Ages under 18 get
    // the teenager text, and 18 and over get the adult text.
    if (Integer.parseInt(mClaimAge) < 18) {

      final CommonDialog.Builder builder = new CommonDialog.Builder(this);
      final CommonDialog commonDialog = builder.create();
      builder.initOneButtonTitle(
        "温馨提示",
        getResources().getString(R.string.claim_ca_content_teenager),
        "确定");
      builder.setMidButtonClickListener(new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
          commonDialog.dismiss();
        }
      });
      commonDialog.show();

    } else if (Integer.parseInt(mClaimAge) >= 18) {

      final CommonDialog.Builder builder = new CommonDialog.Builder(this);
      final CommonDialog commonDialog = builder.create();
      builder.initOneButtonTitle(
        "温馨提示",
        getResources().getString(R.string.claim_ca_content_adult),
        "确定");
      builder.setMidButtonClickListener(new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
          commonDialog.dismiss();
        }
      });
      commonDialog.show();
    }
  }

  private void initSignature() {
    try {
      // The algorithm is set on a static SDK field before SignatureAPI is built.
      AnySignBuild.Default_Cert_EncAlg = "SM2";
      signatureApi = new SignatureAPI(this);
      signResultCode = signatureApi.setChannel(getResources().getString(R.string.third_sign_qudao));

      InputStream in = getResources().openRawResource(R.raw.claim1);
      // The buffer is sized from available() and filled by one read call.
      try {
        contractBytes = new byte[in.available()];
        in.read(contractBytes);
      } finally {
        in.close();
      }

      //设置原始电子文档信息
      OriginalContent originalContent = new OriginalContent(12, contractBytes, workOrderNo);
      signResultCode = signatureApi.setOrigialContent(originalContent);

      // The signature is placed by keyword, to the right of the text "签名" in the contract.
      SignRule signRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
      SignRule.KWRule kwRule = new SignRule.KWRule("签名", SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 5, 1,
        1);
      signRule.setKWRule(kwRule);

      //被保人不小于18岁
      if (Integer.parseInt(mClaimAge) >= 18) {
        Signer signer = new Signer(mClaimName, mClaimIdNo, Signer.SignerCardType.TYPE_IDENTITY_CARD);

        SignatureObj obj = new SignatureObj(0, signRule, signer);
        obj.Signer = signer;
        obj.SignRule = signRule;
        obj.single_height = 100.0f;
        obj.single_width = 100.0f;
        obj.single_dialog_height = 500;
        obj.single_dialog_width = 600;
        signResultCode = signatureApi.addSignatureObj(obj);
        //被保人小于18岁
      } else if (Integer.parseInt(mClaimAge) < 18) {
        Signer signer = new Signer(mUserRealName, mIdNoStar, Signer.SignerCardType.TYPE_IDENTITY_CARD);//设置签名对象的签名人信息,静态文字描述

        SignatureObj obj = new SignatureObj(0, signRule, signer);
        obj.Signer = signer;  //设置签名对象的签名人信息,静态文字描述
        obj.SignRule = signRule;//设置签名对象的签名规则,签名域描述
        obj.single_height = 100.0f;
        obj.single_width = 100.0f;
        obj.single_dialog_height = 500;
        obj.single_dialog_width = 600;

        signResultCode = signatureApi.addSignatureObj(obj);
      }
    } catch (Exception e) {
      // Any failure during setup is only logged, so some SDK steps may have been skipped.
      e.printStackTrace();
    }

    //定义签名返回的监听事件
    signatureApi.setOnSignatureResultListener(new OnSignatureResultListener() {
      //签名按钮点击事件
      @Override
      public void onSignResult(SignResult signResult) {
        // The save below synchronously leads to generateSignRequest and the asynchronous
        // submitSignature, whose callbacks hide the loading that is shown here.
        saveSignPage(signResult.signature, signResult.signIndex);
        showLoading();

      }

      @Override
      public void onCancel(int index, SignatureType signType) {

      }

      @Override
      public void onDismiss(int index, SignatureType signType) {

      }
    });
  }

  /**
   * @param signBitmap 签名图片
   * @param index      对应的签名指令编号
   */
  private void saveSignPage(Bitmap signBitmap, int index) {
    // Example: signature index 0 is saved as "pic0.png" in cacheDir.
    String filePath = "pic" + index + ".png"; // 签名文件名
    saveBitmapToFile(signBitmap, filePath);
  }

  /**
   * 将签名图片保存到缓存目录，并生成签名请求
   */
  public void saveBitmapToFile(Bitmap mbitmap, String strFileName) {
    FileOutputStream fileStream = null;
    try {
      // With no cacheDir, nothing is saved and no signature request is generated.
      if (cacheDir != null) {
        File directory = new File(cacheDir);
        if (!directory.exists()) {
          directory.mkdirs();
        }
        File signFile = new File(cacheDir, strFileName);
        // An earlier file of the same name is replaced, so a re-signed index overwrites its image.
        if (signFile.exists()) {
          signFile.delete();
        }
        signFile.createNewFile();
        fileStream = new FileOutputStream(signFile);
        mbitmap.compress(Bitmap.CompressFormat.PNG, 90, fileStream);
        fileStream.flush();
        fileStream.close();
        // The request is generated only after the file is written; an exception at any earlier
        // step skips it.
        generateSignRequest();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fileStream != null) {
        try {
          fileStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 生成签名请求
   */
  private void generateSignRequest() {
    // Only a result of 0 leads to genSignRequest; any other value ends the flow here without a
    // request.
    if (signatureApi.isReadyToGen() == 0) {
      String encryptSignInfo = (String) signatureApi.genSignRequest();
      submitSignature(workOrderNo, encryptSignInfo);//签名上报成功后进入成功页ClaimResultSuccessActivity
    }
  }

  /**
   * 保存签名信息
   *
   * @param workOrderNo
   * @param encryptSignInfo
   */

  private void submitSignature(String workOrderNo, String encryptSignInfo) {
    JSONObject params = new JSONObject();
    try {
      params.put("claimId", claimId);
      params.put("woNo", workOrderNo);
      // The encrypted signature info is URL-encoded with the single-argument URLEncoder.encode,
      // which uses the platform default charset.
      params.put("encrypt", URLEncoder.encode(encryptSignInfo));
    } catch (JSONException je) {
      je.printStackTrace();
    }

    errorReporter.saveElectronicSign(params, new ResultCallback() {
      @Override
      public void onSuccess(Object result) {
        handleResponse(((String) result));
      }

      public void handleResponse(String res) {
        hideLoading();
        // 理赔申请成功后提示页面
        if (!ValueUtils.isBlank(res)) {
          try {
            JSONObject json = new JSONObject(res);
            // optInt returns 0 when "code" is missing, so a response without a code goes to the
            // success page; any other code goes to the failed page.
            int code = json.optInt("code");
            String reportNo = json.optString("reportNo");

            if (code == 0) {
              hideLoading();
              Intent intent = new Intent(NewReUploadImageActivity.this, ClaimResultSuccessActivity.class);
              intent.putExtra("reportNo", reportNo);
              finish();
              startActivity(intent);
            } else {
              Intent intent = new Intent(NewReUploadImageActivity.this, ClaimResultFailedActivity.class);
              finish();
              startActivity(intent);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onFail(ErrorDTO fail) {
        hideLoading();
        // A network failure keeps the user on this page, shows a toast and reports the failure
        // through errorLogger.
        CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
        errorLogger.reportUploadFail("理赔影像重传保存电子签名失败");
      }
    });
  }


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

    private static final int DEFAULT_DELAY_MS = 500;
    private View contentView;

    private String[] slotLabels;

    /**
     * count and maxCount make up the loading dialog's progress text "count/maxCount", for example
     * "3/100".
     */
    private int count = 0;

    private TextView hintView;
    private TextView subtitleView;

    private String permissionMessage;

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
                    // When the rationale flag is the same for both permissions (both true, or both
                    // false as on the first request), a system request for both is made under
                    // code 100; a denial then leads to the tip dialog in onRequestPermissionsResult.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            == ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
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
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                } else if (!hasStoragePermission()) {//没有存储
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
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
        // A new builder and dialog are made on every call, so each prompt shows the current
        // message. Its positive button opens the system settings screen.
        permissionDialogBuilder = new PermissionTipsDialog.Builder(context, permissionMessage);
        permissionDialog = permissionDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(settingsIntent);
                dialog.dismiss();
            }
        }).create();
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


                    // Group 0 uses setTitleSpans; other groups write their label directly.
                    // For example, 3 cached plus 2 picked gives "5/20".
                    if (currentGroup == 0) {
                        setTitleSpans(cachedImages[currentGroup].size() + pickedImages[currentGroup].size(), 20);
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
                        setTitleSpans(cachedImages[currentGroup].size() + pickedImages[currentGroup].size(), 20);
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
        // Otherwise the give-up dialog is shown and the back key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showGiveUpDialog();
            return true;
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


    /*
     * Holds the state of an image-upload screen laid out as a grid of photo slots, addressed by row
     * and column. initFields builds fixed tables of layout view ids, six rows of twenty, one table for
     * each visual part of a slot. It then sizes every per-slot state array to rowCount by columnCount,
     * fills it with blank defaults, and binds one count TextView per row. All grids share the same
     * [row][column] indexing, so one slot is the same index pair across every table. rowCount and
     * columnCount must be set, and the content view inflated, before initFields runs.
     */
    /**
     * Slot state is spread over parallel arrays rather than a slot object, so a new per-slot attribute
     * needs its own [row][column] array, an allocation, and a default set in the initFields loop. Any
     * step that clears or moves a slot has to touch every one of these grids at the same index pair.
     */

    /**
     * Per-slot flag that starts false for every slot.
     */
    private boolean[][] doneFlags;
    /**
     * Per-slot flag that starts false, so no slot begins locked.
     */
    private boolean[][] isLocked;
    /**
     * Fixed 6 by 20 table holding the codeView ids.
     */
    private int[][] labelIds;
    /**
     * Fixed 6 by 20 table holding the whiteCircleView ids.
     */
    private int[][] spinnerIds;
    /**
     * Six per-row TextView ids; the initFields loop resolves entry i into countLabels[i].
     */
    private int[] numberTextIds;
    /**
     * Six per-row content layout ids, assigned before the initFields loop.
     */
    private int[] anchorIds;

    // Sets up the view id tables and the per-slot state arrays (rowCount x columnCount).
    private void initFields() {
        // The id tables are literals, so their size is always 6 rows of 20, whatever rowCount and
        // columnCount are. For example, the slot at row index 1, column index 4 maps to
        // imageViewIds[1][4], which is R.id.iamgeView2_5: the indices are 0-based and the id
        // suffixes are 1-based.
        imageViewIds = new int[][]{{
                R.id.iamgeView1_1, R.id.iamgeView1_2, R.id.iamgeView1_3, R.id.iamgeView1_4, R.id.iamgeView1_5, R.id.iamgeView1_6,
                R.id.iamgeView1_7, R.id.iamgeView1_8, R.id.iamgeView1_9, R.id.iamgeView1_10, R.id.iamgeView1_11, R.id.iamgeView1_12,
                R.id.iamgeView1_13, R.id.iamgeView1_14, R.id.iamgeView1_15, R.id.iamgeView1_16, R.id.iamgeView1_17, R.id.iamgeView1_18,
                R.id.iamgeView1_19, R.id.iamgeView1_20
        }, {
                R.id.iamgeView2_1, R.id.iamgeView2_2, R.id.iamgeView2_3, R.id.iamgeView2_4, R.id.iamgeView2_5, R.id.iamgeView2_6,
                R.id.iamgeView2_7, R.id.iamgeView2_8, R.id.iamgeView2_9, R.id.iamgeView2_10, R.id.iamgeView2_11, R.id.iamgeView2_12,
                R.id.iamgeView2_13, R.id.iamgeView2_14, R.id.iamgeView2_15, R.id.iamgeView2_16, R.id.iamgeView2_17, R.id.iamgeView2_18,
                R.id.iamgeView2_19, R.id.iamgeView2_20
        }, {
                R.id.iamgeView3_1, R.id.iamgeView3_2, R.id.iamgeView3_3, R.id.iamgeView3_4, R.id.iamgeView3_5, R.id.iamgeView3_6,
                R.id.iamgeView3_7, R.id.iamgeView3_8, R.id.iamgeView3_9, R.id.iamgeView3_10, R.id.iamgeView3_11, R.id.iamgeView3_12,
                R.id.iamgeView3_13, R.id.iamgeView3_14, R.id.iamgeView3_15, R.id.iamgeView3_16, R.id.iamgeView3_17, R.id.iamgeView3_18,
                R.id.iamgeView3_19, R.id.iamgeView3_20
        }, {
                R.id.iamgeView4_1, R.id.iamgeView4_2, R.id.iamgeView4_3, R.id.iamgeView4_4, R.id.iamgeView4_5, R.id.iamgeView4_6,
                R.id.iamgeView4_7, R.id.iamgeView4_8, R.id.iamgeView4_9, R.id.iamgeView4_10, R.id.iamgeView4_11, R.id.iamgeView4_12,
                R.id.iamgeView4_13, R.id.iamgeView4_14, R.id.iamgeView4_15, R.id.iamgeView4_16, R.id.iamgeView4_17, R.id.iamgeView4_18,
                R.id.iamgeView4_19, R.id.iamgeView4_20
        }, {
                R.id.iamgeView5_1, R.id.iamgeView5_2, R.id.iamgeView5_3, R.id.iamgeView5_4, R.id.iamgeView5_5, R.id.iamgeView5_6,
                R.id.iamgeView5_7, R.id.iamgeView5_8, R.id.iamgeView5_9, R.id.iamgeView5_10, R.id.iamgeView5_11, R.id.iamgeView5_12,
                R.id.iamgeView5_13, R.id.iamgeView5_14, R.id.iamgeView5_15, R.id.iamgeView5_16, R.id.iamgeView5_17, R.id.iamgeView5_18,
                R.id.iamgeView5_19, R.id.iamgeView5_20
        }, {
                R.id.iamgeView6_1, R.id.iamgeView6_2, R.id.iamgeView6_3, R.id.iamgeView6_4, R.id.iamgeView6_5, R.id.iamgeView6_6,
                R.id.iamgeView6_7, R.id.iamgeView6_8, R.id.iamgeView6_9, R.id.iamgeView6_10, R.id.iamgeView6_11, R.id.iamgeView6_12,
                R.id.iamgeView6_13, R.id.iamgeView6_14, R.id.iamgeView6_15, R.id.iamgeView6_16, R.id.iamgeView6_17, R.id.iamgeView6_18,
                R.id.iamgeView6_19, R.id.iamgeView6_20
        }
        };
        // Same 6 by 20 layout as imageViewIds, so the delete view for slot [r][c] is
        // deleteButtonIds[r][c]. Keeping both tables in the same order is what lets one index pair
        // reach both views.
        deleteButtonIds = new int[][]{{
                R.id.delevtView1_1, R.id.delevtView1_2, R.id.delevtView1_3, R.id.delevtView1_4, R.id.delevtView1_5, R.id.delevtView1_6,
                R.id.delevtView1_7, R.id.delevtView1_8, R.id.delevtView1_9, R.id.delevtView1_10, R.id.delevtView1_11, R.id.delevtView1_12,
                R.id.delevtView1_13, R.id.delevtView1_14, R.id.delevtView1_15, R.id.delevtView1_16, R.id.delevtView1_17, R.id.delevtView1_18,
                R.id.delevtView1_19, R.id.delevtView1_20
        }, {
                R.id.delevtView2_1, R.id.delevtView2_2, R.id.delevtView2_3, R.id.delevtView2_4, R.id.delevtView2_5, R.id.delevtView2_6,
                R.id.delevtView2_7, R.id.delevtView2_8, R.id.delevtView2_9, R.id.delevtView2_10, R.id.delevtView2_11, R.id.delevtView2_12,
                R.id.delevtView2_13, R.id.delevtView2_14, R.id.delevtView2_15, R.id.delevtView2_16, R.id.delevtView2_17, R.id.delevtView2_18,
                R.id.delevtView2_19, R.id.delevtView2_20
        }, {
                R.id.delevtView3_1, R.id.delevtView3_2, R.id.delevtView3_3, R.id.delevtView3_4, R.id.delevtView3_5, R.id.delevtView3_6,
                R.id.delevtView3_7, R.id.delevtView3_8, R.id.delevtView3_9, R.id.delevtView3_10, R.id.delevtView3_11, R.id.delevtView3_12,
                R.id.delevtView3_13, R.id.delevtView3_14, R.id.delevtView3_15, R.id.delevtView3_16, R.id.delevtView3_17, R.id.delevtView3_18,
                R.id.delevtView3_19, R.id.delevtView3_20
        }, {
                R.id.delevtView4_1, R.id.delevtView4_2, R.id.delevtView4_3, R.id.delevtView4_4, R.id.delevtView4_5, R.id.delevtView4_6,
                R.id.delevtView4_7, R.id.delevtView4_8, R.id.delevtView4_9, R.id.delevtView4_10, R.id.delevtView4_11, R.id.delevtView4_12,
                R.id.delevtView4_13, R.id.delevtView4_14, R.id.delevtView4_15, R.id.delevtView4_16, R.id.delevtView4_17, R.id.delevtView4_18,
                R.id.delevtView4_19, R.id.delevtView4_20
        }, {
                R.id.delevtView5_1, R.id.delevtView5_2, R.id.delevtView5_3, R.id.delevtView5_4, R.id.delevtView5_5, R.id.delevtView5_6,
                R.id.delevtView5_7, R.id.delevtView5_8, R.id.delevtView5_9, R.id.delevtView5_10, R.id.delevtView5_11, R.id.delevtView5_12,
                R.id.delevtView5_13, R.id.delevtView5_14, R.id.delevtView5_15, R.id.delevtView5_16, R.id.delevtView5_17, R.id.delevtView5_18,
                R.id.delevtView5_19, R.id.delevtView5_20
        }, {
                R.id.delevtView6_1, R.id.delevtView6_2, R.id.delevtView6_3, R.id.delevtView6_4, R.id.delevtView6_5, R.id.delevtView6_6,
                R.id.delevtView6_7, R.id.delevtView6_8, R.id.delevtView6_9, R.id.delevtView6_10, R.id.delevtView6_11, R.id.delevtView6_12,
                R.id.delevtView6_13, R.id.delevtView6_14, R.id.delevtView6_15, R.id.delevtView6_16, R.id.delevtView6_17, R.id.delevtView6_18,
                R.id.delevtView6_19, R.id.delevtView6_20
        }
        };
        // Progress view ids, in the same row and column order as the tables above.
        progressBarIds = new int[][]{{
                R.id.progressView1_1, R.id.progressView1_2, R.id.progressView1_3, R.id.progressView1_4, R.id.progressView1_5, R.id.progressView1_6,
                R.id.progressView1_7, R.id.progressView1_8, R.id.progressView1_9, R.id.progressView1_10, R.id.progressView1_11, R.id.progressView1_12,
                R.id.progressView1_13, R.id.progressView1_14, R.id.progressView1_15, R.id.progressView1_16, R.id.progressView1_17, R.id.progressView1_18,
                R.id.progressView1_19, R.id.progressView1_20
        }, {
                R.id.progressView2_1, R.id.progressView2_2, R.id.progressView2_3, R.id.progressView2_4, R.id.progressView2_5, R.id.progressView2_6,
                R.id.progressView2_7, R.id.progressView2_8, R.id.progressView2_9, R.id.progressView2_10, R.id.progressView2_11, R.id.progressView2_12,
                R.id.progressView2_13, R.id.progressView2_14, R.id.progressView2_15, R.id.progressView2_16, R.id.progressView2_17, R.id.progressView2_18,
                R.id.progressView2_19, R.id.progressView2_20
        }, {
                R.id.progressView3_1, R.id.progressView3_2, R.id.progressView3_3, R.id.progressView3_4, R.id.progressView3_5, R.id.progressView3_6,
                R.id.progressView3_7, R.id.progressView3_8, R.id.progressView3_9, R.id.progressView3_10, R.id.progressView3_11, R.id.progressView3_12,
                R.id.progressView3_13, R.id.progressView3_14, R.id.progressView3_15, R.id.progressView3_16, R.id.progressView3_17, R.id.progressView3_18,
                R.id.progressView3_19, R.id.progressView3_20
        }, {
                R.id.progressView4_1, R.id.progressView4_2, R.id.progressView4_3, R.id.progressView4_4, R.id.progressView4_5, R.id.progressView4_6,
                R.id.progressView4_7, R.id.progressView4_8, R.id.progressView4_9, R.id.progressView4_10, R.id.progressView4_11, R.id.progressView4_12,
                R.id.progressView4_13, R.id.progressView4_14, R.id.progressView4_15, R.id.progressView4_16, R.id.progressView4_17, R.id.progressView4_18,
                R.id.progressView4_19, R.id.progressView4_20
        }, {
                R.id.progressView5_1, R.id.progressView5_2, R.id.progressView5_3, R.id.progressView5_4, R.id.progressView5_5, R.id.progressView5_6,
                R.id.progressView5_7, R.id.progressView5_8, R.id.progressView5_9, R.id.progressView5_10, R.id.progressView5_11, R.id.progressView5_12,
                R.id.progressView5_13, R.id.progressView5_14, R.id.progressView5_15, R.id.progressView5_16, R.id.progressView5_17, R.id.progressView5_18,
                R.id.progressView5_19, R.id.progressView5_20
        }, {
                R.id.progressView6_1, R.id.progressView6_2, R.id.progressView6_3, R.id.progressView6_4, R.id.progressView6_5, R.id.progressView6_6,
                R.id.progressView6_7, R.id.progressView6_8, R.id.progressView6_9, R.id.progressView6_10, R.id.progressView6_11, R.id.progressView6_12,
                R.id.progressView6_13, R.id.progressView6_14, R.id.progressView6_15, R.id.progressView6_16, R.id.progressView6_17, R.id.progressView6_18,
                R.id.progressView6_19, R.id.progressView6_20
        }
        };
        // imageGrayView ids, in the same row and column order.
        imageGrayViewIds = new int[][]{{
                R.id.imageGrayView1_1, R.id.imageGrayView1_2, R.id.imageGrayView1_3, R.id.imageGrayView1_4, R.id.imageGrayView1_5, R.id.imageGrayView1_6,
                R.id.imageGrayView1_7, R.id.imageGrayView1_8, R.id.imageGrayView1_9, R.id.imageGrayView1_10, R.id.imageGrayView1_11, R.id.imageGrayView1_12,
                R.id.imageGrayView1_13, R.id.imageGrayView1_14, R.id.imageGrayView1_15, R.id.imageGrayView1_16, R.id.imageGrayView1_17, R.id.imageGrayView1_18,
                R.id.imageGrayView1_19, R.id.imageGrayView1_20
        }, {
                R.id.imageGrayView2_1, R.id.imageGrayView2_2, R.id.imageGrayView2_3, R.id.imageGrayView2_4, R.id.imageGrayView2_5, R.id.imageGrayView2_6,
                R.id.imageGrayView2_7, R.id.imageGrayView2_8, R.id.imageGrayView2_9, R.id.imageGrayView2_10, R.id.imageGrayView2_11, R.id.imageGrayView2_12,
                R.id.imageGrayView2_13, R.id.imageGrayView2_14, R.id.imageGrayView2_15, R.id.imageGrayView2_16, R.id.imageGrayView2_17, R.id.imageGrayView2_18,
                R.id.imageGrayView2_19, R.id.imageGrayView2_20
        }, {
                R.id.imageGrayView3_1, R.id.imageGrayView3_2, R.id.imageGrayView3_3, R.id.imageGrayView3_4, R.id.imageGrayView3_5, R.id.imageGrayView3_6,
                R.id.imageGrayView3_7, R.id.imageGrayView3_8, R.id.imageGrayView3_9, R.id.imageGrayView3_10, R.id.imageGrayView3_11, R.id.imageGrayView3_12,
                R.id.imageGrayView3_13, R.id.imageGrayView3_14, R.id.imageGrayView3_15, R.id.imageGrayView3_16, R.id.imageGrayView3_17, R.id.imageGrayView3_18,
                R.id.imageGrayView3_19, R.id.imageGrayView3_20
        }, {
                R.id.imageGrayView4_1, R.id.imageGrayView4_2, R.id.imageGrayView4_3, R.id.imageGrayView4_4, R.id.imageGrayView4_5, R.id.imageGrayView4_6,
                R.id.imageGrayView4_7, R.id.imageGrayView4_8, R.id.imageGrayView4_9, R.id.imageGrayView4_10, R.id.imageGrayView4_11, R.id.imageGrayView4_12,
                R.id.imageGrayView4_13, R.id.imageGrayView4_14, R.id.imageGrayView4_15, R.id.imageGrayView4_16, R.id.imageGrayView4_17, R.id.imageGrayView4_18,
                R.id.imageGrayView4_19, R.id.imageGrayView4_20
        }, {
                R.id.imageGrayView5_1, R.id.imageGrayView5_2, R.id.imageGrayView5_3, R.id.imageGrayView5_4, R.id.imageGrayView5_5, R.id.imageGrayView5_6,
                R.id.imageGrayView5_7, R.id.imageGrayView5_8, R.id.imageGrayView5_9, R.id.imageGrayView5_10, R.id.imageGrayView5_11, R.id.imageGrayView5_12,
                R.id.imageGrayView5_13, R.id.imageGrayView5_14, R.id.imageGrayView5_15, R.id.imageGrayView5_16, R.id.imageGrayView5_17, R.id.imageGrayView5_18,
                R.id.imageGrayView5_19, R.id.imageGrayView5_20
        }, {
                R.id.imageGrayView6_1, R.id.imageGrayView6_2, R.id.imageGrayView6_3, R.id.imageGrayView6_4, R.id.imageGrayView6_5, R.id.imageGrayView6_6,
                R.id.imageGrayView6_7, R.id.imageGrayView6_8, R.id.imageGrayView6_9, R.id.imageGrayView6_10, R.id.imageGrayView6_11, R.id.imageGrayView6_12,
                R.id.imageGrayView6_13, R.id.imageGrayView6_14, R.id.imageGrayView6_15, R.id.imageGrayView6_16, R.id.imageGrayView6_17, R.id.imageGrayView6_18,
                R.id.imageGrayView6_19, R.id.imageGrayView6_20
        }
        };
        // codeView ids, in the same row and column order; the field name and the id names differ,
        // so go by the ids.
        labelIds = new int[][]{{
                R.id.codeView1_1, R.id.codeView1_2, R.id.codeView1_3, R.id.codeView1_4, R.id.codeView1_5, R.id.codeView1_6,
                R.id.codeView1_7, R.id.codeView1_8, R.id.codeView1_9, R.id.codeView1_10, R.id.codeView1_11, R.id.codeView1_12,
                R.id.codeView1_13, R.id.codeView1_14, R.id.codeView1_15, R.id.codeView1_16, R.id.codeView1_17, R.id.codeView1_18,
                R.id.codeView1_19, R.id.codeView1_20
        }, {
                R.id.codeView2_1, R.id.codeView2_2, R.id.codeView2_3, R.id.codeView2_4, R.id.codeView2_5, R.id.codeView2_6,
                R.id.codeView2_7, R.id.codeView2_8, R.id.codeView2_9, R.id.codeView2_10, R.id.codeView2_11, R.id.codeView2_12,
                R.id.codeView2_13, R.id.codeView2_14, R.id.codeView2_15, R.id.codeView2_16, R.id.codeView2_17, R.id.codeView2_18,
                R.id.codeView2_19, R.id.codeView2_20
        }, {
                R.id.codeView3_1, R.id.codeView3_2, R.id.codeView3_3, R.id.codeView3_4, R.id.codeView3_5, R.id.codeView3_6,
                R.id.codeView3_7, R.id.codeView3_8, R.id.codeView3_9, R.id.codeView3_10, R.id.codeView3_11, R.id.codeView3_12,
                R.id.codeView3_13, R.id.codeView3_14, R.id.codeView3_15, R.id.codeView3_16, R.id.codeView3_17, R.id.codeView3_18,
                R.id.codeView3_19, R.id.codeView3_20
        }, {
                R.id.codeView4_1, R.id.codeView4_2, R.id.codeView4_3, R.id.codeView4_4, R.id.codeView4_5, R.id.codeView4_6,
                R.id.codeView4_7, R.id.codeView4_8, R.id.codeView4_9, R.id.codeView4_10, R.id.codeView4_11, R.id.codeView4_12,
                R.id.codeView4_13, R.id.codeView4_14, R.id.codeView4_15, R.id.codeView4_16, R.id.codeView4_17, R.id.codeView4_18,
                R.id.codeView4_19, R.id.codeView4_20
        }, {
                R.id.codeView5_1, R.id.codeView5_2, R.id.codeView5_3, R.id.codeView5_4, R.id.codeView5_5, R.id.codeView5_6,
                R.id.codeView5_7, R.id.codeView5_8, R.id.codeView5_9, R.id.codeView5_10, R.id.codeView5_11, R.id.codeView5_12,
                R.id.codeView5_13, R.id.codeView5_14, R.id.codeView5_15, R.id.codeView5_16, R.id.codeView5_17, R.id.codeView5_18,
                R.id.codeView5_19, R.id.codeView5_20
        }, {
                R.id.codeView6_1, R.id.codeView6_2, R.id.codeView6_3, R.id.codeView6_4, R.id.codeView6_5, R.id.codeView6_6,
                R.id.codeView6_7, R.id.codeView6_8, R.id.codeView6_9, R.id.codeView6_10, R.id.codeView6_11, R.id.codeView6_12,
                R.id.codeView6_13, R.id.codeView6_14, R.id.codeView6_15, R.id.codeView6_16, R.id.codeView6_17, R.id.codeView6_18,
                R.id.codeView6_19, R.id.codeView6_20
        }
        };
        // whiteCircleView ids, in the same row and column order.
        spinnerIds = new int[][]{{
                R.id.whiteCircleView1_1, R.id.whiteCircleView1_2, R.id.whiteCircleView1_3, R.id.whiteCircleView1_4, R.id.whiteCircleView1_5, R.id.whiteCircleView1_6,
                R.id.whiteCircleView1_7, R.id.whiteCircleView1_8, R.id.whiteCircleView1_9, R.id.whiteCircleView1_10, R.id.whiteCircleView1_11, R.id.whiteCircleView1_12,
                R.id.whiteCircleView1_13, R.id.whiteCircleView1_14, R.id.whiteCircleView1_15, R.id.whiteCircleView1_16, R.id.whiteCircleView1_17, R.id.whiteCircleView1_18,
                R.id.whiteCircleView1_19, R.id.whiteCircleView1_20
        }, {
                R.id.whiteCircleView2_1, R.id.whiteCircleView2_2, R.id.whiteCircleView2_3, R.id.whiteCircleView2_4, R.id.whiteCircleView2_5, R.id.whiteCircleView2_6,
                R.id.whiteCircleView2_7, R.id.whiteCircleView2_8, R.id.whiteCircleView2_9, R.id.whiteCircleView2_10, R.id.whiteCircleView2_11, R.id.whiteCircleView2_12,
                R.id.whiteCircleView2_13, R.id.whiteCircleView2_14, R.id.whiteCircleView2_15, R.id.whiteCircleView2_16, R.id.whiteCircleView2_17, R.id.whiteCircleView2_18,
                R.id.whiteCircleView2_19, R.id.whiteCircleView2_20
        }, {
                R.id.whiteCircleView3_1, R.id.whiteCircleView3_2, R.id.whiteCircleView3_3, R.id.whiteCircleView3_4, R.id.whiteCircleView3_5, R.id.whiteCircleView3_6,
                R.id.whiteCircleView3_7, R.id.whiteCircleView3_8, R.id.whiteCircleView3_9, R.id.whiteCircleView3_10, R.id.whiteCircleView3_11, R.id.whiteCircleView3_12,
                R.id.whiteCircleView3_13, R.id.whiteCircleView3_14, R.id.whiteCircleView3_15, R.id.whiteCircleView3_16, R.id.whiteCircleView3_17, R.id.whiteCircleView3_18,
                R.id.whiteCircleView3_19, R.id.whiteCircleView3_20
        }, {
                R.id.whiteCircleView4_1, R.id.whiteCircleView4_2, R.id.whiteCircleView4_3, R.id.whiteCircleView4_4, R.id.whiteCircleView4_5, R.id.whiteCircleView4_6,
                R.id.whiteCircleView4_7, R.id.whiteCircleView4_8, R.id.whiteCircleView4_9, R.id.whiteCircleView4_10, R.id.whiteCircleView4_11, R.id.whiteCircleView4_12,
                R.id.whiteCircleView4_13, R.id.whiteCircleView4_14, R.id.whiteCircleView4_15, R.id.whiteCircleView4_16, R.id.whiteCircleView4_17, R.id.whiteCircleView4_18,
                R.id.whiteCircleView4_19, R.id.whiteCircleView4_20
        }, {
                R.id.whiteCircleView5_1, R.id.whiteCircleView5_2, R.id.whiteCircleView5_3, R.id.whiteCircleView5_4, R.id.whiteCircleView5_5, R.id.whiteCircleView5_6,
                R.id.whiteCircleView5_7, R.id.whiteCircleView5_8, R.id.whiteCircleView5_9, R.id.whiteCircleView5_10, R.id.whiteCircleView5_11, R.id.whiteCircleView5_12,
                R.id.whiteCircleView5_13, R.id.whiteCircleView5_14, R.id.whiteCircleView5_15, R.id.whiteCircleView5_16, R.id.whiteCircleView5_17, R.id.whiteCircleView5_18,
                R.id.whiteCircleView5_19, R.id.whiteCircleView5_20
        }, {
                R.id.whiteCircleView6_1, R.id.whiteCircleView6_2, R.id.whiteCircleView6_3, R.id.whiteCircleView6_4, R.id.whiteCircleView6_5, R.id.whiteCircleView6_6,
                R.id.whiteCircleView6_7, R.id.whiteCircleView6_8, R.id.whiteCircleView6_9, R.id.whiteCircleView6_10, R.id.whiteCircleView6_11, R.id.whiteCircleView6_12,
                R.id.whiteCircleView6_13, R.id.whiteCircleView6_14, R.id.whiteCircleView6_15, R.id.whiteCircleView6_16, R.id.whiteCircleView6_17, R.id.whiteCircleView6_18,
                R.id.whiteCircleView6_19, R.id.whiteCircleView6_20
        }
        };
        // redBoardView ids; this is the last fixed table, again in the same row and column order.
        borderIds = new int[][]{{
                R.id.redBoardView1_1, R.id.redBoardView1_2, R.id.redBoardView1_3, R.id.redBoardView1_4, R.id.redBoardView1_5, R.id.redBoardView1_6,
                R.id.redBoardView1_7, R.id.redBoardView1_8, R.id.redBoardView1_9, R.id.redBoardView1_10, R.id.redBoardView1_11, R.id.redBoardView1_12,
                R.id.redBoardView1_13, R.id.redBoardView1_14, R.id.redBoardView1_15, R.id.redBoardView1_16, R.id.redBoardView1_17, R.id.redBoardView1_18,
                R.id.redBoardView1_19, R.id.redBoardView1_20
        }, {
                R.id.redBoardView2_1, R.id.redBoardView2_2, R.id.redBoardView2_3, R.id.redBoardView2_4, R.id.redBoardView2_5, R.id.redBoardView2_6,
                R.id.redBoardView2_7, R.id.redBoardView2_8, R.id.redBoardView2_9, R.id.redBoardView2_10, R.id.redBoardView2_11, R.id.redBoardView2_12,
                R.id.redBoardView2_13, R.id.redBoardView2_14, R.id.redBoardView2_15, R.id.redBoardView2_16, R.id.redBoardView2_17, R.id.redBoardView2_18,
                R.id.redBoardView2_19, R.id.redBoardView2_20
        }, {
                R.id.redBoardView3_1, R.id.redBoardView3_2, R.id.redBoardView3_3, R.id.redBoardView3_4, R.id.redBoardView3_5, R.id.redBoardView3_6,
                R.id.redBoardView3_7, R.id.redBoardView3_8, R.id.redBoardView3_9, R.id.redBoardView3_10, R.id.redBoardView3_11, R.id.redBoardView3_12,
                R.id.redBoardView3_13, R.id.redBoardView3_14, R.id.redBoardView3_15, R.id.redBoardView3_16, R.id.redBoardView3_17, R.id.redBoardView3_18,
                R.id.redBoardView3_19, R.id.redBoardView3_20
        }, {
                R.id.redBoardView4_1, R.id.redBoardView4_2, R.id.redBoardView4_3, R.id.redBoardView4_4, R.id.redBoardView4_5, R.id.redBoardView4_6,
                R.id.redBoardView4_7, R.id.redBoardView4_8, R.id.redBoardView4_9, R.id.redBoardView4_10, R.id.redBoardView4_11, R.id.redBoardView4_12,
                R.id.redBoardView4_13, R.id.redBoardView4_14, R.id.redBoardView4_15, R.id.redBoardView4_16, R.id.redBoardView4_17, R.id.redBoardView4_18,
                R.id.redBoardView4_19, R.id.redBoardView4_20
        }, {
                R.id.redBoardView5_1, R.id.redBoardView5_2, R.id.redBoardView5_3, R.id.redBoardView5_4, R.id.redBoardView5_5, R.id.redBoardView5_6,
                R.id.redBoardView5_7, R.id.redBoardView5_8, R.id.redBoardView5_9, R.id.redBoardView5_10, R.id.redBoardView5_11, R.id.redBoardView5_12,
                R.id.redBoardView5_13, R.id.redBoardView5_14, R.id.redBoardView5_15, R.id.redBoardView5_16, R.id.redBoardView5_17, R.id.redBoardView5_18,
                R.id.redBoardView5_19, R.id.redBoardView5_20
        }, {
                R.id.redBoardView6_1, R.id.redBoardView6_2, R.id.redBoardView6_3, R.id.redBoardView6_4, R.id.redBoardView6_5, R.id.redBoardView6_6,
                R.id.redBoardView6_7, R.id.redBoardView6_8, R.id.redBoardView6_9, R.id.redBoardView6_10, R.id.redBoardView6_11, R.id.redBoardView6_12,
                R.id.redBoardView6_13, R.id.redBoardView6_14, R.id.redBoardView6_15, R.id.redBoardView6_16, R.id.redBoardView6_17, R.id.redBoardView6_18,
                R.id.redBoardView6_19, R.id.redBoardView6_20
        }
        };
        // From here on the arrays are sized by the current rowCount and columnCount. If either is
        // 0 the grids are empty and the loop below sets nothing.
        this.imageDirty = new boolean[rowCount][columnCount];
        this.checkedFlags = new boolean[rowCount][columnCount];
        this.imagePaths = new String[rowCount][columnCount];
        this.currentPaths = new String[rowCount][columnCount];
        this.extraTexts = new String[rowCount][columnCount];
        this.imageUrls = new String[rowCount][columnCount];
        this.imageKeys = new String[rowCount][columnCount];
        this.fileNames = new String[rowCount][columnCount];
        // This literal always has six entries, one per row position, and is independent of
        // rowCount.
        this.imageTypes = new String[]{"040301", "040402", "040404", "040406", "040302", "040504"};
        // A new int grid is already all zero in Java, and the loop below writes 0 again anyway.
        this.statusCodes = new int[rowCount][columnCount];
        // Java does not allow creating a generic array, so a raw ArrayList array is assigned to
        // the typed field with an unchecked conversion. Its slots are null until the loop puts a
        // list in each one.
        this.pickedImages = new ArrayList[rowCount];
        // Same raw-array pattern; the loop fills each row with a new empty list.
        this.imageNameLists = new ArrayList[rowCount];
        this.imageDates = new String[rowCount][columnCount];
        this.imageCodes = new String[rowCount][columnCount];
        this.doneFlags = new boolean[rowCount][columnCount];
        this.emptySlots = new boolean[rowCount][columnCount];
        this.imageFlags = new String[rowCount][columnCount];
        this.isLocked = new boolean[rowCount][columnCount];
        this.selectedFlags = new boolean[rowCount][columnCount];
        // Three separate empty lists, so changes to one never show up in another.
        this.claimPhotos = new ArrayList<>();
        this.uploadedPhotos = new ArrayList<>();
        this.failedPhotos = new ArrayList<>();
        // Raw array like pickedImages, filled per row in the loop with its own new list.
        this.cachedImages = new ArrayList[rowCount];
        // One TextView slot per row, filled in the loop below.
        this.countLabels = new TextView[rowCount];
        // This must be assigned before the loop, because the loop reads numberTextIds[i] to find
        // each row's TextView.
        this.numberTextIds = new int[]{
                R.id.reload_tv_num_1, R.id.reload_tv_num_2, R.id.reload_tv_num_3,
                R.id.reload_tv_num_4, R.id.reload_tv_num_5, R.id.reload_tv_num_6
        };
        // Per-row content layout ids, set before the loop although the loop does not read them.
        this.anchorIds = new int[]{
                R.id.reload_rl_content_1, R.id.reload_rl_content_2, R.id.reload_rl_content_3,
                R.id.reload_rl_content_4, R.id.reload_rl_content_5, R.id.reload_rl_content_6
        };
        // Flat lists start empty here; they are not per row.
        this.imageItems = new ArrayList<>();
        this.selectedPaths = new ArrayList<>();
        // Resets every slot in the rowCount by columnCount grid and then sets up the per-row lists
        // and labels. For example, with rowCount 2 and columnCount 3, six slots are reset and two
        // rows get lists and labels.
        int i = 0;
        // Outer loop over rows; i must stay below 6, because numberTextIds is read at index i.
        while (i < rowCount) {
            int j = 0;
            // Inner loop over columns within row i.
            while (j < columnCount) {
                // Matches the Java default for a new boolean grid; it is set explicitly like the
                // other fields.
                this.imageDirty[i][j] = false;
                // Every slot starts true here, unlike the other boolean grids.
                this.checkedFlags[i][j] = true;
                // The String grids are set to "" because a new String array holds null, so later
                // string use does not need a null check.
                this.imagePaths[i][j] = "";
                this.currentPaths[i][j] = "";
                this.extraTexts[i][j] = "";
                // Matches the Java default of 0 for the int grid.
                this.statusCodes[i][j] = 0;
                this.imageCodes[i][j] = "";
                this.imageDates[i][j] = "";
                // The remaining boolean fields start false and the string fields start "".
                this.emptySlots[i][j] = false;
                this.doneFlags[i][j] = false;
                this.imageFlags[i][j] = "";
                this.fileNames[i][j] = "";
                this.imageUrls[i][j] = "";
                this.imageKeys[i][j] = "";
                this.isLocked[i][j] = false;
                this.selectedFlags[i][j] = false;
                j++;
            }
            // Each row gets its own three new lists, so no row shares a list with another row or
            // another field.
            this.imageNameLists[i] = new ArrayList<>();
            this.pickedImages[i] = new ArrayList<>();
            this.cachedImages[i] = new ArrayList<>();
            // findViewById only finds views in the layout already inflated, so initFields must run
            // after the content view is set, or this entry is null. With rowCount 7, reaching i =
            // 6 would throw ArrayIndexOutOfBoundsException, because there are only six ids.
            this.countLabels[i] = (TextView) findViewById(this.numberTextIds[i]);
            i++;
        }
        // Assigned after the loop, so code inside the loop cannot read layoutIds.
        this.layoutIds = new int[]{
                R.id.reload_rl_fl_1, R.id.reload_rl_fl_2, R.id.reload_rl_fl_3,
                R.id.reload_rl_fl_4, R.id.reload_rl_fl_5, R.id.reload_rl_fl_6
        };
        // Six add-view ids, one per row, in row order.
        this.addButtonIds = new int[]{
                R.id.addImageView1, R.id.addImageView2, R.id.addImageView3,
                R.id.addImageView4, R.id.addImageView5, R.id.addImageView6
        };
        // Six blank-view ids, one per row, in row order.
        this.dividerIds = new int[]{
                R.id.blankView1, R.id.blankView2, R.id.blankView3,
                R.id.blankView4, R.id.blankView5, R.id.blankView6
        };
        // Both lists start empty. Nothing in initFields ties their lengths together.
        this.missingRows = new ArrayList<>();
        this.missingCols = new ArrayList<>();
    }

    /*
     * Shows one row of image slots per group, each row with its own add button, and tracks every
     * slot's state in parallel arrays indexed [group][slot]. initAddButtons puts one add button and a
     * divider in each group's frame. rebuildSlots then makes the image, overlay, border, delete,
     * progress and label views for each slot that has recorded data. updateSlot takes a status code
     * for one slot and changes both the arrays and those views, and a delete click runs removeByPath,
     * then updateSlot with code 3, then updateLayout. The id arrays, counts and sizes must be filled
     * before any of these run, because views are found again only through findViewById with those ids.
     */
    /**
     * Apart from the dialogs, each view for a slot is created in code and found again only by the id
     * stored for its group and slot, so every stored id must be distinct.
     */

    private String tempPath;

    /**
     * @param position    图片区域位置（第一个按钮，第二个按钮...）
     * @param tag         图片的哪个位置
     * @param code        图片的状态
     * @param process     更新的进度
     * @param path        图片的本地路径
     * @param currentPath 状态为0时记录的路径
     */
    private void updateSlot(int position, int tag, int code, int process, String path, String currentPath) {
        // Views are fetched fresh on every call, so after code 3 removes them from the frame,
        // later lookups for that slot return null; gray_image and spinner are null-checked for
        // that reason. Each code writes both the arrays and the overlay views, and the monitor is
        // reentrant, so removeByPath can call in while already holding it.
        synchronized (this) {
            synchronized (this) {
                FrameLayout fFrame = (FrameLayout) findViewById(layoutIds[position]);
                ImageView image = (ImageView) findViewById(imageViewIds[position][tag]);
                ImageView fdelete = (ImageView) findViewById(deleteButtonIds[position][tag]);
                ImageView gray_image = (ImageView) findViewById(imageGrayViewIds[position][tag]);
                ImageView border = (ImageView) findViewById(borderIds[position][tag]);
                WhiteCircleProgressBar spinner = (WhiteCircleProgressBar) findViewById(spinnerIds[position][tag]);
                CircleProgressBar progress_bar = (CircleProgressBar) findViewById(progressBarIds[position][tag]);
                TextView label = (TextView) findViewById(labelIds[position][tag]);
                switch (code) {
                    // Finished state with the file_low overlay; the spinner and progress ring are
                    // hidden and the progress is reset to 0.
                    case -2:
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = true;
                        if (gray_image != null) {
                            gray_image.setVisibility(View.VISIBLE);
                            gray_image.setBackgroundResource(R.mipmap.file_low);
                        }
                        if (spinner != null) {
                            spinner.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                            progress_bar.setProgress(0);
                        }
                        break;
                    // Finished state with the upload_fail overlay. Case 2 later ignores progress
                    // for a dirty slot left in this state.
                    case -1:
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = true;
                        if (gray_image != null) {
                            gray_image.setVisibility(View.VISIBLE);
                            gray_image.setBackgroundResource(R.mipmap.upload_fail);
                        }
                        if (spinner != null) {
                            spinner.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                            progress_bar.setProgress(0);
                        }
                        break;
                    case 0:
                        // updateProgress runs before the status is written, so it still sees the
                        // previous code and draws only if that code was 2.
                        updateProgress(position, tag, process);
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = true;
                        currentPaths[position][tag] = currentPath;
                        if (gray_image != null) {
                            gray_image.setVisibility(View.GONE);
                        }
                        if (spinner != null) {
                            spinner.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.GONE);
                            progress_bar.setProgress(0);
                        }
                        break;
                    // New image: marks the slot dirty and unfinished and records its path in the
                    // group list.
                    case 1:
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = false;
                        imageDirty[position][tag] = true;
                        imagePaths[position][tag] = path;
                        imageNameLists[position].add(imagePaths[position][tag]);
                        // Metadata left from an image previously held in this slot is blanked so
                        // it can't be shown with the new one.
                        imageCodes[position][tag] = "";
                        imageKeys[position][tag] = "";
                        imageUrls[position][tag] = "";
                        imageFlags[position][tag] = "";
                        fileNames[position][tag] = "";

                        if (gray_image != null) {
                            gray_image.setVisibility(View.VISIBLE);
                            gray_image.setBackgroundResource(R.mipmap.gray_img);
                        }
                        // Shows the gray overlay with the spinner and a progress ring starting at
                        // 0.
                        if (spinner != null) {
                            spinner.setVisibility(View.VISIBLE);
                            progress_bar.setVisibility(View.VISIBLE);
                            progress_bar.setProgress(0);
                        }
                        break;
                    case 2:
                        // A late progress event for a dirty slot already at -1 is dropped, so the
                        // failed overlay stays.
                        if (imageDirty[position][tag] && statusCodes[position][tag] == -1) {
                            return;
                        }
                        // Only a dirty slot moves to code 2. A clean slot keeps its code, and
                        // updateProgress then draws nothing because it also requires the dirty
                        // flag.
                        if (imageDirty[position][tag]) {
                            statusCodes[position][tag] = code;
                        }
                        updateProgress(position, tag, process);
                        break;
                    case 3:
                        // A slot removed mid-progress clears the shared hasLoaded flag, which
                        // stops updateProgress for every slot until it is set again.
                        if (statusCodes[position][tag] == 2) {
                            hasLoaded = false;
                        }
                        // For codes -3, -4, 5 and -5 the entry is pruned from cachedImages. Any
                        // other code prunes the matching path from pickedImages instead.
                        if (statusCodes[position][tag] == -3 || statusCodes[position][tag] == -4 || statusCodes[position][tag] == 5 || statusCodes[position][tag] == -5) {
                            //图片异常情况
                            String fileName1 = path.substring(path.lastIndexOf("/") + 1, path.length());
                            // The file name is the text after the last '/', e.g. "/a/b/c.jpg"
                            // gives "c.jpg"; an item matches on that name or on the slot's stored
                            // path.
                            for (int i = 0; i < cachedImages[position].size(); i++) {
                                if (imagePaths[position][tag].contains("")) {
                                    if (cachedImages[position].get(i).name.equals(fileName1) || cachedImages[position].get(i).path.equals(imagePaths[position][tag])) {
                                        cachedImages[position].remove(i);
                                    }
                                }
                            }
                        } else {
                            //图片正常情况
                            for (int i = 0; i < pickedImages[position].size(); i++) {
                                if (path.equals(pickedImages[position].get(i).path)) {
                                    pickedImages[position].remove(i);
                                }
                            }
                        }
                        // Every per-slot field goes back to its empty value, and emptySlots false
                        // makes rebuildSlots stop the group at this slot.
                        statusCodes[position][tag] = 0;
                        checkedFlags[position][tag] = true;
                        imageDirty[position][tag] = false;
                        imagePaths[position][tag] = "";
                        currentPaths[position][tag] = "";
                        extraTexts[position][tag] = "";
                        // The path is removed from currentGroup's list rather than position's, so
                        // callers must set currentGroup to position first, as removeByPath does.
                        imageNameLists[currentGroup].remove(path);
                        logList(imageNameLists[currentGroup]);
                        emptySlots[position][tag] = false;
                        doneFlags[position][tag] = false;

                        imageCodes[position][tag] = "";
                        imageUrls[position][tag] = "";
                        imageKeys[position][tag] = "";
                        fileNames[position][tag] = "";
                        imageFlags[position][tag] = "";
                        isLocked[position][tag] = false;

                        selectedFlags[position][tag] = false;

                        // Removing the views makes later findViewById lookups for this slot return
                        // null.
                        fFrame.removeView(image);
                        fFrame.removeView(fdelete);
                        fFrame.removeView(progress_bar);
                        fFrame.removeView(gray_image);
                        fFrame.removeView(border);
                        fFrame.removeView(label);
                        fFrame.removeView(spinner);
                        break;
                    // Shows the spinner again like code 1, but keeps the existing path and
                    // metadata and adds nothing to the group list.
                    case 4:
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = false;
                        imageDirty[position][tag] = true;
                        if (gray_image != null) {
                            gray_image.setVisibility(View.VISIBLE);
                            gray_image.setBackgroundResource(R.mipmap.gray_img);
                        }
                        if (spinner != null) {
                            spinner.setVisibility(View.VISIBLE);
                            progress_bar.setVisibility(View.VISIBLE);
                            progress_bar.setProgress(0);
                        }
                        break;
                    // Finished and dirty with the down_error overlay; the spinner and progress
                    // views are left as they were.
                    case -4:
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = true;
                        imageDirty[position][tag] = true;
                        if (gray_image != null) {
                            gray_image.setVisibility(View.VISIBLE);
                            gray_image.setBackgroundResource(R.mipmap.down_error);
                        }
                        break;
                    // Changes only flags and status; no view is touched.
                    case 5:
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = true;
                        imageDirty[position][tag] = true;
                        break;
                    case -5:
                        // Copies the local path into currentPaths so removeByPath can find the
                        // slot by either array, then shows file_error.
                        currentPaths[position][tag] = imagePaths[position][tag];
                        statusCodes[position][tag] = code;
                        checkedFlags[position][tag] = true;
                        imageDirty[position][tag] = true;
                        if (gray_image != null) {
                            gray_image.setVisibility(View.VISIBLE);
                            gray_image.setBackgroundResource(R.mipmap.file_error);
                        }
                        break;
                    case -3:
                        // Leaves statusCodes unchanged, so the slot keeps its earlier code while
                        // its path is copied and re-listed.
                        currentPaths[position][tag] = imagePaths[position][tag];
                        checkedFlags[position][tag] = true;
                        imageDirty[position][tag] = true;
                        // indexOf keeps the list free of duplicates when this code arrives more
                        // than once for the same path.
                        if (imageNameLists[position].indexOf(imagePaths[position][tag]) == -1) {
                            imageNameLists[position].add(imagePaths[position][tag]);
                        }
                        logList(imageNameLists[position]);
                        break;
                }
            }
        }
    }

    private void logList(ArrayList<String> imageNameList) {
        // Writes one log line per entry with its index; an empty list writes nothing.
        for (int i = 0; i < imageNameList.size(); i++) {
            LogUtils.log(this, "index====" + i + "======" + imageNameList.get(i));
        }
    }

    /**
     * 更新进度条
     *
     * @param position 区域的哪个位置
     * @param tag      图片位置
     * @param process  更新的进度
     */
    private void updateProgress(int position, int tag, int process) {
        // All three checks must pass: the slot is dirty, the shared hasLoaded flag is set, and the
        // slot is at code 2; otherwise the ring keeps its value.
        if (imageDirty[position][tag] && hasLoaded && statusCodes[position][tag] == 2) {
            ((CircleProgressBar) findViewById(progressBarIds[position][tag])).setProgress(process, false);
        }
    }

    /**
     * 初始化加号按钮
     */
    private void initAddButtons() {
        // For each group: an itemSize square add button at (x45, x18), a divider x1 high just
        // under it at top x18 + itemSize, and the frame placed below the group's anchor.
        for (int position = 0; position < rowCount; position++) {
            FrameLayout fFrame = (FrameLayout) findViewById(layoutIds[position]);
            ImageView addButton = new ImageView(context);
            addButton.setBackgroundResource(R.mipmap.icon_addpic_unfocused);
            addButton.setId(addButtonIds[position]);
            addButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Every add button shares this lookup: the clicked id is matched against
                    // addButtonIds to set currentGroup before permissions and options run.
                    for (int i = 0; i < addButtonIds.length; i++) {
                        if (v.getId() == addButtonIds[i]) {
                            currentGroup = i;
                            checkPermissionsThenShowOptions();
                            break;
                        }
                    }
                }
            });
            int addButtonWidthAndHeight = itemSize;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(addButtonWidthAndHeight, addButtonWidthAndHeight);
            params.setMargins((int) getResources().getDimension(R.dimen.x45), (int) getResources().getDimension(R.dimen.x18), 0, 0);
            fFrame.addView(addButton, params);

            TextView divider = new TextView(context);
            divider.setBackgroundColor(CommonUtils.getColorCompat(this, R.color.white));
            FrameLayout.LayoutParams r_params = new FrameLayout.LayoutParams(addButtonWidthAndHeight, (int) getResources().getDimension(R.dimen.x1));
            divider.setId(dividerIds[position]);
            r_params.setMargins((int) getResources().getDimension(R.dimen.x45), (int) getResources().getDimension(R.dimen.x18) + addButtonWidthAndHeight, 0, 0);
            fFrame.addView(divider, r_params);

            // -1 is MATCH_PARENT, so the frame takes the full width and is itemSize + 2 × x18
            // high, leaving x18 above and below the button.
            RelativeLayout.LayoutParams frame_params = new RelativeLayout.LayoutParams(-1, addButtonWidthAndHeight + (int) getResources().getDimension(R.dimen.x18) * 2);
            frame_params.addRule(RelativeLayout.BELOW, anchorIds[position]);
            frame_params.bottomMargin = (int) getResources().getDimension(R.dimen.x20);
            frame_params.topMargin = (int) getResources().getDimension(R.dimen.x20);
            fFrame.setLayoutParams(frame_params);
        }
    }

    /**
     * 根据路径名移除当前区域中的图片
     */
    private synchronized void removeByPath(String path) {
        // Only the first slot of currentGroup whose local or current path equals the argument is
        // cleared with code 3; if none matches, nothing happens.
        for (int i = 0; i < columnCount; i++) {
            if (imagePaths[currentGroup][i].equals(path) || currentPaths[currentGroup][i].equals(path)) {
                updateSlot(currentGroup, i, 3, 0, path, "");
                return;
            }
        }
    }

    /**
     * 根据已记录的图片信息重建各区域的图片，遇到第一个空位即停止该区域
     */
    private void rebuildSlots() {
        // Each group is walked from slot 0 and stops at the first slot with emptySlots false, so
        // only slots before that first empty one are rebuilt.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // currentGroup follows the loop and is left at the last group visited, so later
                // code that reads it acts on that group unless it is reset.
                currentGroup = i;
                if (!emptySlots[i][j]) {
                    break;
                }
                // Each rebuilt slot also gets an ImageItem in cachedImages built from its stored
                // name, URL and key.
                ImageItem imageItem = new ImageItem();
                imageItem.name = fileNames[i][j];
                imageItem.path = imageUrls[i][j];
                imageItem.thumPath = imageKeys[i][j];
                imageItem.badImage = "1";
                cachedImages[i].add(imageItem);
                FrameLayout fFrame = (FrameLayout) findViewById(layoutIds[i]);
                ImageView image = new ImageView(context);
                image.setId(imageViewIds[i][j]);
                image.setBackgroundResource(R.mipmap.icon_default);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(itemSize, itemSize);
                image.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        onImageClicked(v.getId());
                    }
                });
                // Slots sit in rows of four: j % 4 gives the column and j / 4 the row. For j = 5
                // the left is (itemSize + gap) × 1 + x45 and the top is (itemSize + x18 + x30) × 1
                // + x18; the row pitch leaves room for the label.
                imageParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45),
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18),
                        0, 0);
                fFrame.addView(image, imageParams);
                ImageView grayImage = new ImageView(context);
                grayImage.setBackgroundResource(R.mipmap.gray_img);
                grayImage.setId(imageGrayViewIds[i][j]);
                grayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The gray overlay starts hidden; updateSlot shows it for codes 1, 4 and the error
                // codes.
                grayImage.setVisibility(View.GONE);
                FrameLayout.LayoutParams grayParams = new FrameLayout.LayoutParams(itemSize, itemSize);
                grayImage.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        onImageClicked(v.getId());
                    }
                });
                grayParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45),
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18),
                        0, 0);
                fFrame.addView(grayImage, grayParams);
                ImageView border = new ImageView(context);
                if (!imageFlags[i][j].equals("")) {
                    border.setBackgroundResource(R.mipmap.red_board);
                } else {
                    border.setBackgroundResource(R.mipmap.white_board);
                }
                border.setId(borderIds[i][j]);
                // Border is 10 pixels larger and shifted up and left by 5, so it frames the image
                // by 5 pixels on each side.
                FrameLayout.LayoutParams borderParams = new FrameLayout.LayoutParams(itemSize + 10, itemSize + 10);
                borderParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45) - 5,
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18) - 5,
                        0, 0);
                fFrame.addView(border, borderParams);
                // Measuring with UNSPECIFIED specs gives the delete icon its natural size, which
                // sets its layout size and its position.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                ImageView delete = new ImageView(context);
                delete.setBackgroundResource(R.mipmap.delete_image);
                delete.measure(w, h);
                int height = delete.getMeasuredWidth();
                int width = delete.getMeasuredWidth();
                delete.setId(deleteButtonIds[i][j]);
                FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(width, height);
                delete.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The clicked delete view's id is mapped back to a path, that slot in
                        // currentGroup is cleared with code 3, and the layout is refreshed.
                        String path = findGroupByViewId(v.getId());
                        removeByPath(path);
                        updateLayout();
                    }
                });
                // Left edge is the slot's left plus itemSize minus the icon width, which puts the
                // icon in the image's top-right corner.
                deleteParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45) + itemSize - width,
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18),
                        0, 0);
                fFrame.addView(delete, deleteParams);
                // Spinner and progress ring start hidden; updateSlot codes 1 and 4 show them.
                WhiteCircleProgressBar spinner = new WhiteCircleProgressBar(context);
                spinner.setId(spinnerIds[i][j]);
                spinner.setVisibility(View.GONE);
                FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(itemSize, itemSize);
                spinnerParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45),
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18),
                        0, 0);
                fFrame.addView(spinner, spinnerParams);
                CircleProgressBar progressBar = new CircleProgressBar(context);
                progressBar.setId(progressBarIds[i][j]);
                progressBar.setVisibility(View.GONE);
                FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(itemSize, itemSize);
                progressParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45),
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18),
                        0, 0);
                fFrame.addView(progressBar, progressParams);
                TextView label = new TextView(context);
                label.setText(imageCodes[i][j]);
                label.setTextSize(12.0F);
                label.setGravity(Gravity.CENTER);
                label.setId(labelIds[i][j]);
                // Label is x30 high when it has code text and x18 when blank, placed just under
                // the image at the slot's top plus itemSize.
                int labelHeight = (int) (imageCodes[i][j].equals("") ? getResources().getDimension(R.dimen.x18) : getResources().getDimension(R.dimen.x30));
                FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(itemSize, labelHeight);
                labelParams.setMargins((itemSize + gap) * (j % 4) + (int) getResources().getDimension(R.dimen.x45),
                        (itemSize + (int) getResources().getDimension(R.dimen.x18) + (int) getResources().getDimension(R.dimen.x30)) * (j / 4) + (int) getResources().getDimension(R.dimen.x18) + itemSize,
                        0, 0);
                fFrame.addView(label, labelParams);
                fFrame.invalidate();

                // Given j + 1, the number of slots rebuilt so far in this group, so after the last
                // one it receives that group's count.
                int i1 = j + 1;
                addAddButton(i1);
            }
        }
        // The first group's count goes through setTitleSpans; later groups get "size/20" directly,
        // e.g. 3 items give "3/20".
        for (int x = 0; x < rowCount; x++) {
            if (x == 0) {
                setTitleSpans(cachedImages[x].size(), 20);
            } else {
                countLabels[x].setText(cachedImages[x].size() + "/" + 20);
            }
        }
        // Runs once, after every group has been rebuilt and every count label set.
        processPendingUploads();
    }

    /*
     * Builds and maintains a grid of thumbnails, four to a row, inside one FrameLayout per image
     * group, with an add button after the last thumbnail. Each slot owns a fixed set of view ids held
     * in parallel [group][slot] arrays: image, gray overlay, border, two progress rings, delete button
     * and label. Every method acts on currentGroup, so it must be set before adding or relaying out.
     * addImageItem and updateLayout place or move slot views and end in addAddButton, which also
     * resizes the frame. calculateLayoutHeight and calculateRowOffset give row geometry, where rows
     * holding cachedImages entries are x30 taller than rows of pickedImages entries.
     */

    private String mPendingPath;

    /**
     * Adds the full view stack for slot ind of currentGroup, then moves the add button one
     * position on. The grid position is not ind but the number of occupied slots at entry, so
     * slots may be filled in any order while thumbnails stay packed. Example: three occupied slots
     * and ind 7 put the views at position 3 (fourth column, row 0) and the add button at position
     * 4 (first column of the next row).
     */
    private void addImageItem(int ind, String addString) {
        int index=0;
        for(int k=0;k<columnCount;k++){
            if(imageDirty[currentGroup][k]){
                index++;
            }
        }


        // If decoding throws IOException, no views are added for this slot, but updateSlot and
        // addAddButton below still run.
        try {
            Bitmap bm = ScaledBitmapLoader.decodeScaled(this.imagePaths[this.currentGroup][ind]);
            FrameLayout frameLayout = (FrameLayout)this.findViewById(layoutIds[currentGroup]);
            ImageView viewImage = new ImageView(this.context);
            viewImage.setImageBitmap(bm);
            viewImage.setId(this.imageViewIds[currentGroup][ind]);
            viewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParamsImage = new FrameLayout.LayoutParams(this.itemSize, this.itemSize);
            viewImage.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    onImageClicked(v.getId());
                }
            });
            // Every view of the slot starts from this origin: x = x45 + (index % 4) * (itemSize +
            // gap), y = row offset + x18 top padding. With itemSize 200 and gap 20, index 5 is
            // column 1, so x = x45 + 220.
            layoutParamsImage.setMargins(
                    (int) getResources().getDimension(R.dimen.x45) + (index % 4) * (itemSize + gap), this.calculateRowOffset(currentGroup,index)  + (int) getResources().getDimension(R.dimen.x18),
                    0,
                    0);
            frameLayout.addView(viewImage, layoutParamsImage);

            // The gray overlay has the same size, position and click handling as the image. It is
            // added after the image, so the FrameLayout draws it on top.
            ImageView grayImageView=new ImageView(context);
            grayImageView.setBackgroundResource(R.mipmap.gray_img);
            grayImageView.setId(imageGrayViewIds[currentGroup][ind]);
            grayImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParamsGray=new FrameLayout.LayoutParams(this.itemSize, this.itemSize);
            grayImageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    onImageClicked(v.getId());
                }
            });
            layoutParamsGray.setMargins((int) getResources().getDimension(R.dimen.x45)+ (index % 4) * (itemSize + gap),this.calculateRowOffset(currentGroup,index)+(int) getResources().getDimension(R.dimen.x18),0,0);
            frameLayout.addView(grayImageView,layoutParamsGray);

            ImageView borderImageView=new ImageView(context);
            borderImageView.setBackgroundResource(R.mipmap.white_board);
            borderImageView.setId(borderIds[currentGroup][ind]);
            // The border is 10 px larger than the tile and shifted up and left by 2.
            FrameLayout.LayoutParams layoutParamsBorder=new FrameLayout.LayoutParams(this.itemSize+10, this.itemSize+10);
            layoutParamsBorder.setMargins((int) getResources().getDimension(R.dimen.x45)-2+ (index % 4) * (itemSize + gap),this.calculateRowOffset(currentGroup,index)+(int) getResources().getDimension(R.dimen.x18)-2,0,0);
            frameLayout.addView(borderImageView,layoutParamsBorder);

            WhiteCircleProgressBar whiteCircleProgressBar=new WhiteCircleProgressBar(context);
            whiteCircleProgressBar.setId(this.spinnerIds[currentGroup][ind]);
            whiteCircleProgressBar.setFirstColor(0x20ffffff);
            whiteCircleProgressBar.setSecondColor(R.color.white);
            whiteCircleProgressBar.setCircleWidth(4);
            // Both rings are 8/15 of itemSize and inset by 7/30 of itemSize on each axis. Since
            // 7/30 + 16/30 + 7/30 fills the tile, the ring is centred: with itemSize 300 it is 160
            // px wide at offset 70.
            FrameLayout.LayoutParams layoutParamsSpinner=new FrameLayout.LayoutParams(this.itemSize*8/15,this.itemSize*8/15);
            layoutParamsSpinner.setMargins((int) getResources().getDimension(R.dimen.x45)+this.itemSize*7/30+ (index % 4) * (itemSize + gap),this.calculateRowOffset(currentGroup,index)+(int) getResources().getDimension(R.dimen.x18)+this.itemSize*7/30,0,0);
            frameLayout.addView(whiteCircleProgressBar,layoutParamsSpinner);

            CircleProgressBar circleProgressBar=new CircleProgressBar(context);
            circleProgressBar.setId(this.progressBarIds[currentGroup][ind]);
            circleProgressBar.setFirstColor(0x20ffffff);
            circleProgressBar.setSecondColor(R.color.white);
            circleProgressBar.setCircleWidth(4);
            FrameLayout.LayoutParams layouParamsProgressBar=new FrameLayout.LayoutParams(this.itemSize*8/15, this.itemSize*8/15);
            layouParamsProgressBar.setMargins((int) getResources().getDimension(R.dimen.x45)+this.itemSize*7/30+ (index % 4)* (itemSize + gap),this.calculateRowOffset(currentGroup,index)+(int) getResources().getDimension(R.dimen.x18)+this.itemSize*7/30,0,0);
            frameLayout.addView(circleProgressBar,layouParamsProgressBar);

            // Measuring with UNSPECIFIED gives the delete drawable's intrinsic size, since the
            // view has no size yet. Its width is used for both sides.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            ImageView deleteImage = new ImageView(this.context);
            deleteImage.setBackgroundResource(R.mipmap.delete_image);
            deleteImage.measure(w,h);
            int height = deleteImage.getMeasuredWidth();
            deleteImage.setId(deleteButtonIds[currentGroup][ind]);
            FrameLayout.LayoutParams layoutParamsDelete=new FrameLayout.LayoutParams(height,height);
            deleteImage.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    removeByPath(getPathByViewId(v.getId()));
                    updateLayout();
                }
            });
            // Adding itemSize - height to x puts the delete button flush with the tile's top-right
            // corner.
            layoutParamsDelete.setMargins((int) getResources().getDimension(R.dimen.x45)+this.itemSize-height+ (index % 4) * (itemSize + gap),this.calculateRowOffset(currentGroup,index)+(int) getResources().getDimension(R.dimen.x18),0,0);
            frameLayout.addView(deleteImage,layoutParamsDelete);

            // The label sits directly below the tile at y + itemSize. Its text comes from
            // imageCodes at grid position index, not at slot ind.
            TextView imageCode=new TextView(this.context);
            imageCode.setText(this.imageCodes[currentGroup][index]);
            imageCode.setTextSize(12);
            imageCode.setGravity(Gravity.CENTER);
            imageCode.setId(this.labelIds[currentGroup][ind]);
            FrameLayout.LayoutParams layoutParamsLabel=new FrameLayout.LayoutParams(this.itemSize, imageCodes[currentGroup][index].equals("")?(int) getResources().getDimension(R.dimen.x18):(int) getResources().getDimension(R.dimen.x30));
            layoutParamsLabel.setMargins((int) getResources().getDimension(R.dimen.x45)+ (index % 4) * (itemSize + gap),this.calculateRowOffset(currentGroup,index)+(int) getResources().getDimension(R.dimen.x18)+this.itemSize,0,0);
            frameLayout.addView(imageCode,layoutParamsLabel);
            frameLayout.invalidate();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // The slot is recorded through updateSlot with addString whether or not the bitmap
        // decoded.
        this.updateSlot(currentGroup,ind, 1, 0, addString, "");
        // index + 1 is the grid position just after the new thumbnail.
        this.addAddButton(index+1);
    }

    /**
     * Relayouts currentGroup after a change. It resizes the frame, refreshes the count, moves
     * every slot named in imageNameLists to its list position and re-adds the add button after the
     * occupied slots.
     */
    private synchronized void updateLayout() {

        int ind=0;
        for(int i=0;i<columnCount;i++){
            if(imageDirty[currentGroup][i]){
                ind++;
            }
        }

        int[] testArr=null;
        if(pickedImages[currentGroup].size()+cachedImages[currentGroup].size()==columnCount){
            testArr=new int[(pickedImages[currentGroup].size()+cachedImages[currentGroup].size())/4];
        }else{
            testArr=new int[(pickedImages[currentGroup].size()+cachedImages[currentGroup].size())/4+1];
        }

        FrameLayout frameLayout = (FrameLayout)this.findViewById(this.layoutIds[currentGroup]);
        // The frame height is the grid height plus x18 bottom padding, placed below the group's
        // anchor with x20 margins. Setting new params makes the parent lay it out again.
        int height=calculateLayoutHeight(currentGroup,testArr.length);
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height+(int) getResources().getDimension(R.dimen.x18)
        );
        frameLayoutParams.addRule(RelativeLayout.BELOW, anchorIds[currentGroup]);
        frameLayoutParams.bottomMargin=(int) getResources().getDimension(R.dimen.x20);
        frameLayoutParams.topMargin=(int) getResources().getDimension(R.dimen.x20);
        frameLayout.setLayoutParams(frameLayoutParams);
        // Group 0 reports through setTitleSpans with the total and the cap of 20. Other groups
        // write "total/20" into their count label, e.g. 7 images give "7/20".
        if(currentGroup==0) {
            setTitleSpans(pickedImages[currentGroup].size() + cachedImages[currentGroup].size(), 20);
        }else{
            countLabels[currentGroup].setText(pickedImages[currentGroup].size() + cachedImages[currentGroup].size() + "/20");
        }
            LogUtils.log(this, "imageNameList size===" + imageNameLists[currentGroup].size());
            for (int i = 0; i < imageNameLists[currentGroup].size(); i++) {
                LogUtils.log(this, "imageNameList value===" + imageNameLists[currentGroup].get(i));
            }
            for(int i=0;i<imagePaths[currentGroup].length;i++){
                LogUtils.log(this,"imageNameArr value==="+imagePaths[currentGroup][i]);
            }
            // For each name at list position i, the first slot whose path equals it gives inde.
            // inde starts at columnCount before the search.
            for (int i = 0; i < imageNameLists[currentGroup].size(); i++) {
                int inde = columnCount;
                String imageName = imageNameLists[currentGroup].get(i);
                for (int j = 0; j < columnCount; j++) {
                    if (imagePaths[currentGroup][j].equals(imageName)) {
                        inde = j;
                        break;
                    }
                }

                //重排
                ImageView imageView = (ImageView) findViewById(imageViewIds[currentGroup][inde]);
                ImageView deleteImageView = (ImageView) findViewById(deleteButtonIds[currentGroup][inde]);
                ImageView grayImageView=(ImageView) findViewById(imageGrayViewIds[currentGroup][inde]);
                ImageView borderImageView=(ImageView) findViewById(borderIds[currentGroup][inde]);
                TextView labelView = (TextView) findViewById(labelIds[currentGroup][inde]);
                WhiteCircleProgressBar whiteCircleProgressBar=(WhiteCircleProgressBar) findViewById(spinnerIds[currentGroup][inde]);
                CircleProgressBar progressBar=(CircleProgressBar) findViewById(progressBarIds[currentGroup][inde]);
                // setX and setY position the views absolutely within the parent, regardless of the
                // margins used when they were added, so those margins need no change. Slots whose
                // image view is not in the frame are skipped.
                if (imageView != null) {
                    imageView.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45));
                    imageView.setY(calculateRowOffset(currentGroup,i)  + (int) getResources().getDimension(R.dimen.x18));

                    grayImageView.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45));
                    grayImageView.setY(calculateRowOffset(currentGroup,i)  + (int) getResources().getDimension(R.dimen.x18));

                    borderImageView.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45)-5);
                    borderImageView.setY(calculateRowOffset(currentGroup,i)  + (int) getResources().getDimension(R.dimen.x18)-5);

                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    // The delete button is measured again to get its intrinsic width for top-right
                    // alignment.
                    deleteImageView.measure(w, h);
                    int height2 = deleteImageView.getMeasuredWidth();
                    deleteImageView.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45) + itemSize - height2);
                    deleteImageView.setY(calculateRowOffset(currentGroup,i)  + (int) getResources().getDimension(R.dimen.x18));
                    deleteImageView.invalidate();

                //重排进度
                    whiteCircleProgressBar.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45) + itemSize*7/30);
                    whiteCircleProgressBar.setY(calculateRowOffset(currentGroup,i) + (int) getResources().getDimension(R.dimen.x18) + itemSize*7/30);

                    progressBar.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45) + itemSize*7/30);
                    progressBar.setY(calculateRowOffset(currentGroup,i)+(int) getResources().getDimension(R.dimen.x18)+ itemSize*7/30);

                    //重排名称
                    labelView.setX(i % 4 * (itemSize + gap) + (int) getResources().getDimension(R.dimen.x45));
                    labelView.setY(calculateRowOffset(currentGroup,i)+(int) getResources().getDimension(R.dimen.x18)+ itemSize);

                }
            }
            frameLayout.invalidate();
            // ind, the occupied slot count, is the grid position after the last thumbnail.
            addAddButton(ind);

    }

    /**
     * Returns the grid height in pixels for a group, without the x18 padding callers add; length
     * is not read. A short row is itemSize + x18 and a tall row, one holding a cached entry, adds
     * x30. Except where the total reaches 20, room is kept for the add button's row.
     */
    private synchronized int calculateLayoutHeight(int groupInd,int length){
        int height=0;
        if(cachedImages[groupInd].size()==0){//动态加载的没有
            // With only picked images there are (picked + 4) / 4 short rows under integer
            // division: 3 images give 1 row, but 4 give 2 because the add button takes position 4
            // on a new row.
            height=(itemSize+(int) getResources().getDimension(R.dimen.x18))*((pickedImages[groupInd].size()+4)/4);
        }else{
            if(pickedImages[groupInd].size()!=0){
                // Cached rows are counted rounded up, so 5 cached entries give 2 tall rows.
                int row=(cachedImages[groupInd].size()+3)/4;//平均分成几行
                height=row*(itemSize+(int) getResources().getDimension(R.dimen.x18)+(int) getResources().getDimension(R.dimen.x30));
                // filled minus the cached count is the number of free positions after the cached
                // entries up to the next multiple of 4. For example, 5 cached leave 3 free and 8
                // cached leave 4.
                int filled=0;//smallest multiple of 4 above the cached count
                do{
                    filled=filled+4;
                }while(cachedImages[groupInd].size()>=filled);
                // Picked images plus the add button fit in the free positions. When the cached
                // count is a multiple of 4, that row was not counted above, so one short row is
                // added.
                if(filled-cachedImages[groupInd].size()>pickedImages[groupInd].size()){
                    if(cachedImages[groupInd].size()%4==0){
                        height+=(itemSize+(int) getResources().getDimension(R.dimen.x18));
                    }
                }else if(filled-cachedImages[groupInd].size()==pickedImages[groupInd].size()){
                    if(cachedImages[groupInd].size()+pickedImages[groupInd].size()<20){
                        if(cachedImages[groupInd].size() % 4 == 0){
                            height+=(2*(itemSize+(int) getResources().getDimension(R.dimen.x18)));
                        }else{
                            height+=(itemSize+(int) getResources().getDimension(R.dimen.x18));
                        }
                    }
                }else{
                    // Here the overflow is the number of picked images beyond the free positions.
                    // Example: 5 cached and 6 picked leave 3 free and an overflow of 3, so 3 / 4 +
                    // 1 = 1 short row is added, giving 2 tall rows and 1 short row. An overflow
                    // that is a multiple of 4 gets an extra row for the add button only while the
                    // total is below 20.
                    if((pickedImages[groupInd].size() - filled+ cachedImages[groupInd].size())%4==0){
                        if(cachedImages[groupInd].size()+pickedImages[groupInd].size()>=20){
                            height+=(pickedImages[groupInd].size() - filled+ cachedImages[groupInd].size())/4*(itemSize+(int) getResources().getDimension(R.dimen.x18));
                        }else{
                            height+=((pickedImages[groupInd].size() - filled+ cachedImages[groupInd].size())/4+1)*(itemSize+(int) getResources().getDimension(R.dimen.x18));
                        }
                    }else{
                        height+=((pickedImages[groupInd].size() - filled+ cachedImages[groupInd].size())/4+1)*(itemSize+(int) getResources().getDimension(R.dimen.x18));
                    }

                }
            }else{//只有动态加载的部分
                // With only cached entries there are (cached + 4) / 4 tall rows. When the count is
                // a multiple of 4, the last row holds only the unlabelled add button, so x30 is
                // taken off: 8 cached give 3 tall rows minus x30.
                height=(itemSize+(int) getResources().getDimension(R.dimen.x18)+(int) getResources().getDimension(R.dimen.x30))*((cachedImages[groupInd].size()+4)/4);
                if(cachedImages[groupInd].size()%4==0){
                    height-=(int) getResources().getDimension(R.dimen.x30);
                }
            }
        }
        return height;
    }

    /**
     * Returns the top offset of the row holding grid position index by summing the rows above it.
     * With only picked images these are short rows, and with only cached entries they are tall
     * rows.
     */
    private synchronized int calculateRowOffset(int groupInd,int index){//根据下标计算bound

        int height=0;
        if(cachedImages[groupInd].size()==0){
            height=(index/4)*(itemSize+(int) getResources().getDimension(R.dimen.x18));
        }else if(pickedImages[groupInd].size()!=0){
            // In the mixed case, each step i = 4, 8, … up to index adds the row ending at position
            // i - 1. That row is tall if it holds any cached entry, meaning i is at most the
            // cached count or fewer than 4 past it. Example: 5 cached and index 9 give tall rows
            // for i = 4 and i = 8 (8 - 5 = 3), then stop at 12.
            for(int i=4;i<=index;){
                if(i<=cachedImages[groupInd].size()){
                    height+=(itemSize+(int) getResources().getDimension(R.dimen.x18)+(int) getResources().getDimension(R.dimen.x30));
                }else if(i-cachedImages[groupInd].size()<4){
                    height+=(itemSize+(int) getResources().getDimension(R.dimen.x18)+(int) getResources().getDimension(R.dimen.x30));
                }else{
                    height+=(itemSize+(int) getResources().getDimension(R.dimen.x18));
                }
                i = i+ 4;
            }
        }else{
            height=(index/4)*(itemSize+(int) getResources().getDimension(R.dimen.x18)+(int) getResources().getDimension(R.dimen.x30));
        }
        return height;
    }


    /**
     * Recreates the add button and the divider at grid position index of currentGroup, then
     * resizes the frame. The old button and divider are first removed by id, so each group has at
     * most one of each.
     */
    private synchronized void addAddButton(int index) {

        FrameLayout frameLayout = (FrameLayout)this.findViewById(layoutIds[currentGroup]);
        ImageView addButton = (ImageView) this.findViewById(addButtonIds[currentGroup]);
        TextView divider=(TextView) this.findViewById(dividerIds[currentGroup]);
        frameLayout.removeView(addButton);
        frameLayout.removeView(divider);

        //add按钮
        addButton = new ImageView(this.context);
        addButton.setBackgroundResource(R.mipmap.icon_addpic_unfocused);
        addButton.setId(addButtonIds[currentGroup]);
        addButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // One handler serves all groups. It finds the group from the clicked id and sets
                // currentGroup, so the following pick goes to that group, before calling
                // checkPermissionsThenShowOptions.
                for(int i=0;i<addButtonIds.length;i++){
                    if(v.getId()==addButtonIds[i]){
                        currentGroup=i;
                        checkPermissionsThenShowOptions();
                        break;
                    }
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.itemSize, this.itemSize);
        layoutParams.setMargins(
                (int) getResources().getDimension(R.dimen.x45) + (index % 4) * (itemSize + gap),
                (this.calculateRowOffset(currentGroup,index) + (int) getResources().getDimension(R.dimen.x18)),
                0,
                0
        );
        frameLayout.addView(addButton, layoutParams);

        //分割线
        divider=new TextView(this.context);
        divider.setBackgroundColor(CommonUtils.getColorCompat(this,R.color.bohai_content_text_blue));
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(itemSize,(int) getResources().getDimension(R.dimen.x1));
        divider.setId(dividerIds[currentGroup]);
        // The divider shares the button's column. Its y comes from calculateLayoutHeight, with
        // index passed as the unread length, plus x30 and itemSize.
        lp.setMargins((int) getResources().getDimension(R.dimen.x45) + (index % 4) * (itemSize + gap),
                this.calculateLayoutHeight(currentGroup,index)+(int) getResources().getDimension(R.dimen.x30)+itemSize,0,0);
        frameLayout.addView(divider,lp);

        // At 20 images the button is kept in the frame but set to GONE. Its id therefore stays
        // findable for removal on the next call.
        if (pickedImages[currentGroup].size()+cachedImages[currentGroup].size() == 20) {
            addButton.setVisibility(View.GONE);
        }

        int[] testArr=null;
        if(pickedImages[currentGroup].size()+cachedImages[currentGroup].size()==columnCount){
            testArr=new int[(pickedImages[currentGroup].size()+cachedImages[currentGroup].size())/4];
        }else{
            testArr=new int[(pickedImages[currentGroup].size()+cachedImages[currentGroup].size())/4+1];
        }

        // The frame is resized the same way as in updateLayout, because moving the button can add
        // or remove a row.
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                this.calculateLayoutHeight(currentGroup,testArr.length)+(int) getResources().getDimension(R.dimen.x18)
        );
        frameLayoutParams.addRule(RelativeLayout.BELOW, anchorIds[currentGroup]);
        frameLayoutParams.bottomMargin=(int) getResources().getDimension(R.dimen.x20);
        frameLayoutParams.topMargin=(int) getResources().getDimension(R.dimen.x20);
        frameLayout.setLayoutParams(frameLayoutParams);
        frameLayout.invalidate();
    }

    /**
     * Maps a delete button id to the path of its slot and, as a side effect, sets currentGroup to
     * that slot's group. Returns "" and leaves currentGroup unchanged when no delete button has
     * this id.
     */
    private String findGroupByViewId(int viewId) {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (deleteButtonIds[i][j] == viewId) {
                    return imagePaths[currentGroup=i][j];
                }
            }
        }
        return "";
    }


    /*
     * Keeps a grid of claim images in parallel 2-D arrays indexed [row][col], with one row per image
     * type and one column per slot, and loads each slot's image with Glide. A successful load saves
     * the bitmap bytes to the cache directory, adds a ClaimPhotoDTO to claimPhotos and marks the slot
     * done. A failed load records the slot's path in imageNameLists so findNextFailedImage can retry
     * it. Each finished load posts a message to handler, so the next step starts from the handler and
     * not from inside the Glide callback. submitChangedImages compares the grid with claimPhotos and
     * sends the resulting add and delete operations as JSON.
     */
    /**
     * All per-slot arrays must already be sized to at least rowCount by columnCount (and typeCount
     * rows for submission) before any of these methods runs, because every loop indexes them directly
     * without bounds checks.
     */

    private final static int MAX_FILE_SIZE = 10000;

    private int curRow;
    private int curCol;

    private String pendingTag;

    /**
     * Builds one JSON array in two passes: first add items for unsubmitted slots, then delete
     * items for claim photos that no cell of imagePaths matches any more. A JSONException drops
     * the whole submission, and in that case showLoading is never reached.
     */
    private void submitChangedImages() {
        try {
            JSONArray uploadImageData = new JSONArray();
            // 获取可增传，挡传影像
            for (int row = 0; row < typeCount; row++) {
                for (int col = 0; col < columnCount; col++) {

                    // A slot is sent only if it still has status 0, holds a path and has not been
                    // loaded through this screen; the first pass bounds rows by typeCount.
                    if ((statusCodes[row][col] == 0)
                            && !currentPaths[row][col].equals("")
                            && !doneFlags[row][col]) {
                        JSONObject item = new JSONObject();
                        // 标示影像操作类型
                        item.put("oper", "01");
                        // 增传影像----为空
                        item.put("code", "");
                        // 标示影像类型
                        item.put("imageType", imageTypes[row]);
                        item.put("path", currentPaths[row][col]);
                        uploadImageData.put(item);
                    }
                }
            }

            // 获取删除没有的影像
            for (int i = 0; i < claimPhotos.size(); i++) {
                // found ends both loops at the first matching cell, so each claim photo yields at
                // most one delete item even if its path appears in several cells.
                boolean found = false;
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        if (claimPhotos.get(i).getServerPath().equals(imagePaths[row][col])) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (!found) {

                    JSONObject item = new JSONObject();
                    // 标示影像编码
                    item.put("code", claimPhotos.get(i).getCode());
                    // 删除影像
                    item.put("oper", "03");
                    // 标示影像类型
                    item.put("imageType", claimPhotos.get(i).getImageType());
                    // 删除影像的原路径
                    if (claimPhotos.get(i).getBadServerPath().equals("")) {
                        item.put("path", claimPhotos.get(i).getServerPath());
                    } else {
                        item.put("path", claimPhotos.get(i).getBadServerPath());
                    }
                    uploadImageData.put(item);

                }
            }
            showLoading();
            submitClaimImages(uploadImageData);
        } catch (JSONException e) {
        }
    }

    /**
     * Looks a view id up among the delete-button ids and, as a side effect, makes that button's
     * row the current group. Returns "" when no id matches, and currentGroup then keeps its old
     * value.
     */
    private String getPathByViewId(int viewId) {
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                if (deleteButtonIds[row][col] == viewId) {
                    this.currentGroup = row;
                    return imagePaths[row][col];
                }
            }
        }
        return "";
    }

    /**
     * Each call starts at most one load. When pendingCount has reached zero it closes the loading
     * state, reports and resets any error count once, and moves on to preview prefetching.
     */
    private synchronized void processPendingUploads() {
        if (this.isFinishing())
            return;
        if (pendingCount == 0) {
            hideLoading();
            if (errorCount > 0) {// 有错误的影像
                CommonUtils.showToast(context,
                        getResources().getString(R.string.common_net_error));
                // 页面获取原始图片失败
                errorLogger.reportUploadFail("理赔影像重传获取错误图片失败");
                errorCount = 0;
            }

            collectMissingSlots();
        } else {
            boolean find = false;
            int row = 0, col = 0;
            // Scans row by row for the first slot that has a current path and is not yet done.
            for (row = 0; row < rowCount; row++) {
                for (col = 0; col < columnCount; col++) {
                    if (!currentPaths[row][col].equals("") && !doneFlags[row][col]) {
                        find = true;
                        break;
                    }
                }
                if (find)
                    break;
            }
            // find is tested first, so emptySlots is never read with row equal to rowCount after a
            // scan that found nothing. If the slot found is not marked in emptySlots, nothing
            // loads and pendingCount is not decremented.
            if (find && emptySlots[row][col]) {
                pendingCount--;
                curRow = row;
                curCol = col;
                curImageType = imageTypes[row];
                loadCurrentImage();
            }
        }
    }

    /**
     * The preview row is currentGroup. If the key is set and the preview is already locked,
     * message 900 is posted at once with no reload. A failed load only clears the view and posts
     * nothing.
     */
    private void showPreview(int column) {
        int sub = currentGroup;
        boolean flag = !imageKeys[sub][column].equals("")
                && isLocked[currentGroup][column];
        if (flag) {
            Message msg = handler.obtainMessage();
            msg.what = 900;
            handler.sendMessage(msg);
            return;
        }
        final ImageView tmpView = (ImageView) this
                .findViewById(R.id.reupload_pre_image_1);
        Glide.with(context).load(imageKeys[sub][column])
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> m, boolean b) {
                        Glide.clear(tmpView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable b1, String s, Target<GlideDrawable> m, boolean b, boolean b2) {
                        // currentGroup is read when the callback runs, so the flag lands on
                        // whatever group is current at that moment.
                        isLocked[currentGroup][column] = true;
                        Message msg = handler.obtainMessage();
                        msg.what = 900;
                        handler.sendMessage(msg);
                        return false;
                    }
                }).into(tmpView);
    }

    /**
     * Rebuilds missingRows and missingCols as parallel lists of slots whose preview key is set but
     * not yet locked. All such slots of the current group come first, with no cap. Example:
     * minRequired 3, currentGroup 1 with one unlocked key, row 0 with two and row 2 with four
     * gives (1,x), (0,a), (0,b), and the scan then stops.
     */
    private synchronized void collectMissingSlots() {
        this.missingRows.clear();
        this.missingCols.clear();

        this.missingCount = 0;
        int i;
        // 先取当前分组中未加载的预览图
        for (i = 0; i < this.columnCount; i++) {
            boolean not_empty_1 = !imageKeys[this.currentGroup][i].equals("");
            if (not_empty_1
                    && !isLocked[currentGroup][i])
            {
                this.missingRows.add(this.currentGroup);
                this.missingCols.add(i);
                this.missingCount++;
            }
        }
        // 不足时从其它分组补足
        if (this.missingCount < this.minRequired) {
            for (int row = 0; row < this.rowCount; row++) {
                if (row != this.currentGroup) {
                    boolean flag = false;
                    for (int col = 0; col < this.columnCount; col++) {
                        boolean not_empty_2 = !imageKeys[row][col].equals("");
                        if (not_empty_2
                                && !isLocked[row][col]) {
                            this.missingRows.add(row);
                            this.missingCols.add(col);
                            this.missingCount++;
                        }
                        // The check runs after every column, even ones not added, and stops only
                        // on an exact match, so other groups never push the total past
                        // minRequired.
                        if (this.missingCount == this.minRequired) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag)
                        break;
                }
            }
        }

        loadNextMissing();
    }

    /**
     * Loads only the head of the missing lists and does not remove it here. Message 1000 is posted
     * on both success and failure, so the handler always gets control back. If context is null,
     * nothing is loaded and no message is posted.
     */
    private synchronized void loadNextMissing() {
        if (this.missingRows.size() == 0)
            return;
        final ImageView tmpView = (ImageView) this
                .findViewById(R.id.reupload_pre_image_1);
        final int row = this.missingRows.get(0);
        final int col = this.missingCols.get(0);

        try {
            if (context != null) {
                Glide.with(context).load(imageKeys[row][col])
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> m, boolean b) {
                                Glide.clear(tmpView);
                                Message msg = handler.obtainMessage();
                                msg.what = 1000;
                                handler.sendMessage(msg);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable b1, String s, Target<GlideDrawable> m, boolean b, boolean b2) {

                                isLocked[row][col] = true;

                                Message msg = handler.obtainMessage();
                                msg.what = 1000;
                                handler.sendMessage(msg);
                                return false;
                            }
                        }).into(tmpView);
            }
        } catch (Exception e) {

        }
    }

    /**
     * On success it does the same bookkeeping as markImageUploaded but caches no bytes and posts
     * no message. The photo is tagged with curImageType, not imageTypes[row].
     */
    private void loadThumbnail(final int row, final int col) {
        final ImageView imgView = (ImageView) this
                .findViewById(imageViewIds[row][col]);
        Glide.with(context).load(imageUrls[row][col])
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> m, boolean b) {
                        // 设置影像的删除标示
                        updateSlot(row, col, -4, 0, "", "");
                        ImageView mImageView = (ImageView) findViewById(deleteButtonIds[row][col]);
                        mImageView.setVisibility(View.VISIBLE);
                        Glide.clear(imgView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable b1, String s, Target<GlideDrawable> m, boolean b, boolean b2) {

                        selectedFlags[row][col] = true;

                        statusCodes[row][col] = -3;
                        doneFlags[row][col] = true;

                        String serverPath = currentPaths[row][col];
                        if (imageFlags[row][col].equals("")) {
                            ImageView mImageView;
                            mImageView = (ImageView) findViewById(deleteButtonIds[row][col]);
                            mImageView.setVisibility(View.GONE);
                        }
                        // The name is the text after the last '/': "x/y/abc.jpg" gives "abc.jpg",
                        // and a path with no '/' gives lastIndexOf -1 and so the whole string.
                        String imgName = serverPath.substring(serverPath.lastIndexOf("/") + 1, serverPath.length());
                        ClaimPhotoDTO dto = new ClaimPhotoDTO(serverPath, curImageType,
                                imgName, "", imageCodes[row][col]);
                        claimPhotos.add(dto);
                        updateSlot(row, col, -3, 0, "", imageUrls[row][col]);
                        return false;
                    }
                }).into(imgView);
    }

    /**
     * Loads in two stages: first the URL is shown in the slot's view, then, only on success,
     * downloadImageBytes fetches it again as bytes. The callbacks read curRow and curCol when they
     * fire, which holds because processPendingUploads sets both before each call and starts the
     * next load only after a handler message.
     */
    private synchronized void loadCurrentImage() {

        ImageView imgView = (ImageView) this
                .findViewById(imageViewIds[curRow][curCol]);

        Glide.with(context).load(imageUrls[curRow][curCol]).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> m, boolean b) {
                markImageFailed(curRow, curCol);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable b1, String s, Target<GlideDrawable> m, boolean b, boolean b2) {
                downloadImageBytes(curRow, curCol);
                return false;
            }
        }).into(imgView);
    }

    private synchronized void downloadImageBytes(final int row, final int col) {
        final ImageView imgView = (ImageView) this
                .findViewById(imageViewIds[row][col]);
        // SimpleTarget() asks Glide for the bitmap at its original size before encoding it, so
        // the cached file keeps the picture's size.
        Glide.with(context).load(imageUrls[row][col]).asBitmap().toBytes()
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                        // The path is plain string concatenation, so cacheDir must already end
                        // with a separator.
                        String path = cacheDir + fileNames[row][col];
                        saveImageBytes(row, col, path, bytes);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                        markImageFailed(row, col);
                    }
                });
    }

    /**
     * Creates the parent directory with a single mkdir, so only the last directory level is made.
     * Example: "/c/d/e.jpg" gives the parent "/c/d". On an IOException the slot is marked
     * failed.
     */
    private void saveImageBytes(final int row, final int col, String pathURL, byte[] bytes) {
        File pathFile;
        File imagePath;
        FileOutputStream out = null;
        try {
            pathFile = new File(pathURL);
            String url = pathURL.substring(0, pathURL.lastIndexOf("/"));
            imagePath = new File(url);
            if (!imagePath.exists()) {
                imagePath.mkdir();
            } //create folders
            if (!pathFile.exists()) {
                pathFile.createNewFile();
            }  //create files
            out = new FileOutputStream(pathURL);
            out.write(bytes);
            out.close();
            markImageUploaded(row, col);
        } catch (IOException e) {
            e.printStackTrace();
            markImageFailed(row, col);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the slot loaded, records it in claimPhotos, updates the slot through updateSlot and
     * posts message 600 so the handler can go on.
     */
    private void markImageUploaded(int row, int col) {
        selectedFlags[row][col] = true;
        statusCodes[row][col] = -3;
        doneFlags[row][col] = true;

        String serverPath = currentPaths[row][col];
        // The delete button is hidden only for slots whose imageFlags entry is empty; other slots
        // keep it visible.
        if (imageFlags[row][col].equals("")) {
            ((ImageView) findViewById(deleteButtonIds[row][col]))
                    .setVisibility(View.GONE);
        }
        String imgName = serverPath.substring(
                serverPath.lastIndexOf("/") + 1, serverPath.length());
        ClaimPhotoDTO dto = new ClaimPhotoDTO(serverPath, curImageType,
                imgName, "", imageCodes[row][col]);
        claimPhotos.add(dto);

        updateSlot(row, col, -3, 0, "", imageUrls[row][col]);

        Message msg2 = handler.obtainMessage();
        msg2.what = 600;
        handler.sendMessage(msg2);
    }

    /**
     * Shows the delete button, sets status -4, queues the slot's current path in imageNameLists
     * for a retry and posts message 700. The slot still counts as done, so the pending scan skips
     * it.
     */
    private void markImageFailed(int row, int col) {
        ImageView imgView = (ImageView) this.findViewById(imageViewIds[row][col]);
        ImageView mImageView = (ImageView) findViewById(deleteButtonIds[row][col]);
        mImageView.setVisibility(View.VISIBLE);
        statusCodes[row][col] = -4;
        imageNameLists[row].add(currentPaths[row][col]);
        doneFlags[row][col] = true;
        Message msg2 = handler.obtainMessage();
        msg2.what = 700;
        handler.sendMessage(msg2);
        Glide.clear(imgView);
    }

    /**
     * Sets allLoaded and hasLoaded before scanning, then resets allLoaded to false if no retry
     * target is found. For each queued failed path, it looks in the same row for a slot that holds
     * that path, is not loaded (-3) and is not checked. Only the first match is retried.
     */
    private synchronized void findNextFailedImage() {
        if (this.isFinishing())
            return;
        this.allLoaded = true;
        this.hasLoaded = true;
        boolean find = false;
        int row = 0, x = 0, col = 0;

        for (row = 0; row < rowCount; row++) {
            for (x = 0; x < imageNameLists[row].size(); x++) {
                String string = imageNameLists[row].get(x);
                for (col = 0; col < columnCount; col++) {
                    if (statusCodes[row][col] == -3) {
                        continue;
                    }
                    if (imagePaths[row][col].equals(string)
                            && !checkedFlags[row][col]) {
                        find = true;
                        break;
                    }
                }
                if (find)
                    break;
            }
            if (find)
                break;
        }

        if (!find) {
            this.allLoaded = false;
            return;
        }
        // row and col keep their values from the loop break, so they point at the matched slot.
        this.currentRow = row;
        this.currentColumn = col;
        uploadImage(imagePaths[currentRow][currentColumn]);
    }


    /**
     * Each image slot is addressed by a row (image type) and a column, and the per-slot arrays below
     * are all indexed [row][column] with rowCount rows and columnCount columns.
     */

    private String reportTitle;
    private String reportRemark;

    private int totalSlots;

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
                        // If the body cannot be read or parsed, json stays null and the slot is
                        // marked failed like a transport failure.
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
                        if (json == null) {
                            updateSlot(currentRow, currentColumn, -1, 0, "", "");
                            findNextFailedImage();
                        }
                        if (json != null) {
                            // The outer envelope carries "code"; the actual result sits in
                            // "content" as a JSON string that must be parsed a second time.
                            if (json.optInt("code") == 0) {
                                String content = json.optString("content");
                                if (!ValueUtils.isBlank(content)) {
                                    try {
                                        JSONObject object = new JSONObject(content);
                                        JSONObject responseObject = object.getJSONObject("responseObject");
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
