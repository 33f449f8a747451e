// Stand-in settings for the VoIP platform behind the native library (com.CCP.phone): the accounts it knows
// and what the remote party on this machine does when called. Kept in System properties so that a test and
// the start (which may run in another class loader) set them the same way:
//   ccp.accounts     "account:password,..."  accounts that may register and be called
//   ccp.peer         answer | decline | busy | ring   what the called party does (default answer)
//   ccp.peer.ring    ms the called party rings before it acts (default 2000)
//   ccp.peer.talk    ms the remote party talks before it hangs up (default 0: it waits for us)
//   ccp.peer.callin  "account[:video]"  the remote party calls in 5 s after registration
package com.CCP.phone;

public final class RemoteParty {

	public static final String ANSWER = "answer";
	public static final String DECLINE = "decline";
	public static final String BUSY = "busy";
	public static final String RING = "ring";

	private static volatile String lastHeard;

	private RemoteParty() {
	}

	/** Each entry is "account:password". */
	public static void setAccounts(String... accounts) {
		System.setProperty("ccp.accounts", String.join(",", accounts));
	}

	/** Adds an account (or sets its password) beside the known ones. */
	public static synchronized void addAccount(String account, String password) {
		StringBuilder accounts = new StringBuilder(account + ":" + password);
		for (String entry : System.getProperty("ccp.accounts", "").split(",")) {
			if (!entry.isEmpty() && !entry.startsWith(account + ":")) {
				accounts.append(',').append(entry);
			}
		}
		System.setProperty("ccp.accounts", accounts.toString());
	}

	public static void setAction(String action) {
		System.setProperty("ccp.peer", action);
	}

	public static void setRingMillis(long ms) {
		System.setProperty("ccp.peer.ring", String.valueOf(ms));
	}

	public static void setTalkMillis(long ms) {
		System.setProperty("ccp.peer.talk", String.valueOf(ms));
	}

	/** The remote party calls the registered device; returns the call id, or null when it can't be reached. */
	public static String callIn(String caller, boolean video) {
		return NativeInterface.incomingCall(caller, video ? 1 : 0);
	}

	/** The remote party hangs up the current call. */
	public static void hangUp() {
		NativeInterface.remoteHangUp();
	}

	/** What the remote party last got from this device: "answered", "released" or "rejected REASON". */
	public static String lastHeard() {
		return lastHeard;
	}

	static void heard(String what) {
		lastHeard = what;
	}

	static boolean knows(String account, String password) {
		String knownPassword = password(account);
		return knownPassword != null && knownPassword.equals(password);
	}

	static boolean knows(String account) {
		return password(account) != null;
	}

	private static String password(String account) {
		for (String entry : System.getProperty("ccp.accounts", "").split(",")) {
			int i = entry.indexOf(':');
			if (i > 0 && entry.substring(0, i).equals(account)) {
				return entry.substring(i + 1);
			}
		}
		return null;
	}

	static String action() {
		return System.getProperty("ccp.peer", ANSWER);
	}

	static long ringMillis() {
		return Long.getLong("ccp.peer.ring", 2000L);
	}

	static long talkMillis() {
		return Long.getLong("ccp.peer.talk", 0L);
	}

	static String callInSetting() {
		return System.getProperty("ccp.peer.callin");
	}
}
