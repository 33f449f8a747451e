/*
 * Computes MD5 digests of a string or byte array and returns the text that StringUtils.byte2hex
 * makes from the digest bytes.
 */
package com.solveren.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
	public static String encrypt(String md5str) {
		try {
			// 得到一个信息摘要器
			MessageDigest digest = MessageDigest.getInstance("md5");
			// getBytes() encodes with the platform default charset.
			byte[] result = digest.digest(md5str.getBytes());
			md5str=StringUtils.byte2hex(result);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// If MD5 lookup fails, the input string comes back unchanged; the byte overload returns an
		// empty string.
		return md5str;
	}
	public static String encrypt(byte[] md5) {
		String sign="";
		try {
			// 得到一个信息摘要器
			MessageDigest digest = MessageDigest.getInstance("md5");
			byte[] result = digest.digest(md5);
			sign=StringUtils.byte2hex(result);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sign;
	}

}
