/*
 * Plain holder pairing an error code string with its message; both fields are public and mutable.
 */
package com.synelix.sdk;

/**
 * 错误信息：错误码（"000000" 表示成功）和描述
 */
public class ECError {

	public String errorCode;
	public String errorMsg;

	public ECError(String errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
