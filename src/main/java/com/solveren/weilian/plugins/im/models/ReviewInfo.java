/*
 * Like or comment record on a social-feed post, holding string ids, content, nickname and user id,
 * plus a ReCuserIdInfo. SocialInfo keeps lists of these as favorlist and reviewlist.
 */
package com.solveren.weilian.plugins.im.models;

import com.solveren.weilian.basic.models.ReCuserIdInfo;
import com.solveren.weilian.basic.models.base.BaseModel;

/**
 * 社聚点；点赞及评论model
 */
public class ReviewInfo extends BaseModel {
    private String creviewid;
    private String cfavorid;
    /**
     * Every field apart from reCUserIdInfo is a string, and nothing here parses or validates them.
     */
    private String ccnt;
    private String ccnm;
    private String cnickname;
    private String cuserid;
    private String cacount;
    /**
     * Null until setReCUserIdInfo runs; no field in this class has an initial value.
     */
    private ReCuserIdInfo reCUserIdInfo;

    public String getCreviewid() {
        return creviewid;
    }

    public void setCreviewid(String creviewid) {
        this.creviewid = creviewid;
    }

    public String getCfavorid() {
        return cfavorid;
    }

    public void setCfavorid(String cfavorid) {
        this.cfavorid = cfavorid;
    }

    public String getCcnt() {
        return ccnt;
    }

    public void setCcnt(String ccnt) {
        this.ccnt = ccnt;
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

    public void setCuserid(String cuserid) {
        this.cuserid = cuserid;
    }

    public String getCuserid() {
        return cuserid;
    }

    public String getCacount() {
        return cacount;
    }

    public void setCacount(String cacount) {
        this.cacount = cacount;
    }

    public ReCuserIdInfo getReCUserIdInfo() {
        return reCUserIdInfo;
    }

    public void setReCUserIdInfo(ReCuserIdInfo reCUserIdInfo) {
        this.reCUserIdInfo = reCUserIdInfo;
    }
}
