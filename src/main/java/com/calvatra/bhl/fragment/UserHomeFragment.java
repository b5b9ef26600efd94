/*
 * Drives the "mine" home screen of an insurance app. It shows the user header, the verification
 * badge, the VIP level, up to two claim entries, a grid of function icons and, unless the module
 * tab status is "1", a guarantee-grade card. Every protected destination follows one pattern:
 * check the module version, then the login token, then gesture verification. Each step that leaves
 * the screen carries a request code, so onActivityResult can resume at the same destination.
 * Pull-to-refresh reloads user info and the unread flag, and counts those two answers before the
 * spinner stops. Guarantee state is kept in the "hrinsurance_user" prefs and read back as it moves
 * through opening, querying and rendering.
 */
package com.calvatra.bhl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.common.LivenessPrepareActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.activity.nat.common.MessageBoardActivity;
import com.calvatra.bhl.activity.nat.user.UserBankListActivity;
import com.calvatra.bhl.adapter.UserHomeClaimAdapter;
import com.calvatra.bhl.api.GestureApi;
import com.calvatra.bhl.api.GuaranteeApi;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.ModuleConfig;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.api.UserService;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.business.activity.LIvenessFailActivity;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.constants.CommonEnum;
import com.calvatra.bhl.dto.ClaimAddDTO;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.GuaranteeDTO;
import com.calvatra.bhl.dto.GuaranteeInfoDTO;
import com.calvatra.bhl.dto.IconInfoDTO;
import com.calvatra.bhl.dto.LevelDTO;
import com.calvatra.bhl.dto.ModuleDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.temp.BookShelfAdapter;
import com.calvatra.bhl.util.temp.RecyclerLayouts;
import com.calvatra.bhl.util.temp.ShelfActionListener;
import com.calvatra.bhl.widget.FloatButtonLayout;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.RoundImageView;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.listview.GridItemDecoration;
import com.calvatra.bhl.widget.listview.NoScrollListView;
import com.calvatra.widget.scrollview.PullNestedScrollview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class UserHomeFragment extends BaseFragment
		implements DataListener, ShelfActionListener {

	/**
	 * Request code for the login started from the message button; a RESULT_OK reply is routed to
	 * the mail page.
	 */
	private static final int REQUEST_LOGIN_FACE = 11;
	private static final int REQUEST_FACE_AUTH = 7;
	/**
	 * REQUEST_FACE_AUTH is paired with REQUEST_DETECT_SECOND and REQUEST_FACE_JUMP with
	 * REQUEST_DETECT_FIRST. A failed liveness check re-enters through the paired code, which then
	 * opens the guarantee flow or the primary page.
	 */
	private static final int REQUEST_FACE_JUMP = 8;
	private static final int REQUEST_DETECT_FIRST = 9;
	private static final int REQUEST_DETECT_SECOND = 10;
	@BindView(R.id.user_home_add_claim_all)
	TextView tvAddAll;
	InsuranceApi tracker;
	@BindView(R.id.my_head)
	RoundImageView ivMyHead;
	@BindView(R.id.user_nick_name)
	TextView nickNameView;
	@BindView(R.id.user_auth)
	TextView authView;
	@BindView(R.id.my_order)
	RelativeLayout rlMyOrder;
	@BindView(R.id.my_insurance)
	RelativeLayout rlMyInsurance;
	@BindView(R.id.user_pull)
	PullNestedScrollview pullScrollView;
	@BindView(R.id.user_home_head_layout)
	RelativeLayout headLayout;
	@BindView(R.id.user_home_tv_old)
	TextView tvOld;
	@BindView(R.id.user_home_level)
	TextView tvVipLevel;
	@BindView(R.id.user_home_tv_service)
	TextView tvService;
	@BindView(R.id.user_home_vip_layout)
	RelativeLayout vipLayout;
	@BindView(R.id.user_home_vip_father)
	RelativeLayout vipFatherLayout;
	@BindView(R.id.user_home_rl_claim_list)
	View claimListMoreLayout;
	@BindView(R.id.user_home_claim_list)
	NoScrollListView claimListView;
	@BindView(R.id.user_home_father_claim_list)
	View claimListFatherLayout;
	@BindView(R.id.notice_close)
	TextView noticeCloseBtn;
	@BindView(R.id.notice_layout)
	View noticeLayout;
	@BindView(R.id.user_layout_pull)
	View layoutPull;
	@BindView(R.id.user_tv_pull_icon)
	TextView pullIcon;
	@BindView(R.id.user_tv_pull_icon_2)
	TextView pullIcon2;
	@BindView(R.id.user_home_function_title)
	TextView tvFunctionTitle;
	@BindView(R.id.user_home_list_function)
	RecyclerView listViewFunction;
	@BindView(R.id.float_button_layout)
	FloatButtonLayout floatButtonLayout;
	@BindView(R.id.user_home_father_guarantee_view)
	LinearLayout layoutFather;
	@BindView(R.id.user_home_info)
	LinearLayout userInfoLayout;
	@BindView(R.id.user_home_tip_big_1)
	TextView userHomeTipBig1Tv;
	@BindView(R.id.user_home_tip_big_2)
	TextView userHomeTipBig2Tv;
	@BindView(R.id.user_home_tip_small_1)
	TextView userHomeTipSmall1Tv;
	@BindView(R.id.user_home_tip_small_2)
	TextView userHomeTipSmall2Tv;
	/**
	 * Rotation applied to the pull icon while a refresh is running; cleared in onRefreshFinished.
	 */
	private Animation rotateAnimation;
	/**
	 * Inflated only by initGuaranteeView, so these guarantee views stay null when the module tab
	 * status is "1".
	 */
	FrameLayout guaranteeIconLayout;
	private BookShelfAdapter functionAdapter;
	LinearLayout guaranteeLayout;
	/**
	 * Set while a guarantee query is in flight so queryGuarantee ignores overlapping calls;
	 * cleared on both success and failure.
	 */
	private boolean guaranteeRequesting;
	String guaranteeGrade;
	/**
	 * Three rows per guarantee type column: row 0 insurance style ("1" covered, "0" not), row 1
	 * insurance code, row 2 insurance name.
	 */
	String[][] guaranteeTable;
	/**
	 * Same order as levelIcons and grayLevelIcons, so index k picks both the code and its icon.
	 */
	String[] insuranceCodes;
	private UserHomeClaimAdapter claimAdapter;
	private String userStatus;
	private PageRouter pageRouter;
	private IconApi functionHandler;
	private GuaranteeApi guaranteeService;
	private ModuleConfig moduleService;
	private GestureApi gestureService;
	private Handler handler;
	/**
	 * Counts finished calls during a refresh; pullScrollView.refreshComplete fires when it reaches
	 * exactly expectedRefreshCount. The two counted calls are the user-info request and the
	 * unread-message check.
	 */
	private int refreshCount;
	private static int expectedRefreshCount = 2;
	private static final int PULL_MARGIN_DP = 30;
	private UserService customerService;
	private String currentMode;
	/**
	 * Selector values for refreshFunctionList: default icons when logged out, per-user icons when
	 * logged in.
	 */
	private final int modeNormal = 1;
	private final int modeLogin = 2;
	private static final int REQUEST_REFRESH = 6;
	/**
	 * Maps an upper-case grade letter A to E onto its badge image; looked up with guaranteeGrade.
	 */
	HashMap<String, Integer> levelIconMap;
	int[] levelIcons;
	int[] grayLevelIcons;
	/**
	 * Order matters: index 1 is the loading state, which showGuaranteeState uses to start or stop
	 * the loading image.
	 */
	int[] guaranteeViewIds;
	int[] iconResIds;
	HashMap<String, Integer> iconTypeMap;
	private SingleCallback actionCallback;
	/**
	 * Invoked when user info fails with error code 40007, after the domain cookies are
	 * reinitialised.
	 */
	private SingleCallback failCallback;
	private int stateWidth;
	private int stateHeight;
	/**
	 * Set when the "open" guarantee button is tapped; the next onHomeVisible or reloadHomePage
	 * consumes it and skips one guarantee reload.
	 */
	private boolean pendingGuaranteeOpen;


	@Override
	public void initViews(View rootView) {

		// All services are created first because initGuaranteeView and initFunctionList below call
		// guaranteeService and functionHandler.
		pageRouter = new PageRouter(getActivity());
		tracker = new InsuranceApi(getActivity());
		customerService = new UserService(getActivity());
		moduleService = new ModuleConfig(getActivity());
		gestureService = new GestureApi(getActivity());
		guaranteeService = new GuaranteeApi(getActivity());
		functionHandler = new IconApi(getActivity(), loadingView);
		rotateAnimation = AnimationUtils
				.loadAnimation(getContext(), R.anim.pull_scroll_rotate);
		handler = new Handler();
		// The same 30 dp is used as the scroll view's top margin and the pull indicator's top
		// margin, so the indicator lines up with where content starts.
		pullScrollView.setMarginTop(DensityUtils.dpToPx(getContext(), PULL_MARGIN_DP));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutPull.getLayoutParams();
		layoutParams.setMargins(0, DensityUtils.dpToPx(getContext(), PULL_MARGIN_DP), 0, 0);
		layoutPull.setLayoutParams(layoutParams);

		claimAdapter = new UserHomeClaimAdapter(getActivity(), null);
		claimListView.setAdapter(claimAdapter);

		// Starts in the normal font mode; updateFontMode switches to oldOpenKey and back only when
		// the switch state changes.
		currentMode = AppConstants.myKey;


		guaranteeRequesting = false;
		pendingGuaranteeOpen = false;
		// Four columns, one per entry in insuranceCodes; queryGuarantee fills one column per
		// returned guarantee type.
		guaranteeTable = new String[3][4];
		levelIconMap = new HashMap<>();
		levelIconMap.put("A", R.mipmap.level_a);
		levelIconMap.put("B", R.mipmap.level_b);
		levelIconMap.put("C", R.mipmap.level_c);
		levelIconMap.put("D", R.mipmap.level_d);
		levelIconMap.put("E", R.mipmap.level_e);
		levelIcons = new int[]{R.mipmap.level_life, R.mipmap.level_medical, R.mipmap.level_accident, R.mipmap.level_illness};
		grayLevelIcons = new int[]{R.mipmap.level_life_gray, R.mipmap.level_medical_gray, R.mipmap.level_accident_gray, R.mipmap.level_illness_gray};
		guaranteeViewIds = new int[]{R.id.userhome_guarantee_button,
				R.id.userhome_guarantee_loading, R.id.userhome_guarantee_refresh, R.id.userhome_guarantee_view};
		insuranceCodes = new String[]{"LIFE_INSURANCE", "MEDICAL_INSURANCE", "ACCIDENT_INSURANCE", "ILLNESS_INSURANCE"};
		JSONObject jsonObject = moduleService.getModuleTab();
		if (jsonObject != null) {
			userStatus = jsonObject.getString("status");
		}
		// A module tab status of "1" leaves the guarantee card out entirely; every later guarantee
		// call is guarded by the same check.
		if (!"1".equals(userStatus)) {
			initGuaranteeView();
		}

		initFunctionList();
		applyVipSwitch();
	}

	@Override
	public void setListeners() {
		floatButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The floating button always opens the robot service page, logged in or not.
				pageRouter.openPage(BHLPageCodeEnum.ROBOT_SERVICE.getName(), null, null, null);
			}
		});

		tvService.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// No token: login first, and the REQUEST_LOGIN_FACE result opens the mail page.
				// With a token but no gesture check yet, code 33356 resumes the mail page after
				// verification.
				if (ValueUtils.isBlank(AppConfigHelper.getUserToken(getContext()))) {
					startActivityForResult(new Intent(getContext(), LoginActivity.class), REQUEST_LOGIN_FACE);
				} else {
					if (!AppConstants.statusFlagEW) {
						checkGestureAndOpen(33356);
					} else {
						pageRouter.openPage(BHLPageCodeEnum.MAIL_PAGE.getName(), null, null, null);
					}
				}
			}
		});
		// Opens the web activity on a fixed address passed as "intent_value".
		tvOld.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iPrimary = new Intent(getContext(), PrimaryWebActivity.class);
				iPrimary.putExtra("intent_value", "https://avd.nice2meet.cn:9889/demo/demo4.0.4.1/sdk_guide.html#");
				startActivity(iPrimary);
			}
		});

		ivMyHead.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				tracker.trackEvent("private_my_info");
				// The head image and the nickname share this flow: an unsupported module version
				// hands over to checkVersionUpdate, otherwise login or the customer info page.
				ModuleDTO moduleDTO = findModuleByName("my_info_up");
				if (moduleService.isSupportedVersion(moduleDTO)) {
					if (ValueUtils.isBlank(getUserToken())) {
						startActivity(new Intent(getContext(), LoginActivity.class));
					} else {
						pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_INFO.getName(), null, null, null);
					}
				} else {
					moduleService.checkVersionUpdate(moduleDTO, pageRouter);
				}
			}
		});
		nickNameView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				tracker.trackEvent("private_my_info");
				ModuleDTO moduleDTO = findModuleByName("my_info_up");
				if (moduleService.isSupportedVersion(moduleDTO)) {
					if (ValueUtils.isBlank(getUserToken())) {
						startActivity(new Intent(getContext(), LoginActivity.class));
					} else {
						pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_INFO.getName(), null, null, null);
					}
				} else {
					moduleService.checkVersionUpdate(moduleDTO, pageRouter);
				}
			}
		});


		rlMyOrder.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				tracker.trackEvent("private_my_order");
				ModuleDTO moduleDTO = findModuleByName("my_order");
				if (moduleService.isSupportedVersion(moduleDTO)) {
					if (!ValueUtils.isBlank(getUserToken())) {
						// 33358 is used both for the gesture check and for login, so
						// onActivityResult opens the order page whichever step succeeds.
						if (!AppConstants.statusFlagEW) {
							checkGestureAndOpen(33358);
						} else {
							pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_ORDER.getName(), null, null, null);
						}
					} else {
						startActivityForResult(new Intent(getContext(), LoginActivity.class), 33358);
					}
				} else {
					moduleService.checkVersionUpdate(moduleDTO, pageRouter);
				}
			}
		});
		rlMyInsurance.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				tracker.trackEvent("private_my_insurance");
				ModuleDTO moduleDTO = findModuleByName("my_insurance");
				if (moduleService.isSupportedVersion(moduleDTO)) {
					if (!ValueUtils.isBlank(getUserToken())) {
						// As with orders, 33359 covers both the gesture path and the login path to
						// the policy page.
						if (!AppConstants.statusFlagEW) {
							checkGestureAndOpen(33359);
						} else {
							pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_SAGEGUARD.getName(), null, null, null);
						}
					} else {
						startActivityForResult(new Intent(getContext(), LoginActivity.class), 33359);
					}
				} else {
					moduleService.checkVersionUpdate(moduleDTO, pageRouter);
				}
			}
		});

		pullScrollView.setOnRefreshListener(new PullNestedScrollview.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Starts the icon rotation; onRefreshFinished hides the pull layout and stops it.
				pullIcon.startAnimation(rotateAnimation);
				reloadHomePage();
			}

			@Override
			public void onRefreshFinished() {
				layoutPull.setVisibility(View.GONE);
				pullIcon.clearAnimation();
			}
		});
		pullScrollView.setOnScrollListener(new PullNestedScrollview.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				// Scroll distance is scaled by 1.5 before it drives alpha and rotation. For
				// example, scrollY 100 gives 150, and scrollY 200 gives 300.
				double r = (double)scrollY;
				r *= 1.5;
				long round = Math.round(r);
				updatePullAlpha((int)round);
			}
		});


		claimAdapter.setOnClickListenr(new SingleCallback() {
			@Override
			public void onCallback(Object o) {
				handleClaimClick((Integer) o);

			}

			// The callback's Integer is a position in the adapter's data list, which holds at most
			// the two entries kept by loadClaimList.
			public void handleClaimClick(final Integer o) {
				// 查询模块配置
				tracker.trackEvent("increase_insurance_click");
				ModuleDTO moduleDTO = findModuleByName("my_add_insurance");
				if (moduleService.isSupportedVersion(moduleDTO)) {
					ClaimAddDTO claimAddDTO = (ClaimAddDTO) claimAdapter.getData().get(o);
					// A blank URL does nothing. Otherwise the relative URL is appended to
					// new_base_url and opened in the primary web page.
					if (!ValueUtils.isBlank(claimAddDTO.getUrl())) {
						pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
								getResources().getString(R.string.new_base_url) + claimAddDTO.getUrl(), null);
					}
				} else {
					moduleService.checkVersionUpdate(moduleDTO, pageRouter);
				}
			}
		});
		// 查看更多理赔条目
		claimListMoreLayout.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// 查询模块配置
				ModuleDTO moduleDTO = findModuleByName("my_insurance");
				if (moduleService.isSupportedVersion(moduleDTO)) {
					if (!ValueUtils.isBlank(getUserToken())) {
						// Unlike the policy tile, this link skips the gesture check and opens the
						// policy page straight away when a token exists.
						pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_SAGEGUARD.getName(), null, null, null);
					} else {
						startActivityForResult(new Intent(getContext(), LoginActivity.class), 33359);
					}
				} else {
					moduleService.checkVersionUpdate(moduleDTO, pageRouter);
				}
			}
		});


		tvVipLevel.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				tracker.trackEvent("private_my_center");
				// Code 33368 makes both the gesture result and checkGestureAndOpen open page code
				// 24.
				if (!ValueUtils.isBlank(AppConfigHelper.getUserToken(getContext()))) {
					if (!AppConstants.statusFlagEW) {
						checkGestureAndOpen(33368);
					} else {
						functionHandler.checkIdAuthThenAt(24);
					}
				} else {
					startActivity(new Intent(getContext(), LoginActivity.class));
				}
			}
		});
	}

	/**
	 * Switches the header to a horizontal layout with the VIP block beside the avatar. Any value
	 * other than "1", blank included, keeps the default layout.
	 */
	private void applyVipSwitch() {
		String configValue = AppConfigHelper.getConfigValue("showMineVipSwitch", getContext());
		// 如果为空或为0
		if (ValueUtils.isBlank(configValue)) {
			return;
		} else if (configValue.equals("1")) {
			userInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
			lp.leftMargin = DensityUtils.dpToPx(getContext(), 45);
			headLayout.setLayoutParams(lp);
			vipLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nickNameView.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			nickNameView.setLayoutParams(layoutParams);
			nickNameView.setGravity(Gravity.LEFT);

			LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) vipFatherLayout.getLayoutParams();
			layoutParams1.leftMargin = DensityUtils.dpToPx(getContext(), 15);
			vipFatherLayout.setLayoutParams(layoutParams1);
		}
	}

	private void updateTipTextSizes() {
		int dimension = (int) getResources().getDimension(R.dimen.y28);
		userHomeTipBig1Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
		userHomeTipBig2Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);

		dimension = (int) getResources().getDimension(R.dimen.y20);
		userHomeTipSmall1Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
		userHomeTipSmall2Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
	}

	/**
	 * The value is used as the alpha of both pull icons only up to 255, the maximum for drawable
	 * alpha. Past that, alpha stays at its last value while rotation keeps following the value.
	 */
	private void updatePullAlpha(int scrollY) {
		layoutPull.setVisibility(View.VISIBLE);
		if (scrollY <= 255) {
			pullIcon.setVisibility(View.VISIBLE);
			pullIcon.getBackground().setAlpha(scrollY);
			pullIcon2.getBackground().setAlpha(scrollY);
		}
		pullIcon.setRotation(scrollY);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View rootView = inflater.inflate(R.layout.user_home_fragment_sor43, container, false);
		return initViews2(rootView);

	}

	@Override
	public void onResume() {
		// The token check runs before the base class's onResume.
		AppConfigHelper.isRefreshTokenMissing(getActivity());
		super.onResume();
	}

	/**
	 * Refreshes the header every time. The guarantee card is then reloaded with "0", unless a
	 * pending "open" tap consumes this pass.
	 */
	public void onHomeVisible() {
		refreshUserState();
		if (!"1".equals(userStatus)) {
			if (pendingGuaranteeOpen) {
				pendingGuaranteeOpen = false;
				return;
			}
			loadGuaranteeByGrade("0");
		}
	}

	/**
	 * Login state in this method is the stored refresh token; it is null when the fragment is
	 * detached from its activity.
	 */
	private String getUserToken() {
		if (getActivity() == null) {
			return null;
		}
		return PrefsUtil.getString(getActivity(), "hrinsurance_user", "user_refresh_token", null);
	}

	public void refreshUserState() {
		// Logged out: hide claims, show the login prompt, show default icons and the unrated level
		// label.
		if (ValueUtils.isBlank(getUserToken())) {
			hideClaimList();
			nickNameView.setText(getContext().getString(R.string.customer_login));
			authView.setVisibility(View.GONE);
			tvService.setBackgroundResource(R.mipmap.message_white_default);

			refreshFunctionList(modeNormal);
			loadHeadImage();

			tvVipLevel.setText("未定级");
		} else {
			authView.setVisibility(View.VISIBLE);
			nickNameView.setText(customerService.getUserName());
			String idAuth = customerService.getIdAuth();
			String idNoStar = customerService.getIdNoStar();
			loadHeadImage();
			// Badge states: face authenticated, no masked ID number (not verified), or ID present
			// but not face-verified.
			if (CommonEnum.FACE_AUTH.FACE_AUTH_YES.getName().equals(idAuth)) {
				authView.setText(getResources().getString(R.string.face_auth_yes));
				CommonUtils.setBackgroundCompat(getContext(), authView, R.drawable.round_corner_blue_bg_shape10);
			} else if (ValueUtils.isBlank(idNoStar)) {
				authView.setText(getResources().getString(R.string.face_auth_no));
				CommonUtils.setBackgroundCompat(getContext(), authView, R.drawable.customer_auth_no_background);
			} else {
				authView.setText(getResources().getString(R.string.face_auth_image));
				CommonUtils.setBackgroundCompat(getContext(), authView, R.drawable.customer_auth_no_background);
			}
			// Each of these starts an async request. Only loadUserDetails and refreshMessageDot
			// report to checkAllLoaded.
			loadUserDetails();
			loadClaimList();
			refreshMessageDot();
		}
	}

	/**
	 * Parses the stored customer module JSON on every call and returns the first module with a
	 * matching name. It returns null when the JSON is blank, empty or has no match.
	 */
	private ModuleDTO findModuleByName(String moduleName) {
		String json = moduleService.getModuleCustomer();
		if (!ValueUtils.isBlank(json)) {
			List<ModuleDTO> moduleDTO = JSON.parseArray(json, ModuleDTO.class);
			if (!ValueUtils.isListEmpty(moduleDTO)) {
				for (int i = 0; i < moduleDTO.size(); i++) {
					if (moduleName.equals(moduleDTO.get(i).getModuleName())) {
						return moduleDTO.get(i);
					}
				}
			}
		}
		return null;
	}

	private void loadUserDetails() {
		// Applies the font mode right away if icons are already loaded, before the network
		// answers.
		if (!ValueUtils.isListEmpty(functionAdapter.getIcons())) {
			updateFontMode();
		}
		customerService.loadUserInfo(new ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				handleUserInfo((UserDTO) o);
			}

			public void handleUserInfo(UserDTO userDTO) {
				if (userDTO != null) {
					// The displayed name comes from prefs, not from the returned UserDTO; an empty
					// stored name hides the nickname view.
					String user_name = PrefsUtil.getString(getActivity(), "hrinsurance_user", "user_name", "");
					if (!ValueUtils.isBlank(user_name)) {
						nickNameView.setVisibility(View.VISIBLE);
						nickNameView.setText(user_name);
					} else {
						nickNameView.setVisibility(View.GONE);
					}
					String idAuth = customerService.getIdAuth();
					if (CommonEnum.FACE_AUTH.FACE_AUTH_YES.getName().equals(idAuth)) {
						authView.setText(getResources().getString(R.string.face_auth_yes));
						CommonUtils.setBackgroundCompat(getContext(), authView, R.drawable.round_corner_blue_bg_shape10);
					} else if (ValueUtils.isBlank(userDTO.getIdNo())) {
						authView.setText(getResources().getString(R.string.face_auth_no));
						CommonUtils.setBackgroundCompat(getContext(), authView, R.drawable.customer_auth_no_background);
					} else {
						authView.setText(getResources().getString(R.string.face_auth_image));
						CommonUtils.setBackgroundCompat(getContext(), authView, R.drawable.customer_auth_no_background);
					}
					loadHeadImage();
					refreshFunctionList(modeLogin);
				}
				// Runs even when userDTO is null, so the refresh counter still advances.
				checkAllLoaded();
			}

			@Override
			public void onFail(ErrorDTO error) {

				if (error != null && error.getErrorCode() == 40007) {
					AppConfigHelper.initDomainCookies(getContext());
					if (getFailCallback() != null) {
						getFailCallback().onCallback(null);
					}
				}
				// Every failure counts toward refresh completion; only code 40007 also resets
				// cookies and notifies the fail callback.
				checkAllLoaded();
			}
		});

		// The level request is not counted by checkAllLoaded. Any failure or blank level shows the
		// unrated label.
		customerService.getLevel(new ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				handleLevel((LevelDTO) o);

			}

			public void handleLevel(LevelDTO levelDTO) {
				if (!ValueUtils.isBlank(levelDTO.getLevel())) {
					tvVipLevel.setText(levelDTO.getLevel());
				} else {
					tvVipLevel.setText("未定级");
				}
			}

			@Override
			public void onFail(ErrorDTO error) {
				tvVipLevel.setText("未定级");
			}
		});
	}

	/**
	 * A blank URL or one ending in "null" shows the bundled default head image. Otherwise the
	 * image loader fetches it with the options below.
	 */
	private void loadHeadImage() {
		String imgUrl = PrefsUtil.getString(getActivity(), "hrinsurance_user", "head_img", null);
		if (!ValueUtils.isBlank(imgUrl)) {
			if (!imgUrl.endsWith("null")) {
				ImageLoader.getInstance().displayImage(imgUrl, ivMyHead, buildHeadOptions());
			} else {
				ivMyHead.setImageResource(R.mipmap.my_head);
			}
		} else {
			ivMyHead.setImageResource(R.mipmap.my_head);
		}
	}

	private DisplayImageOptions buildHeadOptions() {
		// Cached on disk and falls back to the default head image when loading fails.
		return new DisplayImageOptions.Builder().cacheOnDisk(true).showImageOnFail(R.mipmap.my_head).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	private void reloadHomePage() {
		// The counter is reset here only; the two counted callbacks then complete the refresh.
		refreshCount = 0;
		if (ValueUtils.isBlank(AppConfigHelper.getUserToken(getContext()))) {
			// With no token, nothing is loaded, so the spinner is simply stopped after 100 ms.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullScrollView.refreshComplete();
				}
			}, 100);
		} else {
			loadUserDetails();
			loadClaimList();
			refreshMessageDot();
		}
		if (!"1".equals(userStatus)) {
			if (pendingGuaranteeOpen) {
				pendingGuaranteeOpen = false;
				return;
			}
			// A manual refresh queries with "1", whereas onHomeVisible uses "0". queryGuarantee
			// still turns "0" into "1" when no level is stored.
			loadGuaranteeByGrade("1");
		}
	}

	public void loadClaimList() {
		org.json.JSONObject params = new org.json.JSONObject();
		try {
			// The claim list is always requested for this one product code.
			params.put("productCode", "BHCLOUD_106");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		customerService.getClaimAddList(params, new ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				handleClaimList((List<ClaimAddDTO>)o);

			}

			public void handleClaimList(List<ClaimAddDTO> listDTO) {
				if (!ValueUtils.isListEmpty(listDTO)) {
					claimListFatherLayout.setVisibility(View.VISIBLE);
					// At most two entries are shown; a third or later entry turns on the "more"
					// link. For example, 5 results show entries 0 and 1 plus the link.
					if (listDTO.size() > 2) {
						claimListMoreLayout.setVisibility(View.VISIBLE);
						listDTO = listDTO.subList(0, 2);
					} else {
						claimListMoreLayout.setVisibility(View.GONE);
					}
					claimAdapter.setData(listDTO);
					claimAdapter.notifyDataSetChanged();
				} else {
					hideClaimList();
				}
			}

			// A failure leaves whatever list is already on screen.
			@Override
			public void onFail(ErrorDTO error) {

			}
		});
	}

	/**
	 * Acts only when the section is visible: it clears the adapter data, then hides the section.
	 */
	public void hideClaimList() {
		if (claimListFatherLayout.getVisibility() == View.VISIBLE) {
			if (!ValueUtils.isListEmpty(claimAdapter.getData())) {
				claimAdapter.getData().clear();
				claimAdapter.notifyDataSetChanged();
			}
			claimListFatherLayout.setVisibility(View.GONE);
		}
	}

	public SingleCallback getActionCallback() {
		return actionCallback;
	}

	public void setActionCallback(SingleCallback actionCallback) {
		this.actionCallback = actionCallback;
	}

	public SingleCallback getFailCallback() {
		return failCallback;
	}

	public void setFailCallback(SingleCallback failCallback) {
		this.failCallback = failCallback;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.debug(this, "UserHome OnActivityResult");
		LogUtils.debug(this, "UserHome requestCode" + requestCode);
		LogUtils.debug(this, "UserHome resultCode" + resultCode);
		// Only RESULT_OK is handled. Each request code resumes the destination the user asked for
		// before the login, gesture or liveness step interrupted it.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 33360) {
				tracker.trackEvent("private_my_exchange");
				pageRouter.openPage(BHLPageCodeEnum.POINTS_DETAIL.getName(), null, null, null);
			} else if (requestCode == 33361) {
				tracker.trackEvent("private_my_integrate");
				pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_POINTS.getName(), null, null, null);
			} else if (requestCode == 33359) {
				tracker.trackEvent("private_my_insurance");
				pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_SAGEGUARD.getName(), null, null, null);
			} else if (requestCode == 33358) {
				pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_ORDER.getName(), null, null, null);
			} else if (requestCode == 33366) {
				openGuaranteeAuth(false);
			} else if (requestCode == 33367) {
				openGuaranteeAuth(true);
			} else if (requestCode == REQUEST_REFRESH) {
				openGuaranteeFlow();
			} else if (requestCode == REQUEST_LOGIN_FACE || requestCode == 33356) {
				pageRouter.openPage(BHLPageCodeEnum.MAIL_PAGE.getName(), null, null, null);
			} else if (requestCode == 33339) {
				functionHandler.openPreservationService();
			} else if (requestCode == 33340) {
				functionHandler.checkIdAuthThen(23);
			} else if (requestCode == 33342 || requestCode == 33341) {
				functionHandler.openBankCardList();
			} else if (requestCode == 33343) {
				Intent intent = new Intent(getContext(), UserBankListActivity.class);
				intent.putExtra("skipBankList", true);
				startActivity(intent);
			} else if (requestCode == 33344) {
				tracker.trackEvent("private_invite_list");
				pageRouter.openPage(BHLPageCodeEnum.MY_INVITE.getName(), null, null, null);
			} else if (requestCode == 33346) {
				pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_INFO.getName(), null, null, null);
			} else if (requestCode == 33345) {
				startActivity(new Intent(getContext(), MessageBoardActivity.class));
			} else if (requestCode == 33333) {
				functionHandler.checkClaimFileAuth();
			} else if (requestCode == 33371) {
				functionHandler.checkClaimService();
			} else if (requestCode == 33338) {
				functionHandler.checkClaimQuery();
			} else if (requestCode == 33334) {
				functionHandler.checkIdAuthThen(20);
			} else if (requestCode == 33335) {
				functionHandler.checkIdAuthThen(21);
			} else if (requestCode == 33336) {
				functionHandler.openClaimRecord();
			} else if (requestCode == 33337) {
				// A blank stored age does nothing, an age of 18 or more opens the identity page,
				// and a younger age shows the guardian notice. A non-numeric value makes
				// Integer.parseInt throw NumberFormatException.
				String s = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_age", null);
				if (!ValueUtils.isBlank(s)) {
					if (18 <= Integer.parseInt(s)) {
						functionHandler.checkClaimFileAuth();
					} else {
						CommonUtils.showToastCenter(getContext(), "未成年人理赔请由法定监护人进行申请");
					}
				}
			} else if (requestCode == 33349) {
				functionHandler.refreshIcons();
			} else if (requestCode == 33347 || requestCode == 33357) {
				functionHandler.checkIdAuthThen(22);
			} else if (requestCode == 33348) {
				functionHandler.openEditPage();
			} else if (requestCode == 33351) {
				pageRouter.openPage(BHLPageCodeEnum.PRESERVATION_SERVICE.getName(), null, null, null);
			} else if (requestCode == 33352) {
				functionHandler.checkIdAuthThen(23);
			} else if (requestCode == 33353) {
				pageRouter.openPage(BHLPageCodeEnum.IDENTIFICATION.getName(), null, null, null);
			} else if (requestCode == 33354) {
				pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_INFO.getName(), null, null, null);
			} else if (requestCode == 33355) {
				functionHandler.openInviteFriendPage();
			} else if (requestCode == 33368) {
				functionHandler.checkIdAuthThenAt(24);
			} else if (requestCode == 33369) {
				functionHandler.openClaimApplyPdf();
			} else if (requestCode == 33370) {
				functionHandler.openClaimAuthPdf();
			} else if (requestCode == REQUEST_FACE_AUTH|| requestCode == REQUEST_FACE_JUMP) {
				// A result of "0" means liveness failed: the failure screen is started with the
				// paired follow-up code (7 to 10, 8 to 9). A result of "1" records the detection
				// time and continues at once.
				if (data != null) {
					String result = data.getStringExtra("result");
					if ("0".equals(result)) {
						Intent intent = new Intent(getContext(), LIvenessFailActivity.class);
						intent.putExtra("where_fail", AppConstants.sceneIdentityAuth);
						intent.putExtra("need_face_auth_flag", true);
						int request_face;
						if (requestCode == REQUEST_FACE_AUTH) {
							request_face = REQUEST_DETECT_SECOND;
						} else {
							request_face = REQUEST_DETECT_FIRST;
						}
						startActivityForResult(intent, request_face);
					} else if ("1".equals(result)) {
						AppConstants.livenessVerified = true;
						PrefsUtil.putLong(getActivity(), "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
						if (requestCode == REQUEST_FACE_AUTH) {
							openGuaranteeFlow();
						} else {
							openPrimaryPage();
						}
					}
				}
			} else if (requestCode == REQUEST_DETECT_FIRST || requestCode == REQUEST_DETECT_SECOND) {
				// Returning from the failure screen with RESULT_OK records the detection time and
				// continues, whatever the intent holds.
				PrefsUtil.putLong(getActivity(), "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
				if (requestCode == REQUEST_DETECT_SECOND) {
					openGuaranteeFlow();
				} else {
					openPrimaryPage();
				}
			} else if (requestCode == 33372) {
				// Each first-attempt code maps to its own follow-up code, which openAfterLiveness
				// later turns into a destination. For example, 33372 leads to 33377 and then the
				// identification page.
				handleLivenessResult(data, 33377);
			} else if (requestCode == 33374) {
				handleLivenessResult(data, 33379);
			} else if (requestCode == 33373) {
				handleLivenessResult(data, 33378);
			} else if (requestCode == 33375) {
				handleLivenessResult(data, 33380);
			} else if (requestCode == 33376) {
				handleLivenessResult(data, 33381);
			} else if (requestCode == 33383) {
				handleLivenessResult(data, 33384);
			} else if (requestCode == 33377 || requestCode == 33379 || requestCode == 33378 || requestCode == 33380 || requestCode == 33381 || requestCode == 33384) {
				PrefsUtil.putLong(getContext(), "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
				openAfterLiveness(requestCode);
			} else if (requestCode == 33382) {
				functionHandler.openWebPage();
			}
		}
	}

	/**
	 * Shared by the liveness request codes. On "0" the failure screen is started with
	 * nextRequestCode, so its result lands in the follow-up branch. On "1" the destination opens
	 * directly. A null intent or any other result does nothing.
	 */
	private void handleLivenessResult(Intent data, int nextRequestCode) {
		if (data != null) {
			String result = data.getStringExtra("result");
			if ("0".equals(result)) {
				Intent intent = new Intent(getContext(), LIvenessFailActivity.class);
				intent.putExtra("where_fail", AppConstants.sceneIdentityAuth);
				intent.putExtra("need_face_auth_flag", true);
				startActivityForResult(intent, nextRequestCode);
			} else if ("1".equals(result)) {
				AppConstants.livenessVerified = true;
				PrefsUtil.putLong(getActivity(), "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
				openAfterLiveness(nextRequestCode);
			}
		}
	}

	/**
	 * Maps follow-up codes to destinations; 33378 repeats the adult-age check used for code 33337.
	 */
	private void openAfterLiveness(int requestCode) {
		if (requestCode == 33377) {
			functionHandler.openIdentification();
		} else if (requestCode == 33378) {
			String s = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_age", null);
			if (!ValueUtils.isBlank(s)) {
				if (18 <= Integer.parseInt(s)) {
					functionHandler.checkClaimFileAuth();
				} else {
					CommonUtils.showToastCenter(getActivity(), "未成年人理赔请由法定监护人进行申请");
				}
			}
		} else if (requestCode == 33379) {
			functionHandler.refreshIcons();
		} else if (requestCode == 33380) {
			functionHandler.openClaimRecord();
		} else if (requestCode == 33381) {
			functionHandler.openContactUs();
		} else if (requestCode == 33384) {
			functionHandler.openWebPage();
		}
	}

	/**
	 * Fetches the gesture settings and hands them, with the request code, to the
	 * gesture/fingerprint helper. Only a "gestureOff" answer opens the destination here; for other
	 * answers this method does nothing further.
	 */
	private void checkGestureAndOpen(final int requestCode) {
		gestureService.getGestureInfo(new ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				handleGestureInfo((CustomerGestureInfoDTO) o);

			}

			public void handleGestureInfo(final CustomerGestureInfoDTO customerGestureInfoDTO) {
				String s = CommonUtils.checkGestureOrFingerLogin(getActivity(), customerGestureInfoDTO, requestCode);
				if ("gestureOff".equals(s)) {
					if (requestCode == 33356) {
						pageRouter.openPage(BHLPageCodeEnum.MAIL_PAGE.getName(), null, null, null);
					} else if (requestCode == 33358) {
						pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_ORDER.getName(), null, null, null);
					} else if (requestCode == 33359) {
						pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_SAGEGUARD.getName(), null, null, null);
					} else if (requestCode == 33361) {
						pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_POINTS.getName(), null, null, null);
					} else if (requestCode == 33360) {
						pageRouter.openPage(BHLPageCodeEnum.POINTS_DETAIL.getName(), null, null, null);
					} else if (requestCode == 33366) {
						openGuaranteeAuth(false);
					} else if (requestCode == 33367) {
						openGuaranteeAuth(true);
					} else if (requestCode == 33368) {
						functionHandler.checkIdAuthThenAt(24);
					}
				}
			}

			@Override
			public void onFail(ErrorDTO error) {
				Intent intent = new Intent(getContext(), LoginActivity.class);
				intent.putExtra("userQueryFail", "userNull");
				// On failure the login screen is opened with request code 1 and the
				// "userQueryFail" extra; onActivityResult has no branch for code 1.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Uses an equality test, so extra calls beyond the expected count do not trigger completion
	 * again.
	 */
	private void checkAllLoaded() {
		refreshCount++;
		if (refreshCount == expectedRefreshCount) {
			pullScrollView.refreshComplete();
		}
	}

	private void initGuaranteeView() {
		// Inflated with no parent and then added to layoutFather, so showGuaranteeState can find
		// its state views through layoutFather.
		guaranteeLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.userhome_include_guarantee_level, null);
		layoutFather.addView(guaranteeLayout);
		guaranteeIconLayout = (FrameLayout) guaranteeLayout.findViewById(R.id.userhome_icon_framelayout);
		com.bumptech.glide.Glide.with(getContext()).load(Integer.valueOf(R.mipmap.level_loading)).asGif().into((ImageView) guaranteeLayout.findViewById(R.id.userhome_loading_iv));
		guaranteeLayout.findViewById(R.id.userhome_button_go).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				// The flag is raised before any navigation, so the next onHomeVisible or
				// reloadHomePage skips one guarantee reload.
				pendingGuaranteeOpen = true;
				tracker.trackEvent("guarantee_grade_mine", "guarantee_grade_mine_click_open");
				if (ValueUtils.isBlank(AppConfigHelper.getUserToken(getContext()))) {
					// Started through the activity, so the framework delivers this result to the
					// host activity's onActivityResult rather than directly to this fragment's.
					getActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class), 33366);
				} else if (!AppConstants.statusFlagEW) {
					checkGestureAndOpen(33366);
				} else {
					openGuaranteeAuth(false);
				}

			}
		});
		guaranteeLayout.findViewById(R.id.userhome_level_up_btn).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				// Grade A is the top level: taps are ignored, and showGuaranteeState makes the
				// button invisible.
				if (!PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", "").equals("A")) {
					tracker.trackEvent("guarantee_grade_mine", "guarantee_grade_mine_to_promote");
					EventDispatcher.getInstance().onValueChanged("goToProductPage", null);
				}

			}
		});
		guaranteeLayout.findViewById(R.id.userhome_button_refresh).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				tracker.trackEvent("guarantee_grade_mine", "guarantee_grade_mine_fail_refresh");
				// If the guarantee is already open, the query is retried; otherwise the open
				// request is sent again.
				if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGrade", "").equals("1")) {
					queryGuarantee("1");
				} else {
					openGuaranteeFlow();
				}
			}
		});
		guaranteeLayout.findViewById(R.id.userhome_level_icon).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				tracker.trackEvent("guarantee_grade_mine", "guarantee_grade_mine_introduce");
				if (!AppConstants.statusFlagEW) {
					checkGestureAndOpen(33367);
				} else {
					openGuaranteeAuth(true);
				}
			}
		});
		// Picks the first visible state right after inflation, which is why the view ids must
		// already be in place.
		loadGuaranteeByGrade("0");
	}

	private void openPrimaryPage() {
		// The target path comes from the "no_delete_config" prefs, with an empty string as
		// default.
		pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(),
				null,
				PrefsUtil.getString(getContext(), "no_delete_config", "jumpGuaranteePath", ""),
				null);
	}

	private void openGuaranteeFlow() {
		// Already opened: only query. "1" is used while no level is stored, and "0" once a level
		// exists.
		if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGrade", "").equals("1")) {
			if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", "").equals("")) {
				queryGuarantee("1");
			} else {
				queryGuarantee("0");
			}
			return;
		}
		// Both buttons stay disabled until the open request answers, so the request cannot be sent
		// twice.
		guaranteeLayout.findViewById(R.id.userhome_button_go).setEnabled(false);
		guaranteeLayout.findViewById(R.id.userhome_button_refresh).setEnabled(false);
		showGuaranteeState(R.id.userhome_guarantee_loading);
		org.json.JSONObject jSONObject = new org.json.JSONObject();
		try {
			jSONObject.put("guaranteeOpen", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		guaranteeService.modifyInfo(jSONObject, new ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				handleGuaranteeOpen((String) o);
			}

			public void handleGuaranteeOpen(String s) {
				// Only a non-blank reply marks the guarantee as opened in prefs and starts the
				// first query.
				guaranteeLayout.findViewById(R.id.userhome_button_go).setEnabled(true);
				guaranteeLayout.findViewById(R.id.userhome_button_refresh).setEnabled(true);
				if (!ValueUtils.isBlank(s)) {
					PrefsUtil.putString(getContext(), "hrinsurance_user", "guaranteeGrade", "1");
					queryGuarantee("1");
				} else {
					showGuaranteeState(R.id.userhome_guarantee_button);
				}
			}

			@Override
			public void onFail(ErrorDTO error) {
				CommonUtils.showToast(getContext(), "网络环境不确定，再试一次吧");
				guaranteeLayout.findViewById(R.id.userhome_button_go).setEnabled(true);
				guaranteeLayout.findViewById(R.id.userhome_button_refresh).setEnabled(true);
				showGuaranteeState(R.id.userhome_guarantee_button);
			}
		});
	}

	private void queryGuarantee(String s) {
		if (guaranteeRequesting) {
			return;
		}
		// A "0" query with no stored level is upgraded to "1". For example, on a first login ("0",
		// "") the call sends "1".
		if (s.equals("0") && PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", "").equals("")) {
			s = "1";
		}
		guaranteeRequesting = true;
		showGuaranteeState(R.id.userhome_guarantee_loading);
		org.json.JSONObject jSONObject = new org.json.JSONObject();
		try {
			jSONObject.put("queryGuarantee", s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		guaranteeService.getGuaranteeInfo(jSONObject, new ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				handleGuaranteeInfo((GuaranteeDTO) o);

			}

			public void handleGuaranteeInfo(GuaranteeDTO guaranteeDTO) {
				List<GuaranteeInfoDTO> guaranteeType;
				List<String> strings = new ArrayList<>();
				guaranteeType = guaranteeDTO.getGuaranteeType();
				// Columns are filled in response order. Styles of "1" add their code to a
				// comma-joined list: codes LIFE_INSURANCE and ACCIDENT_INSURANCE with style "1"
				// give "LIFE_INSURANCE,ACCIDENT_INSURANCE".
				for (int i = 0; i < guaranteeType.size(); i++) {
					guaranteeTable[0][i] = "";
					guaranteeTable[1][i] = "";
					guaranteeTable[2][i] = "";
					guaranteeTable[0][i] = guaranteeType.get(i).getInsuranceStyle();
					guaranteeTable[1][i] = guaranteeType.get(i).getInsuranceCode();
					guaranteeTable[2][i] = guaranteeType.get(i).getInsuranceName();
					if (guaranteeTable[0][i].equals("1")) {
						strings.add(guaranteeTable[1][i]);
					}
				}
				String s = "";
				if (strings.size() > 0) {
					for (int i = 0; i < strings.size() - 1; i++) {
						s = s + strings.get(i);
						s = s + ",";
					}
					s = s + strings.get(strings.size() - 1);
				}
				// The field keeps the raw grade for the icon lookup, while prefs store the
				// upper-case form that other checks compare with "A".
				guaranteeGrade = guaranteeDTO.getGuaranteeGrade();
				PrefsUtil.putString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", guaranteeDTO.getGuaranteeGrade().toUpperCase());
				PrefsUtil.putString(getContext(), "hrinsurance_user", "guaranteeGradeTypes", s);
				showGuaranteeLevelIcon();
				guaranteeRequesting = false;
			}

			@Override
			public void onFail(ErrorDTO error) {
				CommonUtils.showToast(getContext(), "网络环境不确定，再试一次吧");
				showGuaranteeState(R.id.userhome_guarantee_refresh);
				guaranteeRequesting = false;
			}
		});
	}

	private void showGuaranteeLevelIcon() {
		showGuaranteeState(R.id.userhome_guarantee_view);
		// Looks up the badge with the upper-case guaranteeGrade value against the keys A to E.
		Integer levelIcon = levelIconMap.get(guaranteeGrade.toUpperCase());
		if (levelIcon != null) {
			guaranteeLayout.findViewById(R.id.userhome_level_icon).setBackgroundResource(levelIcon);
		}
	}

	/**
	 * Shows exactly one of the four state views, whose id is passed in, and hides the other three.
	 */
	private void showGuaranteeState(int i) {
		for (int j = 0; j < 4; j++) {
			if (i == guaranteeViewIds[j]) {
				(layoutFather.findViewById(guaranteeViewIds[j])).setVisibility(View.VISIBLE);
			} else {
				(layoutFather.findViewById(guaranteeViewIds[j])).setVisibility(View.GONE);
			}
		}
		if (i != guaranteeViewIds[1]) {
			com.bumptech.glide.Glide.clear((ImageView) guaranteeLayout.findViewById(R.id.userhome_loading_iv));
		} else {
			com.bumptech.glide.Glide.with(getContext()).load(Integer.valueOf(R.mipmap.level_loading)).asGif().into((ImageView) guaranteeLayout.findViewById(R.id.userhome_loading_iv));
		}
		if (i == R.id.userhome_guarantee_view) {
			// Icon placement needs measured widths, so it waits for the next layout pass and
			// removes the listener at once so it runs only once.
			guaranteeIconLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					guaranteeIconLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					ImageView alphaIcon = (ImageView) layoutFather.findViewById(R.id.userhome_icon_alpha);
					// The hidden alpha icon is read only for its width; the frame is cleared so
					// repeated calls do not stack icons.
					guaranteeIconLayout.removeAllViews();
					int frameWidth = guaranteeIconLayout.getWidth();
					int iconWidth = alphaIcon.getWidth();
					// The gap spreads four icons across the frame. For example, a 400 px frame
					// with 70 px icons gives (400 - 280) / 3 = 40, so icons start at 0, 110, 220
					// and 330.
					int gap = (frameWidth - (4 * iconWidth)) / 3;
					int left = 0;
					// 先排彩色图标，再排灰色图标
					for (int m = 0; m < 2; m++) {
						for (int k = 0; k < 4; k++) {
							int iconRes;
							String s;
							if (m == 0) {
								iconRes = levelIcons[k];
								s = "1";
							} else {
								iconRes = grayLevelIcons[k];
								s = "0";
							}
							for (int i1 = 0; i1 < 4; i1++) {
								if (insuranceCodes[k].equals(guaranteeTable[1][i1])
										&& guaranteeTable[0][i1].equals(s)) {
									ImageView imageView = new ImageView(getContext());
									imageView.setBackgroundResource(iconRes);
									FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
											(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									layoutParams.setMargins(left, 0, 0, 0);
									guaranteeIconLayout.addView(imageView, layoutParams);
									left = left + iconWidth + gap;
									// Stops after the first matching column, so each insurance
									// code adds at most one icon per pass.
									break;
								}
							}
						}
					}
				}
			});
			if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGradeLevel", "").equals("A")) {
				// Alpha 0 hides the level-up button without removing it; its click handler ignores
				// grade A separately.
				guaranteeLayout.findViewById(R.id.userhome_level_up_btn).setAlpha(0);
			} else {
				guaranteeLayout.findViewById(R.id.userhome_level_up_btn).setAlpha(1);
			}
		}
	}

	/**
	 * Queries only when logged in and the guarantee is already opened; otherwise shows the open
	 * button.
	 */
	private void loadGuaranteeByGrade(String s) {
		if (!ValueUtils.isBlank(getUserToken())) {
			if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGrade", "").equals("1")) {
				queryGuarantee(s);
			} else {
				showGuaranteeState(R.id.userhome_guarantee_button);
			}
		} else {
			showGuaranteeState(R.id.userhome_guarantee_button);
		}
	}

	/**
	 * Posts a user info request and branches on the answer. A verified ID with no face check
	 * needed goes straight to the guarantee flow or the primary page. A needed face check shows
	 * the face dialog. An ID needing update or an unverified ID each shows its own dialog.
	 */
	private void openGuaranteeAuth(boolean goToProductPage) {
		showLoading();
		org.json.JSONObject jSONObject = new org.json.JSONObject();
		try {
			jSONObject.put("isUserId", "1");
			// The apply scene is added only while the stored guarantee flag is "0".
			if (PrefsUtil.getString(getContext(), "hrinsurance_user", "guaranteeGrade", "").equals("0")) {
				jSONObject.put("applyScene", "guaranteeGrade");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		customerService.postUserInfo(jSONObject, new ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				handleUserForOpen((UserDTO) o);
			}

			public void handleUserForOpen(UserDTO userDTO) {
				hideLoading();
				if (userDTO != null) {
					// Only "1" and "0" are handled; any other idAuth value leaves the screen
					// unchanged once loading is hidden.
					switch (userDTO.getIdAuth()) {
						case "1":
							if ("0".equals(userDTO.getIsNeedIDVerify())) {
								if ("1".equals(userDTO.getIsNeedFaceAuth())) {
									showAuthDialog(userDTO.getRealName(), userDTO.getIdNo(), goToProductPage ? "face_jump" : "face_open");
								} else {
									if (goToProductPage) {
										openPrimaryPage();
									} else {
										openGuaranteeFlow();
									}
								}
							} else if ("1".equals(userDTO.getIsNeedIDVerify())) {
								showUpdateIdDialog();
							}
							break;
						case "0":
							showAuthDialog(userDTO.getRealName(), userDTO.getIdNo(), "idAuth");
							break;
					}
				}
			}

			@Override
			public void onFail(ErrorDTO error) {
				hideLoading();
			}
		});
	}

	/**
	 * s is the title, but it is always replaced below. s2 is the ID number: non-blank picks the
	 * upload wording, blank picks the verify wording. s3 is the mode, and any mode other than
	 * "idAuth" switches to face recognition wording.
	 */
	private void showAuthDialog(String s, String s2, String s3){
		CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
		CommonDialog create = builder.create();
		String s4 = "";
		String s5 = "";
		String s6 = "";
		if (!ValueUtils.isBlank(s2)) {
			s4 = "您已实名认证，但还未上传身份证件。为确保您的账户安全，请您上传实名认证本人的身份证件。";
			s5 = "立即上传";
			s6 = "暂不上传";
		} else {
			s4 = "为确保您的账户安全，请您先进行实名认证。";
			s5 = "立即认证";
			s6 = "暂不认证";
		}
		if (!s3.equals("idAuth")) {
			s = "人脸识别";
			s4 = "为保证您的账号安全，请先进行人脸识别。";
			s5 = "立即识别";
			s6 = "暂不识别";
		} else {
			s = "实名认证提醒";
		}
		builder.initTwoButtonTitle(s, s4, s5, s6);
		final String finalS = s3;
		final CommonDialog finalCreate2 = create;
		builder.setRightButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				tracker.trackEvent("guarantee_grade_mine_ID", "guarantee_grade_mine_authentication");
				if (!finalS.equals("idAuth")) {
					Intent intent = new Intent(getContext(), LivenessPrepareActivity.class);
					intent.putExtra("where_from", "from_idauth");
					intent.putExtra("need_face_auth_flag", true);
					// "face_jump" uses REQUEST_FACE_JUMP so a pass ends on the primary page. Other
					// face modes use REQUEST_FACE_AUTH and end in the guarantee flow.
					startActivityForResult(intent, finalS.equals("face_jump") ? REQUEST_FACE_JUMP:REQUEST_FACE_AUTH);
				} else {
					// The identity verification mode opens the ID type selection page under
					// new_base_url instead of liveness.
					pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(),
							null,getContext().getResources().getString(R.string.new_base_url) + "/vh5/idTypeSelect", null);
				}
				finalCreate2.dismiss();

			}
		});
		final CommonDialog finalCreate3 = create;
		builder.setLeftButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				tracker.trackEvent("guarantee_grade_mine_ID", "guarantee_grade_mine_not_authentication");
				finalCreate3.dismiss();
			}
		});
		create.show();
	}

	/**
	 * Shown when the ID needs updating. Confirming opens the same ID type selection page used for
	 * identity verification; both buttons close the dialog.
	 */
	private void showUpdateIdDialog() {
		CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
		CommonDialog create = builder.create();
		builder.initTwoButtonTitle("更新您的实名认证信息", "证件有效期出了点小问题，需要更新下证件喔。", "立即更新", "暂不更新");
		final CommonDialog finalCreate5 = create;
		builder.setRightButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				tracker.trackEvent("guarantee_grade_mine_ID", "guarantee_grade_mine_update_authentication");
				pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, getContext().getResources().getString(R.string.new_base_url) + "/vh5/idTypeSelect", null);
				finalCreate5.dismiss();

			}
		});
		final CommonDialog finalCreate6 = create;
		builder.setLeftButtonClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				tracker.trackEvent("guarantee_grade_mine_ID", "guarantee_grade_mine_not_update_authentication");
				finalCreate6.dismiss();
			}
		});
		create.show();
	}

	private void refreshMessageDot() {
		// With no user id the message check is skipped, but it still counts toward refresh
		// completion and resets the message icon.
		if (ValueUtils.isBlank(customerService.getUserId())) {
			checkAllLoaded();
			tvService.setBackgroundResource(R.mipmap.message_white_default);
		} else {
			customerService.hasUnreadMessage(new ResultCallback() {
				@Override
				public void onSuccess(Object o) {
					handleHasUnread((Boolean)o);
				}
				public void handleHasUnread(Boolean hasUnreadMessage) {
					// The dot icon is shown only when the server reports unread messages. The call
					// counts toward refresh completion whether it succeeds or fails.
					if (hasUnreadMessage) {
						tvService.setBackgroundResource(R.mipmap.message_white_dot2);
					} else {
						tvService.setBackgroundResource(R.mipmap.message_white_default);
					}
					checkAllLoaded();
				}
				@Override
				public void onFail(ErrorDTO error) {
					checkAllLoaded();
				}
			});
		}
	}

	private void initFunctionList() {
		// Three columns with 5 dp item spacing. Icon width and offset are computed once here and
		// passed to the adapter.
		RecyclerLayouts.applyGridLayout(getContext(), 3, listViewFunction);
		listViewFunction.setHasFixedSize(true);
		int calcIconWidth = functionHandler.calcIconWidth();
		float calcIconOffset = functionHandler.calcIconOffset(calcIconWidth);
		listViewFunction.addItemDecoration(new GridItemDecoration(3, DensityUtils.dpToPx(getContext(), 5), false));
		functionAdapter = new BookShelfAdapter(getContext(), null, 0, this, calcIconOffset,
				calcIconWidth, true);
		listViewFunction.setAdapter(functionAdapter);
	}

	private void refreshFunctionList(int args) {
		if (modeNormal == args) {
			LogUtils.debug(this, "+++++++++++未登录，展示更多++++++++++++++");
			List<IconInfoDTO> iconInfoDTO = functionHandler.getDefaultIcons();
			// Default icons replace the list only when non-empty. Login mode sets the user icons
			// even when the list is empty.
			if (!ValueUtils.isListEmpty(iconInfoDTO)) {
				functionAdapter.setIcons(iconInfoDTO);
				functionAdapter.notifyDataSetChanged();
			}
		} else if (modeLogin == args) {
			List<IconInfoDTO> iconInfoDTO = functionHandler.getUserIcons();
			functionAdapter.setIcons(iconInfoDTO);
			functionAdapter.notifyDataSetChanged();
		}
		// Runs after every icon change so newly bound icons follow the current font mode.
		updateFontMode();
	}

	public void updateFontMode() {
		// Changes only when the mode actually switches, so text is never scaled twice. Leaving the
		// enlarged mode applies oldCloseKey but stores myKey as the current mode.
		if (tracker.isOldSwitch()) {
			if (AppConstants.myKey.equals(currentMode)) {
				LogUtils.debug(this, "我的页面放大字体！！！");
				applyMode(AppConstants.oldOpenKey);
				currentMode = AppConstants.oldOpenKey;
			}
		} else {
			if (AppConstants.oldOpenKey.equals(currentMode)) {
				applyMode(AppConstants.oldCloseKey);
				currentMode = AppConstants.myKey;
			}
		}
	}

	private void applyMode(String mode) {
		// Every text view listed here, plus both adapters, scales with the chosen mode.
		TextView[] textViewList = {tvVipLevel, nickNameView, authView, userHomeTipBig1Tv, userHomeTipSmall1Tv,
				userHomeTipBig2Tv, userHomeTipSmall2Tv, tvFunctionTitle, tvAddAll};
		scaleTextViews(textViewList, mode);
		functionAdapter.applyOldMode(mode);
		claimAdapter.setOldMode(mode);
	}

	@Override
	public void onItemClick(RecyclerView.ViewHolder holder, IconInfoDTO item) {
		// Records the mine page as the click source before any icon handler runs.
		AppConstants.myKey = AppConstants.myKey2;
		// The "more" tile is checked first; unknown app codes fall through to the generic
		// onIconClick.
		if ("my_more".equals(item.getAppCode())) {
			functionHandler.ensureConfigThenEdit();
			return;
		}
		switch (item.getAppCode()) {
			case "claimReport":
				functionHandler.refreshIcons();
				break;
			case "claimProgress":
				functionHandler.openClaimProgress();
				break;
			case "sentinelHospital":
				functionHandler.openClaimHospital();
				break;
			case "claimHandle":
				functionHandler.queryClaimProgress();
				break;
			case "idleServices":
				functionHandler.openPreservation();
				break;
			case "businessProgress":
				functionHandler.openPreservationProcess();
				break;
			case "idVertify":
				functionHandler.handleIdAuthIcon(item);
				break;
			case "myBankCard":
				functionHandler.openBankCardAuth();
				break;
			case "friendReferral":
				functionHandler.openInviteFriends();
				break;
			case "robotService":
				functionHandler.openRobotService();
				break;
			case "advice":
				functionHandler.openContactUs();
				break;
			case "personalSet":
				functionHandler.openPersonalSettings();
				break;
			case "systemSet":
				functionHandler.openSystemSettings();
				break;
			case "claimApplyBook":
				functionHandler.openClaimApply();
				break;
			case "claimAuthBook":
				functionHandler.openClaimAuthBook();
				break;
			default:
				functionHandler.onIconClick(item);
				break;
		}
	}

	/**
	 * The icons on this page cannot be deleted, added or reacted to by events, so these callbacks
	 * are left empty.
	 */
	@Override
	public void onDeleteClick(RecyclerView.ViewHolder holder, IconInfoDTO item) {

	}

	@Override
	public void onAddClick(RecyclerView.ViewHolder holder, IconInfoDTO item) {

	}

	@Override
	public void onEvent(String key, Object args) {

	}
}
