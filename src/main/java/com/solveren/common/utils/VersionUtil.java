/*
 * Reads this app's version name from PackageManager.
 */
package com.solveren.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

	/**
	 * 当前应用的版本名称，取不到时返回空串
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The failure is printed and swallowed, so callers cannot tell it apart from a blank
			// version name.
			e.printStackTrace();
			return "";
		}
	}
}
