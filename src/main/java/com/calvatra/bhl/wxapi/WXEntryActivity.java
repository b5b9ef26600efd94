/*
 * Handles WeChat SDK callbacks for login and share. onCreate first fetches the app secret through
 * InsuranceApi.queryWxId. Only when that secret is non-blank does it create the WeChat API and
 * pass it the launching intent, which calls back into onResp. onResp picks a branch from the error
 * code and the static page value, and the activity finishes in every case. On a login success,
 * getAccess_token swaps the code for user ids over HTTP and broadcasts them under the action
 * com.calvatra.bhl.login.
 */
package com.calvatra.bhl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvatra.bhl.R;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.CommonEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.impl.huc.HttpUrlClient;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.response.Response;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Set from a string resource in every onCreate; it is static, so the last value read is shared
	 * by all instances and by getAccess_token.
	 */
	public static String APP_ID;
	/**
	 * Filled only when queryWxId succeeds with a non-blank value; getAccess_token puts it in the
	 * token URL.
	 */
	private static String APP_SECRET;

	/**
	 * Compared against "from_login" and "from_share" but never assigned in this file; a blank or
	 * other value makes onResp only finish.
	 */
	public static String page;

	private IWXAPI mApi;
	private InsuranceApi commonController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonController = new InsuranceApi(WXEntryActivity.this);
		APP_ID = this.getResources().getString(R.string.third_wx_appid);

		// The secret is fetched from the server before the WeChat response is handled
		commonController.queryWxId(new ResultCallback<String>() {
			@Override
			public void onSuccess(String obj) {
				if (!ValueUtils.isBlank(obj)) {
					APP_SECRET = obj;
					mApi = WXAPIFactory.createWXAPI(WXEntryActivity.this,
							APP_ID, true);
					// Runs after APP_SECRET is set, so a login response reaching getAccess_token
					// always has a secret to send.
					mApi.handleIntent(getIntent(), WXEntryActivity.this);
				} else {
					// A blank secret ends the activity without handling the WeChat intent, so no
					// login or share broadcast is sent.
					finish();
				}
			}

			@Override
			public void onFail(ErrorDTO error) {
				finish();
			}
		});
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// Error codes other than these three skip to finish() with no broadcast or toast.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if(!ValueUtils.isBlank(page)) {
					if (page.equals("from_login")) {
						SendAuth.Resp res = (SendAuth.Resp) resp;
						if (res != null) {
							// The token request is asynchronous, so finish() below runs before its
							// listener fires.
							getAccess_token(res.code);
						}
					} else if (page.equals("from_share")) {
						CommonUtils.showToast(WXEntryActivity.this, this.getResources().getString(R.string.share_success));
						Intent receiver = new Intent();
						receiver.setAction("com.calvatra.bhl.wx.share");
						sendBroadcast(receiver);
					}
				}
				break;

			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if(!ValueUtils.isBlank(page)) {
					if (page.equals("from_login")) {
						Intent receiver = new Intent();
						receiver.putExtra("login_wx_options", CommonEnum.WX_LOGIN_OPTIONS.WX_CANCEL);
						receiver.setAction("com.calvatra.bhl.login");
						sendBroadcast(receiver);
					} else if (page.equals("from_share")) {
						CommonUtils.showToast(WXEntryActivity.this, this.getResources().getString(R.string.share_cancel));
					}
				}
				break;

			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (!ValueUtils.isBlank(page) && page.equals("from_login")) {
					Intent receiver = new Intent();
					receiver.putExtra("login_wx_options", CommonEnum.WX_LOGIN_OPTIONS.WX_REFUSE);
					receiver.setAction("com.calvatra.bhl.login");
					sendBroadcast(receiver);
				}
				break;
		}

		// Reached on every branch, including after an asynchronous token request has only been
		// started.
		finish();
	}

	private void getAccess_token(String code) {
		// With base B, id A, secret S and code C, this yields
		// B/sns/oauth2/access_token?appid=A&secret=S&code=C&grant_type=authorization_code; the
		// values are not URL-encoded.
		String path = getResources().getString(R.string.wx_oauth_base) + "/sns/oauth2/access_token?appid="
				+ APP_ID
				+ "&secret="
				+ APP_SECRET
				+ "&code="
				+ code
				+ "&grant_type=authorization_code";
		// Both the socket and connect timeouts are 10000 ms.
		LiteHttp liteHttpClient = LiteHttp.build(WXEntryActivity.this)
				.setHttpClient(new HttpUrlClient()).setSocketTimeout(10000)
				.setConnectTimeout(10000).create();

		StringRequest sr = new StringRequest(path);
		sr.setHttpListener(new HttpListener<String>() {
			@Override
			public void onSuccess(String s, Response<String> stringResponse) {
				// A null response ends the callback silently, so no login broadcast is sent.
				if (stringResponse == null)
					return;
				String result = stringResponse.getResult();

				try {
					// optString returns an empty string when a key is missing, so the broadcast
					// still goes out with blank ids.
					String unionid = new JSONObject(result).optString("unionid");
					String openid = new JSONObject(result).optString("openid");

					Intent receiver = new Intent();
					receiver.putExtra("login_wx_options", CommonEnum.WX_LOGIN_OPTIONS.WX_OK.getName());
					receiver.putExtra("wx_unionid", unionid);
					receiver.putExtra("wx_openid", openid);
					receiver.setAction("com.calvatra.bhl.login");
					receiver.setPackage(getPackageName());
					WXEntryActivity.this.sendBroadcast(receiver);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, Response<String> httpResponse) {
				super.onFailure(e, httpResponse);
				// A network failure is reported to the login receiver as a cancel.
				Intent receiver = new Intent();
				receiver.putExtra("login_wx_options", CommonEnum.WX_LOGIN_OPTIONS.WX_CANCEL);
				receiver.setAction("com.calvatra.bhl.login");
				WXEntryActivity.this.sendBroadcast(receiver);
			}
		});
		liteHttpClient.executeAsync(sr);
	}
}
