/*
 * Response that wraps a LoginRowData as data next to the base status fields. key is a public field
 * with no accessors, so it is read and written directly.
 */
package com.solveren.weilian.basic.models.response;

import com.solveren.weilian.basic.models.LoginRowData;
import com.solveren.weilian.basic.models.base.BaseResponse;

/**
 * 登录返回
 */
public class LoginResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private LoginRowData data;
    public String key;

    public LoginRowData getData() {
        return data;
    }

    public void setData(LoginRowData data) {
        this.data = data;
    }
}
