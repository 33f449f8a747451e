/*
 * Response wrapper whose payload is an array of NewVideoInfo items beside a code string.
 */
package com.solveren.weilian.demo.media.ResponseBeans;

import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.demo.media.beans.NewVideoInfo;

public class GetProgramInfosResponse extends BaseResponse{

    private static final long serialVersionUID = 5064345593333288469L;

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
        return "GetProgramInfosResponse [code=" + code + ", data=" + data + "]";
    }
    
}
