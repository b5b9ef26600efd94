/*
 * Runs a second-step login screen that verifies a phone number either with a password (plus an
 * image captcha when the server asks for one) or with an SMS code requested behind its own image
 * captcha; a first-login dialog picks the mode from the loginType extra. Each submit builds a JSON
 * request for InsuranceApi.login, and the integer result code decides whether to finish the login,
 * show the captcha, or open a blocking dialog that routes to another page. A successful login
 * saves the mobile, the refresh token and the login time in preferences, exchanges the token
 * through fetchToken, loads the user and finishes with RESULT_OK. The callbacks share state
 * through fields: graphId and smsGraphId hold the two captcha ids, smsId holds the id returned for
 * the sent SMS, and isPasswordLogin, showImageCode and smsCodeSent record the current mode and
 * steps. Views must be bound before listeners, dialogs and mode switches touch them.
 */
package com.calvatra.bhl.activity.nat.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.ModuleConfig;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.constants.CommonEnum;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.ModuleDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.AppUtils;
import com.calvatra.bhl.util.FormValidator;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.widget.AsteriskPasswordTransformationMethod;
import com.calvatra.bhl.widget.KeyListenEditText;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.InsuranceTipDialog;
import com.calvatra.keyboard.safe.SafeKeyboard;
import com.calvatra.keyboard.safe.KeyboardTouchListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RESULT_OK with a login_result extra is set only after the user info loads; goBack and the back
 * key call finish() without setting a result.
 */
public class LoginSecondActivity extends BaseFragmentActivity
{
    /**
     * Holds the full number, typed or prefilled from the mobile extra; every request reads it
     * through ValueUtils.lastElevenDigits rather than sending it as typed.
     */
    private EditText             phoneEt;               // 电话号码
    /**
     * Shows the AppUtils.maskPhone form of the prefilled number, while phoneEt keeps the unmasked
     * value that requests use.
     */
    private EditText             phoneDisplayEt;
    /**
     * Hidden when the phone-validity check returns result 0.
     */
    private TextView            correctTip;             // 输入内容提示

    /**
     * Captcha typed for password login; it is sent as graphCode together with graphId, the id of
     * the image it was read from.
     */
    private EditText            imageCodeEt;            // 图形验证码
    private TextView           imgCodeTopLine;
    private TextView           imgCodeBottomLine;
    /**
     * The SMS captcha row, whose id smsGraphId is kept apart from graphId so the two captcha
     * images can be refreshed independently.
     */
    private LinearLayout        smsImageCodeLayout;
    private EditText            smsImageCodeEt;
    private ImageView           smsImageCodeImg;
    /**
     * Filled by refreshSmsImageCode and sent with the SMS request; it stays null until the first
     * captcha fetch succeeds.
     */
    private String              smsGraphId;

    /**
     * Tapping this image asks for a new graphId and reloads the picture.
     */
    private ImageView           imageCodeImg;           // 图形验证码图片
    private PageRouter     pageNavigator;
    private CheckBox            agreeCheckBox;          // 同意条款复选框
    private TextView            loginButton;            // 登录按钮
    private TextView            forgetPasswordButton;   // 忘记密码按钮
    private TextView            getCodeButton;          // 获取验证码按钮
    /**
     * Visible only in password mode.
     */
    private TextView            shareAccountTip;        // 账号互通提示
    private TextView            agreementText;
    private EditText            smsCodeEt;              // 短信验证码

    private RelativeLayout      goBackLayout;
    private RelativeLayout      phoneNumLayout;         // 手机号
    private ScrollView          loginScrollView;        // 整个视图父布局
    private RelativeLayout      phoneCodeLayout;        // 手机验证码整体布局
    private LinearLayout        imageCodeLayout;        // 图形验证码整体布局
    private RelativeLayout      passwordLayout;         // 密码布局
    private LinearLayout        checkLayout;            // 同意勾选布局

    /**
     * KeyListenEditText is used so that a keyboard-hide key event can clear the secure window
     * flag.
     */
    private KeyListenEditText   passwordEt;             // 密码
    private ToggleButton        passwordToggle;         // 明暗文切换按钮
    private LinearLayout        thirdTipLayout;
    /**
     * Null until password mode is first shown through initSafeKeyboard, so onResume checks it
     * before use.
     */
    private SafeKeyboard        safeKeyboard;
    /**
     * Starts empty and is replaced each time refreshGraphCode succeeds; verifyPhoneValidity sends
     * whatever value it holds at that moment.
     */
    private String graphId = "";
    /**
     * Taken from the third_token extra and sent with both login kinds; a non-blank value changes
     * the success toast to the binding message.
     */
    private String thirdToken;
    private String              preUserId;              // 获取到存储的userID值
    /**
     * Counted down by countdownRunnable once per second and put back to 60 when it reaches zero.
     */
    private int                 countdownSeconds = 60;  // 秒数
    /**
     * Set from the intent in onCreate and overwritten from phoneEt on every login click; this copy
     * is what gets stored as prev_login_mobile.
     */
    private String              mobile = "";            // 电话号码框内容的拷贝
    /**
     * The value "code" selects SMS mode in the first-login dialog and also chooses the target page
     * for result 11.
     */
    private String              loginType;              // 登录类型
    private Context             appContext;
    /**
     * Receives a short failure text through reportUploadFail whenever a token, user-info or
     * phone-check request fails.
     */
    private FaceApi         errorLogger;
    /**
     * Supplies the login module list as a JSON string and decides whether SMS login is supported
     * or an update check must run instead.
     */
    private ModuleConfig        moduleStore;
    private UserService       loginRequest;
    private ImageLoader         imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Carries every login-related request: login, token exchange, captcha ids, SMS sending and
     * phone validation.
     */
    private InsuranceApi       requestApi;
    
    /**
     * Only password mode reacts to the server's captcha-required result.
     */
    private boolean isPasswordLogin = true;         // 是否是密码登录
    /**
     * Set as soon as the SMS request is sent, before any reply, so submitLogin also checks that
     * smsId is non-blank.
     */
    private boolean smsCodeSent     = false;        // 是否已发送验证码
    /**
     * Remembered across mode switches so returning to password mode shows the captcha row again
     * once the server has asked for it.
     */
    private boolean showImageCode   = false;        // 是否显示图形验证码
    /**
     * False until phoneEt first gains focus; that first gain only installs a click listener, and
     * later gains scroll directly.
     */
    private boolean focusListenersSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set first so that view lookups can find their views.
        setContentView(R.layout.login_second_activity);
        initPage(null);
        setTitleText(getResources().getString(R.string.login_value));
        // Fetches the SMS captcha image right away so it is ready if SMS mode is chosen.
        refreshSmsImageCode();
        // Read before the first-login dialog is built, because that dialog's button uses it to
        // choose the mode.
        loginType = getIntent().getStringExtra("loginType");
        mobile = getIntent().getStringExtra("mobile");
        setupAgreementText();
        // Until the user confirms this dialog, the rows keep the visibility given in the layout
        // and isPasswordLogin keeps its default of true.
        showFirstLoginDialog();
    }

    @Override
    public void initViews()
    {
        loginScrollView = (ScrollView) findViewById(R.id.login_rl);
        phoneNumLayout = (RelativeLayout) findViewById(R.id.login_phone_num_rl);
        thirdTipLayout = (LinearLayout) findViewById(R.id.login_third_tip_layout);
        phoneEt = (EditText) findViewById(R.id.login_et_user);
        phoneDisplayEt = (EditText) findViewById(R.id.login_et_user2);
        passwordEt = (KeyListenEditText) findViewById(R.id.login_et_password);
        loginButton = (TextView) findViewById(R.id.login_bt_login);
        goBackLayout = (RelativeLayout) findViewById(R.id.common_title_goback);
        phoneCodeLayout = (RelativeLayout) findViewById(R.id.login_rl_phone_code);
        imageCodeLayout = (LinearLayout) findViewById(R.id.login_ll_image_code);
        correctTip = (TextView) findViewById(R.id.login_tv_correct);
        imageCodeEt = (EditText) findViewById(R.id.login_image_code_et);
        forgetPasswordButton = (TextView) findViewById(R.id.login_bt_forget);
        smsCodeEt = (EditText) findViewById(R.id.login_input_code);
        imageCodeImg = (ImageView) findViewById(R.id.login_image_code_img);
        getCodeButton = (TextView) findViewById(R.id.login_get_code);
        passwordToggle = (ToggleButton) findViewById(R.id.login_tb_pass_switch);
        passwordLayout = (RelativeLayout) findViewById(R.id.login_ll_password_layout);
        shareAccountTip = (TextView) findViewById(R.id.login_share_account_tip);
        checkLayout = (LinearLayout) findViewById(R.id.login_ll_check);
        agreementText = (TextView) findViewById(R.id.login_txt);
        agreeCheckBox = (CheckBox) findViewById(R.id.login_checkbox);
        // Reads the saved preUserID value.
        preUserId = CommonUtils.getSavedValue(this, "preUserID");
        requestApi = new InsuranceApi(this);
        loginRequest = new UserService(this);
        imageLoader = ImageLoader.getInstance();
        // Display options must exist before either captcha image is loaded.
        initDisplayOptions();
        pageNavigator = new PageRouter(this);
        imgCodeTopLine = (TextView) findViewById(R.id.img_code_top_line);
        imgCodeBottomLine = (TextView) findViewById(R.id.img_code_bottom_line);
        smsImageCodeLayout      = (LinearLayout) findViewById(R.id.sms_image_code_layout);
        smsImageCodeEt          = (EditText) findViewById(R.id.sms_image_code_et);
        smsImageCodeImg         = (ImageView) findViewById(R.id.sms_image_code_img);
        this.appContext = this;
        errorLogger = new FaceApi(this);
        moduleStore = new ModuleConfig(this);
        // Prefill happens only for a non-blank extra; the edit field gets the raw number and the
        // display field gets the masked one.
        String intentMobile = getIntent().getStringExtra("mobile");
        if (!ValueUtils.isBlank(intentMobile))
        {
            phoneEt.setText(intentMobile);
            phoneDisplayEt.setText(AppUtils.maskPhone(intentMobile));
        }
        thirdToken = getIntent().getStringExtra("third_token");
        // The password starts masked; the toggle swaps between this masking and plain text.
        passwordEt.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        // Scales every TextView on the screen with AppConstants.oldOpenKey when
        // requestApi.isOldSwitch() is true, so it has to run after all views are bound.
        autoLoginIfSaved();
    }

    @Override
    public void initData()
    {
        loginButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stores the trimmed number in the mobile field, so a later success saves the
                // number that was actually submitted.
                mobile = phoneEt.getText().toString().trim();
                String password = passwordEt.getText().toString().trim();
                String imageCode = imageCodeEt.getText().toString();
                // The captcha text is passed only while its row is visible; otherwise null is
                // passed, and submitLogin reads the captcha only in that same visible case.
                if (imageCodeLayout.getVisibility() == View.VISIBLE)
                {
                    submitLogin(ValueUtils.lastElevenDigits(mobile), password, imageCode);
                }
                else
                {
                    submitLogin(ValueUtils.lastElevenDigits(mobile), password, null);
                }
            }
        });

        // 密码显示切换
        passwordToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password in plain text; unchecked masks it again.
                if(isChecked){
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    passwordEt.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                }
                // Changing the transformation redraws the text, so the cursor is put back at the
                // end of the current input.
                CharSequence text = passwordEt.getText();
                if (text instanceof Spannable) {
                    Selection.setSelection((Spannable) text, text.length());
                }
            }
            
        });
        // 获取验证码按钮
        getCodeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phone = phoneEt.getText().toString();
                // Requires a valid phone and a non-empty SMS captcha; only then is the request
                // sent and the button disabled, and sendSmsCode's failure path enables it again.
                if (FormValidator.checkPhoneNumber(LoginSecondActivity.this, phone))
                {
                    String imageCode = smsImageCodeEt.getText().toString();
                    if (ValueUtils.isBlank(imageCode))
                    {
                        CommonUtils.showToast(LoginSecondActivity.this, "这里需要图形验证码");
                    }
                    else
                    {
                        sendSmsCode(ValueUtils.lastElevenDigits(phone), imageCode);
                        getCodeButton.setClickable(false); // 按钮不可点击
                        smsCodeSent = true;
                    }
                }
            }
        });

        // 更换图形验证码图片（如此设置，主要是在点击验证码图片时更改）
        imageCodeImg.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Replaces graphId with a new id; a captcha typed for the old image no longer
                // matches.
                refreshGraphCode();
            }
        });
        // 忘记密码
        forgetPasswordButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The reset page URL is the new_base_url resource plus a fixed path, opened with
                // the normalised mobile and loginNum "2" as parameters.
                String url = getResources().getString(R.string.new_base_url) + "/h5/login/resetPwdSecond.html";
                JSONObject params = new JSONObject();
                try
                {
                    params.put("mobile", ValueUtils.lastElevenDigits(phoneEt.getText().toString().trim()));
                    params.put("loginNum", "2");  
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), params, url, null, new String[0]);
            }
        });
        // 返回事件
        goBackLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goBack();
            }
        });
        // 手机号焦点移出事件
        phoneEt.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // On focus loss, a non-empty number shorter than 20 characters that passes the
                // format check is sent for validation, but only while the password row is visible;
                // the captcha passed is empty.
                if (!hasFocus)
                { // 失去焦点时
                    String phone = phoneEt.getText().toString();
                    if (phone.length() > 0 && phone.length() < 20)
                    {
                        if (FormValidator.checkPhoneNumber(LoginSecondActivity.this, phone))
                        { // 验证输入的电话号码格式
                            if (passwordLayout.getVisibility() == View.VISIBLE)
                            {
                                verifyPhoneValidity(ValueUtils.lastElevenDigits(phone), "");
                            }
                        }
                    }
                }
                else {
                    
                    // Offsets scale with the phone row height; for example, a 120 px row scrolls
                    // to y = 240 px.
                    if(focusListenersSet)
                    {
                        scrollToFocus(loginScrollView, phoneNumLayout.getHeight() * 2);
                    }else {
                        focusListenersSet = true;
                        // The first focus gain only registers this click listener, so every later
                        // tap on the field also scrolls.
                        phoneEt.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View arg0)
                            {
                                scrollToFocus(loginScrollView, phoneNumLayout.getHeight() * 2);
                            }
                        });
                    }
                }
            }
        });
        
        // 点击刷新图形验证码事件
        smsImageCodeImg.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshSmsImageCode();
            }
        });
        
        this.passwordEt.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Scrolls on both focus gain and focus loss; with a 120 px phone row the target is
                // 120 * 4 + 20 = 500 px.
                scrollToFocus(loginScrollView, phoneNumLayout.getHeight() * 4 + 20);
                LogUtils.debug(this, "+++++输入框获取焦点+++++");
                if(hasFocus)
                {
                    // FLAG_SECURE stops screenshots and screen recording of the window while the
                    // password has focus; it is cleared again on focus loss and on keyboard hide.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                }else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    // Hides the secure keyboard when the password field loses focus.
                    safeKeyboard.hideKeyboard();
                }
            }
        });
        this.passwordEt.setOnKeyBoardHideListener(new KeyListenEditText.OnKeyBoardHideListener()
        {
            
            @Override
            public void onKeyHide(int keyCode, KeyEvent event)
            {
                LogUtils.debug(this, "+++++设置允许截屏点+++++");
                // When KeyListenEditText reports the keyboard hiding, screenshots are allowed
                // again even though the field may still have focus.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                
            }
        });
        smsImageCodeEt.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Same offset as the password field; with a 120 px row this is 500 px.
                scrollToFocus(loginScrollView, phoneNumLayout.getHeight() * 4 + 20);
            }
        });
        smsCodeEt.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Lower fields scroll further; with a 120 px row the target is 120 * 5 + 50 = 650
                // px.
                scrollToFocus(loginScrollView, phoneNumLayout.getHeight() * 5 + 50);
            }
        });
        imageCodeEt.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                scrollToFocus(loginScrollView, phoneNumLayout.getHeight() * 5 + 50);
            }
        });
        checkLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });
    }
    
    private void showFirstLoginDialog()
    {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        final CommonDialog dialog = builder.create();
        // A single-button dialog with no title whose only action dismisses it and applies the
        // login mode.
        builder.initOneButtonNoTitle("由于您在该设备首次登录示例APP，为保障您的账号安全，需要进行二次验证。", "确定");
        builder.setTitleBlod(false);
        builder.setTitleColor(CommonUtils.getColor(this, R.color.standard_text_black_no_alpha));
        // NoDoubleClickListener filters repeated taps so the mode switch is not applied twice from
        // one burst of clicks.
        builder.setMidButtonClickListener(new com.calvatra.bhl.widget.NoDoubleClickListener()
        {
            
            @Override
            public void onNoDoubleClick(View v)
            {
                dialog.dismiss();
                // Only the exact value "code" selects SMS mode; any other value selects password
                // mode.
                switchLoginMode(loginType.equals("code"));
            }
        });
        dialog.show();
        
    }

    private void setupAgreementText()
    {
        // Span indexes count characters of this text: the nine characters before the first
        // book-title mark, then an 8-character and a 10-character bracketed title.
        String fullText = "我已阅读并同意遵守《会员服务协议》《个人信息保护政策》                    ";
        // Worked ranges: the first link covers indexes 9 to 17 and the second covers 17 to 27,
        // each with its brackets included.
        final int startIndex1 = 9;
        final int endIndex1 = startIndex1 + 8;
        final int startIndex2 = endIndex1;
        final int endIndex2 = startIndex2 + 10;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(fullText);
        ClickableSpan span1 = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                // Each link opens a static page whose URL AppConfigHelper looks up by key:
                // user_agreement for the first, user_privacy for the second.
                pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, AppConfigHelper
                        .getStaticPageUrl("user_agreement", LoginSecondActivity.this), null, new String[0]);
            }
        };
        ClickableSpan span2 = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, AppConfigHelper
                        .getStaticPageUrl("user_privacy", LoginSecondActivity.this), null, new String[0]);
            }
        };
        spannableString.setSpan(span1, startIndex1, endIndex1, spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, startIndex2, endIndex2, spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // These spans cover the same ranges as the links and set a red text color with no
        // underline, so the links are drawn without the default underline.
        UnderlineSpan underlineSpan1 = new UnderlineSpan()
        {
            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                ds.setColor(CommonUtils.getColor(appContext, R.color.bohai_register_text_red));
                ds.setUnderlineText(false); // 去除下划线
            }
        };
        UnderlineSpan underlineSpan2 = new UnderlineSpan()
        {
            @Override
            public void updateDrawState(@NonNull TextPaint ds)
            {
                ds.setColor(CommonUtils.getColor(appContext, R.color.bohai_register_text_red));
                ds.setUnderlineText(false); // 去除下划线
            }
        };
        spannableString.setSpan(underlineSpan1, startIndex1, endIndex1, spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(underlineSpan2, startIndex2, endIndex2, spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);
    }

    /**
     * 视图重绘使得光标可见
     */
    protected void scrollToFocus(final ScrollView scrollView, final int positionY)
    {
        // 使scrollview能滚动起来
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // ADJUST_RESIZE shrinks the window for the soft keyboard so the ScrollView can move; the
        // scroll runs after this 100 ms delay plus another 100 ms in scrollTo, about 200 ms in
        // total.
        scrollView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                LoginSecondActivity.this.scrollTo(scrollView, positionY);
            }
        }, 100);
    }

    private void scrollTo(final ScrollView scrollView, final int i)
    {
        // An absolute scroll to (0, i) with no animation, posted on the ScrollView's own queue.
        scrollView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                scrollView.scrollTo(0, i);
            }
        }, 100);
    }

    /**
     * 切换登录模式
     * 
     * @param isCodeLogin
     */
    private void switchLoginMode(boolean isCodeLogin)
    {
        // SMS mode needs the login_code module to be a supported version; otherwise
        // checkVersionUpdate runs and the screen stays in its current mode.
        if (isCodeLogin)
        { // 验证码登录
            // May be null when no module has that name; the lookup result is passed straight to
            // the version check.
            ModuleDTO module = findModuleByName("login_code");
            boolean isSupported = moduleStore.isSupportedVersion(module);
            if (isSupported)
            {
                // Entering SMS mode clears all three inputs, hides the password captcha row and
                // both of its lines, and shows the separate SMS captcha row.
                isPasswordLogin = false;
                passwordLayout.setVisibility(View.GONE);
                phoneCodeLayout.setVisibility(View.VISIBLE);
                forgetPasswordButton.setVisibility(View.GONE);
                shareAccountTip.setVisibility(View.GONE);
                passwordEt.setText("");
                smsCodeEt.setText("");
                imageCodeEt.setText("");
                phoneEt.setHint(getResources().getString(R.string.register_phone_input));
                imageCodeLayout.setVisibility(View.GONE);
                imgCodeBottomLine.setVisibility(View.GONE);
                imgCodeTopLine.setVisibility(View.GONE);
                smsImageCodeLayout.setVisibility(View.VISIBLE);
                smsImageCodeEt.setText("");
            }
            else
            {
                moduleStore.checkVersionUpdate(module, pageNavigator);
            }
        }
        else
        { // 密码登录
            // Entering password mode clears the inputs as well; the captcha row and its top line
            // follow showImageCode, while the bottom line and the SMS captcha row are always
            // hidden.
            isPasswordLogin = true;
            passwordLayout.setVisibility(View.VISIBLE);
            phoneCodeLayout.setVisibility(View.GONE);
            forgetPasswordButton.setVisibility(View.VISIBLE);
            shareAccountTip.setVisibility(View.VISIBLE);
            passwordEt.setText("");
            smsCodeEt.setText("");
            imageCodeEt.setText("");
            phoneEt.setHint(getResources().getString(R.string.login_name_hint));
            if (showImageCode)
            {
                imageCodeLayout.setVisibility(View.VISIBLE);
                imgCodeTopLine.setVisibility(View.VISIBLE);
            }
            else
            {
                imageCodeLayout.setVisibility(View.GONE);
                imgCodeTopLine.setVisibility(View.GONE);
            }
            imgCodeBottomLine.setVisibility(View.GONE);
            smsImageCodeLayout.setVisibility(View.GONE);
            // A new SafeKeyboard is created every time password mode is entered.
            initSafeKeyboard();
        }
    }

    /**
     * 检查用户解绑状态
     */
    private void checkUnbindState()
    {
        // Resets the shared AppConstants.statusFlagFD flag before sending a logout request with an
        // empty isUnbind value; both callbacks ignore the outcome.
        AppConstants.statusFlagFD = false;
        JSONObject params = new JSONObject();
        try
        {
            params.put("isUnbind", "");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        loginRequest.logout(params, new ResultCallback()
        {
            @Override
            public void onSuccess(Object o)
            {
                handleResult((String) o);
            }

            public void handleResult(String op)
            {
            }

            @Override
            public void onFail(ErrorDTO e)
            {
            }
        });
    }

    /**
     * <pre>
     * 提交登录
     * </pre>
     * 
     * @param phone 手机号码
     * @param password 密码
     * @param imageCode 图形验证码
     */
    private void submitLogin(String phone, String password, String imageCode)
    {
        // The mode is read from the password row's visibility rather than from isPasswordLogin.
        if (passwordLayout.getVisibility() == View.VISIBLE)
        { // 密码登录
            // Validators run in order (phone, password, agreement), and the && stops at the first
            // one that fails.
            if (FormValidator.checkPhoneNumber(this, phone)
                    && FormValidator.requirePassword(this, password)
                    && FormValidator.checkAgreementChecked(this, agreeCheckBox))
            {
                JSONObject params = new JSONObject();
                try
                {
                    params.put("loginflag", "loginPassword");
                    params.put("name", phone);
                    params.put("thirdToken", thirdToken);
                    // The password field carries the Md5Util digest of the typed text.
                    params.put("password", Md5Util.encryptMd5(password));
                    params.put("checkPwd", password);
                    params.put("type", "app");
                    params.put("isRefresh", "1");
                    params.put("system", "hr");
                    params.put("device", CommonUtils.getDeviceId(this));
                    params.put("loginNum", "2");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // With the captcha row visible, nothing is sent unless the captcha is non-empty;
                // graphId must be the id of the image currently shown.
                if (imageCodeLayout.getVisibility() == View.VISIBLE)
                {
                    if (FormValidator.checkImageCaptchaNotEmpty(this, imageCode))
                    { // 校验图形验证码，如为空提示
                        try
                        {
                            params.put("graphId", graphId);
                            params.put("graphCode", imageCode);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        handleLoginResult(params);
                    }
                }
                else
                {
                    handleLoginResult(params);
                }
            }
        }
        else
        { // 验证码登录
            // SMS login needs, in order, a valid phone, a sent request, a non-empty code, a
            // non-blank smsId from the server and a checked agreement; each failure stops there
            // with its own prompt.
            if (FormValidator.checkPhoneNumber(this, phone))
            {
                if (smsCodeSent)
                { // 已发送过短信验证码
                    String smsCode = smsCodeEt.getText().toString();
                    if (FormValidator.checkSmsCodeNotEmpty(this, smsCode))
                    { // 校验短信验证码，如为空提示
                        // smsCodeSent turns true before the reply, so a blank smsId means the send
                        // has not succeeded yet.
                        if (!ValueUtils.isBlank(smsId))
                        {
                            if (FormValidator.checkAgreementChecked(this, agreeCheckBox))
                            {
                                try
                                {
                                    JSONObject params = new JSONObject();
                                    params.put("mobile", phone);
                                    params.put("thirdToken", thirdToken);
                                    params.put("smsId", smsId);
                                    params.put("type", "app");
                                    params.put("isRefresh", "1");
                                    params.put("system", "hr");
                                    // checkPwd comes from the pwd intent extra here instead of
                                    // from a typed field.
                                    params.put("checkPwd", this.getIntent().getStringExtra("pwd"));
                                    params.put("smsCode", smsCodeEt.getText().toString());
                                    params.put("device", CommonUtils.getDeviceId(this));
                                    params.put("loginNum", "2");
                                    handleLoginResult(params);
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            CommonUtils.showToast(LoginSecondActivity.this, "验证码暂未获取");
                        }
                    }
                }
                else
                {
                    CommonUtils.showToast(LoginSecondActivity.this, "请点击获取验证码按钮");
                }
            }
        }
    }

    /**
     * Exchanges the refresh token through fetchToken; on success the returned string is ignored
     * and loadUserInfo runs, and on failure a generic error toast is shown and the failure is
     * reported.
     */
    private void exchangeToken(String refreshToken)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("refreshToken", refreshToken);
            params.put("type", "app");
            params.put("system", "hr");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        requestApi.fetchToken(params, new ResultCallback()
        {
            @Override
            public void onSuccess(Object o)
            {
                handleResult((String) o);
            }

            public void handleResult(String op)
            {
                loadUserInfo();
            }

            @Override
            public void onFail(ErrorDTO e)
            {
                CommonUtils.showToast(LoginSecondActivity.this.appContext,
                        getResources().getString(R.string.common_interface_error));
                errorLogger.reportUploadFail("登录换token方法失败");
            }
        });
    }

    /**
     * Sends the same token request as exchangeToken, but success does nothing, so no user info is
     * loaded and the screen stays open; failure is handled the same way.
     */
    private void exchangeTokenSilently(String refreshToken)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("refreshToken", refreshToken);
            params.put("type", "app");
            params.put("system", "hr");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        requestApi.fetchToken(params, new ResultCallback()
        {
            @Override
            public void onSuccess(Object o)
            {
                handleResult((String) o);
            }

            @Override
            public void onFail(ErrorDTO e)
            {
                CommonUtils.showToast(LoginSecondActivity.this.appContext,
                        getResources().getString(R.string.common_interface_error));
                errorLogger.reportUploadFail("登录换token方法失败");
            }

            public void handleResult(String op)
            {

            }
        });
    }

    /**
     * 根据名字查找对应的模块
     * 
     * @param moduleName
     * @return
     */
    private ModuleDTO findModuleByName(String moduleName)
    {
        // The module list is a JSON array parsed by fastjson into ModuleDTO objects.
        String moduleStr = moduleStore.getModuleLogin();
        if (!ValueUtils.isBlank(moduleStr))
        {
            List<ModuleDTO> subModuleList = JSON.parseArray(moduleStr, ModuleDTO.class);
            if (!ValueUtils.isListEmpty(subModuleList))
            {
                // Linear search that returns the first match; for names [login_pwd, login_code]
                // and a search for login_code, the second element is returned.
                for (int i = 0; i < subModuleList.size(); i++)
                {
                    ModuleDTO subDTO = subModuleList.get(i);
                    if (moduleName.equals(subDTO.getModuleName()))
                    {
                        return subDTO;
                    }
                }
            }
        }
        // Reached when the stored string is blank, the list is empty, or no name matches.
        return null;
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo()
    {
        loginRequest.loadUserInfo(new ResultCallback()
        {
            @Override
            public void onSuccess(Object o)
            {
                handleResult((UserDTO) o);
            }

            public void handleResult(UserDTO user)
            {// 请求成功处理
                // The keyboard is hidden on every successful reply, even when the user is null.
                hideKeyboard();
                // With a null user the activity stays open and nothing else happens.
                if (user != null)
                {
                    Intent intent = new Intent();
                    // The caller receives login_result = 10 with RESULT_OK.
                    intent.putExtra("login_result", 10);
                    LoginSecondActivity.this.setResult(Activity.RESULT_OK, intent);
                    LoginSecondActivity.this.finish();
                }
            }

            @Override
            public void onFail(ErrorDTO e)
            {
                CommonUtils.showToast(LoginSecondActivity.this.appContext,
                        getResources().getString(R.string.common_interface_error));
                errorLogger.reportUploadFail("登录获取用户信息方法失败");
            }

        });
    }

    /**
     * <pre>
     * 处理登录结果返回
     * </pre>
     * 
     * @param params
     */
    private void handleLoginResult(final JSONObject params)
    {
        // The callback branches on the integer result field; optInt returns 0 when it is missing,
        // and a null result object is ignored.
        requestApi.login(params, new ResultCallback()
        {
            @Override
            public void onSuccess(Object o)
            {
                handleResult((JSONObject) o);
            }

            public void handleResult(JSONObject result)
            {// 请求成功处理
                if (result != null)
                {
                    int resultType = result.optInt("result");
                    if (resultType == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_SUCCESS.getName())
                    { // 登录成功
                        // The limit flag only changes the toast; the token is still saved and
                        // exchanged below.
                        boolean loginNumLimit = result.optBoolean("loginNumLimit");
                        if (loginNumLimit)
                        {
                            CommonUtils.showToast(LoginSecondActivity.this, "此账号已在其他设备登录");
                        }
                        else
                        {
                            // Reads thirdToken from the request that was sent, so third-party
                            // binding gets its own success message.
                            if (!ValueUtils.isBlank(params.optString("thirdToken")))
                            {
                                CommonUtils.showToast(LoginSecondActivity.this, getResources().getString(R.string.third_band_success));
                            }
                            else
                            {
                                CommonUtils.showToast(LoginSecondActivity.this, "登录成功");
                            }
                        }
                        // 重新设定
                        PrefsUtil.putString(getApplicationContext(), "no_delete_config", "prev_login_mobile", mobile);
                        // The order matters: the mobile is saved first, then the token is stored
                        // and exchanged, which leads on to user loading and finish(), and the
                        // login time is recorded.
                        String refreshToken = result.optString("refreshToken");
                        passwordEt.setText("");
                        saveRefreshTokenAndExchange(refreshToken);
                        PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "login_time", DateUtils.currentDateTime());
                    }
                    else if (resultType == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_SHOW_GRAPH.getName())
                    {
                        // In SMS mode this result is ignored; in password mode the captcha row is
                        // shown by refreshGraphCode, and showImageCode keeps it visible across
                        // mode switches.
                        if (isPasswordLogin)
                        { // 密码登录时展示图形验证码
                            imgCodeTopLine.setVisibility(View.VISIBLE);
                            CommonUtils.showToast(LoginSecondActivity.this, result.optString("resultMessage"));
                            refreshGraphCode();
                            showImageCode = true;
                            passwordEt.setText("");
                        }
                    }
                    else if (resultType == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_PROBLEM_ACCOUNT.getName())
                    {
                        // 问题账号重置
                        handleProblemAccount(result);
                    }
                    else if (resultType == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_PASSWORD_NO_MATCH.getName())
                    { // 密码安全性较低
                        // A blocking dialog (not cancelable) that only routes to the sendSmsCode
                        // page with the normalised phone number; no token is saved on this path.
                        final JSONObject cParams = new JSONObject();
                        try {
                            cParams.put("phonenum", ValueUtils.lastElevenDigits(phoneEt.getText().toString().trim()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        InsuranceTipDialog tipDialog = new InsuranceTipDialog.Builder(LoginSecondActivity.this)
                                .setMessageOne("您的密码安全性较低，为保障您的账户安全，请修改密码。")
                                .setMessageTwo("")
                                .setTitle("")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        
                                        pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(),
                                                cParams,
                                                getResources().getString(R.string.new_base_url) + "/mall/sendSmsCode",
                                                null,
                                                new String[0]);
                                    }
                                }).create();
                        tipDialog.setCancelable(false);
                        tipDialog.show();
                    }
                    else if (resultType == 11)
                    {
                        InsuranceTipDialog.Builder builder = new InsuranceTipDialog.Builder(LoginSecondActivity.this);
                        // For result 11 the target page depends on loginType: "code" opens
                        // loginPwdFSetting, any other value opens sendSmsCode.
                        String url = loginType.equals("code") ? getResources().getString(R.string.new_base_url)
                                + "/mall/loginPwdFSetting" : getResources().getString(R.string.new_base_url)
                                + "/mall/sendSmsCode";
                        final String b = url;
                        final JSONObject cParams = new JSONObject();
                        try {
                            cParams.put("phonenum", ValueUtils.lastElevenDigits(phoneEt.getText().toString().trim()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        InsuranceTipDialog tipDialog = builder
                                .setMessageOne(result.optString("resultMessage"))
                                .setMessageTwo("")
                                .setTitle("")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(),
                                                cParams,
                                                b,
                                                null,
                                                new String[0]);
                                        
                                    }
                                }).create();
                        tipDialog.setCancelable(false);
                        tipDialog.show();
                    }else if(resultType == 12){
                        // Result 12 carries a refresh token, and both buttons complete the login
                        // the same way the success branch does.
                        final String refreshToken = result.optString("refreshToken");
                        InsuranceTipDialog.Builder builder = new InsuranceTipDialog.Builder(LoginSecondActivity.this);
                        String url = getResources().getString(R.string.new_base_url)
                                + "/mall/sendSmsCode";
                        final String b = url;
                        final JSONObject cParams = new JSONObject();
                        try {
                            cParams.put("phonenum", ValueUtils.lastElevenDigits(phoneEt.getText().toString().trim()));
                            cParams.put("appislogin", "1");
                            cParams.put("isToken", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        InsuranceTipDialog tipDialog = builder
                                .setMessageOne(result.optString("resultMessage"))
                                .setMessageTwo("")
                                .setTitle("")
                                .setPositiveButton("立即修改", new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // The immediate-change button saves the mobile, stores and
                                        // exchanges the token and records the time before opening
                                        // the page.
                                        PrefsUtil.putString(getApplicationContext(), "no_delete_config",
                                                "prev_login_mobile", mobile);
                                        passwordEt.setText("");
                                        saveRefreshTokenAndExchange(refreshToken);
                                        PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "login_time",
                                                DateUtils.currentDateTime());
                                        dialog.dismiss();
                                        // The page is opened 200 ms later on a new Handler created
                                        // on the click thread, after the token exchange has
                                        // already started.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(),
                                                        cParams,
                                                        b,
                                                        null,
                                                        new String[0]);
                                            }
                                        }, 200);
                                    }
                                }).setNegativeButton("下次再说", new DialogInterface.OnClickListener()
                                {
                                    
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // The later button completes the login in the same way but
                                        // opens no page.
                                        dialog.dismiss();
                                        PrefsUtil.putString(getApplicationContext(), "no_delete_config",
                                                "prev_login_mobile", mobile);
                                        passwordEt.setText("");
                                        saveRefreshTokenAndExchange(refreshToken);
                                        PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "login_time",
                                                DateUtils.currentDateTime());
                                    }
                                }).create();
                        tipDialog.setCancelable(false);
                        tipDialog.show();
                    }
                    else
                    { // 失败
                        // Any other result clears the password, restores the top line if the
                        // captcha row is visible, and shows the server's message.
                        passwordEt.setText("");
                        if (imageCodeLayout.getVisibility() == View.VISIBLE)
                        {
                            imgCodeTopLine.setVisibility(View.VISIBLE);
                        }
                        CommonUtils.showToast(LoginSecondActivity.this, result.optString("resultMessage"));
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO e)
            {
                // A null error does nothing; otherwise the password and captcha are cleared and
                // the message is shown.
                if (e != null)
                {
                    passwordEt.setText("");
                    imageCodeEt.setText("");
                    CommonUtils.showToast(LoginSecondActivity.this, e.getErrorMessage());
                    // Only for error code 213, and only while the captcha row is visible, is a new
                    // captcha fetched.
                    if(e.getErrorCode() == 213)
                    {
                        if(imageCodeLayout.getVisibility() == View.VISIBLE)
                        {
                            refreshGraphCode();
                        }
                        
                    }
                }
            }
        });
    }

    /**
     * 问题账号处理
     * 
     * @param result
     */
    private void handleProblemAccount(JSONObject result)
    {
        // The local mobile shadows the field of the same name; the number is read before the
        // inputs are cleared, and the field copy is left unchanged.
        String mobile = phoneEt.getText().toString();
        phoneEt.setText("");
        smsCodeEt.setText("");
        passwordEt.setText("");
        imageCodeEt.setText("");
        // The server's loginToken is forwarded with the number to the problem-account page through
        // the reset dialog.
        String loginToken = result.optString("loginToken");
        JSONObject params = null;
        try
        {
            params = new JSONObject();
            params.put("mobile", ValueUtils.lastElevenDigits(mobile));
            params.put("loginToken", loginToken);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        showResetAccountDialog(params);
    }

    private void saveRefreshTokenAndExchange(String refreshToken)
    {
        // The token is written to the hrinsurance_user preferences before the exchange, so it
        // stays stored even if the exchange fails.
        PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "user_refresh_token", refreshToken);
        exchangeToken(refreshToken);
    }

    private void saveRefreshTokenAndExchangeSilently(String refreshToken)
    {
        // Stores the token in the same way, but the exchange that follows does not load the user
        // on success.
        PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "user_refresh_token", refreshToken);
        exchangeTokenSilently(refreshToken);
    }

    /**
     * 校验手机号的有效性
     * 
     * @param str
     */
    private void verifyPhoneValidity(String str, String imageCode)
    {
        // The only caller passes an empty captcha, while graphId holds whatever id the last
        // refresh left, possibly empty.
        JSONObject params = new JSONObject();
        try
        {
            params.put("mobile", str);
            params.put("type", "app");
            params.put("system", "hr");
            params.put("graphId", graphId);
            params.put("graphCode", imageCode);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        requestApi.validatePhone(params, new ResultCallback()
        {
            @Override
            public void onSuccess(Object o)
            {
                handleResult((JSONObject) o);
            }

            public void handleResult(JSONObject result)
            {// 请求成功处理
                if (result != null)
                {
                    int resultType = result.optInt("result");
                    // Result 0 hides the hint and result 9 starts the problem-account flow; every
                    // other result leaves the screen unchanged.
                    if (resultType == 0)
                    {
                        correctTip.setVisibility(View.GONE);
                    }
                    else if (resultType == 9)
                    {
                        handleProblemAccount(result);
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO e)
            {
                CommonUtils.showToast(LoginSecondActivity.this.appContext,
                        getResources().getString(R.string.common_interface_error));
                errorLogger.reportUploadFail("登录验证手机有效性失败");
            }
        });
    }

    /***
     * 查询图形验证码随机数
     */
    private void refreshGraphCode()
    {
        // On success the captcha row is made visible even if it was hidden; on failure the old
        // graphId and image stay.
        requestApi.getGraphId(new ResultCallback()
        {
            // 查询随机数，拼接图形验证码
            @Override
            public void onSuccess(Object o)
            {
                handleResult((String) o);
            }

            public void handleResult(String graphId)
            {// 请求成功处理
                imageCodeLayout.setVisibility(View.VISIBLE);
                // The qualified name is needed because the parameter shadows the field.
                LoginSecondActivity.this.graphId = graphId;
                loadGraphCodeImage(graphId);
            }

            @Override
            public void onFail(ErrorDTO e)
            { // 失败处理
            }
        });
    }

    private void loadGraphCodeImage(String graphCode)
    {
        // The image URL is InsuranceApi.graphValueUrl with the id appended directly.
        imageLoader.getInstance().displayImage(InsuranceApi.graphValueUrl + graphCode, imageCodeImg,
                displayOptions);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard()
    {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides only when the input method is active and a focused view with a window token
        // exists; otherwise it does nothing.
        if (imm.isActive() && getCurrentFocus() != null)
        {
            if (getCurrentFocus().getWindowToken() != null)
            {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /** 返回事件 */
    private void goBack()
    {
        // The keyboard is hidden before finishing so it does not stay on screen over the previous
        // page.
        hideKeyboard();
        finish();
    }

    private void showResetAccountDialog(final JSONObject params)
    {
        InsuranceTipDialog tipDialog = new InsuranceTipDialog.Builder(LoginSecondActivity.this)
                .setMessageOne(getResources().getString(R.string.login_reset_account_tip))
                .setMessageTwo("")
                .setTitle("")
                .setPositiveButton("确认", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Opens the problem-account page with the mobile and loginToken params;
                        // the dialog cannot be cancelled, so this button is the only way to close
                        // it.
                        pageNavigator.openPage(BHLPageCodeEnum.PROBLEM_ACCOUNT.getName(), params, null, null,
                                new String[0]);
                    }
                }).setNegativeButton("", null).create();
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    /**
     * Only the first back-key event is handled (repeat count 0); repeats from a held key go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 实现手机返回键事件
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initDisplayOptions()
    {
        // Both captcha images are stretched to their ImageView with full ARGB_8888 color; the
        // Handler is created on the thread that runs initViews.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                .handler(new Handler()).build();
    }

    private void refreshSmsImageCode()
    {
        // Same request as refreshGraphCode, but the result only replaces smsGraphId and the SMS
        // captcha image; a failure keeps the previous id.
        requestApi.getGraphId(new ResultCallback()
        {
            // 查询随机数，拼接图形验证码
            @Override
            public void onSuccess(Object o)
            {
                handleResult((String) o);
            }

            public void handleResult(String graphId)
            {// 请求成功处理
                smsGraphId = graphId;
                loadSmsImageCode(smsGraphId);
            }

            @Override
            public void onFail(ErrorDTO e)
            { // 失败处理
            }
        });
    }

    private void loadSmsImageCode(String graphId)
    {
        imageLoader.getInstance().displayImage(InsuranceApi.graphValueUrl + graphId, smsImageCodeImg,
                displayOptions);
    }
    
    /**
     * Set by the SMS send's success callback and kept until the next successful send replaces it.
     */
    private String smsId;
    /**
     * Shared Handler for the countdown, so onDestroy can remove a pending tick from it.
     */
    Handler handler = new Handler();  
    /**
     * Worked trace: the first tick comes 1 s after the send and shows (59); each tick reposts
     * itself; the tick that brings the count to 0 restores the label, enables the button and
     * resets the count to 60, about 60 s after the send.
     */
    Runnable countdownRunnable = new Runnable()  
    {  
        @Override  
        public void run()  
        {  
            --countdownSeconds;  
            if (countdownSeconds > 0)  
            {   // 60秒内，按钮显示“重新发送”和数字（数字一秒钟减一）  
                getCodeButton.setText(("重新发送") + "(" + countdownSeconds + ")");  
                handler.postDelayed(this, 1000);  
                getCodeButton.setClickable(false); 
            }  
            else  
            {   // 60秒终，按钮显示“获取验证码”  
                getCodeButton.setText(getResources().getString(R.string.register_get_code));  
                getCodeButton.setClickable(true);
                // 还原数值  
                countdownSeconds = 60;  
            }  
        }  
    }; 
    
    /**
     * The captcha id sent is smsGraphId, so graphCode must be read from the SMS captcha image, not
     * the password-login one.
     */
    private void sendSmsCode(String mobile, String graphCode)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("mobile", mobile);
            params.put("operateType", "smslogin");
            params.put("type", "app");
            params.put("system", "hr");
            params.put("graphId", smsGraphId);
            params.put("graphCode", graphCode);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        requestApi.requestSmsCode(params, new ResultCallback()
        {
            @Override
            public void onSuccess(Object o)
            {
                handleResult((String) o);
            }

            public void handleResult(String msgId)
            {// 请求成功处理
                smsId = msgId;
                CommonUtils.showToast(LoginSecondActivity.this,
                        getResources().getString(R.string.register_send_message));
                // The first countdown tick is delayed 1 s so the label starts at 59.
                handler.postDelayed(countdownRunnable, 1000); 
            }

            @Override
            public void onFail(ErrorDTO e)
            { // 失败处理
                // On failure the captcha input is cleared, the button is enabled again and a fresh
                // captcha image is fetched before the error message is shown.
                smsImageCodeEt.setText("");
                getCodeButton.setClickable(true);
                refreshSmsImageCode();
                if (e != null)
                {
                    CommonUtils.showToast(LoginSecondActivity.this, e.getErrorMessage());
                }
            }
        });
    }
    
    private void autoLoginIfSaved()
    {
        // Runs only when isOldSwitch() is true; no login is attempted here.
        if(requestApi.isOldSwitch())
        {
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if(safeKeyboard != null)
        {
            // Clearing focus triggers the password focus listener, which clears FLAG_SECURE before
            // the secure keyboard is hidden.
            passwordEt.clearFocus();
            safeKeyboard.hideKeyboard();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Removes any pending countdown tick so it cannot update the button after the activity is
        // destroyed.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
    
    private void initSafeKeyboard()
    {
        safeKeyboard = new SafeKeyboard(LoginSecondActivity.this);
        // The secure keyboard is bound to the SMS captcha field, while the password field gets a
        // KeyboardTouchListener built with this keyboard and the value 6.
        safeKeyboard.bindEditTexts(new EditText[]{smsImageCodeEt});
        this.passwordEt.setOnTouchListener(new KeyboardTouchListener(safeKeyboard, 6));
    }
}
