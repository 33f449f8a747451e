/*
 * Callback a view implements so its add-friend screen can be redrawn for a given integer status.
 */
package com.solveren.weilian.plugins.im.control.impl;

public interface IAddFriendAction {

	void updateAddView(int status);

}
