/*
 * Model behind the friend request list. It forwards every call to FriendRequestManager except
 * contact lookups, which go to ContactorManager. Its calls load requests, mark them read, accept,
 * reject or delete them, send add-friend requests and change a request's shown state. The
 * constructor initialises ContactorManager with the given context, and no state is held here.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.weilian.plugins.im.control.ContactorManager;
import com.solveren.weilian.plugins.im.control.FriendRequestManager;
import com.solveren.weilian.plugins.im.control.impl.IAddFriendCallBack;

import java.util.HashMap;
import java.util.List;

public class FriendRequestModel implements IFriendRequestModel {


    public FriendRequestModel(Context context) {
        ContactorManager.getInstance().init(context);
    }

    @Override
    public void accept(Context context, long id, String myJid, String fromJid, boolean needShowNewFriend) {
        FriendRequestManager.getInstance().accept(context, id, myJid, fromJid, needShowNewFriend);
    }

    @Override
    public void addFriend(String jid, String msg, HashMap<String, String> extras, IAddFriendCallBack callback) {
        FriendRequestManager.getInstance().addFriend(jid, msg, extras, callback);
    }

    @Override
    public void setFriendRequestReaded(Context context, String jid) {
        FriendRequestManager.getInstance().setFriendRequestReaded(context, jid);
    }

    @Override
    public void loadRequests(Context context, String jid) {
        FriendRequestManager.getInstance().loadRequests(context, jid);
    }

    @Override
    public void getContactorsDetail(Context context, List<Long> ids, boolean isClear, String ownJid) {
        ContactorManager.getInstance().getContactorsDetail(context, ids, ContactorManager.getInstance().getRequestCode(), isClear, ownJid);
    }

    @Override
    public void deleteRequest(Context context, long id, String jid, int position) {
        FriendRequestManager.getInstance().deleteRequest(context, id, jid, position);
    }

    @Override
    public void reject(Context context, String jid) {
        FriendRequestManager.getInstance().reject(context, jid);
    }

    @Override
    public void updateRequestShowState(Context context, String from, String to, int status) {
        FriendRequestManager.getInstance().updateRequestShowState(context, from, to, status);

    }
}
