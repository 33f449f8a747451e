/*
 * Pairs a VideoInfo with a long playback position, which stays 0 until it is set, so that both can
 * be passed around as one object.
 */
package com.solveren.weilian.plugins.video.models;

/**
 * video 信息传递时用
 */

public class VideoInfoEvent
{
   VideoInfo videoInfo;
   long mCurrentPosition = 0;

    public VideoInfo getVideoInfo()
    {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo)
    {
        this.videoInfo = videoInfo;
    }

    public long getmCurrentPosition()
    {
        return mCurrentPosition;
    }

    public void setmCurrentPosition(long mCurrentPosition)
    {
        this.mCurrentPosition = mCurrentPosition;
    }
   
   
}
