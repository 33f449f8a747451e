/*
 * Response extending BaseResponse holding a list of SocialInfo items and a remind_Count string.
 */
package com.solveren.weilian.plugins.im.models.response;

import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.plugins.im.models.SocialInfo;

import java.util.List;

public class SocialListResponse extends BaseResponse{

	private String remind_Count;

	/**
	 * data starts null, not empty; setData stores the given list itself, so later changes to it
	 * show through getData.
	 */
	private List<SocialInfo> data;
	
	public String getRemind_Count() {
		return remind_Count;
	}

	public void setRemind_Count(String remind_Count) {
		this.remind_Count = remind_Count;
	}

	public List<SocialInfo> getData() {
		return data;
	}

	public void setData(List<SocialInfo> data) {
		this.data = data;
	}

}
