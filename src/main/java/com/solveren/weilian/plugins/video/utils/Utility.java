/*
 * Static helpers converting between epoch milliseconds and the fixed yyyy-MM-dd HH:mm:ss text
 * form; the formatting methods use Locale.CHINA and the device's default time zone. Each call
 * builds a new SimpleDateFormat, so no formatter is shared between threads.
 */
package com.solveren.weilian.plugins.video.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class Utility {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 今天的日期，yyyy-MM-dd
     */
    public static String getDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static long getCurrentTimeInMilis() {
        return System.currentTimeMillis();
    }

    /**
     * 毫秒转成 yyyy-MM-dd HH:mm:ss
     */
    public static String dateStrForTime(long time) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).format(new Date(time));
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转成毫秒，无法解析时返回 0
     */
    public static Long dealTimeToMillis(String time) {
        if (time == null) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            // A malformed string also yields 0, indistinguishable from the epoch itself.
            return 0L;
        }
    }
}
