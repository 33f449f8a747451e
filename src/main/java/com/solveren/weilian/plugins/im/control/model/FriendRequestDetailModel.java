/*
 * Model behind a friend request detail screen that sends add-friend requests and accepts incoming
 * ones, both through the FriendRequestManager singleton.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.weilian.plugins.im.control.FriendRequestManager;
import com.solveren.weilian.plugins.im.control.impl.IAddFriendCallBack;

import java.util.HashMap;

public class FriendRequestDetailModel implements IFriendRequestDetailModel {

	@Override
	public void addFriend(String jid, String addVerify, HashMap<String,String> extras, IAddFriendCallBack callback) {
		FriendRequestManager.getInstance().addFriend(jid,addVerify,extras,callback);
	}

    @Override
    public void accept(Context context, long id, String myJid, String fromJid, boolean needShowNewFriend) {
        FriendRequestManager.getInstance().accept(context, id, myJid, fromJid, needShowNewFriend);
    }

}
