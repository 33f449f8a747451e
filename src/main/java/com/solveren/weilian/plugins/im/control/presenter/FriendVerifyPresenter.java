/*
 * Passes friend-verification calls straight to a FriendVerifyModel built in the constructor.
 * addFriend sends the request with its map and callback, and insertOrUpdateRequest stores a
 * request with its show state. It has no handler, event methods or pending flags.
 */
package com.solveren.weilian.plugins.im.control.presenter;

import android.content.Context;

import com.solveren.weilian.plugins.im.control.impl.IAddFriendCallBack;
import com.solveren.weilian.plugins.im.control.model.FriendVerifyModel;
import com.solveren.weilian.plugins.im.control.model.IFriendVerifyModel;
import com.solveren.weilian.plugins.im.models.FriendRequestVO;

import java.util.HashMap;

/**
 *
 * 联系人相关业务逻辑控制器 Description:
 *
 */
public class FriendVerifyPresenter extends BasePresenter {
    private IFriendVerifyModel imodel = null;

    public FriendVerifyPresenter(Context context) {
        mcontext = context;
        imodel = new FriendVerifyModel();
    }

    /**
     * 添加好友
     *
     * @param userJid
     * @param msg
     * @param map
     * @param callBack
     */
    public void addFriend(String userJid, String msg, HashMap<String, String> map, IAddFriendCallBack callBack) {
        // The map is handed on unchanged. Any key the callBack reads must be put in by the caller,
        // as FriendRequestPresenter does with "userJid".
        if (imodel != null) {
            imodel.addFriend(userJid, msg, map, callBack);
        }
    }

    /**
     * 保存好友请求缓存
     *
     * @param data
     */
    public void insertOrUpdateRequest(Context context, FriendRequestVO data, boolean showState) {
        if (imodel != null) {
            imodel.insertOrUpdateRequest(context, data, showState);
        }
    }

}
