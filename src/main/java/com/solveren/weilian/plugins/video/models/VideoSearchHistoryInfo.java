/*
 * Wraps a VideoSearchHistory record and orders wrappers by its last-played time, newest first. It
 * uses the same time parsing and the same equality check as VideoHistoryInfo.
 */
package com.solveren.weilian.plugins.video.models;

import com.solveren.weilian.plugins.video.greenDaoDb.VideoSearchHistory;
import com.solveren.weilian.plugins.video.utils.Utility;

/***
 * 历史记录数据的实体对象
 * 
 */
public class VideoSearchHistoryInfo implements Comparable<VideoSearchHistoryInfo>
{
    /**
     * compareTo dereferences this record without a null check, so it must be set on both objects
     * before sorting.
     */
    public VideoSearchHistory videoSearchHisoty;

    public VideoSearchHistory getVideoSearchHisoty()
    {
        return videoSearchHisoty;
    }

    public void setVideoSearchHisoty(VideoSearchHistory videoSearchHisoty)
    {
        this.videoSearchHisoty = videoSearchHisoty;
    }

    public VideoSearchHistoryInfo(VideoSearchHistory videoSearchHisoty)
    {
        this.videoSearchHisoty = videoSearchHisoty;
    }

    @Override
    public int compareTo(VideoSearchHistoryInfo another)
    {
        int result;

        String lastPlayedTimeCurrentStr = videoSearchHisoty.getVideoLastPlayedTime();
        String lastPlayedTimeAnotherStr = another.getVideoSearchHisoty().getVideoLastPlayedTime();

        Long lastPlayedTimeCurrent = Utility.dealTimeToMillis(lastPlayedTimeCurrentStr);
        Long lastPlayedTimeAnother = Utility.dealTimeToMillis(lastPlayedTimeAnotherStr);

        boolean sameTime = lastPlayedTimeCurrent == lastPlayedTimeAnother
                || (lastPlayedTimeCurrent != null && lastPlayedTimeCurrent.equals(lastPlayedTimeAnother));

        // Example: current 3000 and other 5000 give 3000>5000 false, so the result is 1 and
        // current sorts after. A null on only one side makes the > comparison unbox it and throw
        // NullPointerException.
        result = sameTime ? 0
                : (lastPlayedTimeCurrent > lastPlayedTimeAnother ? -1 : 1);

        return result;
    }

}
