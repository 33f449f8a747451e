/*
 * Static helpers that format millisecond counts as clock strings, normalize blank or placeholder
 * text, escape "&" and "=", and convert time-of-day strings to epoch milliseconds by putting
 * today's date in front. All parsing goes through getLongFromString, which turns any failure into
 * 0.
 */
package com.solveren.weilian.plugins.video.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class StringUtils {

    public static final String MINUS_YYMMDDHHMM = "yyyy-MM-dd HH:mm";
    public static final String MINUS_YYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 3725000 ms gives 3725 s, printed "01:02:05"; 65000 ms has zero hours and prints "01:05".
     * Hours are not wrapped at 24.
     */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d",
                minutes, seconds);
    }

    public static String formatDuring(long mss) {

        // Eight hours are added after converting to seconds, and hours wrap at 24: 90000 ms
        // becomes 90 + 28800 = 28890 s, printed "08:01:30".
        mss = mss / 1000;
        mss += (8 * 60 * 60);
        long seconds = mss % 60;
        long minutes = (mss / 60) % 60;
        long hours = (mss / 3600) % 24;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter
                .format("%02d:%02d", minutes, seconds).toString();
    }

    public static String doEmpty(String s) {
        return doEmpty(s, "");
    }

    public static String doEmpty(String s, String replace) {
        // Null, "null" in any case, blank text and the fixed placeholder all become replace;
        // otherwise a leading "null" is cut off, so "nullabc" gives "abc". The result is always
        // trimmed, so replace must not be null.
        if (s == null || s.equalsIgnoreCase("null") || s.trim().equals("") || s.trim().equals("－请选择－")) {
            s = replace;
        } else if (s.startsWith("null"))
            s = s.substring(4, s.length());
        return s.trim();
    }

    /**
     * 替换字符串中的&和=，传入null时返回null
     *
     * @param replace 需要替换的文本
     */
    public static String replaceWithToString(String replace) {
        if (replace != null) {
            // Neither replacement token contains "&" or "=", so the two passes do not interfere:
            // "a&b=c" becomes "a0x_amp_0xb0x_u3d_0xc".
            String replaced = replace.replaceAll("&", "0x_amp_0x");
            replaced = replaced.replaceAll("=", "0x_u3d_0x");
            return replaced;
        }
        return null;
    }

    public static String getStarttime(String time) {
        String finaltime = "";
        if (!TextUtils.isEmpty(time)) {
            // "08:30:00" yields "08:30"; input without a colon yields "".
            String[] times = time.split(":");
            if (times != null && times.length >= 2) {
                finaltime = times[0] + ":" + times[1];
            }
        }
        return finaltime;
    }

    /**
     * Every ".0" is removed, today's date is put in front, and the result is parsed with seconds
     * in the default time zone, so "08:30:00.0" gives today at 08:30:00 while "08:30" fails and
     * returns 0.
     */
    @SuppressLint("SimpleDateFormat")
    public static long getFullTime(String time) {
        long finaltime = 0;
        try {
            if (!TextUtils.isEmpty(time)) {
                time = time.replace(".0", "");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String ss = simpleDateFormat.format(new Date());
                finaltime = getLongFromString("yyyy-MM-dd HH:mm:ss", ss + " " + time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finaltime;
    }

    /**
     * No ".0" stripping and a minutes-only pattern; parse ignores text after the match, so
     * "08:30:15" still gives today at 08:30.
     */
    @SuppressLint("SimpleDateFormat")
    public static long getFullTimeNew(String time) {
        long finaltime = 0;
        try {
            if (!TextUtils.isEmpty(time)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String ss = simpleDateFormat.format(new Date());
                finaltime = getLongFromString("yyyy-MM-dd HH:mm", ss + " " + time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finaltime;
    }

    /**
     * Null input, parse errors and other exceptions are swallowed and yield 0, which cannot be
     * told apart from the epoch itself.
     */
    public static long getLongFromString(String strFormat, String strDate) {
        SimpleDateFormat format = new SimpleDateFormat(strFormat);
        long time = 0;

        try {
            Date date = format.parse(strDate);

            time = date.getTime();
        } catch (Exception e) {
        }

        return time;

    }

    public static long getLongFromString(String strDate) {
        SimpleDateFormat format = new SimpleDateFormat(MINUS_YYMMDDHHMM);
        long time = 0;

        try {
            Date date = format.parse(strDate);

            time = date.getTime();
        } catch (Exception e) {
        }

        return time;

    }

}
