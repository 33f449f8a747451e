/*
 * Top bar with a back button and a title that slides in and out with animations. Each time the bar
 * becomes visible, a Handler message queued for 2 s later hides it again; the hide runs only when
 * the message's Boolean obj is true. liveFlag keeps the bar GONE and turns both animated show and
 * hide into no-ops. Taps on the back view go to TopBarClickBackListener when one is set.
 */
package com.solveren.weilian.plugins.video.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.video.listeners.HideOrShowListener;
import com.solveren.weilian.plugins.video.listeners.TopBarClickBackListener;

public class WLVideoTopBar extends RelativeLayout implements HideOrShowListener, View.OnClickListener {
	private TextView backTextView;
	private TextView nameTextView;
	private Animation mAnimIn;
	private Animation mAnimOut;
	private int showFlag = 3;
	private TopBarClickBackListener mTopListener;

	boolean flag = false;
	boolean liveFlag = false;

	private Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == showFlag) {
				// The cast needs a Boolean obj; a null obj would throw on unboxing. Both senders
				// box true, so every message delivered here hides.
				boolean tag = (Boolean) msg.obj;
				if (tag) {
					animateHide();
				}
			}
		}
	};
	private Context mContext;

	public WLVideoTopBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public WLVideoTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public WLVideoTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Live mode hides the bar and blocks animateShow and animateHide; show and hide do not check
	 * liveFlag.
	 */
	public void setliveFlag(boolean flag) {
		liveFlag = flag;
		if (flag) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
		}
	}

	public void setTopListener(TopBarClickBackListener topListener) {
		this.mTopListener = topListener;
	}

	private void init() {
		mAnimIn = AnimationUtils.loadAnimation(mContext, R.anim.video_up_in);
		mAnimOut = AnimationUtils.loadAnimation(mContext, R.anim.video_up_out);
		initView();
	}

	private void initView() {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_view_topbar_layout, this);
		backTextView = (TextView) rootView.findViewById(R.id.back_tv);
		backTextView.setOnClickListener(this);
		nameTextView = (TextView) rootView.findViewById(R.id.video_name_tv);
	}

	public void setVideoName(String videoName) {
		if (nameTextView != null) {
			nameTextView.setText(videoName);
		}
	}

	@Override
	public void animateShow() {
		if (!isVisible() && !liveFlag) {
			// The animation starts before the visibility change; the check on isVisible means a
			// bar already VISIBLE is not animated again.
			startAnimation(mAnimIn);
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void animateHide() {
		if (isVisible() && !liveFlag) {
			startAnimation(mAnimOut);
			// INVISIBLE keeps the bar's layout space, while hide uses GONE.
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void show() {
		if (!isVisible()) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		if (isVisible()) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isVisible() {
		return (getVisibility() == View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_tv) {
			if (mTopListener != null) {
				mTopListener.clickBack();
			}
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Every change to VISIBLE queues a delayed hide, whether it comes from show, animateShow
		// or setliveFlag(false).
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			flag = true;
			hideTopbarLayoutDelayed();
		} else {
			flag = false;
		}
	}

	public void hideTopbarLayoutDelayed() {
		Message message = new Message();
		message.what = showFlag;
		message.obj = true;
		mHander.sendMessageDelayed(message, 2000);
	}

	/**
	 * The hide still goes through the handler and animateHide, so it runs on a later loop pass, is
	 * skipped in live mode, and leaves pending delayed hides queued.
	 */
	public void hideTopbarLayout() {
		Message message = new Message();
		message.what = showFlag;
		flag = true;
		message.obj = flag;
		mHander.sendMessage(message);
	}

	public void showTopBarLayout() {
		flag = true;
		// removeMessages compares obj by identity. Boxed true is Boolean.TRUE, so pending delayed
		// hides are cancelled before showing; animateShow then makes the bar visible, and
		// onVisibilityChanged queues a new hide, or one is queued here if it was already shown.
		boolean wasVisible = isVisible();
		mHander.removeMessages(showFlag, flag);
		animateShow();
		if (wasVisible) {
			hideTopbarLayoutDelayed();
		}
	}
}
