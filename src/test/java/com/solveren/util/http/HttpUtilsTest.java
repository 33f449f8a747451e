/*
 * Tests HttpUtils against a JDK HttpServer on a free local port. One context answers a fixed XML
 * body, and the other records the Content-Type and full body of an upload before answering ok.
 * Each request passes a Recorder, which stores the success or the failure and whether it ran on
 * the main looper. Recorder.await idles Robolectric's main looper between short sleeps, so
 * callbacks posted there get run. The three tests cover a download to a file, a download from a
 * closed port, and a multipart POST.
 */
package com.solveren.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solveren.util.http.callback.RequestCallBack;
import com.solveren.util.http.client.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	private HttpServer server;
	private String base;
	/**
	 * Volatile because the server's handler thread writes these values and the test thread reads
	 * them after await.
	 */
	private volatile String received;
	private volatile String receivedType;

	/** Records what reached the main thread. */
	private static class Recorder<T> extends RequestCallBack<T> {
		/**
		 * Written on whichever thread runs the callback and read by the test thread once await
		 * returns.
		 */
		ResponseInfo<T> success;
		HttpException failure;
		boolean onMainThread;

		@Override
		public void onSuccess(ResponseInfo<T> responseInfo) {
			success = responseInfo;
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			failure = error;
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}

		/**
		 * Gives up after 500 rounds of 10 ms, about five seconds, without failing; the test's own
		 * assertions then report the missing result.
		 */
		void await() throws InterruptedException {
			for (int i = 0; i < 500 && success == null && failure == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/huanbao/appconfig.xml", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, "<config><version/></config>");
			}
		});
		server.createContext("/upload", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				byte[] buf = new byte[4096];
				// Reads the request body to end of stream before replying, so received holds the
				// whole upload.
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				received = body.toString("UTF-8");
				reply(exchange, "ok");
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		// The declared length is the byte count of the UTF-8 text, not its character count.
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void downloadWritesBodyToTargetAndReportsOnMainThread() throws Exception {
		File target = File.createTempFile("appconfig", ".xml");
		Recorder<File> callBack = new Recorder<File>();
		new HttpUtils().download(base + "/huanbao/appconfig.xml", target.getAbsolutePath(), callBack);
		callBack.await();

		assertNotNull(callBack.success);
		assertTrue(callBack.onMainThread);
		assertEquals(target, callBack.success.result);
		assertEquals("<config><version/></config>", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
	}

	@Test
	public void refusedConnectionCallsOnFailureAndKeepsTheOldFile() throws Exception {
		// Binding and then closing a socket yields a port with no listener, so the connection is
		// refused.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int closedPort = socket.getLocalPort();
		socket.close();
		File target = File.createTempFile("appconfig", ".xml");
		// The target already holds text so the test can show that a failed download leaves it
		// unchanged.
		Files.write(target.toPath(), "cached".getBytes("UTF-8"));
		Recorder<File> callBack = new Recorder<File>();
		new HttpUtils().download("http://127.0.0.1:" + closedPort + "/x", target.getAbsolutePath(), callBack);
		callBack.await();

		assertNotNull(callBack.failure);
		assertTrue(callBack.onMainThread);
		assertEquals("cached", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
	}

	@Test
	public void multipartPostSendsFieldsAndFile() throws Exception {
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", "k1");
		params.addBodyParameter("zipImage", Boolean.toString(true));
		byte[] file = "PNGDATA".getBytes("UTF-8");
		// The file part comes from a stream with its length and a file name, which appears as
		// filename in that part's header.
		params.addBodyParameter("theFile", new ByteArrayInputStream(file), file.length, "pic.png");
		Recorder<String> callBack = new Recorder<String>();
		new HttpUtils().send(HttpRequest.HttpMethod.POST, base + "/upload", params, callBack);
		callBack.await();

		assertEquals("ok", callBack.success.result);
		assertTrue(receivedType.startsWith("multipart/form-data; boundary="));
		// The text field's part must carry exactly these headers, CRLF line ends, and the value
		// followed by CRLF.
		assertTrue(received.contains("name=\"key\"\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\nk1\r\n"));
		assertTrue(received.contains("name=\"zipImage\""));
		assertTrue(received.contains("name=\"theFile\"; filename=\"pic.png\""));
		assertTrue(received.contains("\r\n\r\nPNGDATA\r\n"));
		// The body must end with the closing boundary, which ends in two dashes.
		assertTrue(received.trim().endsWith("--"));
	}
}
