/*
 * Multipart part that streams an InputStream as binary application/octet-stream content under a
 * file name, adding each chunk to the shared progress record. The length given to the constructor
 * is what getContentLength reports.
 */
package com.solveren.util.http.client.multipart.content;

import com.solveren.util.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流部件（如上传的文件），写完后关闭流
 */
public class InputStreamBody implements ContentBody {

	private final InputStream in;
	private final long length;
	private final String filename;
	/**
	 * Starts as a private record with no handler, so writeTo works even before addPart replaces it
	 * with the entity's shared one.
	 */
	private MultipartEntity.CallBackInfo callBackInfo = new MultipartEntity.CallBackInfo();

	public InputStreamBody(InputStream in, long length, String filename) {
		this.in = in;
		this.length = length;
		this.filename = filename;
	}

	@Override
	public String getFilename() {
		return filename;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// Copies in chunks of up to 4096 bytes and advances the shared position by each chunk; the
		// stream is closed in every case, so this body can be written only once.
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				callBackInfo.pos += len;
				callBackInfo.doCallBack(false);
			}
		} finally {
			in.close();
		}
	}

	@Override
	public void setCallBackInfo(MultipartEntity.CallBackInfo info) {
		this.callBackInfo = info;
	}

	@Override
	public String getMimeType() {
		return "application/octet-stream";
	}

	@Override
	public String getCharset() {
		return null;
	}

	@Override
	public String getTransferEncoding() {
		return "binary";
	}

	@Override
	public long getContentLength() {
		return length;
	}
}
