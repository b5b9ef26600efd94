/*
 * Creates Retrofit service proxies from one shared Retrofit instance that uses a common
 * OkHttpClient, Gson for request and response bodies, and RxJava2 call adapters.
 */
package com.calvatra.bhl.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    private static OkHttpClient httpClient =  new OkHttpClient();
    static {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient = httpClient.newBuilder().connectTimeout(5000, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor).build();
    }

    /**
     * Built on the first createService call and reused after that, so later calls get the base URL
     * of the first call whatever baseurl they pass.
     */
    public static volatile Retrofit retrofit;

    public static <T> T createService(Class<T> clz, String baseurl) {
        if (retrofit == null) {
            synchronized (RetrofitFactory.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseurl)
                            .client(httpClient)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                }
            }
        }
        return retrofit.create(clz);
    }

}
