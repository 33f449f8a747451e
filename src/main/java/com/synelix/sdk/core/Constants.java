/*
 * Process-wide static state: the active UserAgentConfig and the device's online state.
 * buildMatrixUrl reads the config on every call, so setUserAgentConfig must run first or the call
 * throws NullPointerException. NativeCallBackHandler writes the online state from native events,
 * and ECDeviceControl.reset clears it.
 */
package com.synelix.sdk.core;

import com.synelix.sdk.ECDevice;
import com.synelix.sdk.core.setup.UserAgentConfig;

/**
 * 当前登录配置、VoIP 服务器地址和在线状态
 */
public class Constants {

	private static UserAgentConfig sUserAgentConfig;
	private static ECDevice.ECDeviceState sDeviceLineState;

	public static void setUserAgentConfig(UserAgentConfig config) {
		sUserAgentConfig = config;
	}

	public static UserAgentConfig getUserAgentConfig() {
		return sUserAgentConfig;
	}

	/** http://{host}:{port}/2013-12-26/SubAccounts/{subaccountid}/{path} */
	public static StringBuilder buildMatrixUrl(String path) {
		return new StringBuilder("http://").append(sUserAgentConfig.getHost()).append(':')
				.append(sUserAgentConfig.getPort()).append("/2013-12-26/SubAccounts/")
				.append(sUserAgentConfig.getSubaccountid()).append('/').append(path);
	}

	public static ECDevice.ECDeviceState getDeviceLineState() {
		// A null state, either never set or cleared by reset, reads as OFFLINE.
		return sDeviceLineState == null ? ECDevice.ECDeviceState.OFFLINE : sDeviceLineState;
	}

	/**
	 * Package-private, so only classes in core can change the online state.
	 */
	static void setDeviceLineState(ECDevice.ECDeviceState state) {
		sDeviceLineState = state;
	}
}
