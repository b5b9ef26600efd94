/*
 * Provides one shared Retrofit instance built on ApiConstants.BASE_URL with the shared OkHttp
 * client, RxJava2 call adapters and Gson conversion.
 */
package com.calvatra.bhl.remote;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private RetrofitClient() {

    }

    public static Retrofit getRetrofit() {
        return RetrofitHolder.RETROFIT;
    }

    /**
     * Holder idiom: the instance is built on the first getRetrofit call, and class initialization
     * makes that happen once.
     */
    private static class RetrofitHolder {

        private static final Retrofit RETROFIT = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL).client(OkHttpClientFactory.getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
