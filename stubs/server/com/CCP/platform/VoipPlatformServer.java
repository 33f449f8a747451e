// Stand-in for the VoIP platform's REST API (the vendor's cloud service, not reachable here), on 127.0.0.1.
// It answers the SDK's softswitch query (GET /2013-12-26/SubAccounts/{sub}/Switchs) with the signalling
// address of this machine, where the native stand-in (com.CCP.phone) plays the signalling server, and
// call-back requests (POST /2013-12-26/SubAccounts/{sub}/Calls/Callback), after which the platform would
// ring both phones. Each request must carry Authorization = Base64(sub:timestamp) and
// sig = MD5(sub + token + timestamp) of a sub-account it was given (in the constructor, or by addSubAccount
// with the sub-account's VoIP account, which the signalling server then knows).
package com.CCP.platform;

import com.CCP.phone.RemoteParty;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoipPlatformServer {

	static final String OK = "000000";
	static final String BAD_AUTH = "160001";
	static final String BAD_NUMBER = "111001";

	private static final Pattern PATH = Pattern.compile("/2013-12-26/SubAccounts/([^/]+)/(Switchs|Calls/Callback)");
	private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{5,15}");

	private final HttpServer server;
	private final Map<String, String> subAccounts;
	private final AtomicInteger callSids = new AtomicInteger();
	/** Call-back requests it accepted, each "from>to". */
	public final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());

	/** subAccounts: sub-account id to token. */
	public VoipPlatformServer(int port, Map<String, String> subAccounts) throws IOException {
		this.subAccounts = new ConcurrentHashMap<String, String>(subAccounts);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** A sub-account created for a user: its token, and its VoIP account that may register and be called. */
	public void addSubAccount(String sub, String token, String voipAccount, String voipPassword) {
		subAccounts.put(sub, token);
		RemoteParty.addAccount(voipAccount, voipPassword);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String reply;
		Matcher m = PATH.matcher(ex.getRequestURI().getPath());
		if (!m.matches()) {
			send(ex, 404, response("404", "no such resource", ""));
			return;
		}
		String sub = m.group(1);
		if (!authorized(sub, ex)) {
			reply = response(BAD_AUTH, "sub-account authentication failed", "");
		} else if ("Switchs".equals(m.group(2))) {
			String address = "127.0.0.1:" + getPort();
			reply = response(OK, "", "<Switch><control>" + address + "</control><connector>" + address
					+ "</connector><nwgid>0</nwgid></Switch>");
		} else {
			reply = callback(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}
		send(ex, 200, reply);
	}

	private String callback(String body) {
		String from = element(body, "from");
		String to = element(body, "to");
		if (from == null || to == null || !PHONE.matcher(from).matches() || !PHONE.matcher(to).matches()) {
			return response(BAD_NUMBER, "invalid phone number", "");
		}
		callbacks.add(from + ">" + to);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return response(OK, "", "<CallBack><callSid>" + String.format("CB%08d", callSids.incrementAndGet())
				+ "</callSid><dateCreated>" + now + "</dateCreated></CallBack>");
	}

	// Authorization: Base64(sub:timestamp); query sig = MD5(sub + token + timestamp)
	private boolean authorized(String sub, HttpExchange ex) {
		String token = subAccounts.get(sub);
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String sig = query(ex.getRequestURI().getRawQuery(), "sig");
		if (token == null || auth == null || sig == null) {
			return false;
		}
		String[] parts;
		try {
			parts = new String(Base64.getDecoder().decode(auth), StandardCharsets.UTF_8).split(":");
		} catch (IllegalArgumentException e) {
			return false;
		}
		return parts.length == 2 && parts[0].equals(sub) && sig.equalsIgnoreCase(md5(sub + token + parts[1]));
	}

	private static String query(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	private static String element(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
		return m.find() ? m.group(1).trim() : null;
	}

	private static String response(String code, String msg, String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><statusCode>" + code + "</statusCode><statusMsg>"
				+ msg + "</statusMsg>" + content + "</Response>";
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/xml;charset=utf-8");
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
