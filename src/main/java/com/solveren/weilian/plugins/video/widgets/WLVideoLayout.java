/*
 * Hosts a video player screen. It inflates one layout that holds the video view, the top and
 * bottom bars, the tips, brightness, volume, lock and play overlays, and wires the bottom bar to
 * the video view. Playback starts only when the play checkbox is checked while playUrl is
 * non-empty. startPlay then gives the URI to the video view and registers this layout for info and
 * buffering callbacks. Buffering start pauses and shows the tips, and buffering end resumes and
 * hides them. Lock and overlay changes go through a Handler so they run as queued messages, and
 * the layout stays registered with EventBus while attached.
 */
package com.solveren.weilian.plugins.video.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.video.event.VideoPlayEvent;
import com.solveren.weilian.plugins.video.listeners.ChangeOrientationListener;
import com.solveren.weilian.plugins.video.listeners.TopBarClickBackListener;
import com.solveren.weilian.plugins.video.models.VideoInfo;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.MediaPlayer;

/**
 * One instance is the listener for both checkboxes, media info and buffering updates;
 * onCheckedChanged tells the checkboxes apart by view id and onInfo tells events apart by info
 * code.
 */
public class WLVideoLayout extends RelativeLayout implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private WLVideoImageView videoImageView;
	private CheckBox mPlayCb;
	private WLLockCbLayout mLockCbLayout;
	private CheckBox mLockCb;
	private WLPlayBackOrForwardLayout mPlayBackOrForwardLayout;

	private VideoPlayEvent videoPlayEvent;
	private VideoInfo videoInfo;
	private String playUrl = "";
	/**
	 * Position passed to seekTo at the next buffering end when above zero, then reset to 0 so the
	 * resume seek happens once.
	 */
	private int lastPlayTime = 0;

	public void setLastPlayTime(int lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public VideoPlayEvent getVideoPlayEvent() {
		return videoPlayEvent;
	}

	public void setVideoPlayEvent(VideoPlayEvent videoPlayEvent) {
		this.videoPlayEvent = videoPlayEvent;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public WLVideoView getmWlVideoView() {
		return mWlVideoView;
	}

	public WLVideoImageView getVideoImageView() {
		return videoImageView;
	}

	public CheckBox getmPlayCb() {
		return mPlayCb;
	}

	public void setmPlayCb(CheckBox mPlayCb) {
		this.mPlayCb = mPlayCb;
	}

	public void setHiddenFlag(boolean flag) {
		this.hiddenFlag = flag;
	}

	public boolean isHiddenFlag() {
		return hiddenFlag;
	}

	public WLPlayBackOrForwardLayout getPlayBackOrForwardLayout() {
		return mPlayBackOrForwardLayout;
	}

	public void setPlayBackOrForwardLayout(WLPlayBackOrForwardLayout playBackOrForwardLayout) {
		this.mPlayBackOrForwardLayout = playBackOrForwardLayout;
	}

	public TopBarClickBackListener getmTopListener() {
		return mTopListener;
	}

	public void setmTopListener(TopBarClickBackListener mTopListener) {
		this.mTopListener = mTopListener;
	}

	public boolean isLockFlag() {
		return lockFlag;
	}

	public void setLockFlag(boolean lockFlag) {
		this.lockFlag = lockFlag;
	}

	/**
	 * INVISIBLE and GONE both count as hidden here; only VISIBLE returns true.
	 */
	public boolean getLockCbVisible() {
		return mLockCbLayout.getVisibility() == View.VISIBLE;
	}

	public void showLockCb() {
		mLockCbLayout.showLockLayout();
	}

	public void hideLockCb() {
		mLockCbLayout.setVisibility(View.GONE);
	}

	public CheckBox getLockCb() {
		return mLockCb;
	}

	public void setLockCb(CheckBox lockCb) {
		this.mLockCb = lockCb;
	}

	public WLLightLayout getmLightLayout() {
		return mLightLayout;
	}

	public void setmLightLayout(WLLightLayout mLightLayout) {
		this.mLightLayout = mLightLayout;
	}

	public WLVolumeLayout getmVolumeLayout() {
		return mVolumeLayout;
	}

	public void setmVolumeLayout(WLVolumeLayout mVolumeLayout) {
		this.mVolumeLayout = mVolumeLayout;
	}

	/**
	 * Returns the same field as getmWlVideoView.
	 */
	public WLVideoView getSeVideoView() {
		return mWlVideoView;
	}

	public void setSeVideoView(WLVideoView seVideoView) {
		this.mWlVideoView = seVideoView;
	}

	/**
	 * Forwards to the bottom bar; this class keeps no reference to the listener.
	 */
	public void setChangeOrientationListener(ChangeOrientationListener listener) {
		mWlVideoBottomBar.setChangeOrientationListener(listener);
	}

	public WLVideoTopBar getSeVideoTopbar() {
		return mWlVideoTopBar;
	}

	public void setSeVideoTopbar(WLVideoTopBar seVideoTopbar) {
		this.mWlVideoTopBar = seVideoTopbar;
	}

	public WLVideoBottomBar getSeVideoBottomBar() {
		return mWlVideoBottomBar;
	}

	public void setSeVideoBottomBar(WLVideoBottomBar seVideoBottomBar) {
		this.mWlVideoBottomBar = seVideoBottomBar;
	}

	public WLVideoTipsLayout getSeVideoTipsLayout() {
		return mWlVideoTipsLayout;
	}

	public void setSeVideoTipsLayout(WLVideoTipsLayout seVideoTipsLayout) {
		this.mWlVideoTipsLayout = seVideoTipsLayout;
	}

	private WLVideoView mWlVideoView;
	private WLVideoTopBar mWlVideoTopBar;
	private WLVideoBottomBar mWlVideoBottomBar;
	private WLVideoTipsLayout mWlVideoTipsLayout;
	private WLLightLayout mLightLayout;
	private WLVolumeLayout mVolumeLayout;

	private TopBarClickBackListener mTopListener;

	private Uri uri;

	/**
	 * Message codes for mHander: 1 applies the lock state to the controls, 2 hides the lock
	 * layout, 3 shows it; handleMessage compares what against each, so the values must stay
	 * distinct.
	 */
	private int showFlag = 1;
	private int hideLockFlag = 2;
	private int showLockFlag = 3;

	/**
	 * lockFlag mirrors the lock checkbox; hiddenFlag stays true until the play checkbox starts
	 * playback and gates the auto-resume in onInfo.
	 */
	boolean lockFlag = false;
	boolean hiddenFlag = true;

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the view, so queued
	 * changes touch the views on that thread.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == showFlag) {
				// While locked, brightness, volume, top and bottom bars are hidden together; when
				// unlocked only the bottom bar animates in and the top bar is left as it is.
				if (lockFlag) {
					getmLightLayout().hideLightLayout();
					getmVolumeLayout().hideVolumeLayout();
					getSeVideoTopbar().hideTopbarLayout();
					getSeVideoBottomBar().hideBottomBarLayout();
				} else {
					getSeVideoBottomBar().animateShow();
				}
			} else if (msg.what == hideLockFlag) {
				hideLockCb();
			} else if (msg.what == showLockFlag) {
				showLockCb();
			}
		}
	};
	private Context mContext;

	public WLVideoLayout(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public WLVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public WLVideoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	/**
	 * The video view is looked up before the bottom bar is wired to it; the lock checkbox comes
	 * from WLLockCbLayout instead of a lookup in rootView.
	 */
	private void initView() {
		EventBus.getDefault().register(this);
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_view_media_player_layout, this);
		videoImageView = (WLVideoImageView) rootView.findViewById(R.id.video_image_view);
		mPlayCb = (CheckBox) rootView.findViewById(R.id.video_play_checkbox);
		mPlayCb.setOnCheckedChangeListener(this);
		mPlayBackOrForwardLayout = (WLPlayBackOrForwardLayout) rootView.findViewById(R.id.play_back_layout);
		mLockCbLayout = (WLLockCbLayout) rootView.findViewById(R.id.lock_layout);
		mLockCb = mLockCbLayout.getLockCb();
		mLockCb.setOnCheckedChangeListener(this);
		mWlVideoView = (WLVideoView) rootView.findViewById(R.id.video_view);
		mWlVideoView.setSEVideoLayout(this);
		mWlVideoTopBar = (WLVideoTopBar) rootView.findViewById(R.id.video_top_bar_layout);
		mWlVideoBottomBar = (WLVideoBottomBar) rootView.findViewById(R.id.video_bottom_bar_layout);
		mWlVideoView.setmBottomBar(mWlVideoBottomBar);
		mWlVideoBottomBar.setWlVideoView(mWlVideoView);
		// The same video view is handed to the bottom bar twice, once as a view and once as its
		// media player.
		mWlVideoBottomBar.setMediaPlayer(mWlVideoView);
		mWlVideoBottomBar.setMplayBFLayout(mPlayBackOrForwardLayout);
		mWlVideoTipsLayout = (WLVideoTipsLayout) rootView.findViewById(R.id.video_tips_layout);
		mLightLayout = (WLLightLayout) rootView.findViewById(R.id.light_alpha_layout);
		mVolumeLayout = (WLVolumeLayout) rootView.findViewById(R.id.volume_layout);
	}

	/**
	 * 不同的直播间播放不同的直播
	 */
	public void onEventMainThread(VideoPlayEvent videoPlayEvent) {
		// Acts only when both the incoming and stored events are non-null and differ by equals;
		// the play button is shown again so the user can start the other stream, and current
		// playback is not stopped here.
		if (videoPlayEvent != null && this.videoPlayEvent != null) {
			if (!videoPlayEvent.equals(this.videoPlayEvent)) {
				if (mWlVideoView != null) {
					mPlayCb.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 在后台线程释放资源
	 */
	private void releaseVideo() {

		(new Thread() {
			public void run() {
				if (mWlVideoView != null)
					mWlVideoView.release(true);
				super.run();
			};

		}).start();

	}

	/**
	 * 开始播放
	 */
	public void startPlay(String playerUrl) {
		// The bottom bar is reset before the new URI is loaded; the prepared listener forces
		// normal speed 1.0.
		mWlVideoBottomBar.reset();
		uri = Uri.parse(playerUrl);
		mWlVideoView.setVideoURI(uri);
		mWlVideoView.requestFocus();
		mWlVideoView.setBufferSize(1024);
		mWlVideoView.setOnInfoListener(this);
		mWlVideoView.setOnBufferingUpdateListener(this);
		mWlVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
			}
		});
	}

	/**
	 * 释放资源，销毁内存
	 */

	public void relaseMediaPlayer() {
		// Nulling playUrl makes TextUtils.isEmpty true, so a later play tap shows the toast
		// instead of starting; release runs on the calling thread.
		playUrl = null;
		mWlVideoView.release(true);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Example: percent 45 fills the string's arguments with "45" and "%".
		String loadtips = mContext.getString(R.string.video_mediaplayer_loading_info, "" + percent, "%");
		mWlVideoTipsLayout.setLoadRateText(loadtips);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Pauses and shows the tips only if playback was running; both rate texts are cleared
			// so old values don't show until the next update.
			if (mWlVideoView.isPlaying()) {
				mWlVideoView.pause();

				mWlVideoTipsLayout.setLoadImageVisibility(true);
				mWlVideoTipsLayout.setDownloadRateText("");
				mWlVideoTipsLayout.setLoadRateText("");
				mWlVideoTipsLayout.setDownloadRateTvVisible(true);
				mWlVideoTipsLayout.setLoadRateTvVisible(true);
			}
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// extra carries the rate; e.g. 256 gives the arguments "256" and "kb/s".
			String downloadRateString = mContext.getString(R.string.video_mediaplayer_download_rate_info, "" + extra, "kb/s");
			mWlVideoTipsLayout.setDownloadRateText(downloadRateString);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Resumes only once the play checkbox has started playback. Example: lastPlayTime
			// 30000 gives seekTo(30000), reset to 0, then start; a later buffering end only
			// starts. The tips are hidden in either case.
			if (hiddenFlag == false) {
				if (lastPlayTime > 0) {
					mWlVideoView.seekTo(lastPlayTime);
					lastPlayTime = 0;
				}
				mWlVideoView.start();
			}
			mWlVideoTipsLayout.setLoadImageVisibility(false);
			mWlVideoTipsLayout.setDownloadRateTvVisible(false);
			mWlVideoTipsLayout.setLoadRateTvVisible(false);
			break;
		}
		// Returns true for every info code, handled or not.
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!EventBus.getDefault().isRegistered(this)) {
			// The isRegistered check keeps a single registration when the view is attached again
			// after a detach, since the constructor already registered.
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering on detach pairs with the re-registration in onAttachedToWindow.
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			Log.i("WLVideoLayout", "onVisibilityChanged View.VISIBLE");
		} else {
			Log.i("WLVideoLayout", "onVisibilityChanged View.invisible");
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			Log.i("WLVideoLayout", " onWindowFocusChanged hasWindowFocus");
		} else {
			Log.i("WLVideoLayout", "onWindowFocusChanged  nothasWindowFocus");
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			Log.i("WLVideoLayout", "onWindowVisibilityChanged View.VISIBLE");
		} else {
			Log.i("WLVideoLayout", "onWindowVisibilityChanged View.invisible");
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onWindowSystemUiVisibilityChanged(int visible) {
		super.onWindowSystemUiVisibilityChanged(visible);
		if (visible == View.VISIBLE) {
			Log.i("WLVideoLayout", "onWindowSystemUiVisibilityChanged View.VISIBLE");
		} else {
			Log.i("WLVideoLayout", "onWindowSystemUiVisibilityChanged View.invisible");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.lock_btn:
			// The lock state is saved first, then showFlag is queued so the handler applies it to
			// the controls on a later loop pass.
			lockFlag = isChecked;
			if (isChecked) {
				mLockCb.setBackgroundResource(R.drawable.video_selector_lock);
			} else {
				mLockCb.setBackgroundResource(R.drawable.video_selector_unlock);
			}
			mHander.sendEmptyMessage(showFlag);
			break;
		case R.id.video_play_checkbox:
			// Unchecking does nothing. Checking hides the play button and cover image and shows
			// the bottom bar, then starts only with a non-empty playUrl; hiddenFlag is cleared
			// after startPlay so buffering end may resume.
			if (isChecked) {
				mPlayCb.setVisibility(View.GONE);
				videoImageView.setVisibility(View.GONE);
				mWlVideoBottomBar.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(playUrl)) {
					Log.i("saveHistory", "onCheckedChanged");
					mWlVideoView.setVisibility(View.VISIBLE);
					startPlay(playUrl);
					hiddenFlag = false;

				} else {
					Toast.makeText(mContext, "获取播放地址失败!", 0).show();
				}

			}
			break;
		}
	}

	public void hideLockcbDelayed() {
		// Hides the lock layout 2000 ms later; earlier pending hides are not removed, so each call
		// queues its own.
		mHander.sendEmptyMessageDelayed(hideLockFlag, 2000);
	}

	public void setCurrentLiveVideoName(String name) {
		if (getSeVideoBottomBar().getCurrentMedaiTv() != null) {
			getSeVideoBottomBar().getCurrentMedaiTv().setText(name);
		}
	}

	public boolean isPlaying() {
		return mWlVideoView.isPlaying();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the orientation from the current resources, not from newConfig; landscape gets the
		// small-screen drawable, anything else the full-screen one.
		if (isLandscape()) {
			getSeVideoBottomBar().getChangeBtn().setBackgroundResource(R.drawable.video_selector_small);
		} else {
			getSeVideoBottomBar().getChangeBtn().setBackgroundResource(R.drawable.video_selector_full);
		}
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
