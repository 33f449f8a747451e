/*
 * Pairs each connection state with a numeric code and a message. Non-negative codes mark progress
 * or success, and negative codes mark a lost or failed link. setValue maps a stored code back to
 * its state.
 */
package com.solveren.im.enumm;

public enum ConnectionStatus {

	CONNECTED(0,"Connect Success."),
	CONNECTING(1,"Connecting"),
	RECONNECTING_IN(2,"reconnectingIn."),
	AUTHENTICATED(3,"authenticated."),
	RECONNECT_SUCCESS(4,"reconnect successful."),
	DISCONNECTED(-1,"disconnected."),
	CONNECTING_CLOSE_ON_ERROR(-2,"connection close on error."),
	KICKED_OFFLINE_BY_OTHER_CLIENT(-3,"Login on the other device, and be kicked offline."),
	RECONNECTION_FAILED(-4,"disconnected."),
	NETWORK_UNAVAILABLE(-5,"Network is unavailable."),
	UNKNOWN(-6,"Unknown error.");

	private int code;

	private String msg;

	private ConnectionStatus(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getValue() {
		return code;
	}

	public String getMessage() {
		return msg;
	}

	/**
	 * Scans values() in order; a code with no match, such as 7, yields UNKNOWN (-6).
	 */
	public static ConnectionStatus setValue(int code) {

		for (ConnectionStatus c : ConnectionStatus.values()) {
			if (code == c.getValue()) return c;
		}

		return UNKNOWN;
	}

}
