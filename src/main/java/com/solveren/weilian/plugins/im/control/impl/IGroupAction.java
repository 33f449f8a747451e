/*
 * View callbacks that redraw the group list, optionally showing counts, and end a refresh.
 */
package com.solveren.weilian.plugins.im.control.impl;

import com.solveren.weilian.plugins.im.models.GroupVO;

import java.util.List;

public interface IGroupAction {

	void updateGroupList(List<GroupVO> list, boolean showNum);

	void refreshEnd();

}
