/*
 * Response wrapper carrying a code string and a NewVideos payload, with the other fields inherited
 * from BaseResponse.
 */
package com.solveren.weilian.demo.media.ResponseBeans;

import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.demo.media.beans.NewVideos;

public class HotOrNewResponse extends BaseResponse {

    private static final long serialVersionUID = 2662416403922880786L;

    public String code;

    public NewVideos data;

    public NewVideos getData() {
        return data;
    }

    public void setData(NewVideos data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Both code and data are printed, with data shown through its own toString.
        return "HotOrNewResponse [code=" + code + ", data=" + data + "]";
    }

}
