/*
 * Date formatting and parsing with SimpleDateFormat in the device's default time zone. The login
 * time kept in "hrinsurance_user/login_time" is written with currentDateTime (or its twin
 * getCurrentTime) and read back by secondsBetween, so all three share DATE_TIME_PATTERN.
 */
package com.calvatra.bhl.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String currentDateTime() {
        return formatDate(new Date(), DATE_TIME_PATTERN);
    }

    public static String getCurrentTime() {
        return currentDateTime();
    }

    /**
     * Seconds since the epoch formatted as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatEpochSeconds(long seconds) {
        return formatDate(new Date(seconds * 1000L), DATE_TIME_PATTERN);
    }

    /**
     * Whole seconds from start to end, both "yyyy-MM-dd HH:mm:ss"; negative when end is earlier.
     * Text that does not parse gives 0.
     */
    public static long secondsBetween(String start, String end) {
        Date startDate = parseDate(start, DATE_TIME_PATTERN);
        Date endDate = parseDate(end, DATE_TIME_PATTERN);
        if (startDate == null || endDate == null) {
            return 0;
        }
        return (endDate.getTime() - startDate.getTime()) / 1000L;
    }
}
