package com.solveren.common.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class StringUtils {

	/** 字节数组转小写十六进制字符串 */
	public static String byte2hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking maps negative bytes to 0–255, so -1 becomes "ff" and {0x0a, -1} becomes
			// "0aff". An empty array gives "".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * null, blank or "null" text, an empty collection, map or array count as empty; any other
	 * object is not empty.
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			// Trimming first means "  NULL " also counts as empty.
			String str = obj.toString().trim();
			return str.length() == 0 || "null".equalsIgnoreCase(str);
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		return false;
	}

	public static boolean notEmpty(Object obj) {
		return !isEmpty(obj);
	}

	public static boolean listIsNullOrEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
