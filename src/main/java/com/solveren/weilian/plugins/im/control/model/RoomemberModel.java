/*
 * Implements IRoomemberModel as a stateless delegate. Group calls that destroy, leave, load, sync
 * or kick go to the GroupManager singleton. Discussion cleanup, message deletion, sending and
 * roster-name lookup go to the SEIMSdk singleton. The constructor initializes ContactorManager
 * with the context, and syncContactorDetail relies on it to fetch contact details. Only
 * getRosterEntryName returns a value.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.control.GroupManager;

import java.util.List;

public class RoomemberModel implements IRoomemberModel {


    public RoomemberModel(Context context) {
        ContactorManager.getInstance().init(context);
    }

    @Override
    public void destoryGroup(String roomJid) {
        GroupManager.getInstance().destoryGroup(roomJid);
    }


    @Override
    public void leaveRoom(String roomJid, String userJid, String userName, boolean isKickOff) {
        GroupManager.getInstance().leaveGroup(roomJid, userJid, userName, isKickOff);
    }

    @Override
    public void loadGroupMembers(String roomJid) {
        GroupManager.getInstance().loadGroupMembers(roomJid);
    }

    @Override
    public void syncGroupMember(String roomJid) {
        GroupManager.getInstance().syncGroupMember(roomJid);
    }

    @Override
    public void syncContactorDetail(Context context, List<Long> idlst, String sourcename) {
        ContactorManager.getInstance().getContactorsDetail(context, idlst, ContactorManager.getInstance().getRequestCode(), true, sourcename);
    }

    @Override
    public void kickOutOfflineMember(String ujid, String uname) {
        GroupManager.getInstance().kickOffGroupMember(ujid, uname);
    }

    @Override
    public void deleteDiscussionByRoomId(String roomJid) {
        SEIMSdk.getInstance().deleteDiscussionByRoomId(roomJid);
    }

    @Override
    public void deleteMessageByUserJid(String roomJid) {
        SEIMSdk.getInstance().deleteMessageByUserJid(roomJid);

    }


    @Override
    public void clearDiscussionMembers(String roomJid) {
        SEIMSdk.getInstance().clearDiscussionMembers(roomJid);
    }

    @Override
    public void sendMessage(SEIMMessage message) {
        SEIMSdk.getInstance().sendMessage(message);

    }

    @Override
    public void deleteDiscussionMember(String roomJid, String userJid) {
        SEIMSdk.getInstance().deleteDiscussionMember(roomJid, userJid);

    }


    @Override
    public String getRosterEntryName(String userJid) {
        return SEIMSdk.getInstance().getRosterEntryName(userJid);
    }

}
