/*
 * Collects login settings into one string map and holds the callbacks that the control manager
 * needs. Each setter writes a pair of fixed keys ("host"/"port", "subaccountid"/"subpassword",
 * "sid"/"password"), and UserAgentConfig reads them back under the same names. Calling a setter
 * again overwrites its pair. getInitializeParams returns the live map rather than a copy, so
 * UserAgentConfig sees any change made later through these setters.
 */
package com.synelix.sdk;

import com.synelix.sdk.core.voip.listener.OnVoipListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录参数：VoIP 服务器地址、子账号、VoIP 账号和回调
 */
public class ECInitialize {

	/**
	 * A key that was never set reads back as null through UserAgentConfig.
	 */
	private final Map<String, String> initializeParams = new HashMap<String, String>();
	private ECDevice.OnECDeviceConnectListener onDeviceConnectListener;
	private OnVoipListener onECVoipListener;
	private OnVoipListener.OnCallRecordListener onCallRecordListener;
	private OnChatReceiveListener onChatReceiveListener;

	/** VoIP 服务器（REST）地址和端口 */
	public void setServer(String host, String port) {
		initializeParams.put("host", host);
		initializeParams.put("port", port);
	}

	public void setSubAccount(String subaccountid, String subpassword) {
		initializeParams.put("subaccountid", subaccountid);
		initializeParams.put("subpassword", subpassword);
	}

	public void setVoipAccount(String sid, String password) {
		initializeParams.put("sid", sid);
		initializeParams.put("password", password);
	}

	public Map<String, String> getInitializeParams() {
		return initializeParams;
	}

	public ECDevice.OnECDeviceConnectListener getOnDeviceConnectListener() {
		return onDeviceConnectListener;
	}

	public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener) {
		this.onDeviceConnectListener = listener;
	}

	public OnVoipListener getOnECVoipListener() {
		return onECVoipListener;
	}

	public void setOnECVoipListener(OnVoipListener listener) {
		this.onECVoipListener = listener;
	}

	public OnVoipListener.OnCallRecordListener getOnCallRecordListener() {
		return onCallRecordListener;
	}

	public void setOnCallRecordListener(OnVoipListener.OnCallRecordListener listener) {
		this.onCallRecordListener = listener;
	}

	public OnChatReceiveListener getOnChatReceiveListener() {
		return onChatReceiveListener;
	}

	public void setOnChatReceiveListener(OnChatReceiveListener listener) {
		this.onChatReceiveListener = listener;
	}
}
