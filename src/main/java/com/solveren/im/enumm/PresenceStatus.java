/*
 * Holds presence status strings as constants and a static map from each string to a Chinese
 * display label, filled once when the class loads.
 */
package com.solveren.im.enumm;

import java.util.HashMap;
import java.util.Map;

public class PresenceStatus {
    public static final String AVAILABLE = "available";
    public static final String CHAT = "chat";
    public static final String AWAY = "away";
    public static final String XA = "xa";
    public static final String DND = "dnd";
    /**
     * OFFLINE and UNAVAILABLE share the value "unavailable", so both look up the same label in
     * statusMsgMap.
     */
    public static final String OFFLINE = "unavailable";

    public static final String UNAVAILABLE = "unavailable";

    public static Map<String, String> statusMsgMap = new HashMap<String, String>();

    static {
        statusMsgMap.put(AVAILABLE, "在线");
        statusMsgMap.put(CHAT, "空闲(Q我吧)");
        statusMsgMap.put(AWAY, "离开");
        statusMsgMap.put(XA, "忙碌");
        statusMsgMap.put(DND, "请勿打扰");
        statusMsgMap.put(UNAVAILABLE, "离线");
    }
}
