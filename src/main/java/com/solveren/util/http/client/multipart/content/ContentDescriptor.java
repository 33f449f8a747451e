package com.solveren.util.http.client.multipart.content;

/**
 * 描述一个 multipart 部件的内容：类型、字符集、传输编码和长度
 */
public interface ContentDescriptor {

	/**
	 * 如 "text/plain"、"application/octet-stream"
	 */
	String getMimeType();

	/**
	 * 字符集，没有时返回 null
	 */
	String getCharset();

	/**
	 * 如 "8bit"、"binary"
	 */
	String getTransferEncoding();

	/**
	 * 内容长度，未知时返回 -1
	 */
	long getContentLength();
}
