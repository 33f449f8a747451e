/*
 * Static helpers for a top-activity check, a mobile-number format check and a per-install UUID
 * kept in private SharedPreferences.
 */
package com.solveren.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solveren.im.utils.SEIMSdkHelper;

import java.util.UUID;

public class CommonUtils {

	private static final String PREFS_NAME = "common_utils";
	private static final String KEY_UUID = "uuid";

	/**
	 * 判断指定的Activity是否在栈顶
	 */
	public static boolean isTopActivity(Context context, String className) {
		return SEIMSdkHelper.isTopActivity(context, className);
	}

	/**
	 * 判断是否为手机号码（1开头的11位数字）
	 */
	public static boolean isMobileNumber(String mobiles) {
		// Null gives false. matches() must cover the whole string, so a leading space, a 12th
		// digit, or a second digit of 1 or 2 all fail.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 本次安装的唯一标识，首次调用时生成并保存
	 */
	public static String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_UUID, null);
		// Only the first call writes. commit() writes synchronously, so the value is saved before
		// it is returned.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}
}
