/*
 * Exposes the call-control and call-settings interfaces through one lazily created instance that
 * forwards each request either to the control manager reached through ECDeviceControl and its
 * native callback handler, or straight to static NativeInterface methods. Most call-lifecycle
 * methods print and swallow exceptions, so failure shows only as a null call id, a -1 result or a
 * silent no-op. Snapshot, statistics and DTMF read the static ECControlManager.sInstance instead
 * and return null or do nothing when it is absent. Native integer codes are turned into enums in
 * getCallType and getAudioConfigMode.
 */
package com.synelix.sdk.core;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.CCP.phone.CameraInfo;
import com.CCP.phone.NativeInterface;
import com.CCP.phone.VideoSnapshot;
import com.synelix.sdk.ECDevice.AudioMode;
import com.synelix.sdk.ECDevice.AudioType;
import com.synelix.sdk.ECDevice.CallType;
import com.synelix.sdk.ECDevice.Codec;
import com.synelix.sdk.ECDevice.RunningType;
import com.synelix.sdk.ECVoipCallManager;
import com.synelix.sdk.ECVoipSetManager;
import com.synelix.sdk.Rotate;
import com.synelix.sdk.core.model.CallBackEntity;
import com.synelix.sdk.core.model.NetworkStatistic;
import com.synelix.sdk.core.voip.listener.OnVoipMakeCallBackListener;
import com.synelix.sdk.debug.ECLog4Util;
import com.synelix.sdk.exception.CCPRecordException;
import com.synelix.sdk.platformtools.VoiceUtil;

/**
 * 实时音视频管理器
 */
public final class ECVoipManager implements ECVoipCallManager, ECVoipSetManager {
	/**
	 * TAG for log
	 */
	private static final String TAG = "ECVoipManager";
	
	/**
	 * ECVoipManager Instance
	 */
	private static ECVoipManager sInstance = null;
	
	/** 
	 * 初始化ECVoipManager实例
	 * @return ECVoipManager实例对象
	 */
	protected static ECVoipManager getInstance() {
		// The outer check skips locking once the instance exists; the inner check, under the class
		// lock, stops two threads that both passed the outer check from each creating an instance.
		if(sInstance == null) {
			synchronized(ECVoipManager.class) {
				if(sInstance == null) {
					sInstance = new ECVoipManager();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * 自有构造器
	 */
	private ECVoipManager(){
		ECLog4Util.i(TAG, "ECControlManager init in ECVoipManager");
	}
	
	@Override
	public String makeCall(CallType callType , String called) {
		// The id stays null if any link in the chain throws, for example a null control manager or
		// handler, so a null return covers both that case and a null id from the handler itself.
		String callid = null;
		try {
			callid = ECDeviceControl.getInstance().getControlManager().getmNativeCallBackHandler().makeCall(callType, called);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return callid;
	}

	
	@Override
	public int setMute(boolean bMute) {
		try {
			// A null control manager returns -1 without calling it, and any exception is logged
			// and also ends in the -1 below.
			return ECDeviceControl.getInstance().getControlManager() != null 
					? ECDeviceControl.getInstance().getControlManager().setMute(bMute) : -1;
		} catch (Exception e) {
			ECLog4Util.d(TAG, "[ECVoipManager -  setMute] "
					+ e.getMessage());
		}
		return -1;
	}
	
	@Override
	public int enableLoudSpeaker(boolean bEnableLoudSpeaker) {
		try {
			return ECDeviceControl.getInstance().getControlManager() != null 
					? ECDeviceControl.getInstance().getControlManager().enableLoudsSpeaker(bEnableLoudSpeaker) : -1;
		} catch (Exception e) {
			ECLog4Util.d(TAG, "[ECVoipManager -  setMute] "
					+ e.getMessage());
		}
		return -1;
	}

	@Override
	public void releaseCall(String callid) {
		try {
			// Exceptions are printed and dropped, so the caller gets no sign that the release
			// failed.
			ECDeviceControl.getInstance().getControlManager().getmNativeCallBackHandler().releaseCall(callid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean getMuteStatus() {
		// Unlike setMute there is no null guard or catch here, so a missing control manager throws
		// NullPointerException to the caller.
		return ECDeviceControl.getInstance().getControlManager().getMuteStatus();
	}


	@Override
	public boolean getLoudSpeakerStatus() {
		return ECDeviceControl.getInstance().getControlManager().getLoudsSpeakerStatus();
	}


	@Override
	public CameraInfo[] getCameraInfos() {
		return NativeInterface.getCameraInfo();
	}


	@Override
	public int setShieldMosaic(boolean bShield) {
		return NativeInterface.SetShieldMosaic(bShield);
	}


	@Override
	public String getCurrentCall() {
		return NativeInterface.getCurrentCall();
	}


	@Override
	public void setCodecEnabled(Codec type, boolean bEnable) {
		NativeInterface.setCodecEnabled(type.getValue(), bEnable);
	}


	@Override
	public int setAudioConfigEnabled(AudioType type, boolean bEnable, AudioMode mode) {
		return NativeInterface.setAudioConfig(type.getValue(), bEnable, mode.getValue());
	}

	
	@Override
	public boolean getAudioConfig(AudioType type) {
		return NativeInterface.getAudioConfig(type.getValue());
	}


	@Override
	public VideoSnapshot getLocalVideoSnapshot() {
		VideoSnapshot vss = null;
		// A snapshot is requested only while a call is running (run type not RunningType_None) and
		// the call was placed as VIDEO; in every other case the method returns null without
		// touching native code.
		if(ECControlManager.sInstance != null && ECControlManager.sInstance.getmNativeCallBackHandler() != null
				&& ECControlManager.sInstance.getmNativeCallBackHandler().getRunningType() != RunningType.RunningType_None
				&& ECControlManager.sInstance.getmNativeCallBackHandler().getMakeCallType() == CallType.VIDEO 
				&& ECControlManager.sInstance != null) {
			// The current call id selects the stream, and the result is typed Object, so it is
			// kept only when it really is a VideoSnapshot.
			Object obj = ECControlManager.sInstance.getLocalVideoSnapshot(getCurrentCall());
			if(obj != null && obj instanceof VideoSnapshot) {
				vss = (VideoSnapshot) obj;
			}
		}
		return vss;
	}


	@Override
	public VideoSnapshot getRemoteVideoSnapshot() {
		VideoSnapshot vss = null;
		// Same guards as the local snapshot: no running video call means a null result.
		if(ECControlManager.sInstance != null && ECControlManager.sInstance.getmNativeCallBackHandler() != null
						&& ECControlManager.sInstance.getmNativeCallBackHandler().getRunningType() != RunningType.RunningType_None
						&& ECControlManager.sInstance.getmNativeCallBackHandler().getMakeCallType() == CallType.VIDEO 
						&& ECControlManager.sInstance != null) {
			Object obj = ECControlManager.sInstance.getRemoteVideoSnapshot(getCurrentCall());
			if(obj != null && obj instanceof VideoSnapshot) {
				vss = (VideoSnapshot) obj;
			}
		}
		return vss;
	}


	@Override
	public NetworkStatistic getNetworkStatistic(String sessionId) {
		NetworkStatistic ns = null;
		// Any non-empty id that is not all digits is replaced by the current call id: "abc"
		// becomes getCurrentCall(), while "12345" is kept; an empty or null id is left as is and
		// yields null below.
		if(!TextUtils.isEmpty(sessionId) && !sessionId.matches("[0-9]+")) {
			sessionId = getCurrentCall();
		}
		if(ECControlManager.sInstance != null && !TextUtils.isEmpty(sessionId)) {
			String ts = ECControlManager.sInstance.getNetworkStatistic(sessionId);
			ECLog4Util.d(TAG, "callid : "+sessionId+" , trafficStats: "+ts);
			// An empty statistics string is not parsed, so the method returns null rather than an
			// empty object.
			if(!TextUtils.isEmpty(ts)) {
				ns = VoiceUtil.parserTrafficStats(ts);
			}
		}
		return ns;
	}


	@Override
	public void makeCallBack(CallBackEntity entity, OnVoipMakeCallBackListener listener) {
		// No catch here, so a missing control manager or handler throws to the caller.
		ECDeviceControl.getInstance().getControlManager().getmNativeCallBackHandler().doMakeCallBack(entity, listener);
	}


	@Override
	public void sendDTMF(String callid, char dtmf) {
		// Without a control manager instance the tone is silently not sent.
		if(ECControlManager.sInstance != null) {
			ECControlManager.sInstance.sendDTMF(callid, dtmf);
		}

	}

	@Override
	public void acceptCall(String callid) {
		try {
			ECDeviceControl.getInstance().getControlManager().getmNativeCallBackHandler().acceptCall(callid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSwitchCallMediaType(String callid, CallType callType) {
		try {
			// The call type is passed as its integer value; errors are printed and swallowed.
			ECDeviceControl.getInstance().getControlManager().updateCallMedia(callid, callType.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void responseSwitchCallMediaType(String callid, int result) {
		try {
			ECDeviceControl.getInstance().getControlManager().answerCallMediaUpdate(callid, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void rejectCall(String callid, int reason) {
		try {
			ECDeviceControl.getInstance().getControlManager().getmNativeCallBackHandler().rejectCall(callid, reason);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setVideoView(SurfaceView remoteVideoView,
			SurfaceView localPreviewVideoView) {
		try {
			ECDeviceControl.getInstance().getControlManager().getmNativeCallBackHandler().setVideoView(remoteVideoView, localPreviewVideoView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void selectCamera(int cameraIndex, int capabilityIndex, int fps,
			Rotate rotate, boolean force) {
		ECLog4Util.i(TAG, "[ECVoipManager - selectCamera] cameraIndex: "+cameraIndex+", capabilityIndex: "
				+capabilityIndex+", fps: "+fps +", rotate: "+rotate +" , force:"+force);
		// The rotation is passed as its integer value, so a null rotate throws
		// NullPointerException before the native call.
		NativeInterface.selectCamera(cameraIndex, capabilityIndex, fps, rotate.getValue(), force);
	}


	@Override
	public CallType getCallType(String callid) {
		// 0 voice 1 video
		
		int type = NativeInterface.getCallMeidaType(callid);

		// Any code other than 0 or 1 yields null, so callers must check the result before using
		// it.
		if(type == 0) {
			return CallType.VOICE;
		} else if(type == 1) {
			return  CallType.VIDEO;
		} else {
			return null;
		}
		
	}


	@Override
	public void startVoiceCallRecording(String callid, String filename)
			throws CCPRecordException {
		try {
			// Every exception here is printed and reported as a CCPRecordException, so callers see
			// a recording failure thrown from this method.
			ECDeviceControl.getInstance().getControlManager().getmNativeCallBackHandler().startVoiceCallRecording(callid, filename);
		} catch (Exception e) {
			e.printStackTrace();
			// A CCPRecordException from the handler is rethrown unchanged, keeping its own
			// message; any other exception is replaced by a new one naming the call, e.g. "record
			// failed: 42" for call id "42".
			if (e instanceof CCPRecordException) {
				throw (CCPRecordException) e;
			}
			throw new CCPRecordException("record failed: " + callid);
		}
	}

	@Override
	public void stopVoiceCallRecording(String callid) {
		try {
			// Errors while stopping are printed and dropped, unlike starting, which throws.
			ECDeviceControl.getInstance().getControlManager().getmNativeCallBackHandler().stopVoiceCallRecording(callid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void setVideoBitRates(int kbps) {
		ECLog4Util.i(TAG, "[ setVideoBitRates] bitrates: "+kbps);
		NativeInterface.setVideoBitRates(kbps);
	}


	@Override
	public boolean getCodecEnabled(Codec type) {
		ECLog4Util.i(TAG, "[ getCodecEnabled] type: "+type);
		return NativeInterface.getCodecEnabled(type.getValue());
	}

	
	@Override
	public AudioMode getAudioConfigMode(AudioType type) {
		AudioMode mode = null;
		// The native mode code means different things per audio type, so the switch is chosen by
		// type: AUDIO_AGC with 3 gives kAgcAdaptiveDigital, while AUDIO_EC with 3 gives kEcAec.
		int value = getAudioConfigMode(type.getValue());
		if(type == AudioType.AUDIO_NS) {
			switch(value) {
			case 0:
				mode = AudioMode.kNsUnchanged;
				break;
			case 1:
				mode = AudioMode.kNsDefault;
				break;
			case 2:
				mode = AudioMode.kNsConference;
				break;
			case 3:
				mode = AudioMode.kNsLowSuppression;
				break;
			case 4:
				mode = AudioMode.kNsModerateSuppression;
				break;
			case 5:
				mode = AudioMode.kNsHighSuppression;
				break;
			case 6:
				mode = AudioMode.kNsVeryHighSuppression;
				break;
			// An unknown noise-suppression code falls back to kNsDefault, whereas unknown AGC and
			// EC codes fall back to their Unchanged modes.
			default:
				mode = AudioMode.kNsDefault;
				break;
			}
		} else if(type == AudioType.AUDIO_AGC) {
			switch (value) {
			case 0:
				mode = AudioMode.kAgcUnchanged;
				break;
			case 1:
				mode = AudioMode.kAgcDefault;
				break;
			case 2:
				mode = AudioMode.kAgcAdaptiveAnalog;
				break;
			case 3:
				mode = AudioMode.kAgcAdaptiveDigital;
				break;
			case 4:
				mode = AudioMode.kAgcFixedDigital;
				break;
			default:
				mode = AudioMode.kAgcUnchanged;
				break;
			}
		} else if(type == AudioType.AUDIO_EC) {
			switch(value) {
			case 0:
				mode = AudioMode.kEcUnchanged;
				break;
			case 1:
				mode = AudioMode.kEcDefault;
				break;
			case 2:
				mode = AudioMode.kEcConference;
				break;
			case 3:
				mode = AudioMode.kEcAec;
				break;
			case 4:
				mode = AudioMode.kEcAecm;
				break;
			default:
				mode = AudioMode.kEcUnchanged;
				break;
			}
		}
		
		// Audio types other than NS, AGC and EC match no branch and return null.
		return mode;
	}
	
	/**
	 * Private overload taking the raw integer type; it logs and returns the native code
	 * untranslated.
	 */
	private int getAudioConfigMode(int type) {
		ECLog4Util.i(TAG, "[ getAudioConfigMode] type: "+type);
		return NativeInterface.getAudioConfigMode(type);
	}


	@Override
	public int startRtpDump(String callid, int objectType, String fileName, int direction) {
		// The native return code is passed through unchanged; the private helper only adds a log
		// line before the native call.
		return startRtpDumpImpl(callid, objectType, fileName, direction);
	}

	@Override
	public int stopRtpDump(String callid, int objectType, int direction) {
		return stopRtpDumpImpl(callid, objectType, direction);
	}

	private int startRtpDumpImpl(String callid, int objectType, String fileName, int direction) {
		ECLog4Util.i(TAG, "[ startRtpDump] callid: "+callid+", mediaType:"+objectType+", fileName:"+fileName
				+", direction:"+direction);
		return NativeInterface.startRtpDump(callid, objectType, fileName, direction);
	}

	
	private int stopRtpDumpImpl(String callid, int objectType, int direction) {
		ECLog4Util.i(TAG, "[ stopRtpDump] callid: "+callid+", mediaType:"+objectType+", direction:"+direction);
		return  NativeInterface.stopRtpDump(callid, objectType, direction);
	}

}
