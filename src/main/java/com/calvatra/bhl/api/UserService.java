/*
 * Wraps the app's user-account HTTP endpoints. loadUrls joins base URLs with string resources into
 * static fields. Each request method sends a JSON body, usually with the stored user token,
 * through the HttpManager singleton, then parses the raw response in an anonymous callback and
 * passes a typed result or an ErrorDTO to the caller's ResultCallback. Tokens and profile values
 * live in the "hrinsurance_user" preferences file, which the getters read directly. verifyToken
 * falls back to fetchToken with a stored refresh token, and three requests share retryCount to
 * limit retries on error code 40008.
 */
package com.calvatra.bhl.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ClaimAddDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.LevelDTO;
import com.calvatra.bhl.dto.SimpleJsonDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The URL fields are static, so every instance reads the values last written by loadUrls, and each
 * one stays null until loadUrls has run.
 */
public class UserService extends BaseRequest {

	/**
	 * Start and reset value for retryCount. With 2, a request can be sent again once after a 40008
	 * failure: the first failure drops the count to 1, and the next one drops it to 0, which
	 * blocks any further retry.
	 */
	private static final int MAX_RETRY_COUNT = 2;

	/**
	 * Per-instance counter shared by postUserInfo, loadUserInfo and modifyPassword. Every failure
	 * decrements it and every successful parse sets it back to MAX_RETRY_COUNT, so overlapping
	 * calls on one instance change each other's retry budget.
	 */
	private int retryCount = MAX_RETRY_COUNT;

	private static String xingyeCardUrl;

	private static String userPointsInfoUrl;// 用户积分

	private static String pointsExchangeUrl;// 积分兑换

	private static String pointsExchangeDetailUrl;// 积分兑换明细

	private static String userInfoUrl;

	private static String handCodeUrl;

	private static String tokenUrl;

	private static String uploadHeadImageUrl;

	private static String orderNumUrl;

	private static String logoutUrl;

	private static String messageBoardUrl;

	private static String pwdLoginVerifyUrl;

	private static String pwdModifyUrl;

	private static String pwdLoginResetUrl;

	private static String payPwdValidateUrl;

	private static String checkTokenUrl;

	private static String notificationMessageUrl;

	private static String claimAddUrl;

	private static String guaranteeTextListUrl;

	private static String vipLevelUrl;
	
	private static String homePopUrl;
	
	private static String policyListUrl;
	
	private static String pendingUrl;

	public UserService(Context context) {
		super(context);
	}

	@Override
	protected void loadUrls() {
		// Most endpoints sit on customerBaseUrl. orderNumUrl, claimAddUrl and policyListUrl use
		// ibpBaseUrl; messageBoardUrl and guaranteeTextListUrl use contentBaseUrl; vipLevelUrl
		// uses rewardBaseUrl.
		userInfoUrl = customerBaseUrl + getResources().getString(R.string.url_query_user_info);
		pwdLoginVerifyUrl = customerBaseUrl + getResources().getString(R.string.url_pwd_login_verify);
		pwdModifyUrl = customerBaseUrl + getResources().getString(R.string.url_pwd_modify);
		pwdLoginResetUrl = customerBaseUrl + getResources().getString(R.string.url_pwd_login_reset);
		userPointsInfoUrl = customerBaseUrl + getResources().getString(R.string.url_user_points_info);
		payPwdValidateUrl = customerBaseUrl + getResources().getString(R.string.url_pwd_pay_validate);
		xingyeCardUrl = customerBaseUrl + getResources().getString(R.string.url_card_xingye);
		pointsExchangeUrl = customerBaseUrl + getResources().getString(R.string.url_points_exchange);
		pointsExchangeDetailUrl = customerBaseUrl + getResources().getString(R.string.url_points_exchange_detail);
		checkTokenUrl = customerBaseUrl + getResources().getString(R.string.url_check_token);
		tokenUrl = customerBaseUrl + getResources().getString(R.string.url_token);
		logoutUrl = customerBaseUrl + getResources().getString(R.string.url_logout);
		uploadHeadImageUrl = customerBaseUrl + getResources().getString(R.string.url_uploadHeadImage);
		orderNumUrl = ibpBaseUrl + getResources().getString(R.string.url_order_num);
		// No base prefix is added here, so hasUnreadMessage sends to exactly this resource string
		// with only a userId query appended.
		notificationMessageUrl = getResources().getString(R.string.url_notification_message);
		handCodeUrl = customerBaseUrl + getResources().getString(R.string.set_hand_code);
		messageBoardUrl = contentBaseUrl + getResources().getString(R.string.submit_message_board);
		claimAddUrl = ibpBaseUrl + getResources().getString(R.string.url_claim_add_insurance);
		guaranteeTextListUrl = contentBaseUrl + getResources().getString(R.string.url_get_guarantee_text_list);
		vipLevelUrl = rewardBaseUrl + getResources().getString(R.string.url_get_vip_level);
		homePopUrl = customerBaseUrl + getResources().getString(R.string.url_home_pop);
		policyListUrl = ibpBaseUrl + getResources().getString(R.string.get_policy_list);
	}

	/** 获取token并保存 */
	public void fetchToken(JSONObject body, final ResultCallback<String> callback) {
		// The token argument is null, so the request carries only whatever the caller put in the
		// body, such as the refreshToken, type, system and device fields built by verifyToken.
		HttpManager.getInstance(getContext()).sendRequest("GET", body, tokenUrl, null, getContext(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						if (!ValueUtils.isBlank(responseBody)) {
							SimpleJsonDTO response = JSON.parseObject(responseBody, SimpleJsonDTO.class);
							String token = response.getToken();
							// A non-blank token is written under user_token before the caller is
							// told, so any request started from inside callback.onSuccess already
							// reads the new token.
							if (!ValueUtils.isBlank(token)) {
								PrefsUtil.putString(getContext(), "hrinsurance_user",
										"user_token", token);
								callback.onSuccess(token);
							} else {
								// 失败
								ErrorDTO error = new ErrorDTO();
								// Error code 40007 is used when the response was non-blank but
								// held no token.
								error.setErrorCode(40007);
								callback.onFail(error);
							}
						}
					}
				});
	}

	/** 校验token,未返回新token时用refreshToken重新获取 */
	public void verifyToken(JSONObject body, final ResultCallback<String> callback) {
		// Unlike fetchToken, transport failures here go straight to the caller's onFail.
		HttpManager.getInstance(getContext()).sendRequest("GET", body, checkTokenUrl, null, getContext(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						if (!ValueUtils.isBlank(responseBody)) {
							try {
								SimpleJsonDTO response = JSON.parseObject(responseBody, SimpleJsonDTO.class);
								String token = response.getToken();
								// 如果新token返回了
								if (!ValueUtils.isBlank(token)) {
									PrefsUtil.putString(getContext(), "hrinsurance_user",
											"user_token", token);
									callback.onSuccess(token);
								} else {
									// 如果没有返回新token,则取refreshToken
									String refreshToken = PrefsUtil.getString(getContext(),
											"hrinsurance_user", "user_refresh_token", null);
									// 如果refreshToken为空,则失败
									if (ValueUtils.isBlank(refreshToken)) {
										// Error 213 is reported when the server gave no new token
										// and no refresh token is stored.
										ErrorDTO error = new ErrorDTO();
										error.setErrorCode(213);
										callback.onFail(error);
									} else {
										// 如果refreshToken不为空,则重新请求token
										JSONObject body = new JSONObject();
										// The refresh body is built from stored preferences and
										// the device's Android ID, then handed to fetchToken with
										// the same callback. The caller therefore gets a single
										// result from whichever step finishes the exchange.
										body.put("refreshToken", refreshToken);
										body.put("type", "app");
										body.put("system", "hr");
										String androidId = CommonUtils.getAndroidId(getContext());
										body.put("device", androidId);
										fetchToken(body, callback);
									}
								}
							} catch (JSONException e) {
								// A JSONException can only come from the put calls in the refresh
								// branch above.
								e.printStackTrace();
							}
						}
					}
				});
	}

	/** 查询用户信息,token失效时重试 */
	public void postUserInfo(JSONObject body, final ResultCallback<UserDTO> callback) {
		// The token is read once, when the request is built. A retry through loadUserInfo reads it
		// from preferences again.
		String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token",
				null);
		HttpManager.getInstance(getContext()).sendRequest("POST", body, userInfoUrl, token, getContext(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						// With the count starting at 2, the first failure leaves 1, so error 40008
						// sends the query again through loadUserInfo; that call uses its own fixed
						// isUserId body, not the caller's body. Any other code is passed to the
						// caller.
						retryCount--;
						if (retryCount > 0 && error != null) {
							if (error.getErrorCode() == 40008) {
								loadUserInfo(callback);
							} else {
								callback.onFail(error);
							}
						} else {
							callback.onFail(error);
						}
					}

					public void parseResponse(String responseBody) {
						// Every successful response resets the shared counter before anything is
						// parsed.
						retryCount = MAX_RETRY_COUNT;
						if (!ValueUtils.isBlank(responseBody)) {
							UserDTO userInfo = JSON.parseObject(responseBody, UserDTO.class);
							callback.onSuccess(userInfo);
						}
					}
				});
	}

	/** 获取我的信息 */
	public void loadUserInfo(final ResultCallback<UserDTO> callback) {

		JSONObject body = new JSONObject();
		try {
			// The body is fixed. put only throws for a null key or a non-finite number, and
			// neither can happen here.
			body.put("isUserId", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token",
				null);
		HttpManager.getInstance(getContext()).sendRequest("POST", body, userInfoUrl, token, getContext(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						// The failure is passed on without a retry; only the shared counter goes
						// down.
						retryCount--;
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						retryCount = MAX_RETRY_COUNT;
						if (!ValueUtils.isBlank(responseBody)) {
							UserDTO userInfo = JSON.parseObject(responseBody, UserDTO.class);
							// The parsed user is saved through AppConfigHelper before the caller's
							// onSuccess runs. A null parse result skips the save but is still
							// passed on.
							if (userInfo != null) {
								AppConfigHelper.saveUserInfo(userInfo, getContext());
							}
							callback.onSuccess(userInfo);
						}
					}
				});
	}

	/** 获取用户级别 */
	public void getLevel(final ResultCallback<LevelDTO> callback) {
		// The token comes from AppConfigHelper.getUserToken, not from a direct read of user_token.
		HttpManager.getInstance(getContext()).sendRequest("GET", null, vipLevelUrl,
				AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						if (!ValueUtils.isBlank(responseBody)) {
							try {
								JSONObject json = new JSONObject(responseBody);
								// optString and optBoolean return "" and false for missing keys,
								// so a response without these fields still produces a LevelDTO.
								String level = json.optString("level");
								boolean changeFlag = json.optBoolean("changeFlag");
								LevelDTO levelDto = new LevelDTO();
								levelDto.setLevel(level);
								levelDto.setChangeFlag(changeFlag);
								callback.onSuccess(levelDto);
							} catch (JSONException e) {
								e.printStackTrace();
								// Malformed JSON is reported with a null ErrorDTO, so onFail
								// implementations used here have to accept null.
								callback.onFail(null);
							}
						}
					}
				});
	}

	/** 提交留言 */
	public void submitMessage(String content, final ResultCallback<String> callback) {
		// Profile fields default to empty strings when they are absent, while the token defaults
		// to null.
		String userMobile = PrefsUtil.getString(getContext(), "hrinsurance_user",
				"user_real_mobile", "");
		String userId = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_id", "");
		String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token",
				null);
		String realName = PrefsUtil.getString(getContext(), "hrinsurance_user",
				"user_real_name", "");

		JSONObject req = new JSONObject();
		try {
			req.put("mobile", userMobile);
			req.put("realName", realName);
			req.put("userId", userId);
			req.put("contentGuestBook", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The message goes out as a GET with the JSON body. The raw response is handed back
		// unparsed, even when it is blank.
		HttpManager.getInstance(getContext()).sendRequest("GET", req, messageBoardUrl, token, getContext(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						callback.onSuccess(responseBody);
					}
				});
	}

	/** 修改登录密码 */
	public void modifyPassword(final JSONObject body, final ResultCallback<Boolean> callback) {
		String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token",
				null);

		HttpManager.getInstance(getContext()).sendRequest("POST", body, pwdModifyUrl, token, getContext(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						// On 40008, while the shared counter stays above zero, the method calls
						// itself with the same final body and callback. Each call reads the token
						// again, so a token refreshed in the meantime is picked up.
						retryCount--;
						if (retryCount > 0 && error != null) {
							if (error.getErrorCode() == 40008) {
								modifyPassword(body, callback);
							} else {
								callback.onFail(error);
							}
						} else {
							callback.onFail(error);
						}
					}

					public void parseResponse(String responseBody) {
						retryCount = MAX_RETRY_COUNT;
						if (!ValueUtils.isBlank(responseBody)) {
							try {
								JSONObject json = new JSONObject(responseBody);
								// optInt returns 0 when result is missing or not numeric, so such
								// a response counts as success. A result of 1 becomes error 213
								// carrying the server's resultMessage.
								int result = json.optInt("result");
								if (result == 0) {
									callback.onSuccess(true);
								} else if (result == 1) {
									ErrorDTO error = new ErrorDTO();
									error.setErrorCode(213);
									error.setErrorMessage(json.optString("resultMessage"));
									callback.onFail(error);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/** 验证支付密码 */
	public void validatePayPassword(JSONObject body, final ResultCallback<Boolean> callback) {
		String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token",
				null);
		HttpManager.getInstance(getContext()).sendRequest("POST", body, payPwdValidateUrl, token, getContext(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						if (!ValueUtils.isBlank(responseBody)) {
							SimpleJsonDTO json = JSON.parseObject(responseBody, SimpleJsonDTO.class);
							// result is compared as a string. "0" succeeds, "1" maps to 213 with
							// the server message, and "2" maps to 217 with no message.
							String result = json.getResult();
							if ("0".equals(result)) {
								callback.onSuccess(true);
							} else if ("1".equals(result)) {
								ErrorDTO error = new ErrorDTO();
								error.setErrorCode(213);
								error.setErrorMessage(json.getResultMessage());
								callback.onFail(error);
							} else if ("2".equals(result)) {
								ErrorDTO error = new ErrorDTO();
								error.setErrorCode(217);
								callback.onFail(error);
							}
						}
					}
				});
	}

	/** 获取用户积分 */
	public void getPoints(final ResultCallback<JSONObject> callback) {
		String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token",
				null);
		// The points URL is built on every call from rewardBaseUrl and a resource; loadUrls does
		// not cache it.
		HttpManager.getInstance(getContext()).sendRequest("GET", null,
				rewardBaseUrl + getResources().getString(R.string.url_get_points), token, getContext(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						if (!ValueUtils.isBlank(responseBody)) {
							try {
								// The whole response object is handed back, and the caller
								// extracts the fields.
								JSONObject json = new JSONObject(responseBody);
								callback.onSuccess(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/** 退出登录 */
	public void logout(JSONObject req, final ResultCallback<String> callback) {
		// callback may be null in this method, so both the failure and the success paths check it
		// before use.
		String token = AppConfigHelper.getUserToken(getContext());
		HttpManager.getInstance(getContext()).sendRequest("GET", req, logoutUrl, token, getContext(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						if (callback != null) {
							callback.onFail(error);
						}
					}

					public void parseResponse(String responseBody) {
						if (!ValueUtils.isBlank(responseBody)) {
							SimpleJsonDTO response = JSON.parseObject(responseBody, SimpleJsonDTO.class);
							String result = response.getResult();
							// Only result "0" reaches onSuccess, and it passes a null payload.
							if ("0".equals(result)) {
								if (callback != null) {
									callback.onSuccess(null);
								}
							}
						}
					}
				});
	}

	/** 我的消息:推送消息总数 */
	public void hasUnreadMessage(final ResultCallback<Boolean> callback) {
		// The stored user id is joined to the URL as a userId query parameter, and the request
		// carries no body.
		HttpManager.getInstance(getContext()).sendRequest("POST", null,
				notificationMessageUrl + "?userId=" + getUserId(), AppConfigHelper.getUserToken(getContext()),
				getContext(), new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						try {
							JSONObject json = new JSONObject(responseBody);
							// A missing count reads as 0 and gives false; any positive count gives
							// true.
							int count = json.optInt("count");
							if (count > 0) {
								callback.onSuccess(true);
							} else {
								callback.onSuccess(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onFail(null);
						}
					}
				});
	}

	/** 获取用户信息 */
	public UserDTO getUserDto() {
		// The stored user_dto JSON is parsed with Gson on every call, producing a new object each
		// time. The method returns null when nothing is stored.
		String userInfo = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_dto",
				null);
		if (userInfo != null) {
			return new Gson().fromJson(userInfo, UserDTO.class);
		}
		return null;
	}

	/** 获取用户id */
	public String getUserId() {
		String userId = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_id", null);
		return userId;
	}

	/** 获取用户名 */
	public String getUserName() {
		String userName = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_name",
				null);
		return userName;
	}

	/** 获取用户真实姓名 */
	public String getRealName() {
		String userRealName = PrefsUtil.getString(getContext(), "hrinsurance_user",
				"user_real_name", null);
		return userRealName;
	}

	/** 读取空键对应的值 */
	public String getUserPref() {
		String userRealName = PrefsUtil.getString(getContext(), "hrinsurance_user", "", null);
		return userRealName;
	}

	/** 获取手机号 */
	public String getMobile() {
		return PrefsUtil.getString(getContext(), "hrinsurance_user", "user_mobile", null);
	}

	/** 获取身份认证标识 */
	public String getIdAuth() {
		return PrefsUtil.getString(getContext(), "hrinsurance_user", "id_auth", null);
	}

	/** 获取身份证号(不会变为星号) */
	public String getIdNoStar() {
		return PrefsUtil.getString(getContext(), "hrinsurance_user", "id_no_star", null);
	}

	/** 是否需要身份验证 */
	public String getIdVerifyNeeded() {
		return PrefsUtil.getString(getContext(), "hrinsurance_user", "user_is_need_id_verify",
				null);
	}

	/** 是否员工 */
	public Boolean isStaff() {
		String isStaff = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_is_staff",
				null);
		// Only the exact string "1" counts as staff. Missing or other values give false, so the
		// Boolean result is never null.
		if (!ValueUtils.isBlank(isStaff) && "1".equals(isStaff)) {
			return true;
		}
		return false;
	}

	/** 查询是否设置过安全密码 */
	public String getSafePwdFlag() {
		return PrefsUtil.getString(getContext(), "hrinsurance_user", "safe_pwd_flag", null);
	}

	/** 上传头像 */
	public void uploadHeadImage(JSONObject body, final ResultCallback<String> callback) {
		String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token",
				null);
		HttpManager.getInstance(getContext()).sendRequest("POST", body, uploadHeadImageUrl, token,
				getContext(), new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						if (!ValueUtils.isBlank(responseBody)) {
							SimpleJsonDTO response = JSON.parseObject(responseBody, SimpleJsonDTO.class);
							// Result "0" succeeds with a null payload, and "1" becomes error 213
							// with the server's resultMessage.
							String result = response.getResult();
							if ("0".equals(result)) {
								callback.onSuccess(null);
							} else if ("1".equals(result)) {
								ErrorDTO error = new ErrorDTO();
								error.setErrorCode(213);
								error.setErrorMessage(response.getResultMessage());
								callback.onFail(error);
							}
						}
					}
				});
	}

	/** 关闭游戏接口 */
	public void closeGame(String gameId, final ResultCallback<String> callback) {
		String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token",
				null);
		JSONObject body = new JSONObject();
		try {
			// gameId is the only field in the body.
			body.put("gameId", gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The close-game URL is built on every call from rewardBaseUrl, and the request passes
		// null as the token argument.
		HttpManager.getInstance(getContext()).sendRequest("POST", body,
				rewardBaseUrl + getResources().getString(R.string.url_game_close), null, getContext(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						if (!ValueUtils.isBlank(responseBody)) {
							// Non-blank responses are returned raw to the caller.
							callback.onSuccess(responseBody);
						}
					}
				});
	}

	/** 理赔补件清单 */
	public void getClaimAddList(JSONObject body, final ResultCallback<List<ClaimAddDTO>> callback) {
		String token = AppConfigHelper.getUserToken(getContext());
		HttpManager.getInstance(getContext()).sendRequest("GET", body, claimAddUrl, token, getContext(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						if (!ValueUtils.isBlank(responseBody)) {
							SimpleJsonDTO response = JSON.parseObject(responseBody, SimpleJsonDTO.class);
							// Success is decided by the code field, not by result as in the other
							// methods. On "0", the data string is parsed as a JSON array of
							// ClaimAddDTO.
							String result = response.getCode();
							if ("0".equals(result)) {
								List<ClaimAddDTO> appCaseResHistoryInfos = JSON.parseArray(response.getData(),
										ClaimAddDTO.class);
								callback.onSuccess(appCaseResHistoryInfos);
							} else if ("1".equals(result)) {
								ErrorDTO error = new ErrorDTO();
								error.setErrorCode(213);
								error.setErrorMessage(response.getMessage());
								callback.onFail(error);
							}

						}
					}
				});
	}

	/** 获取保障引文 */
	public void getGuaranteeTextList(JSONObject body, final ResultCallback<String> callback) {
		// Sent with a null token; a non-blank response is returned to the caller as the raw
		// string.
		HttpManager.getInstance(getContext()).sendRequest("GET", body, guaranteeTextListUrl, null, getContext(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						if (!ValueUtils.isBlank(responseBody)) {
							callback.onSuccess(responseBody);
						}
					}
				});
	}

	/** 首页弹框 */
	public void getHomePop(JSONObject body, final ResultCallback<JSONObject> callback) {
		
		// The token comes from AppConfigHelper, and the whole parsed response object goes to the
		// caller.
		HttpManager.getInstance(getContext()).sendRequest("POST", body, homePopUrl, AppConfigHelper.getUserToken(getContext()),
				getContext(), new ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						if (!ValueUtils.isBlank(responseBody)) {
							try {
								JSONObject json = new JSONObject(responseBody);
								callback.onSuccess(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/** 首页保单状态统计 */
	public void getPolicyStats(final ResultCallback<String> callback) {
		HttpManager.getInstance(getContext()).sendRequest("GET", null, policyListUrl,
				AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback<String>() {
					// 保单数Tvalue(状态非07),状态01/04数Yvalue,状态02数Xvalue

					@Override
					public void onSuccess(String response) {
						parseResponse(response);
					}

					@Override
					public void onFail(ErrorDTO error) {
						callback.onFail(error);
					}

					public void parseResponse(String responseBody) {
						// The counters start at zero and are still reported as 0,0,0 when the body
						// is blank, unparsable or has no array.
						int Tvalue = 0;
						int Yvalue = 0;
						int Xvalue = 0;
						if (!ValueUtils.isBlank(responseBody)) {
							try {
								JSONObject json = new JSONObject(responseBody);
								// Entries are read from the weChatPersonalContResInfos array. A
								// missing or non-array value leaves every count at zero.
								JSONArray weChatPersonalContResInfos = json.optJSONArray("weChatPersonalContResInfos");
								if (weChatPersonalContResInfos != null) {
									for (int i = 0; i < weChatPersonalContResInfos.length(); i++) {
										JSONObject obj = weChatPersonalContResInfos.optJSONObject(i);
										String contState = obj.optString("contState");
										String policyType = obj.optString("policyType");
										String contStateNew = obj.optString("contStateNew");
										if ("1".equals(policyType)) {
											// policyType为1时取contStateNew
											contState = contStateNew;
										}
										// The three checks are independent, so one policy can add
										// to more than one total. For example, states 01, 02 and
										// 07 give Yvalue 1, Xvalue 1 and Tvalue 2.
										if ("01".equals(contState) || "04".equals(contState)) {
											Yvalue++;
										}
										if ("02".equals(contState)) {
											Xvalue++;
										}
										if (!"07".equals(contState)) {
											Tvalue++;
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The result is a comma-joined string in the order Tvalue, Yvalue, Xvalue,
						// so the example above yields "2,1,1".
						callback.onSuccess(Tvalue + "," + Yvalue + "," + Xvalue);
					}
				});
	}

}
