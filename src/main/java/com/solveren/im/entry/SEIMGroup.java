/*
 * Groups roster users under a numeric id and a name; the nested GroupType enum pairs contact-group
 * codes with display labels.
 */
package com.solveren.im.entry;

import java.util.ArrayList;
import java.util.List;

public class SEIMGroup {

	public enum GroupType {
		FRIEND(0, "我的好友"), NONE(1, "陌生人"), BLOCK(-1, "黑名单");

		private int code;
		private String msg;

		private GroupType(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		public int getValue() {
			return this.code;
		}

		public String getMessage() {
			return this.msg;
		}

		/**
		 * 根据code值获取对应的GroupType，未匹配时返回FRIEND
		 */
		public static GroupType setValue(int value) {
			for (GroupType tone : GroupType.values()) {
				if (value == tone.getValue()) {
					return tone;
				}
			}
			return FRIEND;
		}

	}

	public int gid;
	public String groupName;
	public int entrySize;
	public int onlineUserCount;
	public List<SEIMUserInfo> userInfos;

	/**
	 * The user list starts empty, so callers can add to it without a null check.
	 */
	public SEIMGroup() {
		userInfos = new ArrayList<SEIMUserInfo>();
	}
}
