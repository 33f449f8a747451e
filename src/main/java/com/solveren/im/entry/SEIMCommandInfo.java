/*
 * Carries a room command request or its result, and parses the comma-separated presence text that
 * comes back.
 */
package com.solveren.im.entry;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SEIMCommandInfo {

    public static final String COMMAND_REMOVE_ROOM_MEMBER = "removeRoomMember";
    public static final String COMMAND_GET_PRESENCE = "getPresence";

	public String command;	// removeRoomMember,getPresence。。。
	public String roomJID;
	public String[] userJID;	// removeRoomMember（必填）：所有被踢的人；getPresence（可选，默认所有）：在这个群组中所有在线用户
	public String status; // removeRoomMember（必填）：踢的理由；
	public Map<String, String> presence; // getPresence的返回
	public String errorInfo;

	// 把返回的status解析成一个Map<userJid, presence>
	public static Map<String, String> getPresenceMap(String userJid0, String status) {
		// Each comma piece of the form jid:presence becomes one entry, e.g. "a:online,b:away"
		// gives a→online and b→away. A piece with no colon maps userJid0 to the whole status, so
		// "online" with userJid0 "a" gives a→online. A null or empty status gives an empty map.
		Map<String, String> presenceMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(status)) {
			String[] spliteByDH = status.split(",");
			for (String userPresence : spliteByDH) {
				String[] spliteByFH = userPresence.split(":");
				if (spliteByFH.length > 1) {
					presenceMap.put(spliteByFH[0], spliteByFH[1]);
				}
				// 单人
				else if (!TextUtils.isEmpty(userJid0)) {
					presenceMap.put(userJid0, status);
				}
			}
		}

		return presenceMap;
	}

	/**
	 * Splits on commas and returns null, not an empty array, for null or empty input, so callers
	 * must check for null.
	 */
	public static String[] spliteByFH(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		return data.split(",");
	}
}
