/*
 * Request signing and the key exchange of the encrypted transport used by HttpManager.
 *
 * Signing (appendSignedParams, isResponseValid): the parameters get "timestamp" (epoch seconds)
 * and "nonce" (8 random digits); all keys except "sign" are sorted by name and joined as
 * "k1=v1&k2=v2..." with the raw values (JSONObject.optString), and "sign" is the lowercase hex
 * SHA-256 of that text. The object is changed in place and also returned.
 *
 * Key exchange (encryptByPublicKey, decryptToText): the app holds one RSA-2048 key pair as raw
 * resources, transport_public_key (X.509, PEM) and transport_private_key (PKCS#8, PEM); the server
 * side of the protocol holds the same pair. A request's AES key (see CryptoUtils) is encrypted
 * with the public key, RSA/ECB/PKCS1Padding in blocks of at most 245 bytes, and sent Base64
 * encoded in the "mixencryptioncode" header; the AES key of a reply comes back the same way and is
 * decrypted with the private key. "mixencryptionsign" is sha256Hex of the hex ciphertext.
 */
package com.calvatra.bhl.util;

import android.content.Context;

import com.calvatra.bhl.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /** Cipher block size of a 2048-bit key. */
    private static final int DECRYPT_BLOCK = 256;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static PublicKey publicKey;
    private static PrivateKey privateKey;

    /**
     * Adds timestamp, nonce and sign to params (a null params gets a new object) and returns it.
     */
    public static JSONObject appendSignedParams(JSONObject params, Context context) {
        if (params == null) {
            params = new JSONObject();
        }
        try {
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            params.put("nonce", ValueUtils.randomDigits(8));
            params.put("sign", sha256Hex(signContent(params)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * True when result carries a "sign" equal to the signature of its other fields.
     */
    public static boolean isResponseValid(JSONObject result, Context context) {
        if (result == null) {
            return false;
        }
        String sign = result.optString("sign");
        if (ValueUtils.isBlank(sign)) {
            return false;
        }
        return sign.equalsIgnoreCase(sha256Hex(signContent(result)));
    }

    /**
     * Lowercase hex SHA-256 of the UTF-8 bytes of text.
     */
    public static String sha256Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Md5Util.toHex(digest.digest(text.getBytes(UTF8)));
        } catch (Exception e) {
            LogUtils.error("SignUtils", "SHA-256异常：" + e.getMessage());
            return "";
        }
    }

    /**
     * RSA-encrypts text with the app's public key and returns it Base64 encoded; "" on failure.
     */
    public static String encryptByPublicKey(String text, Context context) {
        try {
            byte[] encrypted = RsaUtil.encryptBlocks(text.getBytes(UTF8), getPublicKey(context));
            if (encrypted == null) {
                return "";
            }
            return Base64Codec.base64Encode(encrypted);
        } catch (Exception e) {
            LogUtils.error("SignUtils", "RSA加密异常：" + e.getMessage());
            return "";
        }
    }

    /**
     * Decrypts Base64 text that was RSA-encrypted for the app's key pair; "" on failure.
     */
    public static String decryptToText(Context context, String base64Text) {
        try {
            byte[] data = Base64Codec.base64Decode(base64Text);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(context));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += DECRYPT_BLOCK) {
                int length = Math.min(DECRYPT_BLOCK, data.length - offset);
                out.write(cipher.doFinal(data, offset, length));
            }
            return new String(out.toByteArray(), UTF8);
        } catch (Exception e) {
            LogUtils.error("SignUtils", "RSA解密异常：" + e.getMessage());
            return "";
        }
    }

    private static String signContent(JSONObject params) {
        List<String> keys = new ArrayList<>();
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!"sign".equals(key)) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(params.optString(key));
        }
        return sb.toString();
    }

    private static synchronized PublicKey getPublicKey(Context context) throws Exception {
        if (publicKey == null) {
            InputStream in = context.getResources().openRawResource(R.raw.transport_public_key);
            try {
                publicKey = RsaUtil.loadPublicKey(in);
            } finally {
                in.close();
            }
        }
        return publicKey;
    }

    private static synchronized PrivateKey getPrivateKey(Context context) throws Exception {
        if (privateKey == null) {
            InputStream in = context.getResources().openRawResource(R.raw.transport_private_key);
            try {
                privateKey = RsaUtil.loadPrivateKey(in);
            } finally {
                in.close();
            }
        }
        return privateKey;
    }
}
