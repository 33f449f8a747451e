package com.synelix.sdk;

/**
 * SDK 即时消息
 */
public interface ECChatManager {

	/**
	 * 消息发送结果回调
	 */
	interface OnSendMessageListener {
	}
}
