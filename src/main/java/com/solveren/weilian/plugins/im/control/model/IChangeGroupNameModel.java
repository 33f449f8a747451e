/*
 * Model contract for renaming a group, given its jid, member list, description, persistence flag
 * and new name.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import java.util.List;

public interface IChangeGroupNameModel {

	void changeGroupName(Context context, String userJid, String time, List<String> roomList, String description, boolean persistent, String roomName);

}
