/*
 * Search request made of a session id, a type string and a SearchContactorData bean. It does not
 * extend BaseParams, so it declares its own sessionId and carries no app_key or app_secret.
 */
package com.solveren.weilian.basic.models;

import java.io.Serializable;

/**
 * 查找用户请求参数
 */
public class SearchContactorParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sessionId;
    private String type;
    private SearchContactorData bean;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SearchContactorData getBean() {
        return bean;
    }

    public void setBean(SearchContactorData bean) {
        this.bean = bean;
    }
}
