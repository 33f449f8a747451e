/*
 * Response wrapper whose payload is an array of NewVideoInfo items beside a code string.
 */
package com.solveren.weilian.demo.media.ResponseBeans;

import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;

public class GetRelateVideoResponse extends BaseResponse{

    private static final long serialVersionUID = -3252731588396879687L;

    public String code;
    public NewVideoInfo[] data;

    /**
     * Hands out the array held in the field itself, so changes to its elements show in this
     * response.
     */
    public NewVideoInfo[] getData() {
        return data;
    }

    public void setData(NewVideoInfo[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetRelateVideoResponse [code=" + code + ", data=" + data + "]";
    }
    
}
