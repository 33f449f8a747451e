/*
 * Checked, message-only exception that ECDevice.initial reports through
 * OnInitializeListener.onError.
 */
package com.synelix.sdk.exception;

public class ECClientException extends Exception {

	public ECClientException(String message) {
		super(message);
	}
}
