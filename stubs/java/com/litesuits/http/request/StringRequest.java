/*
 * Stand-in for lite-http's StringRequest: the result is the response body as text, decoded with
 * the charset the response names (UTF-8 when it names none).
 */
package com.litesuits.http.request;

import java.io.IOException;

import okhttp3.ResponseBody;

public class StringRequest extends AbstractRequest<String> {

    public StringRequest(String uri) {
        super(uri);
    }

    @Override
    public String parse(ResponseBody body) throws IOException {
        return body.string();
    }
}
