/*
 * Runs the claim payout bank-account screen: it picks the claim and the card to show either from
 * the ClaimDraft or ClaimSession singletons or, when neither is enabled, from the intent plus two
 * chained requests (supported banks, then the user's cards). The chosen card and its list index
 * feed refreshBankView, the picker dialog and the checks on the next button. On a valid choice,
 * saveSelectedCard copies the card, the supported list and the card list into both singletons;
 * then the screen either opens the upload screen (fresh flow) or sends "update_layout" and closes
 * (draft or session edit). The pay-password and bind-card screens are chained through
 * onActivityResult, and a successful bind reloads the card list.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.user.BHLBindCardActivity;
import com.calvatra.bhl.api.BankRequest;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.business.dto.ClaimCont;
import com.calvatra.bhl.business.dto.ClaimDraft;
import com.calvatra.bhl.business.dto.ClaimSession;
import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.BankSupportDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.FormValidator;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.UserBankDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理赔银行卡信息页面
 */

public class ClaimBankInfoActivity extends BaseFragmentActivity implements
        DataListener {
    /**
     * Request codes checked in onActivityResult: a successful pay-password result opens the
     * bind-card screen, and a successful bind result reloads the card list.
     */
    private static final int REQUEST_PAY_PASSWORD = 2;
    private static final int REQUEST_BIND_CARD = 3;
    private static final int REQUEST_ACCOUNT = 4;
    private RelativeLayout accountNumberLayout;
    private TextView nameView;
    private TextView idView;
    private TextView nextButton;
    private TextView placeView;
    private TextView idTypeView;
    private ImageView bankIcon;
    private LinearLayout flagBelowLayout;
    private CheckBox accountCheckBox;
    private ClaimApi claimDataLoader;
    private ClaimCont claimCont;
    private BankRequest bankApiService;
    private View flagLayout;
    private TextView bankNameView;
    private String bankCode;
    private View bankInfoLayout;
    private View addLayout;
    private TextView noSupportView;
    private UserBankDialog bankDialog;
    private UserBankDialog.Builder bankDialogBuilder;
    private List<BankSupportDTO> supportedBanks;
    private String provinceName;
    private String cityName;
    /**
     * The address fields are restored only from a draft card and written back into the card by
     * saveSelectedCard; no other code shown here sets them.
     */
    private int addressLevel;
    private String cityParent;
    /**
     * Index of selectedCard inside bankCards. It is -1 when the card list comes back empty, and it
     * is passed to the picker dialog so the current card is marked.
     */
    private int choosePosition;
    private BankCardDTO selectedCard;
    private boolean hasPendingUpdate = false;
    private String cachedPlace;
    /**
     * Set to true as soon as any loaded card is unsupported or not valid, and never reset here. It
     * decides whether the picker shows its tip.
     */
    private boolean hasAdjustedBanks;
    private String whereFrom;
    Context context;
    private CommonDialog bankWarningDialog;
    private FaceApi errorReporter;
    private InsuranceApi eventTracker;
    /**
     * Kept ordered as supported valid cards first, then every other card, so index 0 is the
     * preferred card whenever one exists.
     */
    private List<BankCardDTO> bankCards = new ArrayList<>();
    /**
     * Request code for the change-card screen. onActivityResult only acts on codes 2 and 3, so
     * coming back from that screen does not reload anything.
     */
    private int changeCardRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claim_bank_info_activity);
        // Start with an empty string so a fresh flow saves "" rather than null into the card. The
        // draft branch in initViews overwrites it.
        cityParent = "";
        initPage(null);
        setTitleText(getResources().getString(R.string.claim_bank_title));
        // Registers this listener with the shared dispatcher; onEvent below closes the page on the
        // "finish" and "exit_claim" keys.
        EventDispatcher.getInstance().onFailure(this);
        EventDispatcher.getInstance().onResult(this);
    }

    @Override
    public void initViews() {
        accountNumberLayout = (RelativeLayout) findViewById(R.id.claim_bank_account_number_rl);
        nextButton = (TextView) findViewById(R.id.bank_tv_next);
        placeView = (TextView) findViewById(R.id.claim_bank_tv_place);
        nameView = (TextView) findViewById(R.id.claim_bank_tv_name);
        accountCheckBox = (CheckBox) findViewById(R.id.claim_bank_cb_flag);
        idTypeView = (TextView) findViewById(R.id.claim_bank_tv_id_type);
        bankIcon = (ImageView) findViewById(R.id.claim_bank_image);
        eventTracker = new InsuranceApi(this);
        bankApiService = new BankRequest(this);
        bankInfoLayout = findViewById(R.id.bank_layout_info);
        bankNameView = (TextView) findViewById(R.id.claim_bank_et_bank);
        flagBelowLayout = (LinearLayout) findViewById(R.id.claim_bank_layout_flag_below);
        addLayout = findViewById(R.id.claim_bank_layout_add);
        idView = (TextView) findViewById(R.id.claim_bank_tv_id);
        flagLayout = findViewById(R.id.claim_bank_layout_flag);
        noSupportView = (TextView) findViewById(R.id.claim_bank_tv_support_none);
        claimDataLoader = new ClaimApi(this);
        // Read from the intent first; each branch below may replace it, and showUserInfo and the
        // next button both read it.
        claimCont = (ClaimCont) getIntent().getSerializableExtra(
                "claim_cont_dto");
        whereFrom = getIntent().getStringExtra("where_from");
        errorReporter = new FaceApi(this);
        context = this;
        // Priority is draft, then session, then fresh. Both restore branches skip the network and
        // call refreshBankView(true), which shows the saved input-place text. Only the draft
        // branch restores the address fields.
        if (ClaimDraft.getInstance().isEnabled()) {
            claimCont = ClaimDraft.getInstance().getClaimContext();
            selectedCard = ClaimDraft.getInstance().getBankCard();
            // The restore branches assume the saved card is non-null, because its stored position
            // is read right away.
            choosePosition = selectedCard.getChoosePosition();
            supportedBanks = ClaimDraft.getInstance().getBankSupports();
            bankCards = ClaimDraft.getInstance().getBankCards();
            refreshBankView(true);
            cityParent = selectedCard.getCityParent();
            provinceName = selectedCard.getProvinceName();
            cityName = selectedCard.getCityName();
            addressLevel = selectedCard.getAddressLevel();
        } else if(ClaimSession.getInstance().isEnabled()) {
            claimCont = ClaimSession.getInstance().getClaimContext();
            selectedCard = ClaimSession.getInstance().getBankCard();
            choosePosition = selectedCard.getChoosePosition();
            supportedBanks = ClaimSession.getInstance().getBankSupports();
            bankCards = ClaimSession.getInstance().getBankCards();
            refreshBankView(true);
        } else {
            claimCont = (ClaimCont) getIntent().getSerializableExtra(
                    "claim_cont_dto");
            // Fresh flow: the supported-bank request chains into loadBankCards, which then chooses
            // the default card.
            loadBankSupportList();
        }
        // Runs after claimCont is settled because it reads the account flag from it.
        showUserInfo();
    }

    @Override
    public void initData() {
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.common_title_goback);
        // Same routing as the hardware back key: a draft goes back to ClaimApplyActivity, a
        // session goes to ClaimApplyAccessoryActivity, and only the fresh flow simply finishes.
        backLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (ClaimDraft.getInstance().isEnabled()) {
                    Intent intent = new Intent(ClaimBankInfoActivity.this, ClaimApplyActivity.class);
                    intent.putExtra("where_from", whereFrom);
                    ClaimBankInfoActivity.this.startActivity(intent);
                } else if (ClaimSession.getInstance().isEnabled()) {
                    Intent intent = new Intent(ClaimBankInfoActivity.this, ClaimApplyAccessoryActivity.class);
                    intent.putExtra("where_from", whereFrom);
                    ClaimBankInfoActivity.this.startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        accountNumberLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                showBankPicker(bankCards, supportedBanks);
            }
        });
        nextButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Analytics tag for the button press, chosen by the entry point; other where_from
                // values are not tracked.
                if ("from_major".equals(whereFrom)) {
                    eventTracker.trackEvent("private_claim_reprot_group_bank_next");
                } else if ("from_accessory".equals(whereFrom)) {
                    eventTracker.trackEvent("private_claim_report_nonage_bank_next");
                }
                // The order matters: the account must pass validation, then the card must be
                // supported and valid, and only then is it saved and the page left. An unsupported
                // card opens the change-card dialog instead.
                if (validateBankAccount()) {
                    if (isCardSupported(selectedCard)) {
                        saveSelectedCard(selectedCard);
                        // The fresh flow moves on to the upload screen with the push state, card
                        // account type, entry point and claim number. Draft or session edits tell
                        // listeners to redraw via "update_layout" and return.
                        if (!ClaimDraft.getInstance().isEnabled() && !ClaimSession.getInstance().isEnabled()) {
                            Intent intent = new Intent(ClaimBankInfoActivity.this,
                                    NewUploadImageActivity.class);
                            intent.putExtra("push_state",
                                    claimCont.getPushState());
                            intent.putExtra("accountType",
                                    selectedCard.getCardBookType());

                            intent.putExtra("where_from", whereFrom);
                            intent.putExtra("claim_no", claimCont.getContNo());

                            startActivity(intent);
                        } else {
                            EventDispatcher.getInstance().onValueChanged("update_layout", null);
                            ClaimBankInfoActivity.this.finish();
                        }
                    } else {
                        showChangeCardDialog();
                    }
                }
            }
        });
        // Flag "N" forces the box back to unchecked with a toast. Flag "Y" hides the lower account
        // section while the box is checked, and validateBankAccount only checks the account while
        // that section is visible.
        accountCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (claimCont != null) {
                            String flag = claimCont.getAccountFlag();
                            if ("N".equals(flag)) {
                                // Calling setChecked(false) fires this listener again with false;
                                // the flag is still "N", so it calls setChecked(false) once more,
                                // which does nothing because the box is already unchecked and
                                // CompoundButton only notifies on a change.
                                accountCheckBox.setChecked(false);
                                CommonUtils.showToast(ClaimBankInfoActivity.this, "当前用户没有可用原投保用户");
                            } else if ("Y".equals(flag)) {
                                if (isChecked) {
                                    flagBelowLayout.setVisibility(View.GONE);
                                } else {
                                    flagBelowLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBindCard();
            }
        });
        noSupportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBankWarningDialog();
            }
        });
    }

    private void goToBindCard() {
        // A user with the stored pay flag goes straight to binding a card. Otherwise a pay
        // password is set first, and its RESULT_OK in onActivityResult then opens binding.
        if (PrefsUtil.getBoolean(this, "hrinsurance_user", "user_has_pay", false)) {
            Intent intent2 = new Intent(this, BHLBindCardActivity.class);
            startActivityForResult(intent2, REQUEST_BIND_CARD);
        } else {
            Intent intent = new Intent(ClaimBankInfoActivity.this, PayPwdSettingActivity.class);
            startActivityForResult(intent, REQUEST_PAY_PASSWORD);
        }
    }

    private void showBankWarningDialog() {
        // Built once and reused. The left button only dismisses; the right one opens binding with
        // REQUEST_BIND_CARD, so a successful bind reloads the cards.
        if (bankWarningDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            bankWarningDialog = builder.create();
            builder.initTwoButtonTitle("温馨提示", "您绑定的银行卡不支持或未填写“开户城市”暂时无法使用，请解绑后重新绑定银行卡，给您带来的不便，敬请谅解", false, "添加银行卡", "我知道了");
            builder.setLeftTextColor(CommonUtils.getColorCompat(this, R.color.about_content));
            builder.setRightTextColor(CommonUtils.getColorCompat(this, R.color.standard_text_blue));
            builder.setLeftButtonClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    bankWarningDialog.dismiss();
                }
            });
            builder.setRightButtonClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    bankWarningDialog.dismiss();
                    Intent intent = new Intent(ClaimBankInfoActivity.this, BHLBindCardActivity.class);
                    startActivityForResult(intent, REQUEST_BIND_CARD);
                }
            });
        }
        bankWarningDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title-bar back button. super.onKeyDown still runs afterwards, so the default
        // back handling happens as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ClaimDraft.getInstance().isEnabled()) {
                Intent intent = new Intent(ClaimBankInfoActivity.this, ClaimApplyActivity.class);
                intent.putExtra("where_from", whereFrom);
                ClaimBankInfoActivity.this.startActivity(intent);
            } else if (ClaimSession.getInstance().isEnabled()) {
                Intent intent = new Intent(ClaimBankInfoActivity.this, ClaimApplyAccessoryActivity.class);
                intent.putExtra("where_from", whereFrom);
                ClaimBankInfoActivity.this.startActivity(intent);
            } else {
                ClaimBankInfoActivity.this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showUserInfo() {
        // Name and ID number come from preferences and are only shown, never edited here.
        String name = PrefsUtil.getString(this, "hrinsurance_user", "user_real_name", "");
        String certNo = PrefsUtil.getString(this, "hrinsurance_user", "", "");
        nameView.setText(name);
        idView.setText(certNo);
        if (claimCont != null) {
            String flag = claimCont.getAccountFlag();
            // Flag "N" greys the checkbox text and hides its row; flag "Y" leaves the row as laid
            // out.
            if ("N".equals(flag)) {
                accountCheckBox.setTextColor(CommonUtils.getColorCompat(this, R.color.standard_gray_no_alpha));
                flagLayout.setVisibility(View.GONE);
            } else if ("Y".equals(flag)) {

            }
        }
    }

    /**
     * First link of the fresh-flow chain. The loading indicator stays up until loadBankCards
     * finishes, or until this request fails or returns an empty list.
     */
    private void loadBankSupportList() {
        showLoading();
        JSONObject params = new JSONObject();
        try {
            params.put("claim", "claim");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bankApiService.getSupportedBanks(new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                List<BankSupportDTO> data = (List<BankSupportDTO>) result;
                // Only a non-empty result replaces supportedBanks, so cards are only loaded when
                // there is a list to match them against.
                if (!ValueUtils.isListEmpty(data)) {
                    supportedBanks = data;
                    loadBankCards();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
                errorReporter.reportUploadFail("理赔赔付账户获取银行卡列表失败");
                hideLoading();
            }
        });
    }


    /**
     * shouldSetInputPlace is true only when restoring a draft or session. It replaces the province
     * and city labels with the saved free-text place.
     */
    private void refreshBankView(boolean shouldSetInputPlace) {
        if (selectedCard != null) {
            bankInfoLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            bankCode = selectedCard.getBankCode();
            // The icon URL is a configured base plus the bank code plus ".png", so code "X01"
            // becomes base + "X01.png".
            String url = AppConfigHelper.getConfigValue("domianBankIconImg", context) + selectedCard.getBankCode() + ".png";
            Glide.with(context).load(url).listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                // This overload receives the load Exception and loads a fixed default icon URL
                // into the same view instead. Both overloads return false.
                @Override
                public boolean onException(Exception e, String s, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean b) {
                    String defaultUrl = context.getResources().getString(R.string.new_base_url) + "/h5/public" + "/img/app/bank_ico/bank_default.png";
                    Glide.with(context).load(defaultUrl).into(bankIcon);
                    return false;
                }

                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable bBitmap, String s, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean b, boolean b1) {
                    return false;
                }
            }).into(bankIcon);
            // Shows the bank name followed by the card-number suffix in full-width brackets, for
            // example "Bank （1234）".
            bankNameView.setText(selectedCard.getBankName() + " （" + selectedCard.getCardBookCodeSub() + "）");
            placeView.setText(selectedCard.getProvinceLabel() + " " + selectedCard.getCityLabel());
            if (shouldSetInputPlace) {
                placeView.setText(ClaimDraft.getInstance().getBankCard().getInputPlace());
            }
        } else {
            bankNameView.setText("");
            placeView.setText("");
            bankInfoLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            if (!ValueUtils.isListEmpty(supportedBanks)) {
                if (!ValueUtils.isListEmpty(bankCards)) {
                    noSupportView.setVisibility(View.VISIBLE);
                } else {
                    noSupportView.setVisibility(View.GONE);
                }
            }
        }
    }

    private boolean validateBankAccount() {
        // The account is checked only while the lower section is visible, so a checked
        // original-account box skips this check. FormValidator gets 6 and 20 as its bounds.
        if (flagBelowLayout.getVisibility() == View.VISIBLE) {
            String bankAcccount = selectedCard == null ? "" : selectedCard.getCardBookCode();
            if (ValueUtils.isBlank(bankAcccount)) {
                CommonUtils.showToast(this, "银行账户不可为空");
                return false;
            }
            if (!FormValidator.checkBankCardNumber(this, bankAcccount, 6, 20)) {
                return false;
            }
        }
        return true;
    }

    private boolean isCardSupported(BankCardDTO cardDTO) {
        if (cardDTO != null && !ValueUtils.isListEmpty(supportedBanks)) {
            for (BankSupportDTO bankSupport : supportedBanks) {
                // A card qualifies only if its valid flag is "0" and its bank code appears in
                // supportedBanks; an empty supported list always gives false.
                if ("0".equals(cardDTO.getIsValid()) && bankSupport.getBank().equals(cardDTO.getBankCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A new dialog is built on every call. The right button opens ClaimAccountActivity in "apply"
     * mode; the left only dismisses.
     */
    private void showChangeCardDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        final CommonDialog commonDialog = builder.create();
        builder.initTwoButtonTitle("温馨提示", "银行业务调整中，暂时无法使用此卡支付，请您更换其他银行卡，给您带来的不便，敬请谅解。", "更换银行卡", "我知道了");
        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ClaimBankInfoActivity.this, ClaimAccountActivity.class);
                intent.putExtra("where_from", "apply");
                startActivityForResult(intent, changeCardRequestCode);
                commonDialog.dismiss();
            }
        });
        builder.setLeftTextColor(CommonUtils.getColorCompat(this, R.color.standard_gray_no_alpha));
        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Copies this page's address fields and position into the card, then publishes the card and
     * both lists to draft and session alike, so either flow can restore them. A null card is
     * stored as null.
     */
    private void saveSelectedCard(BankCardDTO selectedCard) {
        if (selectedCard != null) {
            selectedCard.setCityParent(cityParent);
            selectedCard.setAddressLevel(addressLevel);
            selectedCard.setInputPlace(placeView.getText().toString());
            selectedCard.setProvinceName(provinceName);
            selectedCard.setCityName(cityName);
            selectedCard.setChoosePosition(choosePosition);
        }
        ClaimDraft.getInstance().setBankCard(selectedCard);
        ClaimSession.getInstance().setBankCard(selectedCard);
        ClaimDraft.getInstance().setBankSupports(supportedBanks);
        ClaimSession.getInstance().setBankSupports(supportedBanks);
        ClaimDraft.getInstance().setBankCards(bankCards);
        ClaimSession.getInstance().setBankCards(bankCards);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, is ignored.
        if (requestCode == REQUEST_PAY_PASSWORD) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, BHLBindCardActivity.class);
                startActivityForResult(intent, REQUEST_BIND_CARD);
            }
        } else if (requestCode == REQUEST_BIND_CARD) {
            if (resultCode == RESULT_OK) {
                loadBankCards();
            }
        }
    }

    private void loadBankCards() {
        // Emptied before the request so the result rebuilds it; if the request fails, the list
        // stays empty.
        if (bankCards != null) {
            bankCards.clear();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("businessType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bankApiService.getCardList(params, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                List<BankCardDTO> bankCardList = (List<BankCardDTO>) result;
                hideLoading();
                // Cards are sorted into two groups; given [B unsupported, A supported with valid
                // "0", C supported with valid "1"], the result is bankCards = [A, B, C] and
                // hasAdjustedBanks becomes true.
                if (!ValueUtils.isListEmpty(bankCardList)) {
                    // supported and valid cards first, the others appended after them
                    List<BankCardDTO> adjustedBankCards = new ArrayList<>();
                    for (int i = 0; i < bankCardList.size(); i++) {
                        BankCardDTO card = bankCardList.get(i);
                        boolean isSupported = false;
                        for (BankSupportDTO support : supportedBanks == null ? new ArrayList<BankSupportDTO>() : supportedBanks) {
                            if (card.getBankCode().equals(support.getBank())) {
                                isSupported = true;
                                break;
                            }
                        }
                        if (isSupported) {
                            if ("0".equals(card.getIsValid())) {
                                bankCards.add(card);
                            } else {
                                hasAdjustedBanks = true;
                                adjustedBankCards.add(card);
                            }
                        } else {
                            hasAdjustedBanks = true;
                            adjustedBankCards.add(card);
                        }
                    }
                    if (!ValueUtils.isListEmpty(adjustedBankCards)) {
                        bankCards.addAll(adjustedBankCards);
                    }
                    // A session keeps its card and only finds its index by id, without redrawing.
                    // Otherwise the first supported valid card, index 0 if any, becomes the
                    // selection; if none qualifies, selectedCard keeps its earlier value, which is
                    // null on a fresh page.
                    if (ClaimSession.getInstance().isEnabled()) {
                        for (int i = 0; i < bankCards.size(); i++) {
                            BankCardDTO card = bankCards.get(i);
                            if (selectedCard.getId().equals(card.getId())) {
                                choosePosition = i;
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < bankCards.size(); i++) {
                            BankCardDTO card = bankCards.get(i);
                            if (isCardSupported(card)) {
                                selectedCard = bankCards.get(i);
                                choosePosition = i;
                                break;
                            }
                        }
                        refreshBankView(false);
                    }
                } else {
                    // No cards at all: clear the selection, use -1 as the position, and show the
                    // add-card block.
                    selectedCard = null;
                    choosePosition = -1;
                    refreshBankView(false);
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                CommonUtils.showToast(context, getResources().getString(R.string.common_interface_error));
                errorReporter.reportUploadFail("理赔赔付账户获取默认银行卡列表失败");
                hideLoading();
            }
        });
    }

    private void showBankPicker(List<BankCardDTO> bankCards, List<BankSupportDTO> supportedBanks) {
        // The picker needs both the cards and the supported list; otherwise it shows a no-data
        // toast.
        if (ValueUtils.isListEmpty(bankCards) || ValueUtils.isListEmpty(supportedBanks)) {
            CommonUtils.showToast(this, "暂无数据");
        } else {
            BankCardDTO card = null;
            if (!ValueUtils.isListEmpty(bankCards)) {
                card = this.selectedCard;
            }
            // The dialog and builder are created once. Their listeners read the fields, not the
            // parameters, so they always see the current lists, and the data is set again before
            // every show.
            if (bankDialog == null) {
                bankDialogBuilder = new UserBankDialog.Builder(this);
                bankDialog = bankDialogBuilder.creat();
                bankDialogBuilder.setOnItemClickListener(new SingleCallback(){

                    @Override
                    public void onCallback(Object object) {
                        // The clicked index points into the field bankCards, the same list the
                        // dialog was given, and it becomes both the selection and choosePosition.
                        Integer which = ((Integer) object).intValue();
                        selectedCard = ClaimBankInfoActivity.this.bankCards.get(which);
                        ClaimBankInfoActivity.this.choosePosition = which;
                        bankDialog.dismiss();
                        refreshBankView(false);
                    }
                });
                // The dialog's own button closes it and starts the same pay-password or bind-card
                // path as the add-card row.
                bankDialogBuilder.setOnClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        bankDialog.dismiss();
                        goToBindCard();
                    }
                });
            }

            bankDialogBuilder.setData(this.bankCards, this.supportedBanks, this.choosePosition);
            // The tip is shown once any card turned out unsupported or not valid during loading.
            bankDialogBuilder.setTipVisible(this.hasAdjustedBanks ? View.VISIBLE : View.GONE);
            bankDialog.setCanceledOnTouchOutside(true);
            bankDialog.show();
        }
    }

    @Override
    public void onEvent(String key, Object object) {
        // key must be non-null; only these two keys close the page.
        if (key.equals("finish") || key.equals("exit_claim")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-view tracking runs on every resume and uses the same entry-point split as the
        // next-button events.
        if ("from_major".equals(whereFrom)) {
            eventTracker.trackEvent("private_claim_report_group_bank_page");
        } else if ("from_accessory".equals(whereFrom)) {
            eventTracker.trackEvent("private_claim_report_nonage_bank_page");
        }
    }
}
