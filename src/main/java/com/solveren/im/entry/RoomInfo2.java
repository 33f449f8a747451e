/*
 * Turns a service-discovery reply about a chat room into plain fields. The constructor does all
 * the parsing once. The room address comes from the reply's sender, five flags come from its
 * feature list, the name comes from its identities, and the rest come from the first value of
 * named fields in the attached data form. The getters only return what the constructor stored.
 * When the reply has no form, description and subject stay empty strings, occupantsCount stays -1,
 * roomMemberCount stays 0, and createDate, roomType and roomAvatar stay null.
 */
package com.solveren.im.entry;

import android.text.TextUtils;

import com.solveren.im.Log4j;

import java.util.List;

import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

public class RoomInfo2 {

	/**
	 * Sender address of the disco reply, used as the room's address.
	 */
	private String room;
	/**
	 * Each flag below is true only when the reply lists the matching feature string exactly.
	 */
	private boolean membersOnly;
	private boolean moderated;
	private boolean nonanonymous;
	private boolean passwordProtected;
	private boolean persistent;
	// 标签:必填 内容:表示房间描述信息的一段文字
	private String description = "";
	// 标签:必填内容:房间当前主题
	private String subject = "";
	// 标签:必填 内容:房间当前占有用户数
	private int occupantsCount = -1;
	// 标签:可选 内容:房间创建日期
	private String createDate;
	// 标签:必填 内容:房间属性
	private String roomType;
	// 标签：必填 内容：顶像url
	private String roomAvatar;
	// 标签：必填 内容:当前成员数
	private int roomMemberCount;
	// 群聊名称
	private String roomName;

	public RoomInfo2(DiscoverInfo info) {
		room = info.getFrom();
		membersOnly = info.containsFeature("muc_membersonly");
		moderated = info.containsFeature("muc_moderated");
		nonanonymous = info.containsFeature("muc_nonanonymous");
		passwordProtected = info.containsFeature("muc_passwordprotected");
		persistent = info.containsFeature("muc_persistent");

		List<DiscoverInfo.Identity> identities = info.getIdentities();
		if (identities != null && identities.size()>0) {
			Log4j.debug(" ");
			for (DiscoverInfo.Identity identity : identities) {
				Log4j.debug("~~~~~~~ identity.name=" + identity.getName()
						+ ",  identity.type=" + identity.getType());
				// Every identity overwrites roomName, so the last one wins; with no identities
				// roomName stays null.
				roomName = identity.getName();
			}
			Log4j.debug(" ");
		}

		// Without a form, the field defaults noted for the class remain unchanged.
		Form form = Form.getFormFrom(info);
		if (form != null) {
			FormField descriptionField = form.getField("muc#roominfo_description");
			// A missing field and an empty value list both give an empty string; otherwise only
			// the first value is kept. Subject, createDate and roomAvatar follow the same pattern.
			description = descriptionField == null ? "" : descriptionField.getValues().isEmpty() ? ""
					: descriptionField.getValues().get(0);

			FormField subjectField = form.getField("muc#roominfo_subject");
			subject = subjectField == null ? "" : subjectField.getValues().isEmpty() ? "" : subjectField
					.getValues().get(0);
			FormField occField = form.getField("muc#roominfo_occupants");
			// An absent field, an empty value list or a non-numeric value leaves the count at -1.
			if (occField != null && !occField.getValues().isEmpty()) {
				try {
					occupantsCount = Integer.parseInt(occField.getValues().get(0));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					occupantsCount = -1;
				}
			}
			FormField createDateFileld = form.getField("x-muc#roominfo_creationdate");
			createDate = createDateFileld == null ? "" : createDateFileld.getValues().isEmpty() ? ""
					: createDateFileld.getValues().get(0);

			FormField roomTypeField = form.getField("muc#roomconfig_roomtype");
			// A missing field, an empty value list or an empty first value all map to the string
			// "-1", so callers never see an empty room type once a form is present.
			if (roomTypeField == null || roomTypeField.getValues().isEmpty()) {
				roomType = "-1";
			} else if (TextUtils.isEmpty(roomTypeField.getValues().get(0))) {
				roomType = "-1";
			} else {
				roomType = roomTypeField.getValues().get(0);
			}

			FormField grouptField = form.getField("muc#roomconfig_groupportrait");
			roomAvatar = grouptField == null ? "" : grouptField.getValues().isEmpty() ? "" : grouptField
					.getValues().get(0);

			FormField memberCountField = form.getField("muc#roominfo_roommembers");
			// A missing, empty or non-numeric member count falls back to 0, whereas occupantsCount
			// falls back to -1; for example "12" gives 12 and "twelve" gives 0.
			if (memberCountField == null || memberCountField.getValues().isEmpty()) {
				roomMemberCount = 0;
			} else {
				String memberCount = memberCountField.getValues().get(0);
				if (TextUtils.isEmpty(memberCount)) {
					roomMemberCount = 0;
				} else {
					try {
						roomMemberCount = Integer.parseInt(memberCount);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						roomMemberCount = 0;
					}
				}
			}
		}
	}

	public String getRoom() {
		return room;
	}

	public String getDescription() {
		return description;
	}

	public String getSubject() {
		return subject;
	}

	public int getOccupantsCount() {
		return occupantsCount;
	}

	public boolean isMembersOnly() {
		return membersOnly;
	}

	public boolean isModerated() {
		return moderated;
	}

	public boolean isNonanonymous() {
		return nonanonymous;
	}

	public boolean isPasswordProtected() {
		return passwordProtected;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getRoomType() {
		return roomType;
	}

	public String getRoomAvatar() {
		return roomAvatar;
	}

	public int getRoomMemberCount() {
		return roomMemberCount;
	}

	public String getRoomName() {
		return roomName;
	}
}
