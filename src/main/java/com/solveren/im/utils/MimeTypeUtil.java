/*
 * Converts between file extensions and MIME types using Android's MimeTypeMap, with hardcoded
 * fallbacks for gzip, bzip and common source or log text files. It also turns a MIME type into a
 * numeric CM file type based on the part before "/".
 */
package com.solveren.im.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

/** <br/>
 * Description: MimeType处理工具类 <br/>
 * 
 */
public class MimeTypeUtil {

	/**
	 * Keyed by the top-level part of a MIME type; the values are the CM codes convertToCmType
	 * returns.
	 */
	private static Map<String,Integer> mimeTypeMap = new HashMap<String,Integer>();
	
	static {
		// MIME主类型与CM文件类型的对应
		mimeTypeMap.put("audio", 3);
		mimeTypeMap.put("image", 2);
		mimeTypeMap.put("video", 12);
	}
	
	/** Get the MimeType from file name extension, if any. */
	public static String getMimeType(String extension) {
		String mimeType = "";
		if (TextUtils.isEmpty(extension))
			return mimeType;
		// Lowercased so that, for example, "GZ" and "gz" resolve the same way.
		extension = extension.toLowerCase();
		mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		// 系统无法识别时的补充类型
		if (TextUtils.isEmpty(mimeType) && extension.equals("gz")) {
			mimeType = "application/x-gzip";
		} else if (TextUtils.isEmpty(mimeType) && extension.equals("bz")) {
			mimeType = "application/x-bzip";
		} else if (TextUtils.isEmpty(mimeType) && extension.equals("bz2")) {
			mimeType = "application/x-bzip2";
		} else if (TextUtils.isEmpty(mimeType) && extension.matches("java|php|c|cpp|xml|py|log")) {
			mimeType = "text/plain";
		}
		// Empty input returns "". An unknown extension with no fallback returns whatever the
		// system lookup returned, which is null for unknown extensions.
		return mimeType;
	}

	
	/** Get the extension MimeType, if any. */
	public static String getExtension(String mimeType)  {
		String extension = "";
		if(TextUtils.isEmpty(mimeType)) return extension;
		mimeType = mimeType.toLowerCase();
		extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
		// 系统无法识别时的补充类型
		if (TextUtils.isEmpty(extension) && mimeType.equals("application/x-gzip")) {
			extension = "gz";
		} else if (TextUtils.isEmpty(extension) && mimeType.equals("application/x-bzip")) {
			extension = "bz";
		} else if (TextUtils.isEmpty(extension) && mimeType.equals("application/x-bzip2")) {
			extension = "bz2";
		}
		// As in getMimeType, an unknown type with no fallback yields the system result, which can
		// be null.
		return extension;
	}
			
	/**
	 * 类型转换为服务端对应的CM类型
	 * @param mimeType
	 * @return
	 */
	public static int convertToCmType(String mimeType) {
		// Empty input and any top-level type not in mimeTypeMap give 5. For example, "image/png"
		// splits to "image" and gives 2, while "text/plain" gives 5.
		int cmType = 5;// 默认文件类型
		if (!TextUtils.isEmpty(mimeType)) {
			String array[] = mimeType.split("/");
			if (null != array) {
				String preExtension = array[0];
				if(mimeTypeMap.containsKey(preExtension)) {
					cmType = mimeTypeMap.get(preExtension);
				}
			}
		}
		return cmType;
	}
}
