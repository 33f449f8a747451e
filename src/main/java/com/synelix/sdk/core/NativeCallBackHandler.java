/*
 * Bridges the native phone engine and the app. eventCallBack takes each native event, updates
 * shared state (the online state in Constants and mRunningType), and reports the event. Connection
 * events go straight to the InnerOnServerConnectListener on the calling thread. Call events are
 * posted to the UI thread and delivered to whatever OnVoipListener ECControlManager holds when
 * they run. The command methods pass straight through to NativeInterface. doMakeCallBack signs a
 * REST request with the login config, sends it on a worker thread and posts the parsed result to
 * the UI thread.
 */
package com.synelix.sdk.core;

import android.content.Context;
import android.view.SurfaceView;

import com.CCP.phone.NativeInterface;
import com.synelix.sdk.ECDevice;
import com.synelix.sdk.ECDevice.CallType;
import com.synelix.sdk.ECDevice.RunningType;
import com.synelix.sdk.ECError;
import com.synelix.sdk.VoipCall;
import com.synelix.sdk.VoipCall.ECCallState;
import com.synelix.sdk.core.model.CallBackEntity;
import com.synelix.sdk.core.setup.UserAgentConfig;
import com.synelix.sdk.core.voip.listener.OnVoipListener;
import com.synelix.sdk.core.voip.listener.OnVoipMakeCallBackListener;
import com.synelix.sdk.debug.ECLog4Util;
import com.synelix.sdk.exception.CCPException;
import com.synelix.sdk.exception.CCPRecordException;
import com.synelix.sdk.net.AsyncECRequestRunner;
import com.synelix.sdk.net.InnerRequestListener;
import com.synelix.sdk.net.innerparse.SoftswitchParserManager;
import com.synelix.sdk.platformtools.Base64;
import com.synelix.sdk.platformtools.ECHandlerHelper;
import com.synelix.sdk.platformtools.VoiceUtil;

import java.io.ByteArrayInputStream;

/**
 * 底层事件分发和通话命令
 */
public class NativeCallBackHandler {

	private static final String TAG = "ECSDK.NativeCallBackHandler";

	// 底层事件
	static final int EVENT_REGISTER = 1;
	static final int EVENT_DISCONNECT = 2;
	static final int EVENT_LOGOUT = 3;
	static final int EVENT_PROCEEDING = 10;
	static final int EVENT_ALERTING = 11;
	static final int EVENT_ANSWERED = 12;
	static final int EVENT_FAILED = 13;
	static final int EVENT_RELEASED = 14;
	static final int EVENT_PAUSED = 15;
	static final int EVENT_PAUSED_BY_REMOTE = 16;
	static final int EVENT_INCOMING = 20;
	static final int EVENT_MEDIA_UPDATED = 22;
	static final int EVENT_VIDEO_RATIO = 23;

	/**
	 * Called synchronously from eventCallBack on the thread that delivers the native event.
	 * onMessageSendReport is never called from this class.
	 */
	public interface InnerOnServerConnectListener {
		void onConnect();

		void onDisconnectError(int error);

		void onMessageSendReport(String msgID, String dateCreated, int state);

		void onLogout();
	}

	/**
	 * Created lazily under the class lock in getInstance and never cleared.
	 */
	private static NativeCallBackHandler sInstance;

	/**
	 * Replaced on every getInstance call. eventCallBack dereferences it, so getInstance must have
	 * run before native events arrive.
	 */
	private InnerOnServerConnectListener mListener;
	/**
	 * volatile so that a write in eventCallBack is seen by getRunningType callers on other
	 * threads.
	 */
	private volatile RunningType mRunningType = RunningType.RunningType_None;
	/**
	 * Set by makeCall and not cleared when the call ends.
	 */
	private volatile CallType mMakeCallType;

	private NativeCallBackHandler() {
	}

	/**
	 * context is not used. The same object always comes back, but its listener becomes whichever
	 * one was passed last.
	 */
	public static synchronized NativeCallBackHandler getInstance(Context context, InnerOnServerConnectListener listener) {
		if (sInstance == null) {
			sInstance = new NativeCallBackHandler();
		}
		sInstance.mListener = listener;
		return sInstance;
	}

	/**
	 * Always returns null. id carries the call id for call events. state carries the result for
	 * REGISTER, the error for DISCONNECT, the reason for call-state events, and the media flag for
	 * INCOMING and MEDIA_UPDATED.
	 */
	public Object eventCallBack(int event, String id, byte[] message, int state) {
		switch (event) {
		case EVENT_REGISTER:
			// Register state 0 means success: ONLINE, then onConnect. Any other value marks the
			// device OFFLINE and is passed on as the error; for example, state 5 becomes
			// onDisconnectError(5).
			if (state == 0) {
				Constants.setDeviceLineState(ECDevice.ECDeviceState.ONLINE);
				mListener.onConnect();
			} else {
				Constants.setDeviceLineState(ECDevice.ECDeviceState.OFFLINE);
				mListener.onDisconnectError(state);
			}
			break;
		case EVENT_DISCONNECT:
			Constants.setDeviceLineState(ECDevice.ECDeviceState.OFFLINE);
			mListener.onDisconnectError(state);
			break;
		case EVENT_LOGOUT:
			Constants.setDeviceLineState(ECDevice.ECDeviceState.OFFLINE);
			mListener.onLogout();
			break;
		case EVENT_PROCEEDING:
			postCallEvent(id, ECCallState.ECallProceeding, state);
			break;
		case EVENT_ALERTING:
			postCallEvent(id, ECCallState.ECallAlerting, state);
			break;
		case EVENT_ANSWERED:
			// Only ANSWERED enters a call, and only FAILED or RELEASED leave it; the other call
			// events keep mRunningType as it was.
			mRunningType = RunningType.RunningType_Voip;
			postCallEvent(id, ECCallState.ECallAnswered, state);
			break;
		case EVENT_FAILED:
			mRunningType = RunningType.RunningType_None;
			postCallEvent(id, ECCallState.ECallFailed, state);
			break;
		case EVENT_RELEASED:
			mRunningType = RunningType.RunningType_None;
			postCallEvent(id, ECCallState.ECallReleased, state);
			break;
		case EVENT_PAUSED:
			postCallEvent(id, ECCallState.ECallPaused, state);
			break;
		case EVENT_PAUSED_BY_REMOTE:
			postCallEvent(id, ECCallState.ECallPausedByRemote, state);
			break;
		case EVENT_INCOMING:
			// message holds the caller, decoded with the platform default charset.
			postIncomingCall(id, new String(message), state == 1 ? CallType.VIDEO : CallType.VOICE);
			break;
		case EVENT_MEDIA_UPDATED:
			postMediaUpdated(id, state == 1 ? CallType.VIDEO : CallType.VOICE);
			break;
		case EVENT_VIDEO_RATIO:
			// message is "width,height"; for example, "640,480" gives width 640 and height 480.
			// Text without a comma, or with non-numbers, throws out of eventCallBack.
			String[] size = new String(message).split(",");
			postVideoRatio(id, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
			break;
		default:
			// Unknown events are only logged; nothing is reported to listeners.
			ECLog4Util.w(TAG, "unknown event " + event);
			break;
		}
		return null;
	}

	private static OnVoipListener voipListener() {
		// Looked up when the runnable runs, not when it is posted, so a listener swapped or a
		// manager destroyed in between is respected. A null result drops the event.
		ECControlManager manager = ECControlManager.sInstance;
		return manager != null ? manager.onECVoipListener : null;
	}

	private void postCallEvent(String callid, ECCallState state, int reason) {
		// Built before posting, so the UI thread sees the values as they were at the event.
		final VoipCall call = new VoipCall(callid, state, reason);
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				OnVoipListener listener = voipListener();
				if (listener != null) {
					listener.onCallEvents(call);
				}
			}
		});
	}

	private void postIncomingCall(final String callid, final String caller, final CallType type) {
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				OnVoipListener listener = voipListener();
				if (listener != null) {
					listener.onIncomingCall(callid, caller, type);
				}
			}
		});
	}

	private void postMediaUpdated(final String callid, final CallType type) {
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				OnVoipListener listener = voipListener();
				if (listener != null) {
					listener.onSwitchCallMediaTypeResponse(callid, type);
				}
			}
		});
	}

	private void postVideoRatio(final String callid, final int width, final int height) {
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				OnVoipListener listener = voipListener();
				if (listener != null) {
					listener.onVideoRatioChanged(callid, width, height);
				}
			}
		});
	}

	/** 呼出；返回通话ID，未登录或正在通话时为空串 */
	public String makeCall(CallType callType, String called) {
		// Recorded before the native call, even if that call then fails.
		mMakeCallType = callType;
		return NativeInterface.makeCallType(callType.getValue(), called);
	}

	public void releaseCall(String callid) {
		// Always releases with reason 0.
		NativeInterface.releaseCall(callid, 0);
	}

	public void acceptCall(String callid) {
		NativeInterface.acceptCall(callid);
	}

	public void rejectCall(String callid, int reason) {
		NativeInterface.rejectCall(callid, reason);
	}

	public void setVideoView(SurfaceView remoteVideoView, SurfaceView localPreviewVideoView) {
		// 本地预览可以为空，直接交给底层
		NativeInterface.setVideoView(localPreviewVideoView, remoteVideoView);
	}

	public void startVoiceCallRecording(String callid, String filename) throws CCPRecordException {
		// A null return from native means recording did not start; any non-null value counts as
		// started.
		if (NativeInterface.startRecordVoice(callid, filename) == null) {
			throw new CCPRecordException("record failed: " + callid);
		}
	}

	public void stopVoiceCallRecording(final String callid) {
		// Native returns the recorded file name, or null.
		final String filename = NativeInterface.stopRecordVoice(callid);
		ECControlManager manager = ECControlManager.sInstance;
		final OnVoipListener.OnCallRecordListener listener = manager != null ? manager.callRecordListener : null;
		// The callback fires only when native gave a file name and a record listener is
		// registered. It is posted to the UI thread.
		if (filename != null && listener != null) {
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				@Override
				public void run() {
					listener.onRecordVoiceComplete(callid, filename);
				}
			});
		}
	}

	public RunningType getRunningType() {
		return mRunningType;
	}

	public CallType getMakeCallType() {
		return mMakeCallType;
	}

	/**
	 * 回拨：请求 VoIP 服务器先呼 src 再接通 dest，结果在主线程回调
	 */
	public void doMakeCallBack(CallBackEntity entity, final OnVoipMakeCallBackListener listener) {
		// A login config must be set, or this throws. The same timestamp feeds both the signature
		// and the Authorization value.
		UserAgentConfig config = Constants.getUserAgentConfig();
		String timestamp = VoiceUtil.formatTimestamp(System.currentTimeMillis());
		StringBuilder sb = Constants.buildMatrixUrl("Calls/Callback");
		// sig is the MD5 of subaccountid, subpassword and timestamp, concatenated with no
		// separator.
		sb.append("?sig=").append(VoiceUtil.md5(config.getSubaccountid() + config.getSubpassword() + timestamp));

		CCPParameters params = new CCPParameters();
		// This is Base64 of "subaccountid:timestamp". AsyncECRequestRunner moves this entry into
		// the request header, so it never appears in the XML body.
		params.add("Authorization", Base64.encode((config.getSubaccountid() + ":" + timestamp).getBytes()));
		// The body becomes <CallBack><from/><to/><fromSerNum/><customerSerNum/></CallBack>, with
		// the elements in the order they are added below.
		params.setParamerTagKey("CallBack");
		params.add("from", entity.getSrc());
		params.add("to", entity.getDest());
		params.add("fromSerNum", entity.getSrcSerNum());
		params.add("customerSerNum", entity.getDestSerNum());

		// encrypt is false. Both callbacks run on the request's worker thread, so post moves the
		// result to the UI thread.
		AsyncECRequestRunner.requestAsyncForEncrypt(sb.toString(), params, "POST", false, new InnerRequestListener() {

			@Override
			public void onECRequestException(CCPException e) {
				// A transport failure reports code 170016 with the exception text and no call id.
				post(new ECError(String.valueOf(170016), e.getMessage()), null);
			}

			@Override
			public void onComplete(String msg) {
				try {
					Response response = SoftswitchParserManager.getInstance().doParser(
							SoftswitchParserManager.TYPE_RESPONSE, new ByteArrayInputStream(msg.getBytes()));
					// The server's statusCode and statusMsg pass through unchanged. callSid is
					// null if the reply lacks it.
					post(new ECError(response.statusCode, response.statusMsg), response.get("callSid"));
				} catch (Exception e) {
					// A reply that cannot be parsed reports code 170009 instead.
					post(new ECError(String.valueOf(170009), e.getMessage()), null);
				}
			}

			private void post(final ECError error, final String callSid) {
				ECHandlerHelper.postRunnOnUI(new Runnable() {
					@Override
					public void run() {
						// The one callSid fills both callid and sessionid.
						listener.onMakeCallback(error, callSid, callSid);
					}
				});
			}
		});
	}
}
