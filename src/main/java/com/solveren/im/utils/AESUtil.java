/*
 * Encrypts and decrypts database text with AES in ECB mode under one fixed key and Base64-encodes
 * the ciphertext. Both directions return values unchanged when AES for data is turned off in the
 * SDK config.
 */
package com.solveren.im.utils;

import android.util.Base64;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.SEIMSdkConfig;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * ClassName: AESUtil  <br/>
 * Description: 数据库字段AES加密。同一明文总得到同一密文(where条件里也要用),失败时返回原文 <br/>
 */
public class AESUtil {

	private static SecretKeySpec secretKey;

	/**
	 * Derives the key lazily, once: the MD5 digest of the config secret gives 16 bytes, hence
	 * AES-128. Synchronized so concurrent first calls build only one key.
	 */
	private static synchronized SecretKeySpec getKey() throws Exception {
		if (secretKey == null) {
			byte[] key = MessageDigest.getInstance("MD5").digest(SEIMSdkConfig.DB_SECRET.getBytes("UTF-8"));
			secretKey = new SecretKeySpec(key, "AES");
		}
		return secretKey;
	}

	/** 对明文加密,失败时返回原文 */
	public static String encryptPassword(String value) {
		if (value == null || !SEIMSdk.getConfigInstance().isEncryptByAESForData()) {
			return value;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			// NO_WRAP keeps the Base64 text on one line, so stored values compare equal in SQL
			// conditions.
			return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			Log4j.printStackTrace(e);
		}
		return value;
	}

	/** 对密文解密,null得到"",失败时返回原文 */
	public static String decryptPassword(String value) {
		if (value == null) {
			return "";
		}
		if (!SEIMSdk.getConfigInstance().isEncryptByAESForData()) {
			return value;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			// 未加密的旧数据
		}
		return value;
	}
}
