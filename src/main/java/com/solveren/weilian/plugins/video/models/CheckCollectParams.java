/*
 * Plain Serializable bean of four strings identifying a session, app, enterprise and target url.
 * AddCollectParams and DelCollectParams extend it, so a field added here joins all three requests.
 * No validation: each field starts null and setters accept anything.
 */
package com.solveren.weilian.plugins.video.models;

import java.io.Serializable;

/**
 * 检查是否已收藏请求参数
 */
public class CheckCollectParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sessionId;
    private String appCode;
    private String enterpriseCode;
    private String url;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
