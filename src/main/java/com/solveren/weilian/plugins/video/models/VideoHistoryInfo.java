/*
 * Wraps a VideoHistoryPlay record with a check flag that starts false, and orders wrappers by
 * last-played time with the newest first, so sorting a list puts the most recent plays at the top.
 */
package com.solveren.weilian.plugins.video.models;

import com.solveren.weilian.plugins.video.greenDaoDb.VideoHistoryPlay;
import com.solveren.weilian.plugins.video.utils.Utility;

/***
 * 历史记录数据的实体对象
 * 
 */
public class VideoHistoryInfo implements Comparable<VideoHistoryInfo>
{
    // 保存数据库查询到的最新数据
    public VideoHistoryPlay videoHistoryPlay;

    // 现有的数据是否有被选择过
    boolean isCheck = false;

    public boolean isCheck()
    {
        return isCheck;
    }

    public void setCheck(boolean isCheck)
    {
        this.isCheck = isCheck;
    }

    public VideoHistoryPlay getVideoHistoryPlay()
    {
        return videoHistoryPlay;
    }

    public void setVideoHistoryPlay(VideoHistoryPlay videoHistoryPlay)
    {
        this.videoHistoryPlay = videoHistoryPlay;
    }

    public VideoHistoryInfo(VideoHistoryPlay videoHistoryPlay)
    {
        this.videoHistoryPlay = videoHistoryPlay;
    }

    @Override
    public int compareTo(VideoHistoryInfo another)
    {
        int result;

        String lastPlayedTimeCurrentStr = videoHistoryPlay.getVideoLastPlayedTime();
        String lastPlayedTimeAnotherStr = another.getVideoHistoryPlay().getVideoLastPlayedTime();

        Long lastPlayedTimeCurrent = Utility.dealTimeToMillis(lastPlayedTimeCurrentStr);
        Long lastPlayedTimeAnother = Utility.dealTimeToMillis(lastPlayedTimeAnotherStr);

        // The == test covers both times being null, since equals can't be called on null. For
        // non-null values equals is needed because == compares Long references, not values.
        boolean sameTime = lastPlayedTimeCurrent == lastPlayedTimeAnother
                || (lastPlayedTimeCurrent != null && lastPlayedTimeCurrent.equals(lastPlayedTimeAnother));

        // Example: current 5000 and other 3000 give 5000<3000 false, so the result is -1 and
        // current sorts first. Both times must be non-null unless both are null, otherwise
        // unboxing throws NullPointerException.
        result = sameTime ? 0
                : (lastPlayedTimeCurrent < lastPlayedTimeAnother ? 1 : -1);

        return result;
    }

}
