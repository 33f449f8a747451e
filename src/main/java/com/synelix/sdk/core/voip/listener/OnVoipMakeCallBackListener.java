/*
 * NativeCallBackHandler passes the same callSid as both callid and sessionid, or null when the
 * request or parsing fails.
 */
package com.synelix.sdk.core.voip.listener;

import com.synelix.sdk.ECError;

/**
 * 回拨结果回调（主线程）；err.errorCode 为 "000000" 表示成功
 */
public interface OnVoipMakeCallBackListener {
	void onMakeCallback(ECError err, String callid, String sessionid);
}
