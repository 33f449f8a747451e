/*
 * Checked exception that carries a message and, if given, the underlying cause.
 */
package com.solveren.im;

public class SEIMException extends Exception {

	private static final long serialVersionUID = 1L;

	public SEIMException(String message) {
		super(message);
	}

	public SEIMException(String message, Throwable cause) {
		super(message, cause);
	}
}
