/*
 * Converts server times in "yyyy-MM-dd HH:mm:ss" form to shorter display text. It also turns a
 * date into a relative label and parses numbers with a 0 fallback. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.telvivo.recordnote.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * "yyyy-MM-dd HH:mm:ss" without the seconds; any other text is returned as it is.
     */
    public static String getSimpleTime(String createTime) {
        Date date = strToDate(createTime);
        return date == null ? createTime : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    public static Date strToDate(String createTime) {
        try {
            // Any parse failure, null input included, is caught below and returns null.
            return new SimpleDateFormat(FULL, Locale.CHINA).parse(createTime);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getReleaseTime(Date date) {
        if (date == null) {
            return "";
        }
        // Whole minutes, rounded down. A date in the future gives a negative count and shows as
        // "刚刚".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Example: 90 minutes gives "1小时前".
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            // Up to 29 days gives "N天前". From 30 days on, the plain date is shown.
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * The number in the text, 0 when it is not one.
     */
    public static int toInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
