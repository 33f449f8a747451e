// Stand-in for the VoIP native library (com.CCP.phone.NativeInterface, the JNI side of the vendor SDK, not on
// Maven): a device without audio or camera hardware and the signalling server in one. It registers the
// accounts RemoteParty knows, places and takes calls with the remote party of this machine (who acts as
// RemoteParty's settings say) and reports every event on the main looper through the object and method
// given to setCallBackParams, as eventCallBack(event, id, message, state).
package com.CCP.phone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NativeInterface {

	// Events, as the SDK's NativeCallBackHandler reads them
	static final int EVENT_REGISTER = 1;
	static final int EVENT_LOGOUT = 3;
	static final int EVENT_PROCEEDING = 10;
	static final int EVENT_ALERTING = 11;
	static final int EVENT_ANSWERED = 12;
	static final int EVENT_FAILED = 13;
	static final int EVENT_RELEASED = 14;
	static final int EVENT_INCOMING = 20;
	static final int EVENT_MEDIA_UPDATED = 22;
	static final int EVENT_VIDEO_RATIO = 23;

	// Error and reason codes
	static final int ERROR_AUTH = 170005;
	static final int REASON_NOT_ONLINE = 175408;
	static final int REASON_NO_ANSWER = 175409;
	static final int REASON_BUSY = 175486;
	static final int REASON_DECLINED = 175603;
	static final int REASON_SAME_CALLED = 175604;

	private static final long ALERT_MILLIS = 300L;
	private static final long RING_TIMEOUT_MILLIS = 60 * 1000L;

	private static class Call {
		String id;
		String peer;
		int type;
		boolean incoming;
		long answeredAt;
	}

	private static Object callbackObject;
	private static Method callbackMethod;
	private static Handler device;
	private static Context audioContext;
	private static String registered;
	private static Call call;
	private static int nextId;
	private static boolean mute;
	private static boolean loudSpeaker;
	private static int camera;
	private static int capability;
	private static Object localView;
	private static Object remoteView;
	private static String networkGroupId;
	private static int videoBitRates;
	private static final Map<Integer, int[]> audioConfig = new HashMap<Integer, int[]>();
	private static final Set<Integer> disabledCodecs = new HashSet<Integer>();
	private static final CameraInfo[] cameras = {
			new CameraInfo(0, "back", capabilities()),
			new CameraInfo(1, "front", capabilities()) };

	private static CameraCapbility[] capabilities() {
		return new CameraCapbility[] { new CameraCapbility(0, 176, 144, 15),
				new CameraCapbility(1, 352, 288, 15),
				new CameraCapbility(2, 640, 480, 30) };
	}

	public static synchronized void setCallBackParams(Object obj, String method, String sig) {
		callbackObject = obj;
		for (Method m : obj.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == 4) {
				callbackMethod = m;
			}
		}
	}

	public static void setAudioContext(Context context) {
		audioContext = context;
	}

	public static synchronized void initialize() {
		if (device != null) {
			device.removeCallbacksAndMessages(null);
		}
		device = new Handler(Looper.getMainLooper());
		registered = null;
		call = null;
		mute = false;
		loudSpeaker = false;
	}

	public static synchronized void unInitialize() {
		if (device != null) {
			device.removeCallbacksAndMessages(null);
		}
		callbackObject = null;
		callbackMethod = null;
		registered = null;
		call = null;
	}

	public static void setTraceFlag(boolean flag) {
	}

	public static void setLogLevel(int level) {
	}

	public static void setDtxEnabled(boolean enabled) {
	}

	public static synchronized int setAudioConfig(int type, boolean enabled, int mode) {
		audioConfig.put(type, new int[] { enabled ? 1 : 0, mode });
		return 0;
	}

	public static synchronized boolean getAudioConfig(int type) {
		int[] config = audioConfig.get(type);
		return config != null && config[0] == 1;
	}

	public static synchronized int getAudioConfigMode(int type) {
		int[] config = audioConfig.get(type);
		return config != null ? config[1] : 0;
	}

	public static void SetNetworkGroupId(String id) {
		networkGroupId = id;
	}

	/** 0 = the request went out; the result comes as EVENT_REGISTER (state 0 = registered). */
	public static int connectToCCPWithXML(String xml, final String sid, final String pwd, String control) {
		if (device == null || TextUtils.isEmpty(control) || TextUtils.isEmpty(xml)) {
			return -1;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (RemoteParty.knows(sid, pwd)) {
					registered = sid;
					fire(EVENT_REGISTER, null, null, 0);
					scheduleCallIn();
				} else {
					registered = null;
					fire(EVENT_REGISTER, null, null, ERROR_AUTH);
				}
			}
		}, null, 0);
		return 0;
	}

	private static void scheduleCallIn() {
		final String setting = RemoteParty.callInSetting();
		if (!TextUtils.isEmpty(setting)) {
			post(new Runnable() {
				@Override
				public void run() {
					String[] parts = setting.split(":");
					incomingCall(parts[0], parts.length > 1 && "video".equals(parts[1]) ? 1 : 0);
				}
			}, null, 5000L);
		}
	}

	public static synchronized void disConnectToCCP() {
		if (call != null) {
			endCall("released", 0);
		}
		registered = null;
		post(new Runnable() {
			@Override
			public void run() {
				fire(EVENT_LOGOUT, null, null, 0);
			}
		}, null, 0);
	}

	public static synchronized String sendTextMessage(String to, String text, String userdata) {
		return registered == null ? null : newId();
	}

	public static String getVersion() {
		return "voice=true#video=true";
	}

	public static int setMute(boolean on) {
		mute = on;
		return 0;
	}

	public static boolean getMuteStatus() {
		return mute;
	}

	public static int enableLoudsSpeaker(boolean enable) {
		loudSpeaker = enable;
		return 0;
	}

	public static boolean getLoudsSpeakerStatus() {
		return loudSpeaker;
	}

	public static int SetFirewallPolicy(int policy) {
		return 0;
	}

	public static void setNetworkType(int type, boolean connected, boolean roaming) {
	}

	/** "duration,sent,received": seconds talked and media bytes (none: there is no media on this device). */
	public static synchronized String getNetworkStatistic(String callid) {
		Call c = current(callid);
		if (c == null || c.answeredAt == 0) {
			return null;
		}
		return (SystemClock.uptimeMillis() - c.answeredAt) / 1000 + ",0,0";
	}

	public static synchronized Object getLocalVideoSnapshot(String callid) {
		CameraCapbility cap = cameras[camera].caps[capability];
		return snapshot(callid, cap.width, cap.height);
	}

	public static synchronized Object getRemoteVideoSnapshot(String callid) {
		return snapshot(callid, 352, 288);
	}

	// A blank YUV420 frame: this device has no camera and the remote party sends no picture.
	private static VideoSnapshot snapshot(String callid, int width, int height) {
		Call c = current(callid);
		if (c == null || c.answeredAt == 0 || c.type != 1) {
			return null;
		}
		return new VideoSnapshot(new byte[width * height * 3 / 2], width, height);
	}

	public static synchronized int setVideoView(Object local, Object remote) {
		localView = local;
		remoteView = remote;
		if (call != null && call.answeredAt != 0) {
			reportVideoRatio(call);
		}
		return 0;
	}

	public static synchronized int sendDTMF(String callid, char dtmf) {
		return current(callid) != null ? 0 : -1;
	}

	/** The remote party accepts a switch between voice (0) and video (1). */
	public static synchronized int updateCallMedia(String callid, final int type) {
		final Call c = current(callid);
		if (c == null || c.answeredAt == 0) {
			return -1;
		}
		post(new Runnable() {
			@Override
			public void run() {
				c.type = type;
				fire(EVENT_MEDIA_UPDATED, c.id, null, type);
				reportVideoRatio(c);
			}
		}, c, 0);
		return 0;
	}

	public static synchronized int answerCallMediaUpdate(String callid, int action) {
		return current(callid) != null ? 0 : -1;
	}

	public static CameraInfo[] getCameraInfo() {
		return cameras;
	}

	public static int SetShieldMosaic(boolean shield) {
		return 0;
	}

	public static synchronized String getCurrentCall() {
		return call != null ? call.id : null;
	}

	public static synchronized void setCodecEnabled(int type, boolean enabled) {
		if (enabled) {
			disabledCodecs.remove(type);
		} else {
			disabledCodecs.add(type);
		}
	}

	public static synchronized boolean getCodecEnabled(int type) {
		return !disabledCodecs.contains(type);
	}

	public static synchronized void selectCamera(int cameraIndex, int capabilityIndex, int fps, int rotate, boolean force) {
		if (cameraIndex >= 0 && cameraIndex < cameras.length
				&& capabilityIndex >= 0 && capabilityIndex < cameras[cameraIndex].caps.length) {
			camera = cameraIndex;
			capability = capabilityIndex;
		}
	}

	/** 0 voice, 1 video, -1 no such call. */
	public static synchronized int getCallMeidaType(String callid) {
		Call c = current(callid);
		return c != null ? c.type : -1;
	}

	public static void setVideoBitRates(int kbps) {
		videoBitRates = kbps;
	}

	public static synchronized int startRtpDump(String callid, int mediaType, String fileName, int direction) {
		return current(callid) != null && touch(fileName) ? 0 : -1;
	}

	public static synchronized int stopRtpDump(String callid, int mediaType, int direction) {
		return current(callid) != null ? 0 : -1;
	}

	/** Calls the account; returns the call id, or "" when not registered or already in a call. */
	public static synchronized String makeCallType(int type, String called) {
		if (registered == null || call != null || device == null) {
			return "";
		}
		final Call c = new Call();
		c.id = newId();
		c.peer = called;
		c.type = type;
		call = c;
		post(new Runnable() {
			@Override
			public void run() {
				fire(EVENT_PROCEEDING, c.id, null, 0);
			}
		}, c, 0);
		if (called.equals(registered)) {
			failLater(c, REASON_SAME_CALLED, ALERT_MILLIS);
		} else if (!RemoteParty.knows(called)) {
			failLater(c, REASON_NOT_ONLINE, ALERT_MILLIS);
		} else if (RemoteParty.BUSY.equals(RemoteParty.action())) {
			failLater(c, REASON_BUSY, ALERT_MILLIS);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					fire(EVENT_ALERTING, c.id, null, 0);
				}
			}, c, ALERT_MILLIS);
			String action = RemoteParty.action();
			if (RemoteParty.ANSWER.equals(action)) {
				post(new Runnable() {
					@Override
					public void run() {
						answered(c);
					}
				}, c, ALERT_MILLIS + RemoteParty.ringMillis());
			} else if (RemoteParty.DECLINE.equals(action)) {
				failLater(c, REASON_DECLINED, ALERT_MILLIS + RemoteParty.ringMillis());
			} else {
				failLater(c, REASON_NO_ANSWER, RING_TIMEOUT_MILLIS);
			}
		}
		return c.id;
	}

	private static void failLater(final Call c, final int reason, long delay) {
		post(new Runnable() {
			@Override
			public void run() {
				synchronized (NativeInterface.class) {
					if (call == c) {
						call = null;
					}
				}
				fire(EVENT_FAILED, c.id, null, reason);
				// The signalling server then releases the failed call
				fire(EVENT_RELEASED, c.id, null, reason);
			}
		}, c, delay);
	}

	private static synchronized void answered(final Call c) {
		if (call != c) {
			return;
		}
		c.answeredAt = SystemClock.uptimeMillis();
		fire(EVENT_ANSWERED, c.id, null, 0);
		reportVideoRatio(c);
		long talk = RemoteParty.talkMillis();
		if (talk > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					remoteHangUp();
				}
			}, c, talk);
		}
	}

	// The remote picture reaches a set remote view: its size is reported once.
	private static void reportVideoRatio(Call c) {
		if (c.type == 1 && remoteView != null) {
			fire(EVENT_VIDEO_RATIO, c.id, "352,288".getBytes(), 0);
		}
	}

	public static synchronized int acceptCall(String callid) {
		final Call c = current(callid);
		if (c == null || !c.incoming || c.answeredAt != 0) {
			return -1;
		}
		device.removeCallbacksAndMessages(c);
		post(new Runnable() {
			@Override
			public void run() {
				RemoteParty.heard("answered");
				answered(c);
			}
		}, c, 0);
		return 0;
	}

	public static synchronized int releaseCall(String callid, int reason) {
		if (current(callid) == null) {
			return -1;
		}
		endCall("released", reason);
		return 0;
	}

	public static synchronized int rejectCall(String callid, int reason) {
		Call c = current(callid);
		if (c == null || !c.incoming || c.answeredAt != 0) {
			return -1;
		}
		device.removeCallbacksAndMessages(c);
		call = null;
		RemoteParty.heard("rejected " + reason);
		return 0;
	}

	public static synchronized String startRecordVoice(String callid, String fileName) {
		return current(callid) != null && touch(fileName) ? fileName : null;
	}

	public static synchronized String stopRecordVoice(String callid) {
		return current(callid) != null ? callid : null;
	}

	static synchronized String incomingCall(String caller, int type) {
		if (registered == null || call != null || device == null) {
			return null;
		}
		final Call c = new Call();
		c.id = newId();
		c.peer = caller;
		c.type = type;
		c.incoming = true;
		call = c;
		post(new Runnable() {
			@Override
			public void run() {
				fire(EVENT_INCOMING, c.id, c.peer.getBytes(), c.type);
			}
		}, c, 0);
		// The caller gives up when nobody answers
		post(new Runnable() {
			@Override
			public void run() {
				remoteHangUp();
			}
		}, c, RING_TIMEOUT_MILLIS);
		return c.id;
	}

	static synchronized void remoteHangUp() {
		if (call != null) {
			Call c = call;
			device.removeCallbacksAndMessages(c);
			call = null;
			fire(EVENT_RELEASED, c.id, null, 0);
		}
	}

	private static void endCall(String heard, final int reason) {
		final Call c = call;
		device.removeCallbacksAndMessages(c);
		call = null;
		RemoteParty.heard(heard);
		post(new Runnable() {
			@Override
			public void run() {
				fire(EVENT_RELEASED, c.id, null, reason);
			}
		}, null, 0);
	}

	private static Call current(String callid) {
		return call != null && call.id.equals(callid) ? call : null;
	}

	private static String newId() {
		return String.valueOf(System.currentTimeMillis() % 100000000L * 100 + (nextId++ % 100));
	}

	private static boolean touch(String fileName) {
		try {
			File file = new File(fileName);
			return file.exists() || file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	private static void post(Runnable r, Object token, long delay) {
		device.postAtTime(r, token, SystemClock.uptimeMillis() + delay);
	}

	private static void fire(int event, String id, byte[] message, int state) {
		Object obj;
		Method method;
		synchronized (NativeInterface.class) {
			obj = callbackObject;
			method = callbackMethod;
		}
		if (obj == null || method == null) {
			return;
		}
		try {
			method.invoke(obj, event, id, message, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
