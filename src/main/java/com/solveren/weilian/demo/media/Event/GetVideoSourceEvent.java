/*
 * Event pairing a video's source info with its video info so that both reach a receiver together.
 * Each field is public and also has its own getter and setter.
 */
package com.solveren.weilian.demo.media.Event;

import com.solveren.weilian.demo.media.beans.NewVideoInfo;
import com.solveren.weilian.demo.media.beans.VideoSourceInfo;

public class GetVideoSourceEvent {

    public VideoSourceInfo videoSourceInfo;

    public NewVideoInfo videoInfo;

    public VideoSourceInfo getVideoSourceInfo() {
        return videoSourceInfo;
    }

    public void setVideoSourceInfo(VideoSourceInfo videoSourceInfo) {
        this.videoSourceInfo = videoSourceInfo;
    }

    public NewVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(NewVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Source info comes first and video info second; the two differ in type, so swapped arguments
     * do not compile.
     */
    public GetVideoSourceEvent(VideoSourceInfo videoSourceInfo, NewVideoInfo videoInfo) {
        super();
        this.videoSourceInfo = videoSourceInfo;
        this.videoInfo = videoInfo;
    }

    @Override
    public String toString() {
        // Both parts are printed, each through its own toString, or as null when unset.
        return "GetVideoSourceEvent [videoSourceInfo=" + videoSourceInfo + ", videoInfo="
                + videoInfo + "]";
    }

}
