/*
 * Stand-in for the Megvii FaceID request-sign generator (GenerateSign, obfuscated as a_2). The
 * sign is built as the FaceID API describes it, with the JDK: the text
 * "a=<api key>&b=<expire time>&c=<current time>&d=<random>" is signed with HMAC-SHA1 under the
 * api secret, and the signature bytes followed by the text are Base64-encoded.
 */
package com.megvii.livenesslib;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class a_2 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String a(String apiKey, String apiSecret, long currentTime, long expireTime) {
        int rdm = Math.abs(RANDOM.nextInt());
        String plainText = String.format("a=%s&b=%d&c=%d&d=%d", apiKey, expireTime, currentTime, rdm);
        byte[] plain = plainText.getBytes(UTF_8);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(apiSecret.getBytes(UTF_8), "HmacSHA1"));
            byte[] signature = mac.doFinal(plain);
            byte[] all = new byte[signature.length + plain.length];
            System.arraycopy(signature, 0, all, 0, signature.length);
            System.arraycopy(plain, 0, all, signature.length, plain.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HMAC-SHA1 sign failed", e);
        }
    }
}
