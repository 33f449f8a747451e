/*
 * Model that forwards a friend check for a jid to the FriendsManager singleton and returns nothing
 * itself.
 */
package com.solveren.weilian.plugins.im.control.model;

import com.solveren.weilian.plugins.im.control.FriendsManager;

public class AddFriendModel implements IAddFriendModel {

    @Override
    public void isFriend(String jid) {
        FriendsManager.getInstance().isFriend(jid);
    }
}
