package com.solveren.weilian.demo.media.ResponseBeans;

import com.solveren.weilian.basic.models.base.BaseResponse;

/**
 * 添加搜索记录返回
 */
public class AddSearchResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * The result code is kept as the string received; nothing here parses it.
     */
    public String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
