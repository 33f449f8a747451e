/*
 * Response that wraps a UserInfoRowData as data next to the base status fields. Because of that
 * class, its userId arrives as a long.
 */
package com.solveren.weilian.basic.models.response;

import com.solveren.weilian.basic.models.UserInfoRowData;
import com.solveren.weilian.basic.models.base.BaseResponse;

/**
 * 用户信息返回
 */
public class UserInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private UserInfoRowData data;

    public UserInfoRowData getData() {
        return data;
    }

    public void setData(UserInfoRowData data) {
        this.data = data;
    }
}
