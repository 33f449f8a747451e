package com.solveren.weilian.demo.media.ResponseBeans;

import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.demo.media.beans.TopCategory;
import java.util.List;

/**
 * 电视频道分类返回
 */
public class TopCategorysResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public String code;
    /**
     * Stays null unless it is set or filled in, so check it before iterating.
     */
    public List<TopCategory> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<TopCategory> getData() {
        return data;
    }

    public void setData(List<TopCategory> data) {
        this.data = data;
    }
}
