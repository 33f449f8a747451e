/*
 * Request parameters that add a single department id, held as a string, to the BaseParams fields.
 */
package com.solveren.weilian.plugins.im.models.request;

import com.solveren.weilian.basic.models.base.BaseParams;

/**
 * 组织架构请求参数
 */
public class OrganizeRequestParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as text, like the CDptId values in the department tree response.
     */
    private String departmentId;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
}
