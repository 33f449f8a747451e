/*
 * Request wrapper extending BaseRequest whose only payload is a nested object carrying a
 * CDistributionId.
 */
package com.solveren.weilian.plugins.im.models.request;

import com.solveren.weilian.basic.models.base.BaseRequest;

public class SocialDeleteRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;
	/**
	 * data starts null, so getData returns null until setData is called, and callers must check it
	 * before reading CDistributionId.
	 */
	private SocialDeleteData data;

	public SocialDeleteData getData() {
		return data;
	}

	public void setData(SocialDeleteData data) {
		this.data = data;
	}
	
	
	public static class SocialDeleteData{

		private String CDistributionId;

		public String getCDistributionId() {
			return CDistributionId;
		}

		public void setCDistributionId(String cDistributionId) {
			CDistributionId = cDistributionId;
		}
	}
}
