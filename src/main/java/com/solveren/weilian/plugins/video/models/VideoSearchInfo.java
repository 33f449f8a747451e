/*
 * Event object holding the keyword given at construction; null or empty keywords are not rejected
 * here.
 */
package com.solveren.weilian.plugins.video.models;

/**
 * 按关键字搜索事件
 */
public class VideoSearchInfo {

    private String keyword;

    public VideoSearchInfo(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
