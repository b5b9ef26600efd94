/*
 * Collects a claim payout account (bank card or passbook) from the user and binds it through
 * ClaimApi. initViews looks up the views, creates the API clients, fills defaults and starts three
 * loads: the bank list from the server, province and city data from a bundled JSON asset, and a
 * captcha image. initData wires the click handlers: the pickers fill bankCode, provinceCode and
 * cityCode; the get-code button sends an SMS request carrying the captcha id and starts a
 * 60-second countdown; "next" validates every field and submits the bind request. A successful
 * bind then sets the card as default and finishes the screen. A captcha id must exist before an
 * SMS can be requested, and an SMS request must succeed before validation passes.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.dto.BankSupportDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.FormValidator;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.imageloader.PhotoPickerImageLoader;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.util.imagepicker.ui.ImageGridActivity;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.BottomListDialog;
import com.calvatra.bhl.widget.dialog.CommonListDialog;
import com.calvatra.bhl.widget.dialog.CommonListRadioDialog;
import com.calvatra.bhl.widget.dialog.FaceFailDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.yanzhenjie.permission.AndPermission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyClaimAccountActivity extends BaseFragmentActivity {


    private TextView nameText;
    private TextView dateText;

    private TextView cardNumberLabel;
    private TextView accountTypeText;
    private TextView cameraText;
    private TextView bankNameText;
    private TextView cityText;
    private TextView provinceText;

    private TextView getCodeText;

    private TextView nextText;

    private EditText accountNumberEdit;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText graphCodeEdit;

    /**
     * 账户类型
     */
    private RelativeLayout accountTypeLayout;
    private RelativeLayout provinceLayout;
    private RelativeLayout bankNameLayout;

    private RelativeLayout cityLayout;

    /**
     * Replaced only by a non-empty server response and null until then, so taps on the bank name
     * row do nothing before the list arrives; its order also defines the positions used by the
     * bank dialog.
     */
    private List<BankSupportDTO> bankList;

    private ClaimApi claimApi;

    /**
     * 银行名称列表
     */
    private CommonListRadioDialog bankNameDialog;


    /**
     * Objects with "name" and "id", taken from the asset's "province" key; null if the asset is
     * missing or cannot be parsed.
     */
    private JSONArray provinceArray;

    /**
     * Cities of the currently chosen province, looked up in cityMap by province id; null until a
     * province is picked, so the city row ignores taps before then.
     */
    private JSONArray cityArray;

    /**
     * The asset's "city" object, keyed by province id, each value an array of city objects with
     * "name" and "id".
     */
    private JSONObject cityMap;

    /**
     * Built on the first tap and reused afterwards, so its item list is the province list from
     * that first build.
     */
    private CommonListRadioDialog provinceDialog;

    private CommonListRadioDialog cityDialog;

    /**
     * Set from BankSupportDTO.getBank() of the entry picked in the bank dialog and sent unchanged
     * in the bind request.
     */
    private String bankCode;

    private String provinceCode;

    private String cityCode;

    private InsuranceApi insuranceApi;

    /**
     * Set to true only when an SMS request succeeds; validateInput refuses to continue until then,
     * and nothing shown here resets it.
     */
    private boolean smsRequested = false;


    private ImageView captchaImage;

    private String imageName;

    /**
     * Intent extra from the caller; when it is non-blank, a RESULT_OK with a "default_account"
     * extra is set before finishing.
     */
    private String fromPolicyList;

    /**
     * Cleared by checkCameraPermission on every check, so showPermissionDialog builds a fresh
     * dialog each time.
     */
    private PermissionTipsDialog permissionDialog;

    private PermissionTipsDialog.Builder permissionDialogBuilder;

    private Context context;

    private FaceApi faceApi;

    /**
     * Passed to startActivityForResult for image picking and matched again in onActivityResult.
     */
    private final int requestCodeImage = 1000;

    /**
     * Seconds left before the get-code button is enabled again; countdownRunnable resets it to 60
     * when it reaches zero.
     */
    private int countdown = 60;

    /**
     * Created with the activity and used to post countdownRunnable once per second.
     */
    Handler handler = new Handler();

    /**
     * Raw response of the last successful SMS request, sent together with the typed code in the
     * bind request.
     */
    private String smsId;

    /**
     * Captcha id from getGraphId; appended to InsuranceApi.graphValueUrl to fetch the image and
     * sent with the SMS request so the typed captcha can be checked against it.
     */
    private String graphId;

    //验证码60秒倒计时
    Runnable countdownRunnable = new Runnable() {
        // Decrements before testing, so the first tick, posted one second after the SMS succeeds,
        // shows "重新发送(59)"; the sixtieth tick brings the count to 0, restores the label,
        // re-enables the button and resets the count for the next request.
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                getCodeText.setText("重新发送(" + countdown + ")");
                handler.postDelayed(this, 1000);
                getCodeText.setClickable(false);
            } else {
                getCodeText.setText(getResources().getString(R.string.register_get_code));
                getCodeText.setClickable(true);
                countdown = 60;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initPage(null) belongs to the base activity; the title, photo picker and caller extra
        // are set after it returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_claim_account);
        initPage(null);
        setupBackButton();
        context = this;
        setTitleText(getResources().getString(R.string.apply_claim_account_title));
        initPhotoPicker();

        fromPolicyList = getIntent().getStringExtra("claim_account_from_baodanlb");
    }


    /**
     * Holds the account type labels filled by initAccountTypes and read back by position in the
     * account type dialog.
     */
    final List<String> itemList = new ArrayList<String>();


    @Override
    public void initViews() {
        graphCodeEdit = (EditText) findViewById(R.id.apply_claim_account_tuxing_code_tv);
        captchaImage = (ImageView) findViewById(R.id.apply_claim_account_tupian_code_img);


        nameText = (TextView) findViewById(R.id.apply_claim_account_name_tv);
        dateText = (TextView) findViewById(R.id.apply_tv_date);
        accountTypeLayout = (RelativeLayout) findViewById(R.id.apply_layout_hospital_rl);
        cardNumberLabel = (TextView) findViewById(R.id.apply_bank_card_number_tv);
        accountTypeText = (TextView) findViewById(R.id.apply_claim_account_type);

        accountNumberEdit = (EditText) findViewById(R.id.apply_claim_account_bank_number_tv);
        cameraText = (TextView) findViewById(R.id.claim_account_bank_number_camera_tv);

        bankNameText = (TextView) findViewById(R.id.apply_claim_account_bank_name_tv);


        cityText = (TextView) findViewById(R.id.apply_claim_account_city_tv);

        provinceText = (TextView) findViewById(R.id.apply_claim_account_bank_province_tv);

        provinceLayout = (RelativeLayout) findViewById(R.id.apply_layout_province_rl);

        bankNameLayout = (RelativeLayout) findViewById(R.id.apply_claim_account_bank_name_rl);


        cityLayout = (RelativeLayout) findViewById(R.id.apply_layout_city_rl);

        getCodeText = (TextView) findViewById(R.id.apply_claim_account_get_code_tv);
        nextText = (TextView) findViewById(R.id.apply_claim_account_next_tv);
        phoneEdit = (EditText) findViewById(R.id.apply_claim_account_phone_number_ed);
        smsCodeEdit = (EditText) findViewById(R.id.apply_claim_account_yanzheng_code_tv);


        claimApi = new ClaimApi(this);
        insuranceApi = new InsuranceApi(this);

        faceApi = new FaceApi(this);

        initDefaultValues();

        //加载银行信息列表
        loadBankList();

        //加载城市信息
        loadCityData();

        //加载初始验证码
        loadCaptcha();
    }

    /**
     * Configures the object returned by ImagePicker.getInstance() for single-image picking with
     * cropping and a 1000x1000 output, and with no camera tile in the grid.
     */
    private void initPhotoPicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PhotoPickerImageLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setOutputWidth(1000);
        imagePicker.setOutputHeight(1000);
    }

    /**
     * 设置默认显示字段
     */
    private void initDefaultValues() {
        // Reads user_real_name from the "hrinsurance_user" preferences, falling back to an empty
        // string.
        nameText.setText(PrefsUtil.getString(this, "hrinsurance_user", "user_real_name", ""));
        dateText.setText(PrefsUtil.getString(this, "hrinsurance_user", "", ""));
        // Defaults the account type to "银行卡", so validation and the bind parameters treat the
        // account as a bank card until another type is chosen.
        accountTypeText.setText("银行卡");
    }

    @Override
    public void initData() {
        captchaImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                loadCaptcha();
            }
        });

        //账户类型
        accountTypeLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showAccountTypeList();
            }
        });

        //选择银行卡图片
        cameraText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                checkCameraPermission();
            }
        });

        //银行卡名称
        bankNameLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Names are added in bankList order, so the position the bank dialog reports
                // indexes straight back into bankList.
                if (!ValueUtils.isListEmpty(bankList)) {
                    List<String> bankNames = new ArrayList<String>();
                    for (int i = 0; i < bankList.size(); i++) {
                        String name = bankList.get(i).getBankName();
                        bankNames.add(name);
                    }
                    showBankNameDialog(bankNames);
                }
            }
        });

        //所在省份
        provinceLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Does nothing until loadCityData has parsed the province array.
                if (provinceArray != null && provinceArray.length() > 0) {
                    List<String> provinceNames = new ArrayList<>();
                    for (int i = 0; i < provinceArray.length(); i++) {
                        JSONObject object = provinceArray.optJSONObject(i);
                        String name = object.optString("name");
                        provinceNames.add(name);
                    }
                    showProvinceDialog(provinceNames);
                }
            }
        });

        //所在城市
        cityLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // cityArray is set only after a province is picked, so the city list always
                // belongs to the current province.
                if (cityArray != null && cityArray.length() > 0) {
                    List<String> cityNames = new ArrayList<>();
                    for (int i = 0; i < cityArray.length(); i++) {
                        JSONObject object = cityArray.optJSONObject(i);
                        String name = object.optString("name");
                        cityNames.add(name);
                    }
                    showCityDialog(cityNames);
                }
            }
        });
        //获取验证码
        getCodeText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String telNumber = phoneEdit.getText().toString();
                String yanzhengCode = graphCodeEdit.getText().toString();
                // Only a number accepted by checkPhoneNumber is sent, reduced by
                // ValueUtils.lastElevenDigits; the button is made unclickable at once and becomes
                // clickable again either when the request fails or when the countdown ends.
                if (FormValidator.checkPhoneNumber(ApplyClaimAccountActivity.this, telNumber)) {
                    if (ValueUtils.isBlank(graphId)) {
                        loadCaptcha();
                        return;
                    }
                    sendSmsCode(ValueUtils.lastElevenDigits(telNumber), yanzhengCode);
                    getCodeText.setClickable(false);
                }
            }
        });
        //下一步
        nextText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The bind request is sent only when every field passes validateInput.
                if (validateInput()) {
                    submitBindAccount();
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 100 is the request code used in checkCameraPermission; grantResults[0] is read because
        // only CAMERA is requested.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPhotoSourceDialog();
            } else {
                showPermissionDialog();
            }
        }
    }

    private void checkCameraPermission() {
        // Below Android M permissions are granted at install time, so the photo source dialog
        // opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionDialog = null;
            if (AndPermission.hasPermission(context, android.Manifest.permission.CAMERA)) {
                showPhotoSourceDialog();
            } else if (!AndPermission.hasPermission(context, android.Manifest.permission.CAMERA)) {
                // The permission is requested; a refusal, including one the system gives without
                // asking, shows the tips dialog from onRequestPermissionsResult, and it points the
                // user to the settings screen.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 100);
            }
        } else {
            showPhotoSourceDialog();
        }
    }

    private void showPermissionDialog() {
        // The builder is rebuilt on every call, but a dialog is created only when none exists;
        // checkCameraPermission clears the field first, so each check gets a new dialog.
        permissionDialogBuilder = new PermissionTipsDialog.Builder(context, getResources().getString(R.string.camera_permission));
        if (permissionDialog == null) {
            permissionDialog = permissionDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system settings screen through the generic settings action rather
                    // than this app's details page.
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivity(intent);
                    dialog.dismiss();
                }
            })
                    .create();
        }
        permissionDialog.show();
    }

    /**
     * 加载图形验证码
     */
    private void loadCaptcha() {
        // Called on start, on a tap on the image, and after a failed SMS request; each success
        // replaces graphId, so a captcha typed for an earlier image no longer matches the id sent.
        // A failure leaves the id and the image unchanged.
        insuranceApi.getGraphId(new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String response = (String) responseObj;
                handleResponse(response);
            }

            private void handleResponse(String result) {
                graphId = result;
                String url = InsuranceApi.graphValueUrl + graphId;
                Glide.with(ApplyClaimAccountActivity.this).load(url).into(captchaImage);
            }

            @Override
            public void onFail(ErrorDTO errorObj) {

            }
        });
    }

    private void showPhotoSourceDialog() {
        // The dialog is created before builder.init fills in the items; each item handler
        // dismisses it before acting.
        final BottomListDialog.Builder builder = new BottomListDialog.Builder(this);
        final BottomListDialog bottomDialog = builder.create();
        final List<String> photoItems = new ArrayList<String>();
        photoItems.add("拍照");
        photoItems.add("相册");
        photoItems.add("取消");
        builder.init(photoItems);
        builder.setOnItemClickListner(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomDialog.dismiss();
                // Both picking branches open ImageGridActivity with requestCodeImage: "TAKE" asks
                // for a camera shot, and an empty "IMAGES" list starts the gallery with nothing
                // preselected.
                if ("拍照".equals(photoItems.get(position))) {
                    Intent intent = new Intent(context, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, requestCodeImage);
                } else if ("相册".equals(photoItems.get(position)) || photoItems.get(position).contains("相册")) {
                    Intent intent = new Intent(context, ImageGridActivity.class);
                    intent.putExtra("IMAGES", new ArrayList<>());
                    startActivityForResult(intent, requestCodeImage);
                } else if ("取消".equals(photoItems.get(position))) {
                    if (bottomDialog != null) {
                        bottomDialog.dismiss();
                    }
                }
            }
        });

        builder.setBackgroundClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bottomDialog.dismiss();
            }
        });

        bottomDialog.show();

    }


    /**
     * 简单判断当前日期是否早于截止日期
     * <p>
     * 一般看日期中的末尾日期
     */
    private boolean isWithinValidity(String stringDate) {
        // Takes the text starting two characters after the first comma, meaning the part after ",
        // ", as the end date, and compares it as a string with today's date in yyyy-MM-dd form;
        // zero-padded dates in that form sort in calendar order. True only when today sorts
        // strictly before the end date, so an end date equal to today gives false.
        int index = stringDate.indexOf(",");
        if (stringDate != null) {
            String dateString = "";
            dateString = stringDate.substring(index + 2, stringDate.length());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDateString = sdf.format(new Date());
            if (currentDateString.compareTo(dateString) < 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private void showNetworkErrorDialog() {
        // One-button notice whose button only dismisses it.
        new FaceFailDialog.Builder(this)
                .setContent("网络掉线中，我们正在努力的建立联系，一会再来试试吧！")
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    //=========================================调用接口相关========================================

    /**
     * 提交账户信息
     */
    private void submitBindAccount() {
        // The phone number is checked again here even though validateInput has already checked it.
        String mobileNum = phoneEdit.getText().toString();
        if (FormValidator.checkPhoneNumber(this, mobileNum)) {
            JSONObject jsonObject = buildBindParams();
            // The loading indicator shown here is hidden on both the success and the failure path
            // of bindCard.
            showLoading();
            claimApi.bindCard(jsonObject, new ResultCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    String response = (String) responseObj;
                    handleResponse(response);
                }

                private void handleResponse(String result) {
                    hideLoading();
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.optString("result");
                        // "0" in the "result" field means the bind succeeded; any other value
                        // shows the server's resultMessage and keeps the screen open.
                        if ("0".equals(code)) {
                            //设置默认卡号
                            claimApi.setDefaultCard(accountNumberEdit.getText().toString(), "银行卡".equals(accountTypeText.getText().toString()) ? "01" : "02", new ResultCallback() {
                                @Override
                                public void onSuccess(Object responseObj) {
                                    String response = (String) responseObj;
                                    handleResponse(response);
                                }

                                private void handleResponse(String result) {
                                    // The result is set only when the caller passed the policy
                                    // list extra; in every case the screen finishes after the
                                    // default card is set.
                                    if (!ValueUtils.isBlank(fromPolicyList)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("default_account", "default_account");
                                        setResult(RESULT_OK, intent);
                                    }
                                    finish();
                                }

                                @Override
                                public void onFail(ErrorDTO errorObj) {
                                    CommonUtils.showToast(ApplyClaimAccountActivity.this, getResources().getString(R.string.common_interface_error));
                                    finish();
                                }
                            });

                        } else {
                            String message = obj.optString("resultMessage");
                            CommonUtils.showToast(ApplyClaimAccountActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(ErrorDTO errorObj) {
                    // Shows a generic error and reports the failed bind through faceApi before
                    // hiding the loading indicator.
                    CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
                    faceApi.reportUploadFail("添加理赔账户绑卡失败");
                    hideLoading();
                }
            });
        }
    }


    /**
     * 构建绑卡请求参数
     */
    private JSONObject buildBindParams() {
        // bindType "5" and operateType "bindcard" are fixed values; operateType matches the one
        // sent in sendSmsCode. bankCode, provinceCode, cityCode or smsId are left out of the
        // object when they are still null, because JSONObject.put with a null value removes the
        // key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bindType", "5");
            jsonObject.put("cardBookCode", accountNumberEdit.getText().toString());
            jsonObject.put("cardBookType", "银行卡".equals(accountTypeText.getText().toString()) ? "01" : "02");
            // Sends the same last-eleven-digit form of the number that sendSmsCode used.
            jsonObject.put("mobile", ValueUtils.lastElevenDigits(phoneEdit.getText().toString()));
            jsonObject.put("bankName", bankNameText.getText().toString());
            jsonObject.put("bankCode", bankCode);
            jsonObject.put("operateType", "bindcard");
            jsonObject.put("smsId", smsId);
            jsonObject.put("smsCode", smsCodeEdit.getText().toString());
            jsonObject.put("provinceCode", provinceCode);
            jsonObject.put("cityCode", cityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 验证是否为空等
     */
    private boolean validateInput() {
        String accountTypeString = accountTypeText.getText().toString();
        if (ValueUtils.isBlank(accountTypeString)) {
            CommonUtils.showToast(this, "请选择账户类型");
            return false;
        } else {
            String accountNumber = accountNumberEdit.getText().toString();
            if (ValueUtils.isBlank(accountNumber)) {
                CommonUtils.showToast(this, "银行卡".equals(accountTypeText.getText().toString()) ? "请输入银行卡卡号" : "请输入存折号");
                return false;
            } else {
                if ("银行卡".equals(accountTypeText.getText().toString()) && !FormValidator.checkCardNumberRange(ApplyClaimAccountActivity.this, accountNumberEdit.getText().toString())) {
                    return false;
                }
                // Passbook numbers are checked with a length range of 8 to 30.
                if ("存折".equals(accountTypeText.getText().toString()) && !FormValidator.checkPassbookNumber(ApplyClaimAccountActivity.this, accountNumberEdit.getText().toString(), 8, 30)) {
                    return false;
                }
                String bankNameStr = bankNameText.getText().toString();
                // "请选择" in the bank name field counts as no selection, the same as blank.
                if (ValueUtils.isBlank(bankNameStr) || "请选择".equals(bankNameText.getText().toString())) {
                    CommonUtils.showToast(this, "请选择银行卡名称");
                    return false;
                }
                String provinceStr = provinceText.getText().toString();
                if (ValueUtils.isBlank(provinceStr)) {
                    CommonUtils.showToast(this, "请选择开户行所在省");
                    return false;
                } else {
                    String cityStr = cityText.getText().toString();
                    if (ValueUtils.isBlank(cityStr)) {
                        CommonUtils.showToast(this, "请选择开户行所在市");
                        return false;
                    } else {
                        String phoneString = phoneEdit.getText().toString();
                        if (!FormValidator.checkPhoneNumber(this, phoneString)) {
                            return false;
                        } else {
                            String tuxingyanzhengCode = graphCodeEdit.getText().toString();
                            if (ValueUtils.isBlank(tuxingyanzhengCode)) {
                                CommonUtils.showToast(this, "请输入图形验证码");
                                return false;
                            } else {
                                // The captcha field must be non-blank and an SMS request must have
                                // succeeded before the typed SMS code is checked.
                                if (!smsRequested) {
                                    CommonUtils.showToast(this, "请点击获取验证码按钮");
                                    return false;
                                }
                                String yanzhenCode = smsCodeEdit.getText().toString();
                                if (ValueUtils.isBlank(yanzhenCode)) {
                                    CommonUtils.showToast(this, "请输入验证码");
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }


    /**
     * 发送验证码
     */
    private void sendSmsCode(String mobileNum, String yanzhengCode) {
        JSONObject jsonObj = new JSONObject();
        // The user token is read from the "hrinsurance_user" preferences and may be null, in which
        // case the key is left out of the request.
        String token = PrefsUtil.getString(this, "hrinsurance_user", "user_token", null);
        try {
            jsonObj.put("mobile", mobileNum);
            jsonObj.put("operateType", "bindcard");
            jsonObj.put("type", "app");
            jsonObj.put("system", "hr");
            jsonObj.put("token", token);
            jsonObj.put("graphId", graphId);
            jsonObj.put("graphCode", yanzhengCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insuranceApi.requestSmsCode(jsonObj, new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String response = (String) responseObj;
                handleResponse(response);
            }

            // Stores the server response as smsId, unlocks validation and posts the countdown's
            // first tick one second later; the button was already made unclickable by the click
            // handler.
            private void handleResponse(String result) {
                smsId = result;
                CommonUtils.showToast(ApplyClaimAccountActivity.this, getResources().getString(R.string.register_send_message));
                smsRequested = true;
                handler.postDelayed(countdownRunnable, 1000);
            }

            // Re-enables the button, fetches a new captcha and clears the typed captcha, because
            // the old code no longer matches the replaced graphId. A toast is shown for every
            // error code except 217; a null error shows nothing.
            @Override
            public void onFail(ErrorDTO errorObj) {
                getCodeText.setClickable(true);
                loadCaptcha();
                graphCodeEdit.setText("");
                if (errorObj != null && errorObj.getErrorCode() != 217) {
                    CommonUtils.showToast(ApplyClaimAccountActivity.this, errorObj.getErrorMessage());
                }
            }
        });
    }


    /**
     * 构建短信校验参数
     */
    private void buildSmsJson(String type, String voiceType, String mobileNum, String yanzhengma) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobileNum);
            jsonObject.put("smsId", smsId);
            jsonObject.put("smsCode", yanzhengma);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示银行名称
     */
    private void showBankNameDialog(final List<String> bankNames) {

        // The dialog is created once with the first list of names and reused afterwards; it
        // preselects position 0.
        CommonListRadioDialog.Builder builder1 = new CommonListRadioDialog.Builder(this, bankNames);
        if (bankNameDialog == null) {
            bankNameDialog = builder1.setOnItemListner(new SingleCallback() {
                @Override
                public void onCallback(Object responseObj) {
                    int position = (int) responseObj;
                    // Position 0 is shown in grey with a prompt toast, while its bankCode is still
                    // stored like any other entry.
                    bankNameText.setTextColor(Color.parseColor(position == 0 ? "#999999" : "#333333"));
                    bankNameText.setText(bankNames.get(position));
                    if (position == 0) {
                        CommonUtils.showToast(ApplyClaimAccountActivity.this, "请选择银行卡名称");
                    }
                    BankSupportDTO dto = bankList.get(position);
                    bankCode = dto.getBank();
                }
            }).setPosition(0).create();
        }
        bankNameDialog.show();
    }

    /**
     * 加载银行信息列表
     */
    private void loadBankList() {
        // The request body is the single pair "claim":"claim".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("claim", "claim");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        claimApi.getBankInfo(jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                List<BankSupportDTO> bankSupportDTOS = (List<BankSupportDTO>) responseObj;
                handleResponse(bankSupportDTOS);
            }

            // An empty or failed response leaves bankList as it was, so the bank row keeps
            // ignoring taps until a list arrives.
            private void handleResponse(List<BankSupportDTO> result) {
                if (!ValueUtils.isListEmpty(result)) {
                    bankList = result;
                }
            }

            @Override
            public void onFail(ErrorDTO errorObj) {
            }
        });
    }

    /**
     * 初始化账户类型
     */
    private void initAccountTypes() {
        // Clearing first keeps repeated opens from adding the two labels again; "银行卡" must stay at
        // position 0 because showAccountTypeList treats position 0 as the bank card.
        if (!ValueUtils.isListEmpty(itemList)) {
            itemList.clear();
        }
        itemList.add("银行卡");
        itemList.add("存折");
    }

    /**
     * 加载城市数据
     */
    private void loadCityData() {
        // A blank asset or a parse error leaves provinceArray and cityMap null, which makes the
        // province and city rows ignore taps.
        String cityJson = CommonUtils.readAssetFile(this, "citydistrict.json");
        if (!ValueUtils.isBlank(cityJson)) {
            try {
                JSONObject object1 = new JSONObject(cityJson);
                provinceArray = object1.optJSONArray("province");
                cityMap = object1.optJSONObject("city");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示省份列表
     */
    private void showProvinceDialog(final List<String> provinceNames) {

        // Created once; picking a province stores its id, loads that province's cities, preselects
        // the first city's name and id, and rebuilds the city dialog with the new names. If the
        // province has no city entry, cityArray becomes null or empty and the earlier city text
        // and code remain.
        CommonListRadioDialog.Builder builder = new CommonListRadioDialog.Builder(this, provinceNames);
        if (provinceDialog == null) {
            provinceDialog = builder.setOnItemListner(new SingleCallback() {
                @Override
                public void onCallback(Object responseObj) {
                    int position = (int) responseObj;
                    JSONObject obj = provinceArray.optJSONObject(position);
                    String selectedProvinceCode = obj.optString("id");
                    provinceText.setText(provinceNames.get(position));
                    provinceCode = selectedProvinceCode;
                    if (cityMap != null) {
                        cityArray = cityMap.optJSONArray(selectedProvinceCode);
                        if (cityArray != null && cityArray.length() > 0) {
                            cityText.setText(cityArray.optJSONObject(0).optString("name"));
                            cityCode = cityArray.optJSONObject(0).optString("id");
                            List<String> cityNames = new ArrayList<>();
                            for (int j = 0; j < cityArray.length(); j++) {
                                JSONObject obj1 = cityArray.optJSONObject(j);
                                String cityName = obj1.optString("name");
                                cityNames.add(cityName);
                            }
                            createCityDialog(cityNames);
                        }
                    }
                }
            }).create();
        }
        provinceDialog.show();
    }

    /**
     * 弹出城市弹窗
     */
    private void showCityDialog(final List<String> cityNames) {
        // Creates a dialog only when none exists yet; after a province pick, createCityDialog has
        // already replaced it with one holding that province's cities.
        if (cityDialog == null) {
            createCityDialog(cityNames);
        }
        cityDialog.show();
    }

    private void createCityDialog(final List<String> cityNames) {
        // Always builds a new dialog; its callback reads cityArray at tap time, so the reported
        // position indexes the cities of the current province. Position 0 is preselected to match
        // the first city chosen automatically on a province pick.
        CommonListRadioDialog.Builder builder2 = new CommonListRadioDialog.Builder(this, cityNames);
        cityDialog = builder2.setOnItemListner(new SingleCallback() {
            @Override
            public void onCallback(Object responseObj) {
                int position = (int) responseObj;
                if (cityArray != null && cityArray.length() > 0) {
                    cityText.setText(cityArray.optJSONObject(position).optString("name"));
                    cityCode = cityArray.optJSONObject(position).optString("id");
                }
            }
        }).setPosition(0).create();
    }

    /**
     * 显示账户类型列表
     */
    private void showAccountTypeList() {
        // Builds a new dialog on each open; position 0 switches the labels to bank card mode and
        // shows the camera button, and any other position switches to passbook mode and hides it.
        // The typed account number is kept when the type changes.
        initAccountTypes();
        CommonListDialog.Builder builder = new CommonListDialog.Builder(this, itemList);
        builder.setOnItemListner(new SingleCallback() {
            @Override
            public void onCallback(Object responseObj) {
                int position = (int) responseObj;
                accountTypeText.setText(itemList.get(position));
                cardNumberLabel.setText(position == 0 ? "卡号" : "存折号");
                accountNumberEdit.setHint(position == 0 ? "仅支持借记卡" : "请输入存折号");
                cameraText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        }).create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when there is no result data, before the request and result codes are
        // checked.
        if (data == null) {
            return;
        }
        if (requestCode == requestCodeImage && resultCode == RESULT_OK) {
            onImagePicked();
        }
    }

    /**
     * 图片处理
     */
    private void onImagePicked() {
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

}
