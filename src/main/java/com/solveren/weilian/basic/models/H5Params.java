/*
 * Serializable pair of page URL and title, both null until set. Because it is Serializable, it can
 * travel as an Intent extra.
 */
package com.solveren.weilian.basic.models;

import java.io.Serializable;

/**
 * H5 页面打开参数
 */
public class H5Params implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
