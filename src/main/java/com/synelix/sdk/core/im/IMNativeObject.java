package com.synelix.sdk.core.im;

/**
 * SDK 即时消息底层（应用的消息走 XMPP，底层没有消息模块要准备）
 */
public class IMNativeObject {

	/**
	 * Does nothing. Callers may invoke it at any time.
	 */
	public static void initIMNative() {
	}
}
