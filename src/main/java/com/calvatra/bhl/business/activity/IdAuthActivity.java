/*
 * Runs an ID-card identity check. The user photographs or picks each side of a card; the image is
 * compressed, uploaded, sent for OCR and confirmed in IDCardResultActivity, and the confirmed
 * fields fill the form. On "next" the form is validated and, if needed, compared with an existing
 * real name. A face-check query decides whether a liveness flow runs before the fields and both
 * image URLs are submitted for verification. isFrontSide, idNo and the two image URLs are shared
 * state set by one step and read by later ones, and each failure stage is reported through
 * authClient.reportFaceFailure with its own status constant.
 */
package com.calvatra.bhl.business.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.common.LivenessPrepareActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.ImageUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.PermissionTipsHelper;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.imageloader.PhotoPickerImageLoader;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.util.imagepicker.ui.ImageGridActivity;
import com.calvatra.bhl.util.AppUtils;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.BottomListDialog;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.loopj.android.http.RequestParams;
import com.megvii.idcardlib.IDCardResultActivity;
import com.megvii.idcardlib.activity.IDCardDetectActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IdAuthActivity extends BaseFragmentActivity {
	private static final int ACTION_FRONT = 0x01;
	private static final int ACTION_BACK = 0x02;

	/**
	 * Request codes matched in onActivityResult: REQUEST_ID_CARD returns camera-scan JPEG bytes,
	 * REQUEST_OCR_RESULT returns fields confirmed in IDCardResultActivity, and the two liveness
	 * codes return from the face-check and liveness-fail screens.
	 */
	private static final int REQUEST_ID_CARD = 200;
	private static final int REQUEST_OCR_RESULT = 300;
	private static final int REQUEST_LIVENESS = 10;
	private static final int REQUEST_LIVENESS_FAIL = 11;

	private TextView nameText;
	private TextView idNoText;
	private EditText genderEdit;
	private EditText birthdayEdit;
	private TextView validText;
	private TextView frontImageView;
	private TextView backImageView;
	private TextView nextButton;
	private TextView bottomTipText;
	private CheckBox agreeCheckBox;
	private TextView tipText;
	private Context context;
	/**
	 * statsClient and authClient are static and assigned only in initViews, so every use in this
	 * class assumes initViews has already run for the current instance.
	 */
	private static InsuranceApi statsClient;
	private static ClaimApi authClient;
	private UserService userInfoClient;
	private Button openButton;
	private FaceApi livenessCheckClient;
	private int claimContinue;
	private String whereFrom;
	/**
	 * Set by the front or back click handler just before the photo dialog opens. It is read later
	 * by startIdCardScan, so it records which side the next scan belongs to.
	 */
	private boolean isFrontSide = false;
	private BottomListDialog bottomListDialog;
	/**
	 * Any message posted here, from the license worker thread or its error path, reports a license
	 * failure and shows the "unavailable" dialog.
	 */
	private Handler handler;
	private com.megvii.idcardquality.b licenseChecker;
	private String frontImageUrl;
	private String backImageUrl;
	private String buryingPoint;
	private String livenessResult = "";
	private String userRealName;
	private String userRealIdNo;
	/**
	 * Holds the full, unmasked ID number from OCR, while idNoText normally shows a masked copy.
	 * Validation and submission therefore use this field, not the text view.
	 */
	private String idNo = "";
	private PermissionTipsDialog permissionDialog;
	private PermissionTipsDialog.Builder permissionDialogBuilder;
	private String permissionMessage;
	private PermissionTipsHelper permissionHelper;
	/**
	 * Source of the next scan. It is carried through the permission chain into startIdCardScan and
	 * scanLicenseOnWorker to choose between the camera detector and the album picker.
	 */
	private static final int TYPE_CAMERA = 0x01;
	private static final int TYPE_ALBUM = 0x02;
	private String uploadedImageUrl;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.identity_auth_activity);
		this.initPage(null);
		this.setupBackButton();
		context = this;
		this.setTitleText("身份认证");
		// Depends on statsClient already being assigned, because uploadCachedIdImage calls
		// statsClient.isOldSwitch and statsClient is set only in initViews.
		uploadCachedIdImage();
		claimContinue = getIntent().getIntExtra("claim_continue", -1);
		whereFrom = getIntent().getStringExtra("where_from");
		buryingPoint = getIntent().getStringExtra("burying_point");
		userRealName = getIntent().getStringExtra("user_real_name");
		userRealIdNo = getIntent().getStringExtra("user_real_idno");
		// Defaulting to "" lets every later buryingPoint.equals call run without a null check.
		if(buryingPoint == null) buryingPoint = "";
		livenessCheckClient = new FaceApi(this);
		loadPhoneTip();
	}

	@Override
	public void initViews() {
		nameText = (TextView) this.findViewById(R.id.identity_et_name);
		idNoText = (TextView) this.findViewById(R.id.identity_et_id);
		genderEdit = (EditText) this.findViewById(R.id.identity_et_gender);
		birthdayEdit = (EditText) this.findViewById(R.id.identity_et_birthday);
		validText = (TextView) this.findViewById(R.id.identity_et_valid);
		frontImageView = (TextView) this.findViewById(R.id.idcard_font);
		backImageView = (TextView) this.findViewById(R.id.idcard_back);
		nextButton = (TextView) this.findViewById(R.id.identity);
		agreeCheckBox = (CheckBox) this.findViewById(R.id.idauth_checkbox);
		tipText = (TextView) this.findViewById(R.id.idauth_tip);
		bottomTipText = (TextView) this.findViewById(R.id.identity_tv_bottom_tip);
		openButton = (Button) this.findViewById(R.id.identity_id_open);

		statsClient = new InsuranceApi(this);
		authClient = new ClaimApi(this);
		userInfoClient = new UserService(this);
		agreeCheckBox.setChecked(true);
		// The no-arg Handler binds to the looper of the thread running initViews, so the worker
		// thread in startIdCardScan can post here and the dialog is still shown on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				authClient.reportFaceFailure(AppConstants.sceneNativeIdentityAuth, AppConstants.sceneIdentityAuthorize, "");
				showAuthUnavailableDialog();
			}
		};
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void initData() {
		frontImageView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				isFrontSide = true;
				showPickPhotoDialog();
				// With no tag, the plain event is logged on the click. With a tag, the tagged
				// front or back event is logged only after OCR confirmation in onActivityResult.
				if(buryingPoint.equals("")) {
					statsClient.trackEvent("certification_confirm_front");
				}
			}
		});
		backImageView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				isFrontSide = false;
				showPickPhotoDialog();
				if(buryingPoint.equals("")) {
					statsClient.trackEvent("certification_confirm_back");
				}
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(!buryingPoint.equals("")) {
					statsClient.trackEvent("certification_next", (buryingPoint + "_SMRZ_NEXT").toLowerCase());
				}else{
					statsClient.trackEvent("certification_next");
				}
				// All five fields must be filled. The ID check reads idNo rather than idNoText, so
				// a masked or hand-edited text view does not count.
				if (!TextUtils.isEmpty(nameText.getText().toString()) && !TextUtils.isEmpty(idNo)
						&& !TextUtils.isEmpty(genderEdit.getText().toString())
						&& !TextUtils.isEmpty(birthdayEdit.getText().toString())
						&& !TextUtils.isEmpty(validText.getText().toString())) {
					if (isIdCardExpired()) {
						CommonUtils.showToast(context, "您上传的证件已过期");
					} else if (!agreeCheckBox.isChecked()) {

						CommonUtils.showToast(IdAuthActivity.this, "请您需仔细阅读相关内容，并进行勾选哟");
					} else {
						// When the caller passed an existing real name and ID, a different card
						// gets a warning dialog first. An exact match on both goes straight to the
						// face-requirement check.
						if (!ValueUtils.isBlank(userRealName) && !ValueUtils.isBlank(userRealIdNo)) {
							if (nameText.getText().toString().equals(userRealName) && idNo.equals(userRealIdNo)) {
								submitIdInfoCheck();
							} else {
								showRealNameNoticeDialog();
							}
						} else {
							submitIdInfoCheck();
						}
					}
				}else{
					CommonUtils.showToast(IdAuthActivity.this, "信息不完整！");
				}
			}
		});
		tipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRiskTipDialog();
			}
		});
		// While the eye button is pressed, the full idNo is shown; on release it is masked again.
		// Returning false leaves the button's normal touch handling in place.
		openButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					idNoText.setText(AppUtils.maskIdCard(idNoText.getText().toString()));
				}
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					idNoText.setText(idNo);
				}
				return false;
			}
		});
	}

	/**
	 * Sends name and idno to checkNeedFace. A result of "1" starts the liveness flow first, and
	 * any other non-failure result submits directly. A failed query ends the flow with a toast.
	 */
	private void submitIdInfoCheck() {
		JSONObject joJson = new JSONObject();
		try {
			joJson.put("name", nameText.getText().toString());
			joJson.put("idno", idNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		livenessCheckClient.checkNeedFace(new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				handleResult((String) object);
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
				CommonUtils.showToast(IdAuthActivity.this, errorDTO.getErrorMessage());
			}

			public void handleResult(String result) {
				livenessResult = result;
				if (!ValueUtils.isBlank(result) && result.equals("1")) {
					Intent intent = new Intent(IdAuthActivity.this, LivenessPrepareActivity.class);
					intent.putExtra("where_from", "from_idauth");
					intent.putExtra("user_real_name", nameText.getText().toString());
					intent.putExtra("user_real_idno", idNo);
					startActivityForResult(intent, REQUEST_LIVENESS);
				} else {
					submitIdAuth();
				}
			}
		}, joJson);
	}

	private void showRiskTipDialog() {
		CommonDialog.Builder riskTipDialogBuilder = new CommonDialog.Builder(this);
		final CommonDialog riskTipDialog = riskTipDialogBuilder.create();
		String region = "1、完成实名认证操作后，该账号下将关联到实名用户购买的所有保单（仅限在我司购买成功的保单），用户可以在线查看保单信息，进行保全、理赔等操作。操作保单前，需要进行人脸识别，保证当前操作用户与实名用户为同一人：人脸识别不通过的话，将无法进行任何保单操作。\n2、如果用户账户中已有身份信息，那么此次操作会将账号中原有信息进行重置，重置操作不可逆。重置后，用户可能无法查看、操作重置前的所有保单，请仔细检查过再进行提交。\n3、如果用户通过其他方式，在我司已经上传过身份证影像，本次提交与之前在我司留存的信息不一致，我们将以本次提交为准，并对历史记录进行更新，用户可以在“业务进度查询”中进行查看。";
		riskTipDialogBuilder.initOneButtonTitle("风险提示", region, "我知道了");

		riskTipDialogBuilder.setMidButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				riskTipDialog.dismiss();
			}
		});
		riskTipDialog.show();
	}

	/**
	 * Shows loading and posts the form fields, the token and both uploaded image URLs. A result of
	 * "0" leads to a second face query and then a user reload. A result of "1" reports an auth
	 * failure and hands off to IdAuthResultActivity, which finishes this screen.
	 */
	private void submitIdAuth() {
		showLoading();
		JSONObject joJson = new JSONObject();
		try {
			joJson.put("token", AppConfigHelper.getUserToken(IdAuthActivity.this));
			joJson.put("realName", nameText.getText().toString());
			joJson.put("idNo", idNo);
			joJson.put("sex", genderEdit.getText().toString());
			joJson.put("birthDay", birthdayEdit.getText().toString());
			joJson.put("validateDay", validText.getText().toString());
			joJson.put("image1Url", frontImageUrl);
			joJson.put("image2Url", backImageUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		authClient.verifyId(joJson, new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				handleResult((String) object);
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
				hideLoading();
			}

			public void handleResult(String result) {
				LogUtils.logDebug(this, "提交按钮：" + result);
				if (!ValueUtils.isBlank(result)) {
					try {
						final JSONObject joResult = new JSONObject(result);
						String resultCode = joResult.optString("result");
						if ("0".equals(resultCode)) {
							statsClient.trackEvent("id_auth_success");
							JSONObject faceJson = new JSONObject();
							faceJson.put("name", nameText.getText().toString());
							faceJson.put("idno", idNo);
							livenessCheckClient.checkNeedFace(new ResultCallback() {
								@Override
								public void onSuccess(Object object) {
									handleResult((String) object);
								}

								@Override
								public void onFail(ErrorDTO errorDTO) {
									hideLoading();
									CommonUtils.showToast(IdAuthActivity.this, errorDTO.getErrorMessage());
								}

								public void handleResult(String result) {
									// In this second query only "0" continues. The refreshed user
									// is then saved before the success dialog, so the stored
									// profile reflects the new real-name data.
									if (!ValueUtils.isBlank(result) && result.equals("0")) {
										userInfoClient.loadUserInfo(new ResultCallback() {
											@Override
											public void onSuccess(Object object) {
												handleUser((UserDTO) object);
											}

											@Override
											public void onFail(ErrorDTO errorDTO) {
												hideLoading();
											}

											public void handleUser(UserDTO userDTO) {
												if (null != userDTO) {
													AppConfigHelper.saveUserInfo(userDTO, IdAuthActivity.this);
													hideLoading();
													showAuthSuccessDialog();
												}
											}
										});
									} else {
										hideLoading();
									}
								}
							}, faceJson);
						} else if ("1".equals(resultCode)) {
							authClient.reportFaceFailure(AppConstants.sceneNativeIdentityAuth, AppConstants.sceneIdentityConfirm, "");
							hideLoading();
							Intent intent = new Intent(IdAuthActivity.this, IdAuthResultActivity.class);
							intent.putExtra("resultMessage", joResult.optString("resultMessage"));
							intent.putExtra("where_from", whereFrom);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void showAuthSuccessDialog() {
		CommonDialog.Builder builder = new CommonDialog.Builder(context);
		final CommonDialog identifyDialog = builder.create();
		builder.initOneButtonTitle("温馨提示", "实名认证成功，如您要进行保全操作，请2分钟后再进行。");
		builder.setMidButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				identifyDialog.dismiss();
				// Returns RESULT_OK to the caller only after the user acknowledges the dialog.
				setResult(RESULT_OK);
				finish();
			}
		});
		identifyDialog.show();
	}

	/**
	 * getPermissionState is compared to "allow" and "refuse"; any other value does nothing.
	 * Request code 103 is answered in onRequestPermissionsResult.
	 */
	private void requestCameraPermission() {
		String permission = "android.permission.CAMERA";
		String permissionState = CommonUtils.getPermissionState(this, permission);
		if ("allow".equals(permissionState)) {
			startIdCardScan(TYPE_CAMERA);
		} else if ("refuse".equals(permissionState)) {
			permissionHelper = new PermissionTipsHelper(this, "相机权限使用说明",
					"为正常使用理赔、保全、实名认证、银行卡识别、人脸识别等功能中的拍照功能，我们需要您授权开启相机权限");
			permissionHelper.show();
			requestPermissions(new String[]{permission}, 103);
		}
	}

	/**
	 * Album access needs two permissions in sequence: read (code 104), then write (code 106). Only
	 * when both pass does startIdCardScan(TYPE_ALBUM) run.
	 */
	private void requestStoragePermission() {
		String permission = "android.permission.READ_EXTERNAL_STORAGE";
		String permissionState = CommonUtils.getPermissionState(this, permission);
		if ("allow".equals(permissionState)) {
			requestWriteStoragePermission();
		} else if ("refuse".equals(permissionState)) {
			permissionHelper = new PermissionTipsHelper(this, "存储权限",
					"为了确保app登录后的正常运行、缓存图文信息及访问设备媒体照片功能，我们需要您授权开启储存权限。");
			permissionHelper.show();
			requestPermissions(new String[]{permission}, 104);
		}
	}

	private void requestWriteStoragePermission() {
		String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
		String permissionState = CommonUtils.getPermissionState(this, permission);
		if ("allow".equals(permissionState)) {
			startIdCardScan(TYPE_ALBUM);
		} else if ("refuse".equals(permissionState)) {
			permissionHelper = new PermissionTipsHelper(this, "存储权限",
					"为了确保app登录后的正常运行、缓存图文信息及访问设备媒体照片功能，我们需要您授权开启储存权限。");
			permissionHelper.show();
			requestPermissions(new String[]{permission}, 106);
		}
	}

	/**
	 * validText has the form start-end, built in recognizeIdCardImage. Everything after the first
	 * '-' is the end date. For example, "2015.03.01-2035.03.01" gives "2035.03.01", which becomes
	 * "2035-03-01 00-00-00" and parses to midnight, so the card counts as expired once that moment
	 * is past. "长期" never expires.
	 */
	private boolean isIdCardExpired() {
		String validDate = validText.getText().toString();
		String time = validDate.substring(validDate.indexOf('-') + 1, validDate.length());
		if ("长期".equals(time)) {
			return false;
		}
		String date = time + " " + "00-00-00";
		date = date.replace(".", "-");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

		long longTime = 0;
		try {
			longTime = sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If the parse fails, longTime stays 0 and the card is treated as expired, so unreadable
		// dates block submission.
		if (longTime == 0 || (longTime < System.currentTimeMillis())) {
			return true;
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Closes the explanatory tip shown while the system permission prompt was open.
		if (permissionHelper != null) {
			permissionHelper.dismiss();
		}
		if (requestCode == 103) {
			if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startIdCardScan(TYPE_CAMERA);
			} else {
				permissionMessage = "如您仍需使用身份证识别、银行卡识别、人脸识别及影像上传功能，请在设置-应用-示例应用-权限中开启相机权限，以正常使用示例应用功能";
				// Clearing the cached dialog forces showPermissionDialog to build a new one
				// carrying the message just set.
				permissionDialog = null;
				showPermissionDialog();
			}
		} else if (requestCode == 104) {
			if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				requestWriteStoragePermission();
			}else{
				permissionMessage = getResources().getString(R.string.storage_permission);
				permissionDialog = null;
				showPermissionDialog();
			}
		} else if (requestCode == 106) {
			if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startIdCardScan(TYPE_ALBUM);
			}else{
				permissionMessage = getResources().getString(R.string.storage_permission);
				permissionDialog = null;
				showPermissionDialog();
			}
		}
	}

	private void showPermissionDialog() {
			// The builder is rebuilt on every call, but the dialog is built only when the field is
			// null, which is why each denial branch clears it first. The positive button opens the
			// system settings screen.
			permissionDialogBuilder = new PermissionTipsDialog.Builder(context, permissionMessage);
		if (permissionDialog == null) {
			permissionDialog = permissionDialogBuilder.setPositiveButton(
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							startActivity(intent);
							dialog.dismiss();
						}

					}).create();
		}
		permissionDialog.show();
	}

	private void showRealNameNoticeDialog() {
		CommonDialog.Builder poAuthBuilder = new CommonDialog.Builder(IdAuthActivity.this);
		final CommonDialog poAuthDialog = poAuthBuilder.create();
		// The right button ("确认上传") continues to submitIdInfoCheck, and the left button only
		// closes the dialog.
		poAuthBuilder.initTwoButtonTitle("实名认证须知", "您上传身份证件信息与实名认证信息非同一人，您确认要上传的话会变更该账号绑定的实名认证信息，在该账号将查询不到原实名认证人的保单信息。", true, "确认上传", "暂不上传");

		poAuthBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				poAuthDialog.dismiss();
			}
		});
		poAuthBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				poAuthDialog.dismiss();
				submitIdInfoCheck();
			}
		});
		poAuthDialog.show();
	}

	private void showAuthUnavailableDialog() {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		final CommonDialog commonDialog = builder.create();
		builder.initOneButtonTitle("温馨提示", "实名认证掉线中，我们正在努力的建立联系，一会再来试试吧！", "我知道了");
		builder.setMidButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				commonDialog.dismiss();
			}
		});
		commonDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1011/1004: image chosen from the album picker
		if(requestCode == 1011 && resultCode == 1004){
			if(data == null){
				if(!buryingPoint.equals("")) {
					if(isFrontSide){
						statsClient.trackEvent("certification_confirm_front", (buryingPoint + "_SMRZ_FRONT").toLowerCase());
					}else{
						statsClient.trackEvent("certification_confirm_back", (buryingPoint + "_SMRZ_BACK").toLowerCase());
					}
				}
			}else{
				// The picker returns a list, and only the first item is used, which matches the
				// single-select mode set in openImagePicker. It goes through the same upload path
				// as a camera image.
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				if(images != null){
					String imagePath = images.get(0).path;
					uploadIdCardImage(imagePath, null, 100);
				}
			}
		}
		// The camera detector returns raw JPEG bytes under "idcardImg". They are written to a file
		// so that uploadIdCardImage can compress and upload them like an album image.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ID_CARD) {
			byte[] idcardImg = data.getByteArrayExtra("idcardImg");
			String path = ImageUtils.saveJpegBytes(idcardImg);
			uploadIdCardImage(path, null, 100);
		} else if (requestCode == REQUEST_OCR_RESULT && resultCode != 1000) {
			if (resultCode == Activity.RESULT_OK) {
				if(!buryingPoint.equals("")) {
					if(data.getStringExtra("side").equals("0")){
						statsClient.trackEvent("certification_confirm_front", (buryingPoint + "_SMRZ_FRONT").toLowerCase());
					}else{
						statsClient.trackEvent("certification_confirm_back", (buryingPoint + "_SMRZ_BACK").toLowerCase());
					}
				}
				if (data != null) {
					if ("0".equals(data.getStringExtra("side"))) {
						String id = data.getStringExtra("id");
						nameText.setText(data.getStringExtra("name"));
						idNoText.setText(AppUtils.maskIdCard(id));
						idNo = id;
						genderEdit.setText(data.getStringExtra("gender"));
						// Birthday comes from characters 6 to 13 of the ID number. For example, an
						// ID whose characters 6 to 13 are "19900307" yields "1990-03-07". This
						// assumes an ID of at least 14 characters.
						String birthday = id.substring(6, 14);
						birthday = birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8);
						birthdayEdit.setText(birthday);
						frontImageUrl = data.getStringExtra("imgUrl");
					} else {
						backImageUrl = data.getStringExtra("imgUrl");
						validText.setText(data.getStringExtra("valid"));
					}
				}
			}
		} else if (REQUEST_LIVENESS == requestCode) {
			if (null != data && resultCode == RESULT_OK) {
				String livenessResult = data.getStringExtra("result");
				// Liveness result "0" opens the failure screen with the same name and ID. "1"
				// marks liveness as passed, records the detection time and submits.
				if ("0".equals(livenessResult)) {
					Intent intent = new Intent(this, LIvenessFailActivity.class);
					intent.putExtra("where_fail", AppConstants.sceneIdentityAuth);
					intent.putExtra("user_real_name", nameText.getText().toString());
					intent.putExtra("user_real_idno", idNo);
					startActivityForResult(intent, REQUEST_LIVENESS_FAIL);
				} else if ("1".equals(livenessResult)) {
					AppConstants.livenessVerified = true;
					PrefsUtil.putLong(this, "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
					submitIdAuth();
				}
			}
		} else if (REQUEST_LIVENESS_FAIL == requestCode) {
			// A RESULT_OK from the failure screen also records the detection time and proceeds to
			// submission.
			if (resultCode == RESULT_OK) {
				PrefsUtil.putLong(this, "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
				submitIdAuth();
			}
		}
	}

	private void showPickPhotoDialog() {
		// Built once and reused on later clicks. The click handler matches items by label text, so
		// a label change must be made in both places.
		if(bottomListDialog == null) {
			final List<String> items = new ArrayList<>();
			items.add("拍照");
			items.add("从手机相册选择");
			items.add("取消");
			BottomListDialog.Builder builder = new BottomListDialog.Builder(this);
			bottomListDialog = builder.create();
			builder.init(items);
			builder.setOnItemClickListner(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					bottomListDialog.dismiss();
					if ("拍照".equals(items.get(position))) {
						requestCameraPermission();
					} else if ("从手机相册选择".equals(items.get(position))) {
						requestStoragePermission();
					} else {
						if(bottomListDialog != null) {
							bottomListDialog.dismiss();
						}
					}
				}
			});
		}
		bottomListDialog.show();
	}

	private void openImagePicker() {
		// The shared ImagePicker instance is reconfigured on every open: single selection,
		// cropping on, 1000x1000 output, and no camera tile. Its result comes back with request
		// code 1011.
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new PhotoPickerImageLoader());
		imagePicker.setShowCamera(false);
		imagePicker.setSaveRectangle(false);
		imagePicker.setMultiMode(false);
		imagePicker.setCrop(true);
		imagePicker.setOutputWidth(1000);
		imagePicker.setOutputHeight(1000);
		Intent intent = new Intent(IdAuthActivity.this, ImageGridActivity.class);
		intent.putExtra("IMAGES", new ArrayList<ImageItem>());
		startActivityForResult(intent, 1011);
	}

	private void startIdCardScan(final int type) {
		statsClient.trackEvent("id_auth");
		com.megvii.idcardlib.b.b.a(this, false);
		// Passes 1 for the front side and 2 for the back, according to isFrontSide.
		com.megvii.idcardlib.b.b.a(this, isFrontSide ? 1 : 2);
		licenseChecker = new com.megvii.idcardquality.b(IdAuthActivity.this);
		long timeOld;
		try {
			// A positive value from licenseChecker.a() lets the scan start at once. A Throwable is
			// treated as 0 and sends the flow to the worker thread.
			timeOld = licenseChecker.a();
		} catch (Throwable e) {
			e.printStackTrace();
			timeOld = 0L;
		}
		if (timeOld > 0) {
			statsClient.trackEvent("id_auth_license_success");
			if (type == TYPE_CAMERA) {
				Intent intent = new Intent(IdAuthActivity.this, IDCardDetectActivity.class);
				startActivityForResult(intent, REQUEST_ID_CARD);
			} else {
				openImagePicker();
			}
		} else {
			// No valid license yet: fetch one off the UI thread
			new Thread(new Runnable() {
				public void run() {
					try {
						scanLicenseOnWorker(type);
					} catch (Throwable e) {
						e.printStackTrace();
						handler.obtainMessage(1).sendToTarget();
					}
				}
			}).start();
		}
	}

	/**
	 * Runs on the background thread started by startIdCardScan. After the engine calls it reads
	 * licenseChecker.a() again: a positive value opens the camera or picker via runOnUiThread, and
	 * anything else posts message 1 so the handler shows the unavailable dialog.
	 */
	private void scanLicenseOnWorker(final int type) {
		com.megvii.a.b idcardEngine = new com.megvii.a.b(IdAuthActivity.this, true);
		idcardEngine.a(licenseChecker);
		String path = com.megvii.idcardlib.b.b.a(IdAuthActivity.this);
		idcardEngine.c(licenseChecker.a(path));
		final long timeNew = licenseChecker.a();
		if (timeNew > 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					statsClient.trackEvent("id_auth_license_success");
					if (type == TYPE_CAMERA) {
						Intent intent = new Intent(IdAuthActivity.this, IDCardDetectActivity.class);
						startActivityForResult(intent, REQUEST_ID_CARD);
					} else if (type == TYPE_ALBUM) {
						openImagePicker();
					}
				}
			});
		} else {
			handler.obtainMessage(1).sendToTarget();
		}
	}

	/**
	 * Loading stays visible from here until OCR ends or a step fails. The image is compressed into
	 * a directory under external storage, created if missing. imageType goes out as null and
	 * sizeType as 100.
	 */
	private void uploadIdCardImage(final String imagePath, String imageType, int sizeType) {
		showLoading();
		File path = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + ImageUtils.idAuthDir);
		if (!path.exists()) {
			path.mkdirs();
		}
		JSONObject joParam = new JSONObject();
		try {
			joParam.put("imageType", imageType);
			joParam.put("sizeType", sizeType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final File resultFileName = ImageUtils.compressImageFile(imagePath, 1024, path.getAbsolutePath());
		// Only files between 5 KB and 2 MB are uploaded
		if (resultFileName.exists() && resultFileName.length() >= 1024 * 5 && resultFileName.length() <= 1024 * 1024 * 2) {
			statsClient.uploadImage(resultFileName, joParam, new ResultCallback() {
				@Override
				public void onSuccess(Object object) {
					handleResult((String) object);
				}

				@Override
				public void onFail(ErrorDTO errorDTO) {
					CommonUtils.showToast(IdAuthActivity.this, errorDTO.getErrorMessage());
					hideLoading();
					authClient.reportFaceFailure(AppConstants.sceneNativeIdentityAuth, AppConstants.sceneIdCardUpload, "");
				}

				// The server's reply is used as the image URL. The compressed local file is sent
				// for OCR together with that URL, so the URL later travels back through
				// IDCardResultActivity.
				public void handleResult(String result) {
					uploadedImageUrl = result;
					statsClient.trackEvent("id_auth_image_upload_success");
					recognizeIdCardImage(resultFileName.getAbsolutePath(), uploadedImageUrl);
				}
			});
		} else {
			CommonUtils.showToast(this, "您选择的图片太大或者太小，请重新选择");
			hideLoading();
		}
	}

	/**
	 * Posts to the UI thread so it can be called from network callbacks and from onCreate alike.
	 * The local file is sent as a multipart "image" field with legality "1".
	 */
	private void recognizeIdCardImage(final String uploadPath, final String uploadImageUrl) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RequestParams reqParams = new RequestParams();
				reqParams.put("api_key", com.megvii.idcardlib.b.e.a);
				reqParams.put("api_secret", com.megvii.idcardlib.b.e.b);
				try {
					reqParams.put("image", new File(uploadPath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				reqParams.put("legality", "1");
				com.loopj.android.http.AsyncHttpClient commonClient = new com.loopj.android.http.AsyncHttpClient();
				commonClient.post(com.megvii.idcardlib.b.e.c, reqParams,
						new com.loopj.android.http.AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
								String result = new String(responseData);
								LogUtils.logDebug(this, statusCode + "+++++++++++==图片校验成功：" + result);
								try {
									JSONObject joResult = new JSONObject(result);
									hideLoading();
									String side = joResult.getString("side");
									if ("0".equals(side)) {
										String name = joResult.optJSONObject("name").optString("result");
										String gender = joResult.optJSONObject("gender").optString("result");
										String nation = joResult.optJSONObject("nationality").optString("result");
										String address = joResult.optJSONObject("address").optString("result");
										String id = joResult.optJSONObject("idcard_number").optString("result");
										// An empty ID number counts as a failed recognition: the
										// user sees the OCR tip and nothing is forwarded.
										if ("".equals(id)) {
											CommonUtils.showToast(IdAuthActivity.this, getResources().getString(R.string.ocr_tips));
											authClient.reportFaceFailure(AppConstants.sceneNativeIdentityAuth, AppConstants.sceneIdCardRecognize, "");
										} else {
											statsClient.trackEvent("id_auth_image_recognize_success");
											Intent intent = new Intent();
											intent.putExtra("name", name);
											intent.putExtra("gender", gender);
											intent.putExtra("nation", nation);
											intent.putExtra("address", address);
											intent.putExtra("id", id);
											intent.putExtra("side", 0);
											intent.putExtra("idcardImg", uploadPath);
											intent.putExtra("imgUrl", uploadImageUrl);
											intent.setClass(IdAuthActivity.this, IDCardResultActivity.class);
											startActivityForResult(intent, REQUEST_OCR_RESULT);
										}
									} else if ("1".equals(side)) {
										// Back side. Both dates are read as yyyyMMdd and rewritten
										// as yyyy.MM.dd; an end of "长期" is kept as is. For
										// example, "20150301" and "20350301" become
										// "2015.03.01-2035.03.01", the form isIdCardExpired splits
										// on '-'.
										String validStart = joResult.optJSONObject("valid_date_start").optString("result");
										String validEnd = joResult.optJSONObject("valid_date_end").optString("result");
										if (!ValueUtils.isBlank(validEnd) && !ValueUtils.isBlank(validStart)) {
											statsClient.trackEvent("id_auth_image_recognize_success");
											String start = validStart;
											Date startDate = DateUtils.parseDate(start, "yyyyMMdd");
											String end = validEnd;
											if (!"长期".equals(end)) {
												Date endDate = DateUtils.parseDate(end, "yyyyMMdd");
												end = DateUtils.formatDate(endDate, "yyyy.MM.dd");
											}
											String valid = DateUtils.formatDate(startDate, "yyyy.MM.dd") + "-" + end;

											Intent intent = new Intent();
											intent.putExtra("valid", valid);
											intent.putExtra("side", 1);
											intent.putExtra("idcardImg", uploadPath);
											intent.putExtra("imgUrl", uploadImageUrl);
											intent.setClass(IdAuthActivity.this, IDCardResultActivity.class);
											startActivityForResult(intent, REQUEST_OCR_RESULT);
										} else {
											CommonUtils.showToast(IdAuthActivity.this, getResources().getString(R.string.ocr_tips));
											authClient.reportFaceFailure(AppConstants.sceneNativeIdentityAuth, AppConstants.sceneIdCardRecognize, "");
										}

									}
								} catch (Exception e) {
									hideLoading();
									CommonUtils.showToast(IdAuthActivity.this, "数据处理异常：" + e.toString());
									authClient.reportFaceFailure(AppConstants.sceneNativeIdentityAuth, AppConstants.sceneIdCardRecognize, "");
								}

							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
								CommonUtils.showToast(IdAuthActivity.this, getResources().getString(R.string.ocr_tips));
								hideLoading();
								authClient.reportFaceFailure(AppConstants.sceneNativeIdentityAuth, AppConstants.sceneIdCardRecognize, "");
							}
						});
			}
		});
	}

	/**
	 * When isOldSwitch is on, every TextView from CommonUtils.getAllTextViews is enlarged through
	 * adjustTextSizeList with AppConstants.oldOpenKey.
	 */
	private void uploadCachedIdImage() {
		if (statsClient.isOldSwitch())
			adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
	}

	/**
	 * Fills the bottom tip's hint by formatting identity_phone_tip with the returned string. On
	 * failure the hint is left as the layout set it.
	 */
	private void loadPhoneTip() {
		statsClient.queryPageParam(new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				handleResult((String) object);
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {

			}

			public void handleResult(String phoneTit) {
				bottomTipText.setHint(String.format(getResources().getString(R.string.identity_phone_tip), phoneTit));
			}
		});
	}
}
