/*
 * Checked, message-only exception; AsyncECRequestRunner wraps request failures in it.
 */
package com.synelix.sdk.exception;

public class CCPException extends Exception {

	public CCPException(String message) {
		super(message);
	}
}
