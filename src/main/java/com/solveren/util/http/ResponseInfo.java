/*
 * Immutable holder for one result: a File for downloads, the UTF-8 body text for other requests.
 */
package com.solveren.util.http;

/**
 * 请求结果：下载时 result 为保存的文件，其它请求为响应正文
 */
public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
