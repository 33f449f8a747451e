/*
 * Receives either the raw response body string or the CCPException that ended the request.
 */
package com.synelix.sdk.net;

import com.synelix.sdk.exception.CCPException;

/**
 * REST 请求结果（在请求线程回调）
 */
public interface InnerRequestListener {
	void onComplete(String body);

	void onECRequestException(CCPException e);
}
