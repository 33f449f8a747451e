/*
 * Independent static helpers. The only stored state is the device number kept in the
 * "ecsdk_device" preferences file.
 */
package com.synelix.sdk.platformtools;

import android.content.Context;
import android.content.SharedPreferences;

import com.synelix.sdk.core.model.NetworkStatistic;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 时间戳、签名、设备号和号码工具
 */
public class VoiceUtil {

	/**
	 * Formats in the default time zone as a 14-digit string. Locale.US keeps the digits ASCII.
	 */
	public static String formatTimestamp(long time) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
	}

	/** 小写十六进制 MD5 */
	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			// MD5 and UTF-8 are both required by the Java platform, so the catch below only turns
			// checked exceptions into an unchecked one.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// b & 0xff turns a signed byte such as -1 into 255, which %02x prints as "ff". The
				// 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 本机的设备号，首次生成后保存 */
	public static String createDeviceNo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ecsdk_device", Context.MODE_PRIVATE);
		String deviceNo = sp.getString("deviceNo", null);
		// The number is generated once, as 32 hex characters from a random UUID with its dashes
		// removed. commit writes synchronously, so the next call reads the same value.
		if (deviceNo == null) {
			deviceNo = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("deviceNo", deviceNo).commit();
		}
		return deviceNo;
	}

	/** 解析底层的流量统计 "时长,发送字节,接收字节" */
	public static NetworkStatistic parserTrafficStats(String trafficStats) {
		String[] parts = trafficStats.split(",");
		// Fewer than three fields, or any field that is not a number, yields null, and fields
		// after the third are ignored. For example, "12, 3400,5600" → 12, 3400, 5600.
		if (parts.length < 3) {
			return null;
		}
		try {
			return new NetworkStatistic(Long.parseLong(parts[0].trim()), Long.parseLong(parts[1].trim()),
					Long.parseLong(parts[2].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 去掉号码中的非数字字符和国家码 86 */
	public static String getStandardMDN(String number) {
		// Null input returns null.
		if (number == null) {
			return null;
		}
		String mdn = number.replaceAll("[^0-9]", "");
		// A "0086" prefix is always dropped, but a bare "86" is dropped only when the digits total
		// 13. For example, "+86 138-0000-0000" → 8613800000000 → 13800000000.
		if (mdn.startsWith("0086")) {
			mdn = mdn.substring(4);
		} else if (mdn.startsWith("86") && mdn.length() == 13) {
			mdn = mdn.substring(2);
		}
		return mdn;
	}
}
