/*
 * View callbacks for a contact detail screen: redraw friend state from a status, show card data,
 * close, or dismiss a dialog.
 */
package com.solveren.weilian.plugins.im.control.impl;

import com.solveren.weilian.plugins.im.models.ContactorVO;

public interface IContactorDetailAction {

	void updateFriendView(int status);

	void showVCardInfo(ContactorVO contactor);

	void finishWindow();

	void hideInnerDialog();

}
