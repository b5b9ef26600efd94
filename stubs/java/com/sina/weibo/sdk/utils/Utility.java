/*
 * Stand-in for the utility class of the old Sina Weibo share SDK (com.sina.weibo.sdk.utils.Utility):
 * generateGUID gives a fresh random identifier of 32 hex characters.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
