/*
 * Lets the user set a six-digit payment password on an on-screen digit keypad whose key labels are
 * shuffled, then sends it to the server. Tapping either password field clears it, makes it the
 * keypad's target through the two editing flags, and shows the keypad with FLAG_SECURE set on the
 * window. Each keypad tap appends the tapped key's current label to that field. Reaching six
 * characters or tapping the finish view hides the keypad and clears the flag. The confirm button
 * checks both entries with FormValidator, and submitPayPassword then posts the first entry through
 * UserService and closes the screen with RESULT_OK on success.
 */
package com.calvatra.bhl.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.CommonEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.FormValidator;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.widget.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 */
public class PayPwdSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Read from the "where_from" extra. Only the value "user_bank_list" changes behaviour: it
     * makes both back paths report RESULT_CANCELED.
     */
    private String fromPage;//判断从哪进的
    /**
     * Created in initViews, and both submit methods call modifyPassword on it.
     */
    private UserService paymentService;//支付接口

    @BindView(R.id.pay_pwd_setting_confitm_tv)
    TextView payPwdSettingConfitmTv;//确定按钮
    @BindView(R.id.pay_pwd_setting_new_et)
    EditText newPass;//新密码
    @BindView(R.id.pay_pwd_setting_confirm_et)
    EditText newPassAgain;//确认密码
    @BindView(R.id.pay_dialog_finish)
    View payFinish;//完成
    @BindView(R.id.pay_number_layout)
    View payLayout;//密码键盘布局
    @BindView(R.id.pay_keyboard_del)
    View payDeleteLayout;//删除按钮

    /**
     * Index i holds the button whose id names digit i. Its label is reassigned by
     * shuffleDigitButtons, so the digit entered is read from the label and never from the index.
     */
    private TextView[] digitButtons;//数字键盘数字集合
    /**
     * Together with editingSecondPass, this picks which field keypad taps and deletes change. Each
     * field's click handler sets its own flag and clears the other, so after the first click
     * exactly one is true. Both start false, so keypad input before any field is tapped changes
     * nothing.
     */
    private boolean editingFirstPass = false;//是否正在编辑第一个密码框
    private boolean editingSecondPass = false;//是否正在编辑第二个密码框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd_setting);
        ButterKnife.bind(this);
        setTitleText(getResources().getString(R.string.pay_pwd_title));
        fromPage = getIntent().getStringExtra("where_from");
        /**界面初始化*/
        initPage(null);
        // 按开关调整文字大小
        checkPayPasswordSetup();
    }

    private void emptyHook() {
    }

    /**
     * 确定密码
     */
    private void confirmPasswordInput() {
        // 校验两次密码是否一致
        boolean checkFlag = FormValidator.checkSixDigitPayPassword(PayPwdSettingActivity.this,
                newPass.getText().toString(), newPassAgain.getText().toString());

        // A false result returns before any request is built. Only the first field's text is
        // submitted.
        if (!checkFlag) {
            return;
        }

        submitPayPassword(newPass.getText().toString());
    }

    /**
     * 提交支付密码设置
     *
     * @param confirmFirstInputNewPayPwdStr
     */
    private void submitPayPasswordWithResult(String confirmFirstInputNewPayPwdStr) {
        // Builds the same request body as submitPayPassword. On success it differs only in passing
        // an empty Intent to setResult.
        JSONObject params = new JSONObject();
        try {
            params.put("passwordType", CommonEnum.MODIFY_PASSWORD_TYPE.PAY_PASSWORD.getName());
            params.put("passwordSubType", CommonEnum.MODIFY_PASSWORD_TYPE.PASSWORD_REMEMBER.getName());
            // The server receives what Md5Util.encryptMd5 returns for the entered digits, not the
            // digits as typed.
            params.put("newPassword", Md5Util.encryptMd5(confirmFirstInputNewPayPwdStr));
        } catch (JSONException e) {
            // A JSONException is only logged, and the request below is still sent with whatever
            // keys were put before it.
            e.printStackTrace();
        }

        paymentService.modifyPassword(params, new ResultCallback() {


            @Override
            public void onFail(ErrorDTO errorDTO) {
                if (errorDTO != null) {
                    // Error code 40007 sends the user to the login screen instead of showing a
                    // toast. A null errorDTO produces no feedback at all.
                    if(errorDTO.getErrorCode()==40007){
                        AppConfigHelper.startLoginActivity(PayPwdSettingActivity.this);
                    }else{
                    CommonUtils.showToast(PayPwdSettingActivity.this,errorDTO.getErrorMessage());}
                }
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((Boolean) data);
            }

            public void handleSuccess(Boolean result) {
                // Only a true result records the password and closes the screen. False leaves the
                // screen open with both entries as they are.
                if (result) {
                    // Records, in the "hrinsurance_user" preferences under key "user_has_pay",
                    // that a payment password has been set.
                    PrefsUtil.putBoolean(PayPwdSettingActivity.this, "hrinsurance_user", "user_has_pay", true);
                    Intent intent = new Intent();
                    CommonUtils.showToast(PayPwdSettingActivity.this, getResources().getString(R.string.self_pwd_set_success));
                    // The empty Intent carries no extras, so the caller sees only RESULT_OK.
                    setResult(Activity.RESULT_OK, intent);
                    PayPwdSettingActivity.this.finish();
                }

            }

        });
    }

    /**
     * 提交支付密码设置
     *
     * @param confirmFirstInputNewPayPwdStr
     */
    private void submitPayPassword(String confirmFirstInputNewPayPwdStr) {
        JSONObject params = new JSONObject();
        try {
            params.put("passwordType", CommonEnum.MODIFY_PASSWORD_TYPE.PAY_PASSWORD.getName());
            params.put("passwordSubType", CommonEnum.MODIFY_PASSWORD_TYPE.PASSWORD_REMEMBER.getName());
            params.put("newPassword", Md5Util.encryptMd5(confirmFirstInputNewPayPwdStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply arrives through ResultCallback: onFail gets an ErrorDTO, and onSuccess gets
        // data that is cast to Boolean.
        paymentService.modifyPassword(params, new ResultCallback() {


            @Override
            public void onFail(ErrorDTO errorDTO) {
                if (errorDTO != null) {
                    // Same handling as in submitPayPasswordWithResult: 40007 opens login, and any
                    // other code shows the server's message in a toast.
                    if(errorDTO.getErrorCode()==40007){
                        AppConfigHelper.startLoginActivity(PayPwdSettingActivity.this);
                    }else{
                        CommonUtils.showToast(PayPwdSettingActivity.this,errorDTO.getErrorMessage());}
                }
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((Boolean) data);
            }

            public void handleSuccess(Boolean result) {
                if (result) {
                    PrefsUtil.putBoolean(PayPwdSettingActivity.this, "hrinsurance_user", "user_has_pay", true);
                    CommonUtils.showToast(PayPwdSettingActivity.this, getResources().getString(R.string.self_pwd_set_success));
                    // RESULT_OK without an Intent, so the caller's onActivityResult receives null
                    // data.
                    setResult(Activity.RESULT_OK);
                    PayPwdSettingActivity.this.finish();
                }

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK is handled. When the extra "default_account"
        // carries that same string, the received Intent is passed straight back to this screen's
        // caller before closing.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (("default_account").equals(data.getStringExtra("default_account"))) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * 界面初始化
     */
    @Override
    public void initViews() {
        paymentService = new UserService(this);

        // Filled in digit order so the index matches the id; for example, digitButtons[7] is
        // pay_keyboard_seven. The labels from the layout stay until shuffleDigitButtons first
        // runs.
        digitButtons = new TextView[10];
        digitButtons[0] = (TextView) findViewById(R.id.pay_keyboard_zero);
        digitButtons[1] = (TextView) findViewById(R.id.pay_keyboard_one);
        digitButtons[2] = (TextView) findViewById(R.id.pay_keyboard_two);
        digitButtons[3] = (TextView) findViewById(R.id.pay_keyboard_three);
        digitButtons[4] = (TextView) findViewById(R.id.pay_keyboard_four);
        digitButtons[5] = (TextView) findViewById(R.id.pay_keyboard_five);
        digitButtons[6] = (TextView) findViewById(R.id.pay_keyboard_sex);
        digitButtons[7] = (TextView) findViewById(R.id.pay_keyboard_seven);
        digitButtons[8] = (TextView) findViewById(R.id.pay_keyboard_eight);
        digitButtons[9] = (TextView) findViewById(R.id.pay_keyboard_nine);

        // All ten keys and the delete view share this activity's onClick.
        for (int i = 0; i < 10; i++) {
            digitButtons[i].setOnClickListener(this);
        }

        payDeleteLayout.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    @Override
    public void initData() {
        // 返回键事件
        RelativeLayout commonTitleGoback = (RelativeLayout) findViewById(R.id.common_title_goback);
        commonTitleGoback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors onKeyDown: only when opened from "user_bank_list" is RESULT_CANCELED set
                // before closing. Otherwise no explicit result is set.
                if ("user_bank_list".equals(fromPage)) {
                    setResult(Activity.RESULT_CANCELED);
                }
                PayPwdSettingActivity.this.finish();
            }
        });
        // 确定
        payPwdSettingConfitmTv.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                confirmPasswordInput();
            }
        });

        // 点击支付密码框时弹出数字键盘
        newPass.setFocusable(false);
        // With focus disabled, tapping the field delivers a click to this listener, and input
        // comes only from the custom keypad.
        newPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keypad is reshuffled only when switching to this field from the other one or
                // from neither. Tapping the same field again keeps the layout but still clears its
                // text.
                if (!editingFirstPass) {
                    shuffleDigitButtons();
                }
                editingFirstPass = true;
                editingSecondPass = false;
                newPass.setText("");
                payLayout.setVisibility(View.VISIBLE);
                // FLAG_SECURE keeps the window's content out of screenshots and non-secure
                // displays while the keypad is up. Every path that hides the keypad clears it.
                getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
            }
        });

        newPassAgain.setFocusable(false);
        newPassAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same as the first field with the roles swapped: this field becomes the keypad's
                // target, and the first stops receiving digits.
                if (!editingSecondPass) {
                    shuffleDigitButtons();
                }
                editingSecondPass = true;
                editingFirstPass = false;
                newPassAgain.setText("");
                payLayout.setVisibility(View.VISIBLE);
                getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
            }
        });

        newPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At six or more characters, the keypad hides and FLAG_SECURE is cleared. The
                // editing flag stays set, so tapping this field again clears it without
                // reshuffling.
                if (newPass.getText().toString().length() >= 6) {
                    payLayout.setVisibility(View.GONE);
                    getWindow().clearFlags(LayoutParams.FLAG_SECURE);
                }
            }
        });

        newPassAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same six-character cut-off for the confirmation field.
                if (newPassAgain.getText().toString().length() >= 6) {
                    payLayout.setVisibility(View.GONE);
                    getWindow().clearFlags(LayoutParams.FLAG_SECURE);
                }
            }
        });

        payFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keypad early, clears FLAG_SECURE and reshuffles at once. Reopening the
                // same field skips the shuffle, but it still shows a fresh layout.
                payLayout.setVisibility(View.GONE);
                getWindow().clearFlags(LayoutParams.FLAG_SECURE);
                shuffleDigitButtons();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 数字键盘排列随机化
     */
    private void shuffleDigitButtons() {
        // Draws without replacement: each pass picks a random position in the remaining list,
        // labels button j with that digit and removes it. For example, from [0..9] a draw of 4
        // labels button 0 "4" and leaves nine digits. After ten passes every digit 0–9 sits on
        // exactly one button.
        List<Integer> arr = new ArrayList<Integer>();
        for (int i = 0; i < 10; i++) {
            arr.add(i);
        }

        int j = 0;
        while (arr.size() > 0) {
            int digit = new Random().nextInt(arr.size());
            digitButtons[j].setText(String.valueOf(arr.get(digit)));
            arr.remove(digit);
            j++;
        }
    }

    @Override
    public void onClick(View v) {
        // Each digit key appends the label its button shows right now. After a shuffle,
        // pay_keyboard_nine may enter any digit, for example "3" if that is its label.
        switch (v.getId()) {
            case R.id.pay_keyboard_nine:
                appendDigit(digitButtons[9].getText().toString());
                break;
            case R.id.pay_keyboard_eight:
                appendDigit(digitButtons[8].getText().toString());
                break;
            case R.id.pay_keyboard_sex:
                appendDigit(digitButtons[6].getText().toString());
                break;
            case R.id.pay_keyboard_seven:
                appendDigit(digitButtons[7].getText().toString());
                break;
            case R.id.pay_keyboard_five:
                appendDigit(digitButtons[5].getText().toString());
                break;
            case R.id.pay_keyboard_four:
                appendDigit(digitButtons[4].getText().toString());
                break;
            case R.id.pay_keyboard_two:
                appendDigit(digitButtons[2].getText().toString());
                break;
            case R.id.pay_keyboard_one:
                appendDigit(digitButtons[1].getText().toString());
                break;
            case R.id.pay_keyboard_three:
                appendDigit(digitButtons[3].getText().toString());
                break;
            case R.id.pay_keyboard_zero:
                appendDigit(digitButtons[0].getText().toString());
                break;
            case R.id.pay_keyboard_del:
                // Delete removes the last character of whichever field is active. An empty field
                // is left unchanged.
                if (editingFirstPass) {
                    String originalFirstNumberPass = newPass.getText().toString();
                    if (originalFirstNumberPass.length() >= 1) {
                        newPass.setText(originalFirstNumberPass.substring(0, originalFirstNumberPass.length() - 1));
                    }
                }
                if (editingSecondPass) {
                    String originalSecondNumberPass = newPassAgain.getText().toString();
                    if (originalSecondNumberPass.length() >= 1) {
                        newPassAgain.setText(originalSecondNumberPass.substring(0, originalSecondNumberPass.length() - 1));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends to the active field only. Each setText fires that field's TextWatcher, which hides
     * the keypad once six characters are reached.
     */
    private void appendDigit(String digit) {
        if (editingFirstPass) {
            String originalFirstPass = newPass.getText().toString();
            StringBuffer append = new StringBuffer(originalFirstPass).append(digit);
            newPass.setText(append.toString());
        }

        if (editingSecondPass) {
            String originalSecondPass = newPassAgain.getText().toString();
            StringBuffer append = new StringBuffer(originalSecondPass).append(digit);
            newPassAgain.setText(append.toString());
        }
    }


    /**
     * Only when InsuranceApi.isOldSwitch() is true, every TextView collected from this activity is
     * passed to adjustTextSizeList with AppConstants.oldOpenKey. It runs after setContentView so
     * the views already exist.
     */
    private void checkPayPasswordSetup() {
        if (new InsuranceApi(this).isOldSwitch()) {
            List<TextView> textViewList = CommonUtils.getAllTextViews(PayPwdSettingActivity.this);
            adjustTextSizeList(textViewList, AppConstants.oldOpenKey);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first KEYCODE_BACK event (repeat count 0) sets RESULT_CANCELED, and only for
        // the "user_bank_list" caller. The key still goes to super, so back then behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && "user_bank_list".equals(fromPage)) {
            setResult(Activity.RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }
}
