/*
 * View callbacks for a group-creation screen: show the chosen contacts, open the new group chat
 * and close, or dismiss its dialog.
 */
package com.solveren.weilian.plugins.im.control.impl;

import com.solveren.weilian.plugins.im.models.ContactorVO;

import java.util.List;

public interface IAddGroupAction {

	void updateLayout(List<ContactorVO> contactors);

	void go2GChatAndFinish(String userJid, String name);

	void hideInnerDialog();

}
