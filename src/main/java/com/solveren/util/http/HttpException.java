/*
 * Checked exception that HttpUtils passes to onFailure, carrying either a status message or the
 * underlying cause.
 */
package com.solveren.util.http;

/**
 * 请求失败：服务器返回非 2xx 状态，或连接、读写失败
 */
public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
