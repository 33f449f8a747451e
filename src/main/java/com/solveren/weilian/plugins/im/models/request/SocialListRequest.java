/*
 * Request wrapper extending BaseRequest whose nested data holds a user id and a selectType string.
 */
package com.solveren.weilian.plugins.im.models.request;

import com.solveren.weilian.basic.models.base.BaseRequest;

public class SocialListRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * data starts null, so getData returns null until setData is called.
	 */
	private SocialListRequestData data;

	public SocialListRequestData getData() {
		return data;
	}

	public void setData(SocialListRequestData data) {
		this.data = data;
	}

	public static class SocialListRequestData {
		private String CUserId;
		/**
		 * selectType is stored as given, with no default and no allowed set enforced here; unset,
		 * it reads as null.
		 */
		private String selectType;

		public String getSelectType() {
			return selectType;
		}

		public void setSelectType(String selectType) {
			this.selectType = selectType;
		}

		public String getCUserId() {
			return CUserId;
		}

		public void setCUserId(String cUserId) {
			CUserId = cUserId;
		}

	}
}
