/*
 * View callbacks for the contacts screen: show a pending request count, replace the friend list,
 * refresh fixed entries and end a refresh.
 */
package com.solveren.weilian.plugins.im.control.impl;

import com.solveren.weilian.plugins.im.models.FriendVO;

import java.util.List;

public interface IContactsAction {

	void setFiexedNewsRequest(int size);

	void updateFriendList(List<FriendVO> widgets);

	void refreshFixedSource();

	void refreshEnd();

}
