/*
 * Model that renames a group by handing the caller's arguments to the GroupManager singleton, with
 * the persistence flag replaced.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.weilian.plugins.im.control.GroupManager;

import java.util.List;

public class ChangeGroupNameModel implements IChangeGroupNameModel {

    @Override
    public void changeGroupName(Context context, String roomJid, String presenceStr, List<String> roomList, String description, boolean persistent, String roomName) {
        GroupManager.getInstance().changeGroupName(context, roomJid, presenceStr, roomList, description, true, roomName);
    }
}
