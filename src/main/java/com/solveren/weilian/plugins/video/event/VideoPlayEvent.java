/*
 * Event object carrying a play URL plus a channel id and name, with value semantics. Two events
 * are equal when all three strings are equal, with two nulls counting as equal, and hashCode mixes
 * the same three fields so that equal events hash alike.
 */
package com.solveren.weilian.plugins.video.event;

public class VideoPlayEvent {
    /**
     * Fields are public and also have getters and setters, so either route can set them; changing
     * any of them changes the results of equals and hashCode.
     */
    public String videoPlayUrl;

    public String videoChannelId;

    public String videoChannelName;

    public VideoPlayEvent() {
    }

    public VideoPlayEvent(String videoPlayUrl, String videoChannelId, String videoChannelName) {
        super();
        this.videoPlayUrl = videoPlayUrl;
        this.videoChannelId = videoChannelId;
        this.videoChannelName = videoChannelName;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }

    public String getVideoChannelId() {
        return videoChannelId;
    }

    public void setVideoChannelId(String videoChannelId) {
        this.videoChannelId = videoChannelId;
    }

    public String getVideoChannelName() {
        return videoChannelName;
    }

    public void setVideoChannelName(String videoChannelName) {
        this.videoChannelName = videoChannelName;
    }

    @Override
    public int hashCode() {
        // Folds the field hashes in the order channelId, channelName, playUrl as result = 31 *
        // result + h, with a null field contributing 0. For example, all-null fields give 31, then
        // 961, then 29791.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((videoChannelId == null) ? 0 : videoChannelId.hashCode());
        result = prime * result + ((videoChannelName == null) ? 0 : videoChannelName.hashCode());
        result = prime * result + ((videoPlayUrl == null) ? 0 : videoPlayUrl.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match rather than instanceof, so a subclass instance never
        // equals a VideoPlayEvent.
        if (getClass() != obj.getClass())
            return false;
        VideoPlayEvent other = (VideoPlayEvent) obj;
        if (videoChannelId == null) {
            if (other.videoChannelId != null)
                return false;
        } else if (!videoChannelId.equals(other.videoChannelId))
            return false;
        if (videoChannelName == null) {
            if (other.videoChannelName != null)
                return false;
        } else if (!videoChannelName.equals(other.videoChannelName))
            return false;
        if (videoPlayUrl == null) {
            if (other.videoPlayUrl != null)
                return false;
        } else if (!videoPlayUrl.equals(other.videoPlayUrl))
            return false;
        return true;
    }
}
