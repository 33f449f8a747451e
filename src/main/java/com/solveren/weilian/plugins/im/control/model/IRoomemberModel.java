/*
 * Declares the room and discussion operations a member screen needs, from loading and syncing
 * members to leaving, destroying and clearing local data; RoomemberModel implements each by
 * delegating it.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.im.entry.SEIMMessage;

import java.util.List;

public interface IRoomemberModel
{
    void loadGroupMembers(String uroomJid);

    void destoryGroup(String uroomJid);

    void sendMessage(SEIMMessage msg);

    void syncContactorDetail(Context context, List<Long> list, String key);

    void kickOutOfflineMember(String ujid, String uname);

    void syncGroupMember(String uglroomJid);

    void deleteMessageByUserJid(String clickroomJid);

    void clearDiscussionMembers(String uroomJid);

    void deleteDiscussionByRoomId(String uroomJid);

    /**
     * RoomemberModel receives the last flag as isKickOff and passes it unchanged to
     * GroupManager.leaveGroup.
     */
    void leaveRoom(String roomJid, String userJid, String userName, boolean isDiscuss);

    String getRosterEntryName(String ujid);

    void deleteDiscussionMember(String uroomJid, String userJid);
}
