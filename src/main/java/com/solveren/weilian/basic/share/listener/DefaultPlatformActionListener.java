/*
 * Receives ShareSDK results for every platform of a share action and turns them into short toast
 * messages. A completed authorisation shows no toast. Instead, for Weibo, and only if an action
 * was set with setmShareAction, it calls shareSinaWeibo again so that the share which started
 * authorisation goes ahead.
 */
package com.solveren.weilian.basic.share.listener;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.solveren.weilian.basic.share.action.AbstractShareAction;

import java.util.HashMap;

/**
 * 分享结果回调：提示分享结果；新浪微博授权成功后继续分享
 */
public class DefaultPlatformActionListener implements PlatformActionListener {

    private Context mContext;
    private AbstractShareAction mShareAction;

    public DefaultPlatformActionListener(Context context) {
        mContext = context;
    }

    public void setmShareAction(AbstractShareAction shareAction) {
        mShareAction = shareAction;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // Authorisation completions are kept apart from share completions, so authorising any
        // other platform shows neither a success message nor a share.
        if (action == Platform.ACTION_AUTHORIZING) {
            // 授权完成，继续分享
            if (mShareAction != null && SinaWeibo.NAME.equals(platform.getName())) {
                mShareAction.shareSinaWeibo();
            }
            return;
        }
        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_AUTHORIZING) {
            Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(mContext, "已取消分享", Toast.LENGTH_SHORT).show();
    }
}
