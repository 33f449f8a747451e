/*
 * Media and device settings contract handed out by ECDevice.getECVoipSetManager, which returns the
 * same object as the call manager. The enum arguments come from ECDevice and Rotate and carry int
 * codes.
 */
package com.synelix.sdk;

import android.view.SurfaceView;

import com.CCP.phone.CameraInfo;
import com.CCP.phone.VideoSnapshot;
import com.synelix.sdk.ECDevice.AudioMode;
import com.synelix.sdk.ECDevice.AudioType;
import com.synelix.sdk.ECDevice.CallType;
import com.synelix.sdk.ECDevice.Codec;
import com.synelix.sdk.core.model.NetworkStatistic;

/**
 * 音视频设置：静音、扬声器、摄像头、视频窗口、编解码和音频处理
 */
public interface ECVoipSetManager {

	int setMute(boolean bMute);

	boolean getMuteStatus();

	int enableLoudSpeaker(boolean bEnableLoudSpeaker);

	boolean getLoudSpeakerStatus();

	CameraInfo[] getCameraInfos();

	void selectCamera(int cameraIndex, int capabilityIndex, int fps, Rotate rotate, boolean force);

	/**
	 * Remote view comes first here. NativeCallBackHandler.setVideoView hands the two views to
	 * native in the reverse order.
	 */
	void setVideoView(SurfaceView remoteVideoView, SurfaceView localPreviewVideoView);

	/** 0 语音 1 视频，未知通话为 null */
	CallType getCallType(String callid);

	int setShieldMosaic(boolean bShield);

	void setCodecEnabled(Codec type, boolean bEnable);

	boolean getCodecEnabled(Codec type);

	/**
	 * Mode values overlap across the kNs, kAgc and kEc groups, so a mode can only be told apart by
	 * value within the group that matches type.
	 */
	int setAudioConfigEnabled(AudioType type, boolean bEnable, AudioMode mode);

	boolean getAudioConfig(AudioType type);

	AudioMode getAudioConfigMode(AudioType type);

	VideoSnapshot getLocalVideoSnapshot();

	VideoSnapshot getRemoteVideoSnapshot();

	NetworkStatistic getNetworkStatistic(String sessionId);

	void setVideoBitRates(int kbps);

	/**
	 * startRtpDump and stopRtpDump are matched by the same callid, objectType and direction.
	 */
	int startRtpDump(String callid, int objectType, String fileName, int direction);

	int stopRtpDump(String callid, int objectType, int direction);
}
