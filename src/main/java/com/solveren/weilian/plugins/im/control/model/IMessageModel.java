/*
 * Model contract for message cleanup by jid: delete all messages or those of one category, clear
 * notifications, and set read status.
 */
package com.solveren.weilian.plugins.im.control.model;

public interface IMessageModel {

	void deleteMessageByUserJid(String userJid);

	void cleanNotificationByUserJid(String userJid, int updateUnRead);

	void setMessageStatusRead(String userJid, int messageStatus);

	void deleteMessageByUserJidAndCategory(String userJid, int category);

}
