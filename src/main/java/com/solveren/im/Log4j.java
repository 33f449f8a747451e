/*
 * Sends logcat output and stack traces only while the debug flag of the config from
 * SEIMSdk.getConfigInstance() is on, tagging log messages with the app name, and reports whether
 * external storage is mounted.
 */
package com.solveren.im;

import android.os.Environment;
import android.util.Log;

/**
 * 打印调试
 */
public class Log4j {

	public static void configure() {
	}

	/**
	 * Any state other than mounted, including read-only, counts as no card.
	 */
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(status)) {
			return false;
		}
		return true;
	}

	public static void debug(String debug) {
		if (SEIMSdk.getConfigInstance().isDebug())
			Log.i(SEIMSdkConfig.APP_NAME + "--Log4j--", debug);
	}

	/**
	 * Same as debug: both log at info level under one tag.
	 */
	public static void info(String debug) {
		if (SEIMSdk.getConfigInstance().isDebug())
			Log.i(SEIMSdkConfig.APP_NAME + "--Log4j--", debug);
	}

	public static void printStackTrace(Exception e) {
		if (SEIMSdk.getConfigInstance().isDebug())
			e.printStackTrace();
	}
}
