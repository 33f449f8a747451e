/*
 * Cached user profile, used for the current user and for friends. It holds the LoginRowData
 * profile fields plus three current_login_ fields. userId is a primitive long, so an id that was
 * never set reads as 0 rather than null. The remaining fields are nullable Strings behind plain
 * accessors.
 */
package com.solveren.weilian.basic.models;

import java.io.Serializable;

/**
 * 用户信息（缓存与好友资料）
 */
public class UserInfoRowData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0. Code that needs to tell an unset id from a real one cannot do so from this
     * field alone.
     */
    private long userId;
    /**
     * String session id, like the one in LoginRowData.
     */
    private String sessionId;
    private String account;
    private String address;
    private String backgroundImg;
    private String email;
    private String mobile;
    private String name;
    private String nick;
    private String photo;
    private String sex;
    private String userName;
    private String signature;
    /**
     * Capitalized names as in LoginRowData, kept in the accessor names too.
     */
    private String COuterUserId;
    private String COuterUserToken;
    private String COuterUserVopId;
    private String outpwd;
    /**
     * The current_login_ fields keep their underscores in the accessors, such as
     * getCurrent_login_account. A name-based mapper sees them under those spellings. LoginRowData
     * has no matching fields.
     */
    private String current_login_account;
    /**
     * Stored as given, with no transformation in this class.
     */
    private String current_login_pwd;
    private String current_login_userjid;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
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

    public String getCurrent_login_account() {
        return current_login_account;
    }

    public void setCurrent_login_account(String current_login_account) {
        this.current_login_account = current_login_account;
    }

    public String getCurrent_login_pwd() {
        return current_login_pwd;
    }

    public void setCurrent_login_pwd(String current_login_pwd) {
        this.current_login_pwd = current_login_pwd;
    }

    public String getCurrent_login_userjid() {
        return current_login_userjid;
    }

    public void setCurrent_login_userjid(String current_login_userjid) {
        this.current_login_userjid = current_login_userjid;
    }
}
