/*
 * Model contract for sending an add-friend request with a result callback, and for accepting an
 * incoming request by id.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.weilian.plugins.im.control.impl.IAddFriendCallBack;

import java.util.HashMap;

public interface IFriendRequestDetailModel {

    void addFriend(String jid, String addVerify, HashMap<String, String> extras, IAddFriendCallBack callback);
    
    void accept(Context context, long id, String myJid, String fromJid, boolean needShowNewFriend);

}
