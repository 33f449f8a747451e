/*
 * Event carrying one NewVideoInfo given at construction; since the field is public, it can be
 * replaced directly or through the setter.
 */
package com.solveren.weilian.demo.media.Event;

import com.solveren.weilian.demo.media.beans.NewVideoInfo;

public class GetRelateVideoInfoEvent {
    /**
     * 推荐视频的视频信息
     */
    public NewVideoInfo videoInfo;

    public NewVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(NewVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public GetRelateVideoInfoEvent(NewVideoInfo videoInfo) {
        super();
        this.videoInfo = videoInfo;
    }

    @Override
    public String toString() {
        // Relies on NewVideoInfo's own toString, and prints null when no info is set.
        return "GetRelateVideoInfoEvent [videoInfo=" + videoInfo + "]";
    }

}
