/*
 * Login request parameters: an app sign, account and password, app and enterprise codes, client
 * and server IPs, and an encrypt code. It also carries the session and app fields inherited from
 * BaseParams. All fields are plain nullable strings with no validation.
 */
package com.solveren.weilian.basic.models;

import com.solveren.weilian.basic.models.base.BaseParams;

/**
 * 登录请求参数
 */
public class LoginParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    /**
     * Separate from the app_key and app_secret inherited from BaseParams, so a request can carry
     * all three.
     */
    private String appSign;
    private String account;
    /**
     * Held as given. This class does no transformation of the value.
     */
    private String password;
    private String appCode;
    private String clientIp;
    private String serverIp;
    private String encryptCode;
    private String enterpriseCode;

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getEncryptCode() {
        return encryptCode;
    }

    public void setEncryptCode(String encryptCode) {
        this.encryptCode = encryptCode;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }
}
