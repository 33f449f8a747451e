package com.solveren.weilian.basic.models;

import com.solveren.weilian.basic.models.base.BaseParams;

/**
 * 注销请求参数
 */
public class LogoutParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    /**
     * The only added field. The session being ended comes from the inherited BaseParams.sessionId.
     */
    private String enterpriseCode;

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }
}
