/*
 * Parameter holder for requesting one video's details, keyed only by videoId.
 */
package com.solveren.weilian.demo.media.params;

/**
 * 视频信息参数
 */
public class GetVideoInfoParams {

    public String videoId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
