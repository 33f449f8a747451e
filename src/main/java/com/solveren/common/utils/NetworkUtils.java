/*
 * Reports whether any network is up by comparing SEIMSdkHelper's network state with its
 * NETWORN_NONE constant.
 */
package com.solveren.common.utils;

import android.content.Context;

import com.solveren.im.utils.SEIMSdkHelper;

public class NetworkUtils {

	/**
	 * 是否有可用网络（WIFI、移动或其它已连接的网络）
	 */
	public static boolean isNetworkAvailable(Context context) {
		return SEIMSdkHelper.getNetworkState(context) != SEIMSdkHelper.NETWORN_NONE;
	}
}
