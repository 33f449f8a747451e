/*
 * Static helper that shows a tip string as a short-duration Android Toast in the given Context.
 */
package com.solveren.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void displayToast(Context context, String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}

	public static void displayLoadToast(Context context, String tip) {

	}
}
