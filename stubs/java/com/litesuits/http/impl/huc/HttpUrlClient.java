/*
 * Stand-in for lite-http's HttpUrlClient: sends GET requests through OkHttp with the connect and
 * socket (read) timeouts of the configuration. A missing or malformed URL fails as an I/O error.
 */
package com.litesuits.http.impl.huc;

import com.litesuits.http.HttpClient;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.request.AbstractRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUrlClient implements HttpClient {

    private OkHttpClient client;

    @Override
    public void config(HttpConfig config) {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public Response connect(AbstractRequest<?> request) throws IOException {
        String uri = request.getUri();
        HttpUrl url = uri == null ? null : HttpUrl.parse(uri);
        if (url == null) {
            throw new IOException("illegal url: " + uri);
        }
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }
}
