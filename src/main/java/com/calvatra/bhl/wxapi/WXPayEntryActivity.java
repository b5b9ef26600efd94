/*
 * Receives WeChat pay results and relays them. onCreate and onNewIntent pass each incoming intent
 * to the SDK, which calls onResp. onResp maps the error code to a pay-result name and broadcasts
 * it under com.calvatra.bhl.wx.pay.
 */
package com.calvatra.bhl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvatra.bhl.R;
import com.calvatra.bhl.constants.CommonEnum;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	    
    private IWXAPI api;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result_activity);
		
        api = WXAPIFactory.createWXAPI(this, this.getResources().getString(R.string.third_wx_appid));
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so later getIntent calls return this one rather than the one
		// that started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		Intent receiver = new Intent();
		// finish() only schedules the close, so the broadcast below is still sent.
		finish();

		// Any code other than 0, -1 or -2 still broadcasts, but with no pay_wx_options extra.
		switch (resp.errCode) {
		case 0:
			receiver.putExtra("pay_wx_options", CommonEnum.WX_PAY_RESULT.SUCCESS.getName());
			break;
		case -1:
			receiver.putExtra("pay_wx_options", CommonEnum.WX_PAY_RESULT.FAILED.getName());
			break;
		case -2:
			receiver.putExtra("pay_wx_options", CommonEnum.WX_PAY_RESULT.CANCEL.getName());
			break;
		}

		receiver.setAction("com.calvatra.bhl.wx.pay");
		sendBroadcast(receiver);
	}
}
