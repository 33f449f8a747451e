package com.solveren.weilian.demo.media.beans;

/**
 * 热门视频分页数据
 */
public class HotVideos extends NewVideos {

    /**
     * Adds no fields to NewVideos; it only gives hot lists their own type.
     */
    private static final long serialVersionUID = 1L;
}
