/*
 * Request parameters for recovering a password: mobile number, app and enterprise codes, client
 * and server IPs, an encrypt code, a prefix, a verification code and the new password. The session
 * and app fields come from BaseParams. Every field is a nullable string behind a plain getter and
 * setter, and nothing is checked or derived here.
 */
package com.solveren.weilian.basic.models;

import com.solveren.weilian.basic.models.base.BaseParams;

/**
 * 找回密码请求参数
 */
public class FindPasswordParams extends BaseParams {

    /**
     * Serial version for the Java serialization inherited through BaseParams.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored exactly as given. No trimming or format check happens in this class, so the caller
     * validates the number before sending.
     */
    private String mobile;
    private String appCode;
    private String clientIp;
    private String serverIp;
    private String encryptCode;
    private String enterpriseCode;
    private String prefix;
    /**
     * Kept separate from encryptCode and prefix. Each one is passed along unchanged.
     */
    private String code;
    private String newPassword;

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

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
