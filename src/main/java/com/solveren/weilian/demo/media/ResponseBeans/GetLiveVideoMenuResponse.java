/*
 * Response wrapper for the live menu, where data holds an array of LiveVideoMenu entries beside a
 * code string.
 */
package com.solveren.weilian.demo.media.ResponseBeans;

import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.demo.media.beans.LiveVideoMenu;

import java.util.Arrays;

/**
 * 获取直播菜单列表
 * 
 */
public class GetLiveVideoMenuResponse extends BaseResponse {

    private static final long serialVersionUID = -5792712333943172876L;

    public String code;

    public LiveVideoMenu[] data;

    public LiveVideoMenu[] getData() {
        return data;
    }

    public void setData(LiveVideoMenu[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Arrays.toString lists each element in order, or prints null when no array is set.
        return "GetLiveVideoMenuResponse [code=" + code + ", data=" + Arrays.toString(data) + "]";
    }

}
