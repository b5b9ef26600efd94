/*
 * Stand-in for lite-http's HttpConfig: the chain started by LiteHttp.build that sets the client,
 * the timeouts in milliseconds and the retry count, and ends with create().
 */
package com.litesuits.http;

import com.litesuits.http.impl.huc.HttpUrlClient;

public class HttpConfig {

    private HttpClient httpClient;
    private int socketTimeout = 20000;
    private int connectTimeout = 20000;
    private int defaultMaxRetryTimes = 3;

    HttpConfig() {
    }

    public HttpConfig setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public HttpConfig setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
        return this;
    }

    public HttpConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpConfig setDefaultMaxRetryTimes(int defaultMaxRetryTimes) {
        this.defaultMaxRetryTimes = defaultMaxRetryTimes;
        return this;
    }

    public LiteHttp create() {
        if (httpClient == null) {
            httpClient = new HttpUrlClient();
        }
        return new LiteHttp(this);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getDefaultMaxRetryTimes() {
        return defaultMaxRetryTimes;
    }
}
