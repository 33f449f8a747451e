/*
 * Call-control contract handed out by ECDevice.getECVoipCallManager. Every method except makeCall,
 * makeCallBack and getCurrentCall takes a call id: either the one makeCall returned or the one an
 * incoming-call callback delivered.
 */
package com.synelix.sdk;

import com.synelix.sdk.ECDevice.CallType;
import com.synelix.sdk.core.model.CallBackEntity;
import com.synelix.sdk.core.voip.listener.OnVoipMakeCallBackListener;
import com.synelix.sdk.exception.CCPRecordException;

/**
 * 音视频通话：呼出、接听、拒接、挂断、回拨和通话中的操作
 */
public interface ECVoipCallManager {

	/** 返回通话ID，失败时为空 */
	String makeCall(CallType callType, String called);

	/**
	 * Returns nothing; the outcome reaches listener later instead of a return value.
	 */
	void makeCallBack(CallBackEntity entity, OnVoipMakeCallBackListener listener);

	void releaseCall(String callid);

	void acceptCall(String callid);

	void rejectCall(String callid, int reason);

	void requestSwitchCallMediaType(String callid, CallType callType);

	void responseSwitchCallMediaType(String callid, int result);

	void sendDTMF(String callid, char dtmf);

	String getCurrentCall();

	void startVoiceCallRecording(String callid, String filename) throws CCPRecordException;

	void stopVoiceCallRecording(String callid);
}
