/*
 * Result hook for camera or gallery returns that claims no result, so every caller handles its
 * own.
 */
package com.solveren.common.utils;

import android.app.Activity;
import android.content.Intent;

public class PhotoUtils {

	/**
	 * 处理拍照/相册返回的结果。PhotoUtils 自己未发起过拍照或相册请求，
	 * 因此没有属于它的结果，返回 false 交给页面自己处理。
	 */
	public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
