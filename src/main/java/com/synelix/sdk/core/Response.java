/*
 * Flat result of parsing a REST reply. put routes the statusCode and statusMsg tags into the
 * public fields and stores every other tag in a map that get reads. A repeated tag keeps its last
 * text.
 */
package com.synelix.sdk.core;

import java.util.HashMap;
import java.util.Map;

/**
 * REST 应答：状态码（"000000" 为成功）、描述和其余字段
 */
public class Response {

	public String statusCode;
	public String statusMsg;
	private final Map<String, String> values = new HashMap<String, String>();

	public boolean isError() {
		// A missing (null) statusCode counts as an error too.
		return !"000000".equals(statusCode);
	}

	public void put(String tag, String text) {
		if ("statusCode".equals(tag)) {
			statusCode = text;
		} else if ("statusMsg".equals(tag)) {
			statusMsg = text;
		} else {
			values.put(tag, text);
		}
	}

	public String get(String tag) {
		return values.get(tag);
	}
}
