/*
 * View callbacks that end a refresh or redraw the friend request list, flagged as synced or not.
 */
package com.solveren.weilian.plugins.im.control.impl;

public interface IFriendRequestAction {

	void refreshEnd();

	void updateFriendRequestList(boolean isSync);

}
