/*
 * Stand-in for lite-http's HttpListener: callbacks for one request. The no-argument form and
 * runOnUiThread = true deliver them on the main thread; otherwise they run on the request thread.
 * onLoading is called only when readingNotify is set. These requests upload nothing, so
 * uploadingNotify has nothing to report.
 */
package com.litesuits.http.listener;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

public abstract class HttpListener<Data> {

    private final boolean runOnUiThread;
    private final boolean readingNotify;

    public HttpListener() {
        this(true, false, false);
    }

    public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
        this.runOnUiThread = runOnUiThread;
        this.readingNotify = readingNotify;
    }

    public void onSuccess(Data data, Response<Data> response) {
    }

    public void onFailure(HttpException e, Response<Data> response) {
    }

    public void onLoading(AbstractRequest<Data> request, long total, long len) {
    }

    public final void notifyCallSuccess(final Data data, final Response<Data> response) {
        deliver(new Runnable() {
            @Override
            public void run() {
                onSuccess(data, response);
            }
        });
    }

    public final void notifyCallFailure(final HttpException e, final Response<Data> response) {
        deliver(new Runnable() {
            @Override
            public void run() {
                onFailure(e, response);
            }
        });
    }

    public final void notifyCallLoading(final AbstractRequest<Data> request, final long total, final long len) {
        if (!readingNotify) {
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                onLoading(request, total, len);
            }
        });
    }

    private void deliver(Runnable call) {
        if (runOnUiThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }
}
