/*
 * Shows a gesture-pattern check that either unlocks the app on entry or, when "where_from" is
 * "open_close", confirms a change of the gesture setting on the server. Intent extras choose the
 * mode; HandContentView is given the stored pattern and reports back through checkedSuccess and
 * checkedFail, which finish with a result, call verifyGesture, or, once retries run out, lead to
 * goToLogin. In unlock mode onCreate may first launch fingerprint verification, and a RESULT_OK
 * from it in onActivityResult ends this screen as a success. On the way out the code changes
 * shared static state in AppConstants and LockManager.
 */
package com.calvatra.bhl.activity.nat.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.api.GestureApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.LockManager;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.hand.HandContentView;
import com.calvatra.bhl.widget.hand.HandDrawline;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HandPwdVerifyActivity extends Activity implements View.OnClickListener {

	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	
	private FrameLayout drawContainer;
	private TextView handVerifyText;
	private HandContentView handContentView;
	/**
	 * Shown in the failure message before it is decremented, so five wrong drawings read 4, 3, 2,
	 * 1, 0, and the fifth opens the closed-gesture dialog.
	 */
	private int retryCount = 4;
	private String gesturePwd;
	private String fromWeb;
	private String whereFrom;
	
	private RelativeLayout closeLayout;
	private RelativeLayout goBackLayout;
	private String intentValue;
	private String statusValue;
	
	private TextView titleText;
	private TextView userMobileText;
	private TextView changeText;
	private InsuranceApi insuranceApi;
	private GestureApi gestureApi;
	private UserService userService;
	private TextView forgetText;
	private RelativeLayout bottomLayout;
	private String handLoginFlag;
	private String pendingValue;
	private FingerprintManagerCompat fingerprintManager;
	
	/**
	 * Tags the fingerprint request; onActivityResult reacts only when the returned code matches
	 * this value.
	 */
	private final int requestCode = 100;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//禁用截图
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(com.calvatra.bhl.R.layout.hand_pwd_verify_activity);
		// The stored pattern handed to HandContentView, which decides whether a drawing matches.
		gesturePwd = getIntent().getStringExtra("getGesturePwd");
		fromWeb = getIntent().getStringExtra("fromWeb");
		whereFrom = getIntent().getStringExtra("where_from");
		intentValue = getIntent().getStringExtra("intent_value");
		handLoginFlag = getIntent().getStringExtra("handLoginFlag");
		// Read only in open_close mode, where it selects the type sent to the server in
		// checkedSuccess.
		statusValue = CommonUtils.getIntentExtra(this,"status");
		initViews();
		// Must run after initViews, because initViews creates insuranceApi and applyOldSize calls
		// it.
		applyOldSize();
		//登录时使用指纹验证
		if((ValueUtils.isBlank(whereFrom) || !whereFrom.equals("open_close")) && PrefsUtil.getString(this, CommonUtils.getUserId(this) , "is_open_finger_verify", "").equals("0")){
			fingerprintManager = FingerprintManagerCompat.from(this);
			if(!fingerprintManager.hasEnrolledFingerprints()){
				CommonUtils.showToast(this, "指纹解锁不可用,请您检查系统设置相关功能是否开启。");
			}else{
				Intent fingerIntent = new Intent(this,FingerPwdVerifyActivity.class);
				fingerIntent.putExtra("where_from", "verify_login");
				startActivityForResult(fingerIntent, requestCode);
			}
		}
	}
	
	private void initViews() {
		//初始化控件
		closeLayout = (RelativeLayout) findViewById(com.calvatra.bhl.R.id.common_title_close);
		goBackLayout = (RelativeLayout)findViewById(R.id.common_title_goback);
		titleText = (TextView) findViewById(com.calvatra.bhl.R.id.common_title_value);
		handVerifyText = (TextView) findViewById(com.calvatra.bhl.R.id.tv_hand_verify);
		drawContainer = (FrameLayout) findViewById(com.calvatra.bhl.R.id.hand_verify_draw);
		forgetText = (TextView) findViewById(com.calvatra.bhl.R.id.hand_password_forget);
		forgetText.setOnClickListener(this);
		userMobileText = (TextView) findViewById(com.calvatra.bhl.R.id.tv_hand_user_monile);
		userMobileText.setText(PrefsUtil.getString(this, "hrinsurance_user", "user_mobile", ""));
		titleText.setText(getResources().getString(com.calvatra.bhl.R.string.hand_code_welcom_title));
		insuranceApi = new InsuranceApi(this);
		userService = new UserService(this);
		gestureApi = new GestureApi(this);
		goBackLayout.setVisibility(View.GONE);
		closeLayout.setVisibility(View.VISIBLE);
		changeText = (TextView) findViewById(com.calvatra.bhl.R.id.hand_password_change);
		changeText.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
		bottomLayout = (RelativeLayout)findViewById(R.id.hand_password_bottom_rl);
		// In open_close mode the title, phone number and bottom links are hidden, leaving only the
		// drawing area and prompt.
		if(!ValueUtils.isBlank(whereFrom) && whereFrom.equals("open_close")){
			titleText.setText("");
			userMobileText.setText("");
			bottomLayout.setVisibility(View.GONE);
		}
		handVerifyText.setTextColor(CommonUtils.getColorCompat(this,com.calvatra.bhl.R.color.hand_code_text));
		handVerifyText.setText("请绘制原手势密码");
		// The prompt set just above survives only in open_close mode; in unlock mode it starts
		// empty.
		if(ValueUtils.isBlank(whereFrom) || !whereFrom.equals("open_close")){
			handVerifyText.setText("");
		}
		// 控制手势密码的视图↓
		handContentView = new HandContentView(this, true, gesturePwd,new HandDrawline.GestureCallBack() {

			@Override
			public void onGestureCodeInput(String inputCode) {
				// Drawings shorter than four points are rejected here with a red hint and the pad
				// is reset at once.
				if (!isValidGesture(inputCode)) {
					handVerifyText.setText(Html.fromHtml("<font color='#ff0000'>请至少绘制四个点</font>"));
					// 验证错误提醒,清空传感器
					handContentView.clearDrawlineState(0L);
				}
			}

			@Override
			public void checkedSuccess() {
				EventDispatcher.getInstance().onValueChanged("getPageContent",true);
				if(!ValueUtils.isBlank(whereFrom) && whereFrom.equals("open_close")){
					LogUtils.log(this, "here here");
					// A statusValue of "0" sends type "1", any other value sends "0", so the
					// request asks for the opposite of the current status.
					if(statusValue.equals("0")){
						verifyGesture(gesturePwd, "1");
					}else{
						verifyGesture(gesturePwd, "0");
					}
				}else{
					// Clears the flag that goToLogin stores when this screen was started with
					// handLoginFlag.
					if(!ValueUtils.isBlank(handLoginFlag)){
						AppConstants.pendingValue = "";
					}
					LogUtils.log(this, "success!!!!");
					handContentView.clearDrawlineState(0L);
					// Marks the lock as satisfied before returning RESULT_OK to the caller.
					LockManager.getInstance().setNeedVerify(false);
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void checkedFail() {
				// 验证错误提醒,清空传感器
				handContentView.clearDrawlineState(500L);
				handVerifyText.setTextColor(CommonUtils.getColorCompat(HandPwdVerifyActivity.this,com.calvatra.bhl.R.color.hand_code_wrong));
				handVerifyText.setText("手势密码错误，您还有" + retryCount + "次机会");
				if (retryCount > 0) {
					Animation shakeAnim = AnimationUtils.loadAnimation(HandPwdVerifyActivity.this,com.calvatra.bhl.R.anim.shake);
					handVerifyText.startAnimation(shakeAnim);
					retryCount--;	
				} else {
					showGestureClosedDialog();
				}
			}

		});
		handContentView.setParentView(drawContainer);
	}
	
	/**
	 * Every outcome sets a result and finishes: a response of exactly "0" gives RESULT_OK, any
	 * other response or a failed call gives RESULT_CANCELED with a toast.
	 */
	private void verifyGesture(String code, String type) {
		gestureApi.setGestureWithStatus(code, type, new ResultCallback() {

			@Override
			public void onSuccess(Object response) {
				handleResult((String) response);
			}

			public void handleResult(String response) {
				if ("0".equals(response)) {
					if(ValueUtils.isBlank(whereFrom) || !whereFrom.equals("open_close"))
					CommonUtils.showToastCenter(HandPwdVerifyActivity.this, "验证成功");
					setResult(RESULT_OK);
				} else {
					CommonUtils.showToastCenter(HandPwdVerifyActivity.this, "验证失败,请稍后再试");
					setResult(RESULT_CANCELED);
				}
				finish();
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {
				CommonUtils.showToastCenter(HandPwdVerifyActivity.this, "验证失败,请稍后再试");
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	/**
	 * The single button logs a tracking event and then leaves through goToLogin as a plain
	 * re-login, not a forgotten-password one.
	 */
	private void showGestureClosedDialog(){		
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		final CommonDialog dialog = builder.create();
		builder.initOneButtonNoTitle("手势密码已关闭，请重新登录", "重新登录");
		builder.setMidButtonClickListener(new NoDoubleClickListener(){
				@Override
				public void onNoDoubleClick(View v) {
					dialog.dismiss();
					insuranceApi.trackEvent("private_info_security_gesture_login_again");
					goToLogin(false);
				}
		});
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_close:
			// In open_close mode close only finishes, setting no result and leaving statusFlagFD
			// untouched.
			if(!ValueUtils.isBlank(whereFrom) && whereFrom.equals("open_close")){
				this.finish();
				break;
			}
			AppConstants.statusFlagFD = false;
			setResult(RESULT_CANCELED, new Intent());
			finish();
			insuranceApi.trackEvent("private_info_security_gesture_close");
			break;
		case R.id.hand_password_change:
			goToLogin(false);
			break;
		case R.id.hand_password_forget:
			CommonUtils.showToast(this,"登录成功后即可修改手势密码");
			// The login screen opens 2000 ms later so the toast can be read first.
			forgetText.postDelayed(new Runnable() {
				@Override
				public void run() {
					goToLogin(true);
				}
			}, 2000L);
			break;
		}
	}
	

	public void disableGestureFlag(){
		AppConstants.statusFlagFD = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes this screen: it sends the user to the home screen and consumes the
		// key, so the check cannot be skipped this way.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent= new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Null, empty or under four characters is invalid; for example "123" fails and "1234" passes.
	 */
	private boolean isValidGesture(String gesturePwd) {
		if (!TextUtils.isEmpty(gesturePwd) && gesturePwd.length() >= 4) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Logs the user out, then either hands control back to an H5 caller or opens LoginActivity;
	 * the activity always finishes. The flag tells the caller or LoginActivity that the path came
	 * from "forgot gesture".
	 */
	private void goToLogin(final Boolean isFromForget){
		
		JSONObject jsonObject = new JSONObject();
		AppConstants.statusFlagFD = false;
		try {
			jsonObject.put("isUnbind", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.log(this, "++++flag赋值为："+handLoginFlag);
		// Kept in pendingValue so it survives the logout; checkedSuccess clears it on a
		// successful unlock.
		if(!ValueUtils.isBlank(handLoginFlag)){
			AppConstants.pendingValue = handLoginFlag;
		}
		userService.logout(jsonObject,null);
		// An H5 caller gets RESULT_OK with "otherLogin" set to "forget" or "other" and is left to
		// show its own login.
		if(!ValueUtils.isBlank(whereFrom) && "fromH5".equals(whereFrom)){
			Intent intent = new Intent();
			intent.putExtra("otherLogin", isFromForget?"forget":"other");
			setResult(RESULT_OK, intent); 
		}else{
			Intent intent = new Intent(this,LoginActivity.class);
			if(isFromForget){
				// The current user id is passed on only for the forgotten-pattern path.
				intent.putExtra("preUserID", CommonUtils.getUserId(this));
			}
			intent.putExtra("where_from", 1);
			AppConfigHelper.initDomainCookies(HandPwdVerifyActivity.this);
			startActivity(intent);
			// The custom result 10001 lets an open_close caller tell a re-login apart from an
			// ordinary cancel.
			if(!ValueUtils.isBlank(whereFrom) && whereFrom.equals("open_close")){
				setResult(10001);
			}else{
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}
	
	private void applyOldSize(){
		if (insuranceApi.isOldSwitch()) {
			List<TextView> views = CommonUtils.getAllTextViews(this);
			adjustTextSizes(views, AppConstants.oldOpenKey);
		}
	}

	/**
	 * Scales every text view by the stored "old_size" ratio, which defaults to 1: open multiplies
	 * and close divides, so with ratio 1.2 a 30 px text becomes 36 px and closing turns it back to
	 * 30 px. Sizes are set in pixels because getTextSize returns pixels. Any other type leaves
	 * sizes as they are.
	 */
	private void adjustTextSizes(List<TextView> views,String type){
		if(views != null && views.size() > 0){
			float ratio = PrefsUtil.getFloatWithLongDefault(this, "hrinsurance_common", "old_size", 1L);
			for (int j = 0; j < views.size(); j++) {
				if (AppConstants.oldOpenKey.equals(type)) {
					views.get(j).setTextSize(TypedValue.COMPLEX_UNIT_PX, views.get(j).getTextSize() * ratio);
				} else if (AppConstants.oldCloseKey.equals(type)) {
					views.get(j).setTextSize(TypedValue.COMPLEX_UNIT_PX, views.get(j).getTextSize() / ratio);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful fingerprint result for this request counts; a cancel leaves the
		// gesture screen open for drawing.
		if(resultCode == RESULT_OK && requestCode == this.requestCode){
			setResult(RESULT_OK);
			finish();
		}
	}
}
