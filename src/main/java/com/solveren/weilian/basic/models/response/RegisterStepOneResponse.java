/*
 * Adds a single String data field to the common status fields. It stays null when the response
 * leaves it out.
 */
package com.solveren.weilian.basic.models.response;

import com.solveren.weilian.basic.models.base.BaseResponse;

/**
 * 注册第一步返回，data 为 sessionId
 */
public class RegisterStepOneResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
