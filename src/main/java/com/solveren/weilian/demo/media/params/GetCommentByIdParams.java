/*
 * Parameters for fetching one page of comments on the video named by videoId, with pageNumber and
 * pageSize choosing the page.
 */
package com.solveren.weilian.demo.media.params;

/**
 * 视频评论参数
 */
public class GetCommentByIdParams {

    public String videoId;
    /**
     * Both paging ints default to 0 and are not validated here.
     */
    public int pageNumber;
    public int pageSize;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
