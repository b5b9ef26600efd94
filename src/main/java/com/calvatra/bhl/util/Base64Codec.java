/*
 * Base64 text for binary data, through android.util.Base64 without line breaks. Decoding skips
 * characters outside the alphabet, so key files read line by line (RsaUtil) decode as one block.
 */
package com.calvatra.bhl.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Codec {

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * The bitmap as a JPEG at quality 100, Base64 encoded, e.g. for the avatar upload.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return base64Encode(out.toByteArray());
    }
}
