/*
 * Sends REST requests to the VoIP server in the background. requestAsyncForEncrypt starts one
 * thread per request, and that thread calls request and then the listener. request opens an
 * HttpURLConnection with fixed timeouts. It moves the Authorization entry into a header, turns the
 * other entries into escaped XML elements, and writes them as the body for POST only. It reads the
 * response or error body and returns it as a UTF-8 string. Any exception along the way goes to
 * onECRequestException instead of onComplete.
 */
package com.synelix.sdk.net;

import android.text.TextUtils;

import com.synelix.sdk.core.CCPParameters;
import com.synelix.sdk.exception.CCPException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 在后台线程发送 VoIP 服务器的 REST 请求
 */
public class AsyncECRequestRunner {

	/**
	 * @param encrypt 私有云的加密包体；此版本按明文发送
	 */
	public static void requestAsyncForEncrypt(final String url, final CCPParameters params, final String method,
			boolean encrypt, final InnerRequestListener listener) {
		// The listener runs on this new thread, never on the caller's thread.
		new Thread("ECRequest") {
			@Override
			public void run() {
				try {
					// An HTTP error status does not throw; its body still reaches onComplete for
					// the caller to parse.
					listener.onComplete(request(url, params, method));
				} catch (Exception e) {
					// Any exception, including a bad URL or a timeout, is wrapped as "url:
					// exception".
					listener.onECRequestException(new CCPException(url + ": " + e));
				}
			}
		}.start();
	}

	private static String request(String url, CCPParameters params, String method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 seconds to connect and 30 seconds to read.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method);
		conn.setRequestProperty("Accept", "application/xml");
		StringBuilder body = new StringBuilder();
		// Entries go out in insertion order. For example, {Authorization=A, from=1, to=2} with tag
		// CallBack sends the header Authorization: A and the body
		// <CallBack><from>1</from><to>2</to></CallBack>.
		for (Map.Entry<String, String> e : params.getParams().entrySet()) {
			if ("Authorization".equals(e.getKey())) {
				conn.setRequestProperty("Authorization", e.getValue());
			} else {
				body.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
						.append("</").append(e.getKey()).append('>');
			}
		}
		// For any method other than POST, the body is built but not sent.
		if ("POST".equals(method)) {
			String tag = params.getParamerTagKey();
			// With a null or empty tag, the elements are sent without a root element.
			byte[] data = (TextUtils.isEmpty(tag) ? body.toString()
					: "<" + tag + ">" + body + "</" + tag + ">").getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/xml;charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
		}
		int code = conn.getResponseCode();
		// Status 400 and above reads the error stream, which may be null; in that case the result
		// is an empty string.
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				result.write(buf, 0, n);
			}
			in.close();
		}
		conn.disconnect();
		// Decoded as UTF-8 whatever charset the response declares.
		return result.toString("UTF-8");
	}

	private static String escape(String s) {
		// & is replaced first, so the entities added afterwards are not escaped a second time. A
		// null value becomes empty text.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
