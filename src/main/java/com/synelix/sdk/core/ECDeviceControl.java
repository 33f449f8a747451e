/*
 * Singleton facade that ECDevice goes through. init sets up ECControlManager from a Context,
 * getControlManager reads ECControlManager.sInstance directly, getVoipManager fetches the VoIP
 * singleton, and reset destroys the manager and clears the online state.
 */
package com.synelix.sdk.core;

import android.content.Context;

import com.synelix.sdk.exception.ECClientException;

/**
 * 持有控制管理器，供 ECDevice 使用
 */
public final class ECDeviceControl {

	private static final ECDeviceControl sInstance = new ECDeviceControl();

	private ECDeviceControl() {
	}

	public static ECDeviceControl getInstance() {
		return sInstance;
	}

	public void init(Context context) throws ECClientException {
		// Called only for its effect; the returned manager is dropped and read later through
		// sInstance.
		ECControlManager.getInstance(context);
	}

	/** 未初始化时为 null */
	public ECControlManager getControlManager() {
		return ECControlManager.sInstance;
	}

	public ECVoipManager getVoipManager() {
		return ECVoipManager.getInstance();
	}

	public void reset() {
		if (ECControlManager.sInstance != null) {
			ECControlManager.sInstance.destroy();
		}
		Constants.setDeviceLineState(null);
	}
}
