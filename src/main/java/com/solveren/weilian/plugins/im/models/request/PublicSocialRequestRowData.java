/*
 * Model extending BaseModel that holds one post's visibility, target users, images, title, type,
 * video URLs, description, coordinates, place, city, video flag and location type. Every field is
 * a plain property with a getter and setter and no checks, so an unset value reads as null.
 */
package com.solveren.weilian.plugins.im.models.request;

import com.solveren.weilian.basic.models.base.BaseModel;

import java.util.List;

public class PublicSocialRequestRowData extends BaseModel {

	private static final long serialVersionUID = -7522462848531886953L;

	private String CPublicType; // 公开类型 1 公共圈 2私人圈

	/**
	 * The list fields start null, and each setter stores the given list itself, so a caller's
	 * later edits to that list change this object.
	 */
	private List<String> CUserIds;//圈子用户id

	private List<String> CImg;// 图片列表

	private String CTitle; // 标题

	private String CType; // 类型(a:动态b：活动)

	private List<String> CUrl; // 视频url

	private String CDescription; // 介绍

	/**
	 * Coordinates are kept as strings with no parsing here, so a malformed value passes through as
	 * given.
	 */
	private String CLatitude; // 纬度

	private String CLongitude; // 经度

	private String CLocation; // 地点
	private String CCity;
	/**
	 * Nothing here ties CHasLav to CUrl; the flag is kept as set, whatever the URL list holds.
	 */
	private String CHasLav; // 是否有视频 是1 否0
	private List<String> rUserIds;//关联Ids 动态与用户
	private String locationType;
	public String getCCity() {
		return CCity;
	}

	public void setCCity(String cCity) {
		CCity = cCity;
	}

	public String getCHasLav() {
		return CHasLav;
	}

	public void setCHasLav(String cHasLav) {
		CHasLav = cHasLav;
	}

	/**
	 * These accessors keep the field's lowercase r after get and set, so the property name derived
	 * from them follows rUserIds.
	 */
	public List<String> getrUserIds() {
		return rUserIds;
	}

	public void setrUserIds(List<String> rUserIds) {
		this.rUserIds = rUserIds;
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public String getCLongitude() {
		return CLongitude;
	}

	public void setCLongitude(String cLongitude) {
		CLongitude = cLongitude;
	}

	public String getCLatitude() {
		return CLatitude;
	}

	public void setCLatitude(String cLatitude) {
		CLatitude = cLatitude;
	}

	public String getCLocation() {
		return CLocation;
	}

	public void setCLocation(String cLocation) {
		CLocation = cLocation;
	}

	public String getCDescription() {
		return CDescription;
	}

	public void setCDescription(String cDescription) {
		CDescription = cDescription;
	}

	public String getCPublicType() {
		return CPublicType;
	}

	public void setCPublicType(String cPublicType) {
		CPublicType = cPublicType;
	}

	public List<String> getCUserIds() {
		return CUserIds;
	}

	public void setCUserIds(List<String> cUserIds) {
		CUserIds = cUserIds;
	}

	public List<String> getCImg() {
		return CImg;
	}

	public void setCImg(List<String> cImg) {
		CImg = cImg;
	}

	public String getCTitle() {
		return CTitle;
	}

	public void setCTitle(String cTitle) {
		CTitle = cTitle;
	}

	public String getCType() {
		return CType;
	}

	public void setCType(String cType) {
		CType = cType;
	}

	public List<String> getCUrl() {
		return CUrl;
	}

	public void setCUrl(List<String> cUrl) {
		CUrl = cUrl;
	}

	/**
	 * Returns the serialVersionUID constant; changing that constant makes previously serialized
	 * instances incompatible.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
