/*
 * Shows buffering status: a loading image and two text views for load percent and download rate.
 * WLVideoLayout's media callbacks toggle these one by one. hideTipsLayout queues a handler message
 * that sets the whole layout GONE 2 s later if it is still VISIBLE. flag follows this view's
 * visibility through onVisibilityChanged.
 */
package com.solveren.weilian.plugins.video.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.video.listeners.HideOrShowListener;

@SuppressLint("NewApi")
public class WLVideoTipsLayout extends LinearLayout implements HideOrShowListener {
	private TextView loadRateTv;
	private TextView downloadRateTv;
	private ImageView loadImage;
	/**
	 * Message code used only by this layout's handler.
	 */
	private int showFlag = 1;
	boolean flag = false;

	private Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == showFlag) {
				// Visibility is checked again when the message arrives, so a layout hidden in the
				// meantime is left alone; msg.obj is not read.
				if (WLVideoTipsLayout.this.getVisibility()==View.VISIBLE) {
					WLVideoTipsLayout.this.setVisibility(View.GONE);
				}
			}
		}
	};
	private Context mContext;

	public WLVideoTipsLayout(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public WLVideoTipsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public WLVideoTipsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_view_tips_layout, this);
		downloadRateTv = (TextView) rootView.findViewById(R.id.download_rate);
		loadRateTv = (TextView) rootView.findViewById(R.id.load_rate);
		loadImage = (ImageView) rootView.findViewById(R.id.load_tips);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden text takes no space in the linear layout.
	 */
	public void setDownloadRateTvVisible(boolean visible) {
		if (visible) {
			downloadRateTv.setVisibility(View.VISIBLE);
		} else {
			downloadRateTv.setVisibility(View.GONE);
		}
	}

	public void setLoadRateTvVisible(boolean visible) {
		if (visible) {
			loadRateTv.setVisibility(View.VISIBLE);
		} else {
			loadRateTv.setVisibility(View.GONE);
		}
	}

	public void setLoadImageVisibility(boolean visible) {
		if (visible) {
			loadImage.setVisibility(View.VISIBLE);
		} else {
			loadImage.setVisibility(View.GONE);
		}
	}

	public void setTipsText(String tips) {
	}

	public void setLoadRateText(String loadRate) {
		loadRateTv.setText(loadRate);
	}

	public void setDownloadRateText(String downloadRate) {
		downloadRateTv.setText(downloadRate);
	}

	@Override
	public void animateShow() {
	}

	@Override
	public void animateHide() {

	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);

	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Also fires when an ancestor's visibility changes; flag follows the visibility value
		// passed in.
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			flag = true;
		} else {
			flag = false;
		}
	}

	public void hideTipsLayout() {
		Message message = new Message();
		message.what = showFlag;
		message.obj = flag;
		// Messages are not deduplicated, so each call queues its own delayed hide.
		mHander.sendMessageDelayed(message, 2000);
	}
}
