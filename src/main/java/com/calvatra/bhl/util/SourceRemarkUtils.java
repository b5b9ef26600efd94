/*
 * Pulls the sourceRemark query parameter out of an H5 page URL. getSourceRemark passes the URL to
 * UrlParser.parseQuery, which trims it, takes the text after the first '?' through getQuery,
 * splits it on '&' and '=' into a HashMap, and then looks the key up. A missing key or a URL
 * without a query gives null, and values come back as written, with no percent-decoding.
 */
package com.calvatra.bhl.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析H5的sourceRemark
 */
public class SourceRemarkUtils {

    /**
     * 从url的参数中取出sourceRemark
     */
    public static String getSourceRemark(String urlString) {
        return UrlParser.parseQuery(urlString).get("sourceRemark");
    }

    /**
     * 解析url并获得sourceRemark的静态类
     */
    public static class UrlParser {

        /**
         * 取"?"之前的部分,没有参数时返回null
         */
        public static String getPath(String url) {
            url = url.trim();
            String[] split = url.split("[?]");
            if (url.length() <= 0 || split.length <= 1 || split[0] == null) {
                return null;
            } else {
                return split[0];
            }
        }

        /**
         * 取"?"之后的参数部分,没有时返回null
         */
        private static String getQuery(String url) {
            url = url.trim();
            // For "a.html?x=1?y=2" the split gives three parts and only "x=1" is returned. For
            // "a.html?" trailing empty strings are dropped, so only one part remains and the
            // result is null.
            String[] split = url.split("[?]");
            if (url.length() <= 1 || split.length <= 1 || split[1] == null) {
                return null;
            } else {
                int hash = split[1].indexOf('#');
                return hash >= 0 ? split[1].substring(0, hash) : split[1];
            }
        }

        /**
         * 把参数部分解析成键值对,没有值的键对应空字符串
         */
        public static Map<String, String> parseQuery(String url) {
            Map<String, String> params = new HashMap<>();
            String query = getQuery(url);
            if (query == null) {
                return params;
            } else {
                String[] pairs = query.split("[&]");
                for (String pair : pairs) {
                    // Only the first two pieces of a pair are used. "k=v=w" maps k to "v", and
                    // "=v" maps the empty key to "v".
                    String[] param = pair.split("[=]");
                    String key = null;
                    String value = null;
                    if (param.length > 1) {
                        key = param[0];
                        value = param[1];
                        // put replaces an earlier entry, so "a=1&a=2" leaves a=2 in the map.
                        params.put(key, value);

                    } else {
                        // "flag" and "flag=" both map flag to "". An empty pair, as produced by
                        // "&&", is skipped.
                        if (param.length > 0 && !param[0].isEmpty()) {
                            key = param[0];
                            params.put(key, "");
                        }
                    }
                }
                return params;
            }
        }
    }
}
