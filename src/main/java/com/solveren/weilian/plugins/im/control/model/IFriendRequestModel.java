/*
 * Model contract for the friend request list. It covers marking requests read, loading them,
 * contact lookups, and deletion by id and list position. It also covers accepting and rejecting
 * requests, sending add-friend requests with a callback, and setting a request's shown status.
 * Every method returns nothing.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.weilian.plugins.im.control.impl.IAddFriendCallBack;

import java.util.HashMap;
import java.util.List;

public interface IFriendRequestModel {

    void setFriendRequestReaded(Context context, String jid);

    void loadRequests(Context context, String jid);

    void getContactorsDetail(Context context, List<Long> ids, boolean isClear, String ownJid);

    void deleteRequest(Context context, long id, String jid, int position);

    void accept(Context context, long id, String myJid, String item, boolean needShowNewFriend);

    void addFriend(String item, String verify, HashMap<String, String> extras, IAddFriendCallBack callback);

    void reject(Context context, String item);

    void updateRequestShowState(Context context, String from, String to, int status);

}
