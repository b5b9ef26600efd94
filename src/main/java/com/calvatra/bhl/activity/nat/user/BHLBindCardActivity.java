/*
 * Runs the screen where a user adds a bank card: a card number (typed, or read from a photo by
 * OCR), a bank picked from a server list, a province and city, a phone number, an image captcha
 * and an SMS code. The steps must happen in order. initViews fetches the bank list and a captcha
 * id (graphId). The get-code tap sends the phone and captcha and stores the returned smsId. The
 * bind tap validates every field, including that smsId exists, and then posts the bind request. A
 * successful bind reloads the user, opens a result screen, and finishes with RESULT_OK when that
 * screen returns it. The address, image and result sub-screens all report back through
 * onActivityResult, keyed by the REQUEST_ constants.
 */
package com.calvatra.bhl.activity.nat.user;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.addapp.pickers.b.c;
import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.d.g;

import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.BankSupportDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.FormValidator;
import com.calvatra.bhl.util.NetworkUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.imageloader.PhotoPickerImageLoader;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ui.ImageGridActivity;
import com.calvatra.bhl.widget.KeyListenEditText;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.BottomListDialog;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;
import com.calvatra.keyboard.safe.KeyboardTouchListener;
import com.calvatra.keyboard.safe.SafeKeyboard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BHLBindCardActivity extends BaseFragmentActivity {
    @BindView(R.id.bind_card_tv_explain)
    TextView explainBtn;
    @BindView(R.id.bind_card_tv_card)
    TextView cardDetailView;
    @BindView(R.id.bind_card_tv_name)
    TextView cardNameView;
    @BindView(R.id.bind_card_et_code)
    EditText codeEt;
    @BindView(R.id.bind_card_et_phone)
    EditText phoneEt;
    @BindView(R.id.bind_card_et_name)
    EditText nameEt;
    @BindView(R.id.bind_card_bt_bind)
    TextView bindBtn;
    @BindView(R.id.bind_card_et_number)
    KeyListenEditText etNumber;
    @BindView(R.id.bind_card_tv_code)
    TextView getCodeTv;
    @BindView(R.id.bind_card_tv_place)
    TextView tvPlace;
    @BindView(R.id.bind_card_tv_ocr)
    TextView tvOcr;

    private Unbinder unbinder;
    /**
     * Request codes passed to startActivityForResult. onActivityResult checks REQUEST_OCR_IMAGE
     * first, whatever the resultCode; the other codes are acted on only with RESULT_OK.
     */
    private static final int REQUEST_BIND_RESULT = 10;
    private static final int REQUEST_BANK_NUM = 11;
    private static final int REQUEST_ADDRESS = 12;
    private static final int REQUEST_OCR_IMAGE = 13;
    private InsuranceApi bankCardApi;
    private PageRouter routerHelper;
    private UserService accountHelper;
    private com.calvatra.bhl.api.BankRequest bankApi;


    /**
     * Captcha id set by requestGraphCode. It names the captcha image URL and is sent with the
     * typed graphCode in the SMS request, so it must match the image the user is reading.
     */
    private String graphId;
    /**
     * Set by the bank picker callback from bankList at the picked index. checkBankName validates
     * it, the bind request sends it, and it also builds the bank icon URL.
     */
    private String bankCode;
    /**
     * Id returned by a successful SMS request. It stays null until then, and requireSmsRequest
     * rejects a null value when the user taps bind.
     */
    private String smsId;
    /**
     * Filled asynchronously by loadBankList. Until it arrives, or if that request fails, tapping
     * the bank row does nothing.
     */
    List<BankSupportDTO> bankList;
    private String fromPage;
    private String userName;
    private ImageView bankIconView;
    private RelativeLayout bankPopLayout;
    private TextView popTextView;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private String bankNum;
    private ImageView graphCodeImageView;
    private EditText graphCodeEt;
    private FaceApi errorLogger;
    private Context activityContext;
    private SafeKeyboard keyboardUtil;

    /**
     * Values stored as tvOcr's tag. CAMERA makes a tap start the photo flow; CLEAR makes a tap
     * empty the card field. The focus listener and the text watcher switch between the two.
     */
    private static final int OCR_TAG_CAMERA = 1;
    private static final int OCR_TAG_CLEAR = 2;
    /**
     * Seconds left before get-code can be tapped again; reset to 60 when the countdown ends.
     */
    private int countdownSeconds = 60;
    /**
     * Returned by the address picker and passed back to it on the next open.
     */
    private boolean isClick = false;
    Handler handler = new Handler();
    /**
     * Counts down once a second after an SMS is sent. It decrements before displaying, so the
     * first run, posted 1000 ms after success, shows 59. When the count reaches 0, the label gets
     * its normal text back, the button becomes clickable again and the count resets to 60 for the
     * next send.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            // Once the activity is finishing, the chain stops here without reposting, so no more
            // label updates happen.
            if (isFinishing()) {
                return;
            }

            if (countdownSeconds > 0) {
                getCodeTv.setText("重新发送(" + countdownSeconds + ")");
                handler.postDelayed(this, 1000);
                getCodeTv.setClickable(false);
            } else {
                getCodeTv.setText(getResources().getString(R.string.register_get_code));
                getCodeTv.setClickable(true);
                countdownSeconds = 60;
            }
        }
    };
    /**
     * Address state from the picker result. provinceCode and cityCode go into the bind request,
     * and all of these values are handed back to the picker by openAddressPicker.
     */
    private String cityParentCode;
    private int addressLevel;
    private String provinceName;
    private String cityName;
    private String provinceCode;
    private String cityCode;
    private String provinceParentCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before anything reads the @BindView fields; initKeyboard, for
        // example, passes phoneEt and codeEt to the keyboard.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_card_activity);
        unbinder = ButterKnife.bind(this);
        this.initPage(BHLPageCodeEnum.BANK_CARD_MESSAGE.getValue());
        this.setupBackButton();
        initImagePicker();
        this.setTitleText(this.getResources().getString(R.string.self_bank_add));
        loadLocationCode();
        initKeyboard();
    }

    /**
     * Sets up the picker for OCR input: one image, no crop. This matches onActivityResult, which
     * reads only the first returned item.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PhotoPickerImageLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setMultiMode(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    @Override
    public void initViews() {
        graphCodeEt = (EditText) findViewById(R.id.bind_card_tuxing_code_et);
        graphCodeImageView = (ImageView) findViewById(R.id.apply_claim_account_tupian_code_img);
        accountHelper = new UserService(this);
        bankCardApi = new InsuranceApi(this);
        routerHelper = new PageRouter(this);
        errorLogger = new FaceApi(this);
        bankApi = new com.calvatra.bhl.api.BankRequest(this);
        activityContext = this;
        bankPopLayout = (RelativeLayout) findViewById(R.id.bind_card_layout_pop);
        nameEt.setText(accountHelper.getRealName());
        bankIconView = (ImageView) findViewById(R.id.bank_img_code);
        popTextView = (TextView) findViewById(R.id.bind_card_pop);
        imageLoader = ImageLoader.getInstance();
        initDisplayOptions();

        bankNum = getIntent().getStringExtra("bankNum");
        fromPage = getIntent().getStringExtra("where_from");

        userName = accountHelper.getRealName();
        // A non-blank real name is shown and locked against editing; a blank one leaves the field
        // editable.
        if (!ValueUtils.isBlank(userName)) {
            nameEt.setText(userName);
            nameEt.setEnabled(false);
        }
        // Shows only the last four characters in parentheses, so 6222020012345678 becomes (5678).
        // A value of four characters or fewer shows nothing.
        if (!ValueUtils.isBlank(bankNum) && bankNum.length() > 4) {
            cardDetailView.setText("(" + bankNum.substring(bankNum.length() - 4, bankNum.length()) + ")");
        }

        if (!ValueUtils.isBlank(bankCode)) {
            // The icon URL is the configured icon base followed by bankCode and .png. The same
            // form is used when a bank is picked.
            imageLoader.displayImage(AppConfigHelper.getConfigValue("domianBankIconImg", this) + bankCode + ".png",
                    bankIconView, displayOptions);
        }
        loadBankList();
        requestGraphCode();
        // The OCR icon starts in camera mode because the card field starts empty.
        tvOcr.setTag(OCR_TAG_CAMERA);
    }

    /**
     * Asks for a new captcha id, stores it in graphId and loads InsuranceApi.graphValueUrl plus
     * that id into the captcha image. Tapping the image and a failed SMS request both call this
     * again. On failure graphId keeps its old value.
     */
    private void requestGraphCode() {
        bankCardApi.getGraphId(new ResultCallback<String>() {
            @Override
            public void onSuccess(String str) {
                graphId = str;
                String graphValueUrl = InsuranceApi.graphValueUrl + graphId;
                Glide.with(BHLBindCardActivity.this).load(graphValueUrl).into(graphCodeImageView);
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {

            }
        });
    }

    /**
     * Wires every click, focus and text listener, using views and helpers that initViews assigns,
     * such as graphCodeImageView and bankCardApi.
     */
    @Override
    public void initData() {
        graphCodeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestGraphCode();
            }
        });

        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone and captcha text are checked before sending. Each validator returns false
                // on bad input, and the tap is then dropped with no request made.
                String phone = phoneEt.getText().toString();
                if (!FormValidator.checkPhoneNumber(BHLBindCardActivity.this, phone)) {
                    return;
                }
                String graphCode = graphCodeEt.getText().toString();
                if (!FormValidator.checkImageCaptchaNotEmpty(BHLBindCardActivity.this, graphCode)) {
                    return;
                }
                sendSmsCode(ValueUtils.lastElevenDigits(phone), graphCode);
            }
        });
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking label depends on where the screen was opened from. from_list gives
                // my_bankcard; anything else, including a missing extra, gives the claim-service
                // label.
                if (!ValueUtils.isBlank(fromPage)
                        && fromPage.equals("from_list")) {
                    bankCardApi.trackEvent(
                            "private_my_insurance_preserve_bankcard_change_add",
                            "my_bankcard");
                } else {
                    bankCardApi.trackEvent(
                            "private_my_insurance_preserve_bankcard_change_add",
                            "private_claim_preserve_service_add");
                }

                // Spaces added by the card formatter are stripped. The 24-character display limit
                // therefore leaves at most 20 digits, the top of the 6 to 20 range checked below.
                String number = etNumber.getText().toString().trim().replace(" ", "");
                String smsCode = codeEt.getText().toString();
                String phone = phoneEt.getText().toString();
                String graphCode = graphCodeEt.getText().toString();
                String city = tvPlace.getText().toString();
                // The checks short-circuit in this order, so only the first failing field is
                // reported. requireSmsRequest fails while smsId is null, so the get-code step must
                // have succeeded before binding.
                if (FormValidator.checkBankCardNumber(BHLBindCardActivity.this, number, 6, 20)
                        && FormValidator.checkBankName(BHLBindCardActivity.this, bankCode)
                        && FormValidator.checkCity(BHLBindCardActivity.this, city)
                        && FormValidator.checkPhoneNumber(BHLBindCardActivity.this, phone)
                        && FormValidator.checkImageCaptchaNotEmpty(BHLBindCardActivity.this, graphCode)
                        && FormValidator.requireSmsRequest(BHLBindCardActivity.this, smsId)
                        && FormValidator.checkSmsCodeNotEmpty(BHLBindCardActivity.this, smsCode)) {
                    bindCard(smsCode, ValueUtils.lastElevenDigits(phone), number);
                }
            }
        });
        explainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routerHelper.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                        AppConfigHelper.getStaticPageUrl("bank_range", BHLBindCardActivity.this),
                        null, new String[0]);
            }
        });
        bankPopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are copied in bankList order, so a name's index in the picker is also its
                // index in bankList. The selection callback relies on this to read bankCode.
                if (!ValueUtils.isListEmpty(bankList)) {
                    List<String> bankNames = new ArrayList<>();
                    for (int i = 0; i < bankList.size(); i++) {
                        bankNames.add(bankList.get(i).getBankName());
                    }
                    showBankPicker(bankNames);
                }
            }
        });
        tvOcr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag CAMERA starts the permission and photo flow. Any other tag clears the card
                // number.
                if (OCR_TAG_CAMERA == (Integer) tvOcr.getTag()) {
                    requestCameraPermission();
                } else {
                    // Clearing also restores focusability, which a successful OCR result or a
                    // returned card number turns off.
                    etNumber.setFocusable(true);
                    etNumber.setFocusableInTouchMode(true);
                    etNumber.requestFocus();
                    etNumber.findFocus();
                    etNumber.setText("");
                }
            }
        });

        etNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus changes the icon: a non-empty field gets the clear icon, an
                // empty one the camera icon. Losing focus leaves the icon as it is.
                int length = etNumber.getText().toString().length();
                if (hasFocus) {
                    if (length > 0) {
                        tvOcr.setBackgroundResource(R.mipmap.ocr_bank_close);
                        tvOcr.setTag(OCR_TAG_CLEAR);
                    } else {
                        tvOcr.setBackgroundResource(R.mipmap.ocr_camera);
                        tvOcr.setTag(OCR_TAG_CAMERA);
                    }
                }
            }
        });
        // 24 characters hold 20 digits plus the four spaces the watcher inserts at positions 4, 9,
        // 14 and 19.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
        // Formats the card number into groups of four separated by spaces. beforeTextChanged
        // records the old length and space count. onTextChanged copies the new text into digits
        // and decides whether to format. afterTextChanged rebuilds the text and moves the cursor.
        etNumber.addTextChangedListener(new TextWatcher() {
            char separator = ' ';
            int previousLength = 0;
            int currentLength = 0;
            boolean needsFormat = false;
            int cursorPos = 0;
            private StringBuffer digits=new StringBuffer();
            private char[] charBuffer;
            int spaceCount = 0;
            private CharSequence previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // digits is emptied here so that onTextChanged appends exactly one copy of the new
                // text.
                previousLength = s.length();
                if (digits.length() > 0) {
                    digits.delete(0, digits.length());
                }

                //统计变化前的空格数
                spaceCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCount++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the OCR icon in step with the text while the field has focus, the same way
                // the focus listener does.
                if (etNumber.hasFocus()) {
                    int length = etNumber.getText().toString().length();
                    if (length > 0) {
                        tvOcr.setBackgroundResource(R.mipmap.ocr_bank_close);
                        tvOcr.setTag(OCR_TAG_CLEAR);
                    } else {
                        tvOcr.setBackgroundResource(R.mipmap.ocr_camera);
                        tvOcr.setTag(OCR_TAG_CAMERA);
                    }
                }
                currentLength = s.length();
                digits.append(s.toString());
                // The !needsFormat test stops recursion. afterTextChanged calls setText while the
                // flag is still true, so the nested onTextChanged flips it to false and the nested
                // afterTextChanged does nothing. Texts of three characters or fewer never need a
                // space, so they are left alone.
                if (currentLength != previousLength
                        && currentLength > 3 && !needsFormat) {
                    needsFormat = true;
                } else {
                    needsFormat = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (needsFormat) {
                    cursorPos = etNumber.getSelectionEnd();
                    /*
                        删除空格
                     */
                    int index = 0;
                    // The index advances only when no character was removed, because deleting
                    // shifts the next character into the same position.
                    while (index < digits.length()) {
                        if (digits.charAt(index) == separator) {
                            digits.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    int newSpaceCount = 0;
                    // Each insert lengthens digits, so later positions already count the spaces
                    // before them. For 1234567890123456, inserts at 4, 9 and 14 give 1234 5678
                    // 9012 3456 (19 characters), and the loop ends before reaching 19.
                    for (int i = 0; i < digits.length(); i++) {
                             if (i == 4 || i == 9 || i == 14 || i == 19) {
                                 digits.insert(i, separator);
                                  newSpaceCount++;
                            }
                    }
                    // The cursor moves right by the number of spaces added. Typing a fifth digit
                    // after 1234 leaves the cursor at 5 with no spaces before it. The new text
                    // 1234 5 has one space, so the cursor moves to 6, just after the new digit.
                    if (newSpaceCount > spaceCount) {
                        cursorPos += newSpaceCount - spaceCount;
                    }
                    charBuffer = new char[digits.length()];
                    digits.getChars(0, digits.length(), charBuffer, 0);

                    String newText = digits.toString();
                    // The cursor is clamped to the new text's length before it is used as a
                    // selection position.
                    if (cursorPos > newText.length()) {
                        cursorPos = newText.length();
                    } else if (cursorPos <0) {
                        cursorPos=0;
                    }
                    // Replacing the text resets the selection, so the cursor is set again right
                    // after.
                    etNumber.setText(newText);
                    Editable e = etNumber.getText();

                    if (cursorPos > 24) {
                        Selection.setSelection(e, 24);
                    } else {
                        Selection.setSelection(e, cursorPos);
                    }
                    needsFormat = false;
                }
            }
        });

        tvPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the picker still opens, in no_net mode, and a toast is shown.
                // Otherwise the mode is reChoose when a place is already shown and normal when it
                // is not.
                if (NetworkUtils.isNetworkAvailable(BHLBindCardActivity.this)) {
                    if (!tvPlace.getText().toString().trim().isEmpty()) {
                        openAddressPicker("reChoose", addressLevel, isClick);
                    } else {
                        openAddressPicker("normal", addressLevel, isClick);
                    }
                } else {
                    openAddressPicker("no_net", addressLevel, isClick);
                    CommonUtils.showToast(BHLBindCardActivity.this, getResources().getString(R.string.common_net_error));
                }
            }
        });

    }

    /**
     * Passes the mode and the whole previous selection to AddressPickerActivity. Its result comes
     * back under REQUEST_ADDRESS and is stored by onActivityResult.
     */
    private void openAddressPicker(String show, int addressLevel, boolean isClick) {
        Intent intent = new Intent(BHLBindCardActivity.this, AddressPickerActivity.class);
        intent.putExtra("show", show);
        intent.putExtra("addressLevel", addressLevel);
        intent.putExtra("isClick", isClick);
        intent.putExtra("provinceCode", provinceCode);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("provinceParentCode", provinceParentCode);
        intent.putExtra("cityParentCode", cityParentCode);
        intent.putExtra("provinceName", provinceName);
        intent.putExtra("cityName", cityName);
        intent.putExtra("requestType", "second");
        startActivityForResult(intent, REQUEST_ADDRESS);
    }


    /**
     * Disables get-code at once so repeated taps do not send twice. Success stores smsId and
     * starts the countdown, which re-enables the button when it ends; failure re-enables it
     * immediately.
     */
    private void sendSmsCode(String phone, final String graphCode) {
        getCodeTv.setClickable(false);
        JSONObject params = new JSONObject();
        // If no token is stored, null is put. Android's JSONObject.put with a null value removes
        // the key instead of adding it, and the same applies to a null graphId.
        String token = PrefsUtil.getString(this, "hrinsurance_user", "user_token", null);
        try {
            params.put("mobile", phone);//发手机号
            params.put("operateType", "bindcard");
            params.put("type", "app");
            params.put("system", "hr");
            params.put("token", token);
            params.put("graphId", graphId);
            params.put("graphCode", graphCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        bankCardApi.requestSmsCode(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                smsId = data;
                CommonUtils.showToast(BHLBindCardActivity.this, getResources().getString(R.string.register_send_message));
                handler.postDelayed(countdownRunnable, 1000);
            }

            @Override
            public void onFail(ErrorDTO message) {
                getCodeTv.setClickable(true);
                // After a failure the captcha field is cleared and a new captcha is fetched, so
                // the next attempt sends a fresh graphId with a code read from the new image.
                graphCodeEt.setText("");
                requestGraphCode();
                if (message != null) {
                    CommonUtils.showToast(BHLBindCardActivity.this, message.getErrorMessage());
                }

            }
        });

    }

    /**
     * Sends the card number, phone, bank, SMS id and code, and the province and city codes.
     * bankName comes from cardNameView, which the picker callback sets at the same time as
     * bankCode.
     */
    private void bindCard(String smsCode, String phone, String bankNum) {
        JSONObject params = new JSONObject();
        try {
            params.put("bindType", "1");
            params.put("cardBookCode", bankNum);
            params.put("operateType", "bindcard");
            params.put("mobile", phone);//发手机号
            params.put("bankCode", bankCode);
            params.put("bankName", cardNameView.getText().toString());
            params.put("smsId", smsId);
            params.put("smsCode", smsCode);
            params.put("provinceCode", provinceCode);
            params.put("cityCode", cityCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The loading view is hidden by onFail below, by onSuccess when the result is not true,
        // or by loadUserAndShowResult after a true result.
        showLoading();
        bankApi.bindCard(params, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data != null && data) {
                    // A true result moves on to reloading the user; the result screen opens only
                    // after that succeeds.
                    loadUserAndShowResult();
                } else {
                    hideLoading();
                    bindBtn.setClickable(true);
                    CommonUtils.showToast(BHLBindCardActivity.this, getResources().getString(R.string.common_interface_error));
                }
            }

            @Override
            public void onFail(ErrorDTO message) {
                hideLoading();
                bindBtn.setClickable(true);
                if (message != null) {
                    // Error code 40007 opens the login screen instead of showing the message. A
                    // null error shows nothing.
                    if (message.getErrorCode() == 40007) {
                        AppConfigHelper.startLoginActivity(BHLBindCardActivity.this);
                    } else {
                        CommonUtils.showToast(BHLBindCardActivity.this, message.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * Reloads the user after binding, then opens BindCardResultActivity under REQUEST_BIND_RESULT;
     * a RESULT_OK from it finishes this screen. A null user only hides the loading view. A failure
     * shows a generic error and reports it through errorLogger.
     */
    private void loadUserAndShowResult() {
        accountHelper.loadUserInfo(new ResultCallback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO data) {
                hideLoading();
                if (data != null) {
                    Intent intent = new Intent(BHLBindCardActivity.this, BindCardResultActivity.class);
                    intent.putExtra("bind_result", getResources().getString(R.string.bank_card_success));
                    intent.putExtra("result_message", getResources().getString(R.string.bank_card_success_tip));
                    startActivityForResult(intent, REQUEST_BIND_RESULT);
                }
            }

            @Override
            public void onFail(ErrorDTO message) {
                hideLoading();
                CommonUtils.showToast(activityContext, getResources().getString(R.string.common_interface_error));
                errorLogger.reportUploadFail("我的银行卡绑卡页面获取用户信息失败");
            }
        });
    }

    private void initDisplayOptions() {
        // Icons are stretched exactly to the view and decoded as ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
    }

    private void loadBankList() {
        // Failure leaves bankList unset, so the bank row stays inert, and the failure is both
        // shown and reported.
        bankApi.getSupportedBanks(new ResultCallback<List<BankSupportDTO>>() {
            @Override
            public void onSuccess(List<BankSupportDTO> data) {
                bankList = data;
            }

            @Override
            public void onFail(ErrorDTO message) {
                CommonUtils.showToast(activityContext, getResources().getString(R.string.common_interface_error));
                errorLogger.reportUploadFail("我的银行卡获取银行卡列表失败");
            }
        });

    }

    g<String> bankPicker;

    /**
     * Builds a new picker from the bank names each time the bank row is tapped. When isOldSwitch
     * is on, four of the values passed are scaled by getOldSize and rounded up; with 1.2, 16
     * becomes 20, 15 becomes 18 and 13 becomes 16.
     */
    private void showBankPicker(final List<String> list) {
        bankPicker = new g<>(this, list);
        bankPicker.l(false);
        bankPicker.g(CommonUtils.getColorCompat(this, R.color.white));
        bankPicker.h(40);
        bankPicker.e(CommonUtils.getColorCompat(this, R.color.common_dividing_line_color));
        bankPicker.f(1);
        if (bankCardApi.isOldSwitch()) {
            bankPicker.x((int) Math.ceil(16 * (bankCardApi.getOldSize())));
            bankPicker.s((int) Math.ceil(15 * (bankCardApi.getOldSize())));
            bankPicker.q((int) Math.ceil(13 * (bankCardApi.getOldSize())));
            bankPicker.r((int) Math.ceil(13 * (bankCardApi.getOldSize())));
        } else {
            bankPicker.s(15);
            bankPicker.q(13);
            bankPicker.r(13);
        }

        bankPicker.c("请选择银行卡名称");
        bankPicker.o(CommonUtils.getColorCompat(this, R.color.standard_text_black_no_alpha));
        bankPicker.m(CommonUtils.getColorCompat(this, R.color.about_content));
        bankPicker.n(CommonUtils.getColorCompat(this, R.color.standard_main_color));
        bankPicker.z(CommonUtils.getColorCompat(this, R.color.standard_text_black_no_alpha));
        bankPicker.y(CommonUtils.getColorCompat(this, R.color.standard_text_black_alpha_76));
        bankPicker.m(false);
        bankPicker.d(DensityUtils.dp2px(this, 260.0F));
        LineConfig config = new LineConfig();
        config.a(CommonUtils.getColorCompat(this, R.color.bohai_gray_line));//线颜色
        bankPicker.A(CommonUtils.getColorCompat(this, R.color.bohai_gray_line));
        bankPicker.w(CommonUtils.getScreenWidth(this));
        bankPicker.t(CommonUtils.getColorCompat(this, R.color.white));
        bankPicker.v(0);
        // 设置选择的监听器
        bankPicker.a(new c<String>() {
            @Override
            public void a(int index, String item) {
                // Writes the picked name to both cardNameView and popTextView, takes bankCode from
                // bankList at the same index and loads that bank's icon. Index 0 also shows a
                // toast asking for a bank name.
                cardNameView.setText(list.get(index));
                //第一个选项为请选择银行卡名称时 字体的颜色为999
                popTextView.setTextColor(Color.parseColor(index == 0 ? "#999999" : "#333333"));
                popTextView.setText(list.get(index));
                if (index == 0) {
                    CommonUtils.showToast(BHLBindCardActivity.this, "请选择银行卡名称");
                }
                if (!ValueUtils.isListEmpty(bankList)) {
                    bankCode = bankList.get(index).getBank();
                    imageLoader.displayImage(AppConfigHelper.getConfigValue("domianBankIconImg", BHLBindCardActivity.this) + bankCode + ".png", bankIconView, displayOptions);
                }
            }

        });
        bankPicker.c(true);
        bankPicker.f();
    }


    private void requestCameraPermission() {
        // Below API 23 the camera permission is not checked and the photo chooser opens directly.
        // From 23 on, a granted permission opens the chooser. Otherwise the system request is made;
        // if it is denied and no rationale should be shown, a dialog pointing to the settings
        // screen appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AndPermission.hasPermission(activityContext, Manifest.permission.CAMERA)) {
                showPhotoSourceDialog();
            } else if (!AndPermission.hasPermission(activityContext, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
            }
        } else {
            showPhotoSourceDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPhotoSourceDialog();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showPermissionDialog();
            }
        }
    }

    /**
     * Created on the first call to showPermissionDialog and reused after that.
     */
    PermissionTipsDialog permissionDialog;

    private void showPermissionDialog() {
        PermissionTipsDialog.Builder builder = new PermissionTipsDialog.Builder(activityContext, getResources().getString(R.string.camera_permission));
        if (permissionDialog == null) {
            permissionDialog = builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }).create();
        }
        permissionDialog.show();
    }

    private void showPhotoSourceDialog() {
        ArrayList<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("从手机相册选择");
        items.add("取消");
        showPhotoChoiceList(items);
    }

    private void showPhotoChoiceList(final ArrayList<String> items) {
        BottomListDialog.Builder builder = new BottomListDialog.Builder(this);
        final BottomListDialog dialog = builder.create();
        builder.init((ArrayList<String>) items);
        builder.setOnItemClickListner(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                dialog.dismiss();
                // The tapped item is routed by its label text, so the labels must keep these
                // words. 取消 matches neither branch and only closes the dialog. Both branches use
                // REQUEST_OCR_IMAGE, so camera and album results take the same OCR path.
                if ("拍照".equals(items.get(position)) || items.get(position).contains("相机")
                        || items.get(position).contains("拍照")) {
                    Intent intent = new Intent(BHLBindCardActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true); // 是否是直接打开相机
                    startActivityForResult(intent, REQUEST_OCR_IMAGE);
                } else if ("从手机相册选择".equals(items.get(position)) || items.get(position).contains("相册")) {
                    Intent intent = new Intent(BHLBindCardActivity.this, ImageGridActivity.class);
                    intent.putExtra("IMAGES", new ArrayList<ImageItem>());
                    startActivityForResult(intent, REQUEST_OCR_IMAGE);
                }
            }
        });
        dialog.show();
    }

    private void showNetworkErrorDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        final CommonDialog dialog = builder.create();
        builder.initOneButtonTitle("温馨提示",
                "网络掉线中，我们正在努力的建立联系，一会再来试试吧！",
                "我知道了");
        builder.setMidButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * 判断输入日期是否晚于当前日期
     */
    private boolean isDateAfterToday(String specifiedDay){
        boolean isDateAftertoday = false;
        int whitespacePosition = specifiedDay.indexOf(",");
        if (specifiedDay != null) {
            //取逗号后的日期部分
            String cardEndDate = specifiedDay.substring(whitespacePosition+2,specifiedDay.length());
            String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (nowDate.compareTo(cardEndDate) < 0) {
                isDateAftertoday = true;
            }
        }
        return isDateAftertoday;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch runs for any resultCode as long as data is present, and it sends the first
        // picked image for card recognition.
        if (requestCode == REQUEST_OCR_IMAGE) {//OCR
            if (data != null) {
                ArrayList<ImageItem> mImageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                JSONObject params = new JSONObject();
                try {
                    params.put("api_key", com.megvii.livenesslib.a.a.a);
                    params.put("api_secret", com.megvii.livenesslib.a.a.b);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                File file = new File(mImageItems.get(0).path);
                showLoading();
                bankCardApi.recognizeBankCard(file, params, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String cardNum) {
                        hideLoading();
                        // The recognized number goes through the text watcher like typed input.
                        // The field is then made non-focusable, so it cannot be edited until the
                        // clear icon restores focus.
                        etNumber.setText(cardNum);
                        etNumber.setFocusable(false);
                        tvOcr.setBackgroundResource(R.mipmap.ocr_bank_close);
                        tvOcr.setTag(OCR_TAG_CLEAR);
                    }

                    @Override
                    public void onFail(ErrorDTO error) {
                        hideLoading();
                        CommonUtils.showToast(BHLBindCardActivity.this, error.getErrorMessage());
                    }
                });
            }
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_BIND_RESULT) {
                    setResult(RESULT_OK);
                    finish();
                } else if (requestCode == REQUEST_BANK_NUM) {
                    if (data != null) {
                        etNumber.setText((data.getStringExtra("bankNum")));
                        etNumber.setFocusable(false);
                    }
                } else if (requestCode==REQUEST_ADDRESS) {
                    if (data != null) {
                        provinceCode = data.getStringExtra("provinceCode");
                        cityCode = data.getStringExtra("cityCode");
                        provinceName = data.getStringExtra("provinceName");
                        cityName = data.getStringExtra("cityName");
                        cityParentCode = data.getStringExtra("cityParentCode");
                        // addressLevel defaults to 2 when the picker returns none.
                        addressLevel = data.getIntExtra("addressLevel", 2);
                        isClick = data.getBooleanExtra("isClick", false);
                        provinceParentCode = data.getStringExtra("provinceParentCode");
                        // The place is shown as province and city separated by a space. This text
                        // is what checkCity validates and what the address tap tests to choose
                        // reChoose mode.
                        tvPlace.setText(provinceName + " " + cityName);
                    }
                }
            }
        }
    }

    private void loadLocationCode() {
        if (bankCardApi.isOldSwitch()) {
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }

    private void initKeyboard() {
        // Phone, SMS code and captcha fields are bound to the SafeKeyboard. The card number field
        // gets it through a touch listener instead.
        keyboardUtil = new SafeKeyboard(this);
        keyboardUtil.bindEditTexts(phoneEt, codeEt, graphCodeEt);
        etNumber.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 1));
    }

    @Override protected void onResume() {
        super.onResume();
        if(keyboardUtil!=null){
            // On every resume the card field loses focus and the keyboard is hidden, so the screen
            // returns without a keyboard open.
            etNumber.clearFocus();
            keyboardUtil.hideKeyboard();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown posts are removed here so the runnable never runs after unbinding.
        handler.removeCallbacks(countdownRunnable);
        unbinder.unbind();
    }
}
