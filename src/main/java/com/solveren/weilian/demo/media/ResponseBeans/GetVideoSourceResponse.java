/*
 * Response wrapper holding an array of VideoSourceInfo items beside a code string, created either
 * empty or with the array.
 */
package com.solveren.weilian.demo.media.ResponseBeans;

import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.demo.media.beans.VideoSourceInfo;

import java.util.Arrays;

public class GetVideoSourceResponse extends BaseResponse {

    private static final long serialVersionUID = -7242989074891478601L;

    public String code;

    public VideoSourceInfo[] data;

    public VideoSourceInfo[] getData() {
        return data;
    }

    public void setData(VideoSourceInfo[] data) {
        this.data = data;
    }

    public GetVideoSourceResponse() {
        super();
    }

    @Override
    public String toString() {
        // Prints only the array elements through Arrays.toString; code is not included.
        return "GetVideoSourceResponse [data=" + Arrays.toString(data) + "]";
    }

    /**
     * Stores the passed array itself, so later changes to its elements show here; code stays null.
     */
    public GetVideoSourceResponse(VideoSourceInfo[] data) {
        super();
        this.data = data;
    }
}
