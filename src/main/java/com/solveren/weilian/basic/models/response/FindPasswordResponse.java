/*
 * Adds a single String data field to the common status, message and row_count. It stays null when
 * the response leaves it out.
 */
package com.solveren.weilian.basic.models.response;

import com.solveren.weilian.basic.models.base.BaseResponse;

/**
 * 找回密码返回，第一步 data 为 sessionId
 */
public class FindPasswordResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
