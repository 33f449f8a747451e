/*
 * Model for one social-feed post: title, text, images, links, location and creation time. The
 * likes and comments on it are kept as ReviewInfo lists in favorlist and reviewlist. No field has
 * an initializer, so each getter returns null until its setter runs. List setters keep the
 * caller's list rather than a copy.
 */
package com.solveren.weilian.plugins.im.models;

import com.solveren.weilian.basic.models.base.BaseModel;

import java.util.List;

/**
 * 社聚点；添加新鲜事消息内容model
 */
public class SocialInfo extends BaseModel {
    private String ctitle;
    private String CCity;
    /**
     * Several values are List<String> (ccnt, cimg, curl, curlcnt) rather than single strings, so a
     * post can carry more than one of each.
     */
    private List<String> ccnt;
    private String cacount;
    private List<String> cimg;
    private String ccnm;
    private String cnickname;
    private String ctype;
    private List<String> curl;
    private String cdistributionid;
    /**
     * Coordinates are kept as strings; nothing here converts or range-checks them.
     */
    private String CLongitude;
    private String CLatitude;
    private String CHasLav;
    private String CLocation;
    private String CDescription;
    private String cuserid;
    /**
     * Creation time as a string, stored unparsed.
     */
    private String tcrttm;
    private String cimgurl;
    private List<String> curlcnt;
    /**
     * Both lists hold ReviewInfo records; a null list and an empty list are distinct states
     * callers must handle.
     */
    private List<ReviewInfo> favorlist;
    private List<ReviewInfo> reviewlist;
    /**
     * A string flag, not a boolean; no value is checked here.
     */
    private String is_promote;

    public String getIs_promote() {
        return is_promote;
    }

    public void setIs_promote(String is_promote) {
        this.is_promote = is_promote;
    }

    public String getCCity() {
        return CCity;
    }

    public void setCCity(String CCity) {
        this.CCity = CCity;
    }

    public String getCHasLav() {
        return CHasLav;
    }

    public void setCHasLav(String CHasLav) {
        this.CHasLav = CHasLav;
    }

    public String getCLongitude() {
        return CLongitude;
    }

    public void setCLongitude(String CLongitude) {
        this.CLongitude = CLongitude;
    }

    public String getCLatitude() {
        return CLatitude;
    }

    public void setCLatitude(String CLatitude) {
        this.CLatitude = CLatitude;
    }

    public String getCLocation() {
        return CLocation;
    }

    public void setCLocation(String CLocation) {
        this.CLocation = CLocation;
    }

    public String getCDescription() {
        return CDescription;
    }

    public void setCDescription(String CDescription) {
        this.CDescription = CDescription;
    }

    public String getCuserid() {
        return cuserid;
    }

    public void setCuserid(String cuserid) {
        this.cuserid = cuserid;
    }

    public String getTcrttm() {
        return tcrttm;
    }

    public void setTcrttm(String tcrttm) {
        this.tcrttm = tcrttm;
    }

    public String getCimgurl() {
        return cimgurl;
    }

    public void setCimgurl(String cimgurl) {
        this.cimgurl = cimgurl;
    }

    public List<ReviewInfo> getFavorlist() {
        return favorlist;
    }

    /**
     * Stores the given list itself, so later changes by the caller show in this post.
     */
    public void setFavorlist(List<ReviewInfo> favorlist) {
        this.favorlist = favorlist;
    }

    public List<ReviewInfo> getReviewlist() {
        return reviewlist;
    }

    public void setReviewlist(List<ReviewInfo> reviewlist) {
        this.reviewlist = reviewlist;
    }

    public String getCdistributionid() {
        return cdistributionid;
    }

    public void setCdistributionid(String cdistributionid) {
        this.cdistributionid = cdistributionid;
    }

    public String getCtitle() {
        return ctitle;
    }

    public void setCtitle(String ctitle) {
        this.ctitle = ctitle;
    }

    public List<String> getCcnt() {
        return ccnt;
    }

    /**
     * ccnt is a list here, while ReviewInfo's ccnt is a single string.
     */
    public void setCcnt(List<String> ccnt) {
        this.ccnt = ccnt;
    }

    public List<String> getCimg() {
        return cimg;
    }

    public void setCimg(List<String> cimg) {
        this.cimg = cimg;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public List<String> getCurl() {
        return curl;
    }

    public void setCurl(List<String> curl) {
        this.curl = curl;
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

    public String getCacount() {
        return cacount;
    }

    public void setCacount(String cacount) {
        this.cacount = cacount;
    }

    public List<String> getCurlcnt() {
        return curlcnt;
    }

    /**
     * Same reference rule as the other list setters: the caller's list is kept, not copied.
     */
    public void setCurlcnt(List<String> curlcnt) {
        this.curlcnt = curlcnt;
    }
}
