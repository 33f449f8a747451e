/*
 * Superclass of the request parameter classes that extend it. It adds sessionId, app_key and
 * app_secret as nullable strings with plain accessors, and each subclass declares its own serial
 * version.
 */
package com.solveren.weilian.basic.models.base;

import java.io.Serializable;

/**
 * 请求参数基类
 */
public class BaseParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sessionId;
    /**
     * The underscore names carry through to the accessors, such as getApp_key, so name-based
     * mapping sees app_key and app_secret.
     */
    private String app_key;
    private String app_secret;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }
}
