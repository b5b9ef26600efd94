/*
 * Stand-in for LiteSuits lite-http's LiteHttp: runs requests on a background thread through the
 * configured HttpClient and hands the outcome to the request's HttpListener. A request that fails
 * with an I/O error is sent again up to the configured retry count; an HTTP error status is
 * reported as a failure at once.
 */
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiteHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final HttpConfig config;

    LiteHttp(HttpConfig config) {
        this.config = config;
        config.getHttpClient().config(config);
    }

    /**
     * Starts a configuration; create() on it gives the LiteHttp. The context is not needed by this
     * stand-in.
     */
    public static HttpConfig build(Context context) {
        return new HttpConfig();
    }

    public <T> void executeAsync(final AbstractRequest<T> request) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    private <T> void execute(AbstractRequest<T> request) {
        HttpListener<T> listener = request.getHttpListener();
        HttpException failure;
        int attempt = 0;
        while (true) {
            try {
                okhttp3.Response raw = config.getHttpClient().connect(request);
                try {
                    if (!raw.isSuccessful()) {
                        failure = new HttpException("HTTP " + raw.code() + " " + raw.message());
                        break;
                    }
                    T result = request.parse(raw.body());
                    if (listener != null) {
                        listener.notifyCallSuccess(result, new Response<T>(result));
                    }
                    return;
                } finally {
                    raw.close();
                }
            } catch (IOException e) {
                failure = new HttpException(e);
                if (attempt++ >= config.getDefaultMaxRetryTimes()) {
                    break;
                }
            }
        }
        if (listener != null) {
            listener.notifyCallFailure(failure, new Response<T>(null));
        }
    }
}
