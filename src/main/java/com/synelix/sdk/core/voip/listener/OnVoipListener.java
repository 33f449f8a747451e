/*
 * NativeCallBackHandler posts each of the four call callbacks through
 * ECHandlerHelper.postRunnOnUI, and only when ECControlManager holds a listener.
 * OnCallRecordListener fires from stopVoiceCallRecording once native returns a file name.
 */
package com.synelix.sdk.core.voip.listener;

import com.synelix.sdk.ECDevice.CallType;
import com.synelix.sdk.VoipCall;

/**
 * 音视频通话回调，都在主线程
 */
public interface OnVoipListener {

	/** 通话状态变化 */
	void onCallEvents(VoipCall voipCall);

	/** 来电 */
	void onIncomingCall(String callid, String caller, CallType callType);

	/** 对方接受了媒体类型切换 */
	void onSwitchCallMediaTypeResponse(String callid, CallType callType);

	/** 对方视频画面尺寸 */
	void onVideoRatioChanged(String callid, int width, int height);

	/** 通话录音回调 */
	interface OnCallRecordListener {
		void onRecordVoiceComplete(String callid, String fileName);
	}
}
