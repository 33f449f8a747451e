/*
 * Model contract for checking whether a jid is already a friend; the method returns nothing.
 */
package com.solveren.weilian.plugins.im.control.model;

public interface IAddFriendModel {

	void isFriend(String jid);

}
