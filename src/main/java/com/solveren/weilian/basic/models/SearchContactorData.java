/*
 * Serves as both the search input and the result row. As the bean of SearchContactorParams it
 * carries the search key. Inside SearchContactorResponse.ContactorData, a list of these describes
 * the users found. Every field is a nullable String behind plain accessors, including userId,
 * which UserInfoRowData types as long.
 */
package com.solveren.weilian.basic.models;

import java.io.Serializable;

/**
 * 查找用户的关键字与返回的用户信息
 */
public class SearchContactorData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The only field that belongs to the query side. The remaining fields describe a user.
     */
    private String key;
    /**
     * Text, unlike the long userId of UserInfoRowData.
     */
    private String userId;
    private String photo;
    private String nick;
    private String name;
    private String userName;
    private String account;
    private String mobile;
    private String email;
    private String sex;
    private String signature;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
