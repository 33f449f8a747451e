/*
 * View callbacks for a request detail screen: show a dialog with text, hide it, or close.
 */
package com.solveren.weilian.plugins.im.control.impl;

public interface IFriendRequestDetailAction {

	void showInnerDialog(String string);

	void hideInnerDialog();

	void finishWindow();

}
