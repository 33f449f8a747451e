/*
 * Serves as the base for call screens: on creation it gathers the telephony, audio and power
 * services, starts listening to the system call state, then keeps the screen awake and dismisses
 * the keyguard. Each call-state change is stored in systemCallState and passed to the
 * onSystemCallStateChanged hook for subclasses. Tones go through one ToneGenerator guarded by
 * mToneGeneratorLock, built at creation and released on destroy. onDestroy undoes the screen lock,
 * stops the call-state listener and frees the generator.
 */
package com.solveren.weilian.plugins.im.ui.activity.ccp;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.solveren.im.Log4j;
import com.solveren.weilian.basic.ccp.SDKCoreHelper;
import com.solveren.weilian.basic.ui.NetworkBaseActivity;

/**
 * 通讯activity基类，包含电话管理、音量管理、震动等基本功能
 */
public class CCPBaseActivity extends NetworkBaseActivity {

	private KeyguardLock mKeyguardLock = null;

	/** 管理系统电话 */
	private TelephonyManager telephonyManager;
	/**
	 * Created and registered only in initInstance, then unregistered and nulled in onDestroy.
	 */
	private GlobalPhoneStateListener mPhoneStateListener;
	private PowerManager mPowerManager;

	/**
	 * Built at the end of initInstance; lockScreen reads it without a null check, so initInstance
	 * must run first.
	 */
	private WakeLock mWakeLock;

	/**
	 * 用于播放音频的流类型
	 */
	private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;

	/**
	 * Stays null when construction throws, in which case playTone does nothing.
	 */
	private ToneGenerator mToneGenerator;

	/** 发生声音的相对音量 */
	private static final float TONE_RELATIVE_VOLUME = 100.0F;

	private Object mToneGeneratorLock = new Object();

	protected AudioManager mAudioManager = null;

	private OnAudioFocusChangeListener mAudioFocusChangeListener = null;

	private Vibrator mVibrator;
	
	/**
	 * Defaults to 6000 ms and is only read and written through getDuration and setDuration here.
	 */
	private int mDuration = 6 * 1000;

	/**
	 * 电话状态侦听器
	 */
	class GlobalPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Stored before logging so the field already holds the new state when the hook runs.
			systemCallState = state;
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log4j.debug("~~~~~~ GlobalPhoneStateListener 空闲");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log4j.debug("~~~~~~ GlobalPhoneStateListener 来电");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log4j.debug("~~~~~~ GlobalPhoneStateListener 摘机（正在通话中）");
				break;
			default:
				Log4j.debug("~~~~~~ GlobalPhoneStateListener state=" + state);
				break;
			}
			onSystemCallStateChanged(state);
		}
	}

	/** 系统通话状态 */
	protected int systemCallState = TelephonyManager.CALL_STATE_IDLE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initInstance creates the wake lock that lockScreen acquires.
		initInstance();
		lockScreen();
	}

	private void initInstance() {
		// Guards against registering a second listener if this runs again.
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mPhoneStateListener = new GlobalPhoneStateListener();
			telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			// The listener reports only changes, so the current state is read directly; a call
			// already off-hook is forwarded to the hook at once.
			systemCallState = telephonyManager.getCallState();
			if (TelephonyManager.CALL_STATE_OFFHOOK == systemCallState) {
				Log4j.debug("手机正在系统通话中");
				onSystemCallStateChanged(systemCallState);
			} else {
				Log4j.debug("系统电话 status=" + systemCallState);
			}
		}

		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			mAudioFocusChangeListener = new OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
					if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
						Log4j.debug("~~~~~~ onAudioFocusChange 已失去");
					} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
						Log4j.debug("~~~~~~ onAudioFocusChange 已占有");
					}
				}
			};
		}

		if (mPowerManager == null) {
			mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		}

		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				try {
					int stream_type = AudioManager.STREAM_MUSIC;
					int curVolume = mAudioManager.getStreamVolume(stream_type);
					int maxVolume = mAudioManager.getStreamMaxVolume(stream_type);
					// Scales the current music volume to a 0 to 100 tone volume, e.g. volume 7 of
					// max 15 gives 100 * 7 / 15 = 46.67, truncated to 46.
					int toneVol = (int) (TONE_RELATIVE_VOLUME * ((float) curVolume / maxVolume));
					mToneGenerator = new ToneGenerator(stream_type, toneVol);
				} catch (RuntimeException e) {
					mToneGenerator = null;
				}
			}
		}

		// Keep the screen on during call
		mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, SDKCoreHelper.TAG);
	}

	/**
	 * 保持屏幕常亮并解除键盘锁
	 */
	public void lockScreen() {
		if (!mWakeLock.isHeld()) {
			// Not reference counted, so a single release in releaseLockScreen frees it however
			// many times lockScreen has run.
			mWakeLock.setReferenceCounted(false);
			mWakeLock.acquire();
		}

		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		mKeyguardLock = mKeyguardManager.newKeyguardLock(SDKCoreHelper.TAG);
		// The keyguard is disabled only when it is showing, but the lock object is always kept so
		// releaseLockScreen can re-enable it.
		if (mKeyguardManager.isKeyguardLocked()) {
			mKeyguardLock.disableKeyguard();
		}
	}

	/**
	 *	 恢复键盘锁并释放唤醒锁
	 */
	public void releaseLockScreen() {
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}

		if (mWakeLock != null) {
			try {
				// Any exception from releasing is swallowed so teardown continues.
				mWakeLock.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 *	 	震动
	 */
	public synchronized void vibrate(long milliseconds) {
		if (mVibrator == null) {
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		mVibrator.vibrate(milliseconds);
	}

	public void playTone(int toneType, int durationMs) {
		int ringerMode = mAudioManager.getRingerMode();
		// Silent and vibrate ringer modes suppress every tone.
		if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			return;
		}

		synchronized (mToneGeneratorLock) {
			// Null when construction failed or after onDestroy released it.
			if (mToneGenerator != null) {
				mToneGenerator.startTone(toneType, durationMs);
			}
		}
	}

	/**
	 * 	停止播放提示音
	 */
	public void stopTone() {

		if (mToneGenerator != null) {
			mToneGenerator.stopTone();
		}
	}

	/**
	 *	设置时长
	 */
	public void setDuration(int duration) {
		mDuration = duration;
	}

	/**
	 * 	获取时长
	 */
	public int getDuration() {
		return mDuration;
	}

	/**
	 *	 请求音频焦点（音乐流）
	 */
	protected void requestAudioFocus() {
		if (mAudioManager != null) {
			mAudioManager.requestAudioFocus(mAudioFocusChangeListener, 3, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	/**
	 *	 放弃音频焦点
	 */
	protected void abandonAudioFocus() {
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseLockScreen();
		// Unregistering stops call-state callbacks into the destroyed activity; nulling the
		// listener keeps a later unregister from repeating.
		if (telephonyManager != null && mPhoneStateListener != null) {
			telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			mPhoneStateListener = null;
		}
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator != null) {
				mToneGenerator.release();
				mToneGenerator = null;
			}
		}
	}

	/**
	 * Empty hook, called on every call-state change and once at creation if a call is already
	 * off-hook.
	 */
	protected void onSystemCallStateChanged(int state) {
	}
}
