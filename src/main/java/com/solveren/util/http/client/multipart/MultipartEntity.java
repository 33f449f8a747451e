/*
 * Builds and writes a multipart/form-data body from named parts. Each part is a header block, its
 * content and a CRLF, and a closing boundary line follows the last part. getContentLength sums
 * exactly the bytes writeTo produces, so the caller can use fixed-length streaming. All parts
 * share one CallBackInfo, so the progress position grows across parts and is reported to the
 * handler set with setCallBackHandler.
 */
package com.solveren.util.http.client.multipart;

import com.solveren.util.http.callback.RequestCallBackHandler;
import com.solveren.util.http.client.multipart.content.ContentBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data 请求体
 */
public class MultipartEntity {

	/**
	 * 写出进度：各部件写数据时累加 pos，并通过 doCallBack 报告给 callBackHandler
	 */
	public static class CallBackInfo {
		/**
		 * With null, progress is still counted but reported to no one, and doCallBack returns
		 * true.
		 */
		public RequestCallBackHandler callBackHandler = null;
		/**
		 * Set by writeTo from getContentLength, so it is -1 when any part's length is unknown.
		 */
		public long totalLength = 0;
		/**
		 * Reset to 0 by writeTo and advanced by the parts by the content bytes they write; header
		 * and boundary bytes are not counted.
		 */
		public long pos = 0;

		/**
		 * @return false 表示停止传输
		 */
		public boolean doCallBack(boolean forceUpdateUI) {
			if (callBackHandler != null) {
				return callBackHandler.updateProgress(totalLength, pos, forceUpdateUI);
			}
			return true;
		}
	}

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final byte[] CRLF = { '\r', '\n' };

	/**
	 * "----" plus the 32 hex digits of a random UUID without its dashes, 36 characters in all, so
	 * part content is unlikely to contain it.
	 */
	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final List<String> names = new ArrayList<String>();
	private final List<ContentBody> bodies = new ArrayList<ContentBody>();
	private final CallBackInfo callBackInfo = new CallBackInfo();

	/**
	 * Parts go on the wire in the order of these calls, and each body is tied to this entity's
	 * shared progress record.
	 */
	public void addPart(String name, ContentBody body) {
		names.add(name);
		bodies.add(body);
		body.setCallBackInfo(callBackInfo);
	}

	public void setCallBackHandler(RequestCallBackHandler handler) {
		callBackInfo.callBackHandler = handler;
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	/**
	 * 总长度，有部件长度未知时返回 -1
	 */
	public long getContentLength() {
		long total = 0;
		for (int i = 0; i < bodies.size(); i++) {
			long len = bodies.get(i).getContentLength();
			// One part of unknown length makes the whole total unknown.
			if (len < 0) {
				return -1;
			}
			// Each part adds its header bytes, its content and the trailing CRLF (2 bytes). The
			// closing line adds 42 bytes ("--", the 36-character boundary, "--" and CRLF), so an
			// entity with no parts is just those 42 bytes.
			total += partHeader(i).length + len + CRLF.length;
		}
		return total + closing().length;
	}

	public void writeTo(OutputStream out) throws IOException {
		// Recomputed here, so progress reports use the same total the caller fixed for the
		// connection.
		callBackInfo.totalLength = getContentLength();
		callBackInfo.pos = 0;
		for (int i = 0; i < bodies.size(); i++) {
			out.write(partHeader(i));
			bodies.get(i).writeTo(out);
			out.write(CRLF);
		}
		out.write(closing());
		out.flush();
		// Final report with forceUpdateUI true, after the closing boundary has been flushed.
		callBackInfo.doCallBack(true);
	}

	/**
	 * Builds the block of boundary line, Content-Disposition (name, plus filename when the body
	 * has one), Content-Type with an optional charset, and Content-Transfer-Encoding, ending in a
	 * blank line. It is used both for the length and for writing, so both must get the same bytes.
	 */
	private byte[] partHeader(int i) {
		ContentBody body = bodies.get(i);
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
		if (body.getFilename() != null) {
			sb.append("; filename=\"").append(body.getFilename()).append('"');
		}
		sb.append("\r\nContent-Type: ").append(body.getMimeType());
		if (body.getCharset() != null) {
			sb.append("; charset=").append(body.getCharset());
		}
		sb.append("\r\nContent-Transfer-Encoding: ").append(body.getTransferEncoding()).append("\r\n\r\n");
		return sb.toString().getBytes(UTF_8);
	}

	private byte[] closing() {
		return ("--" + boundary + "--\r\n").getBytes(UTF_8);
	}
}
