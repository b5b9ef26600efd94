/*
 * Null-safe tests and small conversions on strings and lists used across the app: blank and empty
 * checks, random digit strings (the AES keys and nonces of HttpManager), and the clean-up applied
 * to phone numbers and free text before they are sent.
 */
package com.calvatra.bhl.util;

import java.security.SecureRandom;
import java.util.Collection;

public class ValueUtils {

    private static final SecureRandom random = new SecureRandom();

    /**
     * True for null, "" and text made only of whitespace; "null" is ordinary text.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for null or ""; unlike isBlank, " " is not empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return isListEmpty(list);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isListEmpty(list);
    }

    /**
     * A string of length random decimal digits, e.g. "0381920475561234" for 16.
     */
    public static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Removes every whitespace character, inside the text as well as at its ends.
     */
    public static String removeWhitespace(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A phone number as typed, e.g. "138 1234 5678", with the spaces taken out.
     */
    public static String formatPhone(String phone) {
        return removeWhitespace(phone);
    }

    /**
     * Keeps the digits of the input and returns the last eleven of them, so "+86 138-1234-5678"
     * gives "13812345678". Shorter input is returned as its digits.
     */
    public static String lastElevenDigits(String phone) {
        if (phone == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        if (digits.length() > 11) {
            return digits.substring(digits.length() - 11);
        }
        return digits.toString();
    }
}
