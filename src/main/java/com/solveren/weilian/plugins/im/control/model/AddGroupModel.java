/*
 * Model that creates a group by delegating to the GroupManager singleton with the given name,
 * description and member list.
 */
package com.solveren.weilian.plugins.im.control.model;

import com.solveren.weilian.plugins.im.control.GroupManager;
import com.solveren.weilian.plugins.im.models.ContactorVO;

import java.util.List;

public class AddGroupModel implements IAddGroupModel {

    @Override
    public void createGroup(String roomName, String description, List<ContactorVO> contactors, boolean persistent) {
        GroupManager.getInstance().createGroup(roomName, description, contactors,
                              true);
    }
}
