/*
 * Contact entry with a display name, an index letter and its phone numbers; the field defaults and
 * the setters replace null, so firstLetter and the number list are never null.
 */
package com.solveren.weilian.basic.ui.activity.voip.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 本机通讯录联系人：姓名、拼音首字母、号码列表
 */
public class PhoneBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 显示名 */
    private String displayName;
    /** 拼音首字母，A-Z 以外为 "#" */
    private String firstLetter = "#";
    /** 号码 */
    private ArrayList<String> phoneList = new ArrayList<String>();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        // Null falls back to "#", the same default the field starts with.
        this.firstLetter = firstLetter == null ? "#" : firstLetter;
    }

    /**
     * Returns the held list itself, so adding to it changes this contact.
     */
    public ArrayList<String> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(ArrayList<String> phoneList) {
        this.phoneList = phoneList == null ? new ArrayList<String>() : phoneList;
    }
}
