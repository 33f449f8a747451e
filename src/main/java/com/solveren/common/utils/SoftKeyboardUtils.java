/*
 * Hides the soft keyboard for an activity and does nothing when the activity is null.
 */
package com.solveren.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtils {

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		// With no view focused, the decor view still supplies the window token that the input
		// manager needs.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
