/*
 * The symmetric half of the encrypted transport in HttpManager. Each request draws a fresh key of
 * 16 random digits (ValueUtils.randomDigits); its 16 ASCII bytes are the AES-128 key. Text is
 * encrypted as UTF-8 with AES/ECB/PKCS5Padding and carried as lowercase hex (Md5Util.toHex), so
 * "a=1&b=2" becomes a 32-character hex string. The server's replies use the same scheme with the
 * key it returns in the "mixencryptioncode" header (see SignUtils). Failures give "" rather than
 * an exception; HttpManager treats a blank result as an empty reply.
 */
package com.calvatra.bhl.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encryptToHex(String plainText, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            return Md5Util.toHex(cipher.doFinal(plainText.getBytes(UTF8)));
        } catch (Exception e) {
            LogUtils.error("CryptoUtils", "AES加密异常：" + e.getMessage());
            return "";
        }
    }

    public static String decryptToText(String hexText, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            return new String(cipher.doFinal(fromHex(hexText)), UTF8);
        } catch (Exception e) {
            LogUtils.error("CryptoUtils", "AES解密异常：" + e.getMessage());
            return "";
        }
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex");
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
