/*
 * Builds an IMPushMessageEvent from an SEIMPushMessage by copying type, userJid, userAvatar, data
 * and extra. A null input gives null, and object-valued fields end up shared with the source.
 */
package com.solveren.weilian.plugins.im.models.event;

import com.solveren.im.entry.SEIMPushMessage;

public class IMPushMessageEvent extends SEIMPushMessage {

    public static IMPushMessageEvent cloneFromSEIMPushMessage(SEIMPushMessage msg) {
        IMPushMessageEvent newMsg = null;
        if (msg != null) {
            newMsg = new IMPushMessageEvent();
            newMsg.type = msg.type;
            newMsg.userJid = msg.userJid;
            newMsg.userAvatar = msg.userAvatar;
            newMsg.data = msg.data;
            newMsg.extra = msg.extra;
        }
        return newMsg;
    }

}
