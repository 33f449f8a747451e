/*
 * Ordered key/value list for one REST request. LinkedHashMap keeps insertion order, so XML
 * elements come out in the order they were added, and re-adding a key replaces its value in place.
 */
package com.synelix.sdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数；"Authorization" 作为请求头发送，其余组成以 paramerTagKey 为根的 XML 包体
 */
public class CCPParameters {

	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private String paramerTagKey;

	public void add(String key, String value) {
		params.put(key, value);
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParamerTagKey(String key) {
		this.paramerTagKey = key;
	}

	public String getParamerTagKey() {
		return paramerTagKey;
	}
}
