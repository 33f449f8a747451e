/*
 * Holds the settings for creating a group chat room: its identity, name, nickname, avatar,
 * description, user limit, password, access rules, logging and invitations. It is a plain bean
 * with getters and setters and no checks between fields, and several flags start as true. The list
 * fields are never null. Their setters copy items into the existing list only when given a
 * non-null, non-empty list, so null or empty input keeps the current contents. Getters return the
 * live list, so edits made through it change this configuration.
 */
package com.solveren.im.module.config;

import java.util.ArrayList;
import java.util.List;

public class DiscussionConfiguration {
	private boolean isPublicRoom;// 是否公开聊天室
	private String roomIdentity;// 群组身份（sid）
	private String roomName;// 群名
	private String nickName;// 群昵称
	/**
	 * Public as well as exposed through the getter and setter, so it can be written directly.
	 */
	public String roomAvatar;// 群头像
	private String roomDesc;// 群简介
	/**
	 * Stays 0 unless set.
	 */
	private int maxusers;// 聊天室最大用户数

	private List<String> owners = new ArrayList<String>();// 用户拥有者
	private boolean persistentroom = true;// 是否永久聊天室
	private boolean moderatedroom = true;// 是否仅向用户广播有host,moderator,participants信息
	private boolean membersonly = true;// true:只有会员加入
	private boolean allowinvites = true;// 是否允许用户邀请其他人
	private boolean passwordprotectedroom;// 是否需要密码才能进入群聊
	private boolean enablelogging;// 是否记录聊天室内容
	/**
	 * Stored separately from passwordprotectedroom; nothing here ties the two together.
	 */
	private String roomPassword;// 密码

	/**
	 * Holds values such as DISCOVERJID_WHO_ANYONE or DISCOVERJID_WHO_MODERATORS.
	 */
	private List<String> canAnyoneDiscoverJIDList = new ArrayList<String>();// 谁可以在聊天室中查看用户真实的JID,参数值有：anyone（所有用人），moderators（只有主持人）;
	private List<String> presencebroadcast = new ArrayList<String>();// 允许向参与者广播的角色出席,参数值有：moderator（主持人），participant（参与者）,visitor（访问者）;
	
	private boolean changesubject;// 是否允许占用者更改主题
	private boolean loginRestrictedToNickname = true;// 该用户必须使用保留昵称加入，否则不是
	private boolean canChangeNickname = true;// 可以更改昵称
	private boolean registrationEnabled = true;// 允许用户登记房间

	/**
	 * JIDs to invite when the room is created, with inviteReason as the accompanying text.
	 */
	private List<String> inviteUserJidList = new ArrayList<String>();// 预邀请好友jid列表
	private String inviteReason;//邀请的原因

	// get and set --------------------------------------------------------------------
	public boolean isPublicRoom() {
		return isPublicRoom;
	}

	public void setPublicRoom(boolean isPublicRoom) {
		this.isPublicRoom = isPublicRoom;
	}

	public String getRoomIdentity() {
		return roomIdentity;
	}

	public void setRoomIdentity(String roomIdentity) {
		this.roomIdentity = roomIdentity;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRoomAvatar() {
		return roomAvatar;
	}

	public void setRoomAvatar(String roomAvatar) {
		this.roomAvatar = roomAvatar;
	}

	public String getRoomDesc() {
		return roomDesc;
	}

	public void setRoomDesc(String roomDesc) {
		this.roomDesc = roomDesc;
	}

	public int getMaxusers() {
		return maxusers;
	}

	public void setMaxusers(int maxusers) {
		this.maxusers = maxusers;
	}

	public List<String> getOwners() {
		// Returns the internal list itself, not a copy.
		return owners;
	}

	public void setOwners(List<String> owners) {
		// A null or empty argument is ignored rather than clearing the owners.
		if(owners != null && owners.size() > 0){
			this.owners.clear();
			this.owners.addAll(owners);
		}
	}

	public boolean isChangesubject() {
		return changesubject;
	}

	public void setChangesubject(boolean changesubject) {
		this.changesubject = changesubject;
	}

	public boolean isPersistentroom() {
		return persistentroom;
	}

	public void setPersistentroom(boolean persistentroom) {
		this.persistentroom = persistentroom;
	}

	public boolean isModeratedroom() {
		return moderatedroom;
	}

	public void setModeratedroom(boolean moderatedroom) {
		this.moderatedroom = moderatedroom;
	}

	public boolean isMembersonly() {
		return membersonly;
	}

	public void setMembersonly(boolean membersonly) {
		this.membersonly = membersonly;
	}

	public boolean isAllowinvites() {
		return allowinvites;
	}

	public void setAllowinvites(boolean allowinvites) {
		this.allowinvites = allowinvites;
	}

	public boolean isPasswordprotectedroom() {
		return passwordprotectedroom;
	}

	public void setPasswordprotectedroom(boolean passwordprotectedroom) {
		this.passwordprotectedroom = passwordprotectedroom;
	}

	public boolean isEnablelogging() {
		return enablelogging;
	}

	public void setEnablelogging(boolean enablelogging) {
		this.enablelogging = enablelogging;
	}

	public String getRoomPassword() {
		return roomPassword;
	}

	public void setRoomPassword(String roomPassword) {
		this.roomPassword = roomPassword;
	}

	public List<String> getCanAnyoneDiscoverJIDList() {
		return canAnyoneDiscoverJIDList;
	}

	/**
	 * Accepted values for the discover-JID list.
	 */
	public static final String DISCOVERJID_WHO_ANYONE = "anyone";
	public static final String DISCOVERJID_WHO_MODERATORS = "moderators";
	public void setCanAnyoneDiscoverJIDList(List<String> canAnyoneDiscoverJIDList) {
		// Same rule as setOwners: only a non-empty list replaces the current entries.
		if(canAnyoneDiscoverJIDList != null && canAnyoneDiscoverJIDList.size() > 0){
			this.canAnyoneDiscoverJIDList.clear();
			this.canAnyoneDiscoverJIDList.addAll(canAnyoneDiscoverJIDList);
			if(canAnyoneDiscoverJIDList.size() == 0){
				canAnyoneDiscoverJIDList.add("moderators");
			}
		}
	}

	public List<String> getPresencebroadcast() {
		return presencebroadcast;
	}

	public void setPresencebroadcast(List<String> presencebroadcast) {
		// Null or empty input leaves the existing roles unchanged.
		if(presencebroadcast != null && presencebroadcast.size() > 0){
			this.presencebroadcast.clear();
			this.presencebroadcast.addAll(presencebroadcast);
		}
	}

	public boolean isLoginRestrictedToNickname() {
		return loginRestrictedToNickname;
	}

	public void setLoginRestrictedToNickname(boolean loginRestrictedToNickname) {
		this.loginRestrictedToNickname = loginRestrictedToNickname;
	}

	public boolean isCanChangeNickname() {
		return canChangeNickname;
	}

	public void setCanChangeNickname(boolean canChangeNickname) {
		this.canChangeNickname = canChangeNickname;
	}

	public boolean isRegistrationEnabled() {
		return registrationEnabled;
	}

	public void setRegistrationEnabled(boolean registrationEnabled) {
		this.registrationEnabled = registrationEnabled;
	}

	public List<String> getInviteUserJidList() {
		return inviteUserJidList;
	}

	public void setInviteUserJidList(List<String> inviteUserJidList) {
		// Null or empty input keeps the previously set invitees.
		if(inviteUserJidList != null && inviteUserJidList.size() > 0){
			this.inviteUserJidList.clear();
			this.inviteUserJidList.addAll(inviteUserJidList);
		}
	}

	public String getInviteReason() {
		return inviteReason;
	}

	public void setInviteReason(String inviteReason) {
		this.inviteReason = inviteReason;
	}
}
