/*
 * Builds the path for a new camera photo named IMG_ plus the current time to the second, falling
 * back to the app's external or internal cache directory when the requested directory cannot be
 * created; the file itself is not created.
 */
package com.solveren.mis.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

	/**
	 * 在指定目录下创建拍照用的临时文件名（IMG_时间.jpg），目录不可用时放到应用缓存目录
	 */
	public static File createTmpFile(Context context, String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists() && !dir.mkdirs()) {
			dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		return new File(dir, "IMG_" + timeStamp + ".jpg");
	}
}
