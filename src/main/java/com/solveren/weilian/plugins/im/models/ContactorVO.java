/*
 * Serializable bag of a contact's public profile fields, read and written directly with no
 * accessors.
 */
package com.solveren.weilian.plugins.im.models;

import java.io.Serializable;

/**
 * 联系人信息（好友、群成员、搜索结果）
 */
public class ContactorVO implements Serializable {

    /**
     * A fixed id keeps Java deserialization from rejecting stored or passed objects over a
     * recomputed id.
     */
    private static final long serialVersionUID = 1L;

    public String userJid;
    public String name;
    public String account;
    public String extraName;
    public String mobile;
    public String email;
    /** "true" 男，"false" 女 */
    public String sex;
    public String signature;
    public String iconUrl;
    public String voipAccount;
    public String remarkName;
    public String roomJid;
    public String affiliation;
    /** 群主；宫格中也作 "add"/"del" 标记 */
    public String owner;
    /**
     * Plain booleans default to false, unlike the String fields, which default to null.
     */
    public boolean checkable;
    public boolean isFriend;
    public boolean isOnline;
}
