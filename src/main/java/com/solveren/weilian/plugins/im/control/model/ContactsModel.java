/*
 * Model behind the contacts screen that forwards calls to singletons. Contact details go to
 * ContactorManager, and friend loading and syncing go to FriendsManager. The new-request count
 * goes to FriendRequestManager, and employee checks go to OrgStructureManager. The constructor
 * initialises ContactorManager with the given context, and the class keeps no state of its own.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.control.FriendRequestManager;
import com.solveren.weilian.plugins.im.control.FriendsManager;
import com.solveren.weilian.plugins.im.control.OrgStructureManager;

import java.util.List;

public class ContactsModel implements IContactsModel {

    public ContactsModel(Context context) {
        ContactorManager.getInstance().init(context);
    }
    /**
     * @see com.solveren.weilian.plugins.im.control.model.IContactsModel#getContactorsDetail(android.content.Context, java.util.List, java.lang.String)
     */
    @Override
    public void getContactorsDetail(Context context, List<Long> ids, String ownerJid) {
        ContactorManager.getInstance().getContactorsDetail(context, ids, ContactorManager.getInstance()
                .getRequestCode(), true, ownerJid);
    }

    @Override
    public void loadFriends() {
        FriendsManager.getInstance().loadFriends();
    }

    @Override
    public void syncFriends() {
        FriendsManager.getInstance().syncFriends();
    }

    @Override
    public void getNewFriendRequestCount(Context context, String ownerJid) {
        FriendRequestManager.getInstance().getNewFriendRequestCount(context, ownerJid);
    }

    @Override
    public void checkEmployee(Context context) {
        OrgStructureManager.getInstance().checkEmployee(context);
    }
}
