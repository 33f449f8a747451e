/*
 * Parameter holder for requesting videos related to the one named by videoId.
 */
package com.solveren.weilian.demo.media.params;

/**
 * 相关视频参数
 */
public class GetRelateVideoParams {

    public String videoId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
