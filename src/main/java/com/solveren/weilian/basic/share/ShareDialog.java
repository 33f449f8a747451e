/*
 * Shows a sharing panel pinned to the bottom at full width and forwards each button press to an
 * AbstractShareAction. The layout is chosen before onCreate through setmContentLayoutId. Each
 * known button id that exists in that layout then gets this dialog as its click listener, and
 * buttons the layout omits are skipped. A click first dismisses the dialog, then maps the button
 * id to a platform number or to the send-to-friend path; cancel only dismisses.
 */
package com.solveren.weilian.basic.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solveren.huanjing.R;
import com.solveren.weilian.basic.share.action.AbstractShareAction;

/**
 * 分享面板：微信好友、朋友圈、QQ好友、QQ空间、新浪微博、发给好友、复制链接
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private AbstractShareAction mShareAction;
    /** 面板布局，默认带微信 */
    private int mContentLayoutId = R.layout.dialog_share;
    /**
     * Remembered so that a hide request made before onCreate still takes effect when the views are
     * built there.
     */
    private boolean mShowSendFriend = true;

    public ShareDialog(Context context, AbstractShareAction shareAction) {
        super(context);
        mShareAction = shareAction;
    }

    /**
     * 更换面板布局（如不带微信的 dialog_share_without_wx），在 show 之前调用
     */
    public void setmContentLayoutId(int contentLayoutId) {
        mContentLayoutId = contentLayoutId;
    }

    /**
     * 隐藏"发给好友"
     */
    public void hideSendFriendButton() {
        mShowSendFriend = false;
        // Before the content view exists, findViewById finds nothing and only the flag counts;
        // once the view exists it is hidden at once.
        View sendFriend = findViewById(R.id.share_send_friend);
        if (sendFriend != null) {
            sendFriend.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(mContentLayoutId);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // A colour of 0 is fully transparent, so only the layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        int[] ids = {R.id.share_wx_friend, R.id.share_wx_circle, R.id.share_qq_friend, R.id.share_qzone,
                R.id.share_sina_weibo, R.id.share_send_friend, R.id.share_copy_link, R.id.share_cancel};
        for (int id : ids) {
            View v = findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
        View sendFriend = findViewById(R.id.share_send_friend);
        if (sendFriend != null) {
            sendFriend.setVisibility(mShowSendFriend ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the panel on every click, including cancel and clicks made when
        // no share action is attached.
        dismiss();
        if (mShareAction == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.share_wx_friend) {
            mShareAction.sharePlatform(AbstractShareAction.PLATFORM_WECHAT);
        } else if (id == R.id.share_wx_circle) {
            mShareAction.sharePlatform(AbstractShareAction.PLATFORM_WECHAT_MOMENTS);
        } else if (id == R.id.share_qq_friend) {
            mShareAction.sharePlatform(AbstractShareAction.PLATFORM_QQ);
        } else if (id == R.id.share_qzone) {
            mShareAction.sharePlatform(AbstractShareAction.PLATFORM_QZONE);
        } else if (id == R.id.share_sina_weibo) {
            mShareAction.sharePlatform(AbstractShareAction.PLATFORM_SINA_WEIBO);
        } else if (id == R.id.share_send_friend) {
            mShareAction.shareForSendFriend();
        } else if (id == R.id.share_copy_link) {
            mShareAction.sharePlatform(AbstractShareAction.PLATFORM_COPY_LINK);
        }
    }
}
