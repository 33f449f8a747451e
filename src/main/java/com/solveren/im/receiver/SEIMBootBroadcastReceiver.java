/*
 * Listens for boot completion and connectivity changes. After boot, if the SDK reports a
 * logged-out state, it reads the stored login name and password through SEIMSdk and calls login,
 * logging the outcome. On a connectivity change with any network present, it checks whether
 * SEIMService is running and only logs the answer.
 */
package com.solveren.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solveren.im.Log4j;
import com.solveren.im.SEIMSdk;
import com.solveren.im.SEIMSdk.SEIMLoginStatusListener;
import com.solveren.im.SEIMSdk.SEIMLoginStatusListener.ErrorCode;
import com.solveren.im.service.SEIMService;
import com.solveren.im.utils.SEIMSdkHelper;

/**
 * ClassName: SEIMBootBroadcastReceiver  <br/>
 * Description: SEIM开机自动登录及网络变化收听 <br/>
 */
public class SEIMBootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			// Login is attempted only when the SDK says it is logged out, so an active session is
			// left alone.
			if (SEIMSdk.getInstance().isLogout()) {
				String userId = SEIMSdk.getInstance().getProperty("loginUserName");
				String pwd = SEIMSdk.getInstance().getProperty("loginPwd");
				// The listener only logs the result, so a failed login after boot is not retried
				// here.
				SEIMSdk.getInstance().login(userId, pwd, new SEIMLoginStatusListener() {
					@Override
					public void response(ErrorCode errorCode) {
						String resultMsg = errorCode.getMessage();
						if (errorCode == ErrorCode.SUCCESS) {
							Log4j.debug("~~~~~~~~~~ SEIMBootBroadcastReceiver auto login success  ~~~~~~~~~~");
						} else {
							Log4j.debug("~~~~~~~~~~ SEIMBootBroadcastReceiver auto login fail info=" + resultMsg);
						}
					}
				});
			}
		} else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			int state = SEIMSdkHelper.getNetworkState(context);
			// Any value other than NETWORN_NONE counts as having a network, including the raw type
			// codes getNetworkState returns for other connected networks.
			if(state != SEIMSdkHelper.NETWORN_NONE){
				String serviceClassName = SEIMService.class.getName();
				Log4j.debug("~~~~~~~~~~ serviceClassName=" + serviceClassName);
				// The running status is only logged; the service is neither started nor stopped
				// here.
				boolean isRunning = SEIMSdkHelper.isServiceRunning(context, serviceClassName);
				if(isRunning){
					Log4j.debug("~~~~~~~~~~ service running");
				} else {
					Log4j.debug("~~~~~~~~~~ service not running");
				}
			}
		}
	}
}
