/*
 * Base for sharing actions. Subclasses implement sharePlatform for the platform numbers below, and
 * shareSinaWeibo. The base keeps the context and one DefaultPlatformActionListener shared by every
 * platform call. The send-to-friend path does not go through a platform; it is handed to an
 * optional listener set with setmSendFriendListner, and with no listener set it does nothing.
 */
package com.solveren.weilian.basic.share.action;

import android.content.Context;

import com.solveren.weilian.basic.share.listener.DefaultPlatformActionListener;
import com.solveren.weilian.basic.share.listener.ISendFriendListner;

/**
 * 分享动作基类：ShareDialog 的按钮对应 sharePlatform 的平台编号
 * 1 微信好友，2 微信朋友圈，3 QQ好友，4 QQ空间，5 新浪微博，7 复制链接
 */
public abstract class AbstractShareAction {

    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_WECHAT_MOMENTS = 2;
    public static final int PLATFORM_QQ = 3;
    public static final int PLATFORM_QZONE = 4;
    public static final int PLATFORM_SINA_WEIBO = 5;
    public static final int PLATFORM_COPY_LINK = 7;

    protected Context mContext;
    protected DefaultPlatformActionListener mDefautPlatformActionListener;
    protected ISendFriendListner mSendFriendListner;

    public AbstractShareAction(Context context) {
        mContext = context;
        // The listener only gets a reference back to this action when a subclass calls
        // setmShareAction, as CircleShareAction does.
        mDefautPlatformActionListener = new DefaultPlatformActionListener(context);
    }

    /**
     * 分享到指定平台
     */
    public abstract void sharePlatform(int platformId);

    /**
     * 分享到新浪微博（授权完成后也由回调再次调用）
     */
    public abstract void shareSinaWeibo();

    public void setmSendFriendListner(ISendFriendListner sendFriendListner) {
        mSendFriendListner = sendFriendListner;
    }

    /**
     * 发给好友
     */
    public void shareForSendFriend() {
        if (mSendFriendListner != null) {
            mSendFriendListner.shareForSendFriend();
        }
    }
}
