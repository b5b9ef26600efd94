/*
 * Runs the startup splash screen: it reads any launch extras, checks privacy-policy consent, then
 * starts a countdown and fetches the server's version numbers in parallel. Each version is
 * compared with the copy stored in preferences, and stale data is fetched again. When the first
 * countdown ends after the versions have arrived, a welcome ad is chosen and its image is
 * downloaded on a worker thread. The worker hands the image to a main-thread handler, which shows
 * it, restarts the countdown for the ad's show time and reveals the skip button. Every exit goes
 * through launchNext, which cancels the shared timer before routing to the guide or main screen;
 * the flags configFetched and adLoaded decide what each timer expiry does.
 */
package com.calvatra.bhl.activity.nat.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.bhl.R;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.ModuleConfig;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.application.InsuranceApplication;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.constants.CommonEnum;
import com.calvatra.bhl.dto.AppUploadDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.RootUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.update.UpdateManager;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.PermissionsAllDialog;
import com.calvatra.bhl.widget.dialog.PrivatePolicyDialog;
import com.calvatra.bhl.widget.dialog.UpdateDialog;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
	private ImageView fullImageView;//全屏广告页

	private ImageView halfImageView;//半屏广告页

	private TextView skipView;//跳过

	/**
	 * Filled by showAd from the chosen welcome entry; the click listeners and both image-loading
	 * paths read these fields rather than taking parameters.
	 */
	private String adImageUrl, adPageCode, adBusinessData, adUrl;//广告图片地址

	private InsuranceApi apiClient;

	/**
	 * The first three come from the launch intent and are forwarded on skip or timeout;
	 * welcomeImgVersion holds the server value until showWelcomePage uses it.
	 */
	private String hiddenPageCode, hiddenValue,  jumpBusinessData,welcomeImgVersion;
	
	/**
	 * The single splash timer; every path that replaces it or leaves the screen cancels it and
	 * sets it to null first, so only the newest timer's onFinish can act.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * configFetched is set when the version response arrives and cleared when showWelcomePage
	 * starts the ad window; adLoaded is true from ad display until the skip button appears, and
	 * while it is true a timer expiry launches nothing.
	 */
	private boolean hasWelcomeVersion, configFetched,adLoaded;
	
	private UserService userService;
	
	private PrivatePolicyDialog privatePolicyDialog;//隐私政策提示框
    private PermissionsAllDialog permissionsDialog;//权限列表提示框

	private Context activityContext; //当前activity上下文

	private FaceApi errorLogger;

	private ModuleConfig tabConfig;//tab、个人中心、登录、首页配置

	private DisplayMetrics displayMetrics;
	
	/**
	 * Compared as height > 2 × width to pick tall-screen art, e.g. 1080×2340 qualifies because
	 * 2340 > 2160, while 1080×1920 does not.
	 */
	private int screenWidth, screenHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.common_start_activity);
		fullImageView = (ImageView) findViewById(R.id.start_img);
		halfImageView = (ImageView) findViewById(R.id.advertisement_img);
		skipView = (TextView) findViewById(R.id.advertisement_skip);

		apiClient = new InsuranceApi(this);
		tabConfig = new ModuleConfig(this);
		userService = new UserService(this);
		errorLogger = new FaceApi(this);
		activityContext = this;
		displayMetrics =getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		//获取行为码和活动值
		Intent intent = getIntent();
		// Extras may be null; they are stored as they are and forwarded unchanged to the next
		// screen.
		if (intent != null) {
			try {
				hiddenPageCode = intent.getStringExtra("page_code");
				hiddenValue = intent.getStringExtra("intent_value");
				jumpBusinessData = intent.getStringExtra("jump_businessData");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		// A blank adPageCode ignores the tap. Known tab codes map to fixed indexes (home 0,
		// insurance 1, knowledge 2, customer and login to getModuleStatus()); any other code opens
		// index 0 and forwards the ad's url, code and business data.
		halfImageView.setOnClickListener(new View.OnClickListener() {//半屏广告点击事件
				@Override
				public void onClick(View v) {
					if (!ValueUtils.isBlank(adPageCode)) {
						if (BHLPageCodeEnum.MAIN_HOME.getName().equals(adPageCode)) {
							launchNext(0,null,null,null);//首页
						} else if (BHLPageCodeEnum.MAIN_INSURANCE.getName().equals(adPageCode)) {
							launchNext(1,null,null,null);//保险
						} else if (BHLPageCodeEnum.MAIN_CUSTOMER.getName().equals(adPageCode)) {
							launchNext(apiClient.getModuleStatus(),null,null,null);//个人中心
						} else if (BHLPageCodeEnum.MAIN_KNOWLEDGE.getName().equals(adPageCode)) {
							launchNext(2,null,null,null);//课堂
						}else if (BHLPageCodeEnum.CUSTOMER_LOGIN.getName().equals(adPageCode)) {
							launchNext(apiClient.getModuleStatus(),null,null,null);//登录箭头主页的我的
						} else {
							launchNext(0,adUrl,adPageCode,adBusinessData);//推荐页
						}
					}
				}
			});

			// Skip forwards the original launch extras, not the ad's target.
			skipView.setOnClickListener(new NoDoubleClickListener() {//跳过点击事件
				@Override
				public void onNoDoubleClick(View v) {
					launchNext(0,hiddenValue,hiddenPageCode,jumpBusinessData);
				}
			});


			// Taps on the full-screen image act only when the chosen ad carries a url.
			fullImageView.setOnClickListener(new NoDoubleClickListener() {//全屏广告点击事件
				@Override
				public void onNoDoubleClick(View v) {
					if (!ValueUtils.isBlank(adUrl)) {
						launchNext(0,adUrl,adPageCode,adBusinessData);//推荐页
					}
				}
			});

			// Returning here also skips the flag and preference resets below.
			if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {//关闭多开
				finish();
				return;
			}
			AppConstants.livenessVerified=false;
			PrefsUtil.putLong(activityContext, "hrinsurance_user", "call_detection_time",0L);
			// Only starts the async policy request; the rest of the startup flow (timer, version
			// checks) begins in its callback through startAppInit.
			checkPrivacyPolicy();//隐私政策检测
	}

	private void launchNext(int index, String hiddenValue, String hiddenPageCode,String jumpBusinessData) {
		// Cancelling first ensures a pending timer expiry cannot start the next screen a second
		// time after a tap.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		startNextActivity(index, hiddenValue, hiddenPageCode,jumpBusinessData);
	}

	/**
	 * 引导页和主界面跳转区分
	 */
	private void startNextActivity(int index, String hiddenValue, String hiddenPageCode,String jumpBusinessData) {
		// The screen is chosen by comparing the stored "app_guide" int (default 0) with the
		// installed version code: any difference opens the guide, otherwise the main screen, and
		// both get the same four extras. For example, a fresh install stores 0 against code 105,
		// so the guide opens. finish() runs only if startActivity does not throw; an exception
		// leaves the splash open.
		apiClient.trackEvent("app_start");
		int lastVersion = PrefsUtil.getInt(StartActivity.this, "hrinsurance_common", "app_guide", 0);
		try{
			int currentVersion = CommonUtils.getVersionCode(this);
			if (lastVersion != currentVersion ) {
				Intent intent = new Intent(StartActivity.this, GuidePageActivity.class);
				intent.putExtra("main_index", index);
				intent.putExtra("intent_value", hiddenValue);
				intent.putExtra("page_code", hiddenPageCode);
				intent.putExtra("jump_businessData", jumpBusinessData);
				startActivity(intent);
			} else {
				Intent intent = new Intent(StartActivity.this, MainActivity.class);
				intent.putExtra("main_index", index);
				intent.putExtra("intent_value", hiddenValue);
				intent.putExtra("page_code", hiddenPageCode);
				intent.putExtra("jump_businessData", jumpBusinessData);
				startActivity(intent);
			}
			finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void refreshLogin() {
		String refreshToken = PrefsUtil.getString(this, "hrinsurance_user", "user_refresh_token",null);
		// Does nothing without a stored refresh token; success continues to loadUserInfo, and a
		// failure logs out only on error code 40007, while other failures are ignored.
		if(refreshToken != null) {
			JSONObject apiReq = new JSONObject();
			try {
				apiReq.put("refreshToken", refreshToken);
				apiReq.put("type", "app");
				apiReq.put("system","hr");
				apiReq.put("appState", "start");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			apiClient.fetchToken(apiReq, new ResultCallback() {
				@Override
				public void onSuccess(Object aObj) {
					onTokenRefreshed((String) aObj);
				}

				@Override
				public void onFail(ErrorDTO aError) {
					if (aError != null) {
						if (aError.getErrorCode() == 40007) {
							//refresh error,logout
							AppConfigHelper.initDomainCookies(StartActivity.this);
						}
					}
				}

				// Runs after the token exchange succeeds, so the user info request uses the
				// refreshed session.
				protected void onTokenRefreshed(String aToken) {
					loadUserInfo();
				}

			});
		}
	}

	/**
	 * 加载用户信息
	 *
	 * */
	private void loadUserInfo() {
		// Same failure handling as refreshLogin: error code 40007 logs out and anything else is
		// ignored; the success hook receives the UserDTO and currently does nothing with it.
		userService.loadUserInfo(new ResultCallback() {
			@Override
			public void onSuccess(Object rsp) {
				onUserInfo((UserDTO) rsp);
			}

			@Override
			public void onFail(ErrorDTO aError) {
				if (aError != null) {
					if (aError.getErrorCode() == 40007) {
						//refresh error,logout
						AppConfigHelper.initDomainCookies(StartActivity.this);
					}
				}
			}

			protected void onUserInfo(UserDTO aUser) {
			}
		});
	}

	private void checkVersions() {
		// The request body is null. On failure only a toast appears and configFetched stays false,
		// so the first timer expiry launches the next screen directly and no ad is shown.
		apiClient.queryConfig((JSONObject) null, new ResultCallback() {
			@Override
			public void onSuccess(Object aObj) {
				onConfigVersions((JSONObject) aObj);
			}

			@Override
			public void onFail(ErrorDTO aError) {
				if (aError != null) {
					CommonUtils.showToast(StartActivity.this, aError.getErrorMessage());
				}
			}

			protected void onConfigVersions(JSONObject aObj) {
				// Set before the checks run, so the first timer's onFinish will take the
				// welcome-ad path whether or not the checks below finish in time.
				configFetched = true;
				// optString returns "" for a missing key, so each checker receives "" rather than
				// null.
				String updateVersion = aObj.optString("updateVersion");
				String configVersion = aObj.optString("configVersion");
				String activityH5Version = aObj.optString("nativeH5Version");
				String welcomeImgVersion = aObj.optString("welcomeImgVersion");
				String moduleVersion= aObj.optString("moduleVersion");
				checkAppVersion(updateVersion);
				checkModuleVersion(moduleVersion);
				checkConfigVersion(configVersion);
				checkActivityVersion(activityH5Version);
				setWelcomeImgVersion(welcomeImgVersion);
			}

		});
	}

	/**
	 * tab菜单版本号检查
	 *
	 * */
	private void checkModuleVersion(String moduleVersion) {
		// A blank stored value or any mismatch triggers a refetch; the new version is stored only
		// when the fetch succeeds, so a failed fetch is retried on the next launch.
		String localVersion = PrefsUtil.getString(this, "hrinsurance_common", "module_version",null);
		if(ValueUtils.isBlank(localVersion) || ! localVersion.equals(moduleVersion)) {
			fetchModuleList(moduleVersion);
		}
	}

	/**
	 * Stores the server version for the timer's later call to showWelcomePage and marks that a
	 * fresh version is known, which makes showWelcomePage fetch from the server instead of using
	 * cached data.
	 */
	private void setWelcomeImgVersion(String welcomeImgVersion) {
		PrefsUtil.getString(this, "hrinsurance_common", "welcome_version", null);
		hasWelcomeVersion =true;
		this.welcomeImgVersion=welcomeImgVersion;
	}

	/**
	 * tab菜单获取配置
	 *
	 * */
	private void fetchModuleList(final String version) {
		JSONObject apiReq = new JSONObject();
		try {
			apiReq.put("fucVersion", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		apiClient.queryModelList(apiReq, new ResultCallback() {
			@Override
			public void onSuccess(Object aObj) {
				onModuleList((JSONObject) aObj);
			}

			@Override
			public void onFail(ErrorDTO aError) {
				CommonUtils.showToast(activityContext,"modulelist");
				CommonUtils.showToast(activityContext, getResources().getString(R.string.common_interface_error));
				//上送错误日志
				errorLogger.reportUploadFail("启动页获取配置文件接口失败");
			}

			// A null body leaves the old module settings and the stored version as they are;
			// otherwise every section is written to tabConfig before the version is recorded.
			protected void onModuleList(JSONObject aObj) {
				if(aObj != null) {
					tabConfig.setModuleHome(aObj.optString("home"));
					tabConfig.setModuleFind(aObj.optString("find"));
					tabConfig.setModuleProduct(aObj.optString("insurance"));
					tabConfig.setModuleCustomer(aObj.optString("my"));
					tabConfig.setModuleLogin(aObj.optString("login"));
					tabConfig.setModuleTab(aObj.optString("tab"));
					PrefsUtil.putString(StartActivity.this,"hrinsurance_common","module_version",version);
				}
			}
		});
	}


	private void checkAppVersion(String newVersion) {
		String localVersion = PrefsUtil.getString(this, "hrinsurance_common", "app_version", null);
		// When the version matches, the cached app data is checked again, so a forced update still
		// blocks startup without a new fetch.
		if(ValueUtils.isBlank(localVersion) || ! localVersion.equals(newVersion)) {
			fetchAppData(newVersion);
		} else{
			String appData = PrefsUtil.getString(this, "hrinsurance_common", "app_data", null);
			if(!ValueUtils.isBlank(appData)) {
				handleAppUpdate(appData);
			}
		}
	}


	private void fetchAppData(final String version){
		JSONObject apiReq = new JSONObject();
		try {
			apiReq.put("fucVersion", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		apiClient.queryAppVersion(apiReq, new ResultCallback() {
			@Override
			public void onSuccess(Object aObj) {
				onAppData((String) aObj);
			}

			@Override
			public void onFail(ErrorDTO aError) {
				CommonUtils.showToast(activityContext, "启动页获取配置文件接口失败");
				CommonUtils.showToast(activityContext, getResources().getString(R.string.common_interface_error));
				//上送错误日志
				errorLogger.reportUploadFail("启动页获取配置文件接口失败");
			}

			protected void onAppData(String aObj) {
				// The version and raw data are stored before handleAppUpdate, so the next launch
				// can enforce the same minimum version from the cache.
				PrefsUtil.putString(StartActivity.this, "hrinsurance_common", "app_version", version);
				PrefsUtil.putString(StartActivity.this, "hrinsurance_common", "app_data", aObj);
				handleAppUpdate(aObj);
			}

		});
	}



	/**
	 * 更新处理
	 *
	 * */
	private void handleAppUpdate(String aObj) {
		// If the parsed minimum version is greater than the installed code, for example 120
		// against 110, the blocking dialog is shown and the splash timer is cancelled so no expiry
		// can leave the screen behind it. Parse errors are caught and printed, and the timer keeps
		// running.
		try {
			final AppUploadDTO appInfo = JSON.parseObject(aObj, AppUploadDTO.class);
			if(appInfo.getMinVersion()>CommonUtils.getVersionCode(this)) {
				showUpdateDialog(appInfo);
				if(countDownTimer != null){
					countDownTimer.cancel();
					countDownTimer = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 版本更新提示对话框
	 *
	 * */
	private void showUpdateDialog(final AppUploadDTO appInfo) {
		// The dialog cannot be cancelled, so its positive button is the only way out; the update
		// source is marked "fromForce" before the update manager starts.
		UpdateDialog dialog = new UpdateDialog(this, appInfo.getVersionName(), appInfo.getCopyWriting(), 8);
		dialog.setCancelable(false);
		dialog.setOnPositiveListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				appInfo.setWhereFrom("fromForce");
				UpdateManager.getInstance(StartActivity.this).startUpdate(appInfo);
			}
		});
		dialog.show();
	}

	private void checkConfigVersion(String newVersion) {
		String localVersion = PrefsUtil.getString(this, "hrinsurance_common", "config_version", null);
		// When the stored version matches, onConfigReady runs at once; otherwise it runs after the
		// fresh data and version have been stored.
		if (ValueUtils.isBlank(localVersion) || ! localVersion.equals(newVersion)) {
			fetchConfigData(newVersion);
		} else {
			onConfigReady();
		}
	}

	private void fetchConfigData(final String version) {
		JSONObject apiReq = new JSONObject();
		try {
			apiReq.put("fucVersion", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		apiClient.queryConfigData(apiReq, new ResultCallback() {
			@Override
			public void onSuccess(Object aObj) {
				onConfigData((String) aObj);
			}

			@Override
			public void onFail(ErrorDTO aError) {
				CommonUtils.showToast(activityContext, getResources().getString(R.string.common_interface_error));
				CommonUtils.showToast(activityContext, "常量");
				//上送错误日志
				errorLogger.reportUploadFail("启动页获取配置文件接口失败");
			}

			protected void onConfigData(String aObj) {
				PrefsUtil.putString(StartActivity.this, "hrinsurance_common", "config_version", version);
				PrefsUtil.putString(StartActivity.this, "hrinsurance_common", "config_data", aObj);
				onConfigReady();
			}

		});
	}

	private void onConfigReady() {
	}

	private void checkActivityVersion(String activityH5Version) {
		// Activity versions live in their own "hrinsurance_activity" preferences file, separate
		// from the other versions.
		String localVersion = PrefsUtil.getString(this, "hrinsurance_activity", "activity_version",null);
		if(ValueUtils.isBlank(localVersion) || ! localVersion.equals(activityH5Version)) {
			fetchActivityData(activityH5Version);
		}
	}

	private void fetchActivityData(final String version) {
		JSONObject apiReq = new JSONObject();
		try {
			apiReq.put("fucVersion", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		apiClient.queryPageType(apiReq, new ResultCallback() {
			@Override
			public void onSuccess(Object aObj) {
				onActivityData((String) aObj);
			}

			@Override
			public void onFail(ErrorDTO aError) {
				CommonUtils.showToast(activityContext, getResources().getString(R.string.common_interface_error));
				CommonUtils.showToast(activityContext, "页面属性");
				//上送错误日志
				errorLogger.reportUploadFail("启动页获取配置文件接口失败");
			}

			protected void onActivityData(String aObj) {
				// Only the version is recorded on success, and it is recorded only then, so a
				// failed fetch is retried on the next launch.
				PrefsUtil.putString(StartActivity.this, "hrinsurance_activity", "activity_version",version);
			}

		});
	}

	private void startCountDown(long countTime) {
		// Ticks every 1000 ms but onTick does nothing, so only expiry matters. Example:
		// startAppInit arms 1500 ms, versions arrive at 800 ms, and at 1500 ms showWelcomePage
		// arms 2000 ms; the image arrives at 2500 ms and the timer is replaced by its show time
		// (say 3000 ms), so at 5500 ms both flags are false and launchNext runs.
		countDownTimer = new CountDownTimer(countTime, 1000) {
			@Override
			public void onFinish() {
				if (configFetched) {
					int lastVersion = PrefsUtil.getInt(StartActivity.this, "hrinsurance_common", "app_guide", 0);
					int currentVersion;
					try{
						currentVersion = CommonUtils.getVersionCode(StartActivity.this);
						if (lastVersion < currentVersion ) {
							// When the stored guide version is lower, an "h5_version" preference
							// is also written; both branches then go on to show the welcome ad.
							PrefsUtil.putInt(StartActivity.this, "h5_version", "version",2017010100);
							showWelcomePage(welcomeImgVersion);
						} else {
							showWelcomePage(welcomeImgVersion);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}else if(!adLoaded){
					// Reached when the versions never arrived, or when an ad timer ends after the
					// skip button has appeared.
					launchNext(0,hiddenValue, hiddenPageCode,jumpBusinessData);
				}
			}

			@Override
			public void onTick(long arg0) {
			}
		}.start();
	}

	private void fetchWelcomeImages(final String version) {
		JSONObject apiReq = new JSONObject();
		try {
			apiReq.put("fucVersion", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A failure is silent, so the 2000 ms timer armed by showWelcomePage expires and launches
		// the next screen.
		apiClient.queryWelcomeData(apiReq, new ResultCallback() {
			@Override
			public void onSuccess(Object aObj) {
				onWelcomeImages((String) aObj);
			}

			@Override
			public void onFail(ErrorDTO aError) {
			}

			protected void onWelcomeImages(String aObj) {
				try {
					JSONObject jObj = new JSONObject(aObj);
					// The version and raw response are stored before the entries are scanned, so
					// cached data is available on the next launch even if no entry is shown.
					PrefsUtil.putString(StartActivity.this, "hrinsurance_common", "welcome_version", version);
					PrefsUtil.putString(StartActivity.this, "hrinsurance_common", "welcome_data", aObj);
					JSONArray showingList = jObj.optJSONArray("welImgList_showing");
					if(showingList != null && showingList.length() > 0) {
						for (int i = 0; i < showingList.length(); i++) {
							// Only the first entry whose "isshow" is "1" is shown; the loop stops
							// there.
							JSONObject imgObj = showingList.optJSONObject(i);
							//为1表示需要展示的图片
							if (imgObj != null && "1".equals(imgObj.optString("isshow"))) {
								showAd(imgObj);
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void showAd(JSONObject imgObj) {
		// optInt yields 0 when "showTime" is missing; a blank showType ignores the entry.
		String imgShowType = imgObj.optString("showType");
		int  imgShowTime =  imgObj.optInt("showTime");
		if (!ValueUtils.isBlank(imgShowType)) {
			// Tall screens use the "imgHrefExt1" image, and both paths join the path with the
			// configured image domain.
			if(screenHeight > screenWidth*2) {
				adImageUrl = AppConfigHelper.resolveUrl(imgObj.optString("imgHrefExt1"),
						AppConfigHelper.getConfigValue("domianImg", this));
			}else {
				adImageUrl = AppConfigHelper.resolveUrl(imgObj.optString("imgHref"),
						AppConfigHelper.getConfigValue("domianImg", this));
			}
			adPageCode = imgObj.optString("pageCode");
			adUrl = imgObj.optString("url");
			adBusinessData = imgObj.optString("businessData");
			// A showType that is neither full nor half still sets the ad fields, but no image is
			// loaded.
			if (imgShowType.equals(CommonEnum.START_IMG_SHOW.SHOW_FULL.getName())) {
				loadAdImage(adImageUrl, fullImageView,imgShowTime);
			} else if (imgShowType.equals(CommonEnum.START_IMG_SHOW.SHOW_HALF.getName())) {
				loadAdImage(adImageUrl, halfImageView,imgShowTime);
			}
		}
	}

	private void showWelcomePage(String welcomeImgVersion) {
		// Because onFinish calls this while the expired timer reference is still set, this branch
		// replaces it with a 2000 ms ad window and clears configFetched, so the next expiry
		// launches unless an ad has taken over.
		if(countDownTimer!=null) {
			countDownTimer.cancel();
			countDownTimer=null;
			startCountDown(2000);
			configFetched= false;
		}
		if (hasWelcomeVersion){
			fetchWelcomeImages(welcomeImgVersion);
		}else{
			// Without a fresh version, the first cached entry is shown directly.
			String localData = PrefsUtil.getString(this, "hrinsurance_common", "welcome_data", null);
			if(!ValueUtils.isBlank(localData)) {
				try {
					JSONObject jObj = new JSONObject(localData);
					JSONArray showingList = jObj.optJSONArray("welImgList_showing");
					if(showingList != null && showingList.length() > 0) {
						showAd(showingList.optJSONObject(0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void loadAdImage(final String imageUrl, final ImageView aImageView, final int displayTime) {
		// The download blocks, so it runs on a new thread; the task reads the URL from adImageUrl
		// rather than from the imageUrl parameter.
		new Thread(new ImageLoadTask(aImageView, displayTime)).start();
	}

	/**
	 * Created in a field initializer during activity construction, so it handles messages on the
	 * main thread. Only message 1 is acted on; message 2 is ignored, which leaves the current
	 * timer to end the splash.
	 */
	Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ImageView aImageView = (ImageView) msg.obj;
			int imgShowTime = msg.arg1;
			if (msg.what == 1 && !isFinishing()) {
				int defaultImgRes = R.mipmap.common_start_img;
				if (screenHeight > screenWidth * 2) {
					defaultImgRes = R.mipmap.common_start_img2;
				}
				// Renders the downloaded URL into the chosen view, using a placeholder drawable
				// that matches the screen shape.
				Glide.with(StartActivity.this)
						.load(adImageUrl)
						.asBitmap()
						.centerCrop()
						.placeholder(defaultImgRes)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(aImageView);
				// Only a live timer is replaced: adLoaded blocks the timeout from launching, and
				// the new timer lasts for the ad's show time in milliseconds.
				if(countDownTimer != null){
					countDownTimer.cancel();//loading过程中countDownTimer仍在计时，取消掉
					countDownTimer = null;
					adLoaded = true;
					startCountDown(imgShowTime);
				}
				//此处延迟500ms是为了图片还未显示就直接显示x
				// 首次加载必须过1.5秒，防止出现图片延时加载时间超出imgShowTime导致的背景图复现
				int lastVersion = PrefsUtil.getInt(StartActivity.this, "hrinsurance_common", "app_guide", 0);
				// The skip button appears after 500 ms, or after 1500 ms when the stored guide
				// version differs from the installed one; clearing adLoaded at that point lets the
				// next timer expiry launch.
				try{
					long delay=500L;
					int currentVersion = CommonUtils.getVersionCode(StartActivity.this);
					if (lastVersion != currentVersion ) {
						delay = 1500L;
					}
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							adLoaded=false;
							skipView.setVisibility(View.VISIBLE);
						}
					}, delay);
				}catch(Exception e){}
			}
		}
	};

	/**
	 * Runs on the worker thread: it downloads the file with a blocking get() and posts message 1
	 * with the show time and target view, or message 2 on a null result or any exception. A
	 * Throwable is rethrown after its message is posted.
	 */
	private class ImageLoadTask implements Runnable {
		ImageView imageView;
		int showTime;
		public ImageLoadTask(ImageView aImageView, int showTime) {
			imageView = aImageView;
			this.showTime = showTime;
		}

		@Override
		public void run() {
			try {
				File imgFile = (File) Glide.with(StartActivity.this).load(adImageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
				if(imgFile != null && imageHandler != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = showTime;
					msg.obj = imageView;
					imageHandler.sendMessage(msg);
				} else if(imgFile == null && imageHandler != null) {
					Message msg = new Message();
					msg.what = 2;
					imageHandler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				if(imageHandler != null) {
					Message msg = new Message();
					msg.what = 2;
					imageHandler.sendMessage(msg);
				}
			} catch (ExecutionException e) {
				e.printStackTrace();
				if(imageHandler != null) {
					Message msg = new Message();
					msg.what = 2;
					imageHandler.sendMessage(msg);
				}
			} catch (Throwable e) {
				if(imageHandler != null) {
					Message msg = new Message();
					msg.what = 2;
					imageHandler.sendMessage(msg);
				}
				throw e;
			}
		}
	}

	private final static int MSG_SHOW_IMAGE = 1;
	private final static int MSG_SHOW_FAILED = 2;

	/**
	 * 权限提示说明
	 */
	private void showPermissionsDialog() {
		// Shown only after first-time consent; dismissing it with the positive button starts the
		// normal startup flow.
		PermissionsAllDialog.Builder Builder = new PermissionsAllDialog.Builder(StartActivity.this);
		Builder.setPositiveButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				permissionsDialog.dismiss();
				startAppInit();
			}
		});
		permissionsDialog = Builder.create();
		permissionsDialog.show();
	}

	//请求隐私政策协议修改版本
	private void checkPrivacyPolicy(){
		// A blank server version or a failed request falls back to the stored version, so only the
		// "agreed before" flag decides whether the dialog appears.
		apiClient.queryPrivacyVersion(new ResultCallback() {
			@Override
			public void onSuccess(Object aObj) {
				final String privacyVersion = (String) aObj;
				if (!ValueUtils.isBlank(privacyVersion)) {
					handlePrivacyVersion(privacyVersion);
				}else{
					String localPrivacyVersion = PrefsUtil.getString(StartActivity.this, "hrinsurance_common", "private_agreee_version","20220511");
					handlePrivacyVersion(localPrivacyVersion);
				}
			}
			@Override
			public void onFail(ErrorDTO aError) {
				String localPrivacyVersion = PrefsUtil.getString(StartActivity.this, "hrinsurance_common", "private_agreee_version","20220511");
				handlePrivacyVersion(localPrivacyVersion);
			}
		});
	}

	private void handlePrivacyVersion(String newPrivacyVersion){
		// There are three outcomes: never agreed shows the full dialog, a changed version shows
		// the update dialog, and otherwise startup continues.
		String localPrivacyVersion = PrefsUtil.getString(StartActivity.this, "hrinsurance_common", "private_agreee_version","20220511");
		if(!PrefsUtil.getBoolean(StartActivity.this, "hrinsurance_common", "private_agree_policy", false)){
			showPrivacyPolicyDialog(false,newPrivacyVersion);//檢測為未勾選過隱私政策
		}else if(!localPrivacyVersion.equals(newPrivacyVersion)){//檢測為協議修改過
			showPrivacyPolicyDialog(true,newPrivacyVersion);
		}else {
			startAppInit();
		}
	}

	private void showPrivacyPolicyDialog(boolean ispolicyUpdate,String newPrivacyVersion){
		privatePolicyDialog = new PrivatePolicyDialog.Builder(StartActivity.this, new SingleCallback() {
			@Override
			public void onCallback(Object aObj) {
				// Agreeing stores the flag and version and initialises the application SDKs before
				// moving on: to the permissions dialog the first time, or straight to startup
				// after a policy update. Declining stops the SDK, cancels any update and exits the
				// process.
				final boolean agreePrivacyPolicy = (Boolean) aObj;
				if(agreePrivacyPolicy){
					PrefsUtil.putBoolean(StartActivity.this, "hrinsurance_common", "private_agree_policy", true);
					PrefsUtil.putString(StartActivity.this, "hrinsurance_common", "private_agreee_version", newPrivacyVersion);
					privatePolicyDialog.dismiss();
					((InsuranceApplication)getApplication()).initServices();
					if (!ispolicyUpdate) {
						showPermissionsDialog();
					}else{
						startAppInit();
					}
				}else{
					AppConfigHelper.isAnalyticsEnabled("umeng",StartActivity.this);
					UpdateManager.getInstance(StartActivity.this).stopUpdateService();
					System.exit(0);
				}
			}
		},ispolicyUpdate).create();
		privatePolicyDialog.setCancelable(false);
		privatePolicyDialog.show();
	}

	private void startAppInit(){
		// The timer is armed before the version request, so the splash always ends even if the
		// request never answers; a rooted device only triggers an event and a toast and does not
		// block startup.
		startCountDown(1500);
		checkVersions();
		if (RootUtils.isDeviceRooted()){//检查是否root
			apiClient.trackEvent("private_system_root","private_system_root_true");
			CommonUtils.showToast(this, "您的手机运行于ROOT、越狱等非安全环境，存在安全风险。");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so no onFinish can start a screen after destruction, and dismisses any
		// open dialog before the window goes away.
		if(countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		//关闭隐私政策弹窗
		if(privatePolicyDialog != null) {
			privatePolicyDialog.dismiss();
		}
		if(permissionsDialog != null){
			permissionsDialog.dismiss();
		}
		super.onDestroy();
	}
}
