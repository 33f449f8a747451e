/*
 * Model contract for loading or syncing groups of a given chat type.
 */
package com.solveren.weilian.plugins.im.control.model;

public interface IGroupModel {

	void loadGroups(int ChatType);

	void syncGroups(int ChatType);

}
