/*
 * Checks mainland resident ID numbers. An 18-character number is 17 digits followed by a check
 * character computed with the ISO 7064 MOD 11-2 weights (0-9 or X); a 15-character number is the
 * older all-digit form with a two-digit birth year in the 1900s. Both must start with a province
 * code and carry a real birth date that is not in the future.
 */
package com.calvatra.bhl.util;

import java.util.Calendar;

public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final String PROVINCE_CODES =
            ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,83,91,";

    public static boolean isValid18DigitIdCard(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idCard.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        char check = Character.toUpperCase(idCard.charAt(17));
        if (check != CHECK_CODES[sum % 11]) {
            return false;
        }
        return isProvinceCode(idCard.substring(0, 2)) && isBirthDate(
                Integer.parseInt(idCard.substring(6, 10)),
                Integer.parseInt(idCard.substring(10, 12)),
                Integer.parseInt(idCard.substring(12, 14)));
    }

    public static boolean isValid15DigitIdCard(String idCard) {
        if (idCard == null || idCard.length() != 15) {
            return false;
        }
        for (int i = 0; i < 15; i++) {
            char c = idCard.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return isProvinceCode(idCard.substring(0, 2)) && isBirthDate(
                1900 + Integer.parseInt(idCard.substring(6, 8)),
                Integer.parseInt(idCard.substring(8, 10)),
                Integer.parseInt(idCard.substring(10, 12)));
    }

    private static boolean isProvinceCode(String code) {
        return PROVINCE_CODES.contains("," + code + ",");
    }

    private static boolean isBirthDate(int year, int month, int day) {
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birth = Calendar.getInstance();
        birth.clear();
        birth.set(year, month - 1, 1);
        if (day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birth.set(Calendar.DAY_OF_MONTH, day);
        return !birth.after(Calendar.getInstance());
    }
}
