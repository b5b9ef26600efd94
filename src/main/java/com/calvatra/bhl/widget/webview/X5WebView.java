/*
 * The app's web view on the served Tencent X5 core (com.tencent.smtt.sdk.WebView, which falls
 * back to the system WebView when the X5 core is not loaded). The screens that host pages create
 * it in code with their activity as context and configure settings, clients and the "jsObj"
 * bridge themselves.
 */
package com.calvatra.bhl.widget.webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }
}
