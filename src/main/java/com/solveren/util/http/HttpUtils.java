/*
 * Runs HTTP requests and downloads on a shared pool of three background threads and delivers every
 * callback through a main-looper Handler. send and download both go through execute, which calls
 * request on the pool. request opens the connection, writes any body with writeBody, checks the
 * status and streams the response through copy, either into a String or into a file. Upload
 * progress from the multipart entity and download progress from copy are posted with postLoading.
 * The call ends with onSuccess, or with onFailure when request throws HttpException.
 */
package com.solveren.util.http;

import android.os.Handler;
import android.os.Looper;

import com.solveren.util.http.callback.RequestCallBack;
import com.solveren.util.http.callback.RequestCallBackHandler;
import com.solveren.util.http.client.HttpRequest;
import com.solveren.util.http.client.multipart.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 请求和下载：在后台线程池中用 HttpURLConnection 执行，回调在主线程
 */
public class HttpUtils {

	/**
	 * Static, so all HttpUtils instances share the same three threads; a fourth concurrent request
	 * waits in the queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	/**
	 * One per instance, but bound to the main looper, so every callback runs on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Applies separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * 发送请求，onSuccess 得到的 result 为响应正文
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		execute(method, url, params, null, callBack);
	}

	/**
	 * 下载到 target（覆盖原文件），onSuccess 得到的 result 为该文件；下载失败时原文件保持不变
	 */
	public void download(String url, String target, RequestCallBack<File> callBack) {
		execute(HttpRequest.HttpMethod.GET, url, null, target, callBack);
	}

	private <T> void execute(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final String target, final RequestCallBack<T> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The whole response is read here on the pool thread before the success
					// callback is posted.
					final ResponseInfo<T> info = request(method, url, params, target, callBack);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final HttpException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> ResponseInfo<T> request(HttpRequest.HttpMethod method, String url, RequestParams params,
			String target, final RequestCallBack<T> callBack) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// method.name() is the HTTP verb itself, e.g. POST.
			conn.setRequestMethod(method.name());
			// Without params no body is written, even for POST.
			if (params != null) {
				writeBody(conn, params, callBack);
			}
			// Sends the request if it has not gone out yet and blocks until the status line
			// arrives.
			int code = conn.getResponseCode();
			// Any status outside 200..299 fails; a 404 gives the message "404" followed by the
			// server's reason phrase.
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			// -1 when the response has no Content-Length, and that value reaches onLoading as
			// total.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			try {
				if (target != null) {
					File file = new File(target);
					// Data goes to target.tmp first and replaces target only after the whole body
					// has been copied.
					File tmp = new File(target + ".tmp");
					OutputStream out = new FileOutputStream(tmp);
					try {
						copy(in, out, total, callBack);
					} finally {
						out.close();
					}
					// If the rename fails, the temporary copy is deleted and the failure comes out
					// as an HttpException through the catch below.
					if (!tmp.renameTo(file)) {
						tmp.delete();
						throw new IOException("cannot write " + target);
					}
					// Unchecked cast: the result is a File here and a String below, so T must
					// match the method that was called.
					return new ResponseInfo<T>((T) file);
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out, total, callBack);
				// The body is always decoded as UTF-8, whatever charset the response declares.
				return new ResponseInfo<T>((T) out.toString("UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				// Runs on every path, including failures and non-2xx statuses.
				conn.disconnect();
			}
		}
	}

	private void writeBody(HttpURLConnection conn, RequestParams params, final RequestCallBack<?> callBack)
			throws IOException {
		// Must come before getOutputStream, or HttpURLConnection will not write a request body.
		conn.setDoOutput(true);
		if (params.isMultipart()) {
			MultipartEntity entity = params.getMultipartEntity();
			// Upload progress is posted with isUploading true; returning true lets the transfer go
			// on.
			entity.setCallBackHandler(new RequestCallBackHandler() {
				@Override
				public boolean updateProgress(long total, long current, boolean forceUpdateUI) {
					postLoading(callBack, total, current, true);
					return true;
				}
			});
			conn.setRequestProperty("Content-Type", entity.getContentType());
			long length = entity.getContentLength();
			// With a known length the body streams without buffering, and exactly that many bytes
			// must then be written; an unknown part length (-1) switches to chunked mode with the
			// default chunk size.
			if (length >= 0) {
				conn.setFixedLengthStreamingMode(length);
			} else {
				conn.setChunkedStreamingMode(0);
			}
			OutputStream out = conn.getOutputStream();
			try {
				entity.writeTo(out);
			} finally {
				out.close();
			}
		} else {
			// After URL encoding the form is plain ASCII, so the byte count given to fixed-length
			// mode equals its character count.
			byte[] body = params.getFormBody().getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
	}

	/**
	 * Counts bytes as they are written and posts progress after each buffer of up to 8192 bytes
	 * with isUploading false; a 20000-byte body gives at least three posts.
	 */
	private void copy(InputStream in, OutputStream out, long total, RequestCallBack<?> callBack)
			throws IOException {
		byte[] buffer = new byte[8192];
		long current = 0;
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			current += len;
			postLoading(callBack, total, current, false);
		}
	}

	/**
	 * Each update is queued as its own Runnable, so the UI gets every one in order while the pool
	 * thread has already moved on.
	 */
	private void postLoading(final RequestCallBack<?> callBack, final long total, final long current,
			final boolean isUploading) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}
}
