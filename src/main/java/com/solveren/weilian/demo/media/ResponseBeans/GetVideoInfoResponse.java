/*
 * Response wrapper for a single NewVideoInfo beside a code string; it can be created empty or
 * already holding the payload.
 */
package com.solveren.weilian.demo.media.ResponseBeans;

import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;

public class GetVideoInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1564255112650758678L;

    public String code;

    public NewVideoInfo data;

    public NewVideoInfo getData() {
        return data;
    }

    public void setData(NewVideoInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetVideoInfoResponse [code=" + code + ", data=" + data + "]";
    }

    /**
     * Fills data only; code stays null until it is assigned.
     */
    public GetVideoInfoResponse(NewVideoInfo data) {
        super();
        this.data = data;
    }

    /**
     * Leaves both code and data null until they are set.
     */
    public GetVideoInfoResponse() {
        super();
    }

}
