/*
 * Serializable holder for one url string; nothing here parses or checks the format named above.
 */
package com.solveren.weilian.plugins.video.models;

import java.io.Serializable;

/**
 * H5 页面传来的视频信息，url 形如 video:<videoId>:<programId>
 */
public class HtmlVideoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
