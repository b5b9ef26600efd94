/*
 * Stand-in for lite-http's Response: carries the parsed result of a request (null after a
 * failure).
 */
package com.litesuits.http.response;

public class Response<T> {

    private final T result;

    public Response(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
