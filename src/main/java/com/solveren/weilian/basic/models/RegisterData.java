package com.solveren.weilian.basic.models;

import java.io.Serializable;

/**
 * 注册、用户信息接口返回的用户信息
 */
public class RegisterData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sessionId;
    private String account;
    private String userId;
    private String backgroundImg;
    private String address;
    private String email;
    private String mobile;
    private String name;
    private String nick;
    private String photo;
    private String sex;
    private String userName;
    private String signature;
    private String COuterUserId;
    private String COuterUserToken;
    private String COuterUserVopId;
    private String outpwd;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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
