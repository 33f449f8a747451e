package com.solveren.im.module.extension;

import org.jivesoftware.smack.packet.Message;

/**
 * CustomMessage.
 * <p>
 * 自定义消息
 */
public class CustomMessage extends Message {
}
