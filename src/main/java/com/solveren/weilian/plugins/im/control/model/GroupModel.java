/*
 * Model that loads or syncs groups of a given chat type through the GroupManager singleton,
 * passing the type unchanged.
 */
package com.solveren.weilian.plugins.im.control.model;

import com.solveren.weilian.plugins.im.control.GroupManager;

public class GroupModel implements IGroupModel {

    @Override
    public void loadGroups(int ChatType) {
        GroupManager.getInstance().loadGroups(ChatType);
    }

    @Override
    public void syncGroups(int ChatType) {
        GroupManager.getInstance().syncGroups(ChatType);
    }
}
