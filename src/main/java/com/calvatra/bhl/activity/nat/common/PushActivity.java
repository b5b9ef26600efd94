/*
 * Handles an incoming link intent: it reads the "sec" query parameter, URL-decodes it and parses
 * it as JSON. Only a functionName of "jumpValue" with a dataObject leads to another screen; its
 * pageCode, url and businessData are forwarded to StartActivity when no config_data is stored in
 * preferences, and otherwise to MainActivity with main_index 0. A missing, blank or "{}" parameter
 * opens StartActivity with no extras. Every path ends in finish(), so this activity never stays on
 * the back stack.
 */
package com.calvatra.bhl.activity.nat.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_layout);
        Uri data = getIntent().getData();
        String sec = null;
        if (data != null && data.getQueryParameter("sec") != null) {
            // The one-argument URLDecoder.decode uses the platform default charset.
            sec = URLDecoder.decode(data.getQueryParameter("sec"));
        }
        if (!ValueUtils.isBlank(sec) && !sec.equals("{}")) {
            try {
                JSONObject jsonObject = new JSONObject(sec);
                String functionName = jsonObject.optString("functionName");
                // optString returns an empty string for a missing key, so an absent functionName
                // also ends here.
                if (ValueUtils.isBlank(functionName)) {
                    finish();
                    return;
                }

                if (functionName.equals("jumpValue")) {
                    JSONObject jsonObj = jsonObject.optJSONObject("dataObject");
                    if (jsonObj == null) {
                        finish();
                        return;
                    }
                    String pageCode = jsonObj.optString("pageCode");
                    String config = PrefsUtil.getString(this, "hrinsurance_common", "config_data", null);
                    // Only the cached preference decides the route; StartActivity gets no
                    // main_index extra, while MainActivity is sent main_index 0.
                    if (ValueUtils.isBlank(config)) {
                        //没有配置数据，从启动页进入
                        Intent intent = new Intent(this, StartActivity.class);
                        intent.putExtra("page_code", pageCode);
                        intent.putExtra("intent_value", jsonObj.optString("url"));
                        intent.putExtra("jump_businessData", jsonObj.optString("businessData"));
                        startActivity(intent);
                        finish();
                    } else {
                        //已有配置数据，直接进入主页
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("main_index", 0);
                        intent.putExtra("intent_value", jsonObj.optString("url"));
                        intent.putExtra("page_code", pageCode);
                        intent.putExtra("jump_businessData", jsonObj.optString("businessData"));
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Any other functionName closes the activity without opening another screen.
                    finish();
                }
            } catch (JSONException e) {
                // Malformed JSON is printed and the activity closes without opening another
                // screen.
                e.printStackTrace();
                finish();
            }
        } else {
            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);
            finish();
        }

    }


}
