/*
 * Shows a fixed network-error page titled 网络错误 with the base activity's back button; initViews
 * only looks up the back view and initData does nothing.
 */
package com.calvatra.bhl.activity.nat.common;

import android.os.Bundle;
import android.view.View;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;

public class NetErrorActivity extends BaseFragmentActivity {

	private View goBackView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_error_activity);

		setupBackButton();

		setTitleText("网络错误");
	}

	@Override
	public void initViews() {
		goBackView=findViewById(R.id.common_title_goback);
	}



	@Override
	public void initData() {
	}



}
