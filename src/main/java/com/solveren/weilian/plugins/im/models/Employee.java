/*
 * Holds one user for list and picker screens: login name, nickname, user id, sex, avatar URL, a
 * first letter, a selection flag, and the id and type of a group. It only stores values; no field
 * is derived from another here, and the group fields are not checked.
 */
package com.solveren.weilian.plugins.im.models;

import com.solveren.weilian.basic.models.base.BaseModel;

public class Employee extends BaseModel {

    private static final long serialVersionUID = 3777104861379707492L;
    //用户名
    private String ccnm;
    //用户昵称
    private String cnickname;
    //用户id
    private String cuserid;
    //性别
    private String csex;
    public String getCsex() {
        return csex;
    }

    public void setCsex(String csex) {
        this.csex = csex;
    }

    /**
     * Set only by callers through the setter; nothing in this class fills it from the name or the
     * nickname.
     */
    private String firstLetter;

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getCcnm() {
        return ccnm;
    }

    public void setCcnm(String ccnm) {
        this.ccnm = ccnm;
    }


    public String getCnickname() {
        return cnickname;
    }

    public void setCnickname(String cnickname) {
        this.cnickname = cnickname;
    }

    public String getCuserid() {
        return cuserid;
    }

    public void setCuserid(String cuserid) {
        this.cuserid = cuserid;
    }

    /**
     * A primitive, so it starts as false and can never be null, unlike the Boolean selected field
     * in FriendBean.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Stored exactly as given; no URL format is checked.
     */
    private String cimgurl;

    public String getCimgurl() {
        return cimgurl;
    }

    public void setCimgurl(String cimgurl) {
        this.cimgurl = cimgurl;
    }
    /**
     * 群id
     */
    private String bizid;
    /**
     * 群组类型
     */
    private String biztype;

    /**
     * Returns null until setBizid is called.
     */
    public String getBizid() {
        return bizid;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public String getBiztype() {
        return biztype;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }
}
