/*
 * Wraps one Vitamio MediaPlayer at a time behind a SurfaceView, with two states: mCurrentState
 * follows the player, mTargetState records what callers asked for, so start and seekTo issued
 * while preparing are replayed in onPrepared. setVideoURI drives openVideo, prepareAsync and
 * onPrepared; release tears the player down. Touches go through a GestureDetector to the layout,
 * volume, light and bottom-bar widgets, and setSEVideoLayout must be called first or touches get
 * default handling. External listeners may be set at any time, since the internal ones read them
 * at callback time.
 */
package com.solveren.weilian.plugins.video.widgets;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.solveren.weilian.plugins.video.listeners.MediaPlayerListener;

import io.vov.vitamio.MediaPlayer;

/**
 * 视频播放控件：持有Vitamio播放器，提供播放控制接口给底部导航栏，
 * 并处理手势（单击显示控制栏，左右滑动快进快退，右侧上下滑动调节音量，左侧上下滑动调节亮度）
 */
public class WLVideoView extends SurfaceView implements MediaPlayerListener {

	/** 与Vitamio VideoView的布局方式一致 */
	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	/**
	 * IDLE and PREPARING mean the player must not be called yet; isInPlaybackState accepts every
	 * other value.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_COMPLETED = 5;

	/** 手势方向：未定、水平、垂直 */
	private static final int SCROLL_NONE = 0;
	private static final int SCROLL_HORIZONTAL = 1;
	private static final int SCROLL_VERTICAL = 2;

	private Context mContext;
	private MediaPlayer mMediaPlayer;
	private Uri mUri;
	private int mCurrentState = STATE_IDLE;
	// 未准备好时调用start()，准备好后自动播放
	private int mTargetState = STATE_IDLE;
	/**
	 * Pending seek in ms, replayed by onPrepared; 0 means none, so seekTo(0) before preparation is
	 * not replayed.
	 */
	private long mSeekWhenPrepared = 0;
	private int mCurrentBufferPercentage = 0;
	private int mBufferSize = 0;

	/**
	 * When true, horizontal swipes show no seek overlay and do not move the bottom bar.
	 */
	private boolean liveFlag = false;
	/**
	 * Fallback for setVideoLayout while the parent has not been measured.
	 */
	private int mParentWidth = 0;

	private WLVideoLayout mSeVideoLayout;
	private WLVideoBottomBar mBottomBar;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	private GestureDetector mGestureDetector;
	private int mScrollMode = SCROLL_NONE;
	/**
	 * Kept as floats so the small per-event deltas in onScroll accumulate; as ints, a 0.3 step
	 * (height 1000, distanceY 3) would be truncated away on every move.
	 */
	private float mVolumeProgress;
	private float mLightProgress;

	public WLVideoView(Context context) {
		super(context);
		init(context);
	}

	public WLVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WLVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mGestureDetector = new GestureDetector(context, new VideoGestureListener());
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Must be set before touches arrive: onTouchEvent checks it, and the gesture callbacks
	 * dereference it without a check.
	 */
	public void setSEVideoLayout(WLVideoLayout layout) {
		this.mSeVideoLayout = layout;
	}

	public void setmBottomBar(WLVideoBottomBar bottomBar) {
		this.mBottomBar = bottomBar;
	}

	public void setLiveFlag(boolean flag) {
		this.liveFlag = flag;
	}

	public void setParentWidth(int width) {
		this.mParentWidth = width;
	}

	public void setBufferSize(int bufSize) {
		this.mBufferSize = bufSize;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	/**
	 * 设置播放地址：释放旧的播放器，新建播放器并异步准备
	 */
	public void setVideoURI(Uri uri) {
		// Clearing the pending seek keeps the old video's position off the new one; mTargetState
		// survives, so an earlier start() makes the new video play once prepared.
		mUri = uri;
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		// A null uri returns before release, leaving any current player untouched.
		if (mUri == null) {
			return;
		}
		release(false);
		mCurrentBufferPercentage = 0;
		MediaPlayer player = new MediaPlayer(mContext);
		player.setOnPreparedListener(mPreparedListener);
		player.setOnInfoListener(mInfoListener);
		player.setOnBufferingUpdateListener(mBufferingUpdateListener);
		player.setOnCompletionListener(mCompletionListener);
		player.setDisplay(getHolder());
		player.setDataSource(mContext, mUri);
		mMediaPlayer = player;
		// State becomes PREPARING and listeners are attached before prepareAsync, so a fast
		// onPrepared cannot be missed or have its PREPARED overwritten.
		mCurrentState = STATE_PREPARING;
		player.prepareAsync();
	}

	/**
	 * Runs the external listener first, then the pending seek, then start if requested;
	 * mCurrentState is already PREPARED, so both calls reach the player directly.
	 */
	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mCurrentState = STATE_PREPARED;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}
			if (mTargetState == STATE_PLAYING) {
				start();
			}
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (mOnInfoListener != null) {
				return mOnInfoListener.onInfo(mp, what, extra);
			}
			return false;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mCurrentState = STATE_COMPLETED;
			// The target also becomes COMPLETED, so the next openVideo does not autoplay unless
			// start() is called again.
			mTargetState = STATE_COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
	}

	@Override
	public void start() {
		// Before preparation only the intent is recorded: setVideoURI followed at once by start()
		// leaves target PLAYING, and onPrepared starts playback.
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		mTargetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		// Checking isPlaying keeps a prepared but never-started player in PREPARED; setting the
		// target to PAUSED cancels a pending autoplay.
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	@Override
	public void seekTo(long msec) {
		// A seek reaching the player drops any pending one; otherwise the latest position waits
		// for onPrepared.
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	@Override
	public long getCurrentPosition() {
		if (isInPlaybackState()) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public long getDuration() {
		if (isInPlaybackState()) {
			return mMediaPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public int getBufferPercentage() {
		// Answers the cached value even while preparing; openVideo resets it to 0.
		if (mMediaPlayer != null) {
			return mCurrentBufferPercentage;
		}
		return 0;
	}

	/**
	 * 释放播放器，可在任意线程调用
	 * @param clearTargetState true时同时清除“准备好后播放”的目标状态
	 */
	public void release(boolean clearTargetState) {
		// The field is cleared before release so the state checks find no player rather than a
		// released one.
		MediaPlayer player = mMediaPlayer;
		mMediaPlayer = null;
		if (player != null) {
			player.release();
		}
		mCurrentState = STATE_IDLE;
		if (clearTargetState) {
			mTargetState = STATE_IDLE;
		}
	}

	/**
	 * 停止播放并释放播放器
	 */
	public void releaseMediaPlayer() {
		release(true);
	}

	/**
	 * 设置视频显示方式
	 * @param layout VIDEO_LAYOUT_ORIGIN/SCALE/STRETCH/ZOOM
	 * @param aspectRatio 宽高比，0表示按父控件
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			return;
		}
		// Prefers the parent's measured width and falls back to mParentWidth while that is still
		// 0.
		int parentWidth = mParentWidth;
		if (getParent() instanceof View && ((View) getParent()).getWidth() > 0) {
			parentWidth = ((View) getParent()).getWidth();
		}
		// ZOOM, STRETCH, an unknown ratio or an unknown width fill the parent; otherwise height
		// follows width, e.g. width 1080 and ratio 1.78 give height 606.
		if (layout == VIDEO_LAYOUT_ZOOM || layout == VIDEO_LAYOUT_STRETCH || aspectRatio <= 0 || parentWidth <= 0) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			lp.width = parentWidth;
			lp.height = (int) (parentWidth / aspectRatio);
		}
		setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mSeVideoLayout == null) {
			return super.onTouchEvent(event);
		}
		// Every event goes to the detector; UP and CANCEL are handled here because the detector
		// reports no scroll end, and returning true keeps later move and up events coming.
		mGestureDetector.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			endScroll();
		}
		return true;
	}

	/**
	 * 手指抬起：结束快进快退，稍后隐藏音量、亮度层
	 */
	private void endScroll() {
		if (mScrollMode == SCROLL_HORIZONTAL) {
			if (!liveFlag && mBottomBar != null) {
				mBottomBar.stopSeek();
			}
			if (mSeVideoLayout.getPlayBackOrForwardLayout() != null) {
				mSeVideoLayout.getPlayBackOrForwardLayout().setVisibility(View.GONE);
			}
		} else if (mScrollMode == SCROLL_VERTICAL) {
			// Volume and light panels stay visible for 1000 ms after the finger lifts; the
			// runnable reads mSeVideoLayout when it runs.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mSeVideoLayout.getmVolumeLayout() != null) {
						mSeVideoLayout.getmVolumeLayout().hideVolumeLayout();
					}
					if (mSeVideoLayout.getmLightLayout() != null) {
						mSeVideoLayout.getmLightLayout().hideLightLayout();
					}
				}
			}, 1000);
		}
		mScrollMode = SCROLL_NONE;
	}

	private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Each new gesture starts undecided; its direction is fixed on the first scroll event.
			mScrollMode = SCROLL_NONE;
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 锁屏时只显示锁按钮，以便解锁
			if (!mSeVideoLayout.isLockFlag()) {
				if (mSeVideoLayout.getSeVideoTopbar() != null) {
					mSeVideoLayout.getSeVideoTopbar().showTopBarLayout();
				}
				if (mBottomBar != null) {
					mBottomBar.showBottomBarLayout();
				}
			}
			// The lock checkbox is shown on every tap, locked or not, and hidden again later.
			mSeVideoLayout.showLockCb();
			mSeVideoLayout.hideLockcbDelayed();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// While locked, swipes do nothing; a zero-size view is skipped so the ratios below
			// stay finite.
			if (mSeVideoLayout.isLockFlag() || e1 == null) {
				return false;
			}
			int width = getWidth();
			int height = getHeight();
			if (width <= 0 || height <= 0) {
				return false;
			}
			if (mScrollMode == SCROLL_NONE) {
				// Direction is chosen once and ties go horizontal, e.g. distanceX -12 and
				// distanceY 5 give HORIZONTAL. A vertical swipe picks volume or light by the half
				// its first touch fell in and snapshots that seekbar's progress as the start
				// value.
				if (Math.abs(distanceX) >= Math.abs(distanceY)) {
					mScrollMode = SCROLL_HORIZONTAL;
					if (!liveFlag && mSeVideoLayout.getPlayBackOrForwardLayout() != null) {
						mSeVideoLayout.getPlayBackOrForwardLayout().setVisibility(View.VISIBLE);
					}
				} else {
					mScrollMode = SCROLL_VERTICAL;
					if (e1.getX() > width / 2) {
						WLVolumeLayout volumeLayout = mSeVideoLayout.getmVolumeLayout();
						if (volumeLayout != null) {
							mVolumeProgress = volumeLayout.getmVolumeSeekBar().getProgress();
							volumeLayout.setVisibility(View.VISIBLE);
						}
					} else {
						WLLightLayout lightLayout = mSeVideoLayout.getmLightLayout();
						if (lightLayout != null) {
							mLightProgress = lightLayout.getmLightSeekBar().getProgress();
							lightLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			if (mScrollMode == SCROLL_HORIZONTAL) {
				// 直播不能拖动进度；向右滑distanceX为负，即快进
				if (!liveFlag && mBottomBar != null) {
					// Passes the step as a fraction of view width: a 54 px rightward move on a
					// 1080 px view passes -0.05.
					mBottomBar.setPlayProgress(distanceX / width);
				}
			} else if (e1.getX() > width / 2) {
				// 向上滑distanceY为正，音量增大（0到100）
				WLVolumeLayout volumeLayout = mSeVideoLayout.getmVolumeLayout();
				if (volumeLayout != null) {
					// A full-height swipe spans the whole range: height 800 and distanceY 20 add
					// 2.5, then the result is clamped.
					mVolumeProgress = Math.max(0, Math.min(100, mVolumeProgress + distanceY * 100 / height));
					volumeLayout.setCurrentVolume((int) mVolumeProgress);
				}
			} else {
				// 亮度0到255
				WLLightLayout lightLayout = mSeVideoLayout.getmLightLayout();
				if (lightLayout != null) {
					int max = lightLayout.getmLightSeekBar().getMax();
					// Scaled by the seekbar's max instead, so with max 255 and height 1000 a 10 px
					// move adds 2.55 before clamping.
					mLightProgress = Math.max(0, Math.min(max, mLightProgress + distanceY * max / height));
					lightLayout.getmLightSeekBar().setProgress((int) mLightProgress);
				}
			}
			return true;
		}
	}
}
