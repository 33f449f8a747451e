/*
 * Event holding one NewVideoInfo, set by the constructor; it can later be replaced through the
 * public field or through the setter.
 */
package com.solveren.weilian.demo.media.Event;

import com.solveren.weilian.demo.media.beans.NewVideoInfo;

public class CurrentVideoEvent {

    public NewVideoInfo videoInfo;

    public NewVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(NewVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public CurrentVideoEvent(NewVideoInfo videoInfo) {
        super();
        this.videoInfo = videoInfo;
    }

}
