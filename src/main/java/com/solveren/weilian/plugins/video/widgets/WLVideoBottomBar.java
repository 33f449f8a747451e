/*
 * Bottom control bar for a video player: it inflates the play/pause, orientation, seek bar and
 * time views and keeps them in step with a MediaPlayerListener through a Handler loop that redraws
 * progress about once a second. For on-demand media the bar shows position in thousandths of the
 * duration, and drags or swipe gestures become seekTo calls. In live mode it maps wall-clock time
 * between startTime and endTime onto the bar and disables dragging. The same Handler carries
 * delayed hide messages, so each time the bar becomes visible it queues its own hide two seconds
 * later.
 */
package com.solveren.weilian.plugins.video.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solveren.huanjing.R;
import com.solveren.weilian.plugins.video.listeners.ChangeOrientationListener;
import com.solveren.weilian.plugins.video.listeners.HideOrShowListener;
import com.solveren.weilian.plugins.video.listeners.MediaPlayerListener;
import com.solveren.weilian.plugins.video.models.NotifyLiveNewEvent;
import com.solveren.weilian.plugins.video.utils.StringUtils;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.MediaPlayer;

/**
 * Implements the show/hide, click, seek bar and completion callbacks itself, so one instance is
 * the listener for its child views and for the WLVideoView passed to setWlVideoView.
 */
public class WLVideoBottomBar extends RelativeLayout implements HideOrShowListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {

	private MediaPlayerListener mPlayer;
	private AudioManager mAM;
	/**
	 * True while the user holds the seek bar thumb; setProgress then returns 0 without touching
	 * the views, and the non-live tick stops rescheduling itself until onStopTrackingTouch.
	 */
	private boolean mDragging;
	/**
	 * When true, every seek bar change seeks the player at once (set by the gesture path
	 * setPlayProgress(float)); when false, the seek happens once when the drag ends. Cleared by
	 * stopSeek and reset.
	 */
	private boolean mInstantSeeking = false;
	/**
	 * Last duration read from the player in milliseconds, cached by setProgress so the seek bar
	 * callbacks can turn progress back into a time.
	 */
	private long mDuration;

	private Animation mAnimIn;
	private Animation mAnimOut;

	/**
	 * Message codes on mHandler: SHOW_PROGRESS drives the refresh loop, and showFlag carries a
	 * hide request whose obj must be a Boolean.
	 */
	private static final int SHOW_PROGRESS = 2;
	private static final int showFlag = 4;

	/**
	 * Set true before each hide message is queued and boxed into its obj; cleared when the bar
	 * stops being visible.
	 */
	boolean flag = false;

	private ChangeOrientationListener mChangeOrientationListener;
	private WLVideoTipsLayout mTipsLayout;
	private Context mContext;

	private Button changeBtn;// 切换横竖屏
	private TextView currentMedaiTv;// 当前播放的media名称

	private ImageButton nextBtn;
	private ImageButton playBtn;
	private TextView playTimeTv;
	private SeekBar playSeekBar;
	private TextView totalTimeTv;
	
	boolean liveFlag = false;

	private WLVideoView wlVideoView;
	
	/**
	 * Set by onCompletion so that the next play/pause press rewinds to the start before toggling.
	 */
	private boolean endFlag = false;
	
	 /**
     * 当前视频播放时间
     */
    private long mCurrentPosition;
	
	/**
	 * Created on the constructing thread, normally the UI thread, so refresh ticks and hide
	 * messages touch the views there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				// Live ticks repeat every 1000 ms whether or not a drag is in progress, since
				// setProgress returns 0 here and the seek bar is disabled.
				if (liveFlag) {
					setProgress();
					Message msg2 = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg2, 1000);
					updatePausePlay();
				}else{
					// Non-live ticks land on the next whole second of playback, e.g. position
					// 12345 ms gives a delay of 1000 - 345 = 655 ms. While dragging nothing is
					// rescheduled, and onStopTrackingTouch restarts the loop.
					long pos = setProgress();
					if (!mDragging) {
						msg = obtainMessage(SHOW_PROGRESS);
						sendMessageDelayed(msg, 1000 - (pos % 1000));
						updatePausePlay();
					}
				}
				break;
			case showFlag:
				// Hide messages built by the hide methods always carry Boolean true, so this cast
				// succeeds for them.
				boolean tag = (Boolean) msg.obj;

				if (tag == true) {
					animateHide();
				}
				break;
			}
		}
	};
	
	    /**
	     * 直播开始时间
	     */
	    public long startTime;
	    /**
	     * 直播结束时间
	     */
	    public long endTime;

	public WLVideoBottomBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public WLVideoBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public WLVideoBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	
	/**
	 * Registers this bar for completion so that endFlag is set when playback finishes.
	 */
	public void setWlVideoView(WLVideoView VideoView){
		wlVideoView=VideoView;
		wlVideoView.setOnCompletionListener(this);
	}

	
	public long getmCurrentPosition() {
		return mCurrentPosition;
	}

	public void setmCurrentPosition(long mCurrentPosition) {
		this.mCurrentPosition = mCurrentPosition;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public Button getChangeBtn() {
		return changeBtn;
	}

	public void setChangeBtn(Button changeBtn) {
		this.changeBtn = changeBtn;
	}

	public TextView getCurrentMedaiTv() {
		return currentMedaiTv;
	}

	public void setCurrentMedaiTv(TextView currentMedaiTv) {
		this.currentMedaiTv = currentMedaiTv;
	}

	public void setTotalTimeText(String endTime) {
		if (totalTimeTv != null) {
			totalTimeTv.setText(endTime);
		}
	}
	
	
	 
	  /**
	   *  停止ProgressBar
	   */
	  public void stop() {
		  // Removes only queued refresh ticks; pending hide messages stay queued.
		  if(mHandler!=null){
			  mHandler.removeMessages(SHOW_PROGRESS);
		  }
       
    }

	  /**
	   *  启动ProgressBar
	   */
	  public void reStart() {
		  if(mHandler!=null){
			  mHandler.sendEmptyMessage(SHOW_PROGRESS);
		  }
	  }
	  
	  
	  /**
	   *           滑动快进或快退
	   * @param percent
	   */
	  public void setPlayProgress(float percent){
		  // Gesture seek: halts the refresh loop so it cannot overwrite the bar, and turns on
		  // instant seeking so onProgressChanged seeks the player on each change.
		  mInstantSeeking = true;
		  mHandler.removeMessages(SHOW_PROGRESS);
		  if(percent < 0){
			  backOrForwardFlag = true;
		  }else{
			  if(percent > 0){
				  backOrForwardFlag = false;
			  }
		  }
		  // The step is negated before use, e.g. with a max of 1000 and percent -0.1, temp is -100
		  // and the bar moves by +100. A zero percent leaves backOrForwardFlag unchanged.
		  int temp = (int) (playSeekBar.getMax()*percent);
		  setPlayProgress(-temp);
	  }
	  
	  /**
	   *    滑动之后的快进或快退
	   * @param progress
	   */
	  public void setPlayProgress(int progress) {
		//如果快进
		  if(progress > 0){
			  // Positive steps show the kuaijin image and negative ones the kuaitui image; a zero
			  // step leaves the image as it is.
			  if (getMplayBFLayout() != null) {
					getMplayBFLayout().setBFImg(
							R.drawable.video_skin_icon_kuaijin_normal);
				}
		  }else{
			  //快退
			  if(progress < 0){
				  if (getMplayBFLayout() != null) {
						getMplayBFLayout().setBFImg(
								R.drawable.video_skin_icon_kuaitui_normal);
					}
			  }
		  }
		  // SeekBar clamps the sum into its range, and the resulting onProgressChanged call
		  // updates the time texts and, in instant mode, the player.
		  playSeekBar.setProgress(playSeekBar.getProgress() + progress);
        
    }

	/**
	 * Returns the playback position used to time the next tick; 0 when no player is set, while
	 * dragging, or in live mode.
	 */
	private long setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		
		long position = 0L;
		if (liveFlag) {
			// Live length in seconds; when endTime is not after startTime this is zero or negative
			// and the bar is left untouched.
			long liveDuration = (endTime - startTime) / 1000L;
			
			if (playTimeTv != null) {
				playTimeTv.setText(StringUtils.formatDuring(System.currentTimeMillis()));
			}
			
			//直播结束
            if(endTime>0&&System.currentTimeMillis()>=endTime){
                EventBus.getDefault().post(new NotifyLiveNewEvent(true));
            }
			
			if (totalTimeTv != null) {
				totalTimeTv.setText(StringUtils.formatDuring(endTime));
			}
			
			// 直播进度按开始、结束时间换算
			if (liveDuration > 0) {
				// Elapsed live time in thousandths of the live length, e.g. a 3600 s broadcast 900
				// s in gives 250.
				long livePos = (System.currentTimeMillis() - startTime) / 1000L;
				long pos = 1000L * livePos / liveDuration;
				int percent = mPlayer.getBufferPercentage();
				// Buffer percentage 0 to 100 is scaled by 10 onto the same thousandths scale as
				// the progress.
				playSeekBar.setSecondaryProgress(percent * 10);
				playSeekBar.setProgress((int) pos);
			}
			
            return 0;
        }else{
        	position = mPlayer.getCurrentPosition();
        	mCurrentPosition = position;

            long duration = mPlayer.getDuration();
            if (playSeekBar != null) {
            	if (duration > 0) {
                    // Position in thousandths of the duration, e.g. 30000 ms of 120000 ms gives
                    // 250; skipped when the duration is 0 to avoid dividing by zero.
                    long pos = 1000L * position / duration;
                    playSeekBar.setProgress((int) pos);
                }
                int percent = mPlayer.getBufferPercentage();
                playSeekBar.setSecondaryProgress(percent * 10);
            }

            mDuration = duration;
            
            if (totalTimeTv != null) {
            	totalTimeTv.setText(StringUtils.generateTime(mDuration));
            }
            if (playTimeTv != null) {
            	playTimeTv.setText(""+StringUtils.generateTime(position));
            }
            
            return position;
        }
	}

	/**
	 * @param myMediaPlayerControl
	 *            the player control to set
	 */
	public void setMediaPlayer(MediaPlayerListener myMediaPlayerControl) {
		this.mPlayer = myMediaPlayerControl;
		// Refreshes the play button at once so it reflects whether the new player is already
		// playing.
		updatePausePlay();
	}

	public void setChangeOrientationListener(
			ChangeOrientationListener changeOrientationListener) {
		mChangeOrientationListener = changeOrientationListener;
	}

	// show the play and pause button
	private void updatePausePlay() {
		// set the correct resource for the play/pause button

		if (playBtn != null && mPlayer != null) {
			// Skipped until a player is set through setMediaPlayer; the first progress tick from
			// initView reaches here before that.
			if (mPlayer.isPlaying()) {
				playBtn.setImageResource(R.drawable.video_selector_vertical_pause_selector);
			} else {
				playBtn.setImageResource(R.drawable.video_selector_vertical_play_selector);
			}
		}
	}

	/**
	 * Animations and the audio manager are loaded before initView, which queues the first refresh
	 * tick.
	 */
	private void init() {
		mAnimIn = AnimationUtils.loadAnimation(mContext,
				R.anim.video_down_in);
		mAnimOut = AnimationUtils.loadAnimation(mContext,
				R.anim.video_down_out);
		mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		initView();
	}

	private WLPlayBackOrForwardLayout mplayBFLayout;

	public WLPlayBackOrForwardLayout getMplayBFLayout() {
		return mplayBFLayout;
	}

	public void setMplayBFLayout(WLPlayBackOrForwardLayout mplayBFLayout) {
		this.mplayBFLayout = mplayBFLayout;
	}

	/**
	 * @param flag
	 *            the liveFlag to set
	 */
	public void setLiveFlag(boolean flag) {
		// Both branches hide the media name and next button and show the bar and time views; only
		// live mode changes the bar's enabled state, and liveFlag also makes the seek callbacks do
		// nothing. Needs the views from initView.
		this.liveFlag = flag;
		if (liveFlag) {
			playSeekBar.setEnabled(false);
			currentMedaiTv.setVisibility(View.GONE);
			nextBtn.setVisibility(View.GONE);
			playSeekBar.setVisibility(View.VISIBLE);
			playTimeTv.setVisibility(View.VISIBLE);
			totalTimeTv.setVisibility(View.VISIBLE);
		}else{
			currentMedaiTv.setVisibility(View.GONE);
			nextBtn.setVisibility(View.GONE);
			playSeekBar.setVisibility(View.VISIBLE);
			playTimeTv.setVisibility(View.VISIBLE);
			totalTimeTv.setVisibility(View.VISIBLE);
		}
	}
	
	private void initView() {

		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.video_view_bottombar_layout, this);
		currentMedaiTv = (TextView) view.findViewById(R.id.current_media);
		nextBtn = (ImageButton)view.findViewById(R.id.next);
		changeBtn = (Button) view.findViewById(R.id.qie_huan);
		changeBtn.setOnClickListener(this);
		// These ids come from Vitamio's R class, so the inflated layout must use them; onClick
		// matches the same play/pause id.
		playBtn = (ImageButton) view.findViewById(io.vov.vitamio.R.id.mediacontroller_play_pause);
		playBtn.setOnClickListener(this);
		playTimeTv = (TextView) view.findViewById(io.vov.vitamio.R.id.mediacontroller_time_current);
		totalTimeTv = (TextView) view.findViewById(io.vov.vitamio.R.id.mediacontroller_time_total);
		playSeekBar = (SeekBar) view.findViewById(io.vov.vitamio.R.id.mediacontroller_seekbar);
		playSeekBar.setOnSeekBarChangeListener(this);
		// Starts the refresh loop during construction; setProgress returns 0 until a player is
		// set.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
	}

	/**
	 * set the current medai name
	 * 
	 * @param currentMedia
	 */
	public void setCurrentMedia(String currentMedia) {
		currentMedaiTv.setText(currentMedia);
	}

	@Override
	public void animateShow() {
		// The in-animation plays only when the bar was not already visible.
		if (!isVisible()) {
			show();
			startAnimation(mAnimIn);
		}
		updatePausePlay();
	}

	@Override
	public void animateHide() {
		if (isVisible()) {
			// INVISIBLE keeps the bar's layout space, unlike hide, which uses GONE; either change
			// runs onVisibilityChanged and clears flag.
			startAnimation(mAnimOut);
			setVisibility(View.INVISIBLE);
		}
		updatePausePlay();
	}

	@Override
	public void show() {
		if (!isVisible()) {
			setVisibility(View.VISIBLE);
		}
		updatePausePlay();
	}

	@Override
	public void hide() {
		if (isVisible()) {
			setVisibility(View.GONE);
		}
		updatePausePlay();
	}

	@Override
	public boolean isVisible() {
		return (getVisibility() == View.VISIBLE);
	}

	private void doPauseResume() {
		// Needs a player set through setMediaPlayer, as it is used without a null check.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case io.vov.vitamio.R.id.mediacontroller_play_pause:
			// After completion this restarts the refresh loop and rewinds to 0 before toggling the
			// player state.
			if(endFlag){
				endFlag = false;
				
				mHandler.removeMessages(SHOW_PROGRESS);
				mHandler.sendEmptyMessage((SHOW_PROGRESS));
				
				mPlayer.seekTo(0L);
				
				doPauseResume();
			}else{
				doPauseResume();
			}
			
			break;
		case R.id.qie_huan:
			if (mChangeOrientationListener != null) {
				mChangeOrientationListener.changeScreenOrientation();
			}
			break;
		default:
			break;
		}
	}
	
	

	private boolean backOrForwardFlag = false;// true为倒退
	/**
	 * 调整播放进度
	 */
	public void setProgress(boolean backFlag,int seekProgress) {
		// Records the direction and shifts the bar by seekProgress; the player is only sought
		// through onProgressChanged, and only in instant mode.
		backOrForwardFlag = backFlag;
		playSeekBar.setProgress(playSeekBar
                .getProgress() + seekProgress);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (!liveFlag) {
			// Maps thousandths back to milliseconds, e.g. progress 250 of a 120000 ms duration
			// gives 30000 ms. This also runs for programmatic changes, so each refresh tick
			// rewrites these texts.
			long newposition = (mDuration * progress) / 1000L;
			String time = generateTime(newposition);
			if (mInstantSeeking) {
				// Seeks on every change only in instant mode; otherwise onStopTrackingTouch seeks
				// once.
				mPlayer.seekTo(newposition);
			}
			if (mTipsLayout != null) {
				mTipsLayout.setTipsText(time);
			}
			if (playTimeTv != null) {
				playTimeTv.setText(time);
			}
			if (getMplayBFLayout() != null) {
				getMplayBFLayout().setProgressTv(time,
						generateTime(mDuration));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (!liveFlag) {
			mDragging = true;
			mHandler.removeMessages(SHOW_PROGRESS);
			if (mInstantSeeking) {
				// Mutes the music stream during instant-mode drags so the repeated seeks are
				// silent; onStopTrackingTouch unmutes in every case.
				mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
			if (mTipsLayout != null) {
				mTipsLayout.setTipsText("");
				mTipsLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (!liveFlag) {
			if (!mInstantSeeking) {
				mPlayer.seekTo((mDuration * seekBar.getProgress()) / 1000L);
			}
			if (mTipsLayout != null) {
				mTipsLayout.setTipsText("");
				mTipsLayout.setVisibility(View.GONE);
			}
			// Clears pending ticks so the restarted loop begins one second after the drag ends.
			mHandler.removeMessages(SHOW_PROGRESS);
			mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
			mDragging = false;
			mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		}
	}

	/**
	 * Ends a gesture seek begun by setPlayProgress(float) and restarts the refresh loop after one
	 * second.
	 */
	public void stopSeek() {
		mInstantSeeking = false;
		mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
	}

	/**
	 * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up, e.g. 3725000 ms gives 01:02:05
	 * and 125000 ms gives 02:05.
	 */
	public String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// Each time the bar becomes visible it restarts the refresh tick and queues an auto-hide
		// two seconds later.
		if (visibility == View.VISIBLE) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
			}
			flag = true;
			hideBottomBarlayoutDelayed();
		} else {
			flag = false;
		}
	}

	/**
	 * 延时2秒隐藏底部导航栏
	 */
	public void hideBottomBarlayoutDelayed() {
		Message msg = new Message();
		msg.what = showFlag;
		flag = true;
		// The boxed true lets the handler hide the bar and lets showBottomBarLayout remove this
		// message by its obj.
		msg.obj = flag;
		mHandler.sendMessageDelayed(msg, 2000);
	}

	/**
	 * 立刻隐藏底部导航栏
	 */
	public void hideBottomBarLayout() {
		Message msg = new Message();
		msg.what = showFlag;
		flag = true;
		msg.obj = flag;
		// Queued without delay, so it runs after messages already waiting in the queue.
		mHandler.sendMessage(msg);
	}

	/**
	 * 显示底部导航栏
	 */
	public void showBottomBarLayout() {
		flag = true;
		// Cancels pending hide messages whose obj is this Boolean; Boolean.valueOf(true) is
		// cached, so it matches those queued by the hide methods. A bar already shown queues its
		// new hide here, as onVisibilityChanged does not run for it.
		boolean wasVisible = isVisible();
		mHandler.removeMessages(showFlag, flag);
		animateShow();
		if (wasVisible) {
			hideBottomBarlayoutDelayed();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		endFlag = true;
	}
	
	
	/**
	 * Clears both seek modes, rewinds the player and the bar to 0 and queues a refresh tick.
	 */
	public void reset() {
		mInstantSeeking = false;
		mDragging = false;
		if(mPlayer!=null){
			mPlayer.seekTo(0L);
		}
		if(playSeekBar!=null){
			playSeekBar.setProgress(0);
		}
		if(mHandler!=null){
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	}
}
