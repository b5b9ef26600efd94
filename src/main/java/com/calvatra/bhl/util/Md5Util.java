/*
 * Hashes a string with MD5 and returns the digest as lowercase hex: encryptMd5 digests the
 * string's platform-default-charset bytes and toHex turns the 16 digest bytes into 32 characters.
 */
package com.calvatra.bhl.util;

import java.security.MessageDigest;

public class Md5Util {

    public static String encryptMd5(String plainText) {
        // If hashing throws, this copy is what gets returned, so the caller receives the plain
        // input rather than a hash.
        String re_md5 = new String(plainText);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte b[] = md.digest(re_md5.getBytes());
            re_md5 = toHex(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    protected static final String toHex(byte b[]) {
        StringBuilder buf = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // The mask maps signed bytes to 0..255, so -1 prints as "ff"; values below 16 get a
            // leading zero, so 10 prints as "0a".
            int highValue = b[i] & 255;
            if (highValue < 16) {
                buf.append("0");
            }
            buf.append(Integer.toString(highValue, 16));
        }
        return buf.toString();
    }


}
