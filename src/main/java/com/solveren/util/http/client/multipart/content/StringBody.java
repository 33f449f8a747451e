/*
 * Multipart text part whose string is encoded to UTF-8 once, in the constructor, so the reported
 * length and the written bytes always agree.
 */
package com.solveren.util.http.client.multipart.content;

import com.solveren.util.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 文本部件（UTF-8）
 */
public class StringBody implements ContentBody {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final byte[] content;
	private MultipartEntity.CallBackInfo callBackInfo = new MultipartEntity.CallBackInfo();

	public StringBody(String text) {
		// Length counts bytes, not characters: "中文" is 2 characters but 6 bytes. A null text fails
		// here.
		this.content = text.getBytes(UTF_8);
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// Written in one call, so progress moves by the whole part at once.
		out.write(content);
		callBackInfo.pos += content.length;
		callBackInfo.doCallBack(false);
	}

	@Override
	public void setCallBackInfo(MultipartEntity.CallBackInfo info) {
		this.callBackInfo = info;
	}

	@Override
	public String getMimeType() {
		return "text/plain";
	}

	@Override
	public String getCharset() {
		return UTF_8.name();
	}

	@Override
	public String getTransferEncoding() {
		return "8bit";
	}

	@Override
	public long getContentLength() {
		return content.length;
	}
}
