/*
 * Model contract for friend verification: insert or update a request record, optionally refreshing
 * the view, and send an add-friend request with a callback.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.weilian.plugins.im.control.impl.IAddFriendCallBack;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;

import java.util.HashMap;

public interface IFriendVerifyModel {

    void insertOrUpdateRequest(Context context, FriendRequestVO request, boolean needUpdateView);
    
    void addFriend(String jid, String addVerify, HashMap<String, String> extras, IAddFriendCallBack callback);

}
