/*
 * Web page activity on the h5_webview_layout that hands its title bar, progress bar, close button
 * and container to the base web activity and loads the URL from the intent_value extra. Unlike the
 * claim page, it binds the back button before initPage and starts the web view before setting the
 * parent layout and before applying the dataObject from intent_value_param.
 */
package com.calvatra.bhl.activity.h5.common;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.BaseFragmentWebActivity;
import com.calvatra.bhl.util.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimaryWebActivity extends BaseFragmentWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_webview_layout);
        initHelpers(this);
        setupBackButton();
        initPage(null);
    }

    @Override
    public void initViews() {
        ImageView noNetworkImage = (ImageView) findViewById(R.id.no_network_image);
        TextView noNetworkRefresh = (TextView) findViewById(R.id.no_network_refresh);
        LinearLayout layout = (LinearLayout) findViewById(R.id.common_webview_layout);
        TextView titleRightText = (TextView) findViewById(R.id.common_titile_right);
        ImageView titleRightImage = (ImageView) findViewById(R.id.common_titile_right_image);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.common_webview_progressbar);
        RelativeLayout closeButtonLayout = (RelativeLayout) findViewById(R.id.common_title_close);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.common_swipe_layout);

        String url = getIntent().getStringExtra("intent_value");
        setProgressBar(progressBar);
        setTitleLayout(findViewById(R.id.common_title_layout));
        setCloseButtonLayout(closeButtonLayout);
        refreshLayout.setEnabled(false);    //关闭下拉刷新

        initWebView(layout, url, titleRightText, titleRightImage, noNetworkImage, noNetworkRefresh);
        setFatherLayout(findViewById(R.id.common_webview_father_layout));

        String params = getIntent().getStringExtra("intent_value_param");
        if (!ValueUtils.isBlank(params)) {
            try {
                // optJSONObject yields null when dataObject is absent or not an object; invalid
                // JSON in the extra is only printed and the already started page is left as it is.
                JSONObject pageConfig = new JSONObject(params).optJSONObject("dataObject");
                applyPageConfig(pageConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void initData() {

    }

}
