/*
 * Plain holder for a pushed message: user JID, payload, numeric type, avatar and extra text.
 */
package com.solveren.im.entry;

public class SEIMPushMessage {

	public String userJid;
	public String data;
	public int type;
	public String userAvatar;
	public String extra;
}
