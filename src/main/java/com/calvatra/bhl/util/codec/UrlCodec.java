/*
 * URL encoding and decoding of text in UTF-8, as the claim image screens apply to image addresses.
 */
package com.calvatra.bhl.util.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlCodec {

    private static final String CHARSET = "UTF-8";

    public static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, CHARSET);
    }

    public static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, CHARSET);
    }
}
