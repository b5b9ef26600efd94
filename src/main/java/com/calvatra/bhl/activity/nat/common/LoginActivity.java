/*
 * Runs the phone-number login screen, which offers password login and SMS-code login and can link
 * a WeChat account. Button and focus listeners read the inputs, validate them and build a JSON
 * request for insuranceApi.login. doLogin then branches on the numeric "result" code: it may store
 * tokens and load the user, ask for an image captcha, show a dialog, or hand off to
 * LoginSecondActivity. Password mode and SMS mode each fetch their own captcha id (graphId and
 * smsGraphId). A broadcast receiver brings the WeChat result back into thirdPartyLogin. On
 * success, navigateAfterLogin picks the next screen from the "where_from" extra.
 */
package com.calvatra.bhl.activity.nat.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.calvatra.bhl.activity.nat.user.HandPwdEditActivity;
import com.calvatra.bhl.adapter.CommonGridAdapter;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.ModuleConfig;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.constants.CommonEnum;
import com.calvatra.bhl.dto.CommonListDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.ModuleDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.FormValidator;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.login.ThirdPartyLogin;
import com.calvatra.bhl.widget.AsteriskPasswordTransformationMethod;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.InsuranceTipDialog;
import com.calvatra.bhl.widget.listview.NoScrollGridView;
import com.calvatra.keyboard.safe.KeyboardTouchListener;
import com.calvatra.keyboard.safe.SafeKeyboard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseFragmentActivity {
    /**
     * Request code for RegisterActivity; onActivityResult matches it when RESULT_OK comes back
     * from registration.
     */
    private static final int MSG_COL_BASE = 3;
    /**
     * Request code for LoginSecondActivity; on RESULT_OK, onActivityResult finishes the login
     * through navigateAfterLogin.
     */
    private static final int MSG_SLOT_BASE = 4;
    private Context context;
    private ScrollView loginScrollView;
    private EditText phoneEt;
    private com.calvatra.bhl.widget.KeyListenEditText passwordEt;
    private TextView loginButton;
    // 手机号登录按钮,切换短信登录、密码登录
    private TextView phoneLoginButton;
    private TextView forgetPasswordButton;
    private TextView getCodeButton;
    private TextView registerButton;
    private RelativeLayout phoneNumLayout;
    private LinearLayout otherLoginLayout;
    private LinearLayout thirdTipLayout;
    private LinearLayout checkLayout;
    private TextView userNameTv;
    private TextView correctTip;
    private TextView agreementText;
    private CheckBox agreeCheckBox;
    private NoScrollGridView thirdLoginGrid;
    /**
     * Trimmed phone text taken when the login button is pressed, before formatPhone runs. It is
     * saved as "prev_login_mobile" after success and passed to LoginSecondActivity.
     */
    private String mobile = "";
    private CommonGridAdapter thirdLoginAdapter;
    /**
     * Stays null until thirdPartyLogin gets LOGIN_THIRD_SUCCESS. After that every login and
     * register request carries it, and submitLogin stops sending device and loginNum.
     */
    private String thirdToken;
    private InsuranceApi insuranceApi;
    private UserService userService;
    private ThirdPartyLogin thirdPartyLogin;
    private FaceApi faceApi;
    private String userQueryFail;
    private int fromPage;
    /**
     * Seconds left on the resend countdown. countdownRunnable lowers it once per second and sets
     * it back to 60 when it reaches zero.
     */
    private int countdownSeconds = 60;
    private RelativeLayout backLayout;
    private String intentValue;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private LoginReceiveBroadCast receiver;
    /**
     * doLogin increments this counter, or passwordErrorCount, only when the login fails with error
     * code 213. Which counter depends on the visible mode.
     */
    private int codeErrorCount;
    private int passwordErrorCount;
    /**
     * Time of the last third-party icon click that was accepted. Clicks within 3000 ms of it are
     * ignored.
     */
    private long lastClickTime;
    private ToggleButton passwordToggle;
    // 是否密码登录模式
    private boolean isPasswordLogin = true;
    private RelativeLayout phoneCodeLayout;
    private RelativeLayout passwordLayout;
    private String preUserId;
    private TextView shareAccountTip;
    /**
     * Set to true as soon as the send-code request is made, before the server answers. submitLogin
     * refuses SMS login until then.
     */
    private boolean smsCodeSent = false;
    private TextView pwdSmsIcon;
    //带下划线的输入框背景
    private TextView imgCodeTopLine;
    private TextView imgCodeBottomLine;
    //短信图形验证码
    private LinearLayout smsImageCodeLayout;
    private EditText smsImageCodeEt;
    private ImageView smsImageCodeImg;
    /**
     * Captcha id for the SMS-code captcha, refreshed by loadSmsImageCode. It is kept apart from
     * graphId so the two captchas do not overwrite each other's ids.
     */
    private String smsGraphId;
    //短信验证码
    private EditText smsCodeEt;
    //短信验证码后返回的唯一id
    private String smsId;

    //登录密码框上面的图片验证码input框
    private EditText imageCodeEt;
    //登录密码框上面的图片验证码
    private ImageView imageCodeImg;
    //这个字段存储服务器端传的图片验证码id
    private String graphId = "";
    private PageRouter pageRouter;
    private ModuleConfig moduleConfig;
    //密码登录时是否显示图形验证码
    private boolean showImageCode = false;
    /**
     * Tracks whether phoneEt has its click-to-scroll listener. The first focus gain only installs
     * the listener; later focus gains scroll.
     */
    private boolean focusListenersSet = false;
    private SafeKeyboard safeKeyboard;
    private LinearLayout imageCodeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before anything else so the later steps can find their views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // The steps after this dereference views, pageRouter and moduleConfig, so they rely on
        // initViews having bound those fields first.
        initPage(null);
        setTitleText(getResources().getString(R.string.login_value));
        // Fetches the SMS captcha at start, so an image is ready however the user reaches SMS
        // mode.
        loadSmsImageCode();
        intentValue = getIntent().getStringExtra("intent_value");
        // Opens in SMS mode when the "login_code" module version is supported. Otherwise it leaves
        // the layout as inflated and triggers the module's update check instead.
        switchLoginMode(true);
        initAgreementText();
        applyOldSwitch();
        // Runs last because it needs passwordEt and the other inputs already bound.
        initSafeKeyboard();
    }

    /**
     * 使用自定义安全键盘
     * 绑定所有需要安全键盘的EditText
     */
    private void initSafeKeyboard() {

        // The custom keyboard replaces the system IME for the bound fields. The hideKeyboard
        // method further down only acts on the system IME.
        safeKeyboard = new SafeKeyboard(this);
        //绑定所有使用安全键盘的EditText
        safeKeyboard.bindEditTexts(new EditText[]{smsImageCodeEt,phoneEt});

        //登录密码框
        passwordEt.setOnTouchListener(new KeyboardTouchListener(safeKeyboard, 6));


    }

    @Override
    public void initViews() {
        // Binds every view and helper that the listeners in initData and the rest of the class
        // dereference, so it must complete before initData.
        loginScrollView = (ScrollView) findViewById(R.id.login_rl);
        phoneNumLayout = (RelativeLayout) findViewById(R.id.login_phone_num_rl);
        thirdTipLayout = (LinearLayout) findViewById(R.id.login_third_tip_layout);
        phoneEt = (EditText) findViewById(R.id.login_et_user);
        passwordEt = (com.calvatra.bhl.widget.KeyListenEditText) findViewById(R.id.login_et_password);
        loginButton = (TextView) findViewById(R.id.login_bt_login);
        phoneLoginButton = (TextView) findViewById(R.id.login_bt_phone);
        backLayout = (RelativeLayout) findViewById(R.id.common_title_goback);
        phoneCodeLayout = (RelativeLayout) findViewById(R.id.login_rl_phone_code);
        imageCodeLayout = (LinearLayout) findViewById(R.id.login_ll_image_code);
        correctTip = (TextView) findViewById(R.id.login_tv_correct);
        imageCodeEt = (EditText) findViewById(R.id.login_image_code_et);
        forgetPasswordButton = (TextView) findViewById(R.id.login_bt_forget);
        smsCodeEt = (EditText) findViewById(R.id.login_input_code);
        otherLoginLayout = (LinearLayout) findViewById(R.id.login_ll_others);
        userNameTv = (TextView) findViewById(R.id.login_tv_user);
        thirdLoginGrid = (NoScrollGridView) findViewById(R.id.login_grid_others);
        imageCodeImg = (ImageView) findViewById(R.id.login_image_code_img);
        getCodeButton = (TextView) findViewById(R.id.login_get_code);
        registerButton = (TextView) findViewById(R.id.login_tv_register);
        passwordToggle = (ToggleButton) findViewById(R.id.login_tb_pass_switch);
        passwordLayout = (RelativeLayout) findViewById(R.id.login_ll_password_layout);
        shareAccountTip = (TextView) findViewById(R.id.login_share_account_tip);
        checkLayout = (LinearLayout) findViewById(R.id.login_ll_check);
        agreementText = (TextView) findViewById(R.id.login_txt);
        agreeCheckBox = (CheckBox) findViewById(R.id.login_checkbox);
        // 0 when the extra is missing. navigateAfterLogin and goBack branch on 1, 8, 9 and 10, and
        // every other value takes the default path.
        fromPage = getIntent().getIntExtra("where_from", 0);
        userQueryFail = getIntent().getStringExtra("userQueryFail");
        // User id saved before this login. navigateAfterLogin compares it with the new user id
        // when the page was opened with where_from 1.
        preUserId = CommonUtils.getPreference(this,"preUserID");
        insuranceApi = new InsuranceApi(this);
        thirdPartyLogin = new ThirdPartyLogin(this);
        userService = new UserService(this);
        imageLoader = ImageLoader.getInstance();
        initDisplayOptions();
        initThirdLogin();
        pageRouter = new PageRouter(this);
        pwdSmsIcon = (TextView) findViewById(R.id.pwd_sms_icon);
        imgCodeTopLine = (TextView) findViewById(R.id.img_code_top_line);
        imgCodeBottomLine = (TextView) findViewById(R.id.img_code_bottom_line);
        smsImageCodeLayout = (LinearLayout) findViewById(R.id.sms_image_code_layout);
        smsImageCodeEt = (EditText) findViewById(R.id.sms_image_code_et);
        smsImageCodeImg = (ImageView) findViewById(R.id.sms_image_code_img);
        context=this;
        faceApi = new FaceApi(this);
        moduleConfig = new ModuleConfig(this);
        // Masks the password with asterisks from the start. The toggle swaps between this masking
        // and plain text.
        passwordEt.setTransformationMethod(new AsteriskPasswordTransformationMethod());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores a phone number passed in by the caller each time the screen resumes.
        if ( getIntent().getStringExtra("mobile")!=null) {
            phoneEt.setText(getIntent().getStringExtra("mobile"));
        }
        // The password is cleared and the safe keyboard hidden on every resume, so typed passwords
        // never survive a trip to another screen.
        passwordEt.setText("");
        passwordEt.clearFocus();
        safeKeyboard.hideKeyboard();
    }

    @Override
    public void initData() {
        // Sends the captcha only when its row is visible. Otherwise null is passed and submitLogin
        // leaves graphId and graphCode out of the request.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = phoneEt.getText().toString().trim();
                String password = passwordEt.getText().toString().trim();
                //图形验证码
                String graphCode = imageCodeEt.getText().toString();
                //第一个if是看密码登录之后图片验证码是否显示
                if (imageCodeLayout.getVisibility()==View.VISIBLE){
                    submitLogin(ValueUtils.formatPhone(mobile), password, graphCode);
                }
                else {
                    submitLogin(ValueUtils.formatPhone(mobile), password, null);
                }
            }
        });
        registerButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Registration is gated on the "login_register_enter" module. Unsupported versions
                // get the update check instead of the register screen.
                ModuleDTO registerModule = findModuleByName("login_register_enter");
                if (moduleConfig.isSupportedVersion(registerModule)) {
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    // The pending thirdToken travels with the user, so a new account can also be
                    // linked to the WeChat identity.
                    intent.putExtra("third_token", thirdToken);
                    intent.putExtra("intent_value", intentValue);
                    startActivityForResult(intent, MSG_COL_BASE);
                } else {
                    moduleConfig.checkVersionUpdate(registerModule, pageRouter);
                    return;
                }
            }
        });
        phoneLoginButton.setOnClickListener(new View.OnClickListener() {
            //切换登录，密码登录、短信登录
            @Override
            public void onClick(View v) {
                // 切换
                switchLoginMode(passwordLayout.getVisibility() == View.VISIBLE);
            }
        });
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the password as plain text; unchecked goes back to asterisks.
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEt.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                }
                // 获取Editable对象
                CharSequence text = passwordEt.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    // 把光标设置到文本末尾
                    Selection.setSelection(spanText, text.length());

                }

            }
        });
        //点击发送验证码的属性
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString();
                // A valid phone number and a non-empty SMS captcha are both required. The button
                // is then disabled until the countdown ends or the request fails.
                if (FormValidator.checkPhoneNumber(LoginActivity.this, phone)) {
                    String imgCode = smsImageCodeEt.getText().toString();
                    if (!ValueUtils.isBlank(imgCode)) {
                        sendSmsCode(ValueUtils.formatPhone(phone), imgCode);
                        getCodeButton.setClickable(false);
                        smsCodeSent = true;
                    } else {
                        CommonUtils.showToast(LoginActivity.this, "这里需要图形验证码");
                    }
                }
            }
        });
        imageCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshGraphCode();
            }
        });
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset page gets the mobile only when the formatted number is exactly 11
                // characters. Anything else opens the page with empty parameters.
                String resetPasswordUrl = getResources().getString(R.string.new_base_url) + "/h5/login/resetPwdSecond.html";
                JSONObject params = new JSONObject();
                try {
                    String mobile = ValueUtils.formatPhone(phoneEt.getText().toString().trim());
                    if (!ValueUtils.isBlank(mobile) && mobile.length() == 11) {
                        params.put("mobile", mobile);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), params, resetPasswordUrl, null,new String[0]);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        thirdLoginAdapter.setOnItemClickListner(new SingleCallback() {
            @Override
            public void onCallback(Object position) {
                long current = System.currentTimeMillis();
                // Throttles third-party clicks to one per 3 seconds. For example, a click at
                // t=1000 ms is accepted, one at t=3500 ms is ignored, and one at t=4001 ms is
                // accepted.
                if (current - lastClickTime > 3000) {
                    lastClickTime = current;
                    int positionInt = (Integer) position;
                    List<CommonListDTO> listData = ((CommonGridAdapter) thirdLoginGrid.getAdapter()).getData();
                    if (ValueUtils.isEmpty(listData)) {
                        return;
                    }
                    //首先判断是否勾选了协议
                    if (!FormValidator.checkAgreementChecked(LoginActivity.this,agreeCheckBox)) {

                    } else {
                        // Only the "WX" type starts a login. Other configured entries are listed
                        // but do nothing when clicked.
                        if (listData.get(positionInt).getType().equals("WX")) {
                            ModuleDTO wxModule = findModuleByName("login_wx");
                            if (!moduleConfig.isSupportedVersion(wxModule)) {
                                moduleConfig.checkVersionUpdate(wxModule, pageRouter);
                                return;
                            } else {
                                // The receiver must be registered before WeChat starts, because
                                // the result arrives as a "com.calvatra.bhl.login" broadcast.
                                registerLoginReceiver();
                                thirdPartyLogin.startWxLogin();
                            }
                        }
                    }
                }
            }
        });
        /**
         * 电话号码框的失去焦点和获取焦点事件
         * 失焦后从服务端校验手机号是否可用
         */
        phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String phone = phoneEt.getText().toString();
                    // Server validation on blur runs only for text 1 to 19 characters long that
                    // passes the local phone check, and only in password mode.
                    if (phone.length() > 0 && phone.length() < 20) {
                        if (FormValidator.checkPhoneNumber(LoginActivity.this, phone)) {
                            //密码登录时做校验
                            if (passwordLayout.getVisibility() == View.VISIBLE) {
                                verifyPhoneValidity(ValueUtils.formatPhone(phone), "");
                            }
                        }
                    }
                } else {
                    if (focusListenersSet) {
                        // Scroll targets are multiples of the phone row's height. With a 120 px
                        // row, this field scrolls to 240 px.
                        scrollToFocus(loginScrollView, 2 * phoneNumLayout.getHeight());
                    } else {
                        focusListenersSet = true;
                        phoneEt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                scrollToFocus(loginScrollView, 2 * phoneNumLayout.getHeight());
                            }
                        });
                    }
                }
            }
        });

        smsImageCodeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadSmsImageCode();
            }
        });
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scrolls to 4 rows plus 20 px; with a 120 px row that is 500 px.
                scrollToFocus(loginScrollView, 4 * phoneNumLayout.getHeight() + 20);
                if(hasFocus){
                    // FLAG_SECURE blocks screenshots and screen recording while the password field
                    // has focus. It is cleared on blur, and also when the key listener reports the
                    // keyboard closing.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                }else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    safeKeyboard.hideKeyboard();

                }

            }
        });
        passwordEt.setOnKeyBoardHideListener(new com.calvatra.bhl.widget.KeyListenEditText.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
        smsImageCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                scrollToFocus(loginScrollView, 4 * phoneNumLayout.getHeight() + 20);
            }
        });

        smsCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Deeper fields scroll further: 5 rows plus 50 px, which is 650 px with a 120 px
                // row.
                scrollToFocus(loginScrollView, 5 * phoneNumLayout.getHeight() + 50);
            }
        });
        imageCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                scrollToFocus(loginScrollView, 5 * phoneNumLayout.getHeight() + 50);
            }
        });
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initAgreementText() {
        // The clickable ranges below are counted on this exact string. Characters 9 to 16 are the
        // first bracketed title and 17 to 26 the second, so any edit to the text means shifting
        // the span offsets.
        String str = "我已阅读并同意遵守《会员服务协议》《个人信息保护政策》                    ";
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // The span end 17 is exclusive, so this click target covers 《会员服务协议》 including both
        // brackets.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //会员服务协议
                pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, AppConfigHelper.getStaticPageUrl("user_agreement", LoginActivity.this), null, new String[]{});
            }
        }, 9, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers 《个人信息保护政策》, characters 17 through 26; the trailing spaces stay outside the link.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //个人信息保护政策
                pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, AppConfigHelper.getStaticPageUrl("user_privacy", LoginActivity.this), null, new String[]{});

            }
        }, 17, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the first link red and turns off the default link underline. This runs after the
        // ClickableSpan's own styling on the same range.
        style.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(CommonUtils.getColor(context, R.color.bohai_register_text_red));
                ds.setUnderlineText(false);
            }
        }, 9, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(CommonUtils.getColor(context, R.color.bohai_register_text_red));
                ds.setUnderlineText(false);
            }
        }, 17, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed, or the ClickableSpans do not receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(style);
    }

    /**
     * 把软键盘的输入EditText滚动到可见位置
     */
    protected void scrollToFocus(final ScrollView loginScrollView, final int focusOffset) {
        // ADJUST_RESIZE shrinks the window for the keyboard, so the scroll view's visible area is
        // already reduced when the scroll runs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Together with the inner post in scrollTo, the scroll happens roughly 200 ms after focus.
        // That gives the resize time to settle.
        loginScrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollTo(loginScrollView, focusOffset);
            }
        }, 100);

    }

    private void scrollTo(final ScrollView loginScrollView, final int filedHeight) {
        loginScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls to an absolute y offset, not by a delta, so repeated focus events always
                // land in the same place.
                loginScrollView.scrollTo(0, filedHeight);
            }
        }, 100);
    }

    private void switchLoginMode(boolean smsCodeLogin) {
        // True means SMS-code mode. It takes effect only when the "login_code" module version is
        // supported; otherwise the current mode stays and the update check runs.
        if (smsCodeLogin) {
            ModuleDTO moduleDTO = findModuleByName("login_code");
            if(moduleConfig.isSupportedVersion(moduleDTO)) {
                isPasswordLogin = false;
                phoneLoginButton.setText(getResources().getString(R.string.login_account_login));
                passwordLayout.setVisibility(View.GONE);
                phoneCodeLayout.setVisibility(View.VISIBLE);
                shareAccountTip.setVisibility(View.GONE);
                forgetPasswordButton.setVisibility(View.GONE);
                // Both branches clear the password, SMS code and captcha inputs, so no value
                // carries over between modes.
                passwordEt.setText("");
                smsCodeEt.setText("");
                imageCodeEt.setText("");
                phoneEt.setHint(getResources().getString(R.string.register_phone_input));
                imageCodeLayout.setVisibility(View.GONE);
                imgCodeBottomLine.setVisibility(View.GONE);
                imgCodeTopLine.setVisibility(View.GONE);
                smsImageCodeLayout.setVisibility(View.VISIBLE);
                smsImageCodeEt.setText("");
            }else{
                moduleConfig.checkVersionUpdate(moduleDTO, pageRouter);
            }
        } else {
            isPasswordLogin = true;
            phoneLoginButton.setText(getResources().getString(R.string.login_phone_login));
            passwordLayout.setVisibility(View.VISIBLE);
            phoneCodeLayout.setVisibility(View.GONE);
            shareAccountTip.setVisibility(View.VISIBLE);
            forgetPasswordButton.setVisibility(View.VISIBLE);
            passwordEt.setText("");
            smsCodeEt.setText("");
            imageCodeEt.setText("");
            phoneEt.setHint(getResources().getString(R.string.login_name_hint));
            // The password captcha row reappears only after the server has asked for a captcha in
            // this session.
            if(showImageCode){
                imageCodeLayout.setVisibility(View.VISIBLE);
                imgCodeTopLine.setVisibility(View.VISIBLE);
            }else{
                imageCodeLayout.setVisibility(View.GONE);
                imgCodeTopLine.setVisibility(View.GONE);
            }

            imgCodeTopLine.setVisibility(View.VISIBLE);
            imgCodeBottomLine.setVisibility(View.GONE);
            smsImageCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears AppConstants.statusFlagFD and sends a logout request with an empty "isUnbind". Both
     * the success and failure results are ignored.
     */
    private void checkUnbindState() {
        AppConstants.statusFlagFD = false;
        JSONObject params = new JSONObject();
        try {
            params.put("isUnbind", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userService.logout(params, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
    }

    private void initThirdLogin() {
        // The "thirdLogin" config is a JSON array of objects with "href" and "thirdUserType". When
        // it is blank, a single built-in WeChat entry is used.
        String loginConfig = AppConfigHelper.getConfigValue("thirdLogin", this);
        thirdLoginAdapter = new CommonGridAdapter(this);
        if (!ValueUtils.isBlank(loginConfig)) {
            try {
                JSONArray loginArray = new JSONArray(loginConfig);
                String imagePath = AppConfigHelper.getConfigValue("domianImg", this);
                if (loginArray.length() > 0) {
                    // Columns equal the entry count, capped at 3. Two entries give 2 columns; five
                    // give 3 columns over two rows.
                    if (loginArray.length() < 3) {
                        thirdLoginGrid.setNumColumns(loginArray.length());
                    } else {
                        thirdLoginGrid.setNumColumns(3);
                    }
                    List<CommonListDTO> thirdListData = new ArrayList<CommonListDTO>();
                    JSONObject itemData;
                    CommonListDTO listDTO;
                    for (int i = 0; i < loginArray.length(); i++) {
                        itemData = loginArray.getJSONObject(i);
                        listDTO = new CommonListDTO();
                        String href=itemData.optString("href");
                        // Each icon URL is built from the item's href and the configured
                        // "domianImg" base.
                        listDTO.setIconUrl(AppConfigHelper.resolveUrl(href,imagePath));
                        listDTO.setType(itemData.optString("thirdUserType"));
                        thirdListData.add(listDTO);
                    }
                    thirdLoginAdapter.setData(thirdListData);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            List<CommonListDTO> thirdListData = new ArrayList<CommonListDTO>();
            thirdListData.add(buildThirdItem(R.mipmap.login_third_weixin, "WX"));
            thirdLoginAdapter.setData(thirdListData);
            thirdLoginGrid.setNumColumns(1);
        }
        thirdLoginGrid.setAdapter(thirdLoginAdapter);
    }

    private CommonListDTO buildThirdItem(int iconId, String type) {
        CommonListDTO listDTO;
        listDTO = new CommonListDTO();
        listDTO.setIconResouceId(iconId);
        listDTO.setType(type);
        return listDTO;
    }

    /**
     * Dispatches on the visible row, not on isPasswordLogin. Password mode checks phone, password
     * and agreement in that order, and each failed check stops at the first failure.
     */
    private void submitLogin(String mobile, String passCode, String imgCode) {
        if (passwordLayout.getVisibility() == View.VISIBLE) {
            if (FormValidator.checkPhoneNumber(this, mobile)) {
                if (!FormValidator.requirePassword(this, passCode)) {
                    return;
                }
                //判断是否勾选了协议
                if (!FormValidator.checkAgreementChecked(this,agreeCheckBox)) {
                    return;
                }
            } else {
                return;
            }
            JSONObject params = new JSONObject();
            try {
                params.put("loginflag", "loginPassword");
                params.put("name", mobile);
                params.put("thirdToken", thirdToken);
                //密码登录这里需要传一个encryptMd5(passCode)MD5加密，还有一个不能MD5加密的密码
                params.put("password", Md5Util.encryptMd5(passCode));
                params.put("checkPwd", passCode);
                params.put("type", "app");
                params.put("isRefresh", "1");
                params.put("system", "hr");
                // device and loginNum are sent only for a plain login, not while linking a
                // third-party account.
                if (ValueUtils.isBlank(thirdToken)) {
                    params.put("device", CommonUtils.getDeviceId(this));
                    params.put("loginNum", "1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //图形验证码显示的话，需要对验证码非空进行验证
            if(imageCodeLayout.getVisibility()==View.VISIBLE) {
                if (!FormValidator.checkImageCaptchaNotEmpty(LoginActivity.this, imgCode)) {
                    return;
                } else {
                    try {
                        params.put("graphId", graphId);
                        params.put("graphCode", imgCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    doLogin(params);
                }
            }else{
                doLogin(params);
            }
        } else {
            //短信登录
            if (!FormValidator.checkPhoneNumber(this, mobile)) {
                return;
            }
            // SMS login needs four things in order: the send button pressed, a non-empty code, a
            // smsId returned by the server, and the agreement checked.
            if (smsCodeSent) {
                if (!FormValidator.checkSmsCodeNotEmpty(this, smsCodeEt.getText().toString())) {
                    return;
                } else {
                    if (ValueUtils.isBlank(smsId)) {
                        CommonUtils.showToast(this, "验证码暂未获取");
                        return;
                    }
                    else {
                        if (!FormValidator.checkAgreementChecked(this,agreeCheckBox)) {
                            return;
                        } else {
                            try {
                                JSONObject params = new JSONObject();
                                params.put("mobile", mobile);
                                params.put("thirdToken", thirdToken);
                                params.put("smsId", smsId);
                                params.put("type", "app");
                                params.put("isRefresh", "1");
                                params.put("system", "hr");
                                params.put("smsCode", smsCodeEt.getText().toString());
                                if (ValueUtils.isBlank(thirdToken)) {
                                    params.put("device", CommonUtils.getDeviceId(this));
                                    params.put("loginNum", "1");
                                }
                                doLogin(params);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } else {
                CommonUtils.showToast(this, "请点击获取验证码按钮");
            }
        }
    }

    /**
     * Parses the module JSON on every call and returns the first entry whose name matches. It
     * returns null when the JSON is blank, empty or has no match.
     */
    private ModuleDTO findModuleByName(String moduleName) {
        String modulesJson = moduleConfig.getModuleLogin();
        if (!ValueUtils.isBlank(modulesJson)) {
            List<ModuleDTO> moduleList = JSON.parseArray(modulesJson, ModuleDTO.class);
            if (!ValueUtils.isEmpty(moduleList)) {
                for (int i = 0; i < moduleList.size(); i++) {
                    ModuleDTO moduleDTO = moduleList.get(i);
                    if (moduleName.equals(moduleDTO.getModuleName())) {
                        return moduleDTO;
                    }
                }
            }
        }
        return null;
    }

    private void loadUserInfo() {
        // Called after the tokens are saved. It moves on to navigateAfterLogin only when a
        // non-null user comes back; a null user just hides the keyboard.
        userService.loadUserInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                UserDTO userDTO = (UserDTO) result;
                hideKeyboard();
                if (userDTO == null) {
                } else {
                    navigateAfterLogin();
                }
            }
            @Override
            public void onFail(ErrorDTO error) {
                CommonUtils.showToast(context,getResources().getString(R.string.common_interface_error));
                faceApi.reportUploadFail("登录获取用户信息方法失败");
            }
        });
    }

    private void navigateAfterLogin() {
        // Notifies "getPageContent" listeners before leaving, so other pages can reload for the
        // new user.
        EventDispatcher.getInstance().onValueChanged("getPageContent",true);
        if(fromPage==1){
            // With where_from 1, the same user logging in again goes to HandPwdEditActivity in
            // verify mode. A different user returns RESULT_OK to the caller.
            if(preUserId.equals(CommonUtils.getUserId(this))){
                Intent intent = new Intent(this, HandPwdEditActivity.class);
                intent.putExtra("verify",true);
                startActivity(intent);

            }else{
                setResult(Activity.RESULT_OK);
            }

            finish();
        }else if(fromPage==8||fromPage==9){
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("main_index",insuranceApi.getModuleStatus());
            startActivity(intent);
        }else if(fromPage==10){
            // For 10 the page URL passed in as "intent_value" is opened under the "mall" argument.
            pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, intentValue, null, "mall");
            finish();
        } else {
            Intent intent = new Intent();
            // The default path reports login_result 10 with RESULT_OK. goBack reports 11 with
            // result code 98, so callers can tell login from cancel.
            intent.putExtra("login_result", 10);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void doLogin(final JSONObject params) {
        insuranceApi.login(params, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject response = (JSONObject) result;
                handleLoginResponse(response);
            }
            @Override
            public void onFail(ErrorDTO error) {
                // Any error clears the password and captcha inputs. Code 213 also fetches a fresh
                // captcha when one is shown and bumps the error counter for the current mode.
                if (error != null) {
                    //错误清空密码和图形验证码
                    passwordEt.setText("");
                    imageCodeEt.setText("");
                    CommonUtils.showToast(LoginActivity.this, error.getErrorMessage());
                    if (error.getErrorCode() == 213) {
                        if(imageCodeLayout.getVisibility()==View.VISIBLE) {
                            refreshGraphCode();
                        }
                        if (passwordLayout.getVisibility() == View.VISIBLE) {
                            ++passwordErrorCount;
                        } else {
                            ++codeErrorCount;
                        }
                    }
                }
            }

            private void handleLoginResponse(JSONObject response) {
                if(response == null) {
                    return;
                }
                int result = response.optInt("result");
                // On success the tokens are saved and the user loaded even when loginNumLimit is
                // true. The flag only changes which toast is shown.
                if (result == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_SUCCESS.getName()) {
                    boolean isLimit =  response.optBoolean("loginNumLimit");
                    if(isLimit){
                        CommonUtils.showToast(LoginActivity.this, "此账号已在其他设备登录");
                    }else{
                        if(!ValueUtils.isBlank(params.optString("thirdToken"))) {
                            CommonUtils.showToast(LoginActivity.this, getResources().getString(R.string.third_band_success));
                        }else{
                            CommonUtils.showToast(LoginActivity.this, "登录成功");
                        }
                    }
                    // The raw mobile field is persisted, not the formatted number that was sent.
                    PrefsUtil.putString(getApplicationContext(), "no_delete_config", "prev_login_mobile", mobile);
                    String refreshToken = response.optString("refreshToken");
                    String token = response.optString("token");
                    passwordEt.setText("");
                    saveTokensAndLoad(refreshToken, token);
                    PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "login_time", DateUtils.getCurrentTime());
                } else if (result == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_SHOW_GRAPH.getName()) {
                    //需要图形验证码
                    if (isPasswordLogin) {
                        imgCodeTopLine.setVisibility(View.VISIBLE);
                        CommonUtils.showToast(LoginActivity.this, response.optString("resultMessage"));
                        refreshGraphCode();
                        showImageCode = true;
                        passwordEt.setText("");
                    }
                } else if (result == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_PROBLEM_ACCOUNT.getName()) {
                    handleProblemAccount(response);
                } else if (result == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_PASSWORD_NO_MATCH.getName()) {
                    final JSONObject sendParams=new JSONObject();
                    try {
                        sendParams.put("phonenum",ValueUtils.formatPhone(phoneEt.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    InsuranceTipDialog dialog = new InsuranceTipDialog.Builder(LoginActivity.this).setMessageOne("您的密码安全性较低，为保障您的账户安全，请修改密码。").setMessageTwo("").setTitle("")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    String url = getResources().getString(R.string.new_base_url) + "/mall/sendSmsCode";
                                    pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(),sendParams,url,null,new String[0]);
                                }
                            })
                            .create();
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (result == 11) {
                    InsuranceTipDialog.Builder builder = new InsuranceTipDialog.Builder(LoginActivity.this);
                    String url ;
                    if(passwordLayout.getVisibility() == View.VISIBLE){
                         url = getResources().getString(R.string.new_base_url) + "/mall/sendSmsCode";
                    }else{
                         url = getResources().getString(R.string.new_base_url) + "/mall/loginPwdFSetting";
                    }
                    final String url1=url;
                    final JSONObject sendParams=new JSONObject();
                    try {
                        sendParams.put("phonenum",ValueUtils.formatPhone(phoneEt.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    InsuranceTipDialog dialog = builder.setMessageOne(response.optString("resultMessage")).setMessageTwo("").setTitle("")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), sendParams, url1, null, new String[0]);
                                }
                            })
                            .create();
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (result == 12) {
                    //提示修改密码，可以立即修改，也可以直接进入app
                    final String refreshToken = response.optString("refreshToken");
                    final String token = response.optString("token");
                    InsuranceTipDialog.Builder builder = new InsuranceTipDialog.Builder(LoginActivity.this);
                    final String url=getResources().getString(R.string.new_base_url) + "/mall/sendSmsCode";
                    final JSONObject sendParams=new JSONObject();
                    try {
                        sendParams.put("phonenum",ValueUtils.formatPhone(phoneEt.getText().toString().trim()));
                        sendParams.put("appislogin","1");
                        sendParams.put("isToken","1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    InsuranceTipDialog dialog = builder.setMessageOne(response.optString("resultMessage")).setMessageTwo("").setTitle("")
                            .setPositiveButton("立即修改",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PrefsUtil.putString(getApplicationContext(), "no_delete_config", "prev_login_mobile", mobile);
                                            passwordEt.setText("");
                                            saveTokensAndLoad(refreshToken, token);
                                            PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "login_time", DateUtils.getCurrentTime());
                                            dialog.dismiss();
                                            // Opening the page is delayed 200 ms, so it is
                                            // launched after the dialog dismissal and the
                                            // user-info request have begun.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), sendParams, url, null, new String[0]);
                                                }
                                            }, 200);
                                        }
                                    })
                            .setNegativeButton("下次再说",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            PrefsUtil.putString(getApplicationContext(), "no_delete_config", "prev_login_mobile", mobile);
                                            passwordEt.setText("");
                                            saveTokensAndLoad(refreshToken, token);
                                            PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "login_time", DateUtils.getCurrentTime());
                                        }
                                    })
                            .create();
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (result == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_SECOND_AUTH.getName()) {
                    Intent intent = new Intent(LoginActivity.this, LoginSecondActivity.class);
                    String login_flag=params.optString("loginflag");
                    // A password attempt sends loginType "code" to the second step, and any other
                    // attempt sends "password". The plain password is forwarded as "pwd".
                    if("loginPassword".equals(login_flag)){
                        intent.putExtra("loginType","code");
                    }else{
                        intent.putExtra("loginType","password");
                    }
                    intent.putExtra("mobile",mobile);
                    intent.putExtra("pwd",params.optString("checkPwd"));
                    intent.putExtra("third_token",thirdToken);
                    // The result comes back through MSG_SLOT_BASE in onActivityResult.
                    startActivityForResult(intent,MSG_SLOT_BASE);
                } else {

                    passwordEt.setText("");
                    if(imageCodeLayout.getVisibility()==View.VISIBLE) {
                        imgCodeTopLine.setVisibility(View.VISIBLE);
                    }
                    CommonUtils.showToast(LoginActivity.this, response.optString("resultMessage"));
                }
            }
        });
    }

    /**
     * Shared by login and phone validation when the server reports a problem account. All inputs
     * are cleared, then the formatted phone and the returned loginToken go to the reset dialog.
     */
    private void handleProblemAccount(JSONObject response) {
        String mobileStr = phoneEt.getText().toString();
        phoneEt.setText("");
        smsCodeEt.setText("");
        passwordEt.setText("");
        imageCodeEt.setText("");
        String loginToken = response.optString("loginToken");
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("mobile", ValueUtils.formatPhone(mobileStr));
            params.put("loginToken", loginToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showResetAccountDialog(params);
    }

    /**
     * 保存token并获取用户信息
     */
    private void saveTokensAndLoad(String refreshToken, String token) {
        PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "user_refresh_token", refreshToken);
        PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "user_token", token);
        loadUserInfo();

    }

    private void saveTokens(String refreshToken, String token) {
        PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "user_refresh_token", refreshToken);
        PrefsUtil.putString(getApplicationContext(), "hrinsurance_user", "user_token", token);
    }


    /**
     * 从服务端校验手机号到底是否可用
     */
    private void verifyPhoneValidity(String phone, String imgcode) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phone);
            params.put("type", "app");
            params.put("system", "hr");
            // Sends the password captcha id with the caller's code. The focus listener passes an
            // empty code.
            params.put("graphId", graphId);
            params.put("graphCode", imgcode);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        insuranceApi.validatePhone(params, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject response = (JSONObject) result;
                handleValidateResponse(response);
            }

            private void handleValidateResponse(JSONObject response) {
                if (response != null) {
                    int res = response.optInt("result");
                    // 0 hides the correction tip, 9 routes into the problem-account flow, and 1
                    // and any other value change nothing.
                    if (res == 0) {
                        correctTip.setVisibility(View.GONE);
                    } else
                        if (res == 1) {
                    } else if (res == 9) {
                        handleProblemAccount(response);
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                CommonUtils.showToast(context,getResources().getString(R.string.common_interface_error));
                faceApi.reportUploadFail("登录验证手机有效性失败");
            }
        });

    }

    /**
     * Fetches a new captcha id for the password-login captcha, stores it in graphId and loads its
     * image. A failure leaves the old id and image in place.
     */
    private void refreshGraphCode() {
        insuranceApi.getGraphId(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                String graphId = (String) result;
                handleGraphCode(graphId);
            }

            private void handleGraphCode(String graphId) {
                // Making the row visible here is what turns on captcha checking in submitLogin.
                imageCodeLayout.setVisibility(View.VISIBLE);
                LoginActivity.this.graphId = graphId;
                loadGraphCodeImage(graphId);
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });

    }

    private void loadGraphCodeImage(String graphId) {
        // The image URL is InsuranceApi.graphValueUrl followed directly by the id.
        ImageLoader.getInstance().displayImage(InsuranceApi.graphValueUrl + graphId, imageCodeImg, displayOptions);
    }

    /**
     * 收起键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the system input method is touched. The safe keyboard is hidden through its own
        // hideKeyboard.
        if (imm.isActive()
                && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press of a key repeat is handled. goBack replaces the default finish
        // so each caller gets its own exit path.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        hideKeyboard();
        // For 1 and 8 the cookies are reset, MainActivity started and an unbind logout sent.
        // Number 9 only restarts MainActivity with its tab index, and in these three cases this
        // screen stays open.
        if(fromPage==1){
            AppConfigHelper.initDomainCookies(this);
            Intent intent=new Intent(this,MainActivity.class);
            intent.putExtra("main_index",insuranceApi.getModuleStatus());
            startActivity(intent);
            checkUnbindState();
        }else if(fromPage==8){
            AppConfigHelper.initDomainCookies(this);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            checkUnbindState();
        }else if(fromPage==9){
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("main_index",insuranceApi.getModuleStatus());
            startActivity(intent);
        } else if ("userNull".equals(userQueryFail)) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("login_result", 11);
            setResult(98, intent);
            finish();
        }

    }

    private void showResetAccountDialog(final JSONObject params) {
        InsuranceTipDialog dialog = new InsuranceTipDialog.Builder(this).setMessageOne(getResources().getString(R.string.login_reset_account_tip)).setMessageTwo("").setTitle("")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the problem-account page with the mobile and loginToken from
                        // handleProblemAccount. There is no URL, since the page code selects the
                        // target.
                        pageRouter.openPage(BHLPageCodeEnum.PROBLEM_ACCOUNT.getName(),params,null,null, new String[0]);
                    }
                })
                .setNegativeButton("", null)
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result reaches the third-party helper first, whatever the request code, before
        // this screen's own codes are checked.
        thirdPartyLogin.handleActivityResult(requestCode, resultCode, intent);
        thirdPartyLogin.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MSG_COL_BASE) {
                // After registration with where_from 1, MainActivity is started with where_from 1
                // and this screen stays open. Other callers get login_result 10 and the screen
                // finishes.
                if(fromPage==1){
                    Intent intent1 = new Intent(this, MainActivity.class);
                    intent1.putExtra("where_from", 1);
                    startActivity(intent1);
                }else{
                    Intent intent1 = new Intent();
                    intent1.putExtra("login_result", 10);
                    setResult(Activity.RESULT_OK, intent1);
                    finish();
                }
            }else if(requestCode==MSG_SLOT_BASE){
                navigateAfterLogin();
            }
        }
    }

    /**
     * Sends the WeChat ids with type "hrwx" and the device id. The answer either logs the user in
     * or puts the screen into linking mode.
     */
    private void thirdPartyLogin(String thirdUnionId, String thirdUserId, String thirdUserType) {
        JSONObject params = new JSONObject();
        try {
            params.put("thirdUnionId", thirdUnionId);
            params.put("thirdUserId", thirdUserId);
            params.put("thirdUserType", thirdUserType);
            params.put("type", "app");
            params.put("system", "hr");
            params.put("isRefresh", "1");
            params.put("device", CommonUtils.getDeviceId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insuranceApi.thirdPartyLogin(params, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject response = (JSONObject) result;
                handleThirdLoginResponse(response);
            }

            public void handleThirdLoginResponse(JSONObject response) {
                int result = response.optInt("result");
                if (result == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_SUCCESS.getName()) {
                    boolean isLimit =  response.optBoolean("loginNumLimit");
                    // As with password login, loginNumLimit only shows a toast. When it is true,
                    // no tokens are saved and no user is loaded.
                    if(isLimit){
                        CommonUtils.showToast(LoginActivity.this, "此账号已在其他设备登录");
                    }else {
                        String refreshToken = response.optString("refreshToken");
                        String token = response.optString("token");
                        saveTokensAndLoad(refreshToken, token);
                    }
                } else if (result == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_FAILED.getName()) {
                    CommonUtils.showToast(LoginActivity.this, response.optString("resultMessage"));
                    CommonUtils.showToast(context,getResources().getString(R.string.common_interface_error));
                    faceApi.reportUploadFail("微信登录返回的授权失败");
                } else if (result == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_THIRD_SUCCESS.getName()) {
                    // The WeChat identity has no linked account. The screen changes to linking: it
                    // keeps the thirdToken, retitles the button, unchecks the agreement and moves
                    // to SMS mode so the user verifies a phone number.
                    hideLoading();
                    thirdToken = response.optString("thirdToken");
                    otherLoginLayout.setVisibility(View.GONE);
                    setTitleText("绑定");
                    loginButton.setText("绑定");
                    thirdTipLayout.setVisibility(View.VISIBLE);
                    agreeCheckBox.setChecked(false);
                    switchLoginMode(true);
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                CommonUtils.showToast(context,getResources().getString(R.string.common_interface_error));
                faceApi.reportUploadFail("第三方登录接口失败");
                hideLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown, so it cannot touch views after the activity is gone.
        handler.removeCallbacks(countdownRunnable);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void registerLoginReceiver() {
        // 重复点击时先注销之前注册的广播，避免重复回调
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvatra.bhl.login");
        receiver = new LoginReceiveBroadCast();
        registerReceiver(receiver, filter);
    }

    /**
     * 微信登录
     */
    public class LoginReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Missing status defaults to -1. Only WX_OK continues, by showing loading and
                // logging in with the union id and open id; cancel and refuse are ignored.
                int wxStatus = intent.getIntExtra("login_wx_options", -1);
                if (wxStatus == CommonEnum.WX_LOGIN_OPTIONS.WX_OK.getName()) {
                    showLoading();
                    String unionId = intent.getStringExtra("wx_unionid");
                    String userId = intent.getStringExtra("wx_openid");
                    thirdPartyLogin(unionId, userId, "hrwx");
                } else if (wxStatus == CommonEnum.WX_LOGIN_OPTIONS.WX_CANCEL.getName()) {

                } else if (wxStatus == CommonEnum.WX_LOGIN_OPTIONS.WX_REFUSE.getName()) {

                }
            }
        }
    }

    private void initDisplayOptions() {
        // EXACTLY_STRETCHED scales the captcha image to fill its view, and the Handler makes
        // display callbacks run on this thread.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
    }
    /**
     * Same fetch as refreshGraphCode, but the id goes to smsGraphId and the image to the SMS
     * captcha view, and the row visibility is left alone.
     */
    private void loadSmsImageCode(){
        insuranceApi.getGraphId(new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                String graphId = (String) result;
                handleImageCode(graphId);
            }

            private void handleImageCode(String graphId) {
                smsGraphId = graphId;
                loadSmsImage(smsGraphId);
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
    }

    private void loadSmsImage(String graphId) {
        ImageLoader.getInstance().displayImage(InsuranceApi.graphValueUrl + graphId, smsImageCodeImg, displayOptions);
    }

    private void sendSmsCode(String phone,String imgCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phone);
            params.put("operateType", "smslogin");
            params.put("type", "app");
            params.put("system", "hr");
            // smsGraphId must match the image the user read. Every failure reloads it, so the next
            // attempt uses a fresh pair.
            params.put("graphId", smsGraphId);
            params.put("graphCode", imgCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insuranceApi.requestSmsCode(params, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The countdown starts only after the server accepts the request. The first tick
                // comes one second later.
                smsId = (String) result;
                CommonUtils.showToast(LoginActivity.this,getResources().getString(R.string.register_send_message));
                handler.postDelayed(countdownRunnable, 1000);
            }

            @Override
            public void onFail(ErrorDTO error) {
                // On failure the captcha input is cleared, the button is enabled again and a new
                // captcha is loaded.
                smsImageCodeEt.setText("");
                getCodeButton.setClickable(true);
                loadSmsImageCode();
                if(error!=null){
                    CommonUtils.showToast(LoginActivity.this,error.getErrorMessage());
                }
            }
        });
    }

    /**
     * Created when the activity is constructed, so countdown ticks run on that thread's looper.
     */
    Handler handler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        public void run() {
            // It counts down before checking, so the label shows (59) through (1). The next tick
            // then restores the original label, re-enables the button and resets the count to 60.
            countdownSeconds--;
            if (countdownSeconds > 0) {
                getCodeButton.setText("重新发送" + "(" + countdownSeconds + ")");
                handler.postDelayed(this, 1000);
                getCodeButton.setClickable(false);
            } else {
                getCodeButton.setText(getResources().getString(R.string.register_get_code));
                getCodeButton.setClickable(true);
                countdownSeconds = 60;
            }
        }

    };

    private void applyOldSwitch(){

            // When the "old" switch is on, every TextView on the screen is resized using
            // AppConstants.oldOpenKey.
            if (insuranceApi.isOldSwitch()) {
                adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
            }

    }
}
