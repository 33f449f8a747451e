/*
 * View callbacks that show friend search results with a status or dismiss the dialog.
 */
package com.solveren.weilian.plugins.im.control.impl;

import com.solveren.weilian.plugins.im.models.ContactorVO;

import java.util.List;

public interface ISearchFriendAction {

	void updateSearchView(int status, List<ContactorVO> friends);

	void hideInnerDialog();

}
