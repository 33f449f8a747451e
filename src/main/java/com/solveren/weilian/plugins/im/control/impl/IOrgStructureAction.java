/*
 * View callbacks for an org chart screen. Department data arrives as a list of response
 * departments, while an employee arrives as a node together with its parent node. The other calls
 * set a count, end a refresh, dismiss a dialog or show a toast.
 */
package com.solveren.weilian.plugins.im.control.impl;

import com.solveren.weilian.plugins.im.models.OrgNode;
import com.solveren.weilian.plugins.im.models.response.DepartmentTreeResponse;

import java.util.List;

public interface IOrgStructureAction {

	void updateDepartmentLayout(List<DepartmentTreeResponse.Department> data);

	void updateEmployeeLayout(OrgNode employeeNode, OrgNode parentNode);

	void refreshDempart(int number);

	void refreshEnd();

	void hideInnerDialog();

	void showToast(String tip);

}
