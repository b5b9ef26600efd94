/*
 * Receives the lines written by OkHttp's HttpLoggingInterceptor in HttpManager and passes them to
 * LogUtils under the "OkHttp" tag, so they appear only in debug builds.
 */
package com.calvatra.bhl.util;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        LogUtils.log("OkHttp", message);
    }
}
