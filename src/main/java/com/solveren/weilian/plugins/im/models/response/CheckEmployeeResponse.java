/*
 * Response whose only added payload is one boolean, read through isData.
 */
package com.solveren.weilian.plugins.im.models.response;

import com.solveren.weilian.basic.models.base.BaseResponse;

/**
 * 检测员工返回
 */
public class CheckEmployeeResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so it reads false whenever the value was never set.
     */
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
