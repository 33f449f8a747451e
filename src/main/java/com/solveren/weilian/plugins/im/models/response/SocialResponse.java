/*
 * Response extending BaseResponse that holds one SocialInfo object, null until setData is called.
 */
package com.solveren.weilian.plugins.im.models.response;

import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.plugins.im.models.SocialInfo;

public class SocialResponse extends BaseResponse {
	
	private SocialInfo data;
	
	public SocialInfo getData() {
		return data;
	}

	public void setData(SocialInfo data) {
		this.data = data;
	}
}
