/*
 * Checked, message-only exception thrown when native voice recording doesn't start.
 */
package com.synelix.sdk.exception;

public class CCPRecordException extends Exception {

	public CCPRecordException(String message) {
		super(message);
	}
}
