/*
 * Shows the user's claim bank accounts and lets them add, delete or set a default account, or pick
 * one, depending on the where_from extra. On every resume it fetches the supported-bank list and,
 * only if that list is non-empty, the card list. Cards are then reordered so that cards from
 * supported banks come before the others. Deleting needs a payment password, taken from a dialog
 * or, when the safe-password flag is set, from PwdActivity through a broadcast receiver. The
 * shared pendingDeletePosition carries the card's position across either path. Picking a card
 * either returns it to the caller or, from a claim record detail, submits it as the claim's new
 * account.
 */
package com.calvatra.bhl.business.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.business.adapter.ClaimAccountListAdapter;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.constants.CommonEnum;
import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.BankSupportDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CancelDialog;
import com.calvatra.bhl.widget.dialog.InputPassTestDialog;
import com.calvatra.bhl.widget.dialog.InsuranceTipDialog;
import com.calvatra.bhl.widget.dialog.UserBankDialog;
import com.calvatra.bhl.widget.listview.NoScrollListView;
import com.calvatra.keyboard.KeyboardConstants;
import com.calvatra.keyboard.PwdActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理赔账户界面
 * 
 */
public class ClaimAccountActivity extends BaseFragmentActivity {

    /**
     * Set to this activity in onCreate and used for the toast when loading the supported banks
     * fails.
     */
    private Context context;

    /*理赔账户列表*/
    private NoScrollListView bankList;

    /*理赔账户适配器*/
    private ClaimAccountListAdapter adapter;

    /*理赔账户数据集合*/
    private List<BankCardDTO> bankCards = new ArrayList<BankCardDTO>();
    // 是否开启了安全密码
    private boolean safePwdEnabled = false;
    /* 待操作的位置 */
    private int pendingDeletePosition;
    /*请求码*/
    private int applyRequestCode = 1333;
    /*理赔账户下来跳转到 修改支付密码的请求码*/
    private int replaceRequestCode = 1334;
    /*添加账户按钮*/
    private Button addCardButton;
    /*返回按钮*/
    private RelativeLayout backButton;
    /*支持银行入口*/
    private TextView supportTextView;
    /*支持的银行列表*/
    private List<BankSupportDTO> bankSupportList;
    /*理赔账户接口*/
    private ClaimApi claimService;

    /*用户接口*/
    private UserService userService;

    /*上传错误接口*/
    private FaceApi errorReporter;

    /**
     * Opens the supported-bank page by its page code when the support entry is tapped.
     */
    private PageRouter pageNavigator;
    /*两个跳转的区别*/
    private String whereFrom;
    /*理赔编号*/
    private String claimNo;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_account);
        
        initPage(null);
        setTitleText(getResources().getString(R.string.claim_account));
        context = this;
        // The loading indicator stays up until the requests started in onResume succeed, fail, or
        // stop early because the supported-bank list is empty.
        showLoading();

    }

    @Override
    public void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.common_title_goback);
        bankList = (NoScrollListView) findViewById(R.id.claim_account_bank_list);
        addCardButton = (Button) findViewById(R.id.claim_account_bank_bt_add_card);
        supportTextView = (TextView) findViewById(R.id.claim_account_tv_support);
        //获取理赔接口
        claimService = new ClaimApi(this);
        //获取用户接口
        userService = new UserService(this);
        //获取报错接口
        errorReporter = new FaceApi(this);

        pageNavigator = new PageRouter(this);

        // 来源页面
        whereFrom = getIntent().getStringExtra("where_from");
        // 理赔编号
        claimNo = getIntent().getStringExtra("rgtNo");

        // The adapter starts on the empty list; later loads give it new lists through setData.
        // userService is created above because checkSafePwdFlag below reads the flag through it
        // and may register the password receiver.
        adapter = new ClaimAccountListAdapter(ClaimAccountActivity.this, bankCards);
        bankList.setAdapter(adapter);

        // 判断安全密码标识
        checkSafePwdFlag();

        // Only the record-detail flow warns up front that the chosen card cannot be changed
        // afterwards.
        if (!ValueUtils.isBlank(whereFrom) && "from_record_detail".equals(whereFrom)) {
            showConfirmTip();
        }

    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                // Back always reports result code 500 with an empty intent, whatever the source
                // page.
                setResult(500, intent);
                finish();
            }
        });

        addCardButton.setOnClickListener(new NoDoubleClickListener() {
            public void onNoDoubleClick(View v) {
                // With no source page the add screen opens without expecting a result. With any
                // source, the user_has_pay preference (default false) decides whether to open the
                // add screen directly or go to PayPwdSettingActivity first. An OK result from that
                // screen reopens the add screen in onActivityResult.
                if (ValueUtils.isBlank(whereFrom)) {
                    Intent intent = new Intent(ClaimAccountActivity.this, ApplyClaimAccountActivity.class);
                    startActivity(intent);
                } else {
                    final boolean flag = PrefsUtil.getBoolean(ClaimAccountActivity.this, "hrinsurance_user",
                            "user_has_pay", false);

                    if (flag) {
                        Intent intent = new Intent();
                        intent.putExtra("claim_account_from_baodanlb", "baodan_liebiao");
                        intent.setClass(ClaimAccountActivity.this, ApplyClaimAccountActivity.class);
                        startActivityForResult(intent, applyRequestCode);

                    } else {
                        Intent intent = new Intent(ClaimAccountActivity.this, PayPwdSettingActivity.class);
                        intent.putExtra("where_from", "baodan_list");
                        startActivityForResult(intent, replaceRequestCode);

                    }

                }

            }
        });

        // Changing the default goes through a confirm dialog, then changeDefaultCard with the
        // tapped position.
        adapter.setDefaultListener(new SingleCallback() {
            @Override
            public void onCallback(Object value) {
                Integer position = (Integer) value;
                showReplaceConfirm(position);
            }
        });

        adapter.setDeleteListener(new SingleCallback() {
            @Override
            public void onCallback(Object value) {
                Integer position = (Integer) value;
                // The position is stored before asking for the password because both password
                // routes later read pendingDeletePosition instead of receiving it. With the safe
                // password on, the password comes back through the broadcast receiver, not from
                // PwdActivity's result.
                pendingDeletePosition = position;
                if (safePwdEnabled) {
                    Intent intent = new Intent(ClaimAccountActivity.this, PwdActivity.class);
                    startActivity(intent);
                } else {
                    showPasswordDialog();
                }
            }
        });

        adapter.setItemClickListener(new SingleCallback() {
            @Override
            public void onCallback(Object value) {
                final int index = (Integer) value;

                // Taps do nothing without a source page. from_record_detail submits the card as
                // the claim's account. Any other source returns the card under
                // claim_account_default_account with result code 0, the value of
                // Activity.RESULT_CANCELED, and closes.
                if (!ValueUtils.isBlank(whereFrom)) {
                    BankCardDTO bankCardDTO = (BankCardDTO) adapter.getData().get(index);

                    if ("from_record_detail".equals(whereFrom)) {

                        modifyClaimAccount(bankCardDTO);

                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("claim_account_default_account", bankCardDTO);
                        setResult(0, intent);
                        finish();
                    }

                }

            }
        });

        supportTextView.setOnClickListener(new NoDoubleClickListener() {
            public void onNoDoubleClick(View v) {
                JSONObject params = new JSONObject();
                try {
                    // The fromPage value tells the supported-bank page it was opened from the
                    // claim flow.
                    params.put("fromPage", "claim");
                    pageNavigator.openPage(BHLPageCodeEnum.BANK_SUPPORT.getName(), params, null, null,
                            new String[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A receiver exists only if checkSafePwdFlag found the number-type flag; nulling it keeps
        // a later call from unregistering it twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from the add or password screens reloads the
        // supported banks and then the cards.
        super.onResume();
        // 加载支持银行列表
        loadBankSupportList();
        loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        userService.loadUserInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                // The loaded user is cast but not used further here; only the failure branch has
                // an effect.
                UserDTO userDTO = (UserDTO) value;
            }

            @Override
            public void onFail(ErrorDTO error) {
                // Error code 40007 reinitialises the domain cookies; every other failure, and a
                // null error, is ignored.
                if (error != null && error.getErrorCode() == 40007) {
                    AppConfigHelper.initDomainCookies(ClaimAccountActivity.this);
                }
            }
        });
    }

    /**
     * 加载支持银行列表
     */
    private void loadBankSupportList() {
        JSONObject params = new JSONObject();
        try {
            params.put("claim", "claim");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The card request is chained inside success so that sorting by supported bank always has
        // a support list. An empty support list hides loading and skips the card request, leaving
        // the adapter's previous data.
        claimService.getBankInfo(params, new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                List list = (List) value;
                if (!ValueUtils.isListEmpty(list)) {
                    bankSupportList = (List<BankSupportDTO>) value;
                    loadBankCards();
                } else {
                    hideLoading();
                }

            }

            @Override
            public void onFail(ErrorDTO error) {
                hideLoading();
                // A failed support-list request also means cards are not loaded; the user sees a
                // toast and the failure is reported through the error interface.
                CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
                errorReporter.reportUploadFail("理赔账户获取银行卡列表失败");
            }
        });
    }

    /**
     * 加载银行卡
     */
    private void loadBankCards() {
        claimService.getCardList(new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                handleCardList((String) value);
            }

            @Override
            public void onFail(ErrorDTO error) {
                hideLoading();
            }

            public void handleCardList(final String value) {
                hideLoading();
                // Emptying the current list first means that, when the response has no cards, the
                // empty list is what reaches the adapter.
                if (!ValueUtils.isListEmpty(bankCards)) {
                    bankCards.clear();
                }
                JSONObject object;
                try {
                    object = new JSONObject(value);
                    JSONArray jsonArray = object.optJSONArray("customerBindcardList");
                    // A missing or empty customerBindcardList hides the list view and gives the
                    // adapter the emptied list with index -1, then stops.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        bankList.setVisibility(View.VISIBLE);
                    } else {
                        showBankCards(bankCards, -1, bankSupportList);
                        bankList.setVisibility(View.GONE);
                        return;
                    }
                    List<BankCardDTO> bankCardDTOS = new ArrayList<BankCardDTO>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // Each entry is turned into a BankCardDTO by fastjson from the entry's
                            // JSON text.
                            BankCardDTO bankCardDTO = JSON.parseObject(jsonObject.toString(), BankCardDTO.class);
                            bankCardDTOS.add(bankCardDTO);
                        }
                    }

                    // If the support list is empty this block is skipped, so the adapter keeps
                    // whatever it showed before.
                    if (!ValueUtils.isListEmpty(bankCardDTOS) && !ValueUtils.isListEmpty(bankSupportList)) {
                        List<BankCardDTO> cardDTOs = new ArrayList<>();
                        List<BankCardDTO> notSupports = new ArrayList<>();

                        for (int i = 0; i < bankCardDTOS.size(); i++) {
                            BankCardDTO bankCardDTO = bankCardDTOS.get(i);
                            boolean isSupport = false;
                            for (BankSupportDTO item : bankSupportList) {
                                // A card counts as supported when its bank code equals the bank
                                // field of any support entry; the first match ends the scan.
                                if (bankCardDTO.getBankCode().equals(item.getBank())) {
                                    isSupport = true;
                                    break;
                                }
                            }
                            if (isSupport)
                                cardDTOs.add(bankCardDTO);
                            else
                                notSupports.add(bankCardDTO);
                        }

                        // Example: cards A (supported), B (unsupported), C (supported) become [A,
                        // C, B] with firstNotSupportItemIndex 2. With no unsupported cards the
                        // index stays -1.
                        int firstNotSupportItemIndex = -1;

                        if (!ValueUtils.isListEmpty(notSupports)) {
                            firstNotSupportItemIndex = cardDTOs.size();
                            cardDTOs.addAll(notSupports);
                        }

                        // The field now points at the reordered list, so positions passed to the
                        // delete and default callbacks index the same order the user sees.
                        bankCards = cardDTOs;

                        showBankCards(bankCards, firstNotSupportItemIndex, bankSupportList);
                    }

                } catch (JSONException e) {
                    // An unparseable response is only logged; loading was already hidden at the
                    // top of this method.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 构建银行卡弹框
     *
     * @param list                     银行卡列表
     * @param firstNotSupportItemIndex 第一张不支持的银行卡所在坐标
     * @param bankSupportList          支持的银行列表
     */
    private void showBankCards(List<BankCardDTO> list, int firstNotSupportItemIndex,
                               List<BankSupportDTO> bankSupportList) {
        UserBankDialog.Builder builder = new UserBankDialog.Builder(ClaimAccountActivity.this);
        // The adapter gets the cards, the support list and the index where unsupported cards
        // begin; -1 means there are none. The redraw follows.
        adapter.setData(list, bankSupportList, firstNotSupportItemIndex);
        adapter.notifyDataSetChanged();
    }

    private void showPasswordDialog() {
        final InputPassTestDialog.Builder builder = new InputPassTestDialog.Builder(ClaimAccountActivity.this);
        final InputPassTestDialog dialog = builder.create();
        // A blank password just closes the dialog without sending a request.
        builder.setPositiveButtonClickListener(new SingleCallback() {
            @Override
            public void onCallback(Object value) {
                String pass = (String) value;
                if (!ValueUtils.isBlank(pass)) {
                    bindCardWithPassword(pendingDeletePosition, pass);
                }

                dialog.dismiss();

            }
        });
        // The keyboard is shown only once the dialog is on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                builder.showKeyboard();
            }
        });
        dialog.show();
    }

    private void showDeleteConfirm(final int position) {
        InsuranceTipDialog dialog = new InsuranceTipDialog.Builder(this).setMessageTwo("是否删除理赔账户?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This uses the same password routing as the adapter's delete listener,
                        // after an extra confirmation.
                        pendingDeletePosition = position;
                        if (safePwdEnabled) {
                            Intent intent = new Intent(ClaimAccountActivity.this, PwdActivity.class);
                            startActivity(intent);
                        } else {
                            showPasswordDialog();
                        }

                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create();
        // Because the dialog cannot be cancelled, it closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showReplaceConfirm(final int position) {
        InsuranceTipDialog dialog = new InsuranceTipDialog.Builder(this).setMessageTwo("是否更换理赔账户?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // changeDefaultCard marks the selection in the adapter before the server
                        // answers.
                        changeDefaultCard(position);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create();
        // Because the dialog cannot be cancelled, it closes only through confirm or cancel.
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Registered only when the safe-password flag is the number type, and released in onDestroy.
     */
    BroadcastReceiver receiver;

    /**
     * 注册支付密码键盘接受数据的广播
     */
    private void registerPwdReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits three actions, but only ACTION_KEYBOARD is handled, so the
                // end-keyboard broadcast sent below is received here again and ignored.
                if (intent.getAction().equals(KeyboardConstants.ACTION_KEYBOARD)) {
                    String pwd = intent.getStringExtra(KeyboardConstants.EXTRA_PAY_PWD);
                    if (safePwdEnabled && !ValueUtils.isBlank(pwd)) {
                        // Deletes the card at the stored position, then tells the keyboard screen
                        // to close. A blank password, or the flag being off, does neither.
                        bindCardWithPassword(pendingDeletePosition, pwd);
                        // broadcast to 关闭密码键盘界面
                        Intent intent2 = new Intent(KeyboardConstants.ACTION_END_KEYBOARD);
                        sendBroadcast(intent2);
                    }
                }
            }
        };
        // 注册广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(KeyboardConstants.ACTION_KEYBOARD);
        intentFilter.addAction(KeyboardConstants.ACTION_END_KEYBOARD);
        intentFilter.addAction(KeyboardConstants.ACTION_KEYBOARD_FROM_BASE);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 删除银行卡
     *
     * @param position 银行卡对应索引
     * @param pass     支付密码
     */
    private void bindCardWithPassword(int position, String pass) {
        JSONObject params = new JSONObject();
        try {
            // The card is read by the stored position from bankCards, so the list must not have
            // been reloaded into a different order since the delete was tapped.
            params.put("cardBookCode", bankCards.get(position).getCardBookCode());
            // The password is sent as the Md5Util digest, together with the card's code and type
            // and the fixed bindType value 5.
            params.put("payPassword", Md5Util.encryptMd5(pass));
            params.put("bindType", "5");
            params.put("cardBookType", bankCards.get(position).getCardBookType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        claimService.deleteCard(params, new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                handleBindResponse((String) value);
            }
            public void handleBindResponse(final String value) {
                JSONObject object;
                try {
                    object = new JSONObject(value);
                    String result = object.optString("result");
                    String resultMessage = object.optString("resultMessage");
                    // Result 0 reloads the cards so the removed one disappears. Result 1 shows the
                    // server's message, and any other value does nothing.
                    if ("0".equals(result)) {
                        loadBankCards();
                    } else if ("1".equals(result)) {
                        CommonUtils.showToast(ClaimAccountActivity.this, resultMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                if (error != null) {
                    // Error code 40007 opens the login screen, other errors show their message,
                    // and a null error is ignored.
                    if (error.getErrorCode() == 40007) {
                        // 跳转登录
                        AppConfigHelper.startLoginActivity(ClaimAccountActivity.this);
                    } else {
                        CommonUtils.showToast(ClaimAccountActivity.this, error.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * 更改默认卡
     *
     * @param position
     */
    private void changeDefaultCard(int position) {
        // The selection changes in the adapter at once. A failed request shows a toast and reloads
        // the cards from the server, which replaces that selection.
        adapter.setSelectedIndex(position, true);
        claimService.setDefaultCard(bankCards.get(position).getCardBookCode(), bankCards.get(position).getCardBookType(),
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        handleDefaultResponse((String) value);
                    }

                    @Override
                    public void onFail(ErrorDTO error) {
                        CommonUtils.showToast(ClaimAccountActivity.this, getResources().getString(R.string.common_interface_error));
                        loadBankCards();
                    }

                    public void handleDefaultResponse(final String value) {
                        JSONObject object;
                        try {
                            object = new JSONObject(value);
                            String result = object.optString("result");
                            // Only result 1 reloads the list; any other value keeps the selection
                            // made before the request.
                            if ("1".equals(result)) {
                                loadBankCards();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 检查安全密码标识
     */
    private void checkSafePwdFlag() {
        String flag = userService.getSafePwdFlag();
        if (!ValueUtils.isBlank(flag)) {
            // Only the number-type flag switches deletion to the keyboard route and registers the
            // receiver. A blank or different flag keeps the dialog route.
            if (flag.equals(CommonEnum.USER_SAFE_PWD_FLAG.SAFE_PWD_FLAG_NUMBER.getName())) {
                safePwdEnabled = true;
                // 注册广播，接收密码键盘传回的数据
                registerPwdReceiver();
            }
        }
    }

    private void showConfirmTip() {
        // Information-only dialog with a single button that just dismisses it.
        CancelDialog dialog = new CancelDialog.Builder(this,"提示",
                "请确认您所选择的银行卡信息准确无误，选择后将无法进行修改", "我知道了")
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    private void modifyClaimAccount(final BankCardDTO card) {
        showLoading();
        // The request combines the claim number from the rgtNo extra with the chosen card's type,
        // holder, number, bank code and province and city codes.
        JSONObject object = new JSONObject();
        try {
            object.put("rgtNo", claimNo);
            object.put("accType", card.getCardBookType());
            object.put("accName", card.getCardHolder());
            object.put("accNo", card.getCardBookCode());
            object.put("bankCode", card.getBankCode());
            object.put("bankProvince", card.getProvinceCode());
            object.put("bankCity", card.getCityCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        claimService.submitAccountChange(object, new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                handleModifyResult((String) value);
            }

            public void handleModifyResult(String value) {
                hideLoading();
                // The callback value is compared directly as a result code. 0 fires
                // claim_record_refresh, returns the card with result code 0 and closes. -1 keeps
                // the screen open for another choice. 3 returns result code 10 and closes. Other
                // values only hide loading.
                if ("0".equals(value)) {
                    // 刷新理赔记录
                    EventDispatcher.getInstance().onValueChanged("claim_record_refresh", null);

                    CommonUtils.showToast(ClaimAccountActivity.this, "修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("claim_account_default_account", card);
                    setResult(0, intent);
                    finish();
                } else if ("-1".equals(value)) {
                    CommonUtils.showToast(ClaimAccountActivity.this, "当前案件银行卡修改失败，请重新修改");

                } else if ("3".equals(value)) {
                    CommonUtils.showToast(ClaimAccountActivity.this, "您已在线下修改过银行卡啦，请不要重复修改");
                    setResult(10, new Intent());
                    finish();
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                // A failure only hides loading; the user stays on the list.
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are dropped, including an OK from PayPwdSettingActivity that
        // carries no intent.
        if (data == null)
            return;

        if (requestCode == applyRequestCode && resultCode == Activity.RESULT_OK) {
            // The add screen's result is passed on, and this screen closes, only outside the
            // record-detail flow and only when the default_account extra equals default_account.
            if(ValueUtils.isBlank(whereFrom) || !"from_record_detail".equals(whereFrom)){
                if ("default_account".equals(data.getStringExtra("default_account"))) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        }

        // Once the pay password is set, the add screen opens with the same extra and request code
        // as the direct path in the add button's listener.
        if (requestCode == replaceRequestCode && resultCode == Activity.RESULT_OK) {

            Intent intent = new Intent();
            intent.putExtra("claim_account_from_baodanlb", "baodan_liebiao");
            intent.setClass(ClaimAccountActivity.this, ApplyClaimAccountActivity.class);
            startActivityForResult(intent, applyRequestCode);

        }
    }
    
}
