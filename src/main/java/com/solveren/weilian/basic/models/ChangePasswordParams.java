/*
 * Request body for changing a password. It carries the old and new password and an enterprise
 * code, on top of the session and app fields inherited from BaseParams.
 */
package com.solveren.weilian.basic.models;

import com.solveren.weilian.basic.models.base.BaseParams;

/**
 * 修改密码请求参数
 */
public class ChangePasswordParams extends BaseParams {

    /**
     * Serial version for the Java serialization that BaseParams brings in.
     */
    private static final long serialVersionUID = 1L;

    private String oldPassword;
    private String newPassword;
    private String enterpriseCode;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }
}
