/*
 * Request parameters for fetching a user's info. They hold a method string, the enterprise and app
 * codes, and a nested GetUserInfoParamsData that carries the user id and password. Every field is
 * a plain mutable property with no validation, and each one stays null until it is set.
 */
package com.solveren.weilian.basic.models;

import com.solveren.weilian.basic.models.base.BaseParams;

/**
 * 获取用户融连信息
 */
public class GetUserInfoParams extends BaseParams {
    /**
     * Method name sent with the request. It is stored and returned unchanged.
     */
    private String method;
    private String enterpriseCode;//企业编码
    private String appCode;//app编码
    private GetUserInfoParamsData data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public GetUserInfoParamsData getData() {
        return data;
    }

    public void setData(GetUserInfoParamsData data) {
        this.data = data;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
