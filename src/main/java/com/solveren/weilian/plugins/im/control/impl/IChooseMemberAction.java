/*
 * View callbacks for a member-picking screen: refresh lists, end a refresh, open a group chat,
 * close, or dismiss a dialog.
 */
package com.solveren.weilian.plugins.im.control.impl;

public interface IChooseMemberAction {

	void updateRequestList();

	void refreshFixedSource();

	void go2GChatAndFinish(String userJid, String name);

	void refreshEnd();

	void finishWindow();

	void hideInnerDialog();

}
