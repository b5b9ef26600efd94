/*
 * Shows the user's bank cards and lets them delete one after a payment password is entered. At
 * creation it reads a server flag that decides whether the password comes from a separate keyboard
 * screen by broadcast or from an in-page dialog. On every resume it fetches the supported-bank
 * list first and only then the cards, placing cards of supported banks ahead of the rest. A delete
 * remembers the tapped row in selectedIndex until the password arrives, then removes that row on
 * server success. Results from the pay-password setup, identity, face, login and gesture screens
 * come back through onActivityResult, which either closes the page or re-checks the pay password.
 */
package com.calvatra.bhl.activity.nat.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.common.LivenessPrepareActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.adapter.BankListAdapter;
import com.calvatra.bhl.api.BankRequest;
import com.calvatra.bhl.api.GestureApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.business.activity.IdAuthActivity;
import com.calvatra.bhl.business.activity.LIvenessFailActivity;
import com.calvatra.bhl.business.activity.PayPwdSettingActivity;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.constants.CommonEnum;
import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.BankSupportDTO;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.InputPassTestDialog;
import com.calvatra.bhl.widget.listview.NoScrollListView;
import com.calvatra.keyboard.KeyboardConstants;
import com.calvatra.keyboard.PwdActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡显示Activity
 *
 * **/

public class UserBankListActivity extends BaseFragmentActivity{


	private Button addCardButton;
	private NoScrollListView bankListView;
	private BankListAdapter bankAdapter;
	private UserService userApi;
	/**
	 * Kept as fields so onActivityResult can dismiss whichever dialog is open once identity or
	 * face verification succeeds; each stays null until its dialog is first shown.
	 */
	private CommonDialog.Builder renewDialogBuilder,authDialogBuilder;
	private CommonDialog renewDialog,authDialog;
	private RelativeLayout emptyView;
	private Context context;

	private final static int SCROLL_DELAY=300;
	private final static int REQUEST_LOGIN = 1;
	private final static int REQUEST_PAY_PWD = 2;
	private final static int REQUEST_ID_AUTH = 3;
	private final static int REQUEST_PAY_SETTING= 4;
	private final static int REQUEST_GESTURE = 5;
	private final static int REQUEST_FACE = 6;
	private final static int REQUEST_FACE_FAIL = 7;
	public static final String FROM_BANK="bank";
	/**
	 * Adapter position of the card waiting to be deleted; it is set when the delete callback fires
	 * and read later when the password arrives, so the list must not change in between.
	 */
	private int selectedIndex;
	private GestureApi gestureApi;
	private BankRequest bankApi;
	private TextView supportTextView;
	private PageRouter webNavigator;
	/**
	 * True only when the server flag matches SAFE_PWD_FLAG_NUMBER; it chooses the PwdActivity path
	 * over the dialog and gates the keyboard broadcast handler.
	 */
	private boolean needSafePwd=false;
	private BroadcastReceiver keyboardReceiver;
	private InsuranceApi trackingHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bank_fragment);
		context=this;
		initPage(BHLPageCodeEnum.MY_BANK_CARD.getValue());
		setupBackButton();
		setTitleText(getResources().getString(R.string.self_home_card));
    	final Intent intent = getIntent();
	    boolean skipBankList = intent.getBooleanExtra("skipBankList", false);

		// checkSafePwdFlag and showCardTip use userApi and trackingHelper, which are assigned only
		// in initViews, so initViews must already have run by this point.
		checkSafePwdFlag();
		showLoading();
		showCardTip();
	}

	@Override
	public void initViews() {

		addCardButton=(Button) this.findViewById(R.id.user_bank_bt_add_card);
		bankListView=(NoScrollListView) this.findViewById(R.id.user_bank_list);
		emptyView= (RelativeLayout) this.findViewById(R.id.bank_list_rl_nodata);
		supportTextView=(TextView) this.findViewById(R.id.bank_tv_support);
		userApi=new UserService(this);
		webNavigator =new PageRouter(this);
		gestureApi=new GestureApi(this);
		bankApi=new BankRequest(this);
		trackingHelper=new InsuranceApi(this);

		// Stays 1 unless elderly mode is on; the adapter starts with null data and is filled later
		// by loadBankCards.
		float textSize=1;
		if (trackingHelper.isOldSwitch()) {
			textSize=trackingHelper.getOldSize();
		}
		bankAdapter=new BankListAdapter(this, null, AppConfigHelper.getConfigValue("domianBankIconImg", this), textSize);
		bankListView.setAdapter(bankAdapter);

		//检查是否设置支付密码
		checkPayPassword();

	    // True only when an intent exists and its intent_value extra is not blank.
	    boolean isLocked = ((getIntent() != null)&&!ValueUtils.isBlank(getIntent().getStringExtra(
			    "intent_value")))? true : false;
		// The gesture lookup is skipped once the shared static AppConstants.statusFlagEW is
		// set.
		if (isLocked && !AppConstants.statusFlagEW) {
				checkGestureLogin();
		}
		
		
	}

	//检查是否下发了认证信息
	private void checkIdAuthStatus(){
		// Maps the idAuth extra: "0" asks for identity details, "1" asks for a renewal and "2"
		// asks for face recognition; a missing or other value shows no dialog.
		String idAuthStatus = getIntent().getStringExtra("idAuth");
		String realName = getIntent().getStringExtra("realName");
		String idNo = getIntent().getStringExtra("idNo");
		if("0".equals(idAuthStatus)){
			showAuthDialog(realName, idNo, "idAuth");

		}else if("1".equals(idAuthStatus)){
			showRenewDialog();
		}else if("2".equals(idAuthStatus)){
			showAuthDialog(realName,
					idNo, "face");
		}
	}
	//更新实名认证信息dialog
	private void showRenewDialog(){

		renewDialogBuilder=new CommonDialog.Builder(context);
		renewDialog = renewDialogBuilder.create();
		renewDialogBuilder.initTwoButtonTitle("更新您的实名认证信息",
				"证件有效期出了点小问题，需要更新下证件喔。", "立即更新", "暂不更新");
		renewDialogBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
                trackingHelper.trackEvent("certification_confirm_renew_immediately", "bankcard_smrz_renew_immediately");
				Intent intentidAuth = new Intent(UserBankListActivity.this, IdAuthActivity.class);
				intentidAuth.putExtra("where_from", FROM_BANK);
				intentidAuth.putExtra("burying_point", "BANKCARD");
				startActivityForResult(intentidAuth, REQUEST_ID_AUTH);
			}
		});
		renewDialogBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
                trackingHelper.trackEvent("certification_confirm_renew_cancel", "bankcard_smrz_renew_cancel");
				// Declining closes the whole page, not only the dialog.
				finish();
				renewDialog.dismiss();
			}
		});
		renewDialog.show();

	}

	//实名认证信息dialog
	private void showAuthDialog(final String realName,
			final String idNo, final String type){

		authDialogBuilder=new CommonDialog.Builder(context);
		authDialog = authDialogBuilder.create();
		String title="实名认证提醒";
		String positiveText = "立即认证";
		String negativeText = "暂不认证";
		String prompt = "为确保您的账户安全，请您先进行实名认证。";
		// A non-blank idNo switches to upload wording; the face check comes after it, so type
		// "face" overrides both texts.
		if(!ValueUtils.isBlank(idNo)){
			prompt = "您已实名认证，但还未上传身份证件。为确保您的账户安全，请您上传实名认证本人的身份证件。";
			positiveText = "立即上传";
			negativeText = "暂不上传";
		}

		if(type.equals("face")){
			title = "人脸识别";
			prompt = "为保证您的账号安全，请先进行人脸识别。";
			positiveText = "立即识别";
			negativeText = "暂不识别";
		}

		authDialogBuilder.initTwoButtonTitle(title,
				prompt, positiveText, negativeText);
		authDialogBuilder.setRightButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				//若为人脸则回调人脸界面。
				if(type.equals("face")){
					// Face results come back under REQUEST_FACE; any other type opens
					// IdAuthActivity with the name and number prefilled, and its result comes back
					// under REQUEST_ID_AUTH.
					Intent faceDetIntent = new Intent(UserBankListActivity.this, LivenessPrepareActivity.class);
					faceDetIntent.putExtra("where_from","from_idauth");
					faceDetIntent.putExtra("need_face_auth_flag", true);
					startActivityForResult(faceDetIntent, REQUEST_FACE);
				}
				else{
	                trackingHelper.trackEvent("certification_confirm_immediately", "bankcard_smrz_immediately");
					Intent intentidAuth = new Intent(UserBankListActivity.this, IdAuthActivity.class);
					intentidAuth.putExtra("where_from", FROM_BANK);
					intentidAuth.putExtra("burying_point", "BANKCARD");
					intentidAuth.putExtra("user_real_name", realName);
					intentidAuth.putExtra("user_real_idno", idNo);
					startActivityForResult(intentidAuth, REQUEST_ID_AUTH);
				}
			}
		});
		authDialogBuilder.setLeftButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
                trackingHelper.trackEvent("certification_confirm_cancel", "bankcard_smrz_cancel");
				finish();
				authDialog.dismiss();
			}
		});
		authDialog.show();

	}

	//检查用户是否设置支付密码
	private void checkPayPassword(){
		// A missing user_has_pay value counts as false, so the setup screen opens; cancelling it
		// closes this page (see REQUEST_PAY_SETTING).
		boolean userHasPay=PrefsUtil.getBoolean(context, "hrinsurance_user","user_has_pay",false);
		if (!userHasPay) {
			Intent payIntent=new Intent(context,PayPwdSettingActivity.class);
			payIntent.putExtra("where_from", "user_bank_list");
			startActivityForResult(payIntent, REQUEST_PAY_SETTING);
		}
	}
	
	@Override
	public void initData() {
		
		addCardButton.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				trackingHelper.trackEvent("private_my_bankcardlist_increase");
				// Started without a result code; the list still refreshes because onResume fetches
				// it again.
				Intent addCardIntent=new Intent(UserBankListActivity.this, BHLBindCardActivity.class);
				addCardIntent.putExtra("where_from","from_list");
				startActivity(addCardIntent);
			}
		});
		
		bankAdapter.setDeleteListner(new SingleCallback() {
			@Override
			public void onCallback(Object data) {
				// The adapter passes the tapped row position as an Integer.
				handleDeleteIndex((Integer) data);

			}

			private void handleDeleteIndex(Integer index) {
				selectedIndex=index;
				// PwdActivity is opened without a request code; the password comes back through
				// keyboardReceiver, which then performs the delete.
				if (needSafePwd) {
					Intent pwdIntent=new Intent();
					pwdIntent.setClass(UserBankListActivity.this, PwdActivity.class);
					startActivity(pwdIntent);
				}else {
					showPayPasswordDialog();
				}
			}
		});
		
		supportTextView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				trackingHelper.trackEvent("private_my_bankcardlist_qa");
				webNavigator.openPage(BHLPageCodeEnum.BANK_SUPPORT.getName(), null, null, null, new String[0]);
			}
		});
		
	}

	//检查是否需要键盘支付
	private void checkSafePwdFlag(){
		String safePwdFlag = userApi.getSafePwdFlag();
		// A blank flag or any other value leaves needSafePwd false and no receiver registered.
		if(!ValueUtils.isBlank(safePwdFlag)&&safePwdFlag.equals(CommonEnum.USER_SAFE_PWD_FLAG.SAFE_PWD_FLAG_NUMBER.getName())){
			needSafePwd=true;
			//注册广播接收器
			registerKeyboardReceiver();
		}
	}

	/**
	 * Called only by fetchBankSupports, and only with a non-empty support list.
	 */
	private void loadBankCards(final List<BankSupportDTO> bankSupports) {
		bankApi.getCardList(null,new ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				handleBankCards((List<BankCardDTO>) data);

			}

			private void handleBankCards(List<BankCardDTO> data) {
				emptyView.setVisibility(ValueUtils.isListEmpty(data) ? View.VISIBLE : View.GONE);
				hideLoading();
				// Loading is hidden either way; if the card list or the support list is empty, the
				// adapter keeps whatever data it already had.
				if (!(ValueUtils.isListEmpty(data)) && !(ValueUtils.isListEmpty(bankSupports))) {
					List<BankCardDTO> supportCardList=new ArrayList<BankCardDTO>();
					List<BankCardDTO> unSupportCardList=new ArrayList<BankCardDTO>();
					
					// A card counts as supported when its bank code equals any entry's getBank();
					// flag only records that a match was found, and each group keeps the server's
					// order.
					for (int i = 0; i < data.size(); i++) {
						BankCardDTO card=data.get(i);
							int flag=0;
						for (BankSupportDTO banks:bankSupports) {
							if (card.getBankCode().equals(banks.getBank())) {
							    flag++;
								break;
							}	
						}
						if (flag>0) {
							supportCardList.add(card);
						}else {
							unSupportCardList.add(card);
						}
					}
					// Example: cards A (supported), B (unsupported), C (supported) give the list
					// A, C, B with sepLineIndex 2; if every card is supported it stays -1.
					int sepLineIndex=-1;
					if (!ValueUtils.isListEmpty(unSupportCardList)) {
						sepLineIndex=supportCardList.size();
						supportCardList.addAll(unSupportCardList);
					}
					bankAdapter.setData(supportCardList, bankSupports, sepLineIndex);
					bankAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(ErrorDTO error) {
				hideLoading();
				if (error!=null) {
					// A null error only hides loading; codes other than 213 and 40007 toast the
					// server message.
					if (error.getErrorCode()==213) {
						//无银行卡
						emptyView.setVisibility(View.GONE);
					} else {
						if (error.getErrorCode()==40007) {
							//登录过期
							AppConfigHelper.startLoginActivity(UserBankListActivity.this);
						}else {
							emptyView.setVisibility(View.GONE);
							CommonUtils.showToast(UserBankListActivity.this, error.getErrorMessage());
						}
					}
				}
			}
		});
	}
	
	/**
	 * position is the adapter index captured when the password was submitted. The request carries
	 * the Md5Util result instead of the typed password; a JSONException is only printed and the
	 * request is still sent.
	 */
	private void deleteBankCard(final String id,final String code,final int position,String payPwdString) {
		JSONObject param=new JSONObject();
		try {
			param.put("cardBookCode", code);
			param.put("cardId", id);
			param.put("payPassword", Md5Util.encryptMd5(payPwdString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bankApi.deleteCard(param, new ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				handleDeleteResult((Boolean) data);

			}

			private void handleDeleteResult(Boolean data) {
				// A false result leaves the list untouched and shows nothing; on true the row is
				// removed straight from the adapter's backing list.
				if (data) {
					bankAdapter.getData().remove(position);
					bankAdapter.notifyDataSetChanged();
					if(ValueUtils.isListEmpty(bankAdapter.getData())){
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFail(ErrorDTO error) {

				if (error!=null) {
					if (error.getErrorCode()==40007) {
						//登录过期
						AppConfigHelper.startLoginActivity(UserBankListActivity.this);
					}else {
						CommonUtils.showToast(UserBankListActivity.this, error.getErrorMessage());
					}
				}
			}
		});
		
		
	}

	// 查询用户手势信息
	private void checkGestureLogin() {
		// On success CommonUtils gets REQUEST_GESTURE, so its outcome returns to onActivityResult;
		// on failure LoginActivity opens and its result arrives under REQUEST_LOGIN.
		gestureApi.getGestureInfo(new ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				handleGestureInfo((CustomerGestureInfoDTO) data);
			}

			private void handleGestureInfo(CustomerGestureInfoDTO data) {
				CommonUtils.checkGestureOrFingerLogin(context,data,REQUEST_GESTURE);
			}

			@Override
			public void onFail(ErrorDTO error) {
				Intent intent = new Intent(UserBankListActivity.this, LoginActivity.class);
				intent.putExtra("userQueryFail", "userNull");
				startActivityForResult(intent, REQUEST_LOGIN);
			}
		});
	}	
	
	/**
	 * The first of two chained requests: an empty or failed support list hides loading and skips
	 * the card request entirely.
	 */
	private void fetchBankSupports() {

		bankApi.getSupportedBanks(new ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				handleSupportedBanks((List<BankSupportDTO>) data);

			}

			private void handleSupportedBanks(List<BankSupportDTO> data) {
				if (!ValueUtils.isListEmpty(data)) {
					loadBankCards(data);
				}else {
					hideLoading();
				}
			}

			@Override
			public void onFail(ErrorDTO error) {
				hideLoading();
			}
		});		
		
	}
	
	@Override
	public void onResume() {

		super.onResume();
		// Runs on every resume, so returning from binding a card or any other screen reloads the
		// list. The user info result is unused except that error 40007 reinitialises the domain
		// cookies.
		fetchBankSupports();
		loadUserInfo();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
        case REQUEST_LOGIN:{
	    	        // The page closes only when login returned RESULT_OK with login_result 11; any
	    	        // other outcome leaves it open.
	    	        if(resultCode != RESULT_OK || data.getIntExtra("login_result", -1) != 11)
	    	        	return ;
	    	        finish();
        	        break;
	            }
        case REQUEST_PAY_SETTING: {
        	// Cancelling the setup closes the page, so the cards are not shown without a pay
        	// password; other result codes do nothing.
        	if(resultCode==RESULT_OK){
        		//成功设置
        	}else if (resultCode==RESULT_CANCELED) {
				finish();
			}
        	break;
        }
		case REQUEST_GESTURE: {
			// The page closes only when the gesture screen returns 98.
			if (resultCode != RESULT_OK && resultCode == 98) {
				finish();
			}
			break;
		}
		case REQUEST_ID_AUTH:{
				// Once identity is verified, the pay-password check runs again and any open dialog
				// is closed.
				if(resultCode==RESULT_OK){
						checkPayPassword();
						if(renewDialog != null)
							renewDialog.dismiss();
						if(authDialog != null)
							authDialog.dismiss();
				}
				break;
			}
		case REQUEST_FACE:{
			if(null != data){
				if (resultCode == RESULT_OK) {
						String result = data.getStringExtra("result");
						// Result "0" opens the failure screen under REQUEST_FACE_FAIL; "1" sets
						// the static livenessVerified and stores the current time as
						// call_detection_time; null data or other values are ignored.
						if ("0".equals(result)) {
							Intent failIntent=new Intent(UserBankListActivity.this, LIvenessFailActivity.class);
							failIntent.putExtra("where_fail", AppConstants.sceneIdentityAuth);
							failIntent.putExtra("need_face_auth_flag", true);
							startActivityForResult(failIntent, REQUEST_FACE_FAIL);
						}else  if ("1".equals(result)) {
							//人脸识别成功 传递标识
							AppConstants.livenessVerified=true;
							//设置人脸时间
							PrefsUtil.putLong(this, "hrinsurance_user", "call_detection_time",System.currentTimeMillis());
							checkPayPassword();

							if(renewDialog != null)
								renewDialog.dismiss();
							if(authDialog != null)
								authDialog.dismiss();
						}
				}
			}
				break;
			}
		case REQUEST_FACE_FAIL:{
				// A later success from the failure screen stores the detection time and re-checks
				// the pay password, but it does not set livenessVerified.
				if (resultCode == RESULT_OK) {
					//识别成功
					PrefsUtil.putLong(this, "hrinsurance_user", "call_detection_time",System.currentTimeMillis());
					checkPayPassword();
					if(renewDialog != null)
						renewDialog.dismiss();
					if(authDialog != null)
						authDialog.dismiss();
			}
			break;
		}
	    }
	}
	
	private void registerKeyboardReceiver() {
		
		keyboardReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter admits three actions, but only ACTION_KEYBOARD is handled; the other
				// two reach this method and are ignored.
				if (intent.getAction().equals(
						KeyboardConstants.ACTION_KEYBOARD)) {
					//接受键盘密码通知
					String payPwd=intent.getStringExtra(KeyboardConstants.EXTRA_PAY_PWD);
					if (needSafePwd&&!ValueUtils.isBlank(payPwd)) {
						// Uses the row chosen in the delete callback, then broadcasts
						// ACTION_END_KEYBOARD so the keyboard screen closes.
						deleteBankCard(bankAdapter.getData().get(selectedIndex).getId(), bankAdapter.getData().get(selectedIndex).getCardBookCode(), selectedIndex, payPwd);
						//通知键盘取消
						Intent endIntent = new Intent(KeyboardConstants.ACTION_END_KEYBOARD);
						sendBroadcast(endIntent);
					}
				}
			}
		};
		
		//注册keyboard广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(KeyboardConstants.ACTION_KEYBOARD);
		intentFilter.addAction(KeyboardConstants.ACTION_END_KEYBOARD);
		intentFilter.addAction(KeyboardConstants.ACTION_KEYBOARD_FROM_BASE);
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(keyboardReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(keyboardReceiver, intentFilter);
		}
		
		
	}
	// 老人版字体适配
	private void showCardTip() {
		// Resizes every TextView on the screen using AppConstants.oldOpenKey, and only when
		// elderly mode is on.
		if (trackingHelper.isOldSwitch()) {
			List<TextView>map=CommonUtils.getAllTextViews(this);
			adjustTextSizeList(map, AppConstants.oldOpenKey);
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// A receiver exists only when needSafePwd was set; clearing the field keeps a second call
		// from unregistering it twice.
		if(keyboardReceiver!=null){
			unregisterReceiver(keyboardReceiver);
			keyboardReceiver=null;
		}
	}

	private void loadUserInfo() {
		userApi.loadUserInfo(new ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				handleUserInfo((UserDTO) data);
			}

			private void handleUserInfo(UserDTO data) {

			}

			@Override
			public void onFail(ErrorDTO error) {
				if (error != null && error.getErrorCode() == 40007) {
					AppConfigHelper.initDomainCookies(UserBankListActivity.this);
				}
			}
		});
	}

	private void showPayPasswordDialog() {
		// A new dialog is built for each delete; a blank entry just closes it without sending a
		// request.
		final InputPassTestDialog.Builder builder = new InputPassTestDialog.Builder(this);
		final InputPassTestDialog dialog = builder.create();
		builder.setPositiveButtonClickListener(new SingleCallback() {

			@Override
			public void onCallback(Object data) {

				handlePassword((String) data);
			}

			private void handlePassword(String payPassword) {
				if (!ValueUtils.isBlank(payPassword)) {
					deleteBankCard(bankAdapter.getData().get(selectedIndex).getId(),
                            bankAdapter.getData().get(selectedIndex).getCardBookCode(),
							selectedIndex, payPassword);
				}
				dialog.dismiss();
			}
		});
		// The keyboard is opened only after the dialog is shown, through the show listener.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				builder.showKeyboard();
			}
		});
		dialog.show();
	}
}
