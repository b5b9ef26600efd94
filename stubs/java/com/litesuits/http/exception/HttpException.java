/*
 * Stand-in for lite-http's HttpException: why a request failed, either an HTTP error status or
 * the I/O error that ended it.
 */
package com.litesuits.http.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
