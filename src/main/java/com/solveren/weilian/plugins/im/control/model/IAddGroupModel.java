/*
 * Model contract for creating a group from a name, a description, a contact list and a persistence
 * flag.
 */
package com.solveren.weilian.plugins.im.control.model;

import com.solveren.weilian.plugins.im.models.ContactorVO;

import java.util.List;

public interface IAddGroupModel {
	void createGroup(String roomName, String description, List<ContactorVO> contactors, boolean persistent);
}
