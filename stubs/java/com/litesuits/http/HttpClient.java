/*
 * Stand-in for lite-http's HttpClient: the connection layer a LiteHttp uses. config is called once
 * with the finished configuration, connect sends one request and returns the open response.
 */
package com.litesuits.http;

import com.litesuits.http.request.AbstractRequest;

import java.io.IOException;

public interface HttpClient {

    void config(HttpConfig config);

    okhttp3.Response connect(AbstractRequest<?> request) throws IOException;
}
