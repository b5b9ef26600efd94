/*
 * Runs the registration screen, where a phone number, password, image captcha and SMS code are
 * turned into a new account. The send-code button checks the form and asks for an SMS, which
 * starts a 60-second countdown and stores the smsId that the register button needs. Registering
 * posts the form, stores the returned refresh token, swaps it for a token and then loads the user
 * info. A bottom dialog then offers fingerprint, gesture or skip, and each choice closes the
 * screen with RESULT_OK. Views come from initViews and listeners from initData; an EventDispatcher
 * event can also finish the screen.
 */
package com.calvatra.bhl.activity.nat.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.user.FingerPwdVerifyActivity;
import com.calvatra.bhl.activity.nat.user.HandPwdEditActivity;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.FormValidator;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.SourceRemarkUtils;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.AsteriskPasswordTransformationMethod;
import com.calvatra.bhl.widget.KeyListenEditText;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonBottomDialog;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.keyboard.safe.KeyboardTouchListener;
import com.calvatra.keyboard.safe.SafeKeyboard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseFragmentActivity implements DataListener {

    private RelativeLayout phoneLayout;
    private ScrollView scrollView;
    private Button registerButton;
    private EditText codeInput;
    private KeyListenEditText passwordInput;
    private TextView sendCodeButton;
    private TextView agreementText;
    private ToggleButton passwordToggle;
    private LinearLayout checkLayout;
    private EditText phoneInput;
    private CheckBox agreeCheckBox;
    private TextView bottomTipsText;
    private InsuranceApi requestApi;
    private UserService userInfoApi;
    /**
     * Seconds left before the send-code button is usable again; it counts down from 60 and is set
     * back to 60 once it reaches zero.
     */
    private int countdownSeconds = 60;
    /**
     * smsId is set only by a successful SMS request, and both the register check and
     * submitRegistration refuse to go on while it is blank.
     */
    private String smsId, loginToken;
    private PageRouter pageNavigator;
    private FaceApi logReporter;
    private String intentValue;
    private SafeKeyboard safeKeyboard;
    private Context context;
    private final int requestCode = 100;
    private final int fingerprintChoice = 1;
    private final int gestureChoice = 2;
    private final int skipChoice = 3;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Captcha id from the last successful loadCaptcha; it is sent with the typed captcha text so
     * the server can match the two.
     */
    private String graphId;
    private EditText imageCodeInput;
    private ImageView captchaImage;
    /**
     * Set on the phone field's first focus, so its click listener is installed only once.
     */
    private boolean phoneClickBound = false;

    /**
     * Optional token from the launching intent; when it is non-blank, a successful register shows
     * the bind-success message instead of the register-success one.
     */
    private String thirdToken;
    private CommonBottomDialog bottomDialog;
    private CommonBottomDialog.Builder bottomDialogBuilder;
    private CommonDialog commonDialog;
    private CommonDialog.Builder commonDialogBuilder;
    private FingerprintManagerCompat fingerprintManager;
    private TextView passwordStrength;
    private TextView passwordStrengthShow;

    Handler handler = new Handler();
    /**
     * Runs one second after a successful SMS request and then reposts itself every second.
     * Example: the first run shows "(59)", the run that takes the count to 0 restores the label,
     * makes the button clickable again and resets the count to 60.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 0) {
                sendCodeButton.setText("重新发送(" + countdownSeconds + ")");
                handler.postDelayed(this, 1000);
                // Keeps the button locked while the countdown runs, on top of the lock set when
                // the request was sent.
                sendCodeButton.setClickable(false);
            } else {
                sendCodeButton.setText(getResources().getString(R.string.register_get_code));
                sendCodeButton.setClickable(true);
                countdownSeconds = 60;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        // Registers this screen under its page code with the base activity.
        initPage(BHLPageCodeEnum.CUSTOMER_REGISTER.getValue());
        // Subscribes this screen to EventDispatcher, paired with the onFailure(this) call in
        // onDestroy.
        EventDispatcher.getInstance().onResult(this);
        setTitleText(getResources().getString(R.string.register_value));
        setupBackButton();
        //获取图片验证码
        loadCaptcha();
        intentValue = getIntent().getStringExtra("intent_value");
        initAgreementText();
        // Needs passwordInput already bound by initViews; the field starts masked, matching the
        // toggle's unchecked state.
        passwordInput.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // Despite the name, this only rescales text sizes when the API's old switch is on.
        autoFillPhone();
        initKeyboard();
        loadPhoneTip();
    }

    @Override
    public void initViews() {
        phoneLayout = (RelativeLayout) findViewById(R.id.register_phone_rl);
        scrollView = (ScrollView) findViewById(R.id.regist_scrool);
        registerButton = (Button) findViewById(R.id.regist_bt_register);
        codeInput = (EditText) findViewById(R.id.regist_et_input_code);
        passwordInput = (KeyListenEditText) findViewById(R.id.regist_et_set_password);
        passwordStrength = (TextView) findViewById(R.id.regist_pass_strength);
        passwordStrengthShow = (TextView) findViewById(R.id.regist_pass_strength_show);

        sendCodeButton = (TextView) findViewById(R.id.regist_bt_code);
        agreementText = (TextView) findViewById(R.id.register_txt);
        passwordToggle = (ToggleButton) findViewById(R.id.registe_toggle_eye);
        checkLayout = (LinearLayout) findViewById(R.id.registe_ll_check);
        phoneInput = (EditText) findViewById(R.id.regist_et_phone);
        agreeCheckBox = (CheckBox) findViewById(R.id.regist_checkbox);
        bottomTipsText = (TextView) findViewById(R.id.register_bottom_tips_tv);
        // The API helpers, context and image loader are created here, before initData and the
        // later onCreate steps use them.
        requestApi = new InsuranceApi(this);
        userInfoApi = new UserService(this);
        pageNavigator = new PageRouter(this);
        logReporter = new FaceApi(this);
        context = this;
        imageLoader = ImageLoader.getInstance();
        initImageOptions();
        // Read here so that submitRegistration and its success message can see whether a
        // third-party token came in.
        thirdToken = getIntent().getStringExtra("third_token");

        imageCodeInput = (EditText) findViewById(R.id.register_image_code_et);
        captchaImage = (ImageView) findViewById(R.id.sms_code_img);
    }

    private void initKeyboard() {
        safeKeyboard = new SafeKeyboard(this);
        // The safe keyboard serves the phone, SMS code and captcha fields as a group; the password
        // field is attached separately through a touch listener.
        safeKeyboard.bindEditTexts(phoneInput, codeInput, imageCodeInput);
        passwordInput.setOnTouchListener(new KeyboardTouchListener(safeKeyboard, 6));
    }

    private void initAgreementText() {
        // Character indexes in this text: 9 to 17 covers the first bracketed agreement title
        // including both brackets, and 17 to 27 covers the second, so the spans below match these
        // ranges.
        SpannableStringBuilder spb = new SpannableStringBuilder("我已阅读并同意遵守《会员服务协议》《个人信息保护政策》                    ");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                        AppConfigHelper.getStaticPageUrl("user_agreement", RegisterActivity.this), null, new String[0]);
            }
        };
        // Tapping the first title opens the static user_agreement page through the page router.
        spb.setSpan(clickableSpan, 9, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                        AppConfigHelper.getStaticPageUrl("user_privacy", RegisterActivity.this), null, new String[0]);
            }
        };
        // Tapping the second title opens the static user_privacy page.
        spb.setSpan(clickableSpan2, 17, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Paints the linked range in the register red color and turns off the underline, so the
        // links are shown by color alone.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(CommonUtils.getColorCompat(context, R.color.bohai_register_text_red));
                ds.setUnderlineText(false);
            }
        };
        spb.setSpan(underlineSpan, 9, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan1 = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(CommonUtils.getColorCompat(context, R.color.bohai_register_text_red));
                ds.setUnderlineText(false);
            }
        };
        spb.setSpan(underlineSpan1, 17, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spb);
    }

    @Override
    public void initData() {

        // NoDoubleClickListener filters out fast repeat taps. The checks run in order (phone,
        // password with bounds 9 and 20 on the trimmed text, SMS requested, code non-empty,
        // agreement ticked), and the first one that fails stops the chain.
        registerButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (FormValidator.checkPhoneNumber(RegisterActivity.this, phoneInput.getText().toString())) {
                    if (FormValidator.checkPassword(RegisterActivity.this,
                            passwordInput.getText().toString().trim(), 9, 20)) {
                        if (FormValidator.requireSmsRequest(RegisterActivity.this, smsId)) {
                            if (FormValidator.checkSmsCodeNotEmpty(RegisterActivity.this,
                                    codeInput.getText().toString())) {
                                if (FormValidator.checkAgreementChecked(RegisterActivity.this, agreeCheckBox)) {
                                    submitRegistration(
                                            passwordInput.getText().toString(),
                                            codeInput.getText().toString(),
                                            ValueUtils.lastElevenDigits(phoneInput.getText().toString()));
                                }
                            }
                        }
                    }
                }
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phoneInput.getText().toString();
                // Sending an SMS also requires a password that passes the check, so both fields
                // must be filled before a code can be asked for.
                if (FormValidator.checkPhoneNumber(RegisterActivity.this, mobile)) {
                    if (FormValidator.checkPassword(RegisterActivity.this,
                            passwordInput.getText().toString().trim(), 9, 20)) {
                        String imageGraph = imageCodeInput.getText().toString();
                        // A blank captcha stops here with a toast and sends no request.
                        if (!ValueUtils.isBlank(imageGraph)) {
                            requestSmsCode(ValueUtils.lastElevenDigits(mobile), imageGraph);
                            // Locked at once so a second request can't be sent; the failure
                            // callback unlocks it, and on success the countdown keeps it locked.
                            sendCodeButton.setClickable(false);
                        } else {
                            CommonUtils.showToast(RegisterActivity.this, "这里需要图形验证码");
                        }
                    }
                }
            }
        });

        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, unchecked brings back the asterisk
                // mask.
                if (isChecked) {
                    // make password visible
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // hide password
                    passwordInput.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                }

                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                CharSequence text = passwordInput.getText();
                if (text instanceof Spannable) {
                    Spannable spn = (Spannable) text;
                    Selection.setSelection(spn, text.length());
                }
            }
        });

        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the row flips the checkbox, not only on the box itself.
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On focus loss the phone check runs only to show its feedback; its result is
                // ignored.
                if (!b) {
                    String mobile = phoneInput.getText().toString();
                    FormValidator.checkPhoneNumber(RegisterActivity.this, mobile);
                } else {
                    // The first focus only installs a click listener and does not scroll; later
                    // focus gains and every click scroll to twice the phone row height.
                    if (phoneClickBound) {
                        scrollFieldIntoView(scrollView, phoneLayout.getHeight() * 2);
                    } else {
                        phoneClickBound = true;
                        phoneInput.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                scrollFieldIntoView(scrollView, phoneLayout.getHeight() * 2);
                            }
                        });
                    }
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Each field scrolls to a multiple of the phone row height by its place in the
                    // form. Example: with a 100px row, password goes to 300, captcha to 400 and
                    // SMS code to 520.
                    scrollFieldIntoView(scrollView, phoneLayout.getHeight() * 3);
                    // FLAG_SECURE stops screenshots and screen recording of this window while the
                    // password field has focus; it is cleared on focus loss or when the key
                    // listener reports the keyboard hidden.
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });

        passwordInput.setOnKeyBoardHideListener(new KeyListenEditText.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });

        imageCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    scrollFieldIntoView(scrollView, phoneLayout.getHeight() * 4);
                }
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    scrollFieldIntoView(scrollView, phoneLayout.getHeight() * 5 + 20);
                }
            }
        });

        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the captcha image fetches a new id and image.
                loadCaptcha();
            }
        });
    }

    /**
     * Switches to ADJUST_RESIZE so the window shrinks for the keyboard, then waits twice for 100
     * ms (about 200 ms in all) so the layout has resized before scrolling.
     */
    protected void scrollFieldIntoView(final ScrollView scrollView, final int scrollToY) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollViewTo(scrollView, scrollToY);
        }}, 100);
    }

    private void scrollViewTo(final ScrollView scrollView, final int scrollToY) {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollToY);
        }}, 100);
    }

    private void submitRegistration(String password, String smsCode, String mobile) {
        // Guards again on smsId, since this method can't rely on the caller's checks alone.
        if (ValueUtils.isBlank(smsId)) {
            CommonUtils.showToast(this, "请点击获取验证码按钮");
            return;
        }

        // Stays disabled until one of the callbacks returns, so a second submit can't be sent
        // while the request is in flight.
        registerButton.setEnabled(false);
        JSONObject reqBody = new JSONObject();
        try {
            // The password is sent as the output of Md5Util.encryptMd5, never as the raw text.
            reqBody.put("password", Md5Util.encryptMd5(password));
            reqBody.put("smsId", smsId);
            reqBody.put("smsCode", smsCode);
            reqBody.put("isRefresh", "1");
            reqBody.put("type", "app");
            reqBody.put("system", "hr");
            reqBody.put("mobile", mobile);
            reqBody.put("thirdToken", thirdToken);
            // intentValue is added as the query part of a fixed URL before SourceRemarkUtils gets
            // it; when no extra was passed, this is the text "null".
            reqBody.put("sourceRemark", SourceRemarkUtils.getSourceRemark("https://www.baidu.com?" + intentValue));
            reqBody.put("device", CommonUtils.getAndroidId(RegisterActivity.this));
        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with whatever fields
            // were put before it.
            e.printStackTrace();
        }
        requestApi.register(reqBody, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((String) data);
            }

            public void handleResult(String refreshToken) {
                registerButton.setEnabled(true);
                // A blank refresh token re-enables the button and does nothing more: no toast and
                // no navigation.
                if (!ValueUtils.isBlank(refreshToken)) {
                    if (!ValueUtils.isBlank(thirdToken)) {
                        CommonUtils.showToast(RegisterActivity.this,
                                getResources().getString(R.string.third_band_success));
                    } else {
                        CommonUtils.showToast(RegisterActivity.this,
                                getResources().getString(R.string.register_success));
                    }

                    // The refresh token is stored in the hrinsurance_user prefs before the
                    // exchange, so it is kept even if the token exchange fails.
                    PrefsUtil.putString(getApplicationContext(),
                            "hrinsurance_user",
                            "user_refresh_token",
                            refreshToken);
                    exchangeRefreshToken(refreshToken);
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                registerButton.setEnabled(true);
                if (errorDTO != null) {
                    CommonUtils.showToast(RegisterActivity.this, errorDTO.getErrorMessage());
                    // Error code 216 closes the screen after its message is shown; any other error
                    // leaves the form open for another try.
                    if(errorDTO.getErrorCode() == 216){
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Second step of the chain: the stored refresh token is sent with the same system and type
     * values as the register call.
     */
    private void exchangeRefreshToken(String refreshToken) {
        // refreshToken换取token
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("refreshToken", refreshToken);
            reqBody.put("system", "hr");
            reqBody.put("type", "app");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestApi.fetchToken(reqBody, new ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                // The returned token value isn't used here; success only moves on to
                // fetchUserInfo.
                handleRefresh((String) data);
            }

            public void handleRefresh(String refreshToken) {
                fetchUserInfo();
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                if (errorDTO != null) {
                    CommonUtils.showToast(RegisterActivity.this, errorDTO.getErrorMessage());
                } else {
                    // A null error still gets the generic interface-error toast, so the user
                    // always sees some message.
                    CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
                }
            }
        });
    }

    private void fetchUserInfo() {
        // 请求用户信息
        userInfoApi.loadUserInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleUserInfo((UserDTO) data);
            }

            public void handleUserInfo(UserDTO userDTO) {
                // Only a non-null user sets the status flag, saves the user through
                // AppConfigHelper and opens the setup dialog; a null user leaves the screen as it
                // is.
                if (userDTO != null) {
                    AppConstants.statusFlagEW = true;
                    AppConfigHelper.saveUserInfo(userDTO, RegisterActivity.this);
                    showSetupDialog();
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
                // Besides the toast, a failure is reported with a fixed message through
                // FaceApi.reportUploadFail.
                logReporter.reportUploadFail("注册页面获取用户信息失败");
            }
        });
    }

    private void showSetupDialog() {
        final ArrayList<String> items = new ArrayList<>();
        // Item 0 is the header text, so the choices start at dialog_text2.
        items.add("为了账号登录更加安全、便捷，\n请您选择设置指纹密码或者手势密码");
        // Any stored value other than the default "-1" under finger_hardward/have counts as
        // fingerprint support and adds the fingerprint choice.
        if (!PrefsUtil.getString(context, "finger_hardward", "have", "-1").equals("-1"))//设备支持指纹密码
            items.add("开启指纹密码");
        items.add("开启手势密码");
        items.add("跳过");
        // The dialog and its listeners are built only once, so on later calls the listeners still
        // read the list from the first build.
        if (bottomDialog == null) {
            bottomDialogBuilder = new CommonBottomDialog.Builder(context);
            bottomDialog = bottomDialogBuilder.create(context, items, true);

            bottomDialogBuilder.setOnClickListener(R.id.dialog_text2, new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // With four items the rows are fingerprint, gesture, skip (choices 1, 2, 3);
                    // with three, text2 is gesture and text3 is skip, so each row is shifted by
                    // one.
                    if (items.size() > 3) {
                        onSetupChoice(1);
                    } else {
                        onSetupChoice(2);
                    }
                }
            });
            bottomDialogBuilder.setOnClickListener(R.id.dialog_text3, new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (items.size() > 3) {
                        onSetupChoice(2);
                    } else {
                        onSetupChoice(3);
                    }
                }
            });
            bottomDialogBuilder.setOnClickListener(R.id.dialog_text4, new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    onSetupChoice(3);
                }
            });
            // Not cancelable, so the user has to pick one of the choices to leave the dialog.
            bottomDialog.setCancelable(false);
        }
        bottomDialog.show();
    }

    private void onSetupChoice(int choice) {
        // Dismissed first, so the dialog never stays over the next screen or the fingerprint tip.
        bottomDialog.dismiss();
        if (choice == 1) {
            fingerprintManager = FingerprintManagerCompat.from(this);
            // With no fingerprints enrolled the user gets the tip dialog instead, and that dialog
            // also closes the screen.
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                showFingerprintTip();
            } else {
                Intent it = new Intent(RegisterActivity.this, FingerPwdVerifyActivity.class);
                it.putExtra("where_from", "register");
                // Starts fingerprint setup with where_from set to register, under request code
                // 100.
                startActivityForResult(it, requestCode);
            }
        } else if (choice == 2) {
            Intent it2 = new Intent(RegisterActivity.this, HandPwdEditActivity.class);
            // The gesture-setup intent is also passed as the result data before this screen
            // finishes.
            setResult(RESULT_OK, it2);
            startActivity(it2);
            finish();
        } else if (choice == 3) {
            // Skip sets the same status flag as a successful user load, then closes with
            // RESULT_OK.
            AppConstants.statusFlagEW = true;
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showFingerprintTip() {
        // Built once and reused; its only button dismisses the dialog and closes the screen with
        // RESULT_OK.
        if (commonDialog == null) {
            commonDialogBuilder = new CommonDialog.Builder(context);
            commonDialog = commonDialogBuilder.create();
            commonDialogBuilder.initOneButtonTitle("温馨提示", "请您先前往系统设置添加指纹", false, "确定");
            commonDialogBuilder.setMidButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    commonDialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
        commonDialog.show();
    }

    private void loadCaptcha() {
        requestApi.getGraphId(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleCaptcha((String) data);
            }

            public void handleCaptcha(String graph) {
                // The id is stored before the image loads, so the next SMS request pairs this id
                // with whatever the user types.
                graphId = graph;
                // The image URL is InsuranceApi.graphValueUrl followed by the id.
                imageLoader.getInstance().displayImage(InsuranceApi.graphValueUrl
                        + graphId, captchaImage, imageOptions);
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
            }
        });
    }

    private void initImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
        imageOptions = options;
    }

    private void requestSmsCode(String mobile, String imageGraph) {
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("mobile", mobile);
            reqBody.put("operateType", "authreg");
            reqBody.put("type", "app");
            reqBody.put("system", "hr");
            // loginToken is never assigned in this class, so the field is sent as it stands.
            reqBody.put("loginToken", loginToken);
            reqBody.put("graphId", graphId);
            reqBody.put("graphCode", imageGraph);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestApi.requestSmsCode(reqBody, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSmsSent((String) data);
            }

            public void handleSmsSent(String result) {
                // The returned id is what later unlocks registration; the countdown starts after a
                // one-second delay.
                smsId = result;
                CommonUtils.showToast(RegisterActivity.this,
                        getResources().getString(R.string.register_send_message));
                handler.postDelayed(countdownRunnable, 1000);
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                // On failure the captcha is cleared and reloaded and the send button unlocked, so
                // a retry needs the new captcha.
                imageCodeInput.setText("");
                sendCodeButton.setClickable(true);
                loadCaptcha();
                if (errorDTO != null) {
                    CommonUtils.showToast(RegisterActivity.this, errorDTO.getErrorMessage());
                }
            }
        });
    }

    private void autoFillPhone() {
        // Returns early unless the old switch is on; otherwise every TextView on the screen is
        // passed with AppConstants.oldOpenKey to adjustTextSizeList.
        boolean certSwitch = requestApi.isOldSwitch();
        if (!certSwitch)
            return;
        List<TextView> phoneStr = CommonUtils.getAllTextViews(this);
        adjustTextSizeList(phoneStr, AppConstants.oldOpenKey);
    }

    private void loadPhoneTip() {
        requestApi.queryPageParam(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handlePhoneTip((String) data);
            }

            public void handlePhoneTip(String tip) {
                // Puts the server's tip text into the register_phone_tip format string; a failure
                // leaves the bottom text as it was.
                bottomTipsText.setText(String.format(getResources().getString(R.string.register_phone_tip), tip));
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including a return from fingerprint setup, empties the password, drops its
        // focus and hides the safe keyboard.
        passwordInput.setText("");
        passwordInput.clearFocus();
        safeKeyboard.hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown run so it can't update views after the screen is gone.
        handler.removeCallbacks(countdownRunnable);
        EventDispatcher.getInstance().onFailure(this);
    }

    @Override
    public void onEvent(String s, Object o) {
        // Only this event name is handled: it closes the screen with RESULT_OK, and any other name
        // is ignored.
        if (s.equals("RegisterActivity_Finish_ForResult")) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
