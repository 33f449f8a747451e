/*
 * Serializable record for one playback source of a video: the video id, a source type string and
 * the URL, with a toString that prints all three.
 */
package com.solveren.weilian.demo.media.beans;

import java.io.Serializable;

/**
 * 视频播放源
 */
public class VideoSourceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String videoId;
    public String sourceType;
    public String url;

    @Override
    public String toString() {
        // Fields are concatenated directly, so a null value prints as the text null.
        return "VideoSourceInfo [videoId=" + videoId + ", sourceType=" + sourceType + ", url=" + url + "]";
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
