/*
 * Parameter object extending BaseParams that adds one CUserId string with a plain getter and
 * setter.
 */
package com.solveren.weilian.plugins.im.models.request;

import com.solveren.weilian.basic.models.base.BaseParams;

public class RonLianParams extends BaseParams {
    public String getCUserId() {
        return CUserId;
    }

    public void setCUserId(String CUserId) {
        this.CUserId = CUserId;
    }

    private String CUserId;
}
