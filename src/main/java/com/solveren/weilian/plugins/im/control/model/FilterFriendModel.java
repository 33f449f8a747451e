/*
 * Model behind friend filtering. Contact details go to ContactorManager, employee search goes to
 * OrgStructureManager, and friend loading goes to FriendsManager. The constructor initialises the
 * org structure manager first and then the contact manager, both with the given context.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.control.FriendsManager;
import com.solveren.weilian.plugins.im.control.OrgStructureManager;

import java.util.List;

public class FilterFriendModel implements IFilterFriendModel {
    public FilterFriendModel(Context context) {
        OrgStructureManager.getInstance().init(context);
        ContactorManager.getInstance().init(context);
    }
    @Override
    public void getContactorsDetail(Context context, List<Long> ids, String ownJid) {
        ContactorManager.getInstance().getContactorsDetail(context, ids, ContactorManager.getInstance().getRequestCode(), true, ownJid);
    }

    @Override
    public void searchEmployeeFromPersonCenter(Context context, String key) {
        OrgStructureManager.getInstance().searchEmployeeFromPersonCenter(context, key, 3);
    }

    @Override
    public void loadFriends() {
        FriendsManager.getInstance().loadFriends();
    }
}
