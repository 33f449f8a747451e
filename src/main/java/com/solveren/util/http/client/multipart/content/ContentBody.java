package com.solveren.util.http.client.multipart.content;

import com.solveren.util.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {
	/**
	 * Returns the filename of the content body like {@code stuff.dat}.
	 * 
	 * @return the filename; or {@code null} if it is unknown.
	 */
	String getFilename();

	/**
	 * Writes the data to the given output stream.
	 * 
	 * @param out
	 *            the stream to write the data to
	 * @throws IOException
	 *             if writing fails
	 */
	void writeTo(OutputStream out) throws IOException;

	/**
	 * Receives the callback info from MultipartEntity, which this body can use while writing.
	 */
	void setCallBackInfo(MultipartEntity.CallBackInfo info);
}
