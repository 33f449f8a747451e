/*
 * Request wrapper extending BaseRequest carrying a nested bean of CFavorId, CDistributionId and
 * CType strings.
 */
package com.solveren.weilian.plugins.im.models.request;

import com.solveren.weilian.basic.models.base.BaseRequest;

public class SocialDigRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	/**
	 * data is null until setData is called, so getData().getCType() on a fresh request throws
	 * NullPointerException.
	 */
	private SocialDigRequestData data;
	
	public SocialDigRequestData getData() {
		return data;
	}
	public void setData(SocialDigRequestData data) {
		this.data = data;
	}
	/**
	 * The nested class is static, so it can be built without an outer request and attached later
	 * through setData.
	 */
	public static class SocialDigRequestData{
		
		private String CFavorId;
		private String CDistributionId;
		private String CType;
		
		public String getCFavorId() {
			return CFavorId;
		}
		public void setCFavorId(String cFavorId) {
			CFavorId = cFavorId;
		}
		public String getCDistributionId() {
			return CDistributionId;
		}
		public void setCDistributionId(String cDistributionId) {
			CDistributionId = cDistributionId;
		}
		public String getCType() {
			return CType;
		}
		public void setCType(String cType) {
			CType = cType;
		}
	}
}
