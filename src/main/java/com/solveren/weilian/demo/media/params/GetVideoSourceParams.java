/*
 * Parameter holder for requesting a video's playback sources, keyed by videoId.
 */
package com.solveren.weilian.demo.media.params;

/**
 * 视频播放源参数
 */
public class GetVideoSourceParams {

    public String videoId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
