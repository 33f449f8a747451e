/*
 * Parameters for the first registration step: mobile number, app code, enterprise code, client IP
 * and a prefix. Each is a plain settable string with no checks or defaults.
 */
package com.solveren.weilian.basic.models;

import com.solveren.weilian.basic.models.base.BaseParams;

public class RegisterStepOneParams extends BaseParams {
    private String mobile;//		手机号码
    private String appCode;//		APP的编码
    private String enterpriseCode;//		企业编码
    /**
     * Client IP and prefix are only stored and returned. Nothing in this class fills them in, so
     * they stay null until a caller sets them.
     */
    private String clientIp;
    private String prefix;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
