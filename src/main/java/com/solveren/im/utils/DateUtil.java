/*
 * Formats and parses message timestamps and computes truncated time differences.
 */
package com.solveren.im.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * ClassName: DateUtil  <br/>
 * Description: 消息时间格式 yyyy-MM-dd HH:mm:ss.SSS,数据库按文本排序 <br/>
 */
public class DateUtil {

	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

	public static String date2Str(Calendar calendar) {
		return date2Str(calendar.getTime());
	}

	public static String date2Str(Date date) {
		// Creates a fresh SimpleDateFormat per call because that class is not thread-safe. The
		// device's default time zone applies.
		return new SimpleDateFormat(PATTERN).format(date);
	}

	public static Date str2Date(String str) throws ParseException {
		return new SimpleDateFormat(PATTERN).parse(str);
	}

	/**
	 * 时间差,unit: 1天 2小时 3分钟 4秒,其它为毫秒
	 */
	public static long duration(long start, long end, int unit) {
		// Integer division truncates: 90,000,000 ms gives 25 with unit 2 and 1 with unit 1. An end
		// before the start yields a negative value.
		long millis = end - start;
		switch (unit) {
		case 1:
			return millis / (24 * 3600 * 1000L);
		case 2:
			return millis / (3600 * 1000L);
		case 3:
			return millis / (60 * 1000L);
		case 4:
			return millis / 1000L;
		default:
			return millis;
		}
	}
}
