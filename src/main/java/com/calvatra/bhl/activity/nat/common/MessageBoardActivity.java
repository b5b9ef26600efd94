/*
 * Lets the user type feedback, submit it through UserService, and call a service number. onCreate
 * sets the layout, resizes text when the tracker's switch is on, and loads the service number;
 * initData wires the back, call, submit and counter listeners. A successful submit locks the page,
 * shows a thanks toast naming the loaded number, and closes the activity two seconds later. The
 * call row checks CALL_PHONE first and otherwise requests it with code 100, and
 * onRequestPermissionsResult turns the answer into the call dialog or a settings prompt.
 */
package com.calvatra.bhl.activity.nat.common;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.PermissionTipsDialog;

/**
 * 文件名：MessageBoardActivity
 * 类说明：提交意见留言板页
 */
public class MessageBoardActivity extends BaseFragmentActivity {

    /**
     * Only used to build the counter text, as in "0/500"; the watcher below shows the raw length
     * against it.
     */
    private final int maxLength = 500;
    private RelativeLayout goBackView;
    private RelativeLayout servicePhoneLayout;
    private TextView counterView;
    private TextView submitView;
    private TextView phoneTipView;
    private EditText inputEdit;
    /**
     * Set by loadServicePhone on success; it stays null otherwise, and the thanks toast then falls
     * back to a fixed number.
     */
    private String servicePhoneNumber;
    private Context context;
    /**
     * Built on the first showCallDialog call and reused by every later call.
     */
    private CommonDialog callDialog;
    private CommonDialog.Builder callDialogBuilder;
    private boolean isLoaded;
    /**
     * Built on the first denial and shown again on later denials.
     */
    private PermissionTipsDialog permissionDialog;
    private PermissionTipsDialog.Builder permissionDialogBuilder;
    private FaceApi logger;
    private UserService messageService;
    private InsuranceApi tracker;
    private PageRouter presenter;
    private boolean buySuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_PAN pans the window instead of resizing it, so the soft keyboard pushes the
        // layout up over the input box rather than shrinking it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_message_board);

        initPage(BHLPageCodeEnum.MESSAGE_BOARD.getValue());

        context = this;

        setTitleText(getResources().getString(R.string.message_board_title));

        // Reads this.tracker, which only initViews assigns, so tracker must already be set when
        // this line runs or the call throws.
        showTipIfNeeded();

        //获取服务电话，并填入页面
        loadServicePhone();
    }

    @Override
    public void initViews() {
        this.servicePhoneLayout = (RelativeLayout) findViewById(R.id.message_board_service_phone_rl);
        this.counterView = (TextView) findViewById(R.id.edit_text_sum_tv);
        this.tracker = new InsuranceApi(this);
        this.submitView = (TextView) findViewById(R.id.message_board_submit_tv);
        this.inputEdit = (EditText) findViewById(R.id.message_board_et);
        this.phoneTipView = (TextView) findViewById(R.id.setting_list_item_phone_tip);
        this.presenter = new PageRouter(this);
        this.logger = new FaceApi(this);
        this.messageService = new UserService(this);

        this.isLoaded = false;
        // Defaults to false when the launching intent has no "buy_success" extra.
        this.buySuccess = getIntent().getBooleanExtra("buy_success", false);
        this.goBackView = (RelativeLayout) findViewById(R.id.common_title_goback);
    }

    @Override
    public void initData() {
        this.goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing; getCurrentFocus is null when no view has
                // focus, and the token check skips a view with no window.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                finish();
            }
        });

        servicePhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //追踪：私设-系统信息-服务电话
                tracker.trackEvent("private_system_info_message_service");

                //检查是否有拨打电话权限
                if ("allow".equals(CommonUtils.getPermissionStatus(MessageBoardActivity.this,
                        Manifest.permission.CALL_PHONE))) {
                    showCallDialog();
                } else {
                    //请求权限
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
                }
            }
        });

        //提交反馈按钮
        submitView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //追踪：私设-系统信息-提交
                tracker.trackEvent("private_system_info_message_submit");

                //判断编辑框是否为空
                String inputContent = inputEdit.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty: "   "
                // becomes "" and shows the toast.
                if (ValueUtils.isBlank(inputContent)) {
                    CommonUtils.showToast(MessageBoardActivity.this, "内容不能为空");
                    return;
                }

                //提交留言
                final String message = ValueUtils.removeWhitespace(inputContent);
                messageService.submitMessage(message, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleSubmitSuccess(result);
                    }

                    private void handleSubmitSuccess(String result) {
                        //提示留言成功
                        submitView.setClickable(false);
                        servicePhoneLayout.setFocusable(false);
                        servicePhoneLayout.setClickable(false);
                        inputEdit.setFocusable(false);
                        inputEdit.setClickable(false);
                        goBackView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //do nothing
                            }
                        });

                        // Falls back to the fixed number when loadServicePhone has not stored one.
                        CommonUtils.showToastCenter(MessageBoardActivity.this,
                                "感谢您的建议，如果您有更多的想法，欢迎拨打" + (servicePhoneNumber != null ? servicePhoneNumber : "4000-123-456"));

                        // Closes the activity 2000 ms later, giving the toast time to show.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onFail(ErrorDTO result) {
                        //留言提交失败
                        CommonUtils.showToast(context, MessageBoardActivity.this.getResources().getString(R.string.common_interface_error));
                        // Reports the failure through the FaceApi instance; nothing is locked, so
                        // the user can submit again.
                        logger.reportUploadFail("留言板界面提交按钮失败");
                    }
                });
            }
        });

        //计算输入提交意见字数
        counterView.setText("0/" + maxLength);
        inputEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts raw characters including spaces, so "ab " shows 3/500 even though submit
                // trims it.
                counterView.setText(s.length() + "/" + maxLength);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Other request codes are ignored here.
        if (requestCode == 100) {
            // An empty result array, which the platform gives when the request is interrupted,
            // falls into the denied branch.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCallDialog();
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * 用户拒绝相关权限后，弹窗提示
     */
    private void showPermissionDeniedDialog() {
        // The builder is recreated on each call but only used the first time, while
        // permissionDialog is still null.
        permissionDialogBuilder = new PermissionTipsDialog.Builder(context, getResources().getString(R.string.phone_permission));
        if (permissionDialog == null) {
            permissionDialog = permissionDialogBuilder
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the general system settings screen, not this app's detail
                            // page, then closes the prompt.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .create();
        }

        permissionDialog.show();
    }

    private void showCallDialog() {
        // A builder is made on every call, but a new dialog and its listeners are only set up the
        // first time; later calls just show the cached callDialog.
        callDialogBuilder = new CommonDialog.Builder(context);
        if (callDialog == null) {
            callDialogBuilder = new CommonDialog.Builder(context);
            callDialog = callDialogBuilder.create();
            // The dialog text and the number dialled both come from R.string.about_phone, not from
            // servicePhoneNumber.
            callDialogBuilder.initTwoButtonNoTitle(getResources().getString(R.string.about_phone));
            callDialogBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    CommonUtils.dialPhone(context, getResources().getString(R.string.about_phone));
                    callDialog.dismiss();
                }
            });

            callDialogBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    callDialog.dismiss();
                }
            });
        }

        callDialog.show();
    }

    /**
     * 老人相关设置
     */
    private void showTipIfNeeded() {
        if (this.tracker.isOldSwitch()) {
            adjustTextSizeList(CommonUtils.getAllTextViews(this), AppConstants.oldOpenKey);
        }
    }

    private void loadServicePhone() {
        this.tracker.queryPageParam(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Expects the query result to be a String.
                handleServicePhone((String) result);
            }

            private void handleServicePhone(String result) {
                // Keeps the number for the thanks toast and shows it in the phone tip row.
                servicePhoneNumber = result;
                phoneTipView.setText(result);
            }

            // On failure nothing changes: the tip row keeps its layout text and servicePhoneNumber
            // stays null.
            @Override
            public void onFail(ErrorDTO result) {

            }
        });
    }
}
