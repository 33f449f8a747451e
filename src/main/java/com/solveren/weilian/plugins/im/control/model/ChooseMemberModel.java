/*
 * Model behind member selection that holds no state and forwards each call to a getInstance
 * singleton. Friend loading goes to FriendsManager, and group creation and invites go to
 * GroupManager. Contact detail lookups go to ContactorManager and invite messages to ChatManager.
 * Raw message sends, file transfers and roster names go to SEIMSdk, and employee checks go to
 * OrgStructureManager. The constructor initialises ContactorManager before any contact lookup can
 * be made through this instance.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.im.SEIMSdk;
import com.solveren.im.entry.SEIMFileTransferInfo;
import com.solveren.im.entry.SEIMMessage;
import com.solveren.weilian.plugins.im.control.ChatManager;
import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.control.FriendsManager;
import com.solveren.weilian.plugins.im.control.GroupManager;
import com.solveren.weilian.plugins.im.control.OrgStructureManager;
import com.solveren.weilian.plugins.im.models.ContactorVO;

import java.util.List;

public class ChooseMemberModel implements IChooseMemberModel {
    /**
     * ContactorManager is given the application context rather than the one passed in, so the
     * singleton holds a context that lives as long as the application instead of a screen.
     */
    public ChooseMemberModel(Context context) {
        ContactorManager.getInstance().init(context.getApplicationContext());
    }

    @Override
    public void loadFriends() {
        FriendsManager.getInstance().loadFriends();
    }

    @Override
    public void createGroup(String roomName, String description, List<ContactorVO> contactors, boolean persistent) {
        GroupManager.getInstance().createGroup(roomName, description, contactors,
                persistent);
    }

    @Override
    public void inviteGroupMember(String userJid, String description, List<ContactorVO> contactors) {
        GroupManager.getInstance().inviteGroupMember(userJid, description, contactors);
    }

    @Override
    public void getContactorsDetail(Context context, List<Long> ids, boolean isClear, String ownJid) {
        ContactorManager.getInstance().getContactorsDetail(context, ids, ContactorManager.getInstance()
                .getRequestCode(), isClear, ownJid);
    }

    @Override
    public String getRosterEntryName(String userJid) {
        return SEIMSdk.getInstance().getRosterEntryName(userJid);
    }

    @Override
    public void sendInviteMessage(String roomJid, String userName, String roomName, int inChatType, boolean persistent) {
        ChatManager.getInstance().sendInviteMessage(roomJid, userName, roomName, inChatType, persistent);
    }

    @Override
    public void sendMessage(SEIMMessage inviteMessage) {
        SEIMSdk.getInstance().sendMessage(inviteMessage);
    }

    @Override
    public void sendFileTransferMessage(SEIMFileTransferInfo sendInfo) {
        SEIMSdk.getInstance().sendFileTransferMessage(sendInfo);
    }

    @Override
    public void checkEmployee(Context context) {
        OrgStructureManager.getInstance().checkEmployee(context);
    }
}
