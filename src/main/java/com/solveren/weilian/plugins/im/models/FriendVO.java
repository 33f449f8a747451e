/*
 * Public-field holder for one contact as shown in lists: jid, name, mobile, account and voice
 * account, first letter, icon, owner, preferred jid and remark name. It also carries two flags
 * that start as false.
 */
package com.solveren.weilian.plugins.im.models;

import java.io.Serializable;

public class FriendVO implements Serializable {

    private static final long serialVersionUID = 5759927103102032755L;

    /** jid */
    public String userJid;

    /** 名称 */
    public String name;

    public String mobile;

    /** 账户名 */
    public String account;

    /** 语音账户 */
    public String voipAccount;

    /** 名字首字母 */
    public String firstLetter;

    /** 头像 */
    public String iconUrl;

    /** 所属人ID */
    public String owner;

    /** prefJid */
    public String prefJid;

    /** 备注名 */
    public String remarkName;

    /** 是否在线 */
    public boolean isOnline = false;

    /**
     * Starts as false; no code here sets it.
     */
    public boolean checkable = false;

}
