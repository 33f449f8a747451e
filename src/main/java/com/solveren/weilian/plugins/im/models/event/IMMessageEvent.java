/*
 * Pairs a MessageType with an untyped payload in two public fields. Nothing here ties the runtime
 * class of object to the message type, so a receiver must cast it itself; the no-arg constructor
 * leaves both null.
 */
package com.solveren.weilian.plugins.im.models.event;

public class IMMessageEvent {

    public enum MessageType {
        EVENT_MESSAGE_CHAAT,
        EVENT_MESSAGE_GROUPCHAAT,
        EVENT_MESSAGE_AV,
        EVENT_MESSAGE_FILE_TRANSFER,
        EVENT_DISCUSSION_INVITE,
        EVENT_DISCUSSION_DESTROY,
        EVENT_DISCUSSION_DECLINE,
        EVENT_DISCUSSION_MEMBER_JOIN,
        EVENT_MESSAGE_DELETE,
        EVENT_DISCUSSION_MEMBER_LEAVE,
        EVENT_MESSAGE_REFRESH_UNREAD_MSG_ACCOUNT
    }

    public MessageType messageType;
    public Object object;

    public IMMessageEvent() {
    }

    public IMMessageEvent(MessageType messageType, Object object) {
        this.messageType = messageType;
        this.object = object;
    }
}
