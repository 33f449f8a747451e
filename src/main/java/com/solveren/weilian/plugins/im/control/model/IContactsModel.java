/*
 * Model contract for the contacts screen: contact details, friend loading and syncing, the new
 * request count and employee checks.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import java.util.List;

public interface IContactsModel {

	void getContactorsDetail(Context context, List<Long> ids, String ownerJid);

	void loadFriends();

	void syncFriends();

	void getNewFriendRequestCount(Context context, String ownerJid);

	void checkEmployee(Context context);

}
