/*
 * View callbacks for a room member screen: fill the member grid, end a refresh, show the room
 * name, or close.
 */
package com.solveren.weilian.plugins.im.control.impl;

import com.solveren.weilian.plugins.im.models.ContactorVO;

import java.util.List;

public interface IRoomemberAction {

	void udpateGridView(List<ContactorVO> contactors);

	void refreshEnd();

	void updateRoomNameTextView(String string);

	void finishWindow();

}
