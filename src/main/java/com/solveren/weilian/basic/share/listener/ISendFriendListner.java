package com.solveren.weilian.basic.share.listener;

/**
 * 发给好友回调接口
 */
public interface ISendFriendListner {

    /**
     * 发给好友
     */
    void shareForSendFriend();
}
