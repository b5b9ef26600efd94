/*
 * Starts the parameter map of a Retrofit request with the fields every request of the app
 * carries: platType "android", version (the version code) and systemType "1", as
 * HttpManager.addCommonParams adds them to its requests. Callers put their own fields after.
 */
package com.calvatra.bhl.remote;

import com.calvatra.bhl.BuildConfig;

import java.util.HashMap;
import java.util.Map;

public class RequestParams2 {

    private RequestParams2() {
    }

    public static Map<String, Object> createParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("platType", "android");
        params.put("version", BuildConfig.VERSION_CODE);
        params.put("systemType", "1");
        return params;
    }
}
