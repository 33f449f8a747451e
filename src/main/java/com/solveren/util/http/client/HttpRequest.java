package com.solveren.util.http.client;

/**
 * HTTP 请求
 */
public class HttpRequest {

	/**
	 * 请求方法，名字即 HTTP 方法名
	 */
	public static enum HttpMethod {
		/**
		 * HttpUtils passes name() to setRequestMethod, so the constants must be exact method
		 * names.
		 */
		GET, POST
	}
}
