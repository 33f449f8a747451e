/*
 * One roster contact: JID, names, presence and mode, the gid of its group, and a vCard reference.
 */
package com.solveren.im.entry;

public class SEIMUserInfo {

	public int uid;
	public String userJid;
	public String userName;
	public String identityName;
	public String entryTypeName;
	public String mode;
	public String presence;
	public String remarkName;
	public int gid;

	public SEIMVCard imVCard;
	
}
