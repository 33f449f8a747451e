/*
 * Response extending BaseResponse whose data bean carries a CFavorId and a CReviewId.
 */
package com.solveren.weilian.plugins.im.models.response;

import com.solveren.weilian.basic.models.base.BaseResponse;

public class DigOrBbsResponse extends BaseResponse{
	/**
	 * data is null until setData is called; even when set, either id may be null, since nothing
	 * here requires one of them.
	 */
	private DigOrBbsResponseBean data;
	
	public DigOrBbsResponseBean getData() {
		return data;
	}

	public void setData(DigOrBbsResponseBean data) {
		this.data = data;
	}

	public static class DigOrBbsResponseBean{
		
		private String CFavorId;
		private String CReviewId;
		
		public String getCFavorId() {
			return CFavorId;
		}
		public void setCFavorId(String cFavorId) {
			CFavorId = cFavorId;
		}
		public String getCReviewId() {
			return CReviewId;
		}
		public void setCReviewId(String cReviewId) {
			CReviewId = cReviewId;
		}
	}
}
