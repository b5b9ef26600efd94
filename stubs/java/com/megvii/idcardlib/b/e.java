/*
 * Stand-in for the Megvii ID-card library constants (idcardlib util constants, obfuscated as b.e):
 * a = OCR api key, b = OCR api secret, c = ID-card OCR URL. They are settings, not vendor values:
 * system properties megvii.api_key, megvii.api_secret and megvii.ocr_idcard_url, whose defaults
 * point at the replacement backend (stubs/server) instead of the vendor cloud.
 */
package com.megvii.idcardlib.b;

public class e {

    public static String a = System.getProperty("megvii.api_key", "local-api-key");
    public static String b = System.getProperty("megvii.api_secret", "local-api-secret");
    public static String c = System.getProperty("megvii.ocr_idcard_url",
            "http://127.0.0.1:18080/megvii/ocr/idcard");
}
