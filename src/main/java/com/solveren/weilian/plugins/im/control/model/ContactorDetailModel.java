/*
 * Model behind the contact detail screen that forwards each call to a singleton. Detail lookups go
 * to ContactorManager, friend checks and deletion to FriendsManager, and request removal to
 * FriendRequestManager. Message deletion and roster names go to SEIMSdk. The constructor
 * initialises ContactorManager with the context exactly as given, not its application context.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.im.SEIMSdk;
import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.control.FriendRequestManager;
import com.solveren.weilian.plugins.im.control.FriendsManager;

public class ContactorDetailModel implements IContactorDetailModel {
    public ContactorDetailModel(Context context) {
        ContactorManager.getInstance().init(context);
    }

    @Override
    public void deleteRequest(Context context, String userJid, String ownJid) {
        FriendRequestManager.getInstance().deleteRequest(context, userJid, ownJid);
    }

    @Override
    public void deleteMessageByUserJid(String userJid) {
        SEIMSdk.getInstance().deleteMessageByUserJid(userJid);
    }

    @Override
    public void getContactorDetail(Context context, Long userId, int requsetCode, boolean isCache, boolean isVCard, String source) {
        ContactorManager.getInstance().getContactorDetail(context, userId, requsetCode, isCache, isVCard, source);
    }

    @Override
    public void deleteFriend(String userJid) {
        FriendsManager.getInstance().deleteFriend(userJid);
    }

    @Override
    public void isFriend(String userJid) {
        FriendsManager.getInstance().isFriend(userJid);
    }

    @Override
    public String getRosterEntryName(String userJid) {
        return SEIMSdk.getInstance().getRosterEntryName(userJid);
    }
}
