package com.solveren.weilian.plugins.im.models.response;

import com.solveren.weilian.basic.models.UserInfoRowData;
import com.solveren.weilian.basic.models.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放用户UserInfo     status和SuccessMsg     ResponseEntity“列表”
 */
public class UserInfoListResponse extends BaseResponse {
	/**
	 * These fields are declared in this class, separate from any in BaseResponse.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Public field with no accessors, read and written directly.
     */
    public String key;

    private String status;
	private String errormsg;
	private String errormsgdetail;
	private String successMsg;
	/**
	 * Starts as an empty ArrayList, so getData() is non-null unless setData(null) is called.
	 */
	private List<UserInfoRowData> data = new ArrayList<UserInfoRowData>();


	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the successMsg
	 */
	public String getSuccessMsg() {
		return successMsg;
	}

	/**
	 * @param successMsg
	 *            the successMsg to set
	 */
	public void setSuccessMsg(String successMsg) {
		this.successMsg = successMsg;
	}

	/**
	 * @return the data
	 */
	public List<UserInfoRowData> getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(List<UserInfoRowData> data) {
		// Stores the caller's list by reference; later changes to it show up here.
		this.data = data;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public String getErrormsgdetail() {
		return errormsgdetail;
	}

	public void setErrormsgdetail(String errormsgdetail) {
		this.errormsgdetail = errormsgdetail;
	}

}
