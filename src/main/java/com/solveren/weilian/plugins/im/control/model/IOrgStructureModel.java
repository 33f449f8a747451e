/*
 * Model contract for fetching a company's department data and employee data, keyed by user jid.
 */
package com.solveren.weilian.plugins.im.control.model;

import android.content.Context;

public interface IOrgStructureModel {

	void getDepartmentData(Context context, String userJid, String companyId, boolean parentJid);

	void getEmployeesData(Context context, String userJid, String companyId, String deparentId, boolean isAddSuccess);

}
