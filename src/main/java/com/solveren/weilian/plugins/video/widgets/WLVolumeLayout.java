/*
 * A volume overlay that reads the music stream's maximum and current level from AudioManager when
 * constructed, then inflates a seek bar and a percentage label. Seek-bar progress (0–100 percent)
 * maps back onto the stream's volume steps. Every constructor reads both volumes before calling
 * init(), because init() turns mVolume into the initial percentage. Setting progress through
 * setCurrentVolume fires onProgressChanged, which updates the system volume and the label
 * together.
 */
package com.solveren.weilian.plugins.video.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solveren.huanjing.R;

public class WLVolumeLayout extends RelativeLayout implements SeekBar.OnSeekBarChangeListener{
	/**
	 * 当前声音大小
	 */
	private int mVolume = -1;
	/**
	 * 最大声音
	 */
	private int mMaxVolume;
	/**
	 * 显示隐藏标识
	 */
	private int showFlag = 1;
	/**
	 * 音频管理器
	 */
	private AudioManager mAudioManager;
	/**
	 * 声音大小的进度条
	 */
	private SeekBar mVolumeSeekBar;
	/**
	 * 显示进度的TextView
	 */
	private TextView percentTv;
	private Context mContext;

	public WLVolumeLayout(Context context) {
		super(context);
		mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// 最大音量
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 当前音量
		mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		init();
	}

	public WLVolumeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// 最大音量
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 当前音量
		mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		init();
	}

	public WLVolumeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// 最大音量
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 当前音量
		mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		init();
	}
	public int getmMaxVolume() {
		return mMaxVolume;
	}

	public void setmMaxVolume(int mMaxVolume) {
		this.mMaxVolume = mMaxVolume;
	}

	public int getmVolume() {
		return mVolume;
	}

	public void setmVolume(int mVolume) {
		this.mVolume = mVolume;
	}

	public SeekBar getmVolumeSeekBar() {
		return mVolumeSeekBar;
	}

	public void setmVolumeSeekBar(SeekBar mVolumeSeekBar) {
		this.mVolumeSeekBar = mVolumeSeekBar;
	}

	private void init() {
		LayoutInflater inflate = LayoutInflater.from(getContext());
		View v = inflate.inflate(R.layout.video_view_volume_layout, this);
		percentTv = (TextView) v.findViewById(R.id.volume_tv);
		mVolumeSeekBar = (SeekBar) v.findViewById(R.id.volume_seekbar);
		// Disabled so the user cannot drag it; progress changes only through code such as
		// setCurrentVolume.
		mVolumeSeekBar.setEnabled(false);
		// Converts stream steps to a truncated percent, e.g. volume 7 of max 15 gives 7/15*100 =
		// 46.67, shown as 46.
		int curr = (int) ((float) mVolume / mMaxVolume * 100);
		mVolumeSeekBar.setProgress(curr);
		// Registered after the first setProgress, so showing the initial level does not write it
		// back to AudioManager.
		mVolumeSeekBar.setOnSeekBarChangeListener(this);
		String percentString = mContext.getString(R.string.video_mediaplayer_percent_info, "" + curr, "%");
		percentTv.setText(percentString);
	}
	public void setCurrentVolume(int currentVolume){
		// The value is in progress (percent) units, not stream steps, and it reaches AudioManager
		// through onProgressChanged.
		mVolumeSeekBar.setProgress(currentVolume);
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Percent back to steps, truncated: progress 46 with max 15 gives 0.46*15 = 6.9, so 6, one
		// step below the 7 read at startup.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ((progress / 100.0) * mMaxVolume),
				AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
		String percentString = mContext.getString(R.string.video_mediaplayer_percent_info, "" + progress, "%");
		percentTv.setText(percentString);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	/**
	 * Holds whether the last visibility change reported VISIBLE.
	 */
	boolean flag = false;
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(visibility == View.VISIBLE){
			flag = true;
		}else{
			flag = false;
		}
	}
	/**
	 * 用于隐藏声音的dialog
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hides only for messages whose what equals showFlag (1) and only while the view is
			// still visible.
			if (msg.what == showFlag && getVisibility() == View.VISIBLE)
				setVisibility(View.GONE);
		};
	};
	
	public void hideVolumeLayout(){
		setVisibility(View.GONE);
	}
}
