/*
 * Builds a semicolon-separated agent string, Android;<release>;<model>;<package>, from Build
 * fields and the Context's package name.
 */
package com.synelix.sdk.platformtools;

import android.content.Context;
import android.os.Build;

/**
 * 终端描述：系统、版本、机型和应用包名
 */
public class UserAgentUtils {

	public static String getUser_Agent(Context context) {
		return "Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + context.getPackageName();
	}
}
