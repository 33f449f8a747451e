/*
 * Static entry point to the SDK. initial sets up the shared control manager through
 * ECDeviceControl, login passes an ECInitialize to that manager's connect, and logout and
 * unInitial take the session down again. isInitialized only checks whether the control manager
 * exists. login dereferences the control manager, so initial must have succeeded before login is
 * called. Both manager getters return the one ECVoipManager instance, seen through its
 * call-control and settings interfaces, and the nested enums carry the int codes and states the
 * rest of the SDK exchanges.
 */
package com.synelix.sdk;

import android.content.Context;

import com.synelix.sdk.core.ECDeviceControl;
import com.synelix.sdk.exception.ECClientException;

/**
 * SDK 入口：初始化、登录、注销和音视频管理器
 */
public final class ECDevice {

	/** 通话类型 */
	public enum CallType {
		/**
		 * NativeCallBackHandler.makeCall passes getValue to the native layer: VOICE 0, VIDEO 1.
		 * For incoming calls, native state 1 maps to VIDEO and any other value to VOICE.
		 */
		VOICE(0), VIDEO(1);

		private final int value;

		CallType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** 音频处理类型：自动增益、回音消除、降噪 */
	public enum AudioType {
		AUDIO_AGC(0), AUDIO_EC(1), AUDIO_NS(2);

		private final int value;

		AudioType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** 音频处理模式，值为该类型内的序号 */
	public enum AudioMode {
		/**
		 * Values restart in each group, so kNsDefault, kAgcDefault and kEcDefault all give 1;
		 * getValue only means something together with the matching AudioType.
		 */
		kNsUnchanged(0), kNsDefault(1), kNsConference(2), kNsLowSuppression(3), kNsModerateSuppression(4),
		kNsHighSuppression(5), kNsVeryHighSuppression(6),
		kAgcUnchanged(0), kAgcDefault(1), kAgcAdaptiveAnalog(2), kAgcAdaptiveDigital(3), kAgcFixedDigital(4),
		kEcUnchanged(0), kEcDefault(1), kEcConference(2), kEcAec(3), kEcAecm(4);

		private final int value;

		AudioMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** 编解码 */
	public enum Codec {
		Codec_iLBC(0), Codec_G729(1), Codec_PCMU(2), Codec_PCMA(3), Codec_VP8(4), Codec_H264(5),
		Codec_SILK8K(6), Codec_AMR(7), Codec_SILK16K(8), Codec_OPUS(9);

		private final int value;

		Codec(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** 当前运行的业务 */
	public enum RunningType {
		/**
		 * NativeCallBackHandler switches to RunningType_Voip when a call is answered, and back to
		 * RunningType_None when a call fails or is released.
		 */
		RunningType_None, RunningType_Voip
	}

	/** 在线状态 */
	public enum ECDeviceState {
		/**
		 * Constants.getDeviceLineState reports OFFLINE while no state is stored, including right
		 * after unInitial.
		 */
		ONLINE, OFFLINE
	}

	/** 通话失败原因 */
	public enum Reason {
		DECLINED(175603), BUSY(175486), TIME_OUT(175408), CALLMISSED(175409), NOTRESPONSE(175700),
		UNKNOWN(175001), MAINACCOUNTPAYMENT(175701), SUBACCOUNTPAYMENT(175702), AUTHADDRESSFAILED(175703),
		MAINACCOUNTINVALID(175704), VERSIONNOTSUPPORT(175705), OTHERVERSIONNOTSUPPORT(175706),
		CALLERSAMECALLED(175604);

		private final int status;

		Reason(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}
	}

	/** 连接状态回调 */
	public interface OnECDeviceConnectListener {
		void onConnect();

		void onDisconnect(ECError error);
	}

	/** 初始化结果回调 */
	public interface OnInitializeListener {
		void onInitialized();

		void onError(Exception exception);
	}

	/** 注销回调 */
	public interface OnLogoutListener {
		void onLogout();
	}

	private ECDevice() {
	}

	/** 初始化 SDK；成功后可用 login 登录 */
	public static void initial(Context context, OnInitializeListener listener) {
		try {
			// Only the application context is handed on, so the control layer keeps no reference
			// to the caller's own Context.
			ECDeviceControl.getInstance().init(context.getApplicationContext());
		} catch (ECClientException e) {
			// On failure only onError runs. listener is dereferenced on both paths, so it must not
			// be null.
			listener.onError(e);
			return;
		}
		listener.onInitialized();
	}

	/** 用 VoIP 账号登录，结果经 OnECDeviceConnectListener 回调 */
	public static void login(ECInitialize params) {
		// The second argument is null, so results arrive through the listener set on params.
		// Before a successful initial, getControlManager is null and this call fails.
		ECDeviceControl.getInstance().getControlManager().connect(params, null);
	}

	public static void logout(OnLogoutListener listener) {
		// With no control manager there is nothing to disconnect, so onLogout fires at once on the
		// calling thread, and a null listener is skipped. Otherwise the listener goes to
		// disconnect.
		if (isInitialized()) {
			ECDeviceControl.getInstance().getControlManager().disconnect(listener);
		} else if (listener != null) {
			listener.onLogout();
		}
	}

	/** 释放 SDK */
	public static void unInitial() {
		// Destroys the control manager when one exists and clears the stored online state.
		ECDeviceControl.getInstance().reset();
	}

	/**
	 * True once a control manager exists; logout uses this to choose between disconnecting and
	 * answering at once.
	 */
	public static boolean isInitialized() {
		return ECDeviceControl.getInstance().getControlManager() != null;
	}

	/**
	 * Returns the same object as getECVoipSetManager.
	 */
	public static ECVoipCallManager getECVoipCallManager() {
		return ECDeviceControl.getInstance().getVoipManager();
	}

	public static ECVoipSetManager getECVoipSetManager() {
		return ECDeviceControl.getInstance().getVoipManager();
	}
}
