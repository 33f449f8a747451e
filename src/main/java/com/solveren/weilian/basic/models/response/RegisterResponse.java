/*
 * Response that wraps a RegisterData as data next to the base status fields. key is a public field
 * with no accessors, so it is read and written directly.
 */
package com.solveren.weilian.basic.models.response;

import com.solveren.weilian.basic.models.RegisterData;
import com.solveren.weilian.basic.models.base.BaseResponse;

/**
 * 注册、用户信息、注销返回
 */
public class RegisterResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private RegisterData data;
    public String key;

    public RegisterData getData() {
        return data;
    }

    public void setData(RegisterData data) {
        this.data = data;
    }
}
