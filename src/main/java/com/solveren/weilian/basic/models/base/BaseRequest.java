/*
 * Request envelope holding the method name, app credentials, access token and paging. Every value
 * is a nullable String. Paging is held as text, so page 2 with 20 items per page is set as "2" and
 * "20". Nothing here checks that the values are numeric or positive.
 */
package com.solveren.weilian.basic.models.base;

import java.io.Serializable;

/**
 * 微联接口请求信封：method、app_key、app_secret、access_token 与分页
 */
public class BaseRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String method;
    private String app_key;
    private String app_secret;
    /**
     * Separate from sessionId, which this envelope does not carry.
     */
    private String access_token;
    /**
     * Text rather than a number, so callers convert the value before setting it.
     */
    private String page_no;
    private String page_size;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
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

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getPage_no() {
        return page_no;
    }

    public void setPage_no(String page_no) {
        this.page_no = page_no;
    }

    public String getPage_size() {
        return page_size;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }
}
