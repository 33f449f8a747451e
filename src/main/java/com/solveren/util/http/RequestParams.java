/*
 * Collects request parameters in insertion order and hands them to HttpUtils in one of two forms.
 * When only text values exist it is a URL-encoded form string; once any stream is added it is a
 * multipart entity. isMultipart decides which form writeBody asks for. The accessors used for this
 * are package-private.
 */
package com.solveren.util.http;

import com.solveren.util.http.client.multipart.MultipartEntity;
import com.solveren.util.http.client.multipart.content.ContentBody;
import com.solveren.util.http.client.multipart.content.InputStreamBody;
import com.solveren.util.http.client.multipart.content.StringBody;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求体参数：只有文本参数时按表单（application/x-www-form-urlencoded）发送，含有流时按 multipart/form-data 发送
 */
public class RequestParams {

	/**
	 * LinkedHashMap keeps the order parameters were added, and adding a name again replaces its
	 * earlier value in place.
	 */
	private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();
	private final Map<String, ContentBody> fileParams = new LinkedHashMap<String, ContentBody>();

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	/**
	 * length is the byte count the stream will deliver, or -1 if unknown, which makes the upload
	 * chunked.
	 */
	public void addBodyParameter(String name, InputStream stream, long length, String fileName) {
		fileParams.put(name, new InputStreamBody(stream, length, fileName));
	}

	boolean isMultipart() {
		return !fileParams.isEmpty();
	}

	/**
	 * Builds a new entity on each call, with all text parts first and then all stream parts; each
	 * stream is closed once the entity has been written.
	 */
	MultipartEntity getMultipartEntity() {
		MultipartEntity entity = new MultipartEntity();
		for (Map.Entry<String, String> e : bodyParams.entrySet()) {
			entity.addPart(e.getKey(), new StringBody(e.getValue()));
		}
		for (Map.Entry<String, ContentBody> e : fileParams.entrySet()) {
			entity.addPart(e.getKey(), e.getValue());
		}
		return entity;
	}

	String getFormBody() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : bodyParams.entrySet()) {
				// Puts a separator before every pair but the first: {a=1, b=x y} gives a=1&b=x+y.
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Both names and values are UTF-8 URL-encoded, and a value must not be null.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
