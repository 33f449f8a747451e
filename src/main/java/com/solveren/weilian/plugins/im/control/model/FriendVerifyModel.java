/*
 * Model behind friend verification that stores or updates a request record and sends add-friend
 * requests, both through FriendRequestManager and without holding state.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.weilian.plugins.im.control.FriendRequestManager;
import com.solveren.weilian.plugins.im.control.impl.IAddFriendCallBack;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;

import java.util.HashMap;

public class FriendVerifyModel implements IFriendVerifyModel {

    @Override
	public void insertOrUpdateRequest(Context context, FriendRequestVO request,boolean needUpdateView) {
        FriendRequestManager.getInstance().insertOrUpdateRequest(context, request, needUpdateView);
	}
    @Override
	public void addFriend(String jid, String addVerify, HashMap<String,String> extras, IAddFriendCallBack callback) {
        FriendRequestManager.getInstance().addFriend(jid, addVerify, extras, callback);
    }

}
