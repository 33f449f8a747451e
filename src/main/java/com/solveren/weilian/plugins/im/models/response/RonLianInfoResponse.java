/*
 * Response extending BaseResponse that wraps one RonLianInfo object plus a key string.
 */
package com.solveren.weilian.plugins.im.models.response;

import com.solveren.weilian.basic.models.RonLianInfo;
import com.solveren.weilian.basic.models.base.BaseResponse;

/**
 * 存放容联详细信息的	ResponseEntity“对象”
 */
public class RonLianInfoResponse extends BaseResponse {

	private static final long serialVersionUID = -5693990478356821388L;

    /**
     * key is public, so it can be read or written directly as well as through getKey and setKey.
     */
    public String key;
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private RonLianInfo data;


	public RonLianInfo getData() {
        return data;
    }

    public void setData(RonLianInfo data) {
        this.data = data;
    }

    /**
     * This constructor sets data directly; the no-argument one leaves data and key null for the
     * setters to fill.
     */
    public RonLianInfoResponse(RonLianInfo data) {
        this.data=data;
    }
    public RonLianInfoResponse() {
    }
}
