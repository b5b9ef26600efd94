/*
 * Stand-in for the Megvii bank-card scanner licence info (obfuscated as bankcard.a_2). b() gives
 * the licence text "<name>, <end date yyyy-MM-dd>". No vendor licence exists here and none is
 * made: the end date lies in the past, so the app's own expiry check refuses the scanner.
 */
package com.megvii.bankcard;

public class a_2 {

    public static String b() {
        return "no bank card scan licence, 1970-01-01";
    }
}
