/*
 * Request wrapper extending BaseRequest carrying a nested bean of CCnt, CDistributionId, CReviewId
 * and reCUserId strings.
 */
package com.solveren.weilian.plugins.im.models.request;

import com.solveren.weilian.basic.models.base.BaseRequest;

public class SocialReplyRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;
	/**
	 * data starts null, so getData needs a null check on a freshly built request.
	 */
	private SocialReplyRequestData data;

	public SocialReplyRequestData getData() {
		return data;
	}

	public void setData(SocialReplyRequestData data) {
		this.data = data;
	}

	/**
	 * The four fields are independent strings with no checks: an unset one reads as null and an
	 * empty string is kept unchanged.
	 */
	public static class SocialReplyRequestData {

		private String CCnt;
		private String CDistributionId;
		private String CReviewId;
		private String reCUserId;

		public String getCReviewId() {
			return CReviewId;
		}

		public void setCReviewId(String cReviewId) {
			CReviewId = cReviewId;
		}

		public String getCDistributionId() {
			return CDistributionId;
		}

		public void setCDistributionId(String cDistributionId) {
			CDistributionId = cDistributionId;
		}

		public String getCCnt() {
			return CCnt;
		}

		public void setCCnt(String cCnt) {
			CCnt = cCnt;
		}

		/**
		 * Unlike the other accessors here, these capitalise a field name that begins in lower
		 * case, giving getReCUserId and setReCUserId.
		 */
		public String getReCUserId() {
			return reCUserId;
		}

		public void setReCUserId(String reCUserId) {
			this.reCUserId = reCUserId;
		}
	}
}
