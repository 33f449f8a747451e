package com.solveren.util.http;

/**
 * 请求结果：下载时 result 为保存的文件，其它请求为响应正文
 */
public final class ResponseInfo<T> {

	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
