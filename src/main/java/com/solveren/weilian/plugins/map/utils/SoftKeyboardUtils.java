/*
 * Inherits the shared keyboard helpers and adds showKeyboard.
 */
package com.solveren.weilian.plugins.map.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具：隐藏沿用通用的实现，另加显示软键盘
 */
public class SoftKeyboardUtils extends com.solveren.common.utils.SoftKeyboardUtils {

	/**
	 * 显示软键盘（activity为空时不做任何事）
	 */
	public static void showKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With a focused view the keyboard is requested for it; without one the keyboard is
		// toggled, which can also close one already open.
		if (view != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
}
