/*
 * Standalone activity that shows the page from the intent_value extra in a WebView and lets the
 * page call back into the app through a jsObj bridge. The bridge method runs off the main thread,
 * so it only parses the JSON request and posts a message to jsHandler, which on the main thread
 * either updates the title bar (naviInit) or opens a URL in an external browser (outBrowser). Web
 * storage and caching are enabled under app-private directories, with the cache mode chosen by
 * whether a network is available when the activity starts.
 */
package com.calvatra.bhl.activity.h5.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.NetworkUtils;
import com.calvatra.bhl.util.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单处理Native与H5的交互
 *
 */
public class NativeWebActivity extends Activity {
    /**
     * Created in onCreate on the main thread, so its messages are handled on the main looper where
     * views may be touched.
     */
    private Handler jsHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.native_web_activity);

        bindBackButton();

        WebView webView = (WebView) findViewById(R.id.native_web);
        String oldAgent = webView.getSettings().getUserAgentString();
        // The page sees the default agent string with "/hrapp_android" appended.
        webView.getSettings().setUserAgentString(oldAgent + "/hrapp_android");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        //Add Java Script Interface
        webView.addJavascriptInterface(new JsBridge(), "jsObj");
        // 移除系统默认注入的接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // APP支持H5缓存
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database and app cache files are kept in directories private to this app.
        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        // APP支持H5缓存
        webView.getSettings().setAppCacheEnabled(true);
        String cachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(cachePath);
        webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
        //设置加载模式(使用缓存模式加载页面)
        if (NetworkUtils.isNetworkAvailable(NativeWebActivity.this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // <LOLLIPOP不会运行混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists from API 21; compatibility mode lets some plain-HTTP
            // subresources such as images load on an HTTPS page while blocking others.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);

        String url = getIntent().getStringExtra("intent_value");
        webView.loadUrl(url);

        jsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg == null) {
                    return;
                }
                // what 0 carries the naviInit dataObject and what 6 the outBrowser URL string; any
                // other value is ignored.
                switch (msg.what) {
                    case 0:
                        JSONObject temp = (JSONObject) msg.obj;
                        handleCommand(temp);
                        break;
                    case 6:
                        String url = (String) msg.obj;
                        // A blank URL is dropped without opening anything.
                        if (ValueUtils.isBlank(url)) {
                            return;
                        } else {
                            openExternalBrowser(url);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 打开外部浏览器（系统浏览器）
     */
    private void openExternalBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Reads two optional sections; for example
     * {"setVisible":{"visibility":false},"setTitle":{"title":"Claims"}} hides the title bar and
     * sets the title to Claims. A setVisible section without visibility counts as false and hides
     * the bar, and a blank title is skipped, keeping the current text.
     */
    protected void handleCommand(JSONObject obj) {
        if (obj == null) {
            return;
        }
        JSONObject titleVisible = obj.optJSONObject("setVisible");
        if (titleVisible != null) {
            setTitleBarVisible(titleVisible.optBoolean("visibility"));
        }

        JSONObject titleBarText = obj.optJSONObject("setTitle");
        if (titleBarText != null) {
            String titleText = titleBarText.optString("title");
            if (!ValueUtils.isBlank(titleText)) {
                setTitleText(titleText);
            }
        }
    }

    private void setTitleText(String str) {
        if (!ValueUtils.isBlank(str)) {
            TextView titleView = (TextView) findViewById(R.id.common_title_value);
            titleView.setText(str);
        } else {
            TextView titleView = (TextView) findViewById(R.id.common_title_value);
            titleView.setText("");
        }
    }

    private void bindBackButton() {
        RelativeLayout gobackLayout = (RelativeLayout) findViewById(R.id.common_title_goback);
        gobackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NativeWebActivity.this.finish();
            }
        });
    }

    /**
     * Does nothing if the layout has no title bar view.
     */
    private void setTitleBarVisible(boolean visibleFlag) {
        LinearLayout temp = (LinearLayout) findViewById(R.id.common_title_layout);
        if (temp != null) {
            temp.setVisibility(visibleFlag ? View.VISIBLE : View.GONE);
        }
    }

    private class JsBridge {
        @JavascriptInterface
        public void jsCallAndroid(String jsonParam) {
            LogUtils.log(this, "js监听 GetHtmlObject param=" + jsonParam);
            if (!ValueUtils.isBlank(jsonParam)) {
                try {
                    JSONObject json = new JSONObject(jsonParam);
                    String function = json.optString("functionName");
                    JSONObject jsonData = json.optJSONObject("dataObject");
                    if (function.equals("naviInit")) {
                        // Parsing happens here on the bridge thread, but view changes go through
                        // jsHandler so they run on the main thread.
                        jsHandler.obtainMessage(0, jsonData).sendToTarget();
                    } else if (function.equals("outBrowser")) {
                        jsHandler.obtainMessage(6, jsonData.optString("url")).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
