package com.solveren.im.utils;

import com.solveren.common.utils.MD5Utils;

/**
 * ClassName: MD5Util  <br/>
 * Description: 密码MD5(32位小写十六进制),IM登录密码与业务接口密码共用 <br/>
 */
public class MD5Util {

	/**
	 * This is the single entry point, so IM login and business passwords hash the same way.
	 */
	public static String encrypt(String value) {
		return MD5Utils.encrypt(value);
	}
}
