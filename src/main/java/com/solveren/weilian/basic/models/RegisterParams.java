/*
 * Parameters for the second registration step: mobile, password, verification code and enterprise
 * code. The session and app fields come from BaseParams, and all values are nullable strings.
 */
package com.solveren.weilian.basic.models;

import com.solveren.weilian.basic.models.base.BaseParams;

/**
 * 注册第二步请求参数
 */
public class RegisterParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String mobile;
    private String password;
    private String code;
    private String enterpriseCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }
}
