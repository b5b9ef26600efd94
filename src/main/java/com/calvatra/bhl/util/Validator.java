/*
 * Format rules behind FormValidator and the share and claim screens: phone numbers, e-mail
 * addresses, Chinese names, passwords and PINs, money amounts, and free text that must not carry
 * the separator characters the server uses between fields. Each method only answers true or
 * false; messages are the callers' business.
 */
package com.calvatra.bhl.util;

import java.util.regex.Pattern;

public class Validator {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Chinese characters, allowing the middle dot used in transliterated names. */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");
    private static final Pattern ALPHANUMERIC_6_TO_20 = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern LETTER_DIGIT_MIX = Pattern.compile("^(?![0-9]+$)(?![A-Za-z]+$)[0-9A-Za-z]+$");
    /** The special characters allowed in a login password. */
    private static final String PASSWORD_SYMBOLS = "@#%&_!?*";
    private static final Pattern SIX_REPEATED_DIGITS = Pattern.compile("^(\\d)\\1{5}$");
    /** A non-negative amount with at most two decimals: "0", "12", "12.5", "0.01". */
    private static final Pattern AMOUNT = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");
    /** Field and record separators of the server's text formats. */
    private static final Pattern SPECIAL_SEPARATOR = Pattern.compile("[|^~`\\\\]");

    public static boolean isNullOrEmpty(String str) {
        return ValueUtils.isEmpty(str);
    }

    /**
     * Eleven digits starting with 1, e.g. "13812345678".
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * A number of the right form that cannot be real: the ten digits after the leading 1 are all
     * the same, e.g. "18888888888" or "11111111111".
     */
    public static boolean isRejectedPhoneNumber(String phone) {
        if (!isPhoneNumber(phone)) {
            return false;
        }
        char first = phone.charAt(1);
        for (int i = 2; i < phone.length(); i++) {
            if (phone.charAt(i) != first) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isChinese(String name) {
        return name != null && CHINESE.matcher(name).matches();
    }

    /**
     * At least one letter, one digit and one of @#%&_!?*, and no other characters.
     */
    public static boolean hasLetterDigitSymbol(String password) {
        if (password == null) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        boolean symbol = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else if (PASSWORD_SYMBOLS.indexOf(c) >= 0) {
                symbol = true;
            } else {
                return false;
            }
        }
        return letter && digit && symbol;
    }

    public static boolean isAlphanumeric6To20(String str) {
        return str != null && ALPHANUMERIC_6_TO_20.matcher(str).matches();
    }

    /**
     * Letters and digits only, with at least one of each.
     */
    public static boolean isLetterDigitMix(String str) {
        return str != null && LETTER_DIGIT_MIX.matcher(str).matches();
    }

    /**
     * Six identical digits, e.g. "111111".
     */
    public static boolean isSixRepeatedDigits(String pin) {
        return pin != null && SIX_REPEATED_DIGITS.matcher(pin).matches();
    }

    /**
     * False when the digits run up or down by one all the way, e.g. "123456" or "876543"; true
     * for anything else, including text that is not all digits.
     */
    public static boolean isNotSequentialDigits(String pin) {
        if (pin == null || pin.length() < 2) {
            return true;
        }
        boolean ascending = true;
        boolean descending = true;
        for (int i = 1; i < pin.length(); i++) {
            char prev = pin.charAt(i - 1);
            char cur = pin.charAt(i);
            if (prev < '0' || prev > '9' || cur < '0' || cur > '9') {
                return true;
            }
            if (cur - prev != 1) {
                ascending = false;
            }
            if (prev - cur != 1) {
                descending = false;
            }
        }
        return !ascending && !descending;
    }

    /**
     * A money amount: digits without a leading zero, optionally followed by one or two decimals.
     */
    public static boolean isZeroDecimal(String amount) {
        return amount != null && AMOUNT.matcher(amount).matches();
    }

    /**
     * True when the text contains one of | ^ ~ ` or a backslash.
     */
    public static boolean containsSpecialSeparator(String text) {
        return text != null && SPECIAL_SEPARATOR.matcher(text).find();
    }
}
