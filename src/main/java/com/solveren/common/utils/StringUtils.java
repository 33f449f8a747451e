package com.solveren.common.utils;

public class StringUtils {

	/** 字节数组转小写十六进制字符串 */
	public static String byte2hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
