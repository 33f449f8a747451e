/*
 * Nested payload of GetUserInfoParams, holding the user id and password as plain settable strings
 * that stay null until set.
 */
package com.solveren.weilian.basic.models;

import com.solveren.weilian.basic.models.base.BaseParams;

public class GetUserInfoParamsData extends BaseParams {
    private String CUserId;//融连id
    private String CPwd;//用户密码

    public String getCUserId() {
        return CUserId;
    }

    public void setCUserId(String cUserId) {
        CUserId = cUserId;
    }

    public String getCPwd() {
        return CPwd;
    }

    public void setCPwd(String cPwd) {
        CPwd = cPwd;
    }
}
