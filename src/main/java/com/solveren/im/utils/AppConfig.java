/*
 * Stores string settings in a Properties file named "config" inside an app-private directory also
 * named "config". Values written through set(key, value) are DES-encrypted and Base64-encoded, and
 * get(key) reverses this. No cache is kept: each read or write reloads the whole file through
 * get(), and each write saves the whole set back through setProps. The singleton keeps the context
 * from its first creation.
 */
package com.solveren.im.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.solveren.im.Log4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * ClassName: AppConfig  <br/>
 * Description: 应用配置属性文件持久层 <br/>
 */
public class AppConfig {

	private Context mContext;// 上下文
	private static AppConfig appConfig;// 对象引用
	private static final String APP_CONFIG = "config";// 配置文件目录及文件名
	protected static final String PASSWORD_SECRET = "DES_KEY_PLACEHOLDER";// 属性文本DES加密密码

	/**
	 * Lazy singleton: the context passed on the first call is kept, and contexts passed later are
	 * ignored.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}

	/** 获取键 */
	public String get(String key) {
		Properties props = get();
		String value = null;
		if (props != null) {
			value = props.getProperty(key);
		}
		// Missing or empty values become null. decryptPassword returns its input unchanged when it
		// fails, so values stored unencrypted still come back as written.
		if (!TextUtils.isEmpty(value)) {
			value = decryptPassword(value);
		} else {
			value = null;
		}
		return value;
	}

	/** 设置键值对 */
	public void set(String key, String value) {
		Properties props = get();
		// If encryption throws, encryptPassword returns the plaintext, and that is what gets
		// stored.
		value = encryptPassword(value);
		props.setProperty(key, value);
		setProps(props);
	}

	/** 移除键 */
	public void remove(String... key) {
		Properties props = get();
		for (String k : key) {
			// Keys that are not in the file are ignored, but the file is still rewritten.
			props.remove(k);
		}
		setProps(props);
	}

	/** 获取配置文件 */
	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		// Any failure, including a missing file on first use, is swallowed and gives an empty
		// Properties, so callers never get null.
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);
			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	/** 写入配置文件 */
	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			// FileOutputStream truncates the file, so the full merged set replaces the old
			// contents.
			fos = new FileOutputStream(conf);
			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			Log4j.printStackTrace(e);
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/** 批量键值对覆盖写入配置文件 */
	public void set(Properties ps) {
		Properties props = get();
		// Entries from ps are stored as given and are not passed through encryptPassword. get(key)
		// still tries to decrypt them and falls back to the stored text when that fails.
		props.putAll(ps);
		setProps(props);
	}

	/**
	 * <p>
	 * Title: encryptPassword
	 * </p>
	 * <p>
	 * Description:对明文密码进行DES加密,失败时返回原文
	 * </p>
	 * 
	 * @param password
	 * @return
	 */
	public static String encryptPassword(String password) {
		try {
			// The key is built from the UTF-8 bytes of PASSWORD_SECRET; DESKeySpec uses only the
			// first 8 bytes. The round trip works because decryptPassword derives the key the same
			// way.
			DESKeySpec dks = new DESKeySpec(PASSWORD_SECRET.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey desKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, desKey);
			byte[] clearText = password.getBytes("UTF-8");
			byte[] encryptedPwd = cipher.doFinal(clearText);
			// Base64.DEFAULT may insert line breaks; decryptPassword decodes with the same flag.
			String encryptedPwdBytes = Base64.encodeToString(encryptedPwd, Base64.DEFAULT);
			return encryptedPwdBytes;
		} catch (Exception e) {
		}
		return password;
	}

	/**
	 * <p>
	 * Title: decryptPassword
	 * </p>
	 * <p>
	 * Description:对DES加密的密码进行解密,失败时返回原文.
	 * </p>
	 * 
	 * @param encryptedPwd
	 * @return
	 */
	public static String decryptPassword(String encryptedPwd) {
		try {
			DESKeySpec dks = new DESKeySpec(PASSWORD_SECRET.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey desKey = keyFactory.generateSecret(dks);
			// Invalid Base64 or a failed decrypt throws before the reassignment, so the input is
			// returned as it was.
			byte[] encryptedWithoutB64 = Base64.decode(encryptedPwd, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, desKey);
			byte[] plainTextPwdBytes = cipher.doFinal(encryptedWithoutB64);
			encryptedPwd = new String(plainTextPwdBytes);
		} catch (Exception e) {
		}
		return encryptedPwd;
	}
}
