/*
 * View callbacks for a friend filter screen that update the friend list (flagged as synced or
 * not), show search results with a status, and show or hide a loading dialog.
 */
package com.solveren.weilian.plugins.im.control.impl;

import com.solveren.weilian.plugins.im.models.ContactorVO;

import java.util.List;

public interface IFilterFriendAction {

	void updateFriendList(boolean isSync);

	void updateSearchView(int status, List<ContactorVO> searchContactors);

	void showInnerLoadDialog(String msg);

	void hideInnerLoadDialog();

}
