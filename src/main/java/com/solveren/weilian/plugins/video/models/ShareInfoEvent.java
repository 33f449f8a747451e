/*
 * Event object wrapping one VideoInfo; only the default constructor exists, so callers set it
 * afterwards.
 */
package com.solveren.weilian.plugins.video.models;

/**
 * 分享视频事件
 */
public class ShareInfoEvent {

    private VideoInfo videoInfo;

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
