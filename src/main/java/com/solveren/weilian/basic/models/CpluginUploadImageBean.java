/*
 * Serializable result of an image upload: a count held as text and a list of URL strings. Both
 * stay null until set.
 */
package com.solveren.weilian.basic.models;

import java.io.Serializable;
import java.util.List;

/**
 * H5 上传图片的返回
 */
public class CpluginUploadImageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String count;
    private List<String> url;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }
}
