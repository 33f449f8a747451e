package com.solveren.util.http;

/**
 * 请求失败：exceptionCode 为服务器返回的 HTTP 状态码，连接或读写失败时为 0
 */
public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
