/*
 * Adapts IOrgStructureModel onto the OrgStructureManager singleton, which the constructor
 * initializes with a context before any request. Department and employee loads pass the session
 * ID, login JID and sync flag straight through. Each adds its own fixed integer argument: 1 for
 * departments and 2 for employees.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

import com.solveren.weilian.plugins.im.control.OrgStructureManager;

public class OrgStructureModel implements IOrgStructureModel {

    public OrgStructureModel(Context context) {
        OrgStructureManager.getInstance().init(context);
    }

    @Override
    public void getDepartmentData(Context context, String sessionId, String loginJid, boolean isSync) {
        OrgStructureManager.getInstance().getDepartmentData(context, 1, sessionId, loginJid, isSync);
    }

    @Override
    public void getEmployeesData(Context context, String departId, String sessionId, String loginJid, boolean isSync) {
        OrgStructureManager.getInstance().getEmployeesData(context, 2, departId, sessionId, loginJid, isSync);
    }
}
