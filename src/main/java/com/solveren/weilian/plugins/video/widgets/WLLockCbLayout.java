/*
 * An overlay holding the lock check box that hides itself two seconds after each time it becomes
 * visible. The delayed hide and the immediate hide both post a message whose what is showFlag and
 * whose obj is Boolean TRUE, which the handler turns into GONE. showLockLayout cancels queued
 * hides before it shows the view.
 */
package com.solveren.weilian.plugins.video.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.solveren.huanjing.R;

public class WLLockCbLayout extends RelativeLayout {
    private int showFlag = 1;
    boolean flag = false;
    private CheckBox lockCb;

    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == showFlag) {
                boolean tag = (Boolean) msg.obj;
                if (tag) {
                    WLLockCbLayout.this.setVisibility(View.GONE);
                }
            }
        }
    };

    public WLLockCbLayout(Context context) {
        super(context);
        init();
    }

    public WLLockCbLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WLLockCbLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    public CheckBox getLockCb() {
        return lockCb;
    }

    public void setLockCb(CheckBox lockCb) {
        this.lockCb = lockCb;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.video_view_lock_layout, this);
        lockCb = (CheckBox) v.findViewById(R.id.lock_btn);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Cleared on every change, then set again by hideLockCbLayoutDelayed only when the view
        // becomes visible.
        flag = false;
        if (visibility == View.VISIBLE) {
            hideLockCbLayoutDelayed();
        }
    }

    private void hideLockCbLayoutDelayed() {
        Message message = new Message();
        message.what = showFlag;
        flag = true;
        message.obj = flag;
        mHander.sendMessageDelayed(message, 2000);
    }

    public void hideLockCbLayout() {
        Message message = new Message();
        message.what = showFlag;
        flag = true;
        message.obj = flag;
        mHander.sendMessage(message);
    }

    public void showLockLayout() {
        // removeMessages matches obj by identity; queued messages carry the cached Boolean.TRUE,
        // so they are removed only while flag is true. If the view is already visible,
        // setVisibility does not call onVisibilityChanged, so no new delayed hide is queued.
        mHander.removeMessages(showFlag, flag);
        this.setVisibility(View.VISIBLE);
    }
}
