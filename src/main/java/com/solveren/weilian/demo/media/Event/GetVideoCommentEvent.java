package com.solveren.weilian.demo.media.Event;

/**
 * 获取视频评论事件
 */
public class GetVideoCommentEvent {

    public String videoId;

    /**
     * Carries the id of the video whose comments are requested.
     */
    public GetVideoCommentEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
