/*
 * View callbacks for the message screen. One-to-one and group message lists are updated
 * separately, each flagged as synced or not, and a network-unavailable view can be shown.
 */
package com.solveren.weilian.plugins.im.control.impl;

import com.solveren.weilian.plugins.im.models.SessionMessageVO;

import java.util.List;

public interface IMessageAction {

	void updateMessageList(List<SessionMessageVO> messages, boolean isSync);

	void updateGroupMessageList(List<SessionMessageVO> messages, boolean isSync);

	void showNetworkUnavaliableView();

}
