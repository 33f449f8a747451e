/*
 * Plain holder for a user's presence mode, identity name and presence text.
 */
package com.solveren.im.entry;

public class SEIMPresence {

	public String mode;
	public String identityName;
	public String presence;
}
