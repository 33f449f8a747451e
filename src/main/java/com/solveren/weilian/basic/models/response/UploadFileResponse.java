/*
 * Upload response whose data is a nested object holding the saved file name. Reaching the name
 * goes through getData().getFileName(), and data is null when the response leaves it out.
 */
package com.solveren.weilian.basic.models.response;

import com.solveren.weilian.basic.models.base.BaseResponse;

import java.io.Serializable;

/**
 * 文件上传返回，data 为保存后的文件名
 */
public class UploadFileResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private UploadFileData data;

    public UploadFileData getData() {
        return data;
    }

    public void setData(UploadFileData data) {
        this.data = data;
    }

    /**
     * Static and Serializable, so it can be built on its own and serialized along with the outer
     * response.
     */
    public static class UploadFileData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String fileName;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
