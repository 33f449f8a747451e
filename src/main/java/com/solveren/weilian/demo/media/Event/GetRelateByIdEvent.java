package com.solveren.weilian.demo.media.Event;

/**
 * 获取相关视频事件
 */
public class GetRelateByIdEvent {

    private String videoId;

    /**
     * Carries the id of the video whose related list is wanted.
     */
    public GetRelateByIdEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
