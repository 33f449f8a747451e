/*
 * Model contract for member selection. It covers friend loading, group creation and invites,
 * contact detail lookups, roster name lookup, invite and raw message sends, file transfers and
 * employee checks. Only getRosterEntryName returns a value, and every other method returns
 * nothing.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.im.entry.SEIMFileTransferInfo;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.weilian.plugins.im.models.ContactorVO;

import java.util.List;

public interface IChooseMemberModel {

	void loadFriends();

	void createGroup(String roomName, String description, List<ContactorVO> contactors, boolean persistent);

	void inviteGroupMember(String userJid, String description, List<ContactorVO> contactors);

	void getContactorsDetail(Context context, List<Long> ids, boolean isClear, String ownJid);

	String getRosterEntryName(String userJid);

	void sendInviteMessage(String roomJid, String userName, String roomName, int inChatType, boolean persistent);

	void sendMessage(SEIMMessage inviteMessage);

	void sendFileTransferMessage(SEIMFileTransferInfo sendInfo);

	void checkEmployee(Context context);


}
