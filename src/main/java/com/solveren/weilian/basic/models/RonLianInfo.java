/*
 * Login parameters: the user id or account, plus an outer user id, an outer token, an outer vopId
 * and an outer password, all kept as mutable strings.
 */
package com.solveren.weilian.basic.models;

/**
 * 融连登录参数类
 */

public class RonLianInfo {

    private String CUserId;//融连的UserId或者账号

    private String COuterUserId; // 外部 userId
    private String COuterUserToken;//外部 userToken
    private String COuterUserVopId;//外部 vopId
    private String outpwd; //外部 密码


    /**
     * The argument order differs from the field order because CUserId comes last, after outpwd. A
     * positional call must therefore pass the user id fifth, or the values land in the wrong
     * fields without any error.
     */
    public RonLianInfo(String COuterUserId, String COuterUserToken,
                       String COuterUserVopId, String outpwd, String CUserId) {

        this.COuterUserId = COuterUserId;
        this.COuterUserToken = COuterUserToken;
        this.COuterUserVopId = COuterUserVopId;
        this.CUserId = CUserId;
        this.outpwd = outpwd;
    }

    /**
     * Leaves all five fields null until the setters are called.
     */
    public RonLianInfo() {
    }

    public String getCUserId() {
        return CUserId;
    }

    public void setCUserId(String CUserId) {
        this.CUserId = CUserId;
    }

    public String getCOuterUserId() {
        return COuterUserId;
    }

    public void setCOuterUserId(String COuterUserId) {
        this.COuterUserId = COuterUserId;
    }

    public String getCOuterUserToken() {
        return COuterUserToken;
    }

    public void setCOuterUserToken(String COuterUserToken) {
        this.COuterUserToken = COuterUserToken;
    }

    public String getCOuterUserVopId() {
        return COuterUserVopId;
    }

    public void setCOuterUserVopId(String COuterUserVopId) {
        this.COuterUserVopId = COuterUserVopId;
    }

    public String getOutpwd() {
        return outpwd;
    }

    public void setOutpwd(String outpwd) {
        this.outpwd = outpwd;
    }


}
