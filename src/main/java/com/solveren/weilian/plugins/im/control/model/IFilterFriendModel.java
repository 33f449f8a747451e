/*
 * Model contract for friend filtering: contact details by id, employee search by key, and friend
 * loading.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import java.util.List;

public interface IFilterFriendModel {

	void getContactorsDetail(Context context, List<Long> ids, String ownJid);

	void searchEmployeeFromPersonCenter(Context context, String key);

	void loadFriends();

}
