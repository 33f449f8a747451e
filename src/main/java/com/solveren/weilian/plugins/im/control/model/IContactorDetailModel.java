/*
 * Model contract for the contact detail screen: detail lookup, friend check and removal, request
 * deletion, message deletion and roster name lookup.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

public interface IContactorDetailModel {

	void getContactorDetail(Context context, Long id, int requestCode, boolean isClear, boolean isDelete, String ownerJid);

	void deleteFriend(String jid);

	void isFriend(String jid);

	void deleteRequest(Context context, String ownerJid, String from);

	void deleteMessageByUserJid(String jid);

	String getRosterEntryName(String jid);

}
