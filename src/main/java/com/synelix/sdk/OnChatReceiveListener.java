package com.synelix.sdk;

/**
 * SDK 即时消息接收回调（应用的消息走 XMPP，此处不派发消息）
 */
public interface OnChatReceiveListener {
}
