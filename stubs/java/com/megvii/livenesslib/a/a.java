/*
 * Stand-in for the Megvii liveness/OCR demo constants (livenesslib util constants, obfuscated as
 * a.a): a = api key, b = api secret, d = bank-card OCR URL. They are settings, not vendor values:
 * system properties megvii.api_key, megvii.api_secret and megvii.ocr_bankcard_url, whose defaults
 * point at the replacement backend (stubs/server) instead of the vendor cloud.
 */
package com.megvii.livenesslib.a;

public class a {

    public static String a = System.getProperty("megvii.api_key", "local-api-key");
    public static String b = System.getProperty("megvii.api_secret", "local-api-secret");
    public static String d = System.getProperty("megvii.ocr_bankcard_url",
            "http://127.0.0.1:18080/megvii/ocr/bankcard");
}
