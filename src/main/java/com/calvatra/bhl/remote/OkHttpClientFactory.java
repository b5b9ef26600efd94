/*
 * The OkHttp client behind RetrofitClient: 30 s connect, read and write timeouts, no proxy, and
 * HttpManager's BASIC request logging through HttpLogger. One client is built on first use and
 * shared.
 */
package com.calvatra.bhl.remote;

import com.calvatra.bhl.util.HttpLogger;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientFactory {

    private static final int TIMEOUT_SECONDS = 30;

    private OkHttpClientFactory() {
    }

    public static OkHttpClient getClient() {
        return ClientHolder.CLIENT;
    }

    private static class ClientHolder {

        private static final OkHttpClient CLIENT = build();

        private static OkHttpClient build() {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            return new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .addNetworkInterceptor(loggingInterceptor)
                    .build();
        }
    }
}
