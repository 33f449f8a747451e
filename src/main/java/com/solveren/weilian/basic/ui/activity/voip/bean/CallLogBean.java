/*
 * One call-log entry held as plain fields, Serializable, and Comparable so that sorting a list of
 * entries orders them by date, newest first.
 */
package com.solveren.weilian.basic.ui.activity.voip.bean;

import java.io.Serializable;

/**
 * 通话记录，按时间从新到旧排序
 */
public class CallLogBean implements Serializable, Comparable<CallLogBean> {

    private static final long serialVersionUID = 1L;

    private long id;
    /** 姓名 */
    private String name;
    /** 号码 */
    private String number;
    /** 通话时长 */
    private String phoneTime;
    /** 通话时间 */
    private long date;
    /** 通话类型（系统通话记录的类型：呼入/呼出/未接） */
    private int type;
    /** 记录所属用户 */
    private String userid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhoneTime() {
        return phoneTime;
    }

    public void setPhoneTime(String phoneTime) {
        this.phoneTime = phoneTime;
    }

    /**
     * The adapter treats this value as milliseconds and formats it only when it is greater than
     * zero; compareTo sorts on it.
     */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * 最近的通话排在前面
     */
    @Override
    public int compareTo(CallLogBean another) {
        // Descending order: entries dated 500 and 300 compare as -1, so the 500 entry sorts first.
        // Equal dates give 0, and a stable sort such as Collections.sort keeps their existing
        // order.
        if (date == another.date) {
            return 0;
        }
        return date > another.date ? -1 : 1;
    }
}
