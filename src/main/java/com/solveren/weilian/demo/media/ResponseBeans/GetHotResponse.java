/*
 * Response wrapper carrying a code string and a HotVideos payload, with the other fields inherited
 * from BaseResponse.
 */
package com.solveren.weilian.demo.media.ResponseBeans;

import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.demo.media.beans.HotVideos;

public class GetHotResponse extends BaseResponse{

    private static final long serialVersionUID = -4136799842801540696L;

    public String code;
    public HotVideos data;

    public HotVideos getData() {
        return data;
    }

    public void setData(HotVideos data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Both code and data are printed, with data shown through its own toString.
        return "GetHotResponse [code=" + code + ", data=" + data + "]";
    }
    
    
}
