/*
 * Stand-in for lite-http's AbstractRequest: a GET of one URL whose body the subclass turns into
 * the result, with the listener that hears about it.
 */
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class AbstractRequest<T> {

    private final String uri;
    private HttpListener<T> httpListener;

    protected AbstractRequest(String uri) {
        this.uri = uri;
    }

    public AbstractRequest<T> setHttpListener(HttpListener<T> httpListener) {
        this.httpListener = httpListener;
        return this;
    }

    public HttpListener<T> getHttpListener() {
        return httpListener;
    }

    public String getUri() {
        return uri;
    }

    /** Reads the body of a successful response into the result; runs on the request thread. */
    public abstract T parse(ResponseBody body) throws IOException;
}
