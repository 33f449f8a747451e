/*
 * Response wrapper carrying a code string and a ProgramPageData page; both are public fields, and
 * each also has a getter and setter.
 */
package com.solveren.weilian.demo.media.ResponseBeans;

import com.solveren.weilian.basic.models.base.BaseResponse;
import com.solveren.weilian.demo.media.beans.ProgramPageData;

/**
 * 栏目列表后台返回的数据实体类
 * 
 */
public class ProgramsResponse extends BaseResponse {

    private static final long serialVersionUID = -1215456952502191780L;

    public String code;

    public ProgramPageData data;

    /**
     * code can be read and replaced through these accessors as well as through the public field.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ProgramPageData getData() {
        return data;
    }

    public void setData(ProgramPageData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ProgramsResponse [code=" + code + ", data=" + data + "]";
    }

}
