/*
 * Response type that extends BaseResponse with one extra field: a list of strings named files.
 */
package com.solveren.weilian.plugins.im.models.response;

import com.solveren.weilian.basic.models.base.BaseResponse;
import java.util.List;

/**
 * 微联文件上传返回，status "0" 成功
 */
public class ChangeUserMobileResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the response never set it, so callers check before iterating.
     */
    private List<String> files;

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }
}
