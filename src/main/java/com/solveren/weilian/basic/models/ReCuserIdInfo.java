/*
 * User record holding a phone or job number, a nickname, a login account and a user id. It has no
 * logic, only getters and setters over four strings that start as null.
 */
package com.solveren.weilian.basic.models;

public class ReCuserIdInfo {
    private String CCnm;//		手机号码/工号
    private String CNickName;//		昵称
    private String CAcount;//		登录账户
    private String CUserId;//	融连ID

    public String getCCnm() {
        return CCnm;
    }

    public void setCCnm(String cCnm) {
        CCnm = cCnm;
    }

    public String getCNickName() {
        return CNickName;
    }

    public void setCNickName(String cNickName) {
        CNickName = cNickName;
    }

    public String getCAcount() {
        return CAcount;
    }

    public void setCAcount(String cAcount) {
        CAcount = cAcount;
    }

    public String getCUserId() {
        return CUserId;
    }

    public void setCUserId(String cUserId) {
        CUserId = cUserId;
    }
}
