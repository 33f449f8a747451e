/*
 * Singleton sink for message send reports. onMessageSendReport only logs the message id, creation
 * time and state at debug level, and keeps no state.
 */
package com.synelix.sdk.core;

import com.synelix.sdk.debug.ECLog4Util;

/**
 * SDK 即时消息管理（应用的消息走 XMPP，这里只记录发送报告）
 */
public class ECMessageManager {

	private static final String TAG = "ECSDK.ECMessageManager";
	private static final ECMessageManager sInstance = new ECMessageManager();

	public static ECMessageManager getInstance() {
		return sInstance;
	}

	public void onMessageSendReport(String msgID, String dateCreated, int state) {
		ECLog4Util.d(TAG, "message " + msgID + " sent " + dateCreated + ", state " + state);
	}
}
