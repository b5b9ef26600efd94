/*
 * Stand-in for the QQ open SDK error value (com.tencent.tauth.UiError), with the field names the
 * app reads: a = error code, b = error message, c = error detail.
 */
package com.tencent.tauth;

public class UiError {

    public int a;
    public String b;
    public String c;

    public UiError(int code, String message, String detail) {
        this.a = code;
        this.b = message;
        this.c = detail;
    }

    @Override
    public String toString() {
        return "code: " + a + ", msg: " + b + ", detail: " + c;
    }
}
