/*
 * Parses message timestamps with the seconds pattern and formats them relative to today. Each call
 * builds its own SimpleDateFormat, so no formatter is shared across threads. Relative checks go
 * through daysAgo, which compares day-of-year in the device's default time zone.
 */
package com.solveren.weilian.plugins.im.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间格式化；时间串形如 "yyyy-MM-dd HH:mm:ss.SSS"
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按格式解析（忽略多余的尾部），失败返回 null
     */
    public static Date str2Date(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            // parse(String) reads from the start and ignores trailing text, which is how the
            // milliseconds part of stored times is skipped.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isToday(String time) {
        Date date = str2Date(time, PATTERN);
        return date != null && daysAgo(date) == 0;
    }

    public static String getHM(String time) {
        return format(time, "HH:mm");
    }

    public static String getMD(String time) {
        return format(time, "MM-dd");
    }

    /**
     * 聊天时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，更早 "MM-dd HH:mm"
     */
    public static String formatChatDate(String time) {
        Date date = str2Date(time, PATTERN);
        if (date == null) {
            // Unparseable input is returned unchanged, unlike getHM and getMD, which return an
            // empty string.
            return time;
        }
        int days = daysAgo(date);
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (days == 0) {
            return hm;
        }
        // A time on a later day of the same year gives a negative count and also falls to the
        // month-day format.
        return days == 1 ? "昨天 " + hm : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
    }

    private static String format(String time, String pattern) {
        Date date = str2Date(time, PATTERN);
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static int daysAgo(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        // Example: if today is day 45 of the year and the message is from day 44, the result is 1.
        // Any time in another year gives Integer.MAX_VALUE and never counts as today or yesterday.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? days : Integer.MAX_VALUE;
    }
}
