/*
 * Immutable snapshot of one call event, built by NativeCallBackHandler from a native callback. It
 * holds the call id, the state that the event maps to, and the native state int, passed through
 * unchanged as reason.
 */
package com.synelix.sdk;

/**
 * 通话事件：通话ID、状态和原因码
 */
public class VoipCall {

	/**
	 * 通话状态
	 */
	public enum ECCallState {
		ECallProceeding, ECallAlerting, ECallAnswered, ECallFailed, ECallPaused, ECallPausedByRemote, ECallReleased
	}

	private final String callId;
	private final ECCallState ecCallState;
	private final int reason;

	public VoipCall(String callId, ECCallState ecCallState, int reason) {
		this.callId = callId;
		this.ecCallState = ecCallState;
		this.reason = reason;
	}

	public String getCallId() {
		return callId;
	}

	public ECCallState getEcCallState() {
		return ecCallState;
	}

	public int getReason() {
		return reason;
	}
}
